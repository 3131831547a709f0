package com.mirevo;

import android.os.Binder;

/**
 * Hands the bound NotificationService to its connection in the same process.
 */
public class ServiceBinder extends Binder
{
	private final NotificationService service;
	
	ServiceBinder(NotificationService service)
	{
		this.service = service;
	}
	
	public NotificationService getService()
	{
		return service;
	}
}

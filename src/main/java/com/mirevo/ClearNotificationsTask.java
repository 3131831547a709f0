/*
 * Wraps clearing all notifications as a Runnable that the host runs once its notification service
 * is bound.
 */
package com.mirevo;

class ClearNotificationsTask implements Runnable
{
	final EngineHost host;
	
	ClearNotificationsTask(EngineHost host)
	{
		this.host = host;
	}
	
	@Override
	public void run()
	{
		host.notificationService.cancelAll();
	}
}

/*
 * Wraps cancelling the notification with a given message as a Runnable, so the host can queue it
 * until its notification service connects.
 */
package com.mirevo;

class CancelNotificationTask implements Runnable
{
	final EngineHost host;
	final String message;
	
	CancelNotificationTask(EngineHost host, String message)
	{
		this.host = host;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		host.notificationService.cancel(message);
	}
}

package com.mirevo;

/**
 * Passes the message to the service's cancel call. It needs notificationService to be set when
 * run.
 */
class ForwardMessageTask implements Runnable
{
	final EngineHost host;
	final String message;
	
	ForwardMessageTask(EngineHost host, String message)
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

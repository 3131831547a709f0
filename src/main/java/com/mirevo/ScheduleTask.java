/*
 * Holds the tags, message and fire time of one notification, so scheduling can wait in the host's
 * queue until the notification service connects.
 */
package com.mirevo;

class ScheduleTask implements Runnable
{
	final EngineHost host;
	final String[] tags;
	final String message;
	final long timeMillis;
	
	ScheduleTask(EngineHost host, String[] tags, String message, long timeMillis) {
		this.host = host;
		this.tags = tags;
		this.message = message;
		this.timeMillis = timeMillis;
	}
	
	@Override
	public void run() {
		// The host's activity is passed along with the stored values.
		host.notificationService.schedule(host.activity, tags, message, timeMillis);
	}
}

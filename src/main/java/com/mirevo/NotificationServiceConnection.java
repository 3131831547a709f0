/*
 * Receives the bind result for the notification service, stores the service on the host, and then
 * runs the tasks the host queued while it was disconnected.
 */
package com.mirevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class NotificationServiceConnection implements ServiceConnection
{
	final EngineHost host;
	
	NotificationServiceConnection(EngineHost host)
	{
		this.host = host;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		host.notificationService = ((ServiceBinder)binder).getService();
		
		// Run all pending notification tasks
		Runnable next;
		// The queue stays locked while it drains, so runWhenConnected waits to add a task, and
		// tasks run in the order they were queued.
		synchronized(host.pendingTasks) {
			while((next = host.pendingTasks.poll()) != null) {
				next.run();
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// With the service cleared, later requests queue and bind again instead of calling the
		// lost service.
		host.notificationService = null;
	}
}

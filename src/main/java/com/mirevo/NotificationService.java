package com.mirevo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicNativeInterface;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the notifications the engine schedules. Each one waits as an alarm that starts this
 * service again with ACTION_FIRE; the pending ones are kept here so they can be cancelled.
 */
public class NotificationService extends Service
{
	static final String ACTION_FIRE = "com.mirevo.NOTIFICATION";
	static final String CHANNEL = "notifications";
	
	private final List<Pending> pending = new LinkedList<Pending>();
	private int nextId = 0;
	
	/**
	 * The activity whose engine scheduled through this service; set while it is bound, which is
	 * while its engine runs (EngineHost unbinds when the engine stops).
	 */
	private AndroidActivity activity = null;
	
	static class Pending
	{
		final int id;
		final String message;
		final PendingIntent alarm;
		
		Pending(int id, String message, PendingIntent alarm)
		{
			this.id = id;
			this.message = message;
			this.alarm = alarm;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		activity = null;
		return false;
	}
	
	/**
	 * Sets an alarm that shows the message at timeMillis. The context is the engine's activity.
	 */
	public synchronized void schedule(Context context, String[] tags, String message, long timeMillis)
	{
		activity = (AndroidActivity)context;
		int id = nextId++;
		
		Intent intent = new Intent(this, NotificationService.class);
		intent.setAction(ACTION_FIRE);
		intent.putExtra("tags", tags);
		intent.putExtra("message", message);
		intent.putExtra("id", id);
		// The id as request code keeps each alarm's PendingIntent apart.
		PendingIntent alarm = PendingIntent.getService(this, id, intent,
			PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		
		((AlarmManager)getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, timeMillis, alarm);
		pending.add(new Pending(id, message, alarm));
	}
	
	/**
	 * Cancels the pending notifications with this message; shown ones stay.
	 */
	public synchronized void cancel(String message)
	{
		AlarmManager alarms = (AlarmManager)getSystemService(ALARM_SERVICE);
		for(Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
			Pending p = it.next();
			if(p.message.equals(message)) {
				alarms.cancel(p.alarm);
				it.remove();
			}
		}
	}
	
	/**
	 * Cancels every pending notification and removes the shown ones.
	 */
	public synchronized void cancelAll()
	{
		AlarmManager alarms = (AlarmManager)getSystemService(ALARM_SERVICE);
		for(Pending p : pending) {
			alarms.cancel(p.alarm);
		}
		pending.clear();
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Starts without the action (EngineHost's startService, a restart) only keep the service.
		if(intent != null && ACTION_FIRE.equals(intent.getAction())) {
			fire(intent.getStringArrayExtra("tags"), intent.getStringExtra("message"), intent.getIntExtra("id", 0));
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private synchronized void fire(final String[] tags, final String message, final int id)
	{
		for(Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
			if(it.next().id == id) {
				it.remove();
			}
		}
		
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(StringIds.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		}
		else {
			builder = new Notification.Builder(this);
		}
		
		Intent open = new Intent();
		open.setClassName(this, getString(StringIds.app_class));
		builder.setSmallIcon(DrawableIds.icon)
			.setContentTitle(getString(StringIds.app_name))
			.setContentText(message)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(this, id, open,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(id, builder.build());
		
		// The engine hook runs on the game thread, as the engine's other hooks do.
		if(activity != null) {
			activity.postToGameThread(new Runnable() {
				public void run() {
					PhobicNativeInterface.receivedNotification(tags, message, id);
				}
			});
		}
	}
}

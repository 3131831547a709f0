/*
 * Checks that the engine's notification hooks, called by reflection on the game thread, schedule
 * alarms, show notifications and cancel them through NotificationService. start registers the
 * built service's binder, so a bind from the activity is delivered on the main looper. fire plays
 * the next alarm by starting the service with that alarm's saved intent.
 */
package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.mirevo.engine.PhobicNativeInterface;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private Game game;
	private ServiceController<NotificationService> service;

	/** Starts the game; the service's binder is what binding it delivers. */
	private void start() {
		game = Game.start();
		service = Robolectric.buildService(NotificationService.class).create();
		shadowOf(game.activity.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(game.activity, NotificationService.class), service.get().onBind(null));
	}

	/** Calls the engine's private hook on the game thread, as the engine would. */
	private void engine(final String name, final Object... args) {
		game.onGameThread(() -> call(name, args));
	}

	/**
	 * Invokes every declared method with that name, so all overloads are tried with the same
	 * arguments. Any failure comes back as a RuntimeException.
	 */
	private void call(String name, Object... args) {
		try {
			for (Method m : PhobicNativeInterface.class.getDeclaredMethods())
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					m.invoke(game.activity.nativeInterface, args);
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf(service.get().getSystemService(AlarmManager.class));
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	private List<Notification> shown() {
		return shadowOf(service.get().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/** The next alarm goes off: it starts the service with its intent. */
	private void fire() {
		Intent intent = shadowOf(alarmManager().getNextScheduledAlarm().operation).getSavedIntent();
		// Flags 0 and start id 1, the way the platform starts the service for an alarm.
		service.withIntent(intent).startCommand(0, 1);
	}

	@Test
	public void scheduledNotificationShowsAtItsTimeAndReachesTheEngine() {
		start();
		long at = System.currentTimeMillis() + 60000;
		// Scheduling starts the service and sets one alarm for exactly the requested time.
		engine("scheduleNotification", new String[] { "daily" }, "Come back", at);
		assertEquals(NotificationService.class.getName(),
			shadowOf(game.activity).getNextStartedService().getComponent().getClassName());
		assertEquals(1, alarms().size());
		assertEquals(at, alarms().get(0).getTriggerAtMs());
		fire();

		Notification n = shown().get(0);
		assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Mirevo", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(DrawableIds.icon, n.getSmallIcon().getResId());
		assertEquals(game.activity.getString(StringIds.app_class),
			shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The engine hears of the shown notification, with its tags and text.
		game.waitFor("receivedNotification([daily], Come back, 0)");
		game.finish();
	}

	@Test
	public void aCancelBindsTheServiceAndDropsAnEarlierGamesAlarm() {
		start();
		// Scheduled straight on the service, as an earlier game would have left it.
		service.get().schedule(game.activity, new String[0], "Tired", 1000L);
		engine("cancelNotification", "Tired");
		Game.idle();
		assertTrue(alarms().isEmpty());
		game.finish();
	}

	@Test
	public void requestsWaitInOrderForTheServiceAndCancelsDropThem() {
		start();
		String[] none = {};
		// One engine step before the bind is delivered: all three wait, then run in order.
		game.activity.runOnGameThread(() -> {
			call("scheduleNotification", none, "Tired", 1000L);
			call("scheduleNotification", none, "Rested", 2000L);
			call("scheduleNotification", none, "Tired", 3000L);
			call("cancelNotification", "Tired");
		});
		// Nothing is scheduled until the bind arrives on the main looper.
		assertTrue(alarms().isEmpty());
		Game.idle();
		// The cancel dropped both Tired requests, leaving only Rested at 2000.
		assertEquals(1, alarms().size());
		assertEquals(2000L, alarms().get(0).getTriggerAtMs());

		// cancelAll drops the pending alarms and the shown notifications.
		fire();
		engine("scheduleNotification", none, "Later", 4000L);
		// The fired alarm showed one notification, and Later leaves one pending alarm.
		assertEquals(1, shown().size());
		assertEquals(1, alarms().size());
		engine("cancelAllNotifications");
		assertTrue(alarms().isEmpty());
		assertTrue(shown().isEmpty());
		game.finish();
	}
}

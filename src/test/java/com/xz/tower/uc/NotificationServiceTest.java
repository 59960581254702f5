/*
 * These tests drive NotificationService under Robolectric. Each one first shifts the JVM's default
 * time zone so that the local clock reads half past a chosen hour, then starts the service and
 * waits until its polling thread first sleeps. They then read what the service left behind:
 * notifications posted to the shadowed NotificationManager, the receiveType flags in the
 * "TOWER_SAVE" preferences, and the services it started, which Recorded.startedServices drains in
 * order. Because halfPast changes a JVM-wide default, restoreZone puts back the zone captured when
 * the test instance was built.
 */
package com.xz.tower.uc;

import static com.xz.tower.uc.Recorded.firstPass;
import static com.xz.tower.uc.Recorded.running;
import static com.xz.tower.uc.Recorded.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	/**
	 * Read when JUnit builds the instance for a test, before that test shifts the default, so
	 * restoreZone can put back the zone the test started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is Context.MODE_PRIVATE. The tests seed and read the service's receiveType_1 to
	 * receiveType_3 flags in this file.
	 */
	private final SharedPreferences saved = app.getSharedPreferences("TOWER_SAVE", 0);
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes it half past the hour, local time, by choosing the default time zone. */
	private static void halfPast(int hour) {
		// Minutes since midnight UTC, in 0..1439, because currentTimeMillis counts from the UTC
		// epoch and a day has 1440 minutes.
		int now = (int) (System.currentTimeMillis() / 60000 % 1440);
		// The offset to add to UTC to reach hour:30, wrapped into 0..1439; Java's % can return a
		// negative value, hence the +1440 and the second %. For example, at 20:10 UTC (now 1210)
		// and hour 12: 750 - 1210 = -460, then +1440 gives 980, i.e. GMT+16:20, and 20:10 + 16:20
		// is 12:30. Half past leaves 30 minutes of slack on either side, so a slow start still
		// falls within the same hour.
		int offset = ((hour * 60 + 30 - now) % 1440 + 1440) % 1440;
		// A custom "GMT+hh:mm" ID; the offset is at most 23:59, which keeps the hours inside the
		// 0-23 range that TimeZone accepts.
		TimeZone.setDefault(TimeZone.getTimeZone(
				String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
	}

	/** Starts the service at half past the hour and waits for its thread's first pass. */
	private static ServiceController<NotificationService> startAt(int hour) throws Exception {
		halfPast(hour);
		ServiceController<NotificationService> service =
				Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// Without this wait, the assertions could run before the thread's first pass has posted a
		// notification or written a flag.
		firstPass(service.get(), "requestThread");
		return service;
	}

	@Test
	public void remindsInAWindowAndRestartsWhenDestroyed() throws Exception {
		ServiceController<NotificationService> service = startAt(12);
		// The thread is already asleep, so this returns at once; the call only fetches the thread
		// so that the test can join it after destroy.
		Thread poller = firstPass(service.get(), "requestThread");
		assertEquals(1, notifications.size());
		Notification reminder = notifications.getAllNotifications().get(0);
		assertEquals("守卫洛丹伦", shadowOf(reminder).getContentTitle());
		// 12:30 falls in the noon window, so this text is expected.
		assertEquals("领取午间体力！(12:00-14:00)", shadowOf(reminder).getContentText());
		assertEquals(R.drawable.iconuc, reminder.icon);
		assertEquals(Tower.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		// Posting the noon reminder is expected to set receiveType_1, which is what
		// aStoredFlagStopsARepeat relies on for the other windows.
		assertTrue(saved.getBoolean("receiveType_1", false));
		// A start command is expected to start ListenService, and nothing else.
		assertEquals(List.of("ListenService"), startedServices());
		// Destroying the service is expected to start NotificationService again, so the reminder
		// keeps running.
		service.destroy();
		assertEquals(List.of("NotificationService"), startedServices());
		// The join is bounded, so a thread that never stops fails the assertion below instead of
		// hanging the run.
		poller.join(10000);
		assertFalse("the destroyed service's thread still polls", poller.isAlive());
	}

	@Test
	public void aStoredFlagStopsARepeat() throws Exception {
		// Index 2 is the 18:00-20:00 window, so at 18:30 the stored flag must suppress the
		// reminder.
		saved.edit().putBoolean("receiveType_2", true).commit();
		startAt(18);
		assertEquals(0, notifications.size());
	}

	@Test
	public void outsideTheWindowsTheStoredFlagsAreCleared() throws Exception {
		saved.edit().putBoolean("receiveType_1", true).putBoolean("receiveType_2", true)
				.putBoolean("receiveType_3", true).commit();
		// 3:30 lies outside all three windows (12-14, 18-20, 21-23), where the service is expected
		// to reset every flag to false.
		startAt(3);
		assertEquals(0, notifications.size());
		assertFalse(saved.getBoolean("receiveType_1", true));
		assertFalse(saved.getBoolean("receiveType_2", true));
		assertFalse(saved.getBoolean("receiveType_3", true));
	}

	@Test
	public void theWindowsRemindWithIdsOneTwoZero() throws Exception {
		// Reached by reflection because the field is not visible to the test. setInt(null, ...)
		// only works because the field is static, so its value also carries over from earlier
		// tests in the same JVM; hence the reset to 0.
		Field id = NotificationService.class.getDeclaredField("notificationId");
		id.setAccessible(true);
		id.setInt(null, 0);
		// Starting from 0, the three windows are expected to post with ids 1, 2 and then 0. Each
		// startAt builds a fresh service, so only the static counter links the three reminders.
		startAt(12);
		startAt(18);
		startAt(21);
		assertEquals("领取午间体力！(12:00-14:00)",
				shadowOf(notifications.getNotification(1)).getContentText());
		assertEquals("领取傍晚体力！(18:00-20:00)",
				shadowOf(notifications.getNotification(2)).getContentText());
		assertEquals("领取夜间体力！(21:00-23:00)",
				shadowOf(notifications.getNotification(0)).getContentText());
	}

	@Test
	public void serviceAndForegroundChecks() {
		NotificationService service =
				Robolectric.buildService(NotificationService.class).create().get();
		// The shadowed ActivityManager reports no running services until Recorded.running sets
		// some.
		assertFalse(service.isMyServiceRunning());
		running(NotificationService.class);
		assertTrue(service.isMyServiceRunning());
		assertTrue(service.isServiceRunning(NotificationService.class.getName()));
		assertFalse(service.isServiceRunning(ListenService.class.getName()));
		RunningAppProcessInfo process = new RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// The process is named after this package, so it is the one isAppOnForeground should
		// match.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(List.of(process));
		assertFalse(service.isAppOnForeground());
		// The importance is changed after setProcesses, and the check relies on the shadow still
		// holding this same object.
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		assertTrue(service.isAppOnForeground());
	}
}

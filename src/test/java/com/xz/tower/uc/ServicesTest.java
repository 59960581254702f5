/*
 * These tests cover the boot receiver and ListenService. A broadcast, or a direct onReceive call,
 * shows which services the receiver starts. ListenService's watchdog thread is awaited with
 * Recorded.firstPass, and the tests check that it starts NotificationService only when the
 * ActivityManager does not report that service as running.
 */
package com.xz.tower.uc;

import static com.xz.tower.uc.Recorded.firstPass;
import static com.xz.tower.uc.Recorded.log;
import static com.xz.tower.uc.Recorded.running;
import static com.xz.tower.uc.Recorded.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * ListenService's polling thread runs until the service is destroyed and could start a service
 * during a later test, so the test that lets it poll sorts last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServicesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void bootCompletedStartsBothServices() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues delivery on the main looper; idling the looper runs the
		// receiver, so the started services are queued before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("NotificationService", "ListenService"), startedServices());
	}

	@Test
	public void bootReceiverOnlyLogsAnotherAction() {
		// onReceive is called directly with an action other than boot completed, so the test sees
		// only the receiver's own logging.
		new BootCompletedBroadCast().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
		// "tag" is the receiver's log tag.
		assertEquals(List.of("监听接收器！"), log("tag"));
		assertEquals(List.of(), startedServices());
	}

	@Test
	public void listenServiceLeavesARunningNotificationService() throws Exception {
		// Reporting NotificationService as running before the first pass makes the watchdog leave
		// it alone.
		running(NotificationService.class);
		firstPass(Robolectric.buildService(ListenService.class).create().startCommand(0, 1).get(),
				"listenThread");
		assertEquals(List.of(), startedServices());
	}

	/**
	 * Under NAME_ASCENDING this name sorts after the other three, so it must keep a name that
	 * sorts last.
	 */
	@Test
	public void watchdogStartsNotificationServiceWithOneThread() throws Exception {
		ServiceController<ListenService> service =
				Robolectric.buildService(ListenService.class).create().startCommand(0, 1);
		Thread poller = firstPass(service.get(), "listenThread");
		assertEquals(List.of("NotificationService"), startedServices());
		// A second start command on the same service must start nothing more, which the test
		// treats as no second polling thread.
		service.startCommand(0, 2);
		assertEquals(List.of(), startedServices());
		service.destroy();
		poller.join(10000);
		assertFalse("the destroyed service's thread still polls", poller.isAlive());
	}
}

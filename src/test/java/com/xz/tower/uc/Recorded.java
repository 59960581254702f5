/*
 * Helpers shared by the tests. They read what Robolectric recorded (log lines through ShadowLog,
 * started services through the application's shadow) and set what the shadowed ActivityManager
 * reports. firstPass reaches a service's private thread field by reflection. startedServices
 * consumes the queue it reads, so each call sees only the starts made since the previous call.
 */
package com.xz.tower.uc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the host and the stand-ins recorded, for the tests. */
final class Recorded {

	/**
	 * Log tags that the tests filter on. UC is the tag UCGameSDK logs under, DATAEYE is DCAgent's,
	 * ENGINE is Cocos2dxGLSurfaceView's, and NATIVE holds the calls into the native library.
	 */
	static final String UC = "UCGameSDKStub", DATAEYE = "DCAgentStub", ENGINE = "Cocos2dxStub",
			NATIVE = "cocos2dcppStub";

	/** The messages logged under these tags, in order. */
	static List<String> log(String... tags) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps every line of the current test in order, so repeats are kept and the
		// result follows logging order across all the given tags.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (Arrays.asList(tags).contains(item.tag)) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	/** The simple names of the services started since the last call, in order. */
	static List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		// getNextStartedService removes the intent it returns and gives null once the queue is
		// empty, which ends the loop.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()) != null;) {
			// For a class in the app's package, getShortClassName gives ".Name", and substring(1)
			// drops the dot. Services in other packages would lose their first character instead.
			names.add(intent.getComponent().getShortClassName().substring(1));
		}
		return names;
	}

	/** Makes the host report these services as running. */
	static void running(Class<?>... services) {
		Context app = RuntimeEnvironment.getApplication();
		List<RunningServiceInfo> running = new ArrayList<RunningServiceInfo>();
		for (Class<?> service : services) {
			RunningServiceInfo info = new RunningServiceInfo();
			info.service = new ComponentName(app, service);
			running.add(info);
		}
		// setServices replaces the whole list, so each call overrides the previous one. Calling it
		// with no classes reports that no service is running.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(running);
	}

	/**
	 * Waits, at most 10 s, until the service's polling thread sleeps after its first pass, and
	 * returns that thread.
	 */
	static Thread firstPass(Object service, String threadField) throws Exception {
		Field field = service.getClass().getDeclaredField(threadField);
		field.setAccessible(true);
		Thread thread = (Thread) field.get(service);
		// Polls every 10 ms for at most 1000 rounds, about 10 s. A sleep with a timeout puts the
		// thread in TIMED_WAITING. A thread that has ended, or that waits with no timeout, never
		// matches, so the assertion fails.
		for (int i = 0; thread.getState() != Thread.State.TIMED_WAITING; i++) {
			assertTrue("no first pass within 10 s", i < 1000);
			Thread.sleep(10);
		}
		return thread;
	}
}

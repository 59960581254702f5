/*
 * Plays the device's part for a manual run. It resolves the launcher activity through the package
 * manager and runs it through setup, then creates each service that the activity queued, in the
 * queued order, and sends each one start command 1.
 */
package com.xz.tower.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, its Android host here; not one of the tests. It does the
 * phone's part: it launches the launcher activity, then creates each service that the activity
 * asked to start and gives it its start command, with the app's log on stdout.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Set before the launch, so every log line from the activity and the services is echoed to
		// stdout.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no launcher activity is declared; the next
		// line would then fail with a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup();
		// The queue is drained into a list before any service is built. Services that those
		// services start in turn stay queued and are not created.
		List<Intent> asked = new ArrayList<Intent>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			asked.add(intent);
		}
		for (Intent intent : asked) {
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class), intent).create().startCommand(0, 1);
		}
	}
}

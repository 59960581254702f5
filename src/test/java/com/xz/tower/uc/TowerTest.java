/*
 * These tests launch Tower with Robolectric and drive it through its static handler. They read the
 * effects from UCGameSDK's public fields, from log lines under the Recorded tags, and from the
 * queue of started services. defaultSDK returns one object for the whole JVM, so fields and
 * pending answerNext codes carry over between launches and tests; tests reset the fields they
 * check. exitStatus catches a System.exit call with a temporary security manager, so the test
 * process survives it.
 */
package com.xz.tower.uc;

import static com.xz.tower.uc.Recorded.DATAEYE;
import static com.xz.tower.uc.Recorded.ENGINE;
import static com.xz.tower.uc.Recorded.NATIVE;
import static com.xz.tower.uc.Recorded.UC;
import static com.xz.tower.uc.Recorded.log;
import static com.xz.tower.uc.Recorded.running;
import static com.xz.tower.uc.Recorded.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TowerTest {

	private final UCGameSDK uc = UCGameSDK.defaultSDK();

	private static Tower launch() {
		// setup takes the activity through create, start and resume, so Tower's start-up work, SDK
		// setup included, is done on return.
		return Robolectric.buildActivity(Tower.class).setup().get();
	}

	private static void send(int what) {
		// sendEmptyMessage only queues the message; idling the main looper runs it before send
		// returns, so callers can check its effects right away.
		Tower.handler.sendEmptyMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The status that the message made the process exit with, or null; the exit is stopped. */
	private static Integer exitStatus(int what) {
		// A one-element array, because the anonymous class cannot assign a local variable.
		final Integer[] status = new Integer[1];
		System.setSecurityManager(new SecurityManager() {
			// An empty check permits everything else, including the setSecurityManager(null) call
			// in the finally block, which would otherwise be refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing stops System.exit before the JVM halts, and the exception unwinds to
				// the catch below.
				throw new SecurityException("exit stopped");
			}
		});
		try {
			send(what);
		} catch (SecurityException stopped) {
		} finally {
			// Removed in every case, so later code and other tests can exit normally.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void launchStartsServicesAndSetsUpTheSdks() {
		Tower tower = launch();
		assertSame(tower, Tower.activity);
		assertEquals(List.of("NotificationService", "ListenService"), startedServices());
		assertTrue((tower.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// DCAgent is expected to get its report mode before initConfig, with the "uc" channel.
		assertEquals(List.of("setReportMode 2", "initConfig YOUR_DATAEYE_APP_ID uc"), log(DATAEYE));
		assertEquals(List.of("initSDK answers 0"), log(UC));
		// The game id that Tower passes to initSDK through GameParamInfo.
		assertEquals(578798, uc.gameId);
		assertEquals(UCOrientation.LANDSCAPE, uc.orientation);
		assertEquals(UCLoginFaceType.USE_WIDGET, uc.loginFaceType);
		// 5,6,5,0 is RGB565 with no alpha, with a 16-bit depth buffer and an 8-bit stencil buffer.
		assertEquals(List.of("setEGLConfigChooser 5,6,5,0,16,8"), log(ENGINE));
	}

	@Test
	public void initAndLoginAnswersLeadOn() {
		// Each answerNext code applies to one answer only. A launch with 0 logs just "initSDK
		// answers 0", while -11 goes on to log in, send the new session id to the native side and
		// create the float button.
		uc.answerNext("initSDK", -11);
		launch();
		assertEquals(List.of("initSDK answers -11", "login answers 0", "sendSid " + uc.getSid(),
				"createFloatButton answers 0"), log(UC, NATIVE));
		ShadowLog.clear();
		// -10 makes Tower call initSDK again, and that second call gets the default 0.
		uc.answerNext("initSDK", -10);
		launch();
		assertEquals(List.of("initSDK answers -10", "initSDK answers 0"), log(UC));
		ShadowLog.clear();
		// -2 leads to logout, with no retry.
		uc.answerNext("initSDK", -2);
		launch();
		assertEquals(List.of("initSDK answers -2", "logout"), log(UC));
		ShadowLog.clear();
		// A failed login (-10) is expected to call initSDK again rather than retry the login.
		uc.answerNext("login", -10);
		send(Tower.HANDLER_UC);
		assertEquals(List.of("login answers -10", "initSDK answers 0"), log(UC, NATIVE));
	}

	@Test
	public void loginSendsTheSidThenCreatesTheFloatButton() {
		launch();
		// Reset because the shared SDK object still holds true from the launch above.
		uc.floatButtonCreated = false;
		send(Tower.HANDLER_UC);
		assertEquals(List.of("initSDK answers 0", "login answers 0", "sendSid " + uc.getSid(),
				"createFloatButton answers 0"), log(UC, NATIVE));
		assertTrue(uc.floatButtonCreated);
	}

	@Test
	public void exitTellsTheNativeGameAndEndsTheProcess() {
		launch();
		ShadowLog.clear();
		uc.floatButtonCreated = true;
		// -702 is the exit answer; the expected sequence is that the native game is told, DCAgent
		// is told, the float button is destroyed and the process exits with status 0.
		uc.answerNext("exitSDK", -702);
		assertEquals(Integer.valueOf(0), exitStatus(Tower.HANDLER_UC_EXIT));
		assertEquals(List.of("eixtGame", "onKillProcessOrExit"), log(NATIVE, DATAEYE));
		assertFalse(uc.floatButtonCreated);
	}

	@Test
	public void exitAnsweredOtherwiseKeepsTheGame() {
		launch();
		ShadowLog.clear();
		// -703, the default answer, and -1 must neither exit nor tell anyone.
		for (int code : new int[] {-703, -1}) {
			uc.answerNext("exitSDK", code);
			assertNull(exitStatus(Tower.HANDLER_UC_EXIT));
		}
		assertEquals(List.of(), log(NATIVE, DATAEYE));
	}

	@Test
	public void floatButtonShowsAndHidesAt100100() {
		launch();
		send(Tower.HANDLER_UC_SHOWBUTTON);
		assertTrue(uc.floatButtonShown);
		assertEquals(100, uc.floatButtonX);
		assertEquals(100, uc.floatButtonY);
		send(Tower.HANDLER_UC_HIDEBUTTON);
		assertFalse(uc.floatButtonShown);
	}

	@Test
	public void roleDataIsSubmitted() throws Exception {
		launch();
		// Tower reads these static fields when it handles HANDLER_UC_ROLEINFO.
		Tower.roleId = "42";
		Tower.roleName = "阿尔萨斯";
		send(Tower.HANDLER_UC_ROLEINFO);
		assertEquals("loginGameRole", uc.extendDataType);
		assertEquals("42", uc.extendData.getString("roleId"));
		assertEquals("阿尔萨斯", uc.extendData.getString("roleName"));
	}

	@Test
	public void roleDataWithAnEmptyPartIsNotSubmitted() {
		launch();
		// Cleared so that any submission made in this test would show, rather than one left over
		// from an earlier test.
		uc.extendData = null;
		Tower.roleId = "";
		Tower.roleName = "阿尔萨斯";
		// Role data is not submitted when the id is empty, nor, below, when the name is empty.
		send(Tower.HANDLER_UC_ROLEINFO);
		Tower.roleId = "42";
		Tower.roleName = "";
		send(Tower.HANDLER_UC_ROLEINFO);
		assertNull(uc.extendData);
	}

	@Test
	public void restartStartsTheLaunchIntentWithClearTop() {
		Tower tower = launch();
		// getNextStartedActivity below pops the intent that restartApplication started.
		tower.restartApplication();
		Intent restart = shadowOf(tower).getNextStartedActivity();
		assertEquals(Tower.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void runningServicesAreNotStartedAgain() {
		// With both services reported as running, the launch must queue no start.
		running(NotificationService.class, ListenService.class);
		launch();
		assertEquals(List.of(), startedServices());
		assertTrue(Tower.isServiceRunning(ListenService.class.getName()));
		assertFalse(Tower.isServiceRunning(Tower.class.getName()));
	}

	@Test
	public void nativeCallsReachTheNativeLibrary() {
		// Called with no launch, since these are static and reach the native side directly; each
		// call logs one NATIVE line in call order.
		Tower.sendSid("sid-x");
		Tower.sendUID("7", "阿尔萨斯");
		Tower.eixtGame();
		NativeToC.requestFeeSucceed();
		NativeToC.setSaveMode(1);
		NativeToC.sendRequestCaneclBuy();
		assertEquals(List.of("sendSid sid-x", "sendUID 7 阿尔萨斯", "eixtGame", "requestFeeSucceed",
				"setSaveMode 1", "sendRequestCaneclBuy"), log(NATIVE));
	}
}

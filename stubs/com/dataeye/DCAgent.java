/*
 * Stand-in for DataEye's analytics agent: no network, each call is only logged under the tag
 * "DCAgentStub".
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {

	public static void setReportMode(int mode) {
		Log.i("DCAgentStub", "setReportMode " + mode);
	}

	public static void initConfig(Context context, String appId, String channel) {
		Log.i("DCAgentStub", "initConfig " + appId + " " + channel);
	}

	public static void onKillProcessOrExit() {
		Log.i("DCAgentStub", "onKillProcessOrExit");
	}
}

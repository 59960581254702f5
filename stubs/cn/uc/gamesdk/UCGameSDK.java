/*
 * Stand-in for the UC game SDK, which is a sign-in service and is not rebuilt. Each call that
 * takes a listener answers through it at once: with 0 (success), exitSDK with -703 (continue the
 * game), unless answerNext set another code for that call, which is used for the next answer
 * only. A successful login makes a new session id that getSid returns until logout. Each call is
 * logged under the tag "UCGameSDKStub", and what it was last given is kept in the public fields.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UCGameSDK {

	private static final String TAG = "UCGameSDKStub";
	private static final UCGameSDK SDK = new UCGameSDK();

	public int gameId;
	public UCOrientation orientation;
	public UCLoginFaceType loginFaceType;
	public boolean floatButtonCreated, floatButtonShown;
	public int floatButtonX, floatButtonY;
	public String extendDataType;
	public JSONObject extendData;
	private String sid;
	private int logins;
	private final Map<String, Integer> nextCodes = new HashMap<String, Integer>();

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	/** Makes the next answer of the named call (such as "login") carry this code. */
	public void answerNext(String call, int code) {
		nextCodes.put(call, code);
	}

	private void answer(String call, UCCallbackListener<String> listener, int code)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException(call + ": listener is null");
		}
		Integer next = nextCodes.remove(call);
		if (next != null) {
			code = next;
		}
		if (call.equals("login") && code == 0) {
			sid = "sid-" + (++logins);
		}
		Log.i(TAG, call + " answers " + code);
		listener.callback(code, call);
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
		this.loginFaceType = loginFaceType;
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		gameId = info.gameId;
		answer("initSDK", listener, 0);
	}

	public void login(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		answer("login", listener, 0);
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		Log.i(TAG, "logout");
		sid = null;
	}

	public void exitSDK(Context context, UCCallbackListener<String> listener) {
		try {
			answer("exitSDK", listener, -703);
		} catch (UCCallbackListenerNullException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		floatButtonCreated = true;
		answer("createFloatButton", listener, 0);
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible)
			throws UCCallbackListenerNullException {
		floatButtonShown = visible;
		floatButtonX = x;
		floatButtonY = y;
		Log.i(TAG, "showFloatButton " + x + "," + y + " " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonShown = false;
		Log.i(TAG, "destoryFloatButton");
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		answer("enterUserCenter", listener, 0);
	}

	public void submitExtendData(String type, JSONObject data) {
		extendDataType = type;
		extendData = data;
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}
}

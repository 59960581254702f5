/*
 * Static hooks whose bodies live in native code; calling them needs the native library to be
 * loaded.
 */
package com.xz.tower.uc;

public class NativeToC {

	public static native void requestFeeSucceed();
	
	//保存通知栏的存在状态
	public static native void setSaveMode(int save);
	//发送请求取消订阅通知栏
	public static native void sendRequestCaneclBuy();
}

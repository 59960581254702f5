/*
 * Starts NotificationService and ListenService when the device finishes booting, so the reminders
 * run without the game being opened. Every broadcast it receives is logged, but other actions
 * start nothing.
 */
package com.xz.tower.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedBroadCast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Android开机后自动启动（广播）
		Log.i("tag", "监听接收器！");
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent service_intent = new Intent(context, NotificationService.class);
			context.startService(service_intent);
			
			service_intent = new Intent(context, ListenService.class);
			context.startService(service_intent);	//监听是否关闭通知栏服务（开机自动服务自动启动）
			
			Log.v("tag", "开机自动服务自动启动.....");
		}
	}
	
}

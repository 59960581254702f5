/*
 * Restarts NotificationService whenever it stops. Each start command starts the single polling
 * thread if it is not already alive. Every five seconds that thread asks ActivityManager for the
 * running services and starts NotificationService if its class name is missing.
 * NotificationService runs the same check on this service, so each one restarts the other. The
 * thread keeps going until onDestroy interrupts its sleep.
 */
package com.xz.tower.uc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

//监听NotificationService类是否还在运行(服务被关闭时，重新启动)
public class ListenService extends Service{

	/**
	 * Created along with the service instance and shared by listen and onDestroy.
	 */
	private ListenThread listenThread = new ListenThread();
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listenThread.interrupt();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		listen();
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again and restarts the polling.
		return START_STICKY;
	}

	private void listenNotificationService(){
		
		String NotificationServiceName = NotificationService.class.getName();
		//判断是否运行
		if(!isServiceRunning(NotificationServiceName)){
			//没有运行，重新运行（调用本来的NotificationService.onCreate()）
			startService(new Intent(getBaseContext(), NotificationService.class));
		}
	}
	
	//判断服务是否在运行
	public boolean isServiceRunning(String serviceClassName){
	    final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
	    // class name, so a class with the same simple name in another package does not count.
	    final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    boolean isRunning = false;
	    for (RunningServiceInfo runningServiceInfo : services) {
	      if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
	        isRunning = true;  
	        break;
	      }
	    }
	    return isRunning;
	  }
	
	public void listen() {
		// The isAlive check lets repeated start commands leave a running thread alone.
		if(!listenThread.isAlive()) listenThread.start();
	}
	
	class ListenThread extends Thread{
		@Override
		public void run() {
			// Runs until onDestroy interrupts it.
			while(true) {
				
				listenNotificationService();

				try {
					// An interrupt comes from onDestroy and ends the thread.
					ListenThread.sleep(5000);	//5s
				} catch (InterruptedException e) {
					Log.i("tag", "InterruptedException");
					e.printStackTrace();
					return;
				}
			}
		}
	}
}

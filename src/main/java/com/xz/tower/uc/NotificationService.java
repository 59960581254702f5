/*
 * Posts one reminder notification in each of three daily windows: 12–14, 18–20 and 21–23. It does
 * this from a background thread that wakes every ten minutes. initNotifiManager loads one flag per
 * window from the TOWER_SAVE preferences and builds a Notification that is reused and opens Tower
 * when tapped. The thread sets and commits a window's flag the first time it sees that window,
 * then calls showNotification. On each pass the thread also restarts ListenService if it is gone,
 * and onDestroy starts this service again.
 */
package com.xz.tower.uc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NotificationService extends Service{
	
	SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
	private NotificationManager mManager;
	private Notification mNotification;
	
	private String NoticeText = "";
	private String xzid = "";
	private Intent appIntent = null;
	private RemoteViews contentView = null;
	private PendingIntent contentIntent = null;
	/**
	 * 1000*60*10 = 600000 ms. Each two-hour window is therefore checked about twelve times, and
	 * the flags limit it to one notification.
	 */
	private static final  int UPDATE_INTERVAL = 1000*60*10;	//检查间隔时间
	/**
	 * Static, so the rotation continues across new instances in the same process. It goes 0 → 1,
	 * then 2, then back to 0, then 1, so at most three reminders are shown and each new one
	 * replaces the one posted three calls earlier.
	 */
	private static int notificationId = 0;
    
    private Random ran = new Random();
    
	int count = 0;
	
	/**
	 * request starts this thread once per instance, and onDestroy interrupts it.
	 */
	private RequestThread requestThread = new RequestThread();
	
	/**
	 * Each flag becomes true once its window's reminder has been shown. The same key is mirrored
	 * in preferences, so the flag survives a restart.
	 */
	private boolean receiveType_1 = false;	//领取体力
	private boolean receiveType_2 = false;	//领取体力
	private boolean receiveType_3 = false;	//领取体力
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
	    initNotifiManager();
	    Log.e("tag", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command reloads the flags from preferences, so the stored values replace
		// whatever the instance held in memory.
		initNotifiManager();
		
		request();

		Log.e("tag", "onStartCommand");
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		count++;
		Log.e("tag", "服务被关闭,重新启动"+count);
		// The interrupt ends the reminder thread's sleep so that it returns; startService then
		// brings up a fresh instance with a new thread.
		requestThread.interrupt();

		//重启自己
		Intent intent = new Intent(getBaseContext(), NotificationService.class); 
		startService(intent); 
	}

	//判断应用程序是否处于前台
	public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the
	    // device

	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
	    String packageName = getPackageName();
	    // A null process list counts as not being in the foreground.
	    if (appProcesses == null)
	        return false;

	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
	            return true;
	    }

	    return false;
	}
	
    private void initNotifiManager() {
    	Log.e("tag", "initNotifiManager");
        sharedPreferences = getSharedPreferences("TOWER_SAVE", MODE_PRIVATE);
	    // The editor is created once and reused, while the preferences and flags are re-read on
	    // every init.
	    if (editor == null) editor = sharedPreferences.edit();
	    
	    receiveType_1 = sharedPreferences.getBoolean("receiveType_1", false);
	    receiveType_2 = sharedPreferences.getBoolean("receiveType_2", false);
	    receiveType_3 = sharedPreferences.getBoolean("receiveType_3", false);
	    
    	mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        //设置notification的图标，标题，内容
        int icon = R.drawable.iconuc;
        
        // The Notification, the launch Intent and the RemoteViews are built only on the first
        // init. The PendingIntent is rebuilt every time.
        if (mNotification == null) {
        	mNotification = new Notification();
        }
        mNotification.icon = icon;
        mNotification.tickerText = "守卫洛丹伦";
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        if(appIntent == null) {
        	appIntent = new Intent(this, Tower.class);
        }
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if(contentView == null){
        	contentView = new RemoteViews(getPackageName(),
    				R.layout.notification);
        }
        
        contentIntent = PendingIntent.getActivity(this, 0,
        		appIntent, 0);
    }
    
    /**
     * Picks the text for window 1, 2 or 3 and clears the previous window's flag: 1 clears 3, 2
     * clears 1 and 3 clears 2. This rotation lets each window fire again the next day without a
     * restart. Any other type posts an empty text.
     */
    private void showNotification(int type) {
    	String NotiStr = "";
    	if(type == 1) {
    		NotiStr = "领取午间体力！(12:00-14:00)";
    		receiveType_3 = false;
    	}else if(type == 2) {
    		NotiStr = "领取傍晚体力！(18:00-20:00)";
    		receiveType_1 = false;
    	}else if(type == 3) {
    		NotiStr = "领取夜间体力！(21:00-23:00)";
    		receiveType_2 = false;
    	}
    	
  
		mNotification.when = System.currentTimeMillis();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Fills the standard title and text and attaches the PendingIntent that opens Tower.
        mNotification.setLatestEventInfo(this, "守卫洛丹伦", NotiStr, contentIntent);
        
        if(notificationId >= 2) {
        	notificationId = 0;
        }else{
        	notificationId++;
        }
        mManager.notify(notificationId, mNotification);
    }
    
    public void setImsi() {
    	
    }
    
    //判断服务是否在运行
	public boolean isMyServiceRunning(){
	    final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    boolean isRunning = false;
	    for (RunningServiceInfo runningServiceInfo : services) {
	      if (runningServiceInfo.service.getClassName().equals(this.getClass().getName()))
	        isRunning = true;
	    }
	    return isRunning;
	  }
	
	//启动定时提醒线程
	private void request() {
		Log.e("tag", "requestThread.isAlive() = "+requestThread.isAlive());
		// Repeated onStartCommand calls leave a running thread untouched.
		if(!requestThread.isAlive()) {
			requestThread.start();
		}
	}
	
	//判断服务是否在运行
	public boolean isServiceRunning(String serviceClassName){
	    final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    boolean isRunning = false;
	    for (RunningServiceInfo runningServiceInfo : services) {
	      if (runningServiceInfo.service.getClassName().equals(serviceClassName))
	        isRunning = true;
	    }
	    return isRunning;
	 }
	
	//开启监听NotificationService变化服务
	
	private void listenListenService(){
		String ListenServiceName = ListenService.class.getName();
		//判断是否运行
		if(!isServiceRunning(ListenServiceName)){
			//没有运行，重新运行
			startService(new Intent(getBaseContext(), ListenService.class));
		}
	}
	
	class RequestThread extends Thread{
		
		@Override
		public void run() {
			while(true) {
				//监听NotificationService变化服务
				listenListenService();
				
				// HOUR_OF_DAY is in local time, from 0 to 23. For example, 13 falls in the first
				// window, while 20 and 23 fall outside every window and take the reset branch.
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if(hour >= 12 && hour < 14) {	//中午12:00-14:00
					if(!receiveType_1) {
						receiveType_1 = true;
						// The flag is committed before the notification is shown, so a service
						// restarted inside the same window reloads true and does not repeat the
						// reminder.
						editor.putBoolean("receiveType_1", receiveType_1);
						editor.commit();
						showNotification(1);
					}
				}else if(hour >= 18 && hour < 20) {	//傍晚18:00-20:00 
					if(!receiveType_2) {
						receiveType_2 = true;
						editor.putBoolean("receiveType_2", receiveType_2);
						editor.commit();
						showNotification(2);
					}
				}else if(hour >= 21 && hour < 23) {	//夜间21:00-23:00 
					if(!receiveType_3) {
						receiveType_3 = true;
						editor.putBoolean("receiveType_3", receiveType_3);
						editor.commit();
						showNotification(3);
					}
				}else {
					// Only the stored copies are cleared here; the in-memory flags are cleared by
					// showNotification. A service restarted outside the windows therefore reloads
					// all three flags as false.
					editor.putBoolean("receiveType_1", false);
					editor.putBoolean("receiveType_2", false);
					editor.putBoolean("receiveType_3", false);
					editor.commit();
				}
				try {
					// An interrupt from onDestroy lands in the catch below and ends the thread.
					RequestThread.sleep(UPDATE_INTERVAL);	//10min
				} catch (InterruptedException e) {
					Log.i("Notification", "InterruptedException");
					e.printStackTrace();
					return;
				}
			}
		}
	}
}

/*
 * Runs the game as a Cocos2d-x activity and loads the cocos2dcpp native library. onCreate starts
 * NotificationService and ListenService if they are not running, configures DataEye reporting and
 * initialises the UC game SDK. Other code drives the SDK by posting message codes to the static
 * handler, which runs login, exit, float-button show/hide and role-data submission on the main
 * thread. After a successful login the session id is handed to native code through sendSid. The
 * static activity field has to be set before isServiceRunning or any SDK call runs.
 */
package com.xz.tower.uc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.dataeye.DCAgent;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class Tower extends Cocos2dxActivity{
	
	static {		
		System.loadLibrary("cocos2dcpp");
	} 
	
	/**
	 * Assigned first thing in onCreate; isServiceRunning and every SDK call read it.
	 */
	public static Tower activity = null;
	/**
	 * handleMessage maps each of these codes to one SDK method and ignores any other value.
	 */
	public static final int HANDLER_UC = 3;
	public static final int HANDLER_UC_EXIT = -1;
	public static final int HANDLER_UC_SHOWBUTTON = 4;
	public static final int HANDLER_UC_HIDEBUTTON = 5;
	public static final int HANDLER_UC_ROLEINFO = 6;
	public static Handler handler;
	/**
	 * Read by ucSdkSubmitExtendData, which skips the submission if either value is empty.
	 */
	public static String roleId, roleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Must come before isServiceRunning below, which reads this static field.
		activity = this;
		
		// 如果Service还未启动，启动后台Service
		String NotificationServiceName = NotificationService.class.getName();
		//判断是否运行
		if(!isServiceRunning(NotificationServiceName)){
			//没有运行，启动Service
			startService(new Intent(getBaseContext(), NotificationService.class));
			Log.i("tag", "启动服务完成");
		}
		
		String ListenServiceName = ListenService.class.getName();
		//判断是否运行
		if(!isServiceRunning(ListenServiceName)){
			//没有运行，启动Service
			startService(new Intent(getBaseContext(), ListenService.class));
		}
		
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DCAgent.setReportMode(2);
		DCAgent.initConfig(this, "YOUR_DATAEYE_APP_ID", "uc");
		
		ucSdkInit();
		// Created on the main thread, so handled messages run there. A recreated activity replaces
		// the handler with one bound to the new instance.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_UC_EXIT:
					Tower.this.ucSdkExit();
					break;
				case HANDLER_UC:
					Tower.this.ucSdkLogin();
					break;
				case HANDLER_UC_SHOWBUTTON:
					Tower.this.ucSdkShowFloatButton();
					break;
				case HANDLER_UC_HIDEBUTTON:
					Tower.this.ucSdkHideFloatButton();
					break;
				case HANDLER_UC_ROLEINFO:
					Tower.this.ucSdkSubmitExtendData();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void restartApplication() {
	    System.out.print("============jrestartApplicationni=====onRestart==============");
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With the launch intent, CLEAR_TOP finishes any activities above the launcher activity if
        // it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	//判断服务是否在运行
	public static boolean isServiceRunning(String serviceClassName){
		// Static, so it reaches the system service through the activity field set in onCreate.
		final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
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
	
	//初始化UC SDK
    private void ucSdkInit() {
        try {
        	//具体的参数配置见GameParamInfo部分
    		
        	GameParamInfo gpi = new GameParamInfo();
    		gpi.setGameId(578798);
    		gpi.setFeatureSwitch(new FeatureSwitch(true,false));      
    		UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);	
    		UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
    		
			// The callback acts on the status code: -11 starts login, -10 runs init again and -2
			// logs out. Any other code is only logged.
			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.DEBUG, false, gpi, 
					new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							System.out.println("msg:"+msg);
							Log.i("tag", "msg:"+msg+", code:"+code);
							switch (code) {
							case -11:
									ucSdkLogin();
								break;
							case -10:
									ucSdkInit();
								break;
							case -2:
									ucSdkLogout();
								break;
							default:
								break;
							}
						}		
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
    }
    
    //UC登录接口
    private void ucSdkLogin () {
    	// Posted to the UI thread so that the handler or an SDK callback can call it from any
    	// thread.
    	runOnUiThread(new Runnable() {
    		public void run() {
    			try {
					UCCallbackListener<String> loginCallbackListener =new UCCallbackListener<String>() {
				        public void callback(int code, String msg) {
				            // 游戏登录成功、公告回调
				            Log.i("tag", "UCGameSdk登录接口返回数据:"+"code="+code+",msg="+msg);
				            // Code 0 means the login succeeded: the session id goes to native code
				            // and the float button is created. Code -10 re-runs init.
				            if(code==0){
				                // 游戏登录成功，获取sid后开始游戏
				            	String sid = UCGameSDK.defaultSDK().getSid();
				            	sendSid(sid);
				            	ucSdkCreateFloatButton();
				            }

                            if(code == -10){
                                ucSdkInit();
                            }
				        }
				    };
				    UCGameSDK.defaultSDK().login(activity, loginCallbackListener);
			    } catch (UCCallbackListenerNullException e) {
			    	e.printStackTrace();
			    }
    		}
		});
    }
    
    private void ucSdkExit() {
    	Log.i("tag", "ucSdkExit");
		UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {
			public void callback(int statuscode, String data) {
				// 退出框回调：-703 继续游戏，-702 退出游戏
				Log.i("tag", "ucSdkExit code:"+statuscode);
				// Only -702 exits. It notifies native code, reports the exit to DataEye, asks for
				// the float button to be removed and ends the process; any other code leaves the
				// game running.
				if (-703 != statuscode) {
					if (-702 == statuscode) {
						eixtGame();
						DCAgent.onKillProcessOrExit();
						ucSdkDestoryFloatButton();
						System.exit(0);
					}
				}
			}
		});
	}
    
    private void ucSdkLogout() {
    	try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
    }
    
    private void ucSdkNotifyZone() {
    }
    
    //创建浮标
    private void ucSdkCreateFloatButton() {
    	runOnUiThread(new Runnable() {
    		public void run() {
    			try {
					UCGameSDK.defaultSDK().createFloatButton(Tower.activity, new UCCallbackListener<String>() {

						@Override
						public void callback(int statusCode, String data) {
							Log.d("SelectServerActivity`floatButton Callback", "statusCode == " + statusCode + "  data == " + data);
						}
					});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
    		}
    	});
    }
    
    private void ucSdkShowFloatButton() {
    	runOnUiThread(new Runnable() {
    		public void run() {
				try {
					// Shows the float button at (100, 100); hiding uses the same call with false.
					UCGameSDK.defaultSDK().showFloatButton(Tower.activity, 100, 100, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
    		}
    	});
    }
    
    private void ucSdkHideFloatButton() {
    	runOnUiThread(new Runnable() {
    		public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(Tower.activity, 100, 100, false);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
    		}
    	});
    }
    
    private void ucSdkDestoryFloatButton() {
    	runOnUiThread(new Runnable() {
    		public void run() {
    			UCGameSDK.defaultSDK().destoryFloatButton(Tower.activity);
    		}
    	});
    }
    
    //选中游戏账号（聚合用户中心）切换账号
    private void ucSdkEnterUserCenter() {
		try {
			// Handles codes the same way as the init callback, except that it has no logout case.
			UCGameSDK.defaultSDK().enterUserCenter(getApplicationContext(), new UCCallbackListener<String>() {

				public void callback(int statuscode, String data) {
					
					switch (statuscode) {
					case -11:
						ucSdkLogin();
						break;
					case -10:
						ucSdkInit();
						break;
					default:
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    //提交游戏扩展数据功能
    private void ucSdkSubmitExtendData(){
    	// If either field is empty, nothing is submitted.
    	if( roleId.equalsIgnoreCase("") || roleName.equalsIgnoreCase("") ) {
			return;
		}
        JSONObject jsonExData;
        try {
             jsonExData = new JSONObject();
             jsonExData.put("roleId",roleId);//必填
             jsonExData.put("roleName",roleName); //必填
             // Submits the role under the loginGameRole key. Any exception is printed and not
             // passed on.
             UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);//游戏人物与UCwrapper账号角色相对应
             Log.e("UCGameSDK","提交游戏扩展数据功能调用成功");
        }
        catch (Exception e) {
        	e.printStackTrace();
        }  
    }
    
    /**
     * Called after a successful login to hand the SDK session id to native code.
     */
    public static native void sendSid(String sid);
    
    public static native void sendUID(String uid, String userName);
    
    /**
     * Called on exit code -702, before the process ends.
     */
    public static native void eixtGame();
}

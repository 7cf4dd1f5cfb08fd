/*
 * Unity-facing activity that serves as the bridge between C# scripts and native services. Unity
 * calls public methods such as getDeviceState or checkUpdate with a target GameObject and callback
 * names, which are stored in fields. The helpers then post results to one Handler created in
 * onCreate. That Handler switches on Message.what and forwards the text to the stored GameObject
 * through UnitySendMessage, or drives the updater's dialog, progress and install steps.
 */
package com.cyrolin.mj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.unity3d.ShareSDKUtils;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.cyrolin.mj.nativetool.AlbumTool;
import com.cyrolin.mj.upgrade.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Set before super.onCreate, so code reached during Unity's startup can already find this
	 * activity.
	 */
	public static MainActivity instance = null;
	
	/**
	 * Codes 0–3 share one switch with DeviceInfoManager's 101/102 and UpdateManager's codes; Java
	 * rejects duplicate case labels, so all of them must stay distinct constants.
	 */
	public static final int PAYEXCEPTION = 0;
	public static final int LOGINEXCEPTION = 1;
	public static final int PAY = 2;
	public static final int LOGIN = 3;
	
    private Handler mHandler;
    /**
     * Read by the Handler only when a message is handled, so each must be set by the matching
     * Unity call before its result arrives.
     */
    private String payInfoReceiverName,payExceptionReceiverName,payGameObjectName;
    private String loginInfoReceiverName,loginExceptionReceiverName,loginGameObjectName;
    private String deviceStateReceiverName,deviceStateExceptionName,deviceStateGameObjectName;
    private String continueCallbackName, continueGameObjectName;
    
    private DeviceInfoManager mDeviceInfoManager;
    private UpdateManager mUpdateManager;
    
    //初始化，创建消息处理器
    @SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	MainActivity.instance = this;
        super.onCreate(savedInstanceState);

        ShareSDKUtils.prepare(getApplicationContext());
       
        //初始化消息处理器
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg)
            {
                // A Message without obj is forwarded to Unity as an empty string rather than
                // "null".
                String strMsg = "";
                if(msg.obj != null){
                	strMsg = msg.obj.toString();
                }

                switch (msg.what) {
                case PAYEXCEPTION:
                    UnityPlayer.UnitySendMessage(payGameObjectName, payExceptionReceiverName, strMsg);
                    break;
                case LOGINEXCEPTION:
                    UnityPlayer.UnitySendMessage(loginGameObjectName, loginExceptionReceiverName, strMsg);
                    break;
                case PAY:
                    UnityPlayer.UnitySendMessage(payGameObjectName, payInfoReceiverName, strMsg);
                    break;
                case LOGIN:
                    UnityPlayer.UnitySendMessage(loginGameObjectName, loginInfoReceiverName, strMsg);
                    break;
                case DeviceInfoManager.GET_DEVICE_STATE:
                	UnityPlayer.UnitySendMessage(deviceStateGameObjectName, deviceStateReceiverName, strMsg);
                	break;
                case DeviceInfoManager.GET_DEVICE_STATE_ERROR:
                	UnityPlayer.UnitySendMessage(deviceStateGameObjectName, deviceStateExceptionName, strMsg);
                	break;
                case UpdateManager.DOWNLOAD: // download progress from the updater
                	// These cases call mUpdateManager directly; they assume checkUpdate has
                	// already created it.
                	mUpdateManager.setProgress();
                	break;
                case UpdateManager.DOWNLOAD_FINISH: // download finished, install the package
                	mUpdateManager.installApk();
                	break;
                case UpdateManager.SHOW_NOTICE: // ask the user about the update
                	mUpdateManager.showNoticeDialog();
                	break;
                case UpdateManager.NO_UPDATE: // no update taken, let the game continue
                	UnityPlayer.UnitySendMessage(continueGameObjectName, continueCallbackName, "");
                	break;
                }
            }

        };
    }
    
	public void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	//更新游戏
	public void checkUpdate(String settings, String gameObject, String continueCallback){
		// The continue target is stored before parsing so that a later NO_UPDATE from the updater
		// can reach it.
		continueGameObjectName = gameObject;
		continueCallbackName = continueCallback;
        
		try {
			JSONObject jsObj = new JSONObject(settings);
			// Each call builds a new UpdateManager, and the update cases in the Handler use only
			// the latest one.
			mUpdateManager = new UpdateManager(this, mHandler);
			mUpdateManager.checkUpdate(jsObj);
		} catch (JSONException e) {
			// When the settings fail to parse, the error is only logged and Unity gets no continue
			// callback.
			Log.i("update error:", e.getMessage());
		}
	}
	
    public void SaveToAlbum(String base64img, String fileName, String appChineseName, String appEnglishName)
    {
    	AlbumTool.saveImageToAlbum(getApplicationContext(), base64img, fileName, appChineseName, appEnglishName);
    }

    //获取硬件信息
    public void getDeviceState(String gameObject, String callback, String errorCallback){
    	// Created lazily on the first request and reused after that, all bound to the same
    	// Handler.
    	if(mDeviceInfoManager == null)
    		mDeviceInfoManager = new DeviceInfoManager(this, mHandler);
    	// The names are read when the queued message is handled. If Unity calls twice with targets
    	// A and then B before the first message is handled, both results go to B.
    	deviceStateGameObjectName = gameObject;
    	deviceStateReceiverName = callback;
    	deviceStateExceptionName = errorCallback;
    	mDeviceInfoManager.getDeviceState();
    }

    //逻辑日志
    public void Log(String msg){
    	// The target GameObject "OSPNative" and its method "Log" are fixed, so a GameObject with
    	// that name must exist in the Unity scene.
    	UnityPlayer.UnitySendMessage("OSPNative", "Log", msg);
    }
}

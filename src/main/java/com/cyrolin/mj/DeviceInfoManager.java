/*
 * Gathers device network data as JSON and reports it asynchronously through the Handler supplied
 * by the caller. getDeviceState builds the message, setWifiInfo fills in the Wi-Fi access point
 * BSSID when it can, and the Handler receives either the JSON string or an error text under one of
 * the two codes below.
 */
package com.cyrolin.mj;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class DeviceInfoManager {

    //获取硬件信息
	public static final int GET_DEVICE_STATE = 101;
	public static final int GET_DEVICE_STATE_ERROR = 102;
	
	private Activity mActivity;
	private Handler mHandler;
	private WifiManager mWifi;
    private WifiInfo mWifiInfo;
    
    public DeviceInfoManager(Activity activity, Handler parentHandler){
    	mActivity = activity;
        mHandler = parentHandler;
    }
    

    //获取硬件信息
    public void getDeviceState(){
    	// Both outcomes travel in one Message: what selects the success or error callback, and obj
    	// carries the text.
    	Message msg = new Message();
    	JSONObject json = new JSONObject();
    	try {
    		// setWifiInfo swallows its own failures, so Wi-Fi off or a failed read still reports
    		// success, with "{}" as the payload.
    		setWifiInfo(json);
			msg.what = GET_DEVICE_STATE;
			msg.obj = json.toString();
		} catch (Exception e) {
			msg.what = GET_DEVICE_STATE_ERROR;
			msg.obj = e.toString();
		}
    	// sendMessage only queues the Message, so the receiver reads it later on the Handler's own
    	// thread.
    	mHandler.sendMessage(msg);
    }
    
    private void setWifiInfo(JSONObject json){
    	try {
    		mWifi = (WifiManager) mActivity.getSystemService(mActivity.WIFI_SERVICE);
            
            // Wifi off: no BSSID to read, and the user's setting stays
            if (!mWifi.isWifiEnabled()) {
                return;
            }
            
            // The connection info is kept in a field but is read again from WifiManager on every
            // call.
            mWifiInfo = mWifi.getConnectionInfo();
            json.accumulate("wifiBSSID", mWifiInfo.getBSSID());
		} catch (Exception e) {
			// failures leave the JSON without the BSSID entry
		}
    }
	
}

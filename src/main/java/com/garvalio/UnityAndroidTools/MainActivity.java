/*
 * Unity activity variant that installs a crash handler and prepares ShareSDK at startup. It also
 * exposes helpers that Unity scripts call: saving an image to the album, opening a test activity,
 * and routing log text back to Unity.
 */
package com.garvalio.UnityAndroidTools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.unity3d.ShareSDKUtils;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.cyrolin.mj.nativetool.AlbumTool;

public class MainActivity extends UnityPlayerActivity {
	Context mainContext = null;
	
    protected void onCreate (Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// The activity is kept as the Context for building the Intent in StartActivity.
    	mainContext = this;
    	
    	CrashHandler ch = CrashHandler.getInstance();
		// The crash handler is initialised before ShareSDK, so failures during ShareSDK setup are
		// already covered.
		ch.init(getApplicationContext());
    	
    	ShareSDKUtils.prepare(getApplicationContext());
    	
    }
    
    public void SaveToAlbum(String base64img, String fileName, String appChineseName, String appEnglishName)
    {
    	AlbumTool.saveImageToAlbum(getApplicationContext(), base64img, fileName, appChineseName, appEnglishName);
    }
    
    public void StartActivity(String name)
    {
    	// The target class is fixed; the name argument goes only into the "testMes" extra.
    	Intent intent = new Intent(mainContext, TestAcitivity.class);
    	
    	intent.putExtra("testMes", name);
    	
    	startActivity(intent);
    }
    
    public void Log(String msg){
    	UnityPlayer.UnitySendMessage("OSPNative", "Log", msg);
    }
}

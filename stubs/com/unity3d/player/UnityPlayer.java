// Stand-in for the Unity engine's receiving end: what the game would receive is logged under the
// tag "Unity", so that a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}

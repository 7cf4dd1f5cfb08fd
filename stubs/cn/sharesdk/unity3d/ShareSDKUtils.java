// Stand-in for the ShareSDK Unity bridge, which no registry here serves: preparing it does nothing.
package cn.sharesdk.unity3d;

import android.content.Context;

public class ShareSDKUtils {
	public static void prepare(Context context) {
	}
}

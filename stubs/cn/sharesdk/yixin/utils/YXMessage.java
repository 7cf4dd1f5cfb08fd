// Stand-in for ShareSDK's Yixin message: the extras of the Intent that Yixin opened the entry with.
package cn.sharesdk.yixin.utils;

import android.os.Bundle;

public class YXMessage {
	public final Bundle data;

	public YXMessage(Bundle data) {
		this.data = data;
	}
}

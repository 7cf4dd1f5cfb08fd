// Stand-in for ShareSDK's Yixin entry activity: hands the message that Yixin's Intent brings to
// onReceiveMessageFromYX, then finishes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReceiveMessageFromYX(new YXMessage(getIntent().getExtras()));
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage msg);
}

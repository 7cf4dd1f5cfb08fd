/*
 * Yixin entry activity whose callback for messages received from Yixin ignores every message.
 */
package cn.cyteTix.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

	/**
	 * 必须要实现的接口，在这个类中和易信进行信息交互操作
	 */
	@Override
	public void onReceiveMessageFromYX(YXMessage msg)
	{
	}

}

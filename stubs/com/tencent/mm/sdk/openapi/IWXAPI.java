// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands req to the WeChat app; false when it can't. */
	boolean sendReq(BaseReq req);

	/** Reads the WeChat app's answer from intent and hands it to handler; false when intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

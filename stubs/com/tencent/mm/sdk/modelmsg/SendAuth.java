// Stand-in for the WeChat SDK's SendAuth (sign-in request and its answer).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The code the app's server trades for the user's token. */
		public String code;
		public String state;
	}
}

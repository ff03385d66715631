// Stand-in for the WeChat SDK's SendAuth (sign-in request and its answer).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	/** Type of both the request and the answer. */
	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		/** The code the app's server trades for the user's token. */
		public String code;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}

// Stand-in for the WeChat SDK's BaseResp (the WeChat app's answer).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Result codes of errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
	}

	public int errCode;
}

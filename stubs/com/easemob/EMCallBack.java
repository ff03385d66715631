// Stand-in for EaseMob's EMCallBack (result of EMChatManager.login).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

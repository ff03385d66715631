// Stand-in for EaseMob's EMChatOptions.
package com.easemob.chat;

public class EMChatOptions {

	OnMessageNotifyListener notifyListener;

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}
}

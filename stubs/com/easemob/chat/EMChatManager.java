// Stand-in for EaseMob's EMChatManager: login always succeeds; receive() plays a message arriving from the chat service.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();
	private final EMChatOptions options = new EMChatOptions();
	private final Map<String, EMMessage> messages = new ConcurrentHashMap<String, EMMessage>();
	private String user;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String user, String password, EMCallBack callBack) {
		this.user = user;
		Log.i("EaseMob", "login " + user);
		callBack.onSuccess();
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public String getNewMessageBroadcastAction() {
		Context c = EMChat.getInstance().context;
		return "easemob.newmsg." + (c == null ? "" : c.getPackageName());
	}

	/** A kept message, or null. */
	public EMMessage getMessage(String msgId) {
		return msgId == null ? null : messages.get(msgId);
	}

	/**
	 * Stand-in only: a message from the chat service arrives. It is kept, announced with the ordered broadcast
	 * getNewMessageBroadcastAction() (extras "msgid", "from"), and its notification texts taken from the notify listener
	 * are logged. Needs EMChat.init first.
	 */
	public EMMessage receive(String from, Map<String, String> attributes) {
		EMMessage m = new EMMessage(UUID.randomUUID().toString());
		if (attributes != null)
			for (Map.Entry<String, String> e : attributes.entrySet()) m.setAttribute(e.getKey(), e.getValue());
		messages.put(m.getMsgId(), m);
		Intent i = new Intent(getNewMessageBroadcastAction()).putExtra("msgid", m.getMsgId()).putExtra("from", from);
		EMChat.getInstance().context.sendOrderedBroadcast(i, null);
		OnMessageNotifyListener l = options.notifyListener;
		if (l != null) Log.i("EaseMob", "to " + user + ": " + l.onSetNotificationTitle(m) + " / " + l.onNewMessageNotify(m));
		return m;
	}
}

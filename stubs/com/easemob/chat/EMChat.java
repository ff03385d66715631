// Stand-in for EaseMob's EMChat (keeps the app context for the chat stand-in).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();
	Context context;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setDebugMode(boolean debug) {
	}
}

// Stand-in for EaseMob's EMMessage (a received chat message with string attributes).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	private final String msgId;
	private final Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** Throws when the message has no such attribute. */
	public String getStringAttribute(String name) throws EaseMobException {
		String v = attributes.get(name);
		if (v == null) throw new EaseMobException("attribute " + name + " not found");
		return v;
	}
}

// Stand-in for Qiniu's UpCompletionHandler.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	/** Called on the main thread; response is the answer's JSON, or null. */
	void complete(String key, ResponseInfo info, JSONObject response);
}

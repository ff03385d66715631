// Stand-in for Qiniu's UploadManager: POSTs the file as multipart/form-data to the host that "qiniu.upload.url" names.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Http;

public final class UploadManager {

	/** Uploads on a worker thread (fields token, key, file), then calls handler on the main thread. */
	public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler,
			UploadOptions options) {
		Http.async(() -> {
			ResponseInfo info;
			JSONObject json = null;
			try {
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("token", token);
				f.put("key", key);
				f.put("file", new File(filePath));
				HttpURLConnection c = Http.send("POST", System.getProperty("qiniu.upload.url", "http://upload.qiniu.example/"),
						null, f, 30 * 1000);
				int code = c.getResponseCode();
				String body = Http.text(c);
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
					json = null;
				}
				info = new ResponseInfo(code, code == HttpURLConnection.HTTP_OK ? null : json != null && json.has("error") ? json.optString("error") : body);
			} catch (Exception e) {
				info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
			}
			final ResponseInfo i = info;
			final JSONObject j = json;
			Http.main(() -> handler.complete(key, i, j));
		});
	}
}

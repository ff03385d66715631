// Stand-in for afinal's FinalHttp: real HTTP with HttpURLConnection on a worker thread, callbacks on the main thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Http;

/** HTTP client: a status of 300 or more goes to onFailure with that status. */
public class FinalHttp {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 30 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Sets (or replaces) a header sent with every later request; a null value sends none. */
	public void addHeader(String name, String value) {
		synchronized (headers) {
			headers.put(name, value);
		}
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("GET", url, params, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, params, null, callBack);
	}

	public void put(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("PUT", url, params, null, callBack);
	}

	/** GETs url into the file target and delivers that file. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send("GET", url, null, new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void send(final String method, final String url, final AjaxParams params, final File target, final AjaxCallBack<T> cb) {
		final Map<String, String> h;
		synchronized (headers) {
			h = new LinkedHashMap<String, String>(headers);
		}
		Http.main(cb::onStart);
		Http.async(() -> {
			try {
				HttpURLConnection c = Http.send(method, url, h, params == null ? null : params.getFields(), timeout);
				final int code = c.getResponseCode();
				if (code >= 300) {
					final String msg = c.getResponseMessage();
					Http.main(() -> cb.onFailure(new IOException("HTTP " + code + " " + msg), code, msg));
					return;
				}
				final T result;
				if (target != null) {
					final long len = c.getContentLengthLong();
					try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
						Http.copy(in, out, cur -> Http.main(() -> cb.onLoading(len, cur)));
					}
					result = (T) target;
				} else {
					result = (T) Http.text(c);
				}
				Http.main(() -> cb.onSuccess(result));
			} catch (final Exception e) {
				Http.main(() -> cb.onFailure(e, 0, String.valueOf(e.getMessage())));
			}
		});
	}
}

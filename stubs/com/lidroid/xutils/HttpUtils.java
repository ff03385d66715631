// Stand-in for xUtils' HttpUtils: send really sends with HttpURLConnection on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.HttpURLConnection;

import standin.Http;

/** HTTP client: GET sends the params in the query, other methods as a form body; a status of 300 or more fails. */
public class HttpUtils {

	private int timeout = 15 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		Http.main(callBack::onStart);
		Http.async(() -> {
			try {
				HttpURLConnection c = Http.send(method.name(), url, null, params == null ? null : params.getFields(), timeout);
				final int code = c.getResponseCode();
				final String body = Http.text(c);
				if (code >= 300) {
					final String msg = c.getResponseMessage();
					Http.main(() -> callBack.onFailure(new HttpException(msg, null), body));
				} else {
					Http.main(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
				}
			} catch (final Exception e) {
				Http.main(() -> callBack.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage())));
			}
		});
		return new HttpHandler<T>();
	}
}

/*
 * Signs parameter maps the same way as Client and sends them through one shared xUtils HttpUtils
 * instance with a 10-second timeout. Each of get, post, put and delete passes its relative path
 * and map to addMD5. It then sends the result to the API base URL plus that path and returns the
 * handler from send. No headers are set in this class, unlike Client.
 */
package com.quarefen.android.insurance.client.api;

import android.content.Context;

import com.quarefen.android.common.utils.MD5Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class HttpUtilClient {

	private static HttpUtils httpUtils = new HttpUtils();

	static {
		httpUtils.configTimeout(10 * 1000);
	}

	/**
	 * Same signing steps as Client.addMD5, but each entry becomes a body parameter of
	 * RequestParams. It also changes the caller's map and needs String or File values, since
	 * everything else is cast to String.
	 */
	static public RequestParams addMD5(String method,
			SortedMap<String, Object> formparams) {
		// add device
		formparams.put("device", Api.ANDROID_DEVICE_CODE);
		// add t
		formparams.put("t", System.currentTimeMillis() + "");
		StringBuilder paramsAppender = new StringBuilder(method + "?");
		Iterator<Map.Entry<String, Object>> iter = formparams.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			LogUtils.i(entry.getKey() + ": " + entry.getValue());
			// Files are skipped in the signed string, so a map holding only a file is signed over
			// the path, device and t alone.
			if (!(entry.getValue() instanceof File)) {
				paramsAppender.append(entry.getKey()).append("=")
						.append(entry.getValue()).append("&");
			}
		}
		if (paramsAppender.toString().endsWith("&")) {
			paramsAppender.deleteCharAt(paramsAppender.length() - 1);
		}

		LogUtils.i("签名前--->" + paramsAppender.toString() + "<----");
		String sIgnStrMD5 = MD5Util.MD5Encoder(
				paramsAppender.toString() + "_SIGN_SECRET_PLACEHOLDER", "utf-8");
		// Put after signing, so the next loop sends m5 alongside every original entry.
		formparams.put("m5", sIgnStrMD5);
		RequestParams temp = new RequestParams();
		Iterator<Map.Entry<String, Object>> iterMD5 = formparams.entrySet()
				.iterator();
		while (iterMD5.hasNext()) {
			Map.Entry<String, Object> entry = iterMD5.next();
			LogUtils.i(entry.getKey() + ": " + entry.getValue());
			if (entry.getValue() instanceof File) {
				temp.addBodyParameter(entry.getKey(), (File) entry.getValue());
			} else {
				temp.addBodyParameter(entry.getKey(), (String) entry.getValue());
			}
		}
		return temp;
	}

	static public HttpHandler<String> get(Context context, String url,
			SortedMap<String, Object> params, RequestCallBack<String> callBack) {
		// The relative path, not the full URL built from Api.getBASEURL(), is what gets signed.
		RequestParams signedParams = HttpUtilClient.addMD5(url, params);

		return httpUtils.send(HttpRequest.HttpMethod.GET, Api.getBASEURL() + url, signedParams,
				callBack);

	}

	/**
	 * The callback here is typed Object, while get uses String.
	 */
	static public HttpHandler<Object> post(Context context, String url,
			SortedMap<String, Object> params, RequestCallBack<Object> callBack) {
		RequestParams signedParams = HttpUtilClient.addMD5(url, params);

		return httpUtils.send(HttpRequest.HttpMethod.POST, Api.getBASEURL() + url,
				signedParams, callBack);

	}

	static public HttpHandler<Object> put(Context context, String url,
			SortedMap<String, Object> params, RequestCallBack<Object> callBack) {
		RequestParams signedParams = HttpUtilClient.addMD5(url, params);

		return httpUtils.send(HttpRequest.HttpMethod.PUT, Api.getBASEURL() + url, signedParams,
				callBack);

	}

	static public HttpHandler<Object> delete(Context context, String url,
			SortedMap<String, Object> params, RequestCallBack<Object> callBack) {
		RequestParams signedParams = HttpUtilClient.addMD5(url, params);

		return httpUtils.send(HttpRequest.HttpMethod.DELETE, Api.getBASEURL() + url,
				signedParams, callBack);

	}
}

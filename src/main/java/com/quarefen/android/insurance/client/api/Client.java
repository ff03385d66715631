/*
 * Sends the app's HTTP requests through one shared FinalHttp instance and signs their form
 * parameters. getInstance fills in the shared request headers once: app version, device code,
 * system version and the stored session id. Those headers appear only on requests sent after its
 * first call, and addSessionHeader changes the session header for every later request. Each get,
 * post and put variant passes its map through addMD5, which adds device and time fields and a
 * digest over the sorted non-file entries, then sends the result to the API base URL or a fixed
 * host.
 */
package com.quarefen.android.insurance.client.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.quarefen.android.common.utils.MD5Util;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * FinalHttp客户端工具
 *
 */
public class Client {

	/**
	 * Static, so the 60-second timeout and the headers set below are shared by every request made
	 * through this class.
	 */
	private static FinalHttp finalHttp = new FinalHttp();
	private static Client mClient = null;

	public Client() {
	}

	static {
		finalHttp.configTimeout(60 * 1000);
	}

	/**
	 * Synchronized so only the first caller builds the instance and adds the headers; later calls
	 * return it and ignore their context.
	 */
	static public synchronized Client getInstance(Context context) {
		if (mClient == null) {
			mClient = new Client();
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packInfo = pm.getPackageInfo(
						context.getPackageName(), 0);
				finalHttp.addHeader("appVersion", packInfo.versionName);

			} catch (PackageManager.NameNotFoundException e) {
				// If the version lookup fails, only the appVersion header is skipped; the other
				// headers are still added.
				LogUtils.e("API请求获取版本号错误-->" + e.getMessage());
			}
			finalHttp.addHeader("device", Api.ANDROID_DEVICE_CODE);
			finalHttp.addHeader("sysVersion", Build.VERSION.RELEASE);
			SharedPreferences shareConfig = PreferenceManager
					.getDefaultSharedPreferences(context);
			// An empty session id is used when nothing is stored under sessionId in the default
			// preferences.
			addSessionHeader(shareConfig.getString("sessionId", ""));
		}
		return mClient;
	}

	static public void addSessionHeader(String value) {
		finalHttp.addHeader("sessionId", value);
	}

	/**
	 * Changes the caller's map by putting device, t and m5 into it. Values must be String or File,
	 * because the second loop casts every other value to String.
	 */
	static public AjaxParams addMD5(String method,
			SortedMap<String, Object> formparams) {
		// add device
		formparams.put("device", Api.ANDROID_DEVICE_CODE);

		// add t

		formparams.put("t", System.currentTimeMillis() + "");
		// The map is sorted, so entries are joined in key order; e.g. method user/info with {id=7}
		// gives user/info?device=<device>&id=7&t=<millis>& before the last separator is dropped.
		StringBuilder paramsAppender = new StringBuilder(method + "?");
		Iterator<Map.Entry<String, Object>> iter = formparams.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();

			LogUtils.i(entry.getKey());
			// File entries are left out of the signed string but are still sent in the params
			// built below.
			if (!(entry.getValue() instanceof File)) {
				paramsAppender.append(entry.getKey()).append("=")
						.append(entry.getValue()).append("&");
			}
		}
		if (paramsAppender.toString().endsWith("&")) {
			paramsAppender.deleteCharAt(paramsAppender.length() - 1);
		}

		LogUtils.i("签名前--->" + formparams.keySet() + "<----");
		// The digest is taken over the joined string with a fixed suffix appended, encoded as
		// UTF-8.
		String sIgnStrMD5 = MD5Util.MD5Encoder(
				paramsAppender.toString() + "_SIGN_SECRET_PLACEHOLDER", "utf-8");
		LogUtils.i("签名计算结果-1-->" + sIgnStrMD5 + "<----");
		// Put after the digest is computed, so m5 is not part of its own signed string.
		formparams.put("m5", sIgnStrMD5);
		AjaxParams temp = new AjaxParams();
		Iterator<Map.Entry<String, Object>> iterMD5 = formparams.entrySet()
				.iterator();
		while (iterMD5.hasNext()) {
			Map.Entry<String, Object> entry = iterMD5.next();
			if (entry.getValue() instanceof File) {
				try {
					temp.put(entry.getKey(), (File) entry.getValue());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The request is not sent without its file; the caller gets the failure.
					throw new IllegalArgumentException(e);
				}
			} else {
				temp.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return temp;
	}

	public void generateBeforeMD5String() {

	}

	static public void get(Context context, String url,
			AjaxCallBack<String> ajaxCallBack) {

		finalHttp.get(url, ajaxCallBack);
	}

	static public void get(Context context, String method,
			SortedMap<String, Object> params, AjaxCallBack<String> ajaxCallBack) {
		AjaxParams paramsMD5 = Client.addMD5(method, params);
		LogUtils.i("get连接接口地址--->" + Api.getBASEURL() + method);
		finalHttp.get(Api.getBASEURL() + method, paramsMD5, ajaxCallBack);

	}

	static public void post(Context context, String method,
			SortedMap<String, Object> params,
			AjaxCallBack<String> ajaxCallBack) {
		AjaxParams paramsMD5 = Client.addMD5(method, params);

		LogUtils.i("post连接接口地址--->" + Api.getBASEURL() + method);

		finalHttp.post(Api.getBASEURL() + method, paramsMD5, ajaxCallBack);

	}

	/**
	 * The caller picks the host; only method, not baseUrl, goes into the signed string.
	 */
	static public void post(Context context, String baseUrl, String method,
			SortedMap<String, Object> params,
			AjaxCallBack<String> ajaxCallBack) {
		AjaxParams paramsMD5 = Client.addMD5(method, params);

		LogUtils.i("post连接接口地址--->" + baseUrl + method);

		finalHttp.post(baseUrl + method, paramsMD5, ajaxCallBack);

	}

	/**
	 * Sends to a fixed host instead of the API base URL, signed the same way; postRechargeByCCB
	 * below differs only in its host.
	 */
	static public void postRecharge(Context context, String method,
			SortedMap<String, Object> params,
			AjaxCallBack<String> ajaxCallBack) {
		AjaxParams paramsMD5 = Client.addMD5(method, params);

		LogUtils.i("post连接接口地址--->https://www.pay-service.example" + method);

		finalHttp.post("https://www.pay-service.example" + method, paramsMD5,
				ajaxCallBack);

	}

	static public void postRechargeByCCB(Context context, String method,
			SortedMap<String, Object> params,
			AjaxCallBack<String> ajaxCallBack) {
		AjaxParams paramsMD5 = Client.addMD5(method, params);

		LogUtils.i("post连接接口地址--->https://203.0.113.10" + method);

		finalHttp.post("https://203.0.113.10" + method, paramsMD5, ajaxCallBack);

	}

	static public void put(Context context, String method,
			SortedMap<String, Object> params, AjaxCallBack<String> ajaxCallBack) {
		AjaxParams paramsMD5 = Client.addMD5(method, params);
		LogUtils.i("put连接接口地址--->" + Api.getBASEURL() + method);
		finalHttp.put(Api.getBASEURL() + method, paramsMD5, ajaxCallBack);

	}

	public int currentResponseCode = 0;

}

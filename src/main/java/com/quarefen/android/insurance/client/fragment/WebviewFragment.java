/*
 * Hosts a WebView that loads a URL under an optional title, both passed through the argument
 * Bundle that newInstance builds. onCreateView reads the arguments and sets up the title-bar
 * buttons by the isND flag. It then runs findViews to set up the WebView, bindListeners to hook
 * the title bar and page events, and bindData to set the title and load the page; the later steps
 * use the WebView that findViews assigns. Each page load opens and closes a progress dialog, and
 * links with non-web schemes are handed to an outside app.
 */
package com.quarefen.android.insurance.client.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebviewFragment extends FragmentBase {
	public static WebviewFragment instance;

	String title, url;
	WebView webView;

	View fragView;

	@ViewInject(R.id.title_bar)
	TitleBarView mTitleView;

	public static WebviewFragment newInstance(String title, String url) {
		return newInstance(title, url, false);
	}

	/**
	 * Starts as false and is overwritten from the arguments in onCreateView.
	 */
	Boolean isND = false;

	/**
	 * Arguments go in a Bundle so they are restored if the fragment is re-created. The static
	 * instance points at the newest fragment and is cleared when that one is destroyed.
	 */
	public static WebviewFragment newInstance(String title, String url, Boolean isND) {
		instance = new WebviewFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("title", title);
		b.putBoolean("isND", isND);
		instance.setArguments(b);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_webview, container, false);
		ViewUtils.inject(this, fragView);
		title = getArguments().getString("title");
		url = getArguments().getString("url");
		isND = getArguments().getBoolean("isND");
		// Without isND the right text view is hidden; with it, a tap on the left text view goes
		// back one page when there is history.
		if (!isND) {
			mTitleView.getRightTextView().setVisibility(View.GONE);
		} else {
			mTitleView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			});
		}
		findViews();
		bindListeners();
		bindData();
		return fragView;
	}

	/**
	 * Fragments get no key callbacks, so this runs only when other code calls it; Back with page
	 * history steps back and returns true, and any other case returns isND.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return isND;
	}

	@Override
	public void findViews() {
		webView = (WebView) fragView.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Clearing the cache, disk files included, means each fragment starts without cached
		// pages.
		webView.clearCache(true);
		settings.setAppCacheEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		// The app's cache directory serves as the application cache path.
		String dir = getActivity().getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(dir);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
	}

	@Override
	public void bindListeners() {
		mTitleView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start opens the loading dialog, and onPageFinished closes it.
				initProgressDialog("正在加载", true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				initCloseProgressDialog();
				// The WebView is made visible only once a page has finished loading.
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// Non-web schemes are handed to an external app
				if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// NEW_TASK with SINGLE_TOP starts the handling activity in its own task
						// and reuses it if it is already on top.
						startActivity(intent);
						initCloseProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						showShortToast("尚未安装苏州银行APP，请先下载安装");
						initCloseProgressDialog();
					}
					handled = true;
				}
				// Returning false lets the WebView load web URLs itself.
				return handled;
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// instance is cleared only when no newer fragment has replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void bindData() {
		if (!TextUtils.isEmpty(title)) {
			mTitleView.setTitle(title);
		}
		webView.loadUrl(url);
	}

	@Override
	public void refreshData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, this reports time spent on this page to StatService.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

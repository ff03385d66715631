// Stand-in for xUtils' BitmapUtils: loads an image off the main thread into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import standin.Http;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** uri: "assets/…" (the app's assets), http(s) URL, or a file path (optionally file://). */
	public void display(final ImageView view, final String uri) {
		if (uri == null) return;
		// Unlike xUtils, which caches bitmaps in memory and on disk, this stub decodes the full
		// image again on every call and only logs a failure.
		Http.async(() -> {
			try (InputStream in = open(uri)) {
				final Bitmap b = BitmapFactory.decodeStream(in);
				if (b != null) Http.main(() -> view.setImageBitmap(b));
			} catch (IOException e) {
				LogUtils.e("加载图片失败 " + uri + ": " + e);
			}
		});
	}

	private InputStream open(String uri) throws IOException {
		if (uri.startsWith("assets/")) return context.getAssets().open(uri.substring(7));
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection c = Http.send("GET", uri, null, null, 30 * 1000);
			if (c.getResponseCode() >= 300) throw new IOException("HTTP " + c.getResponseCode());
			return c.getInputStream();
		}
		return new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
	}
}

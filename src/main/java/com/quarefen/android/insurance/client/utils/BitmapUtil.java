/*
 * Static image helpers. An AsyncTask downloads and decodes a URL off the main thread and reports
 * to a listener. A save routine writes JPEG files, creating parent directories. A resolver turns
 * file or content Uris into a local path, copying content into the cache directory when the
 * provider gives no file path.
 */
package com.quarefen.android.insurance.client.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载、保存与Uri转文件路径。
 */
public class BitmapUtil {

	public interface OnGetImageComplete {
		/** 失败时bitmap为null */
		void onComplete(Bitmap bitmap);
	}

	/** 下载execute(url)的图片，完成后在主线程回调 */
	public static class GetHttpBitmapTask extends AsyncTask<String, Void, Bitmap> {
		private final OnGetImageComplete listener;

		public GetHttpBitmapTask(OnGetImageComplete listener) {
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				InputStream in = conn.getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, so a non-image reply
					// also reaches the listener as null.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LogUtils.e("图片下载失败" + e.getMessage());
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (listener != null) {
				listener.onComplete(bitmap);
			}
		}
	}

	/** 以JPEG保存到file，成功返回true */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		File parent = file.getParentFile();
		// Missing parent directories are created first; the result of mkdirs is not checked, and a
		// failure shows up when the stream is opened.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Returns the result of compress, and the stream is closed in every case; quality
				// follows JPEG's 0 to 100 scale.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtils.e("图片保存失败" + e.getMessage());
			return false;
		}
	}

	/** 保存到path，成功返回path，失败返回null */
	public static String saveBitmap(String path, Bitmap bitmap) {
		// Always uses quality 100; a null path or failed write gives null, so a non-null result
		// means the file was written.
		return path != null && saveBitmapToFile(bitmap, new File(path), 100) ? path : null;
	}

	/** file或content的Uri转为本地文件路径；content无路径时复制到缓存目录，失败返回null */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		if (!"content".equals(scheme)) {
			return null;
		}
		try {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				try {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// The DATA path is used only when the column exists, the cursor has a row and
					// the value is non-null; otherwise the code falls through to copying.
					if (index > -1 && cursor.moveToFirst() && cursor.getString(index) != null) {
						return cursor.getString(index);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			LogUtils.e("查询图片路径失败" + e.getMessage());
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Each copy gets a new file named from the current milliseconds, so repeated calls
			// leave separate files in the cache directory.
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read returns -1 at end of stream.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.e("读取图片失败" + e.getMessage());
			return null;
		}
	}
}

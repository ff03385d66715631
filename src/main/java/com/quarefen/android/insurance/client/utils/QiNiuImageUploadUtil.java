/*
 * Uploads a local image file to Qiniu storage in two stages. uploadPic checks that the file exists
 * and then asks the app's Api for an upload token. On success it passes the token to UploadManager
 * together with the caller's key. Each stage reports to OnQiNiuImageUploadListeners. Token errors,
 * server errors and bad JSON all arrive as onGetTokenFailure, and the upload outcome arrives as
 * onUploadToQiNiuSuccess or onUploadToQiNiuFailure.
 */
package com.quarefen.android.insurance.client.utils;

import android.content.Context;
import android.widget.Toast;

import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 七牛上传图片工具类
 */
public class QiNiuImageUploadUtil {
    /**
     * This context is used for the Api and for toasts.
     */
    private Context context;

    public QiNiuImageUploadUtil(Context context) {
        this.context = context;
    }

    /**
     * onGetTokenSuccess always fires before any onUploadToQiNiu callback for the same request.
     */
    public interface OnQiNiuImageUploadListeners {
        void onStart();

        void onGetTokenSuccess(String token);

        void onGetTokenFailure(String strMsg);

        void onUploadToQiNiuSuccess();

        void onUploadToQiNiuFailure(String strMsg);
    }

    /**
     * path must point to an existing local file, and qiNiuName becomes the storage key. Each call
     * creates a new Api and a new UploadManager.
     */
    public void uploadPic(final String path, final String qiNiuName, final OnQiNiuImageUploadListeners listeners) {
        Api api = new Api(context, new OnNetRequest() {
            @Override
            public void onStart() {
                super.onStart();
                listeners.onStart();
            }

            @Override
            public void onSuccess(String strJson) {
                // Each override first calls super so that the base OnNetRequest handling still
                // runs before the listener is notified.
                super.onSuccess(strJson);
                try {
                    JSONObject jo = new JSONObject(strJson);
                    // A response without a token string throws JSONException and goes to
                    // onGetTokenFailure, so the upload is never started.
                    String token = jo.getString("token");
                    listeners.onGetTokenSuccess(token);
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(path, qiNiuName, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            // Only HTTP 200 counts as success. Any other status passes info.error
                            // to the failure callback.
                            if (info.statusCode == 200) {
                                listeners.onUploadToQiNiuSuccess();
                            } else {
                                listeners.onUploadToQiNiuFailure(info.error);
                            }
                        }
                    }, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    listeners.onGetTokenFailure(e.getMessage());
                }
            }

            @Override
            public void onResultError(String errorMsg) {
                super.onResultError(errorMsg);
                listeners.onGetTokenFailure(errorMsg);
            }

            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                super.onFailure(error, errorNo, strMsg);
                listeners.onGetTokenFailure(strMsg);
            }
        });
        File file = new File(path);
        // When the file is missing, this method only shows a toast and sends no token request.
        if (file.exists()) {
            api.getQiNiuToken();
        } else {
            showShortToast(path + "未找到");
        }
    }

    private void showShortToast(String msg) {
        // The null check keeps the toast from being built without a context.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

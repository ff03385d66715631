// Stand-in for Baidu Frontia's FrontiaSocialShare: share logs the content and reports success.
package com.baidu.frontia.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class FrontiaSocialShare {

	public void setContext(Context context) {
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void setParentView(View parent) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener, boolean quiet) {
		Log.i("Frontia", "share to " + mediaType + ": " + content);
		listener.onSuccess();
	}
}

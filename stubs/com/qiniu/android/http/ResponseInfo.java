// Stand-in for Qiniu's ResponseInfo (result of an upload).
package com.qiniu.android.http;

public final class ResponseInfo {

	/** The HTTP status, or -1 when no answer came. */
	public final int statusCode;
	/** Why it failed, or null. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}

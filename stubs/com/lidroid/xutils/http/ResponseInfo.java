// Stand-in for xUtils' ResponseInfo (a successful answer handed to RequestCallBack.onSuccess).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

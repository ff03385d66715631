// Stand-in for xUtils' HttpHandler (the handle HttpUtils.send returns).
package com.lidroid.xutils.http;

/** Handle of one request under way. */
public class HttpHandler<T> {
}

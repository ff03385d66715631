// Stand-in for Baidu Frontia's FrontiaAuthorization (only its MediaType enum).
package com.baidu.frontia.api;

public class FrontiaAuthorization {

	public enum MediaType {
		WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE
	}
}

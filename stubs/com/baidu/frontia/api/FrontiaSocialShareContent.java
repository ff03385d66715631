// Stand-in for Baidu Frontia's FrontiaSocialShareContent (what a share sends).
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {

	private String title, content, linkUrl;
	private Uri imageUri;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	@Override
	public String toString() {
		return "title=" + title + ", content=" + content + ", link=" + linkUrl + ", image=" + imageUri;
	}
}

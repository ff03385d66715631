/*
 * Builds universal-image-loader display options for list images from a loading drawable and a
 * failure drawable, making a new options object on each call.
 */
package com.quarefen.android.insurance.client.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * universal-image-loader 的图片显示配置。
 */
public class DisplayOptions {

	/** 加载中显示loadingRes，地址为空或加载失败显示failRes，缓存到内存和磁盘 */
	public static DisplayImageOptions getListOptions(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}

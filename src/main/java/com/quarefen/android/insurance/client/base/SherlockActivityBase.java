package com.quarefen.android.insurance.client.base;

/**
 * 普通页面的基类，与带 Fragment 页面的基类相同
 */
public class SherlockActivityBase extends SherlockFragmentActivityBase {
}

/*
 * Shows a notification's "info" text in a NotificationFragment, both on first launch and when a
 * new intent reaches an existing instance. An empty or missing "info" closes the screen instead.
 * Visits are reported to StatService on resume and pause.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.fragment.NotificationFragment;
import com.lidroid.xutils.util.LogUtils;

public class NotificationActivity extends SlidingMenuSimpleActivityExtend {
    NotificationFragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String info = getIntent().getStringExtra("info");
        if (TextUtils.isEmpty(info)) {
            LogUtils.i("空数据--->");
            finish();
        } else {
            LogUtils.i("NotificationActivity数据--->" + info);
            fragment = NotificationFragment.newInstance(info);
            transFragment(fragment);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Receiving notification messages
        setIntent(intent);
        // setIntent runs first so getIntent returns the new intent, and each new intent replaces
        // the fragment shown.
        String info = getIntent().getStringExtra("info");
        if (TextUtils.isEmpty(info)) {
            LogUtils.i("onNewIntent空数据--->");
            finish();
        } else {
            LogUtils.i("onNewIntent---NotificationActivity数据--->" + info);
            fragment = NotificationFragment.newInstance(info);
            transFragment(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

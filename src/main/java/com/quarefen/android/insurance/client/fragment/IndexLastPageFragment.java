/*
 * Renders the last guide page: an image from the given asset path and a pulsing hint text. A tap
 * either closes this screen or, inside StartIndexActivity, enters the app, depending on the action
 * passed to newInstance. Each resume also reports to Baidu statistics and marks the guide as shown
 * in mainApp.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.StartIndexActivity;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.lidroid.xutils.util.LogUtils;

/**
 * 引导页最后一页，点击图片：
 * action为结束自身时finish掉自己，否则由StartIndexActivity进入主页面
 */
public class IndexLastPageFragment extends FragmentBase {

	String assetPath;
	String action;

	/**
	 * Both values travel in the fragment arguments, so they are read back in onCreateView and
	 * survive the fragment being recreated.
	 */
	public static IndexLastPageFragment newInstance(String assetPath, String action) {
		IndexLastPageFragment f = new IndexLastPageFragment();
		Bundle args = new Bundle();
		args.putString("assetPath", assetPath);
		args.putString("action", action);
		f.setArguments(args);
		return f;
	}
	
	private View fragView;
	private ImageView mImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_indexpicture_item_lastpage, container, false);
		mImg = (ImageView) fragView.findViewById(R.id.index_eachpage_iv);
		assetPath = getArguments().getString("assetPath");
		action = getArguments().getString("action");
		mBitmapUtils.display(mImg, assetPath);
		splashTvHint = (TextView) fragView.findViewById(R.id.tv_hint);
		//执行渐变显示动画
		AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
		// Fading 0 to 1 over 1500 ms and back gives a 3000 ms pulse that repeats without end.
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);//设置反方向执行
		ani.setRepeatCount(Animation.INFINITE);//设置无限重复
		splashTvHint.startAnimation(ani);
		
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("图片点击-->" + action);
				// The finish-self action closes only this screen and returns before the app-entry
				// path. Any other action, including null, goes on to the host check below.
				if("com.quarefen.android.insurance.insurance.client.INDEX_FINISH_SELF".equals(action))
				{
					finish();
					return;
				}
				// App entry happens only when the host is StartIndexActivity. Under any other
				// host, a tap with another action does nothing.
				if(getActivity() instanceof StartIndexActivity)
				{
					((StartIndexActivity)getActivity()).enterApp();
				}
			}
		});

		return fragView;
	}
	
	TextView splashTvHint;

	@Override
	public void findViews() {

	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void bindData() {

	}

	@Override
	public void refreshData() {

	}
	
	//添加百度移动统计
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        try {
			// Sets the shown flag on every resume of this last page. Any exception is printed and
			// swallowed, so onResume still completes.
			mainApp.setIndexIsShownCode4(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

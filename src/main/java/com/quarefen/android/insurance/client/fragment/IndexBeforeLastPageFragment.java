/*
 * Renders one guide page: an image loaded from the path given to newInstance, a hint text that
 * pulses, and page resume and pause reports to Baidu mobile statistics.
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
import com.quarefen.android.insurance.client.base.FragmentBase;

/**
 * 引导页倒数第二页
 */
public class IndexBeforeLastPageFragment extends FragmentBase {

    String assetPath;

	/**
	 * Stores the path in the fragment arguments so onCreateView can read it back, including after
	 * the system recreates the fragment.
	 */
	public static IndexBeforeLastPageFragment newInstance(String assetPath) {
		IndexBeforeLastPageFragment f = new IndexBeforeLastPageFragment();
		Bundle args = new Bundle();
		args.putString("assetPath", assetPath);
		f.setArguments(args);
		return f;
	}
	
	private View fragView;
	private ImageView mImg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_indexpicture_item_beforelastpage, container, false);
		mImg = (ImageView) fragView.findViewById(R.id.index_eachpage_iv);
		assetPath = getArguments().getString("assetPath");
        // The image is loaded through mBitmapUtils from the base class, using the path read from
        // the arguments just above.
        mBitmapUtils.display(mImg,assetPath);
        splashTvHint = (TextView) fragView.findViewById(R.id.tv_hint);
		//执行渐变显示动画
		AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
		// Fading from 0 to 1 over 1500 ms and then reversing makes one full pulse last 3000 ms,
		// repeated while the view lives.
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);//设置反方向执行
		ani.setRepeatCount(Animation.INFINITE);//设置无限重复
		splashTvHint.startAnimation(ani);

		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
        // Each resume report here is paired with the pause report in onPause below.
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

/*
 * Shows two swipeable pages, income and rewards, under a page indicator, and makes the title bar's
 * right text open the withdrawal rules page. onCreate builds the two fragments in order into a
 * list. The inner adapter serves pages straight from that list, so list order fixes both page
 * order and which page gets which title.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.control.MyPageIndicator;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.fragment.IncomeFragment;
import com.quarefen.android.insurance.client.fragment.RewardFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚钱 我的收益 界面
 */
public class MineIncomeActivity extends SherlockFragmentActivityBase {

    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;
    /**
     * Page order is insertion order in onCreate: index 0 is the income fragment, index 1 the
     * reward fragment.
     */
    List<FragmentBase> fragmentBaseList = new ArrayList<FragmentBase>();
    ViewPager pager;
    MineIncomeAdapter adapter;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
        ViewUtils.inject(this);
        MyPageIndicator indicator = (MyPageIndicator) findViewById(R.id.activity_income_indicator);

        IncomeFragment incomeFragment = new IncomeFragment();
        RewardFragment rewardFragment = new RewardFragment();

        fragmentBaseList.add(incomeFragment);
        fragmentBaseList.add(rewardFragment);

        pager = (ViewPager) findViewById(R.id.activity_income_pager);
        adapter = new MineIncomeAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The indicator is bound after the adapter is set, so it can read the page count and
        // titles from it.
        indicator.setViewPager(pager);
        titleRight();
	}

    /**
     * Opens ProblemsActivity with the rules URL from string resources and a fixed title; the
     * fragments are not involved.
     */
    public void titleRight(){
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", getResources().getString(R.string.rule_income));
                bundle.putString("title", "提现规则");
                startActivity(ProblemsActivity.class, bundle);
            }
        });
    }

    class MineIncomeAdapter extends FragmentPagerAdapter {

        public MineIncomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the already-built fragment instance rather than creating a new one per call.
            return fragmentBaseList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentBaseList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Only position 0 gets the income title; every other position, here just 1, gets the
            // reward title, matching the list order built in onCreate.
            return position == 0 ? "收益" : "奖金";
        }
    }
}

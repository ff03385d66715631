/*
 * Builds three order-list fragments in a fixed order and serves them through OrderPageAdapter to a
 * pager linked with MyPageIndicator, which titles the tabs by position. onCreate and onKeyDown
 * both read the "className" value that OrderConfirmActivity puts in the bundle. Both redirect
 * paths first select page 0 of NDActivityContainer's pager through its static instance, then start
 * that activity.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.control.MyPageIndicator;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.fragment.OrderAllFragment;
import com.quarefen.android.insurance.client.fragment.OrderDueToPayFragment;
import com.quarefen.android.insurance.client.fragment.OrderFinishFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list with three tabs: all, due to pay, finished. When opened with the "className" extra
 * "orderConfirmActivity", the title bar's left button and the back key return to the main screen's
 * first tab.
 */
public class OrderActivity extends SherlockFragmentActivityBase {
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;
    /**
     * The list order sets the tab order: 0 is all orders, 1 is due to pay and 2 is finished,
     * matching getPageTitle.
     */
    List<FragmentBase> fragmentBaseList = new ArrayList<>();
    ViewPager pager;
    OrderPageAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Injection must follow setContentView, so that titleBarView is found in the inflated
        // layout.
        ViewUtils.inject(this);
        MyPageIndicator myPageIndicator = (MyPageIndicator) findViewById(R.id.activity_order_indicator);
        OrderAllFragment orderAllFragment = new OrderAllFragment();
        OrderDueToPayFragment orderDueToPayFragment =
                new OrderDueToPayFragment();
        OrderFinishFragment orderFinishFragment =
                new OrderFinishFragment();
        fragmentBaseList.add(orderAllFragment);
        fragmentBaseList.add(orderDueToPayFragment);
        fragmentBaseList.add(orderFinishFragment);
        pager = (ViewPager) findViewById(R.id.activity_order_pager);
        adapter = new OrderPageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every tab alive from any position.
        pager.setOffscreenPageLimit(2);
        myPageIndicator.setViewPager(pager);

        //从订单确认界面进来带有参数的订单界面；
        if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("className")!=null){
            // Without this marker, the title bar's left button keeps whatever handler it already
            // had.
            if("orderConfirmActivity".equals(getIntent().getExtras().getString("className"))){
                titleBarView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Reads NDActivityContainer.instance, so that activity must have been
                            // created earlier in this process.
                            NDActivityContainer.instance.mPager.setCurrentItem(0);
                        startActivity(NDActivityContainer.class);
                    }
                });
            }
        }

    }

    /**
     * In that mode the back key is consumed and redirects to the main screen; other keys go on as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        //从订单确认界面进来带有参数的订单界面,按返回键则返回至首页；
        if(keyCode==KeyEvent.KEYCODE_BACK&&getIntent().getExtras()!=null&&getIntent().getExtras().getString("className")!=null){
            if("orderConfirmActivity".equals(getIntent().getExtras().getString("className"))){
                    NDActivityContainer.instance.mPager.setCurrentItem(0);
                startActivity(NDActivityContainer.class);


                // Returning true consumes the key, so the default back handling doesn't also close
                // this screen.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns the prebuilt fragments by position. Once added, FragmentPagerAdapter keeps each
     * fragment instance in the fragment manager.
     */
    class OrderPageAdapter extends FragmentPagerAdapter {
        public OrderPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentBaseList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentBaseList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position past 2 gets an empty title.
            String pagerTitleString = "";
            if (position == 0) {
                pagerTitleString = "全部";
            } else if (1 == position) {
                pagerTitleString = "待付款";
            } else if (2 == position) {
                pagerTitleString = "已完成";
            }
            return pagerTitleString;
        }

    }

}

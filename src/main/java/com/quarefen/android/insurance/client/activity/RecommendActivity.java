/*
 * Shows the user's referral summary (nickname, phone, income and friend count) above a
 * pull-to-refresh list of referred people. The first load and every pull call the same myRecommend
 * request. The first load goes through setValues and fills both the header and the list, while a
 * pull goes through refresh_content and replaces only the list. The fields recommentsList, adapter
 * and myRecommendBean hold the latest response and are overwritten by either path. Tapping the
 * title bar opens a rules page.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.RecommendPepoleAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.MyRecommendBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.FormatPriceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的推荐
 */
public class RecommendActivity extends SherlockFragmentActivityBase {
    //标题
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;
    //我的昵称
    @ViewInject(R.id.recommend_name)
    TextView tvName;
    //手机号
    @ViewInject(R.id.recommend_phonenumber)
    TextView tvPhoneNumber;
    //我的收益
    @ViewInject(R.id.recommend_income)
    TextView tvIncome;
    //好友人数
    @ViewInject(R.id.recommend_friends)
    TextView tvFriends;
    //refence列表
    @ViewInject(R.id.recommend_list)
    PullToRefreshListView plist;
    /**
     * A new adapter is built for each response that has people in it, rather than the old one
     * being refilled in place.
     */
    RecommendPepoleAdapter adapter;
    List<MyRecommendBean.Recomments> recommentsList;
    MyRecommendBean myRecommendBean;
    /**
     * The ListView inside the pull-to-refresh wrapper. refresh_content sets its adapter directly,
     * while setValues goes through the wrapper.
     */
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ViewUtils.inject(this);
        // Must come after inject, because plist is not bound until then.
        listView = plist.getRefreshableView();
        // Header and list are loaded once on open; later loads come only from the pulls set up by
        // refresh().
        getData();
        refresh();
        titleClick();
    }
    //点击标题栏打开推荐规则页面
    public void titleClick(){
        titleBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // ProblemsActivity receives the rule page address from a string resource, plus a
                // fixed title, through the bundle.
                bundle.putString("url", getResources().getString(R.string.rule_recommends));
                bundle.putString("title", "推荐规则");
                startActivity(ProblemsActivity.class,bundle);
            }
        });
    }
    /**
     * 我的推荐数据请求
     */
    public void getData(){
        Api api=new Api(this,new OnNetRequest(true){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // If fromJson yields null, nothing on screen changes.
                myRecommendBean= JSONUtils.fromJson(s,MyRecommendBean.class);
                if (myRecommendBean!=null){
                    setValues(myRecommendBean);
                }
            }
        });
        api.myRecommend();
    }

    /**
     * 填充数据
     */
    public void setValues(MyRecommendBean myRecommend){
        if (recommentsList!=null){
            recommentsList.clear();
        }
        if (myRecommend!=null) {
            //收益和好友人数
            if (myRecommend.bubble!=null){
                // income is first turned into text with %s and then passed to
                // FormatPriceUtil.formatBalance. friends is formatted with %d, so it has to be an
                // integral type.
                tvIncome.setText(FormatPriceUtil.formatBalance(String.format("%s",myRecommend.bubble.income)));
                tvFriends.setText(String.format("%d",myRecommend.bubble.friends));
            }
            //昵称　手机号
            if (myRecommend.myRefreeData!=null){
                //昵称
                if (myRecommend.myRefreeData.nickname!=null&&!myRecommend.myRefreeData.nickname .equals("")){
                    tvName.setText(myRecommend.myRefreeData.nickname);
                }
                //手机号
                if (myRecommend.myRefreeData.mobile!=null&&!myRecommend.myRefreeData.mobile.equals("")){
                    tvPhoneNumber.setText(myRecommend.myRefreeData.mobile);
                }
            }
            // A list is bound only when it has at least one entry, and the new adapter wraps the
            // response's own list.
            if (myRecommend.recomments!=null&&myRecommend.recomments.size()>0){
                recommentsList=myRecommend.recomments;
                adapter=new RecommendPepoleAdapter(this,recommentsList);
                plist.setAdapter(adapter);
            }
        }
    }
    /**
     * 刷新数据
     */
public void refresh(){
    plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //下拉刷新
            String label = DateUtils.formatDateTime(RecommendActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // The release label shows the current date and time in abbreviated form.
            refreshView.getLoadingLayoutProxy().setReleaseLabel(
                    label);
            refresh_content();
        }

        // Pulling up does the same as pulling down: it reloads the whole list rather than fetching
        // another page.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            String label = DateUtils.formatDateTime(RecommendActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setReleaseLabel(
                    label);
        refresh_content();
        }
    });

}
    /**
     * Reload for a pull. Only the list is replaced and the header views stay unchanged.
     * onRefreshComplete is called on success, on a result error and on a network failure, so the
     * pull indicator stops in each case.
     */
    public void refresh_content(){
        Api api=new Api(this,new OnNetRequest(true){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                myRecommendBean= JSONUtils.fromJson(response,MyRecommendBean.class);
                if (myRecommendBean!=null){
                    if (myRecommendBean.recomments!=null&&myRecommendBean.recomments.size()>0){
                    if (recommentsList!=null){
                        recommentsList.clear();
                    }
                        recommentsList=myRecommendBean.recomments;
                        adapter=new RecommendPepoleAdapter(RecommendActivity.this,recommentsList);
                        adapter.notifyDataSetChanged();
                        // Here the adapter is set on the inner ListView, not on plist as in
                        // setValues.
                        listView.setAdapter(adapter);
                        plist.onRefreshComplete();
                    }
                }
                plist.onRefreshComplete();
            }

            @Override
            public void onResultError(String errorMsg) {
                super.onResultError(errorMsg);
                plist.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                plist.onRefreshComplete();
            }
        });
        api.myRecommend();
    }
}

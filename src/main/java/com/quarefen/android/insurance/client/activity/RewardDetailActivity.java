/*
 * Lists the user's reward entries in a pull-to-refresh list and shows a placeholder layout when
 * there are none. getData is the single loader: it runs on open and again on every pull, parses
 * the response as a JSON array of RewardDetailBean, and swaps in a new adapter when the array is
 * non-empty. Success, result error and network failure all call onRefreshComplete so the pull
 * indicator stops, and each of them also sets the placeholder's visibility.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.RewardDetailAdaper;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.RewardDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RewardDetailActivity extends SherlockActivityBase {
    @ViewInject(R.id.reward_detail_list)
    PullToRefreshListView plist;
    RewardDetailAdaper adapter;
    ListView listView;
    /**
     * Holds the latest parsed array; it is reassigned on each success rather than refilled.
     */
    List<RewardDetailBean> list;
    //无订单页面
    @ViewInject(R.id.order_page_ll)
    LinearLayout llPageNone;
    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;
    @ViewInject(R.id.none_page_image)
    ImageView imPageNone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        ViewUtils.inject(this);
        // The shared empty-page layout gets this screen's image and message before it is attached
        // as the empty view.
        imPageNone.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.money_null));
        tvNonePage.setText("您还没有奖金入账哦！");
        listView=plist.getRefreshableView();
        // With llPageNone as the empty view, the list wrapper shows the placeholder while the list
        // has no rows.
        plist.setEmptyView(llPageNone);
        getData();
        refresh();
    }

    /**
     * 获取奖金明细数据
     */
    public void getData(){
        Api api=new Api(this,new OnNetRequest(true){
            @Override
            public void onResultError(String message) {
                super.onResultError(message);
                llPageNone.setVisibility(View.VISIBLE);
                plist.onRefreshComplete();
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                llPageNone.setVisibility(View.VISIBLE);
                plist.onRefreshComplete();
            }
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                plist.onRefreshComplete();
                LogUtils.i("奖金明细"+response);
                // Emptying the old list and notifying its adapter first means rows already on
                // screen disappear even when the new response has no entries.
                if (list!=null){
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Gson needs the TypeToken to keep the element type; with a plain List class it
                // would build generic maps instead of RewardDetailBean objects.
                list= new Gson().fromJson(response, new TypeToken<List<RewardDetailBean>>(){}.getType());
                // Example: a response of [] gives an empty list, so the placeholder is shown. A
                // response with two entries gives a new adapter, and the placeholder is hidden.
                if (list != null && list.size()>0) {
                  adapter=new RewardDetailAdaper(RewardDetailActivity.this,list);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    llPageNone.setVisibility(View.GONE);}
                else {
                    llPageNone.setVisibility(View.VISIBLE);
                }
            }
        });
        api.rewardDetail();
    }
    public void refresh(){
        plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                String label = DateUtils.formatDateTime(RewardDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(
                        label);
                getData();
            }

            // Pulling up repeats the full reload, as pulling down does, with no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(RewardDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(
                        label);
                getData();
            }
        });

    }
}

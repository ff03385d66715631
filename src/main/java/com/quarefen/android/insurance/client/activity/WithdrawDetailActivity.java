/*
 * Shows the user's withdrawal records in a pull-to-refresh list. onCreate injects the views, sets
 * up the empty-state layout, loads once and registers the refresh listener; every pull, down or
 * up, reruns the same request through getData. Errors, failures and empty responses show the empty
 * layout, and every outcome ends the refresh animation. A response with records builds a new
 * adapter on the inner ListView.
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

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.WithdrawAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.IncomeAndWithdrawDetailBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 提现记录界面
 */
public class WithdrawDetailActivity extends SherlockFragmentActivityBase {
    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;
    @ViewInject(R.id.none_page_image)
    ImageView imPageNone;
    @ViewInject(R.id.order_page_ll)
    LinearLayout llPageNone;
    /**
     * Inner list of plist, assigned in onCreate; the adapter is set on it rather than on plist.
     */
    ListView listView;
    @ViewInject(R.id.withdraw_detail_list)
    PullToRefreshListView plist;

    //适配器
    WithdrawAdapter adapter;
    /**
     * Records from the latest successful response; null until the first one arrives.
     */
    List<IncomeAndWithdrawDetailBean.Out> out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);

        ViewUtils.inject(this);

        // Needs the injection above, since plist is null until then.
        listView = plist.getRefreshableView();
        imPageNone.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.money_null));
        tvNonePage.setText("您还没有提现记录哦！");
        // The pull-to-refresh list shows this layout when it has no rows, and getData also toggles
        // its visibility directly.
        plist.setEmptyView(llPageNone);
        getData();
        // Only registers the pull listener; no further request runs until the user pulls.
        refresh();
    }

    /**
     * 获取服务器的提现数据
     */
    public void getData() {
        Api api = new Api(this, new OnNetRequest(true) {

            @Override
            public void onResultError(String message) {
                super.onResultError(message);
                // Both failure paths show the empty layout but leave any adapter already set in
                // place.
                llPageNone.setVisibility(View.VISIBLE);
                // onRefreshComplete is called on every outcome; otherwise the pull header would
                // stay in its loading state.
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
                // Empties the list from the previous response before parsing; out is null on the
                // first load.
                if (out != null) {
                    out.clear();
                }
                IncomeAndWithdrawDetailBean incomeDetailBean = JSONUtils.fromJson(response, IncomeAndWithdrawDetailBean.class);
                // A missing body, a missing list and zero records all lead to the empty layout.
                if (incomeDetailBean != null && incomeDetailBean.out != null && incomeDetailBean.out.size() > 0) {
                    llPageNone.setVisibility(View.GONE);
                    out = incomeDetailBean.out;

                    // A new adapter is made on each successful load instead of the old one being
                    // updated.
                    adapter = new WithdrawAdapter(WithdrawDetailActivity.this, out);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                } else {
                    llPageNone.setVisibility(View.VISIBLE);
                }
            }

        });
        api.incomeDetail();
    }
    public void refresh() {
        // OnRefreshListener2 gives pull-down and pull-up separate callbacks, but both do the same
        // here: stamp the current date and time as the release label and reload the whole list, so
        // pulling up fetches no further page.
        plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                String label = DateUtils.formatDateTime(
                        WithdrawDetailActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the release label
                refreshView.getLoadingLayoutProxy()
                        .setReleaseLabel(label);
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                String label = DateUtils.formatDateTime(
                        WithdrawDetailActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the release label
                refreshView.getLoadingLayoutProxy()
                        .setReleaseLabel(label);
                getData();
            }
        });
    }
}

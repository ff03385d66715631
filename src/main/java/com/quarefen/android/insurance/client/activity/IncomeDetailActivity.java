/*
 * Lists income entries from Api.incomeDetail in a pull-to-refresh list, with llPageNone as the
 * placeholder shown when there is nothing to list. getData runs once from onCreate and again on
 * every pull in either direction. Each successful reply ends the refresh animation, empties the
 * previous entries, then builds a new IncomeDetailAdapter around the new list, or shows the
 * placeholder when the reply holds no entries. Error and failure callbacks also end the refresh
 * and show the placeholder. refresh only installs the pull listener, and both pull directions
 * reload the full data set, with no paging.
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
import com.quarefen.android.insurance.client.adapter.IncomeDetailAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.IncomeAndWithdrawDetailBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

// 收益入账
public class IncomeDetailActivity extends SherlockFragmentActivityBase {
	@ViewInject(R.id.income_detail_list)
	PullToRefreshListView plist;
	@ViewInject(R.id.order_page_ll)
	LinearLayout llPageNone;
	@ViewInject(R.id.none_page_image)
	ImageView ivPageNone;
	@ViewInject(R.id.none_page_alert)
	TextView tvNonePage;

	ListView listView;
	IncomeDetailAdapter adapter;// 订单收益
	/**
	 * The list the current adapter displays. It is replaced on each non-empty reply; in and
	 * adapter are always assigned together.
	 */
	List<IncomeAndWithdrawDetailBean.In> in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incomedetail);
		ViewUtils.inject(this);

		// The adapter is set on the inner ListView that PullToRefreshListView wraps.
		listView = plist.getRefreshableView();
		ivPageNone.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.money_null));
		tvNonePage.setText("您还没有收益入账哦！");

		// The pull list shows llPageNone itself when its adapter has no rows.
		plist.setEmptyView(llPageNone);
		getData();
		refresh();
	}

	public void getData() {

		Api api = new Api(this, new OnNetRequest(true) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Each callback must end the refresh, or the pull indicator would keep spinning
				// after the reply.
				plist.onRefreshComplete();

				// Old entries are cleared in place, and the list told, before the new response is
				// applied.
				if (in != null) {
					// Clearing first means an empty reply leaves no stale rows behind the
					// placeholder. adapter is non-null here because it was created in the same
					// branch that set in.
					in.clear();
					adapter.notifyDataSetChanged();
				}

				IncomeAndWithdrawDetailBean incomeDetailBean = JSONUtils
						.fromJson(response,
								IncomeAndWithdrawDetailBean.class);
				// A null bean, a missing list and an empty list all take the placeholder branch.
				if ((incomeDetailBean != null) && (incomeDetailBean.in != null)
						&& (incomeDetailBean.in.size() > 0)) {
					llPageNone.setVisibility(View.GONE);
					in = incomeDetailBean.in;

					// A new adapter is built for each reply rather than swapping data into the old
					// one.
					adapter = new IncomeDetailAdapter(IncomeDetailActivity.this,
							in);
					adapter.notifyDataSetChanged();// 更新显示
					listView.setAdapter(adapter);

				} else {
					llPageNone.setVisibility(View.VISIBLE);
				}
			}

			public void onResultError(String message) {
				super.onResultError(message);
				plist.onRefreshComplete();
				// Unlike success, both error paths leave the previous rows in the list while
				// showing the placeholder.
				llPageNone.setVisibility(View.VISIBLE);
			};

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				plist.onRefreshComplete();
				llPageNone.setVisibility(View.VISIBLE);
			};

		});

		api.incomeDetail();
	}

	// 下拉刷新
	public void refresh() {

		plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The current date and time, abbreviated, become the pull header's release label,
				// so it shows when the list was last refreshed.
				String label = DateUtils.formatDateTime(
						IncomeDetailActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setReleaseLabel(label);// 刷新的时间

				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						IncomeDetailActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setReleaseLabel(label);// 刷新的时间

				// Pulling up reloads the same full list as pulling down; there is no next-page
				// request.
				getData();
			}
		});
	}
}

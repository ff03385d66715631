/*
 * Shows a pull-to-refresh list of order records fetched with hasbeInsurance("9"), with an
 * empty-state panel when there are none. onCreateView injects views, sets the empty-state image
 * and text, then calls getData to send the request and refresh to attach listeners. A successful
 * response is parsed with Gson into orderList and shown through a new HasBeenCoverdAdapter. The
 * count is stored in number and pushed to NDCustomerFragment.instance as page title 2. Pulling
 * down reloads, and tapping a row opens OrderDetailsActivity with that order's id.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.OrderDetailsActivity;
import com.quarefen.android.insurance.client.adapter.HasBeenCoverdAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.bean.OrderBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已投保Fragment
 */
public class HasBeenCoveredFragment extends FragmentBase {
	HasBeenCoverdAdapter adapter;
	ListView listView;
	/**
	 * Count from the last non-empty load, read through getNumber. An empty response leaves it at
	 * its previous value, not zero.
	 */
	int number = 0;
	@ViewInject(R.id.none_page_alert)
	TextView tvNonePage;

	@ViewInject(R.id.order_page_ll)
	LinearLayout llPageNone;

	@ViewInject(R.id.none_page_image)
	ImageView imPageNone;

	@ViewInject(R.id.has_been_coverd_list)
	PullToRefreshListView plist;

	/**
	 * Replaced by each successful parse. The row-click handler reads it, so it is null before the
	 * first success.
	 */
	List<OrderBean> orderList;

	public int getNumber() {
		return number;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_has_been_covered, null);
		ViewUtils.inject(this, view);
		// Adapters and the click listener go on this inner ListView, not on the pull-to-refresh
		// wrapper.
		listView = plist.getRefreshableView();
		// 没有已投保
		imPageNone.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.insurance_null));
		tvNonePage.setText("您还没有已投保客户哦！");
		plist.setEmptyView(llPageNone);
		getData();
		// Needs listView from above, since it attaches the click listener to it.
		refresh();
		return view;
	}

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

	public void getData() {
		new Api(getActivity(), new OnNetRequest(true) {
			@Override
			public void onStart() {
				super.onStart();
				// The empty panel stays hidden while loading. Only the empty, error and failure
				// paths show it again.
				llPageNone.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// All three outcomes (success, result error and failure) end the pull spinner.
				plist.onRefreshComplete();
				if (orderList != null) {
					// Clears the list the current adapter holds before the field is replaced by
					// the new parse.
					orderList.clear();
				}
				Gson gson = new Gson();
				// Gson returns null for an empty body. That case and an empty array both take the
				// else branch.
				orderList = gson.fromJson(response,new TypeToken<List<OrderBean>>() {
				}.getType());
				if (orderList != null && orderList.size() > 0) {
					llPageNone.setVisibility(View.GONE);
					// With five orders number becomes 5 and the title 已投保(5). Index 2 selects
					// which page title is updated.
					number = orderList.size();
					adapter = new HasBeenCoverdAdapter(getActivity(),orderList);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					NDCustomerFragment.instance.updatePageTitle(2,"已投保(" + number+ ")");
				} else {
					// An empty adapter clears rows left from an earlier load.
					adapter = new HasBeenCoverdAdapter(getActivity(),new ArrayList<OrderBean>());
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					NDCustomerFragment.instance.updatePageTitle(2, "已投保(0)");
					llPageNone.setVisibility(View.VISIBLE);
				}
			}

			// 获取数据失败调用
			@Override
			public void onResultError(String message) {
				super.onResultError(message);
				plist.onRefreshComplete();
				llPageNone.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				plist.onRefreshComplete();
				llPageNone.setVisibility(View.VISIBLE);
			}
		}).hasbeInsurance("9");
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position is shifted down by one for the header row the pull-to-refresh list
				// adds. order_id is turned into a String by concatenation, so an id of 42 is
				// passed as "42".
				bundle.putString("order_id",orderList.get(position - 1).order_id+"");
				startActivity(OrderDetailsActivity.class, bundle);

			}
		});

		plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The release label shows the current date and time, abbreviated.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pull-up has nothing to load, so it only ends the spinner.
				plist.onRefreshComplete();

			}
		});

	}
}

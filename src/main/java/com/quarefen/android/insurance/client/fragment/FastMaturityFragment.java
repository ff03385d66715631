/*
 * Shows a pull-to-refresh list of customer records fetched with nearlyInsurance("1"), with an
 * empty-state panel when there are none. onCreateView injects the annotated views and sets the
 * empty-state image and text. It then calls getData to send the request and refresh to attach the
 * row-click and pull listeners. Each successful response is parsed with Gson into insuranceList, a
 * new FastMaturityAdapter is built over it, and the count is pushed to NDCustomerFragment.instance
 * as page title 1. Pulling down repeats getData, and tapping a row opens CustomerDetailActivity
 * with that row's bean.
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
import com.quarefen.android.insurance.client.activity.CustomerDetailActivity;
import com.quarefen.android.insurance.client.adapter.FastMaturityAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 快到期客户Fragment
 */
public class FastMaturityFragment extends FragmentBase {
	FastMaturityAdapter adapter;
	ListView listView;

	@ViewInject(R.id.order_page_ll)
	LinearLayout llPageNone;

	@ViewInject(R.id.none_page_alert)
	TextView tvNonePage;

	@ViewInject(R.id.none_page_image)
	ImageView imPageNone;

	@ViewInject(R.id.tobe_insurance)
	PullToRefreshListView plList;

	/**
	 * Holds the list from the latest successful load and is replaced on each one. The row-click
	 * handler reads it, so it stays null until the first success.
	 */
	List<CustomerDetailBean> insuranceList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fast_maturity, null);
		ViewUtils.inject(this, view);
		// The inner ListView is kept so that adapters and the click listener are set on it
		// directly rather than on the pull-to-refresh wrapper.
		listView = plList.getRefreshableView();
		// 没有快到期客户时
		imPageNone.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.insurance_null));
		tvNonePage.setText("您还没有快过期客户哦！");
		plList.setEmptyView(llPageNone);

		getData();
		// Must run after listView is looked up above, since it attaches listeners to it.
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
			// 开始请求数据
			@Override
			public void onStart() {
				super.onStart();
				// The empty panel is hidden while the request runs. Only the empty, error and
				// failure paths below show it again.
				llPageNone.setVisibility(View.GONE);
			}

			// 请求数据成功调用
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Every outcome (success, result error and failure) ends the pull spinner, so a
				// pull-down is always closed off.
				plList.onRefreshComplete();
				if(insuranceList!=null){
					// Empties the list the old adapter still holds before the field is pointed at
					// the newly parsed list.
					insuranceList.clear();
				}
				Gson gson = new Gson();
				// A null result, which Gson gives for an empty body, and an empty JSON array both
				// fall to the else branch.
				insuranceList = gson.fromJson(response, new TypeToken<List<CustomerDetailBean>>() {
				}.getType());
				if (insuranceList != null && insuranceList.size() > 0) {
					llPageNone.setVisibility(View.GONE);
					adapter = new FastMaturityAdapter(getActivity(),insuranceList);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					// With three records the title becomes 快到期(3). Index 1 picks which page title
					// NDCustomerFragment updates.
					NDCustomerFragment.instance.updatePageTitle(1,"快到期("+ insuranceList.size()+")");
				} else {
					// An empty adapter replaces the old one so rows from an earlier load do not
					// stay on screen.
					adapter = new FastMaturityAdapter(getActivity(),new ArrayList<CustomerDetailBean>());
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
					NDCustomerFragment.instance.updatePageTitle(1,"快到期(0)");
					llPageNone.setVisibility(View.VISIBLE);
				}
			}
			
			// 获取数据失败调用
			@Override
			public void onResultError(String message) {
				super.onResultError(message);
				plList.onRefreshComplete();
				llPageNone.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				plList.onRefreshComplete();
				llPageNone.setVisibility(View.VISIBLE);
			}
		}).nearlyInsurance("1");
	}

	public void refresh() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Positions count the header row that PullToRefreshListView adds to its ListView,
				// so row position 1 maps to element 0 of insuranceList.
				bundle.putSerializable("insuranceBean", insuranceList.get(position-1));
				startActivity(CustomerDetailActivity.class, bundle);

			}
		});

		// 刷新
		plList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The release label becomes the current date and time in abbreviated form, taken
				// at the moment of this pull.
				String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling up loads nothing more; completing at once just hides the spinner.
				plList.onRefreshComplete();
			}
		});
	}
}

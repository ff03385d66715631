/*
 * Lists customers waiting to be insured in a pull-to-refresh list and opens a customer's details
 * when a row is tapped. onCreateView injects the views, sets up the empty page, stores itself in
 * the static instance and then calls getData and refresh. Each successful load replaces
 * insuranceList and the adapter, and it writes the customer count into tab 0's title through
 * NDCustomerFragment.instance. instance holds this fragment from view creation until onDestroy
 * clears it.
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
import com.quarefen.android.insurance.client.adapter.ToBeInsuranceAdapter;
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

public class ToBeInsuredFragment extends FragmentBase {

    @ViewInject(R.id.tobe_insurance)
    PullToRefreshListView plist;
    @ViewInject(R.id.order_page_ll)
    LinearLayout llNonePage;

    @ViewInject(R.id.none_page_image)
    ImageView imNonePage;
    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;

    ListView listView;
    /**
     * Null until the first successful load, then replaced on each one; the row click listener
     * indexes into it.
     */
    List<CustomerDetailBean> insuranceList;
    ToBeInsuranceAdapter adapter;
    /**
     * Points at the fragment whose view was created most recently, and is reset to null in
     * onDestroy.
     */
    public static ToBeInsuredFragment instance = null;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_to_be_insured,null);
        ViewUtils.inject(this, view);
        listView = plist.getRefreshableView();
        imNonePage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.insurance_null));
        tvNonePage.setText("您还没有待投保客户哦！");
        plist.setEmptyView(llNonePage);
        instance = this;
        getData();
        refresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void getData()
    {
        Api api = new Api(getActivity(), new OnNetRequest() {
            @Override
            public void onStart() {
                super.onStart();
                llNonePage.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (insuranceList != null) {
                    insuranceList.clear();
                }
                // Stops the pull spinner before the list is rebuilt.
                plist.onRefreshComplete();
                // Gson builds List<CustomerDetailBean> from the reply through the TypeToken's
                // generic type.
                insuranceList = new Gson().fromJson(json, new TypeToken<List<CustomerDetailBean>>() {
                }.getType());
                if (insuranceList.size() > 0) {
                    adapter = new ToBeInsuranceAdapter(mContext, insuranceList);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    // The count goes into the parent's tab 0 title, e.g. three customers give
                    // 全部(3).
                    NDCustomerFragment.instance.updatePageTitle(0, "全部(" + insuranceList.size() + ")");
                    llNonePage.setVisibility(View.GONE);
                } else {
                    // The empty case swaps in an empty adapter so stale rows vanish, and it also
                    // resets the tab title to zero.
                    adapter = new ToBeInsuranceAdapter(mContext, new ArrayList<CustomerDetailBean>());
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    NDCustomerFragment.instance.updatePageTitle(0, "全部(0)");
                    llNonePage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResultError(String errorMessage) {
                super.onResultError(errorMessage);
                plist.onRefreshComplete();
                // On an error the empty page is shown whatever rows are still listed.
                llNonePage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                plist.onRefreshComplete();
                llNonePage.setVisibility(View.VISIBLE);
            }
        });
        api.tobeInsurance();
    }

    /**
     * Despite its name, this sets both the row click listener and the pull listener, and it needs
     * listView from onCreateView.
     */
    public void refresh() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position minus one maps the tapped row to insuranceList, e.g. position 1 gives
                // the first customer, which is passed whole as a Serializable.
                bundle.putSerializable("insuranceBean", insuranceList.get(position - 1));
                startActivity(CustomerDetailActivity.class, bundle);
            }
        });

        plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The release label shows the current date and time in the device's locale while
                // the reload runs.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only one page is ever loaded, so pulling up just stops the indicator at once.
                plist.onRefreshComplete();
            }
        });
    }
}

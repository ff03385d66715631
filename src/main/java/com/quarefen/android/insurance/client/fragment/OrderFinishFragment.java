/*
 * Shows the completed orders in a pull-to-refresh list and opens an order's details when a row is
 * tapped. onCreateView injects the views, sets up the empty page and then calls getData, refresh
 * and listClick. getData sends one request, and its callback replaces orderList and builds a new
 * OrderAdapter; the click listener later reads orderList by position. Pulling down runs getData
 * again, while pulling up only ends the refresh animation. The empty page is hidden when a request
 * starts and shown when a load returns no orders.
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
import com.quarefen.android.insurance.client.adapter.OrderAdapter;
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

public class OrderFinishFragment extends FragmentBase {

    @ViewInject(R.id.order_finish_list)
    PullToRefreshListView plist;

    @ViewInject(R.id.order_page_ll)
    LinearLayout llOrderPage;
    @ViewInject(R.id.none_page_image)
    ImageView imNonePage;
    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;

    ListView listView;
    OrderAdapter adapter;
    /**
     * Null until the first successful load, then replaced on each one; the row click listener
     * indexes into it.
     */
    public List<OrderBean> orderList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_finish, container, false);
        ViewUtils.inject(this, view);
        // The inner ListView carries the adapter and the click listener, while the pull wrapper
        // handles the gestures.
        listView = plist.getRefreshableView();
        imNonePage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.order_null));
        tvNonePage.setText("您还没有已完成订单哦");
        // With this empty view set, the wrapper can show the placeholder when the adapter has no
        // rows, alongside the explicit visibility calls in getData.
        plist.setEmptyView(llOrderPage);
        // listView is already assigned above, so the callback can set the adapter on it when the
        // reply arrives.
        getData();
        refresh(plist);
        listClick();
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

    /**
     * Each call builds a fresh Api with its own callback, so overlapping pulls can all complete
     * and whichever success arrives last sets the list.
     */
    public void getData()
    {
        Api api = new Api(getActivity(), new OnNetRequest(true) {
            @Override
            public void onStart() {
                super.onStart();
                llOrderPage.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Ends the pull spinner before parsing, so it stops even when the reply holds no
                // orders.
                plist.onRefreshComplete();
                if (orderList != null) {
                    orderList.clear();
                }
                // Gson needs the TypeToken's generic type to build List<OrderBean>, and an empty
                // reply yields null, which goes to the else branch.
                orderList = new Gson().fromJson(json,
                        new TypeToken<List<OrderBean>>() {
                        }.getType());
                if (orderList != null && orderList.size() > 0) {
                    llOrderPage.setVisibility(View.GONE);
                    // A new adapter is built for each load rather than updated, so the rows match
                    // exactly the latest reply.
                    adapter = new OrderAdapter(getActivity(), orderList);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                } else {
                    // An empty adapter still replaces the old one, so rows from an earlier load do
                    // not linger on screen.
                    adapter = new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    llOrderPage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResultError(String errorMessage) {
                super.onResultError(errorMessage);
                plist.onRefreshComplete();
                // Rows from an earlier load stay; the empty page shows only without them.
                if (adapter == null || adapter.getCount() == 0)
                    llOrderPage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                plist.onRefreshComplete();
                // Rows from an earlier load stay; the empty page shows only without them.
                if (adapter == null || adapter.getCount() == 0)
                    llOrderPage.setVisibility(View.VISIBLE);
            }
        });
        // The argument is passed through as given, and the result comes back later through the
        // callback above.
        api.hasbeInsurance("9");
    }

    public void listClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position minus one maps the tapped row to orderList, e.g. position 1 reads the
                // first order, and the id is sent as a string.
                bundle.putString("order_id", orderList.get(position-1).order_id+"");
                startActivity(OrderDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * The parameter shadows the listView field inside this method, and onCreateView passes plist.
     */
    public void refresh(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

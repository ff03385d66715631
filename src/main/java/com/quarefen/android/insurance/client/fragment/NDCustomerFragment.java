/*
 * Hosts three customer-list pages in a ViewPager, with a tab indicator whose titles carry a count.
 * onCreateView builds the page fragments, the titles map and the adapter. It also puts this
 * instance, the pager and the adapter in static fields so other code can reach them.
 * updatePageTitle then swaps one title and makes the adapter and indicator redraw.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.control.MyPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NDCustomerFragment extends FragmentBase {

    View fragView;
    /**
     * Set in onCreateView and never cleared, so it points at the fragment whose view was created
     * most recently.
     */
    public static NDCustomerFragment instance;
    MyPageIndicator indicator;
    static ViewPager pager;
    static CustomerAdapter adapter;
    List<FragmentBase> fragmentBaseList = new ArrayList<>();
    /**
     * The adapter receives this exact map object through setTitles, so a put here is what
     * getPageTitle reads.
     */
    Map<Integer, String> titles = new HashMap<>();
    ToBeInsuredFragment toBeInsuredFragment;
    FastMaturityFragment fastMaturityFragment;
    HasBeenCoveredFragment hasBeenCoveredFragment;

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
     * position is the page position, 0 to 2. Call this only after onCreateView, because adapter and
     * indicator are set there.
     */
    public void updatePageTitle(Integer position, String title) {
        titles.remove(position);
        titles.put(position, title);
        // The adapter already holds the changed map. Notifying it and then updating the indicator
        // is all it takes to redraw the tab text.
        adapter.notifyDataSetChanged();
        indicator.updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_ndcustomer, container, false);
        indicator = (MyPageIndicator) fragView.findViewById(R.id.indicator);
        instance = this;

        toBeInsuredFragment = new ToBeInsuredFragment();
        fastMaturityFragment = new FastMaturityFragment();
        hasBeenCoveredFragment = new HasBeenCoveredFragment();
        // The order of these adds fixes pages 0, 1 and 2. It must match the title keys below. A
        // view created again starts from an empty list.
        fragmentBaseList.clear();
        fragmentBaseList.add(toBeInsuredFragment);
        fragmentBaseList.add(fastMaturityFragment);
        fragmentBaseList.add(hasBeenCoveredFragment);
        pager = (ViewPager) fragView.findViewById(R.id.pager);
        adapter = new CustomerAdapter(getChildFragmentManager());
        // Every title starts with a zero count. Keys 0 to 2 match the list order, and getPageTitle
        // returns null for any other position.
        titles.put(0, "全部(0)");
        titles.put(1, "快到期(0)");
        titles.put(2, "已投保(0)");
        adapter.setTitles(titles);

        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all three page fragments alive whichever page is
        // shown.
        pager.setOffscreenPageLimit(2);
        indicator.setViewPager(pager);

        return fragView;
    }

    class CustomerAdapter extends FragmentPagerAdapter {
        private Map<Integer, String> titles = new HashMap<>();

        public CustomerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // getItem and getCount both read fragmentBaseList, so they always agree on the pages.
            return fragmentBaseList.get(position);
        }

        public void setTitles(Map<Integer, String> titles) {
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragmentBaseList.size();
        }
    }

}

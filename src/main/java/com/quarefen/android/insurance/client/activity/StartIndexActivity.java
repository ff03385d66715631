/*
 * Shows guide pages in a swipeable pager with a dot indicator, one fragment per asset image, and
 * leaves the guide when the user swipes past the last page. The last page uses a different
 * fragment type that receives the launching intent's action. Leaving the guide either just closes
 * the screen, when it was started with an "isClose" extra, or routes to the logged-in container or
 * to InsuranceActivity, based on the stored user id and phone number.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.fragment.IndexBeforeLastPageFragment;
import com.quarefen.android.insurance.client.fragment.IndexLastPageFragment;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class StartIndexActivity extends SherlockFragmentActivityBase{
	
	private ViewPager mViewPager;
    CirclePageIndicator mIndicator; 
    /**
     * Records whether the last drag was followed by a settle; false means the drag ended without
     * the pager moving.
     */
    boolean misScrolled;
    
    /**
     * Passed on only to the last page's fragment.
     */
    private String action = "";
    
    /**
     * Its length sets both the number of fragments built and the adapter's page count.
     */
    private String[] imgAssetsPath = {"assets/index/index_1.jpg","assets/index/index_2.jpg","assets/index/index_3.jpg"};
    ArrayList<FragmentBase> allFragments;
    /**
     * Set when the launching intent carries any "isClose" string extra, even an empty one.
     */
    private boolean isClose = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        
        Intent mIntent = getIntent();
        action = mIntent.getAction();
       
         if(mIntent.getStringExtra("isClose") != null){
           isClose = true;
         }
       

         allFragments = new ArrayList<FragmentBase>();
         allFragments.clear();
         for (int i = 0; i < imgAssetsPath.length; i++) {
           // Only the last index gets IndexLastPageFragment, so with three images pages 0 and 1
           // are before-last pages and page 2 is the last.
           if (i == imgAssetsPath.length - 1) {
             allFragments.add(IndexLastPageFragment.newInstance(imgAssetsPath[i], action));
           } else {
             allFragments.add(IndexBeforeLastPageFragment.newInstance(imgAssetsPath[i]));
           }
         }
         
         mViewPager = (ViewPager) findViewById(R.id.vp);
         mViewPager.setAdapter(mAdapter);
         mViewPager.setCurrentItem(0);
         
         mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
         mIndicator.setViewPager(mViewPager);
         // Registered on the indicator, which was bound to the pager just above, so it receives
         // the pager's scroll states.
         mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

           @Override
           public void onPageScrollStateChanged(int state) {
             // A drag on the last page that cannot move goes from DRAGGING straight to IDLE and
             // leaves misScrolled false; a real page change passes through SETTLING, which sets it
             // true first.
             switch(state){
             case ViewPager.SCROLL_STATE_IDLE:
               // idle on the last page without having scrolled: leave the guide
               if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1 && !misScrolled){
                 enterApp();
               }
               // Set after every idle so a later idle without a new drag does not call enterApp
               // again.
               misScrolled = true;
               break;
             case ViewPager.SCROLL_STATE_DRAGGING:
               misScrolled = false;
               break;
             case ViewPager.SCROLL_STATE_SETTLING:
               misScrolled = true;
               break;
             }
           }
           @Override
           public void onPageScrolled(int arg0, float arg1, int arg2) {
             System.out.println("vp : onPageScrolled");
           }
           @Override
           public void onPageSelected(int index) {
           }
         });
    }
    
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

       @Override
       public Fragment getItem(int position) {
           Fragment fragment = null;
           try {
             // An out-of-range position falls back to the first page instead of failing.
             fragment = allFragments.get(position);
           } catch (Exception e) {
             e.printStackTrace();
             fragment = allFragments.get(0);
           }
  
           return fragment;
       }
  
       @Override
       public int getCount() {
         // Equals the size of allFragments because both come from imgAssetsPath.
         return imgAssetsPath.length;
       }
       
       @Override
       public int getItemPosition(Object object) {
         return super.getItemPosition(object);
       }
  
    };

	@Override
	public void onResume() {
	    super.onResume();
	    
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    
	    StatService.onPause(this);
	}
	
	/**
	 * With isClose the screen only finishes; otherwise it routes by login state and then finishes.
	 */
	public void enterApp(){
	  LogUtils.i("触发判断");
		if(isClose){
			finish();
		}else{
			if(checkIsLogin()){
			  LogUtils.i("触发判断  true");
				startActivity(NDActivityContainer.class);
			}else{
			  LogUtils.i("触发判断 false");
				// The login screen is started 100 ms later by a posted task, while finish below
				// runs at once.
				delayGotoLoginActivity();
			}
			finish();
		}
	}

	/**
	 * Logged in means both the stored user id and the mobile number are non-empty; null counts as
	 * empty.
	 */
	public boolean checkIsLogin() {
		String uid = mainApp.getUID();
		String mobile = mainApp.getMobile();
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mobile)) {
			return false;
		} else {
			return true;
		}
	}
	
	public void delayGotoMainActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(NDActivityContainer.class);
                finish();
            }
        }, 100);
    }
	
	public void delayGotoLoginActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(InsuranceActivity.class);
            }
        }, 100);
    }

}

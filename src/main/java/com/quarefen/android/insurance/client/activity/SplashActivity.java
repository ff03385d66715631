/*
 * Splash screen that starts downloading the first advertising image to a fixed file and, after one
 * second, decides where to go. When getIndexIsShownCode4 is false it opens StartIndexActivity.
 * Otherwise it opens HomeActivity with the saved image path if that file exists, or the logged-in
 * container or InsuranceActivity if it does not. Resume and pause are reported to Baidu
 * statistics.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.AdAndPartnerBean;
import com.quarefen.android.insurance.client.utils.BitmapUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class SplashActivity extends SherlockFragmentActivityBase {
	/**
	 * Fixed location under the app's activity path; whether it exists when the timer fires picks
	 * the next screen, so an image saved on an earlier run also counts.
	 */
	private File file = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Started before routing so the download can run during the delay.
		getActivityPic();


		if(checkIsNeedGotoStartIndexActivity()){
			LogUtils.i("已显示");
			delayGotoMainActivity();
		
		}else{
			LogUtils.i("未显示");
		}
		
	}

  private void getActivityPic() {
    file = new File(mainApp.getActivityPath() + "index_ad.jpg");
    new Api(this, new OnNetRequest() {
      @Override
      public void onSuccess(String response) {
        super.onSuccess(response);
        AdAndPartnerBean bean = JSONUtils.fromJson(response, AdAndPartnerBean.class);
        // Only the first ad's picture is saved; a missing or empty ad list saves nothing.
        if (bean != null && bean.ad != null && !bean.ad.isEmpty()) {
          savePicToLocal(bean.ad.get(0).pic);
        }
      }
    }).getIndexAD();
  }
	
	private void savePicToLocal(String url) {
	    new BitmapUtil.GetHttpBitmapTask(new BitmapUtil.OnGetImageComplete() {
				
				@Override
				public void onComplete(Bitmap bitmap) {
					BitmapUtil.saveBitmapToFile(bitmap, file, 100);
				}
			}).execute(url);
	  }
	
	/**
	 * Returns true only when getIndexIsShownCode4 is true; otherwise it schedules
	 * StartIndexActivity after one second, finishes the splash, and returns false so no second
	 * route is scheduled.
	 */
	public boolean checkIsNeedGotoStartIndexActivity() {
	  boolean flag = false;
		if(mainApp.getIndexIsShownCode4()){
			flag = true;
		}else{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(StartIndexActivity.class);
					finish();
				}
			}, 1000);
		}
		return flag;
	}
	
	public void delayGotoMainActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {  
              // HomeActivity receives the image path as the "bm" extra, not the bitmap itself.
              if (file == null || !file.exists()) {
                if (mainApp.checkIsLogin()) startActivity(NDActivityContainer.class);
                else startActivity(InsuranceActivity.class);
              } else {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, HomeActivity.class);
                intent.putExtra("bm", file.getAbsolutePath());
                startActivity(intent);
              }
              finish();
            }
        }, 1000);
    }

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

}

/*
 * Splash page that shows an image decoded from the file path in the extra "bm", then moves to
 * NDActivityContainer. Tapping the image copies the extra "url" into url and leaves at once.
 * Otherwise, after 1000 ms, the delayed task leaves only if url is still "". Because a tap changes
 * url, tapping before the timer fires prevents a second launch.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;

public class HomeActivity extends SlidingMenuSimpleActivityExtend {

	ImageView iv;
	/**
	 * "" marks that no tap has happened yet. A tap without a "url" extra sets url to null, which
	 * also stops the timer from launching.
	 */
	String url = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		iv = (ImageView)findViewById(R.id.activity_imageView);
		
		String path = getIntent().getStringExtra("bm");
		// decodeFile returns null when the path cannot be decoded, leaving the image view empty.
		Bitmap bm = BitmapFactory.decodeFile(path);
		iv.setImageBitmap(bm);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    url = getIntent().getStringExtra("url");
				gotoMainActivity();
			}
		});
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if("".equals(url)){
					gotoMainActivity();
				}
			}
		}, 1000);

	}
	
	private void gotoMainActivity(){
		Intent intent  = new Intent(this, NDActivityContainer.class);
		// Only a non-null url is forwarded as "activity-url"; when no tap happened, the "" value
		// is what gets forwarded.
		if(url!=null){
			intent.putExtra("activity-url", url);
		}
		startActivity(intent);
		finish();
	}
}

/*
 * Builds the invite screen: it shows the user's name and a QR code of a WeChat authorization link,
 * and shares that same link to WeChat friends or timeline through Baidu Frontia. The link's state
 * parameter carries the app UID and user.extra, so onCreate only builds the link, QR bitmap and
 * share image when the "user" extra and its extra field are non-null. Each share or scan action
 * repeats that check and otherwise shows the same toast. getData fills the recommended-friend
 * count, and it runs again whenever the QR popup is dismissed. The bitmap built once in onCreate
 * is reused by the popup.
 */
package com.quarefen.android.insurance.client.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.MyRecommendBean;
import com.quarefen.android.insurance.client.bean.UserInforBean;
import com.quarefen.android.insurance.client.constant.Constant;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.MetaUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Hashtable;

public class InviteFriendActivity extends SherlockFragmentActivityBase {
	@ViewInject(R.id.scan_title_bar)
	TitleBarView titleBarView;
	@ViewInject(R.id.invite_erweima)
	ImageView ivErWeiMa;
	@ViewInject(R.id.scan_rootlayout)
	LinearLayout rootLayout;
	FrontiaSocialShare mSocialShare;
	/**
	 * Filled in onCreate and shared by both WeChat share actions, so they send identical content.
	 */
	FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	@ViewInject(R.id.invite_name)
	TextView tvName;
	@ViewInject(R.id.invite_friend_num)
	TextView tvFriendNum;
	
	MyRecommendBean myRecommendBean;

	/**
	 * Stays null when user info is missing or QR encoding fails; the popup then shows no image.
	 */
	Bitmap bitmap;
	private PopupWindow popW;
	private UserInforBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null when the extra is absent; later code guards every use.
		user = (UserInforBean)getIntent().getExtras().getSerializable("user");
		View view = getLayoutInflater().inflate(
				R.layout.activity_invite_friend, null);
		// The share editor opens over this view, so it is the one shown.
		setContentView(view);
		ViewUtils.inject(this);
		getData();
		titleRecommend();
		// An empty name leaves the layout's default text in place.
		if(user != null && user.name != null && !user.name.equals("")){
			tvName.setText(user.name);
		}
		
		// Frontia must be initialized before getSocialShare is called.
		Frontia.init(this, MetaUtils.getMetaValue(this, "api_key"));
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"YOUR_WEIXIN_CLIENT_ID");
		mSocialShare.setParentView(view);
		mImageContent.setTitle("买车险，上安行：省钱又赚钱");
		mImageContent.setContent("比传统渠道省去至少15%！赶快来试试！");

		// The link and the QR code encode the same string, whose state value is the UID and
		// user.extra joined by a comma.
		if(user != null && user.extra != null){
			mImageContent.setLinkUrl("https://open.weixin.qq.com/connect/oauth2/authorize?appid="
					+ getAPPID()
					+ "&redirect_uri="
					+ Constant.GET_ENVIRONMENT_ADDRESS()
					+ "/share&response_type=code&scope=snsapi_base&state="
					+ mainApp.getUID() + "," + user.extra
					+ "#wechat_redirect");

			bitmap = createQRImage("https://open.weixin.qq.com/connect/oauth2/authorize?appid="
					+ getAPPID()
					+ "&redirect_uri="
					+ Constant.GET_ENVIRONMENT_ADDRESS()
					+ "/share&response_type=code&scope=snsapi_base&state="
					+ mainApp.getUID() + "," + user.extra
					+ "#wechat_redirect");

			// A fixed image address is attached as the share content's image.
			Uri image_uri = Uri
					.parse("http://images.example/1.jpg");
			mImageContent.setImageUri(image_uri);

			ivErWeiMa.setImageBitmap(bitmap);
		}else{
			showShortToast("用户信息获取不争取，无法邀请好友");
		}
	}

	public void titleRecommend(){
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(RecommendActivity.class);
			}
		});
	}
	/**
	 * Only reports the outcome by toast; there is no retry or other state change.
	 */
	FrontiaSocialShareListener socialShareListener = new FrontiaSocialShareListener() {
		@Override
		public void onSuccess() {
			showShortToast("分享成功");
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			showShortToast("分享失败");
		}

		@Override
		public void onCancel() {
			showShortToast("分享取消");
		}
	};
	
	/**
	 * The count text changes only when the response holds at least one recommendation, so an empty
	 * or failed result leaves the previous value.
	 */
	public void getData(){
		Api api = new Api(this,new OnNetRequest(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				myRecommendBean = JSONUtils.fromJson(response,MyRecommendBean.class);
				if(myRecommendBean != null && myRecommendBean.recomments != null && myRecommendBean.recomments.size()>0){
					// Shows the number of entries, e.g. three recommendations display "3".
					tvFriendNum.setText(String.format("%d", myRecommendBean.recomments.size()));
				}
			}
		});
		api.myRecommend();
	}
	@OnClick(R.id.invite_today_reward)
	public void gotoMyRecommend(View view){
		startActivity(RecommendActivity.class);
	}
	@OnClick(R.id.weixin_layout)
	public void weixin(View view) {
		if(user != null && user.extra != null){
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), socialShareListener, true);
		}else{
			showShortToast("用户信息获取不争取，无法邀请好友");
		}
	}

	@OnClick(R.id.weixin_circle_layout)
	public void circleShare(View view) {
		if(user != null && user.extra != null){
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), socialShareListener, true);
		}else{
			showShortToast("用户信息获取不争取，无法邀请好友");
		}
	}

	@OnClick(R.id.invite_scan_layout)
	public void scan(View view) {
		if(user != null && user.extra != null){
			scanPopWindow();	
		}else{
			showShortToast("用户信息获取不争取，无法邀请好友");
		}
	}

	/**
	 * Returns null for an empty url or when encoding throws WriterException. The square side is
	 * 60% of the display width, e.g. 1080 px wide gives 648 x 648. Each module becomes opaque
	 * black or opaque white in a row-major pixel array.
	 */
	public Bitmap createQRImage(String url) {
		Bitmap bitmap = null;
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		try {
			int QR_WIDTH = (int) (width * 0.6);
			int QR_HEIGHT = QR_WIDTH;
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 lets non-ASCII characters in the url encode correctly.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Index y * QR_WIDTH + x stores row y contiguously, matching the stride
						// passed to setPixels.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Used in both the share link and the QR link, so they always agree.
	 */
	public static String getAPPID() {
		return "YOUR_WEIXIN_APP_ID";
	}

	/**
	 * A new PopupWindow is created on every call. It is as wide as the root layout and as tall as
	 * the root minus the title bar, anchored at the bottom, so it covers everything under the
	 * title. The 0x70 alpha background dims the screen. Setting a background with outside-touch
	 * enabled lets a tap outside dismiss it.
	 */
	public void scanPopWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_scan, null);
		ImageView img = (ImageView) view.findViewById(R.id.scan_erweima);
		TextView tvName = (TextView) view.findViewById(R.id.scan_name);
		if(user != null && user.name != null){
			tvName.setText(user.name);
		}else{
			// Fallback name when no user name is available.
			tvName.setText("安行车险用户");
		}
		if (bitmap != null){
			img.setImageBitmap(bitmap);
		}
		popW = new PopupWindow(this);
		popW.setContentView(view);
		popW.setWidth(rootLayout.getWidth());
		ColorDrawable dw = new ColorDrawable(0x70000000);
		popW.setBackgroundDrawable(dw);
		int height = rootLayout.getHeight() - titleBarView.getHeight();
		popW.setHeight(height);
		popW.setFocusable(true);
		popW.setTouchable(true);
		popW.setOutsideTouchable(true);
		popW.setAnimationStyle(R.style.PopupAnimation);
		popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		RelativeLayout scan_dismiss = (RelativeLayout) view
				.findViewById(R.id.scan_dismiss);
		scan_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing also refreshes the friend count.
				popW.dismiss();
				getData();
			}
		});
	}
}

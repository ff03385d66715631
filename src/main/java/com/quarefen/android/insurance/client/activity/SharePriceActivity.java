/*
 * Lets the user pick quotations from a list and share them as a text summary, either to WeChat
 * friends through the Frontia social-share SDK or through the SMS composer. onCreate reads the car
 * number and quotation list from the launching intent, fills the list, and prepares a share object
 * with a fixed title and image. Tapping the share button collects the checked quotations and, if
 * there are any, opens a popup. The popup builds two messages, a detailed one with prices for each
 * cover and a short one with totals only, and its buttons send them.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.SharePriceAdapter;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.MetaUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SharePriceActivity extends SherlockActivityBase{

	@ViewInject(R.id.price_customer_insurance_list)
	ListView listView;
	
	@ViewInject(R.id.title_bar)
	TitleBarView titleBarView;
	
	@ViewInject(R.id.rootlayout)
	RelativeLayout llRootlayout;
	
	/**
	 * Plate number placed in the greeting of each message; null becomes an empty string.
	 */
	String carNum;
	/**
	 * Quotations passed in by the caller; share() reads each bean's ischecked flag to decide what
	 * goes into the messages.
	 */
	List<QuotationResultBean> ableShareQuotationResulList;
	
	FrontiaSocialShare mSocialShare;
	/**
	 * Shared between onCreate, which sets the fixed title and image, and sharePopupWindow, which
	 * sets the text and the link for the WeChat share.
	 */
	FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	/**
	 * Kept as a field so the dismiss-area listener can close the popup it belongs to.
	 */
	private PopupWindow popW;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The inflated root is kept because the share SDK is given it as its parent view below.
	    View view = getLayoutInflater().inflate(R.layout.activity_share_price,null);
	    setContentView(view);
	    // Injection must follow setContentView so the annotated fields can be found in the layout.
	    ViewUtils.inject(this);
	    
	    carNum = getIntent().getExtras().getString("car_num");
	    ableShareQuotationResulList = (List<QuotationResultBean>) getIntent().getSerializableExtra("ableshare_list");
	    
	    // Without a list the ListView stays empty and share() finds nothing checked.
	    if(ableShareQuotationResulList != null){
	    	listView.setAdapter(new SharePriceAdapter(SharePriceActivity.this,ableShareQuotationResulList));
	    }
	    
	    // The SDK is initialised with the api_key value from MetaUtils before getSocialShare,
	    // since the share object comes from the initialised SDK.
	    Frontia.init(SharePriceActivity.this, MetaUtils.getMetaValue(SharePriceActivity.this, "api_key"));
	    mSocialShare = Frontia.getSocialShare();
	    mSocialShare.setContext(SharePriceActivity.this);
	    mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),"YOUR_WEIXIN_APP_ID");  
	    mSocialShare.setParentView(view);  
	    
	    mImageContent.setTitle("买车险，上安途：省钱又赚钱");
	    
	    Uri image_uri = Uri.parse("http://img.example/1.jpg");
	    mImageContent.setImageUri(image_uri);  

    }
	
	/**
	 * Collects the checked quotations in list order; an empty selection shows a toast asking the
	 * user to choose an insurer instead of opening the popup.
	 */
	@OnClick(R.id.share_price_share)
	public void share(View v){
		List<QuotationResultBean> list = new ArrayList<QuotationResultBean>();
		if(ableShareQuotationResulList != null){
	    	for(QuotationResultBean q : ableShareQuotationResulList){
	    		if(q.ischecked){
	    			list.add(q);
	    		}
	    	}
	    }
		
		if(list.size() > 0){
			sharePopupWindow(list);
		}else{
			showShortToast("请选择保险公司");
		}
	}
	
	/**
	 * Reports the share outcome with a toast for success, failure and cancel; the error code and
	 * message are not shown.
	 */
	FrontiaSocialShareListener socialShareListener = new  FrontiaSocialShareListener() { 
		@Override
		public void onSuccess() {
			showShortToast("分享成功");
		}
		@Override
		public void onFailure(int errCode, String errMsg) {
			showShortToast("分享失败");
		} 
		@Override
		public void onCancel() {
			showShortToast("分享取消");
		}
	};
	
	/**
	 * Builds and shows the share popup for a non-empty list and wires its three buttons. Each
	 * quotation adds its id to a comma-separated list and text to two strings: the detailed text
	 * gets the insurer name, commercial price, cost items and total, and the short text gets only
	 * the name and total.
	 */
	public void sharePopupWindow(List<QuotationResultBean> list){
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popup_share_price, null);
		popW = new PopupWindow(this);
		popW.setContentView(view);
		// Sizes are read from the laid-out root, which has been measured by the time a click calls
		// this method.
		popW.setWidth(llRootlayout.getWidth());
		ColorDrawable dw = new ColorDrawable(0x70000000);
		// 设置弹出窗体的背景
		popW.setBackgroundDrawable(dw);
		
		// Height excludes the title bar, so the popup, anchored at the bottom, covers everything
		// below it.
		int height = llRootlayout.getHeight() - titleBarView.getHeight();
		popW.setHeight(height);
		
		// Focusable and outside-touchable with a background set, so a tap outside or the back key
		// closes the popup.
		popW.setFocusable(true); 
		popW.setTouchable(true);
		popW.setOutsideTouchable(true);

		popW.setAnimationStyle(R.style.PopupAnimation);
		// 设置窗体显示的位置
		popW.showAtLocation(llRootlayout, Gravity.BOTTOM, 0, 0);

		RelativeLayout dismissArea = (RelativeLayout) view
				.findViewById(R.id.window_dismiss);
		dismissArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popW.dismiss();
			}
		});
		
		TextView tvWexin = (TextView) view
				.findViewById(R.id.share_price_weixin);
		TextView tvMessage = (TextView) view
				.findViewById(R.id.share_price_message);
		TextView tvMessageSum = (TextView) view
				.findViewById(R.id.share_price_sum_message);
		
		String ids = "";
		String content = "";
		String contenSum = "";
		
		for(QuotationResultBean q : list){
				
			// Each id is followed by a comma, e.g. ids 12 and 15 give "12,15,"; the trailing comma
			// is cut off below.
			ids += String.format("%d,", q.id);
			
			if(q.insure_name != null){
				content += String.format("%s：", q.insure_name);
				contenSum += String.format("%s：", q.insure_name);
			}
			
			if(q.business_price != null){
				content += String.format("商业险：%s元", q.business_price);
			}
			
			// Cost items are copied into an array and reordered so the text follows category
			// number, not the order in the bean.
			if(q.cost_details != null && q.cost_details.size() > 0){
				QuotationResultBean.CostDetails[] arry = new QuotationResultBean.CostDetails[q.cost_details.size()];
				for(int i = 0; i < q.cost_details.size();i++){
					arry[i] = q.cost_details.get(i);
				}
				
				// sort the cost details by category
				for(int m = 0;m < arry.length - 1;m++){
					// Each later item is compared with position m and swapped in when its category
					// is smaller, so after pass m the smallest remaining category sits at m; e.g.
					// categories 10, 1, 11, 2 end as 1, 2, 10, 11.
					for(int n = m + 1;n < arry.length;n++){
						if(arry[m].category > arry[n].category){
							QuotationResultBean.CostDetails temp = arry[m];
							arry[m] = arry[n];
							arry[n] = temp;
						}
					}
				}
				
				for (int j = 0; j < arry.length; j++) {
					
					// Categories other than 1, 2, 3, 10 and 11 are left out of the text, as are
					// items without a cost.
					switch (arry[j].category) {
					
					case 1:
						if(arry[j].cost != null)
							content += String.format("，车损险：%s元", arry[j].cost);
						break;
					case 10:
						if(arry[j].cost != null)
							content += String.format("，交强险：%s元", arry[j].cost);
						break;
					case 2:
						if(arry[j].cost != null && arry[j].amount != null){
							int amount = 0;
							// Decimal strings go through float parsing because Integer.parseInt
							// would reject the dot; either way the value is cut to whole units of
							// ten thousand, e.g. "500000" and "500000.00" both give 50.
							if(arry[j].amount.contains(".")){
								amount = (int) Float.parseFloat(arry[j].amount) / 10000;
							}else{
								amount = Integer.parseInt(arry[j].amount) / 10000;
							}
							content += String.format("，第三方责任险%d万：%s元", amount, arry[j].cost);
						}
						break;
					case 3:
						// Same ten-thousand conversion as the third-party case above.
						if(arry[j].cost != null && arry[j].amount != null){
							int amount = 0;
							if(arry[j].amount.contains(".")){
								amount = (int) Float.parseFloat(arry[j].amount) / 10000;
							}else{
								amount = Integer.parseInt(arry[j].amount) / 10000;
							}
							
							content += String.format("，司机座位险%d万：%s元", amount, arry[j].cost);
						}
						break;
					case 11:
						if(arry[j].cost != null)
							content += String.format("。车船税：%s元", arry[j].cost);
						break;
					default:
						break;
					}
				}
			}
			
			// Only the total reaches the short text, so the short message lists just name and
			// total for each insurer.
			if(q.sum_price != null){
				content += String.format("，合计保费：%s元。",q.sum_price);
				contenSum += String.format("合计保费：%s元。",q.sum_price);
			}
		}
		
		// list.size() gives the insurer count in the greeting, e.g. 2 selected quotations read as
		// two insurers.
		final String desc =  "尊敬的" + (carNum == null ? "" : carNum) + "车主,共有" + list.size() + "家保险公司为您报价:" + content;
		final String descSum =  "尊敬的" + (carNum == null ? "" : carNum) + "车主,共有" + list.size() + "家保险公司为您报价:" + contenSum;
		// Drops the trailing comma; this needs a non-empty list, which share() checks before
		// calling.
		final String strIds = ids.substring(0, ids.length() - 1);
		
		// The text is set when the popup is built, while the link is set only when the WeChat
		// button is pressed.
		mImageContent.setContent(desc);
		tvWexin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImageContent.setLinkUrl("http://h5.example/share/order?priceId=" + strIds);
				// Shares the common content object; the listener above reports the result.
				mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),socialShareListener,true);
				
			}
		});
		
		tvMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the SMS composer prefilled with the detailed text; the next button does
				// the same with descSum.
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
	       mIntent.putExtra("sms_body", desc); 
	       mIntent.setType("vnd.android-dir/mms-sms");
	       startActivity(mIntent);
				
			}
		});
		
		tvMessageSum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
	       mIntent.putExtra("sms_body", descSum); 
	       mIntent.setType("vnd.android-dir/mms-sms");
	       startActivity(mIntent);
				
			}
		});
	}

}

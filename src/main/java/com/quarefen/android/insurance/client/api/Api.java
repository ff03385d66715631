/*
 * Builds and sends the app's HTTP requests. Each request method fills a sorted parameter map and
 * passes it to Client.post, together with a base URL from getNDBaseURL or getNDImgBaseURL and one
 * of the relative path constants. Results come back through the shared mCallBack field, which one
 * of three constructors sets, so a constructor always runs before any request method reads
 * mContext or mCallBack. The OnNetRequest constructor wraps the caller's listener in an
 * AjaxCallBack. That wrapper parses the response envelope and routes it by its status field to
 * onSuccess, onNoLogin or onResultError, and transport failures go to onFailure. The base URLs are
 * looked up on every call, so a system property can redirect later requests.
 */
package com.quarefen.android.insurance.client.api;

import android.content.Context;

import com.quarefen.android.insurance.client.constant.Constant;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one Context and one callback, so reusing an instance for several
 * requests sends every response to that same callback.
 */
public class Api {

	public static final String ANDROID_DEVICE_CODE = "2";
	public static final String ANDROID_TOKEN = "YOUR_ANDROID_TOKEN";

	/**
	 * Relative paths with no leading slash, always passed to Client.post alongside a base URL
	 * rather than used on their own.
	 */
	public static final String Login_Method = "api/user/verify-sms";
	public static final String Get_LatestVersion_Method = "api/appversion/version";
	public static final String Send_Message = "api/user/send-sms-code";
	public static final String Get_Qi_Niu_Token = "api/storage/getToken";

	/**
	 * Public and shared with the OnNetRequest listener, which the third constructor gives this
	 * same Context.
	 */
	public Context mContext;

	/**
	 * The only callback the request methods hand to Client. The first constructor sets it
	 * directly, and the third builds it as a wrapper.
	 */
	public AjaxCallBack<String> mCallBack;
	/**
	 * Set only by the RequestCallBack constructor.
	 */
	public RequestCallBack<Object> mRequestCallBack;

	private static final String BASE_URL_ONLINE = "https://www.agency.example";
	private static final String BASE_URL_TEST = "https://203.0.113.10:3000";

	/** 系统属性 base.url 可指向另一台服务器 */
	public static String getBASEURL() {

		// System.getProperty is read again on each call and falls back to the online constant when
		// base.url is unset, so setting the property affects only requests made afterwards.
		return System.getProperty("base.url", BASE_URL_ONLINE);
	}

	private static final String BASE_ND_URL_ONLINE_V2 = "https://backend.insurer.example/";
	private static final String BASE_ND_URL_TEST_V2 = "https://insurance01.test.agency.example/";

	/** 系统属性 nd.base.url 可指向另一台服务器 */
	public static String getNDBaseURL() {

		// Base for every request method here except getQiNiuToken and generalReqByGet. It is
		// looked up per call in the same way as getBASEURL.
		return System.getProperty("nd.base.url", BASE_ND_URL_ONLINE_V2);
	}

	public static final String INSURANCE_IMG_HOST_TEST = "http://h5.test.agency.example/";
	public static final String INSURANCE_IMG_HOST = "http://h5.insurer.example/";

	/** 系统属性 nd.img.url 可指向另一台服务器 */
	public static String getNDImgBaseURL() {

		// Only getQiNiuToken builds its request on this base.
		return System.getProperty("nd.img.url", INSURANCE_IMG_HOST);
	}

	/**
	 * The caller's AjaxCallBack gets the raw response string, with no envelope parsing.
	 * Client.getInstance is not called on this path.
	 */
	public Api(Context context, AjaxCallBack<String> callBack) {
		mCallBack = callBack;
		mContext = context;
	}

	/**
	 * Only mRequestCallBack is set here; mCallBack stays null, and that null is what every request
	 * method then passes to Client.
	 */
	public Api(Context context, RequestCallBack<Object> callBack) {
		mRequestCallBack = callBack;
		mContext = context;
	}

	/**
	 * callBack must be non-null, because the constructor dereferences it before doing anything
	 * else.
	 */
	public Api(Context context, final OnNetRequest callBack) {

		mContext = context;
		// The listener receives the Context before any request can start, so its handlers can
		// already use it.
		callBack.mContext = mContext;
		// Only this constructor calls Client.getInstance, and its return value is discarded.
		Client.getInstance(context);

		mCallBack = new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				callBack.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				callBack.onLoading(count, current);
			}

			@Override
			public void onSuccess(String strResult) {
				super.onSuccess(strResult);

				// A null or empty body skips parsing entirely and is reported with the same fixed
				// text as malformed JSON.
				if (strResult != null && strResult.length() > 0) {
					try {
						// Expected envelope, for example
						// {"status":200,"message":"ok","data":{"id":1}}. The listener then gets
						// the data value, read as text through getString.
						JSONObject jsonObject = new JSONObject(strResult);
						// message is read before status, so a body lacking message throws here and
						// ends in onResultError even when its status is 2xx.
						String strMsg = jsonObject.getString("message");
						int iStatus = jsonObject.getInt("status");

						// Any 2xx status counts as success: 200 and 299 both reach onSuccess, but
						// 300 does not. A success body without a data key throws and is reported
						// as an error.
						if (iStatus >= 200 && iStatus < 300) {
							callBack.onSuccess(jsonObject.getString("data"));
						} else if (iStatus >= 490 && iStatus <= 499) {
							// Only 490 to 499 inclusive go to onNoLogin, which receives both the
							// code and the server's message. A 401 or 500 falls through to
							// onResultError.
							callBack.onNoLogin(iStatus, strMsg);
						} else {
							// Every other status, including 1xx, 3xx, 4xx below 490 and all 5xx,
							// ends here with the server's own message text.
							callBack.onResultError(strMsg);
						}
					} catch (JSONException e) {
						// Reached when the body is not a JSON object or lacks message, status or
						// data. The listener gets the same fixed text as for an empty body.
						callBack.onResultError("未知jason类型");
					}
				} else {
					callBack.onResultError("未知jason类型");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Transport failures bypass envelope parsing and reach the listener with the
				// library's error number and message unchanged.
				callBack.onFailure(t, errorNo, strMsg);
			}
		};
	}

	public void login(String extra, String mobile, String code, String avatar,
			String gender, String nickname) {

		// TreeMap keeps keys in natural String order whatever the put order, so this map iterates
		// avatar, code, extra, gender, mobile, nickname.
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("extra", extra);
		paramMap.put("mobile", mobile);
		paramMap.put("code", code);
		paramMap.put("avatar", avatar);
		paramMap.put("gender", gender);
		paramMap.put("nickname", nickname);

		// only the parameter names are logged, the verification code stays out of the log
		LogUtils.i("Login基础参数:" + paramMap.keySet().toString());

		// The reply reaches whichever callback the constructor installed; nothing is returned
		// here.
		Client.post(mContext, getNDBaseURL(), Api.Login_Method, paramMap,
				mCallBack);
	}

	public void getLatestVersion(String version_code) {

		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("version_code", version_code);

		// Unlike login, this logs both keys and values.
		LogUtils.i("getLatestVersion基础参数:" + paramMap.toString());

		Client.post(mContext, getNDBaseURL(), Api.Get_LatestVersion_Method,
				paramMap, mCallBack);
	}

	public void sendMessage(String mobile) {

		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("mobile", mobile);

		LogUtils.i("Send_Message基础参数:" + paramMap.toString());

		Client.post(mContext, getNDBaseURL(), Api.Send_Message, paramMap,
				mCallBack);
	}

	public void getQiNiuToken() {

		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		// The scope is fetched from Constant at call time, not cached in this class.
		paramMap.put("scope", Constant.GET_QI_NIU_SPACE_NAME());

		LogUtils.i("Get_Qi_Niu_Token基础参数:" + paramMap.toString());

		// The only POST here that targets getNDImgBaseURL instead of getNDBaseURL.
		Client.post(mContext, getNDImgBaseURL(), Api.Get_Qi_Niu_Token,
				paramMap, mCallBack);

	}

	public void generalReqByGet(String strURL) {
		// strURL is used as given: no base URL is prefixed and no parameter map is sent, yet the
		// response still goes through mCallBack.
		Client.get(mContext, strURL, mCallBack);
	}

	/**
	 * Several paths repeat. pay equals order_detail, has_been_insurance equals my_order, and
	 * my_custom equals my_nearly_custom, so those methods differ only in the parameters they send.
	 */
	public static final String Get_Index_Ad = "api/ad/get-index";
	public static final String myInfor_index = "api/profiles/index";
	public static final String my_recommend = "api/profiles/my-recommend";
	public static final String my_income = "api/profiles/myprofit";
	public static final String income_detail = "api/wallet/in-and-out";
	public static final String reward_detail = "api/wallet/reward-detail";
	public static final String draw_cash = "api/wallet/draw-cash";
	public static final String my_order = "api/order/myorder";
	public static final String my_nearly_custom = "api/profiles/my-custom";
	public static final String order_detail = "api/order/detail";
	public static final String delete_order = "api/order/deleteorder";
	public static final String obtain_quoted_price = "api/carinfo/save";
	public static final String get_insure_list = "api/insureinfo/get-insure-list";
	public static final String save_insureinfo = "api/insureinfo/save-insureinfo";
	public static final String pay = "api/order/detail";
	public static final String check_openid = "api/user/login";
	public static final String my_custom = "api/profiles/my-custom";
	public static final String has_been_insurance = "api/order/myorder";
	public static final String get_list_by_ids = "api/insureinfo/get-list-by-ids";
	public static final String get_address = "api/order/list-address";
	public static final String add_address = "api/order/add-address";
	public static final String delete_address = "api/order/delete-address";
	public static final String edit_address = "api/order/edit-address";
	public static final String group_status = "api/group/check-group-status";
	public static final String feed_back = "api/profiles/add-feedback";
	public static final String save_profile = "api/profiles/saveprofile";
	public static final String Update_Card_Number = "api/profiles/usercardnum";
	public static final String Real_Auth = "api/profiles/realauth";
	public static final String Update_Avatar_Qiniu = "api/profiles/userhead";
	public static final String Get_Return_Time = "api/insureinfo/insure-return-time";
	public static final String list_bankcard = "api/bank-card/list-bankcard";

	public static final String quoted_price = "api/insureinfo/get-renewaled-by-licenseno";
	public static final String public_car = "api/carinfo/get-public-car";
	public static final String car_type = "api/carinfo/cartype";
	public static final String place_order = "api/order/place-order";

	public static final String search_price = "api/insureinfo/search-price";
	public static final String submit_pay = "api/pay/index";

	public void getMyInfor() {
		// An empty map still goes through Client.post, so requests without parameters take the
		// same route as all the others.
		SortedMap<String, Object> paramMap = new TreeMap<>();

		LogUtils.i("示例车险 获取我的信息接口调用");

		Client.post(mContext, getNDBaseURL(), Api.myInfor_index, paramMap,
				mCallBack);
	}

	public void myRecommend() {
		SortedMap<String, Object> paramMap = new TreeMap<>();

		Client.post(mContext, getNDBaseURL(), Api.my_recommend, paramMap,
				mCallBack);
	}

	public void myIncome() {
		SortedMap<String, Object> paramMap = new TreeMap<>();

		Client.post(mContext, getNDBaseURL(), Api.my_income, paramMap,
				mCallBack);
	}

	public void incomeDetail() {
		SortedMap<String, Object> paramMap = new TreeMap<>();

		Client.post(mContext, getNDBaseURL(), Api.income_detail, paramMap,
				mCallBack);
	}

	public void rewardDetail() {
		SortedMap<String, Object> paramMap = new TreeMap<>();

		Client.post(mContext, getNDBaseURL(), Api.reward_detail, paramMap,
				mCallBack);
	}

	/**
	 * sum is sent as a String, so any amount formatting or validation is left to the caller.
	 */
	public void drawCash(String cardNo, String drawType, String sum, String type) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("cardNo", cardNo);
		paramMap.put("drawType", drawType);
		paramMap.put("sum", sum);
		paramMap.put("type", type);

		Client.post(mContext, getNDBaseURL(), Api.draw_cash, paramMap,
				mCallBack);
	}

	public void myorder() {
		SortedMap<String, Object> paramMap = new TreeMap<>();

		// Sends no filter. hasbeInsurance posts to this same path with a status key added.
		Client.post(mContext, getNDBaseURL(), Api.my_order, paramMap, mCallBack);
	}

	public void orderDetail(String orderid) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("order_id", orderid);
		Client.post(mContext, getNDBaseURL(), Api.order_detail, paramMap,
				mCallBack);
	}

	public void deleteOrder(String orderid) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("order_id", orderid);
		Client.post(mContext, getNDBaseURL(), Api.delete_order, paramMap,
				mCallBack);
	}

	/**
	 * Goes to the path held in quoted_price, api/insureinfo/get-renewaled-by-licenseno, with the
	 * owner and licence number as the only keys.
	 */
	public void getRenewaled(String car_owner, String licenseno) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("car_owner", car_owner);
		paramMap.put("licenseno", licenseno);
		Client.post(mContext, getNDBaseURL(), Api.quoted_price, paramMap,
				mCallBack);
	}

	public void getPublicCar(String car_num) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("car_num", car_num);
		Client.post(mContext, getNDBaseURL(), Api.public_car, paramMap,
				mCallBack);
	}

	public void submitShowPrice(String frame_no, String name) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("frame_no", frame_no);
		paramMap.put("name", name);
		// Sends frame_no and name to the car_type path.
		Client.post(mContext, getNDBaseURL(), Api.car_type, paramMap, mCallBack);
	}

	public void obtainQuotedPrice(String brand_type, String car_info_id,
			String car_num, String car_owner, String car_price,
			String car_type_id, String engine_num, String frame_num,
			String is_renewaled, String is_transfer, String regtime,
			String transfer_date, String id_number) {
		// id_number is put out of argument order, which has no effect on the request, since
		// TreeMap sorts the 13 keys alphabetically.
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("brand_type", brand_type);
		paramMap.put("car_info_id", car_info_id);
		paramMap.put("car_num", car_num);
		paramMap.put("car_owner", car_owner);
		paramMap.put("car_price", car_price);
		paramMap.put("car_type_id", car_type_id);
		paramMap.put("engine_num", engine_num);
		paramMap.put("frame_num", frame_num);
		paramMap.put("id_number", id_number);
		paramMap.put("is_renewaled", is_renewaled);
		paramMap.put("is_transfer", is_transfer);
		paramMap.put("regtime", regtime);
		paramMap.put("transfer_date", transfer_date);
		// obtain_quoted_price resolves to api/carinfo/save.
		Client.post(mContext, getNDBaseURL(), Api.obtain_quoted_price,
				paramMap, mCallBack);
	}

	public void saveInsureList(String business_start_date,
			String car_snapshot_id, 
			String cav_tax,String city_code,String compulsory_start_date,
			String dlw,String dlw_nd,String driver_seat,String driver_seat_nd,
			String glass_break,String passenger_seat,String passenger_seat_nd,
			String scratch_risk,String scratch_risk_nd,String spontaneous_combustion,
			String spontaneous_combustion_nd,String vehicle_theft,String vehicle_theft_nd,
			String vuse_tax,String vuse_tax_nd,String wading_insurance,String wading_insurance_nd) {
		// Each of the 22 arguments maps to a key of the same name. Null arguments are still put,
		// since TreeMap accepts null values.
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("business_start_date", business_start_date);
		paramMap.put("car_snapshot_id", car_snapshot_id);
		paramMap.put("cav_tax", cav_tax);
		paramMap.put("city_code", city_code);
		paramMap.put("compulsory_start_date", compulsory_start_date);
		paramMap.put("dlw", dlw);
		paramMap.put("dlw_nd", dlw_nd);
		paramMap.put("driver_seat", driver_seat);
		paramMap.put("driver_seat_nd", driver_seat_nd);
		paramMap.put("glass_break", glass_break);
		paramMap.put("passenger_seat", passenger_seat);
		paramMap.put("passenger_seat_nd", passenger_seat_nd);
		paramMap.put("scratch_risk", scratch_risk);
		paramMap.put("scratch_risk_nd", scratch_risk_nd);
		paramMap.put("spontaneous_combustion", spontaneous_combustion);
		paramMap.put("spontaneous_combustion_nd", spontaneous_combustion_nd);
		paramMap.put("vehicle_theft", vehicle_theft);
		paramMap.put("vehicle_theft_nd", vehicle_theft_nd);
		paramMap.put("vuse_tax", vuse_tax);
		paramMap.put("vuse_tax_nd", vuse_tax_nd);
		paramMap.put("wading_insurance", wading_insurance);
		paramMap.put("wading_insurance_nd", wading_insurance_nd);
		Client.post(mContext, getNDBaseURL(),
				Api.save_insureinfo, paramMap, mCallBack);
	}

	public void getInsureList(String city_code) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		// city_code is the only parameter, and it is the same key saveInsureList sends.
		paramMap.put("city_code", city_code);
		Client.post(mContext, getNDBaseURL(), Api.get_insure_list, paramMap,
				mCallBack);
	}

	public void searchPrice(String agency_insure_id, String insure_info_id,
			String query_id) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("agency_insure_id", agency_insure_id);
		paramMap.put("insure_info_id", insure_info_id);
		paramMap.put("query_id", query_id);
		// All three ids are sent as strings, unchecked here.
		Client.post(mContext, getNDBaseURL(), Api.search_price, paramMap,
				mCallBack);
	}

	public void placeOrder(String business_start_date, String car_owner_id,
			String car_owner_mobile, String car_owner_name,
			String compulsory_start_date, String insurant_id,
			String insurant_mobile, String insurant_name,
			String insure_price_id, String reciver_address,
			String reciver_mobile, String reciver_name) {
		// The key strings are the field names the server receives. Renaming the Java parameters
		// leaves the request unchanged, but editing these strings alters it.
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("business_start_date", business_start_date);
		paramMap.put("car_owner_id", car_owner_id);
		paramMap.put("car_owner_mobile", car_owner_mobile);
		paramMap.put("car_owner_name", car_owner_name);
		paramMap.put("compulsory_start_date", compulsory_start_date);
		paramMap.put("insurant_id", insurant_id);
		paramMap.put("insurant_mobile", insurant_mobile);
		paramMap.put("insurant_name", insurant_name);
		paramMap.put("insure_price_id", insure_price_id);
		paramMap.put("reciver_address", reciver_address);
		paramMap.put("reciver_mobile", reciver_mobile);
		paramMap.put("reciver_name", reciver_name);
		Client.post(mContext, getNDBaseURL(), Api.place_order, paramMap,
				mCallBack);
	}

	public void pay(String order_id) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("order_id", order_id);
		// Identical in effect to orderDetail: both post a single order_id key to api/order/detail.
		Client.post(mContext, getNDBaseURL(), Api.pay, paramMap, mCallBack);
	}

	public void submitPay(String charge_type,String order_id) {
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("charge_type",charge_type);
		paramMap.put("order_id", order_id);
		// Posts to api/pay/index, which is a different path from pay's.
		Client.post(mContext, getNDBaseURL(), Api.submit_pay, paramMap, mCallBack);
	}

	public void checkOpenID(String user_name,String type){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("user_name", user_name);
		paramMap.put("type", type);
		// check_openid resolves to api/user/login, so this request goes to a login path, not to a
		// dedicated check.
		Client.post(mContext, getNDBaseURL(), Api.check_openid, paramMap, mCallBack);
	}
	
	public void tobeInsurance(){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		// Same path as nearlyInsurance, but with an empty map, so the two differ only in whether
		// nearly_expired is sent.
		Client.post(mContext, getNDBaseURL(), Api.my_custom, paramMap, mCallBack);
	}
	
	public void nearlyInsurance(String nearly_expired){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("nearly_expired", nearly_expired);
		Client.post(mContext, getNDBaseURL(), Api.my_custom, paramMap, mCallBack);
	}
	
	public void hasbeInsurance(String status){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("status", status);
		// Same path as myorder, filtered by the status string.
		Client.post(mContext, getNDBaseURL(), Api.has_been_insurance, paramMap, mCallBack);
	}
	
	public void getListById(String price_ids){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		// price_ids is a single string, so any joining of several ids happens in the caller.
		paramMap.put("price_ids", price_ids);
		Client.post(mContext, getNDBaseURL(), Api.get_list_by_ids, paramMap, mCallBack);
	}
	
	public void getAddress(){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		Client.post(mContext, getNDBaseURL(), Api.get_address, paramMap, mCallBack);
	}
	
	/**
	 * is_default travels as a String like every other value here.
	 */
	public void addAddress(String mobile,String user_name,String address,String is_default){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("mobile", mobile);
		paramMap.put("user_name", user_name);
		paramMap.put("address", address);
		paramMap.put("is_default", is_default);
		Client.post(mContext, getNDBaseURL(), Api.add_address, paramMap, mCallBack);
	}
	
	public void deleteAddress(String address_id){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("address_id", address_id);
		Client.post(mContext, getNDBaseURL(), Api.delete_address, paramMap, mCallBack);
	}
	
	/**
	 * Sends the same four keys as addAddress, plus address_id to select the entry to change.
	 */
	public void editAddress(String address_id,String mobile,String user_name,String address,String is_default){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("address_id", address_id);
		paramMap.put("mobile", mobile);
		paramMap.put("user_name", user_name);
		paramMap.put("address", address);
		paramMap.put("is_default", is_default);
		Client.post(mContext, getNDBaseURL(), Api.edit_address, paramMap, mCallBack);
	}
	
	public void groupStatus(){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		Client.post(mContext, getNDBaseURL(), Api.group_status, paramMap, mCallBack);
	}
	
	public void feedBack(String content){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("content", content);
		Client.post(mContext, getNDBaseURL(), Api.feed_back, paramMap, mCallBack);
	}
	
	public void saveProfile(String nickname,String sex){
		SortedMap<String, Object> paramMap = new TreeMap<>();
		paramMap.put("nickname", nickname);
		paramMap.put("sex", sex);
		Client.post(mContext, getNDBaseURL(), Api.save_profile, paramMap, mCallBack);
	}
	
	public void updateCardNumToND(String userhead, String holdcard) {
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("userhead", userhead);
		paramMap.put("holdcard", holdcard);

		// Logs key names only, so userhead and holdcard values stay out of the log.
		LogUtils.i("Update_Card_Number基础参数:" + paramMap.keySet().toString());

		Client.post(mContext, getNDBaseURL(), Api.Update_Card_Number, paramMap,
				mCallBack);
	}

	public void startRealAuth(String id_number, String true_name) {
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("id_number", id_number);
		paramMap.put("true_name", true_name);

		// As with login, only the key names are logged and the identity values are not.
		LogUtils.i("Real_Auth基础参数:" + paramMap.keySet().toString());

		Client.post(mContext, getNDBaseURL(), Api.Real_Auth, paramMap,
				mCallBack);

	}

	public void updateAvatarToND(String userhead) {
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("userhead", userhead);

		// Unlike updateCardNumToND, this logs the userhead value too.
		LogUtils.i("Update_Avatar_Qiniu基础参数:" + paramMap.toString());

		Client.post(mContext, getNDBaseURL(), Api.Update_Avatar_Qiniu,
				paramMap, mCallBack);

	}
	
	public void getIndexAD(){
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		Client.post(mContext, getNDBaseURL(), Api.Get_Index_Ad,
				paramMap, mCallBack);
	}
	
	public void getReturnTime(){
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		Client.post(mContext, getNDBaseURL(), Api.Get_Return_Time,
				paramMap, mCallBack);
	}
	
	/**
	 * Like getIndexAD and getReturnTime, this sends an empty map, and results arrive through
	 * mCallBack.
	 */
	public void getListBankCard(){
		SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
		Client.post(mContext, getNDBaseURL(), Api.list_bankcard,
				paramMap, mCallBack);
	}
}

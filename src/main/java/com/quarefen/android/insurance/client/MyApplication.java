package com.quarefen.android.insurance.client;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.quarefen.android.insurance.client.activity.NotificationActivity;
import com.quarefen.android.insurance.client.api.Client;
import com.quarefen.android.insurance.client.bean.UserBean;
import com.quarefen.android.insurance.client.constant.Constant;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Application subclass that owns process-wide state: the map SDK and image loader set up at start,
 * a lazily fetched notification service, and one default SharedPreferences store that every getter
 * and setter below reads and writes.
 */
public class MyApplication extends FrontiaApplication {

    /**
     * Assigned only in onCreate, so getInstance returns null until the system has created the
     * application.
     */
    private static MyApplication myApplication;
    private NotificationManager mNotificationManager;
    /**
     * Set in onCreate; every preference method dereferences it, so none may be called before
     * onCreate has run.
     */
    private SharedPreferences mPrefs;
    public List<Activity> openedActivities = new ArrayList<Activity>();

    //单例模式
	public synchronized static MyApplication getInstance() {
		return myApplication;
	}

	// 在MyApplication里面增加一个单例
	public void onCreate() {
		super.onCreate();
		//注册地图
		SDKInitializer.initialize(this);

		// Published before the image loader is set up, so anything reached from initImageLoader
		// can already call getInstance.
		myApplication = this;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

 //注册IMageloader
        initImageLoader();


	}

    private void initImageLoader() {
        // Configures the global ImageLoader: five worker threads at priority NORM_PRIORITY - 2
        // (that is 3), FIFO task order, one cached size per image, and a memory cache capped at an
        // eighth of the heap limit, e.g. a 128 MB maxMemory gives a 16 MB cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new FIFOLimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8))).diskCacheSize(104857600) // 100M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .writeDebugLogs() // Remove for release app
                .build();
        // ImageLoader is a singleton, so this must run before any code asks it to display images.
        ImageLoader.getInstance().init(config);
    }


    /**
     * Builds the tap target for the notification: NotificationActivity receives the message under
     * the "info" extra.
     */
    public void showNotify(String title, String msg) {
        MyApplication application = getInstance();

        Intent intent = new Intent(application, NotificationActivity.class);
        intent.putExtra("info",msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        LogUtils.i("主APP---"+msg);
        // Request code 0 with FLAG_CANCEL_CURRENT means each call cancels the previous
        // PendingIntent, so an earlier notification tapped later opens with this newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(application,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        showNotify(title,msg, msg, System.currentTimeMillis(),contentIntent);
    }

    /**
     * Posts only when the device runs API 16 or higher, where Notification.Builder.build exists;
     * on older versions the call returns without showing anything.
     */
    private void showNotify(String title, String msg,String tickerText,long when,PendingIntent contentIntent){
        if(Build.VERSION.SDK_INT >= 16){
            Notification notification=new Notification.Builder(MyApplication.getInstance())
                    .setContentTitle(title)
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setContentText(msg)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.app_logo_round_)
                    .build();
            notification.defaults = Notification.DEFAULT_ALL;
            // flag
            // FLAG_AUTO_CANCEL该通知能被状态栏的清除按钮给清除掉
            // FLAG_NO_CLEAR该通知不能被状态栏的清除按钮给清除掉
            // FLAG_ONGOING_EVENT通知放置在正在运行
            // FLAG_INSISTENT是否一直进行，比如音乐一直播放，知道用户响应
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            /** 在这里我们用自带的声音来做例子 */
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |=Notification.DEFAULT_VIBRATE;
            // A fixed id of 0 means each new notification replaces the one already shown instead
            // of stacking.
            getNotificationManager().notify(0, notification);

        }
    }
    /**
     * Fetches the system service on first use and caches it in the field for later calls.
     */
    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }

        return mNotificationManager;
    }
	public void setPreference(String PrefId,String value) {
		// An empty or null string removes the key rather than storing "", so a later getPreference
		// returns its default value.
		if (TextUtils.isEmpty(value)) {
			mPrefs.edit().remove(PrefId).apply();
		} else {
			mPrefs.edit().putString(PrefId, value).apply();
		}
	}

	public void setPreference(String PrefId,int value){
		// Zero is treated as unset: storing 0 removes the key, so getIntPreference(id, 5)
		// afterwards returns 5, not 0.
		if(value == 0){
			mPrefs.edit().remove(PrefId).apply();
		}else{
			mPrefs.edit().putInt(PrefId, value).apply();
		}
	}

	public void setPreference(String PrefId,float value){
		// Same rule as the int overload: 0.0f removes the key instead of storing it.
		if(value == 0){
			mPrefs.edit().remove(PrefId).apply();
		}else{
			mPrefs.edit().putFloat(PrefId, value).apply();
		}
	}

	public void setPreference(String PrefId,boolean value){
		if(value){
			mPrefs.edit().putBoolean(PrefId, true).apply();
		}else{
			mPrefs.edit().putBoolean(PrefId, false).apply();
		}
	}

	public String getPreference(String PrefId){
		// Unset keys come back as the empty string, never null, so callers can use
		// TextUtils.isEmpty or equals without a null check.
		return getPreference(PrefId, "");
	}

	public String getPreference(String PrefId,String defaultValue){
		return mPrefs.getString(PrefId, defaultValue);
	}

	public int getIntPreference(String PrefId){
		return mPrefs.getInt(PrefId, 0);
	}

	public int getIntPreference(String PrefId,int defaultValue){
		return mPrefs.getInt(PrefId, defaultValue);
	}

	public boolean getBooleanPreference(String PrefId){
		return mPrefs.getBoolean(PrefId, false);
	}

	public boolean getBooleanPreference(String PrefId,boolean defaultValue){
		return mPrefs.getBoolean(PrefId, defaultValue);
	}

	public String getCachePath(){
		// Returns "" when the directory is missing and cannot be created, so callers must check
		// for an empty result before building paths on it.
		File f = new File(Constant.APP_FILE_ROOT+"/");
		if (!f.exists() && !f.mkdirs()) {
			return "";
		}
		return f.getAbsolutePath();
	}

	public String getActivityPath(){
		File f = new File(Constant.APP_FILE_ROOT+"/activity/");
		if (!f.exists() && !f.mkdirs()) {
			return "";
		}
		// Unlike the other two path getters, this one ends with a separator, so callers append a
		// file name directly.
		return f.getAbsolutePath()+ File.separator;
	}

	public String getUploadMediaPath(){
		File f = new File(Constant.APP_FILE_ROOT+"/uploadMedia/");
		if (!f.exists() && !f.mkdirs()) {
			return "";
		}
		return f.getAbsolutePath();
	}

	public void clearPreference(){
		// Wipes every key in the default store, including login and cached data, so the user reads
		// as logged out afterwards.
		mPrefs.edit().clear().apply();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// Business Methods Start ///////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void setUID(String uid){
		setPreference("local.uid", uid);
	}

	public String getUID(){
		String uid = getPreference("local.uid");
		if(TextUtils.isEmpty(uid)){
			// "0" stands for no user; checkIsLogin compares against it.
			uid = "0";
		}
		return uid;
	}
	public boolean checkIsLogin(){
		String uid = getUID();
		String mobile = getMobile();
		// Both parts are required: a stored uid "42" with no mobile still counts as logged out,
		// and so does a stored mobile with uid "0".
		if(uid.equals("0") || TextUtils.isEmpty(mobile)){
			return false;
		} else {
			return true;
		}
	}

    /**
     * These pairs share the string preference rules: setting empty removes the key and getting an
     * unset key returns "".
     */
    public void setLastName(String value){setPreference("last.name",value);}
    public String getLastName(){return getPreference("last.name");}
    public void setLastCarNO(String value){setPreference("last.car",value);}
    public String getLastCarNO(){return getPreference("last.car");}
    public void setLastID(String value){setPreference("last.id",value);}
    public String getLastID(){return getPreference("last.id");}
    public void setLastCarInfo(String value){setPreference("last.car.info",value);}
    public String getLastCarInfo(){return getPreference("last.car.info");}


	public void setOpenID(String value){setPreference("local.openid",value);}
	public String getOpenID(){return getPreference("local.openid");}

	public void setWXHeadImgUrl(String value){setPreference("local.wx_headimgurl",value);}
	public String getWXHeadImgUrl(){return getPreference("local.wx_headimgurl");}

	public void setWXNickName(String value){setPreference("local.wx_nickname",value);}
	public String getWXNickName(){return getPreference("local.wx_nickname");}

	public void setWXSex(String value){setPreference("local.wx_sex",value);}
	public String getWXSex(){return getPreference("local.wx_sex");}

	public void setName(String username){
		setPreference("local.name", username);
	}

	public String getName(){
		return getPreference("local.name");
	}

	public void setGender(String value){
		setPreference("local.gender", value);
	}

	public String getGender(){
		return getPreference("local.gender");
	}

	public void setMobile(String value){
		setPreference("local.mobile", value);
	}

	public String getMobile(){
		return getPreference("local.mobile");
	}

	public void setBalance(String value){
		setPreference("local.balance", value);
	}

	public String getBalance(){
		return getPreference("local.balance");
	}

	public void setEMoney(String value){
		setPreference("local.emoney", value);
	}

	public String getEMoney(){
		return getPreference("local.emoney");
	}

	public void setAvatar(String value){
		setPreference("local.avatar", value);
	}

	public String getAvatar(){
		return getPreference("local.avatar");
	}

	public void setLng(String value){
		setPreference("local.lng", value);
	}

	public String getLng(){
		return getPreference("local.lng");
	}

	public void setLat(String value){
		setPreference("local.lat", value);
	}

	public String getLat(){
		return getPreference("local.lat");
	}

	public void setMY_CITYCODE(String value){
		setPreference("local.city_code", value);
	}

	public String getMY_CITYCODE(){
		return getPreference("local.city_code");
	}

	public void setIndexIsShownCode4(boolean value){
		setPreference("local.index.isshow.code2000", value);
	}

	public boolean getIndexIsShownCode4(){
		// Defaults to false, so an unset key reads as not yet shown.
		return getBooleanPreference("local.index.isshow.code2000", false);
	}

	public void setSessionId(String sessionId){
	    setPreference("sessionId",sessionId);
    }

    public String getSessionId(){
        return getPreference("sessionId");
    }

    /**
     * Copies each field into its own key; because empty values remove keys, a bean with an empty
     * mobile or user_id leaves checkIsLogin false.
     */
    public void setAllUserInfo(UserBean bean){
        setUID(bean.user_id);
        setName(bean.realname);
        setGender(bean.gender);
        setMobile(bean.mobile);
        setAvatar(bean.avatar);
        setBalance(bean.balance);
        setEMoney(bean.emoney);
        setSessionId(bean.session_id);
        // The session id is also handed to Client so later API requests carry it; it is stored
        // first so it persists across restarts.
        Client.addSessionHeader(bean.session_id);//set the session to api request
        setMY_CITYCODE(bean.city_code);
    }

	public void setServiceListJSON(String value){
		setPreference("local.service.cache", value);
	}

	public String getServiceListJSON(){
		return getPreference("local.service.cache");
	}

///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// Business Methods End ///////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
}

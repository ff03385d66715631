/*
 * Hosts the app's main screen: three fragments in a pager that can't be swiped, switched by a
 * bottom navigation bar, plus chat login, new-message handling and a self-update flow. onCreate
 * builds the fragment list before the pager because the adapter reads allFragments. It then signs
 * into the chat service, registers the message receiver and runs a quiet update check. The update
 * path runs checkUpdate, then showUpdateDialog, then a download whose callbacks drive a status-bar
 * notification, a signature check and the installer. The static instance lets other screens reach
 * mPager, and manager and notify are shared by the notification methods, which must start with
 * initDownloadNotification.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.exceptions.EaseMobException;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CustomViewPager;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.VersionBean;
import com.quarefen.android.insurance.client.control.NavBottomView;
import com.quarefen.android.insurance.client.fragment.MineFragment;
import com.quarefen.android.insurance.client.fragment.NDCustomerFragment;
import com.quarefen.android.insurance.client.fragment.NDMainFragment;
import com.quarefen.android.insurance.client.fragment.ToBeInsuredFragment;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NDActivityContainer extends SherlockFragmentActivityBase {
    /**
     * The list order is the pager's page order: index 0 is the main page, 1 the customer page and
     * 2 the user info page. The adapter reads this list directly.
     */
    private List<FragmentBase> allFragments;
    NDMainFragment mainFragment;
    NDCustomerFragment customerFragment;
    MineFragment userInfoFragment;
    NavBottomView navBottomView;
    public CustomViewPager mPager;
    /**
     * Assigned in onCreate, so it stays null until this activity has been created once.
     * OrderActivity reads it to reach mPager.
     */
    public static NDActivityContainer instance = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_main_container_viewpager);
        // Must run before initViewPager, because setting the adapter makes the pager ask for
        // getCount and items from allFragments.
        initFragments();
        initViewPager();
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.setDebugMode(false);
        startEMChat();
        bindBroadcast();
        // Published only after setup is done. The update check that follows passes false, so it
        // shows no "checking" or "up to date" toasts, but it still shows the dialog if a newer
        // version comes back.
        instance = this;

        //检测版本更新
        checkUpdate(false);
    }

    // for receive new message broadCast
    NewMessageBroadcastReceiver msgReceiver;
    private void bindBroadcast() {
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 3 puts this receiver ahead of lower-priority receivers of the same ordered
        // broadcast. onReceive then aborts the broadcast so they never see it.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
    }

    /**
     * Reads the "em_apns_ext" string attribute, parses it as JSON and returns its "extern" field.
     * For example, {"extern":"Order paid"} yields "Order paid". A missing attribute or malformed
     * JSON is logged and "" is returned.
     */
    private String getEMChatMsg(EMMessage message) {
        String text = "";
        try {
            String apnsExt = message.getStringAttribute("em_apns_ext");
            JSONObject jsonObject = new JSONObject(apnsExt);
            text = jsonObject.getString("extern");
        } catch (EaseMobException | JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * EaseMob chat init..
     */
    private void startEMChat() {
        // The chat SDK must be initialised before the login and chat-option calls below.
        EMChat.getInstance().init(getApplicationContext());
        EMChat.getInstance().setDebugMode(false);
        // Logs in as "user_" followed by the app's UID. The outcome is only logged and nothing
        // else waits on it.
        EMChatManager.getInstance().login("user_"+mainApp.getUID(),"YOUR_EASEMOB_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("环信","登录成功");
            }

            @Override
            public void onError(int i, String s) {
                Log.i("环信","登录失败："+s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

        EMChatOptions chatRoomOptions = EMChatManager.getInstance().getChatOptions();
        // The chat library asks this listener for notification content. Both message texts come
        // from getEMChatMsg, and the title is always the app name.
        chatRoomOptions.setNotifyText(new OnMessageNotifyListener() {
            @Override
            public String onNewMessageNotify(EMMessage emMessage) {
                return getEMChatMsg(emMessage);
            }

            @Override
            public String onLatestMessageNotify(EMMessage emMessage, int i, int i1) {
                return getEMChatMsg(emMessage);
            }

            @Override
            public String onSetNotificationTitle(EMMessage emMessage) {

                return getResources().getString(R.string.app_name);
            }

            @Override
            public int onSetSmallIcon(EMMessage emMessage) {
                return 0;
            }
        });
    }

    /**
     * Handles each new-message broadcast registered in bindBroadcast. It stops the broadcast,
     * looks the message up by its "msgid" extra, posts the app's own notification with the
     * getEMChatMsg text, and reloads the to-be-insured list if that fragment currently exists.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting first means lower-priority receivers are cut off even if a later step
            // throws.
            abortBroadcast();
            // 消息id
            String msgId = intent.getStringExtra("msgid");

            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            mainApp.showNotify(getResources().getString(R.string.app_name), getEMChatMsg(message));

            // 刷新页面
            if(ToBeInsuredFragment.instance != null)
                ToBeInsuredFragment.instance.getData();

        }
    }

    /**
     * Creates fresh fragments on each call. It reuses the existing list but clears it first, so
     * the list always ends with exactly three entries.
     */
    private void initFragments() {
        mainFragment = new NDMainFragment();
        customerFragment = new NDCustomerFragment();
        userInfoFragment = new MineFragment();
        if (allFragments == null) {
            allFragments = new ArrayList<>();
        } else {
            allFragments.clear();
        }
        allFragments.add(mainFragment);
        allFragments.add(customerFragment);
        allFragments.add(userInfoFragment);
    }



    private void initViewPager() {
        mPager = (CustomViewPager) findViewById(R.id.main_viewpager);
        mPager.addOnPageChangeListener(mPagerListener);
        // With only three pages, a limit of 3 keeps every page attached, so switching tabs doesn't
        // rebuild them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        // Swiping is turned off, so the page changes only through navBottomView or setCurrentItem.
        mPager.setIsCanScroll(false);
        // The pager won't save its current page into instance state.
        mPager.setSaveEnabled(false);
        navBottomView = (NavBottomView) findViewById(R.id.main_nav_view);
        navBottomView.setViewPager(mPager);
    }

    /**
     * Returns the prebuilt fragments by index instead of creating new ones. getItemPosition just
     * keeps the default behaviour.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int i) {
            return allFragments.get(i);
        }

        @Override
        public int getCount() {
            return allFragments.size();

        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    };

    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * 按两次退出
     */
    private long exitTime = 0;
    /**
     * Two back presses within 2000 ms exit the app. Since exitTime starts at 0, the first press
     * always shows the toast and records the time. For example, presses at t=10000 and t=11500 are
     * 1500 ms apart, so the second one finishes the activity and ends the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            if((System.currentTimeMillis()-exitTime) > 2000){
                showShortToast("再按一次退出牛盾车险");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default handling doesn't also
            // finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 检查更新版本
     *
     * @param isShowToast 是否显示信息
     */
    public void checkUpdate(boolean isShowToast) {
        // Delegates with this activity as the context for the dialog.
        checkUpdate(isShowToast,this);

    }

    /**
     * 检查更新版本
     *
     * @param isShowToast 是否显示信息
     * @param context     显示更新对话框的上下文
     */

    public void checkUpdate(final boolean isShowToast, final Context context) {
        // onStart may show a progress toast. onSuccess parses the body into VersionBean and treats
        // a non-null version_name as a newer version. onResultError is reported as already up to
        // date.
        Api api = new Api(this, new OnNetRequest() {

            @Override
            public void onStart() {
                super.onStart();
                if (isShowToast) {
                    showShortToast("检查更新中..");
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("版本：" + t);
                VersionBean latestVersion = JSONUtils.fromJson(t, VersionBean.class);
                // A null bean or a missing version_name means nothing newer. The user is told so
                // only when isShowToast is set.
                if (latestVersion != null && latestVersion.version_name != null) {
                    showUpdateDialog(latestVersion, context);
                } else {
                    if (isShowToast)
                        showShortToast("当前已是最新版本！");
                }
            }

            @Override
            public void onResultError(String message) {
                if (isShowToast)
                    showShortToast("当前已是最新版本！");
                super.onResultError(message);
            }
        });
        // Sends the installed versionCode as a string, or "-1" when getAppCode couldn't read it.
        api.getLatestVersion("" + getAppCode());
    }

    /**
     * Shows a confirm dialog, adding the release note only when it isn't empty. Confirming
     * downloads the APK into the cache directory, tracks progress in a notification, and installs
     * only after the signature check passes.
     */
    public void showUpdateDialog(final VersionBean bean, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("有新的版本,是否更新?");

        if (!TextUtils.isEmpty(bean.release_note)) builder.setMessage("更新说明:" + bean.release_note);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FinalHttp http = new FinalHttp();
                // The millisecond timestamp gives each download its own file name in the cache
                // directory.
                final String tempAPKPath = mainApp.getCachePath() + File.separator + "temp_11_" + System.currentTimeMillis() + ".apk";
                http.download(bean.url, tempAPKPath, new AjaxCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showShortToast("开始下载");
                        // Has to run before onLoading, because notifyDownloadNotification uses the
                        // manager and notify fields set here.
                        initDownloadNotification(new File(tempAPKPath));
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        LogUtils.i(count + "  " + current);
                        // Casting to float avoids integer division. For example, 512 of 2048 bytes
                        // gives 0.25 * 100 = 25.
                        int progress = (int) ((float) current / count * 100);
                        notifyDownloadNotification(progress);
                    }

                    @Override
                    public void onSuccess(File t) {

                        super.onSuccess(t);
                        if (t.exists()) {
                            // The progress notification is removed whether or not the signature
                            // check then passes.
                            notifyDownloadSuccessed();
                            if (hasSameSignatureAsApp(t)) {
                                showShortToast("下载成功");
                                startInstallApk(t);
                            } else {
                                // A file that fails the check is deleted instead of installed.
                                t.delete();
                                showShortToast("下载失败，请重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        showShortToast("下载失败，请重试");
                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        try {
            // Any exception from building or showing the dialog is caught and only logged.
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the archive parses, has at least one signature, carries this app's
     * package name, and its signature array equals the installed one element by element in the
     * same order. Every other case returns false, including a failed lookup of the installed
     * package.
     */
    private boolean hasSameSignatureAsApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 安装下载后的apk文件
     */
    public void startInstallApk(File apkfile) {
        // Passes the file to whatever handles the package-archive MIME type.
        // FLAG_ACTIVITY_NEW_TASK lets that screen start in its own task.
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(install);
    }


    /**
     * 初始化apk版本号信息
     */
    public int getAppCode() {
        PackageManager manager = getPackageManager();
        // Stays -1 if the package lookup throws.
        int code = -1;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Shared by the three download-notification methods. Both stay null until
     * initDownloadNotification runs.
     */
    NotificationManager manager;
    Notification notify;

    /**
     * 状态栏显示
     */
    public void initDownloadNotification(File apkFile) {
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        String content = "开始下载牛盾车险";
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, install, 0);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notify = new Notification.Builder(this)
                .setContentTitle("更新")
                .setTicker(content)
                .setContentText(content)
                .setContent(new RemoteViews(getPackageName(), R.layout.notification_download))
                .setSmallIcon(R.drawable.app_logo_round_).build();
        notify.contentIntent = pIntent;
        // Id 0 is reused by notifyDownloadNotification to update this notification and by
        // notifyDownloadSuccessed to cancel it.
        manager.notify(0, notify);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from bindBroadcast, and skips this if the receiver was never
        // created.
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    /**
     * 状态栏下载进度显示
     */
    public void notifyDownloadNotification(int pregress) {
        // Sets the custom view's text and its progress bar (maximum 100), then reposts under the
        // same id. For example, 25 sets the text to end in 25% and the bar to 25 of 100.
        notify.contentView.setTextViewText(R.id.content_view_text1, "已下载 " + pregress + "%");
        notify.contentView.setProgressBar(R.id.content_view_progress, 100, pregress, false);
        manager.notify(0, notify);
    }


    public void notifyDownloadSuccessed() {
        // Removes the download notification by its id 0.
        manager.cancel(0);
    }
}

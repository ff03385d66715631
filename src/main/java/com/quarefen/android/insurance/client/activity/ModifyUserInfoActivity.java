/*
 * Shows a profile editing screen filled from a UserInforBean passed in the launching intent, lets
 * the user change name and sex and save them through Api.saveProfile, and shows the identity
 * validation status with a way into ValidateActivity. The avatar path runs from a choice dialog to
 * either the camera (request 990, then a crop request that reuses 999) or the gallery (999), and
 * then through callbackFromActivity to a Qiniu upload and finally Api.updateAvatarToND. picFile
 * and photoUri are state shared by these steps: the camera writes into photoUri and the crop reads
 * and overwrites it. Both are saved and restored with the instance state, so the chain can
 * continue if the activity is recreated while another app is in front.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.common.widget.CircleImageView;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.TriplicateBean;
import com.quarefen.android.insurance.client.bean.UserInforBean;
import com.quarefen.android.insurance.client.constant.Constant;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.BitmapUtil;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.quarefen.android.insurance.client.utils.QiNiuImageUploadUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class ModifyUserInfoActivity extends SlidingMenuSimpleActivityExtend{
   @ViewInject(R.id.title_bar) TitleBarView titleBarView;
   @ViewInject(R.id.ll_root) LinearLayout llRoot;
   UserInforBean userInforBean;
   DialogUtil dialogUtil;
    /**
     * File the camera writes into; it is created empty before capture, and through photoUri it is
     * also the crop's output.
     */
    public File picFile;
    public BitmapUtils mBitmapUtils;
    /**
     * file URI of picFile, passed as EXTRA_OUTPUT to both camera and crop, and used as the
     * fallback source when a 999 result carries no data URI.
     */
    public Uri photoUri;
    /**
     * Bundle keys for picFile's path and photoUri's string; onSaveInstanceState and
     * onRestoreInstanceState both use them, so the pair must stay in step.
     */
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
    private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";

   @ViewInject(R.id.avatar_image)
    CircleImageView avatarImage;
    @ViewInject(R.id.modifyinfor_name) EditText etName;
    @ViewInject(R.id.modifyinfor_sex) EditText etSex;
    @ViewInject(R.id.modifyinfor_phone) EditText etPhone;
    @ViewInject(R.id.modifyinfor_invalidate)
    TextView tvInvalidateStatus;
    @ViewInject(R.id.nd_modify_6)
    RelativeLayout rlValidate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        // ViewUtils.inject fills the @ViewInject fields and binds the @OnClick methods, so it must
        // run after setContentView and before llRoot, titleBarView or the edit fields are used.
        ViewUtils.inject(this);
        dialogUtil = new DialogUtil(this, llRoot, titleBarView);
        if (picFile != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, picFile.getAbsolutePath());
        }
        if (photoUri != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_URI_KEY, photoUri.toString());
        }
        mBitmapUtils = new BitmapUtils(this);
        // The extras must hold a serializable under "userinforbean"; if it is null the fields stay
        // empty and the validation label is never set.
        userInforBean = (UserInforBean)getIntent().getExtras().getSerializable("userinforbean");
        if (userInforBean != null){
            setValues(userInforBean);
        }
    }

    /**
     * Copies only a non-empty avatar, name and mobile into the views. Sex code 2 shows 女 and every
     * other value shows 男, which matches save: it sends 1 for 男 and 2 for anything else.
     */
    public void setValues(UserInforBean userInforBean){
        if (userInforBean.avatar != null && !userInforBean.avatar.equals("")) {
            // The imageView2 query asks the image host for a resized copy bounded by 200 by 200,
            // so the small round view does not load the full upload.
            ImageLoader.getInstance().displayImage(userInforBean.avatar+"?imageView2/0/w/200/h/200", avatarImage);
        }
        if (userInforBean.name != null && !userInforBean.name.equals("")){
            etName.setText(userInforBean.name);
        }
        if (userInforBean.mobile != null && !userInforBean.mobile.equals("")){
            etPhone.setText(userInforBean.mobile);
        }
        String sex = "男";
        if (userInforBean.sex == 2){
            sex = "女";
        }
        etSex.setText(sex);
        refreshValidateStatus(userInforBean.indentified);
    }



    /**
     * Maps status 0 unverified, 1 verified, 2 under review and 3 failed to a label, and enables
     * the row only for 0 and 3, where a new attempt is allowed. The dark gray colour is applied
     * only for the two locked states, and any other value leaves the views untouched.
     */
    private void refreshValidateStatus(int status){
        int color=ContextCompat.getColor(this,R.color.common_style_dark_gray);
        switch(status){
            case 0:
                tvInvalidateStatus.setText("未认证");
                rlValidate.setEnabled(true);
                break;
            case 1:
                tvInvalidateStatus.setText("已认证");
                tvInvalidateStatus.setTextColor(color);
                rlValidate.setEnabled(false);
                break;
            case 2:
                tvInvalidateStatus.setText("认证中");
                tvInvalidateStatus.setTextColor(color);
                rlValidate.setEnabled(false);
                break;
            case 3:
                tvInvalidateStatus.setText("认证失败,请再次认证");
                rlValidate.setEnabled(true);
                break;
        }
    }





    @OnClick(R.id.modifyinfor_sex)
    public void changeSex(View view) {

        // Offers two fixed choices tagged 1 and 2; only the text goes back into the field, and
        // save turns it into a code again.
        TriplicateBean triplicateBean = new TriplicateBean();
        triplicateBean.mData.add(new DialogUtil.CustomSpnnier("男","1"));
        triplicateBean.mData.add(new DialogUtil.CustomSpnnier("女","2"));
        dialogUtil.showScopeSpinnerWindow(triplicateBean, new DialogUtil.OnItemSelected() {
            @Override
            public void onSelected(String text, String tag) {
                etSex.setText(text);
            }
        });

    }



    /**
     * Keeps the capture target, so if the system destroys this activity while the camera or crop
     * app is open, onRestoreInstanceState can rebuild picFile and photoUri before onActivityResult
     * needs them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (picFile != null) {
            outState.putString(CAPTURED_PHOTO_PATH_KEY, picFile.getAbsolutePath());
        }
        if (photoUri != null) {
            outState.putString(CAPTURED_PHOTO_URI_KEY, photoUri.toString());
        }
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Each key is checked first because the bundle holds it only when a capture was under way.
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            picFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY));
        }
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY)) {
            photoUri = Uri.parse(savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY));
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    private String tempImgName = "";
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns tempImgName when the bean is null or a name is already held; otherwise it builds
     * avatar_<user_id>_<millis>.jpg, for example avatar_42_1000.jpg for user 42 at 1000 ms, with a
     * new timestamp on each call.
     */
    private String getTempAvatarImgName() {
        return (userInforBean == null || !tempImgName.equals("")) ? tempImgName : "avatar_" + userInforBean.user_id + "_" + System.currentTimeMillis() + ".jpg";
    }




    @OnClick(R.id.header_layout)
    public void avatar(View view) {
        showUploadImageDialog();
        // The analytics event is sent on every tap, whether or not an image is then chosen.
        MobclickAgent.onEvent(this, "Profile_Car_Photo");
    }

    public void showUploadImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择上传方式");
        // The positive button goes to the camera path and the negative one to the gallery; both
        // end in onActivityResult.
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                startCameraIntent();
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                doCropPhoto();
            }
        });
        builder.show();
    }

    /**
     * Resets tempImgName so getTempAvatarImgName builds a new timestamped name for this capture.
     */
    public void startCameraIntent() {
        tempImgName = "";
        Intent startCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file goes in the app's upload media folder under a freshly timestamped name from
        // getTempAvatarImgName.
        String mImagePath = mainApp.getUploadMediaPath() + "/" + getTempAvatarImgName();
        picFile = new File(mImagePath);
        // A stale file with the same name is removed and an empty one is created as the camera's
        // target; a failed create is only printed, and the camera intent still starts.
        if (picFile.exists()) {
            boolean ret = picFile.delete();
            LogUtils.i("删除零时文件---->" + ret);
        }
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // photoUri must be set before the camera returns, because the 990 branch hands it to the
        // crop step.
        photoUri = Uri.fromFile(picFile);
        startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        LogUtils.i("路径:" + mImagePath);
        startActivityForResult(startCameraIntent, 990);
    }


    protected void doCropPhoto() {
        // The gallery opens only when external storage is mounted; otherwise the tap does nothing.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            // Shares request code 999 with the crop step, so a picked image goes straight to
            // upload without being cropped.
            startActivityForResult(intent, 999);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.i(requestCode+"   "+resultCode);
        // Cancelled or failed results are ignored, and the current avatar stays in place.
        if (resultCode == RESULT_OK) {
            // 990: camera capture, 999: gallery pick or crop, 0: identity validation
            switch (requestCode) {
                case 990:
                    try {

                        LogUtils.i("相机的回调");
                        // A photo from the camera is not uploaded yet; it goes to the crop app
                        // first, and that result comes back as 999.
                        cropImageUriByTakePhoto();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Without a crop app the photo is uploaded as taken.
                        callbackFromActivity(photoUri);
                    }
                    break;
                case 999:
                    LogUtils.i("相册裁剪的回调");
                    // The crop step writes to photoUri with return-data off, so its result may
                    // carry no intent or no data URI; the file at photoUri is used instead. Gallery picks
                    // return the picked URI here.
                    if (data != null && data.getData() != null) {
                        callbackFromActivity(data.getData());
                    } else {
                        callbackFromActivity(photoUri);
                    }
                    break;
                case 0:
                    // ValidateActivity reports the new status in its "status" extra, which updates
                    // the label and the row's enabled state.
                    refreshValidateStatus(data.getExtras().getInt("status"));
                    break;
            }
        }

    }


    /**
     * Shows the chosen image at once, then resolves the URI to a file path for the upload. An
     * exception in either step ends in a failure toast with no upload, and a null URI does
     * nothing.
     */
    public void callbackFromActivity(Uri uri) {

        LogUtils.i("回调callbackFromActivity");
        if (uri != null) {
            try {
                LogUtils.i(uri.toString()+"   "+uri.getPath());
                avatarImage.setImageURI(uri);
                uploadAvatar(BitmapUtil.getRealFilePath(this, uri));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("回调失败"+e.getMessage());
                showShortToast("上传头像失败");
            }
        }

    }


    public void cropImageUriByTakePhoto() {
        LogUtils.i("执行 uri 裁剪----->" + photoUri);
        // Asks a crop activity for a square 1:1 JPEG of 250 by 250 written back over photoUri.
        // Because return-data is false, the result is read from that file rather than from the
        // intent, which is what the 999 branch expects. If no activity handles the action,
        // startActivityForResult throws, and the 990 branch catches that.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        LogUtils.i("uri 裁剪----->" + photoUri.toString());
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // disable face detection
        startActivityForResult(intent, 999);
    }


    /**
     * Uploads the local file at tempUrl to Qiniu under a name from getTempAvatarImgName. The
     * listener opens a progress dialog on start and closes it on the token-failure, upload-success
     * and upload-failure callbacks.
     */
    private void uploadAvatar(String tempUrl) {
        final String fileName = getTempAvatarImgName();
        QiNiuImageUploadUtil qiNiuImageUploadUtil = new QiNiuImageUploadUtil(this);
        qiNiuImageUploadUtil.uploadPic(tempUrl, fileName, new QiNiuImageUploadUtil.OnQiNiuImageUploadListeners() {
            @Override
            public void onStart() {
                initProgressDialog("正在上传头像,请稍候");
            }

            @Override
            public void onGetTokenSuccess(String token) {

            }

            @Override
            public void onGetTokenFailure(String message) {
                initCloseProgressDialog();
                showShortToast("Token获取失败");
            }

            @Override
            public void onUploadToQiNiuSuccess() {
                initCloseProgressDialog();
                // The stored avatar URL is the host plus the uploaded name. uploadPhotoToXnbServer
                // reads it back from mainApp, so this must run before that call.
                mainApp.setAvatar(Constant.GET_QI_NIU_HOST() + fileName);

                uploadPhotoToXnbServer();
            }

            @Override
            public void onUploadToQiNiuFailure(String errorInfo) {
                initCloseProgressDialog();
                showShortToast("上传头像失败:" + errorInfo);
            }
        });


    }

    private void uploadPhotoToXnbServer()  {
        // OnNetRequest shows its own progress message. On success the dialog is closed and a toast
        // confirms the change; failures are not overridden here.
        Api api = new Api(this, new OnNetRequest(true, "正在保存到服务器,请稍候") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                initCloseProgressDialog();
                showShortToast("头像修改成功");
            }
        });
        api.updateAvatarToND(mainApp.getAvatar());
    }

    @OnClick(R.id.nd_modify_6)
    public void onValidateClick(View view) {
        // Opens ValidateActivity with request code 0 only for status 0 or 3. Statuses 1 and 2 only
        // show why, and a null bean ignores the tap.
        if (userInforBean != null){
            switch(userInforBean.indentified){
                case 0:
                case 3:
                    Intent intent = new Intent(this,ValidateActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                case 1:
                    showShortToast("您已认证通过");
                    break;
                case 2:
                    showShortToast("正在审核中，请耐心等待");
                    break;
            }
        }
    }


    @OnClick(R.id.save)
    public void save(View view) {
        // Name and sex must be non-blank after trimming, and the phone field is not sent. The
        // screen closes only after the server reports success.
        final String name = etName.getText().toString();
        if (name.trim().equals("")){
            showShortToast("用户名不为空");
            return;
        }
        String sex = etSex.getText().toString();
        if (sex.trim().equals("")){
            showShortToast("性别不为空");
            return;
        }
        Api api=new Api(this, new OnNetRequest(true) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                showShortToast("修改成功");
                finish();
            }

            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                super.onFailure(error, errorNo, strMsg);
                showShortToast("修改失败");
            }
        });
        // Sex goes out as 1 for 男 and 2 for any other text.
        api.saveProfile(name,sex.equals("男")?"1":"2");



    }

}

/*
 * Collects a real-name verification for the signed-in user: a name, an ID number and two photos
 * (the ID front, and the ID held beside the face), each taken by camera or picked from the
 * gallery. A tap on either image sets the shared which field. That field later routes the returned
 * picture to the right ImageView and, once its upload reports success, to either hasPhoto/pathID
 * or hasPhotoFace/pathIDFace. The save button checks the inputs and both upload flags in order,
 * sends the two stored image URLs to the server, then starts the real-name request, whose success
 * returns RESULT_OK and closes the screen.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.constant.Constant;
import com.quarefen.android.insurance.client.utils.BitmapUtil;
import com.quarefen.android.insurance.client.utils.QiNiuImageUploadUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateActivity extends SlidingMenuSimpleActivityExtend {

    public BitmapUtils mBitmapUtils;
    /**
     * Set only by a successful front-image upload; onSaveClick refuses to submit while it is
     * false.
     */
    private Boolean hasPhoto = false;
    /**
     * Counterpart of hasPhoto for the ID-with-face photo, set when which is not 1 at upload
     * success.
     */
    private boolean hasPhotoFace = false;

    @ViewInject(R.id.validate_id_image)
    ImageView ivID;

    @ViewInject(R.id.validate_face_image)
    ImageView ivIDFace;

    @ViewInject(R.id.validate_name)
    EditText etName;

    @ViewInject(R.id.validate_id)
    EditText etID;

    public File picFile;
    /**
     * Cached image name; the code here only ever resets it to empty, so while it stays empty
     * getIDImgName builds a new name on every call.
     */
    private String tempImgName = "";
    /**
     * Public URL of the uploaded front image (upload host plus image name), sent to the server by
     * uploadPhotoToXnbServer.
     */
    private String pathID = "";
    private String pathIDFace = "";
    /**
     * Holds 1 for the ID front and 2 for the face photo, and keeps that value until the next image
     * tap.
     */
    private int which = 0;//点击的是哪个图片

    /**
     * With a UID and no cached name it returns a name of the form ID_<uid>_<millis>.jpg, e.g. uid
     * 42 at time t gives ID_42_t.jpg. If the UID is null it returns the cached name instead.
     * Because the time is read on every call, two calls a millisecond apart yield different names.
     */
    private String getIDImgName() {
        //如果记忆中的身份证图片的名字为空,则生成一个新的名字
        if (mainApp.getUID() != null && tempImgName.equals(""))
            return "ID_" + mainApp.getUID() + "_" + System.currentTimeMillis() + ".jpg";
        return tempImgName;
    }

    private final static String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_validate);

        // Injection must follow setContentView so the @ViewInject fields find their views in the
        // inflated layout and the @OnClick handlers bind; before it those fields are null.
        ViewUtils.inject(this);

        if (picFile != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, picFile
                    .getAbsolutePath());

        }

        mBitmapUtils = new BitmapUtils(this);

    }

    /**
     * The checks run in a fixed order and stop at the first failure with one toast: empty name,
     * empty ID number, digits in the name, ID format, front photo uploaded, face photo uploaded.
     * Only after all of them pass are the image URLs saved and the real-name request sent.
     */
    @OnClick(R.id.btnRegister)
    public void onSaveClick(View v) {

        if (etName.getText().toString().trim().length() == 0) {
            showShortToast("请输入姓名");
        } else if (etID.getText().toString().trim().length() == 0) {
            showShortToast("请输入身份证号码");
        } else if (containsNumeric(etName.getText().toString())) {
            showShortToast("姓名不得包含数字");
        } else {
            // Accepts exactly 15 or 18 characters: 14 or 17 digits followed by one digit or
            // letter. Fifteen digits match the first branch and seventeen digits followed by X
            // match the second, while 16 digits match neither, because matches() needs the whole
            // string.
            Pattern pattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
            Matcher idNumMatcher = pattern.matcher(etID.getText().toString().trim());
            if (!idNumMatcher.matches()) {
                showShortToast("输入的身份证格式不正确");
            }
           else if (!hasPhoto) {
                showShortToast("请上传身份证正面照片");
            }
            else if (!hasPhotoFace) {
                showShortToast("请上传身份证和正脸合照");
            } else {
                // The URL save runs as its own request, whose success only shows a toast; the
                // real-name request below is built independently of it.
                if ((pathID != null && pathID.length() > 0)&&(pathIDFace != null && pathIDFace.length() > 0))
                    uploadPhotoToXnbServer();
                else {
                    showShortToast("请上传图片");
                }
                Api api=new Api(this,new OnNetRequest(true){
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        //收起数据加载对话框
                        initCloseProgressDialog();
                        showShortToast("您已成功申请，请耐心等待客服MM审核");
                        // Hands the result back to the activity that started this one for a
                        // result; finish() then closes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("status", 2);
                        // The caller reads status 2 from the extra.
                        setResult(Activity.RESULT_OK, intent);
                        ValidateActivity.this.finish();
                    }
                });
                api.startRealAuth(etID.getText().toString(),etName.getText().toString());
            }
        }
    }

    /**
     * Scans from the last character to the first and returns at the first digit; an empty string
     * gives false. Character.isDigit also counts non-ASCII Unicode digits such as full-width ones.
     * For example, "Li3" returns true at index 2 before the letters are reached.
     */
    public static boolean containsNumeric(String str) {
        int length = str.length();
        while (--length >= 0) {
            if (Character.isDigit(str.charAt(length)))
                return true;
        }
        return false;
    }

    @OnClick(R.id.validate_face_image)
    public void choseIDFace(View v) {
        // Must be set before the dialog so that both the request code chosen later and the result
        // handling refer to this image.
        which = 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(ValidateActivity.this);
        builder.setTitle("选择上传方式");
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
     * Same dialog as choseIDFace; only the which value set beforehand differs. The positive button
     * opens the camera, the negative one the gallery.
     */
    @OnClick(R.id.validate_id_image)
    public void onImageClick(View v) {
        which = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(ValidateActivity.this);
        builder.setTitle("选择上传方式");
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

    //打开camera程序拍摄图片
    public void startCameraIntent() {
        // Clearing the cached name makes the next getIDImgName call build a fresh timestamped
        // name.
        tempImgName = "";
        // 判断内存卡是否存在
        boolean isSDCard = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (isSDCard) {
            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Request code 990 goes with the front image and 991 with the face photo, but
            // onActivityResult treats both alike and relies on which instead.
            if (which == 1) {
                startActivityForResult(getImageByCamera, 990);
            } else if (which == 2) {
                startActivityForResult(getImageByCamera, 991);
            }
        } else {
            showShortToast("请确认已经插入SD卡");
        }
    }

    // 调用系统相册选取图片
    protected void doCropPhoto() {
        // 判断内存卡是否可用
        boolean isSDCard = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Unlike startCameraIntent, no message is shown when storage is not mounted.
        if (isSDCard) {
            //调用系统相册
            Intent intent = new Intent(
                    Intent.ACTION_PICK, null);
            // 设置图片格式
            intent.setType("image/*");
            // Gallery picks use 999 for the front and 992 for the face photo.
            if (which == 1) {
                startActivityForResult(intent, 999);
            } else if (which == 2) {
                startActivityForResult(intent, 992);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(requestCode + "   " + resultCode);
        // A cancelled camera or gallery returns a code other than RESULT_OK and is ignored, so the
        // upload flags stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 990:
                case 991:
                case 992:
                case 999:
                    LogUtils.i("相册裁剪的回调");
                    // Gallery picks return a content Uri. A camera capture without an output file
                    // returns no Uri, only a small bitmap in the "data" extra, which is first
                    // saved into the upload folder.
                    Uri uri = data.getData();
                    if (uri == null) {
                        //use bundle to get data
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap photo = (Bitmap) bundle.get("data");
                            String filepath = BitmapUtil.saveBitmap(mainApp.getUploadMediaPath() + File.separator + this.getIDImgName(), photo);
                            // When saving yields no path, both the preview and the upload are
                            // skipped.
                            if (filepath != null) {
                                if (which == 1) {
                                    ivID.setImageBitmap(photo);
                                } else if (which == 2) {
                                    ivIDFace.setImageBitmap(photo);
                                }
                                uploadIDIamge(filepath);       // 上传照片
                            }
                        }
                    }
                    // Called for both branches; with a null Uri it does nothing, so the bitmap
                    // case above is not handled twice.
                    callbackFromActivity(uri);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Previews the picked Uri in the image chosen by which, resolves it to a file path with
     * BitmapUtil and uploads that file.
     */
    public void callbackFromActivity(Uri photoUri) {
        LogUtils.i("回调callbackFromActivity");
        // Any exception, e.g. while resolving the file path, is logged and shown, and no upload
        // starts then.
        try {
            if (photoUri != null) {
                LogUtils.i(photoUri.toString() + "   " + photoUri.getPath());
                if (which == 1) {
                    ivID.setImageURI(photoUri);
                } else if (which == 2) {
                    ivIDFace.setImageURI(photoUri);
                }
                String path = BitmapUtil.getRealFilePath(this, photoUri);
                uploadIDIamge(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("回调失败" + e.getMessage());
            showShortToast("身份证上传失败");
        }
    }


    private void uploadIDIamge(String filepath) {
        // Taken once into a final local so that the success callback stores the same name the file
        // was uploaded under.
        final String imageName = getIDImgName();
        new QiNiuImageUploadUtil(ValidateActivity.this).uploadPic(filepath, imageName, new QiNiuImageUploadUtil.OnQiNiuImageUploadListeners() {

            @Override
            public void onStart() {
                initProgressDialog("正在上传图片,请稍候");
            }

            @Override
            public void onGetTokenSuccess(String token) {

            }

            @Override
            public void onGetTokenFailure(String msg) {
                initCloseProgressDialog();
                showShortToast("Token获取失败");
            }

            @Override
            public void onUploadToQiNiuSuccess() {
                //收起数据加载对话框
                initCloseProgressDialog();
                // which is read when the upload finishes, not when it started, so the result goes
                // to whichever image was tapped last; any value other than 1 fills the face slot.
                if (which == 1) {
                    hasPhoto = true;
                    pathID = Constant.GET_QI_NIU_HOST() + imageName;
                } else {
                    hasPhotoFace = true;
                    pathIDFace = Constant.GET_QI_NIU_HOST() + imageName;
                }
            }

            @Override
            public void onUploadToQiNiuFailure(String msg) {
                initCloseProgressDialog();
                showShortToast("身份证上传失败:" + msg);
            }
        });
    }

    /**
     * 上传用户身份证照片的路径(身份证正面照、身份证与正脸合照)
     */
    private void uploadPhotoToXnbServer() {
        Api api = new Api(this, new OnNetRequest(true, "正在保存到服务器,请稍候") {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                //关闭dialog
                initCloseProgressDialog();
                showShortToast("图片保存成功");

            }
        });
        api.updateCardNumToND(pathID, pathIDFace);
    }
}

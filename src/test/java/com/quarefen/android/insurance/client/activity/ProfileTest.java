/*
 * Drives the real-name check screen and the profile editor through Robolectric, with each test
 * signing in under its own mobile number. Screens open through taps on the mine tab or through
 * direct launches. Camera and gallery requests are answered in-process: pick taps a photo view,
 * chooses in the dialog and returns the request it started, and answer feeds back RESULT_OK with
 * the given data. External storage is marked mounted before each test, so a test that needs it
 * gone removes it itself. gallery registers a fresh content URI whose stream is a small JPEG from
 * jpeg, so uploads carry real image bytes.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The real-name check with two photos, and the profile (name, sex, avatar).
 */
public class ProfileTest extends AppTestBase {

	/**
	 * Runs before each test; realNameChecksInOrder shows that the photo screen stops at a storage
	 * toast when storage is removed, so the mounted state is what lets the camera choice go on.
	 */
	@Before
	public void mounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Signs in and shows the mine tab once its profile has loaded. */
	NDActivityContainer mine(String mobile) {
		// The cast assumes signIn lands on the main container.
		NDActivityContainer main = (NDActivityContainer) signIn(mobile);
		((ViewGroup) main.findViewById(R.id.main_nav_view)).getChildAt(2).performClick();
		// The fragment's private bean field is read by reflection; once it is non-null the profile
		// request has answered, so later text reads see loaded values.
		waitUntil("the profile", () -> ReflectionHelpers.getField(main.userInfoFragment, "bean") != null);
		return main;
	}

	static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank 37x41 ARGB bitmap as a JPEG at quality 90; the 37-pixel width is what
		// editsNameSexAndAvatar later checks on the avatar shown.
		Bitmap.createBitmap(37, 41, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Taps the photo, picks camera (positive) or gallery in the dialog; returns the request it started. */
	ShadowActivity.IntentForResult pick(Activity a, int id, boolean camera) {
		// The positive button starts the camera and the negative the gallery, as the tests check
		// by the started action.
		click(a.getWindow().getDecorView(), id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(camera ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		// Idling the main looper runs the posted click work before the request is read;
		// getNextStartedActivityForResult removes it, so each request can be read only once.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Answers the request as the camera or gallery app would. */
	void answer(Activity a, ShadowActivity.IntentForResult r, Intent data) {
		// Delivers RESULT_OK to the activity as the started app would, then idles so the screen's
		// main-thread handling finishes before assertions.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture from a gallery app's provider, as the gallery answers a pick. */
	static Intent gallery() {
		// System.nanoTime makes each URI unique, so every call registers its own stream instead of
		// reusing an earlier one.
		Uri uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/photo/" + System.nanoTime());
		// The supplier builds a new stream on each open, so the screen may read the picture more
		// than once.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(jpeg()));
		return new Intent().setData(uri);
	}

	static int served(String url) throws Exception {
		// Returns only the HTTP status of a stored path; 200 means the uploaded file is reachable
		// at that URL.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** A camera photo of the ID and a gallery photo with the face, both uploaded, then the check is sent. */
	@Test
	public void realNameCheckWithTwoPhotos() throws Exception {
		NDActivityContainer main = mine("13811000011");
		click(main.getWindow().getDecorView(), R.id.inforbg);
		Activity m = follow(main);
		assertEquals("未认证", text(m, R.id.modifyinfor_invalidate));
		click(m.getWindow().getDecorView(), R.id.nd_modify_6);
		// The check screen is started for a result, so its outcome must be handed back to m by
		// hand later on.
		ShadowActivity.IntentForResult check = shadowOf(m).getNextStartedActivityForResult();
		ValidateActivity v = (ValidateActivity) openIntent(check.intent);
		View root = v.getWindow().getDecorView();
		type(root, R.id.validate_name, "张三");
		type(root, R.id.validate_id, "32050119900101123X");
		click(root, R.id.btnRegister);
		// Name and ID pass here, so the first missing photo is what the button reports.
		assertEquals("请上传身份证正面照片", toast());
		ShadowActivity.IntentForResult shot = pick(v, R.id.validate_id_image, true);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// Without an output URI the camera answers with a thumbnail bitmap under the "data" extra,
		// which is the form built here.
		answer(v, shot, new Intent().putExtra("data", Bitmap.createBitmap(37, 41, Bitmap.Config.ARGB_8888)));
		waitUntil("the ID photo", IncomeTest::settled);
		// The camera photo is saved inside the upload folder, not beside it.
		String[] saved = new File(MyApplication.getInstance().getUploadMediaPath()).list();
		// The saved file name holds "ID_", then the user id, then an underscore.
		assertTrue(String.join(",", saved).contains("ID_" + MyApplication.getInstance().getUID() + "_"));
		click(root, R.id.btnRegister);
		assertEquals("请上传身份证和正脸合照", toast());
		ShadowActivity.IntentForResult pickFace = pick(v, R.id.validate_face_image, false);
		assertEquals(Intent.ACTION_PICK, pickFace.intent.getAction());
		answer(v, pickFace, gallery());
		waitUntil("the face photo", IncomeTest::settled);
		// pathID and pathIDFace are private fields read by reflection; each must be served with
		// 200, proving both uploads ended before the check is sent.
		for (String f : new String[] {"pathID", "pathIDFace"})
			assertEquals(200, served(ReflectionHelpers.<String>getField(v, f)));
		click(root, R.id.btnRegister);
		waitUntil("the check", () -> v.isFinishing());
		assertTrue(ShadowToast.showedToast("您已成功申请，请耐心等待客服MM审核"));
		// Hands the check screen's own result code and intent to the editor, which then shows the
		// pending state.
		shadowOf(m).receiveResult(check.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		assertEquals("认证中", text(m, R.id.modifyinfor_invalidate));
		// No log message may contain the ID number typed above.
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			assertFalse(l.msg, l.msg.contains("32050119900101123X"));
		MineIncomeActivity income = launch(MineIncomeActivity.class);
		waitUntil("the state", () -> IncomeTest.text(IncomeTest.tab(income, 0), R.id.fragment_order_income_validate)
				.equals("认证中"));
	}

	/** Name, ID number and the two photos are checked in that order; no storage, no camera. */
	@Test
	public void realNameChecksInOrder() {
		signIn("13811000012");
		ValidateActivity v = launch(ValidateActivity.class);
		View root = v.getWindow().getDecorView();
		// Each row is name, ID number and expected toast, each failing one rule later than the
		// last: blank name; name and ID trimmed so the ID counts as empty; a digit in the name; a
		// 17-character ID; then a valid pair that stops at the missing photo.
		String[][] steps = {{"", "", "请输入姓名"}, {" 张三 ", " ", "请输入身份证号码"}, {"张三3", "x", "姓名不得包含数字"},
				{"张三", "32050119900101123", "输入的身份证格式不正确"}, {"张三", "32050119900101123X", "请上传身份证正面照片"}};
		for (String[] s : steps) {
			type(root, R.id.validate_name, s[0]);
			type(root, R.id.validate_id, s[1]);
			click(root, R.id.btnRegister);
			assertEquals(s[2], toast());
		}
		// No stream is registered for this URI, so reading it fails and the screen shows its
		// upload failure toast.
		answer(v, pick(v, R.id.validate_face_image, false), new Intent().setData(Uri.parse("content://media/external/images/media/404")));
		assertEquals("身份证上传失败", toast());
		// With storage removed the camera choice stops at the storage toast before any camera
		// request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pick(v, R.id.validate_id_image, true);
		assertEquals("请确认已经插入SD卡", toast());
	}

	/** Name, sex and an avatar from the gallery are saved and shown again on the mine tab. */
	@Test
	public void editsNameSexAndAvatar() throws Exception {
		NDActivityContainer main = mine("13811000013");
		assertEquals("示例车险用户", text(main, R.id.mine_userinfo_name));
		click(main.getWindow().getDecorView(), R.id.inforbg);
		Activity m = follow(main);
		View root = m.getWindow().getDecorView();
		assertEquals("13811000013", text(m, R.id.modifyinfor_phone));
		assertEquals("男", text(m, R.id.modifyinfor_sex));
		// A name of one space counts as empty, so saving is refused.
		type(root, R.id.modifyinfor_name, " ");
		click(root, R.id.save);
		assertEquals("用户名不为空", toast());
		type(root, R.id.modifyinfor_name, "李雷");
		click(root, R.id.modifyinfor_sex);
		// The sex picker is a popup; its wheel's first child holds the items, and item 1 is the
		// second option.
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) ((ViewGroup) wheel.findViewById(R.id.scope_wheelview_one)).getChildAt(0)).getChildAt(1).performClick();
		click(wheel, R.id.ok_btn);
		assertEquals("女", text(m, R.id.modifyinfor_sex));
		// The avatar is uploaded as soon as the gallery answers, before the profile is saved.
		answer(m, pick(m, R.id.header_layout, false), gallery());
		waitUntil("the avatar", () -> ShadowToast.showedToast("头像修改成功"));
		click(root, R.id.save);
		waitUntil("the profile", () -> m.isFinishing());
		assertEquals("修改成功", toast());
		// Pausing and resuming the main container makes the mine tab reload the profile from the
		// server.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		waitUntil("the name", () -> text(main, R.id.mine_userinfo_name).equals("李雷"));
		ImageView avatar = (ImageView) main.findViewById(R.id.mine_avatar_image);
		// A width of 37 proves the shown avatar is the JPEG from jpeg, not a placeholder.
		waitUntil("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 37);
		click(main.getWindow().getDecorView(), R.id.inforbg);
		// Reopening the editor confirms the saved sex came back from the server.
		assertEquals("女", text(follow(main), R.id.modifyinfor_sex));
	}
}

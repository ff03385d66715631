package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The update check on start and from settings, the download and its package and signature check.
 */
public class UpdateTest extends AppTestBase {

	private static final String APP = "com.quarefen.android.insurance.client";
	private static final Signature KEY = new Signature("3082aa01"), OTHER_KEY = new Signature("3082bb02");

	@After
	public void noNewerVersion() {
		backend.publishVersion(1, "1.0", null, new byte[0]);
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
		backend.publishVersion(2, "1.1", "修复已知问题", new byte[300000]);
		NDActivityContainer main = (NDActivityContainer) signIn("13807000011");
		AlertDialog dialog = updateDialog(null);
		assertEquals("更新说明:修复已知问题", shadowOf(dialog).getMessage().toString());
		File apk = download(dialog, archive(APP, KEY));
		waitUntil("the download", () -> "下载成功".equals(toast()));
		assertTrue(ShadowToast.showedToast("开始下载"));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		View progress = main.notify.contentView.apply(main, new FrameLayout(main));
		assertEquals("已下载 100%", ((TextView) progress.findViewById(R.id.content_view_text1)).getText().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.content_view_progress)).getProgress());
		assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}

	@Test
	public void aFileOfAnotherPackageOrKeyOrNoPackageIsDeleted() throws Exception {
		backend.publishVersion(2, "1.1", null, "not an apk".getBytes());
		NDActivityContainer main = (NDActivityContainer) signIn("13807000012");
		AlertDialog dialog = null;
		for (PackageInfo archive : new PackageInfo[] { archive("com.other.app", KEY), archive(APP, OTHER_KEY), null }) {
			if (dialog != null) main.checkUpdate(false);
			dialog = updateDialog(dialog);
			ShadowToast.reset();
			File apk = download(dialog, archive);
			waitUntil("the check", () -> !apk.exists());
			assertEquals("下载失败，请重试", toast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void settingsChecksForUpdateWithToasts() {
		noNewerVersion();
		Activity main = signIn("13807000013");
		click(main.getWindow().getDecorView(), R.id.ll_settings);
		Activity more = follow(main);
		click(more.getWindow().getDecorView(), R.id.more_check_update);
		waitUntil("the answer", () -> ShadowToast.showedToast("当前已是最新版本！"));
		assertTrue(ShadowToast.showedToast("检查更新中.."));
		assertNull(updateDialog());
		backend.publishVersion(2, "1.1", "", new byte[1]);
		click(more.getWindow().getDecorView(), R.id.more_check_update);
		AlertDialog dialog = updateDialog(null);
		assertEquals("", shadowOf(dialog).getMessage().toString());
	}

	/** The update dialog shown after the given one. */
	private AlertDialog updateDialog(AlertDialog previous) {
		waitUntil("the update dialog", () -> updateDialog() != previous);
		return updateDialog();
	}

	private static AlertDialog updateDialog() {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "有新的版本,是否更新?".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/**
	 * Presses OK and returns the file being downloaded, running the main looper one task at a time until the file
	 * appears (its answer comes after). Robolectric's package manager can't read an archive's signatures (no native
	 * jar reader), so what the platform would read from the file (null: nothing) is set for it; the app is signed with KEY.
	 */
	private File download(AlertDialog dialog, PackageInfo archive) throws Exception {
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(APP).signatures = new Signature[] { KEY };
		File dir = new File(MyApplication.getInstance().getCachePath());
		List<String> before = Arrays.asList(dir.list());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (String name : dir.list()) {
				if (!before.contains(name)) {
					File apk = new File(dir, name);
					if (archive != null) {
						shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
					}
					return apk;
				}
			}
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		throw new AssertionError("no download");
	}

	private static PackageInfo archive(String packageName, Signature key) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { key };
		return info;
	}
}

/*
 * Drives the settings page in MainActivity, the personal-data screen and push broadcasts under
 * Robolectric, with the inherited ServerTest stub server answering the app's requests. Most tests
 * call openSettings, which clicks row 8 of the side menu and reads the new page as the second
 * child of the main layout. They then click the page's rows and check texts, toasts, started
 * intents or saved preferences. Where an answer comes from the server, the test waits through
 * waitFor, which idles the main looper until its condition holds. Being signed in is simulated by
 * logIn, which writes a new stub user's ID into the login preferences that ServerTest clears
 * before each test.
 */
package app.hj.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushBaseReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.hj.cn.ui.ChangePwdActivity;
import app.hj.cn.ui.FeedbackActivity;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.ui.PersonalDataActivity;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.SetPhotoActivity;

/** Settings (menu row 8), push messages and personal data against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

	/**
	 * Application context used for the cache directory, the preference helpers and the broadcasts
	 * sent in these tests.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openSettings or directly by a test, so that later checks can read the intents this
	 * activity started.
	 */
	private MainActivity main;

	/**
	 * The clicked view is built fresh by the adapter for position 8, not taken from the shown
	 * list, and the page is then taken as child 1 of mainRelLayout.
	 */
	private View openSettings() {
		main = Robolectric.setupActivity(MainActivity.class);
		ListView menu = main.findViewById(R.id.left_listView);
		menu.performItemClick(menu.getAdapter().getView(8, null, menu), 8, 0);
		return ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
	}

	/**
	 * Casts the found view to TextView, so an id of any other kind of view throws
	 * ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Each call overwrites the same cached.bin file, filled with the given number of zero bytes,
	 * and the settings page reports its size.
	 */
	private File cacheFile(int bytes) throws Exception {
		File file = new File(app.getCacheDir(), "cached.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	/** Waits for a dialog other than the "checking" progress dialog. */
	private static AlertDialog answerDialog() {
		// ProgressDialog is a subclass of AlertDialog, so the instanceof test is what skips the
		// progress dialog shown while the check runs.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void logIn() {
		// addUser creates the member on the stub server and returns its ID; saving that ID marks
		// the app as signed in without any login request.
		PreferenceHelper.saveUserID(app, server.addUser("13800138000", "secret1"));
	}

	@Test
	public void settingsShowsVersionAndCacheSize() throws Exception {
		// With 12800 bytes, 12800 / 1024 = 12.5, which gives the expected "12.5KB".
		cacheFile(12800);
		View page = openSettings();
		assertEquals("版本号：1.0", text(page, R.id.txt_version));
		assertEquals("12.5KB", text(page, R.id.txt_cache));
		assertEquals("0000-0000000", text(page, R.id.txt_phone));
	}

	@Test
	public void clearingEmptiesCache() throws Exception {
		// 4096 / 1024 is exactly 4, so the label shows "4KB" with no decimal part.
		File file = cacheFile(4096);
		View page = openSettings();
		assertEquals("4KB", text(page, R.id.txt_cache));
		page.findViewById(R.id.layout_clear).performClick();
		// Advances the main looper's clock by 2 s so that work the clear posts with a delay runs;
		// there is no wait on a condition here, so the delay must fit inside those 2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(file.exists());
		assertEquals("0KB", text(page, R.id.txt_cache));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushBoxUnregistersAndRegisters() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// BaseApplication registered at start
		assertEquals(XGPushBaseReceiver.TYPE_REGISTER, sent.get(0).getIntExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, 0));
		// Preferences are cleared before each test, and in that state the box starts checked, so
		// the first click turns notifications off.
		CheckBox box = openSettings().findViewById(R.id.cb_message);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(PreferenceHelper.IsNotification(app));
		sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last recorded broadcast is checked, so the registration sent at startup does
		// not affect this assertion.
		assertEquals(XGPushBaseReceiver.TYPE_UNREGISTER, sent.get(sent.size() - 1).getIntExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, 0));
		box.performClick();
		assertTrue(PreferenceHelper.IsNotification(app));
		sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(XGPushBaseReceiver.TYPE_REGISTER, sent.get(sent.size() - 1).getIntExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, 0));
	}

	@Test
	public void feedbackRowOpensFeedback() {
		openSettings().findViewById(R.id.layout_write).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneRowStartsCall() {
		openSettings().findViewById(R.id.layout_phone).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The expected number is the same one the page shows in txt_phone, checked in the first
		// test.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-0000000", call.getDataString());
	}

	@Test
	public void updateOffersNewerVersionAndInstallsIt() {
		openSettings().findViewById(R.id.layout_update).performClick();
		// The offer is the first dialog after the progress dialog closes, and its message carries
		// the release notes from the stub server.
		AlertDialog offer = answerDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增视频全屏播放"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent is started only after the download ends, so the test waits with peek,
		// which leaves the intent in place, and then takes it with get.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty file at the intent's path shows that the downloaded package was written to
		// disk.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void updateSaysNoneIsNewer() {
		// Makes the server report version 1 / "1.0", the same version name the page shows for the
		// app, so no update is offered.
		server.setVersion(1, "1.0");
		openSettings().findViewById(R.id.layout_update).performClick();
		assertEquals("您当前已经是最新版本", shadowOf(answerDialog()).getMessage().toString());
	}

	@Test
	public void pushMessagesReachMessageReceiver() {
		// Drops earlier log entries so that the lookups below see only what these two broadcasts
		// log.
		ShadowLog.clear();
		// setPackage restricts delivery to the app's own receivers; this first broadcast is a
		// pass-through message with a title and custom JSON content.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "停水通知")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"m1\"}"));
		// A feedback broadcast of the notification-clicked type, carrying its own custom key so
		// that the log shows which broadcast it came from.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"n1\"}"));
		// Runs the receivers, which sendBroadcast only queues on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("信鸽推送")) {
			logged.add(item.msg);
		}
		// The title is logged under a separate tag from the custom values collected above.
		assertEquals("停水通知", ShadowLog.getLogsForTag("信鸽推送透传title：").get(0).msg);
		assertTrue(logged.contains("get custom value:m1"));
		assertTrue(logged.contains("get custom value:n1"));
		assertTrue(logged.stream().anyMatch(m -> m.startsWith("通知被打开 :")));
	}

	@Test
	public void personalDataLoadsAndSavesMember() throws Exception {
		logIn();
		PersonalDataActivity data = Robolectric.setupActivity(PersonalDataActivity.class);
		// The screen's load from the server counts as done once data_name shows the stub user's
		// phone number.
		waitFor(() -> "13800138000".equals(text(data.getWindow().getDecorView(), R.id.data_name)));
		data.findViewById(R.id.rl_img).performClick();
		Intent pick = shadowOf(data).getNextStartedActivity();
		// SetPhotoActivity is built from the very intent the row started, so it sees the same
		// extras.
		SetPhotoActivity photo = Robolectric.buildActivity(SetPhotoActivity.class, pick).setup().get();
		photo.findViewById(R.id.btn_pick_photo).performClick();
		Intent album = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The stub's PNG is copied into the files directory and returned as a file URI, standing
		// in for the image picked from the album.
		File png = new File(app.getFilesDir(), "avatar.png");
		Files.copy(Paths.get("stubs/server/data/img/red.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(photo.isFinishing());
		// Passes SetPhotoActivity's result code and data back to the personal-data screen under
		// the original request, as the framework would on return.
		shadowOf(data).receiveResult(pick, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		((TextView) data.findViewById(R.id.data_name)).setText("小红");
		data.findViewById(R.id.rb_woman).performClick();
		data.findViewById(R.id.data_save).performClick();
		// The screen finishes only after the save has been handled, so the preference checks below
		// run after the server's answer.
		waitFor(data::isFinishing);
		assertEquals("小红", PreferenceHelper.getUserName(app));
		assertEquals("女", PreferenceHelper.getSex(app));
		// An avatar path containing /upload/ shows that the picked photo was uploaded with the
		// save and its stored path kept.
		assertTrue(PreferenceHelper.getHeadimg(app).contains("/upload/"));
	}

	@Test
	public void pwdRowOpensChangePwd() {
		logIn();
		PersonalDataActivity data = Robolectric.setupActivity(PersonalDataActivity.class);
		waitFor(() -> "13800138000".equals(text(data.getWindow().getDecorView(), R.id.data_name)));
		data.findViewById(R.id.rl_pwd).performClick();
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headerOpensPersonalDataWhenLoggedIn() {
		logIn();
		// The header row opens personal data only for a signed-in user, hence logIn before the
		// activity starts.
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.ll_myper).performClick();
		assertEquals(PersonalDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}

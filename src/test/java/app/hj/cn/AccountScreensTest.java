/*
 * Drives the login, registration, password recovery, password change and feedback screens through
 * their own widgets under Robolectric. It then checks what they leave behind in PreferenceHelper,
 * in the latest toast and in the server's accounts. Each test types into fields by id, clicks
 * buttons with performClick and waits on a condition, such as the screen finishing, before it
 * asserts. registerUser, login, waitFor and the server handle come from ServerTest. The
 * registration and recovery screens start a resend countdown, so those tests cancel it after the
 * screen finishes.
 */
package app.hj.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.hj.cn.ui.BackPwdActivity;
import app.hj.cn.ui.ChangePwdActivity;
import app.hj.cn.ui.FeedbackActivity;
import app.hj.cn.ui.LoginActivity;
import app.hj.cn.ui.RegisterActivity;
import app.hj.cn.util.PreferenceHelper;

/** The account screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ServerTest {

	private static final String PHONE = "13800138000";

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Casts to TextView, so the same helper fills EditText fields, which extend TextView.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick runs the click listener at once on the test thread; work that the listener
		// hands to other threads still has to be waited for.
		a.findViewById(id).performClick();
	}

	/** The screens' resend countdown runs on a Timer until cancelled; stop it with the test. */
	private static void stopCountdown(Activity a) throws Exception {
		// getDeclaredField looks only at the activity's own class, so the field must be declared
		// there and not in a superclass, or NoSuchFieldException fails the test.
		Field timer = a.getClass().getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(a)).cancel();
	}

	@Test
	public void loginStoresMemberAndRemembersPassword() throws Exception {
		// The account exists before the screen opens, so the right password logs in.
		registerUser(PHONE, "secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.user_name, PHONE);
		type(login, R.id.user_pwd, "secret1");
		((android.widget.CheckBox) login.findViewById(R.id.user_checkbox)).setChecked(true);
		click(login, R.id.user_login);
		// The login answer arrives later; only once the screen finishes are the preferences read.
		waitFor(login::isFinishing);
		assertFalse(PreferenceHelper.getUserID(app).isEmpty());
		assertEquals(PHONE, PreferenceHelper.getmobile(app));
		// The checked box is what stores the password; the QQ login test expects the flag to be
		// false without it.
		assertTrue(PreferenceHelper.IsRememberPsw(app));
		assertEquals("secret1", PreferenceHelper.getUserPwd(app));
	}

	@Test
	public void loginRefusals() throws Exception {
		registerUser(PHONE, "secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// With both fields empty the refusal comes before any request, so the toast is there
		// without waiting.
		click(login, R.id.user_login);
		assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());

		type(login, R.id.user_name, PHONE);
		type(login, R.id.user_pwd, "wrong");
		click(login, R.id.user_login);
		// Waits for the toast text to move off the empty-name one, because the wrong-password
		// answer comes from the server later.
		waitFor(() -> !"请填写用户名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A refused login stores no user id; the preference then reads as an empty string, not
		// null.
		assertEquals("", PreferenceHelper.getUserID(app));
	}

	@Test
	public void qqLoginRegistersThirdPartyMember() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.myQQ);
		// Advances the main looper 600 ms so that main-thread work delayed by up to that much runs
		// before the wait for the screen to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(login::isFinishing);
		assertFalse(PreferenceHelper.getUserID(app).isEmpty());
		assertFalse(PreferenceHelper.getUserName(app).isEmpty());
		// A third-party login leaves password remembering off.
		assertFalse(PreferenceHelper.IsRememberPsw(app));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.user_tel, PHONE);
		click(register, R.id.tv_code);
		// The code that the server recorded for this number is read back and typed in.
		waitFor(() -> server.smsCode(PHONE) != null);
		type(register, R.id.user_code, server.smsCode(PHONE));
		type(register, R.id.user_pwd, "abc123");
		type(register, R.id.user_again, "abc124");
		click(register, R.id.tv_register);
		// A password mismatch is refused before any request, so the toast can be checked with no
		// wait.
		assertEquals("您两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

		type(register, R.id.user_again, "abc123");
		click(register, R.id.tv_register);
		waitFor(register::isFinishing);
		// Cancelled only after the screen finishes, so no countdown tick outlives this test.
		stopCountdown(register);
		assertEquals(PHONE, PreferenceHelper.getmobile(app));
		// The test expects flag 1 from a login with the newly chosen password.
		assertEquals(1, login(PHONE, "abc123"));
	}

	@Test
	public void recoverPasswordWithSmsCode() throws Exception {
		registerUser(PHONE, "old111");
		BackPwdActivity back = Robolectric.setupActivity(BackPwdActivity.class);
		type(back, R.id.pwd_tel, PHONE);
		// registerUser may already have left a code for this number, so the wait below is for a
		// code that differs from this one; a plain non-null check could pass on the old code.
		String oldCode = server.smsCode(PHONE);
		click(back, R.id.pwd_code);
		waitFor(() -> server.smsCode(PHONE) != null && !server.smsCode(PHONE).equals(oldCode));
		type(back, R.id.pwd_getcode, server.smsCode(PHONE));
		type(back, R.id.pwd_new, "new222");
		type(back, R.id.pwd_again, "new222");
		click(back, R.id.pwd_submit);
		waitFor(back::isFinishing);
		stopCountdown(back);
		assertEquals(1, login(PHONE, "new222"));
		// The old password must stop working once the new one is set.
		assertFalse(login(PHONE, "old111") == 1);
	}

	@Test
	public void changePasswordWithOldOne() throws Exception {
		registerUser(PHONE, "old111");
		ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
		// Changing the password takes the old password and no SMS code, so there is no countdown
		// to stop.
		type(change, R.id.pwd_tel, PHONE);
		type(change, R.id.pwd_old, "old111");
		type(change, R.id.pwd_new, "new333");
		type(change, R.id.pwd_again, "new333");
		click(change, R.id.pwd_submit);
		waitFor(change::isFinishing);
		// Only that some toast appeared is checked, not its text.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, login(PHONE, "new333"));
	}

	@Test
	public void feedbackRefusesEmptyAndSends() {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		click(feedback, R.id.btn_send);
		// An empty message is refused before anything is sent.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit, "页面很好用");
		click(feedback, R.id.btn_send);
		waitFor(feedback::isFinishing);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// A toast other than the empty-message one shows that the second click got past the check.
		assertFalse("反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}
}

package app.hj.cn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.hj.cn.app.BaseApplication;
import app.hj.cn.net.Result;
import app.hj.cn.util.PreferenceHelper;
import stubserver.StubServer;

/**
 * Base of the screen tests: one in-process stub server for the JVM, reached through the HTTP
 * proxy settings, reseeded and with signed-out preferences before each test.
 */
public abstract class ServerTest {

	protected static final String MEMBER = "http://api.example/index.php?g=api&m=member&a=";

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Before
	public void resetServer() {
		server.reset();
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(PreferenceHelper.LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
	}

	/** Empties one of the stub server's seeded tables (a StubServer field) until the next reset. */
	protected static void clearServerTable(String name) throws Exception {
		Field field = StubServer.class.getDeclaredField(name);
		field.setAccessible(true);
		Object table = field.get(server);
		if (table instanceof Map) {
			((Map<?, ?>) table).clear();
		} else {
			((Collection<?>) table).clear();
		}
	}

	/** Registers a member through the app's own server task, as RegisterActivity does. */
	protected static void registerUser(String phone, String password) throws Exception {
		Map<String, String> sms = new HashMap<String, String>();
		sms.put("phone", phone);
		BaseApplication.mApplication.task.CommonPostBean(MEMBER + "send_sms", sms, "UserEntity");
		Map<String, String> form = new HashMap<String, String>();
		form.put("telephone", phone);
		form.put("sms_code", server.smsCode(phone));
		form.put("password", password);
		Result<?> result = BaseApplication.mApplication.task.CommonPostBean(MEMBER + "register", form, "UserEntity");
		if (result.getType() != 1) {
			throw new AssertionError(result.getMsg());
		}
	}

	/** Logs in through the app's own server task, as LoginActivity does; answers the Flag. */
	protected static int login(String phone, String password) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("login_name", phone);
		form.put("password", password);
		return BaseApplication.mApplication.task.CommonPostList(MEMBER + "login", form, "UserEntity").getType();
	}

	/** Runs the step with the server out of reach (the proxy on a closed port) until that many requests have failed. */
	protected static void offline(int failures, Runnable step) {
		int shown = ShadowToast.shownToastCount();
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
			waitFor(() -> ShadowToast.shownToastCount() >= shown + failures);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Exercises the app's helper classes directly, without server or screens. Covered are BaseBean's
 * parsers for the server's JSON shapes and AppException's mapping of causes to types and its
 * toasts. So are the crash handler's choice between finishing a screen and passing the throwable
 * on, AppConfig's key-value store, and StringUtils' checks, number parsing and friendly times.
 * Robolectric supplies the application context, the toasts and the activities these need.
 */
package app.hj.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import app.hj.cn.app.AppConfig;
import app.hj.cn.app.AppException;
import app.hj.cn.entity.BaseBean;
import app.hj.cn.entity.UserEntity;
import app.hj.cn.net.Result;
import app.hj.cn.ui.FeedbackActivity;
import app.hj.cn.util.StringUtils;

/** The rules the screens rest on: JSON parsing, error mapping, the crash handler, settings, text. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void parseBeanReadsFlagMessageAndFields() throws Exception {
		// parseBean reads Flag from text: 1 stays 1 and a non-number gives -1. Message becomes
		// msg, and the other fields fill the entity.
		Result<UserEntity> r = BaseBean.parseBean("{\"Flag\":\"1\",\"Message\":\"ok\",\"id\":\"7\",\"nick_name\":\"a\"}", UserEntity.class);
		assertEquals(1, r.getType());
		assertEquals("ok", r.getMsg());
		assertEquals("7", r.getT().getId());
		Result<UserEntity> bad = BaseBean.parseBean("{\"Flag\":\"x\",\"Message\":\"no\"}", UserEntity.class);
		assertEquals(-1, bad.getType());
		// An empty string gives null rather than a result, while a JSON array where an object is
		// expected throws AppException.
		assertNull(BaseBean.parseBean("", UserEntity.class));
		try {
			BaseBean.parseBean("[1]", UserEntity.class);
			throw new AssertionError("array accepted");
		} catch (AppException expected) {
		}
	}

	@Test
	public void parseListFillsOnlyOnFlagOne() throws Exception {
		// parseList reads the message from Msg and the rows from List; Flag is given here as a
		// number, not as text.
		Result<UserEntity> r = BaseBean.parseList("{\"Flag\":1,\"Msg\":\"ok\",\"List\":[{\"id\":\"1\"},{\"id\":\"2\"}]}", UserEntity.class);
		assertEquals(2, r.list.size());
		assertEquals("2", r.list.get(1).getId());
		assertEquals("ok", r.getMsg());
		Result<UserEntity> refused = BaseBean.parseList("{\"Flag\":0,\"Msg\":\"no\",\"List\":[{\"id\":\"1\"}]}", UserEntity.class);
		// Rows are added only when Flag is 1, so a refused answer has an empty list, not a null
		// one.
		assertEquals(0, refused.list.size());
		assertEquals("no", refused.getMsg());
		// A missing Flag gives type -1.
		assertEquals(-1, BaseBean.parseList("{\"Msg\":\"m\"}", UserEntity.class).getType());
	}

	@Test
	public void parseBaseListAndParseBaseBean() throws Exception {
		// A leading byte order mark is passed over, and a bare 0 gives msg 0 and no list at all
		// (null).
		Result<UserEntity> none = BaseBean.parseBaseList("\ufeff0", UserEntity.class);
		assertEquals("0", none.getMsg());
		assertNull(none.list);
		Result<UserEntity> list = BaseBean.parseBaseList("[{\"id\":\"3\"}]", UserEntity.class);
		// A JSON array gives msg 1 and one entity per element.
		assertEquals("1", list.getMsg());
		assertEquals("3", list.list.get(0).getId());
		assertEquals("0", BaseBean.ParseBaseBean("\ufeff0", UserEntity.class).getMsg());
		assertEquals("4", BaseBean.ParseBaseBean("{\"id\":\"4\"}", UserEntity.class).getT().getId());
		try {
			// Malformed JSON surfaces as AppException, not as JSONException.
			BaseBean.parseBaseList("{", UserEntity.class);
			throw new AssertionError("bad list accepted");
		} catch (AppException expected) {
		}
	}

	@Test
	public void appExceptionMapsCausesToTypes() {
		assertEquals(AppException.TYPE_NETWORK, AppException.e(new UnknownHostException()).getType());
		// ConnectException is a subclass of SocketException yet maps to network, so the mapping
		// must test it before the socket case.
		assertEquals(AppException.TYPE_NETWORK, AppException.e(new ConnectException()).getType());
		assertEquals(AppException.TYPE_HTTP_ERROR, AppException.e(new HttpException()).getType());
		assertEquals(AppException.TYPE_SOCKET, AppException.e(new SocketException()).getType());
		assertEquals(AppException.TYPE_JSON, AppException.e(new JSONException("x")).getType());
		assertEquals(AppException.TYPE_XML, AppException.e(new XmlPullParserException("x")).getType());
		assertEquals(AppException.TYPE_NULL, AppException.e(new NullPointerException()).getType());
		// FileNotFoundException, a subclass of IOException, falls into the IO type.
		assertEquals(AppException.TYPE_IO, AppException.e(new FileNotFoundException()).getType());
		AppException defined = AppException.e(new IllegalStateException("服务器忙"));
		// A cause that fits no category becomes TYPE_DEFINE, and its toast shows the exception's
		// own message.
		assertEquals(AppException.TYPE_DEFINE, defined.getType());
		defined.makeToast(RuntimeEnvironment.getApplication());
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		AppException.http(404).makeToast(RuntimeEnvironment.getApplication());
		// http(code) gives an error whose toast ends with the status code.
		assertEquals("网络异常，错误码：404", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crashHandlerClosesScreenOrExits() {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = new ArrayList<Throwable>();
		// Later throwables reach this recorder, which shows that the handler keeps the default
		// handler in place when it is created. The real default is therefore restored straight
		// after.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		AppException handler = AppException.getAppExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(previous);

		Activity first = Robolectric.setupActivity(FeedbackActivity.class);
		// Two screens are open; runtime exceptions finish them newest first.
		Activity second = Robolectric.setupActivity(FeedbackActivity.class);
		// checked throwables and Errors go on to the default handler
		Throwable checked = new Exception("checked"), error = new OutOfMemoryError();
		handler.uncaughtException(Thread.currentThread(), checked);
		handler.uncaughtException(Thread.currentThread(), error);
		// Neither of these is a RuntimeException, so no screen is finished.
		assertFalse(second.isFinishing());
		handler.uncaughtException(Thread.currentThread(), new IndexOutOfBoundsException());
		// A runtime exception finishes only the newest screen still open, the second one here.
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException());
		// The next one finishes the first screen.
		assertTrue(first.isFinishing());
		handler.uncaughtException(Thread.currentThread(), null);
		// A null throwable is passed on too, so the recorder holds checked, error and null, in
		// that order.
		assertEquals(Arrays.asList(checked, error, null), passedOn);
	}

	@Test
	public void appConfigSetsGetsAndRemoves() {
		AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
		config.set("k1", "v1");
		config.set("k2", "v2");
		assertEquals("v1", config.get("k1"));
		config.remove("k1");
		// A removed key reads as null, and the other keys are untouched.
		assertNull(config.get("k1"));
		assertEquals("v2", config.get("k2"));
	}

	@Test
	public void stringRules() {
		assertTrue(StringUtils.isNullOrEmpty(""));
		// isNullOrEmpty counts a blank string as content.
		assertFalse(StringUtils.isNullOrEmpty(" "));
		assertTrue(StringUtils.isEmptyOrNull(" "));
		// isEmptyOrNull treats both blanks and the literal text null as empty.
		assertTrue(StringUtils.isEmptyOrNull("null"));
		assertTrue(StringUtils.isEquals(null, null));
		// Two nulls are equal, while a value and null are not.
		assertFalse(StringUtils.isEquals("a", null));
		assertTrue(StringUtils.isPhoneNumberValid2("13812345678"));
		assertFalse(StringUtils.isPhoneNumberValid2("12812345678"));
		// Eleven digits beginning 13 pass; beginning 12, or only ten digits, fail.
		assertFalse(StringUtils.isPhoneNumberValid2("1381234567"));
		assertEquals(12, StringUtils.toInt("12"));
		assertEquals(0, StringUtils.toInt("x"));
		// Text that is not a number gives 0, or the given default when one is passed.
		assertEquals(-1, StringUtils.toInt(null, -1));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long now = System.currentTimeMillis();
		assertEquals("刚刚", StringUtils.friendly_time(f.format(new Date(now - 10000))));
		// Each time lies one second past whole units; for example, 5 minutes 1 second ago shows as
		// 5 minutes ago.
		assertEquals("5分钟前", StringUtils.friendly_time(f.format(new Date(now - 5 * 60000 - 1000))));
		assertEquals("3小时前", StringUtils.friendly_time(f.format(new Date(now - 3 * 3600000 - 1000))));
		assertEquals("2天前", StringUtils.friendly_time(f.format(new Date(now - 2 * 86400000L - 1000))));
		// A time far in the past shows only its date part.
		assertEquals("2020-01-02", StringUtils.friendly_time("2020-01-02 08:00:00"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), StringUtils.GetTodayDate());
	}
}

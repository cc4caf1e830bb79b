/*
 * Robolectric tests of the shop page, opened from menu row 7, in the logged-out, logged-in and
 * log-in-while-open cases and for the back key, plus direct tests of two Youzan SDK classes:
 * YouzanWebClient's page history and KdtSessionCookieParser. A saved user id and mobile in
 * PreferenceHelper, written before openShop, are what make a test count as logged in. openShop
 * sets main, which shown() and the back test read.
 */
package app.hj.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.hj.cn.flipper.Desktop;
import app.hj.cn.ui.LoginActivity;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.util.PreferenceHelper;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.a.a.KdtSessionCookieParser;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/** The shop page (menu row 7) and the Youzan rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class WeiShopTest extends ServerTest {

	/**
	 * The URL the shop web view is expected to load last once the shop is ready.
	 */
	private static final String SIGN_URL = "https://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";
	/**
	 * Saved as the logged-in mobile, and registered with a password in the login test.
	 */
	private static final String PHONE = "13800138000";

	private MainActivity main;

	/** Starts MainActivity and opens the shop page from the menu; answers the shown page's view. */
	private View openShop() {
		main = Robolectric.setupActivity(MainActivity.class);
		ListView menu = main.findViewById(R.id.left_listView);
		menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 0);
		return shown();
	}

	private View shown() {
		// Child 1 of mainRelLayout is the page currently shown; the back test compares it before
		// and after.
		return ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
	}

	private static void waitForShop(View shop) {
		WebView web = shop.findViewById(R.id.webview);
		// The shop loads asynchronously, so the test waits for the URL rather than reading it
		// once.
		waitFor(() -> SIGN_URL.equals(shadowOf(web).getLastLoadedUrl()));
		// Payment links and page history are handled by this client, so the shop must use it.
		assertTrue(shadowOf(web).getWebViewClient() instanceof YouzanWebClient);
	}

	@Test
	public void loggedOutShowsLoginPromptThatOpensLogin() {
		View shop = openShop();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.layout_unLogin).getVisibility());
		shop.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedInRegistersAndLoadsShop() {
		PreferenceHelper.saveUserID(RuntimeEnvironment.getApplication(), "5");
		PreferenceHelper.saveMobile(RuntimeEnvironment.getApplication(), PHONE);
		View shop = openShop();
		// With a user saved, the login prompt is hidden instead of shown.
		assertEquals(View.GONE, shop.findViewById(R.id.layout_unLogin).getVisibility());
		waitForShop(shop);
	}

	@Test
	public void payLinkWithoutWeChatIsRefusedWithAWord() {
		PreferenceHelper.saveUserID(RuntimeEnvironment.getApplication(), "5");
		PreferenceHelper.saveMobile(RuntimeEnvironment.getApplication(), PHONE);
		View shop = openShop();
		waitForShop(shop);
		WebView web = shop.findViewById(R.id.webview);
		// With this set, starting an activity that no installed app resolves throws
		// ActivityNotFoundException, which stands for WeChat not being installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// true means the client handled the weixin link itself, here by showing the exact toast
		// text below, instead of letting the web view load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		assertEquals("未安装微信，无法付款", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginBroadcastLoadsShopOpenedLoggedOut() throws Exception {
		registerUser(PHONE, "secret1");
		// Nothing is saved yet, so the page opens logged out.
		View shop = openShop();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.user_name)).setText(PHONE);
		((TextView) login.findViewById(R.id.user_pwd)).setText("secret1");
		login.findViewById(R.id.user_login).performClick();
		waitFor(login::isFinishing);
		// Nothing in the test touches the shop page after the login click, so the shop load must
		// come from the login itself.
		waitForShop(shop);
	}

	@Test
	public void backWithoutWebHistoryBringsHome() {
		View shop = openShop();
		assertSame(shop, shown());
		// true means the back key was consumed by the activity, not passed on to finish it.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Desktop.position_index is static; the switch back to the home page is waited for, not
		// read at once.
		waitFor(() -> Desktop.position_index == 0);
		assertNotSame(shop, shown());
	}

	@Test
	public void webClientHistory() {
		YouzanWebClient c = new YouzanWebClient();
		for (String url : new String[] { "http://s/a", "http://s/b", "http://s/b", "http://s/go?redirect_uri=http%3A%2F%2Fs%2Fa" }) {
			c.onPageStarted(null, url, null);
			c.onPageFinished(null, url);
		}
		// The URL is never started, so it leaves no entry.
		c.onPageFinished(null, "http://s/x"); // a finish without a start is not recorded
		c.onPageFinished(null, "about:blank");
		c.onPageStarted(null, "http://s/c", null);
		c.onPageFinished(null, "http://s/c");
		// The expected record is a, b, c. The repeated b, the page carrying redirect_uri and
		// about:blank leave no entry, so the page before c is b. A second call then throws
		// EmptyStackException.
		assertEquals("http://s/b", c.getLastPageUrl());
		try {
			c.getLastPageUrl();
			throw new AssertionError("history was longer than [a, b, c]");
		} catch (EmptyStackException expected) {
		}
	}

	@Test
	public void sessionCookieParser() throws Exception {
		// The header name is matched whatever its case.
		for (String name : new String[] { "Set-Cookie", "set-cookie" }) {
			Map<String, java.util.List<String>> headers = new HashMap<String, java.util.List<String>>();
			headers.put(name, Arrays.asList("a=1", "KDTSESSIONID=abc; path=/"));
			KdtSessionCookieParser parser = new KdtSessionCookieParser();
			parser.setResponseHeader(headers);
			// Of several cookies, the one named KDTSESSIONID is returned whole, with its
			// attributes.
			assertEquals("KDTSESSIONID=abc; path=/", parser.parse(null));
		}
		Map<String, java.util.List<String>> headers = new HashMap<String, java.util.List<String>>();
		headers.put("Set-Cookie", Arrays.asList("a=1"));
		KdtSessionCookieParser parser = new KdtSessionCookieParser();
		parser.setResponseHeader(headers);
		try {
			// Without a KDTSESSIONID cookie, parse throws YouzanException instead of returning.
			parser.parse(null);
			throw new AssertionError("no cookie accepted");
		} catch (YouzanException expected) {
		}
	}
}

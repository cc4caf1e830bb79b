/*
 * Opens MainActivity and picks a row of its side menu, then checks the page shown in the content
 * container. The e-paper page loads a URL built from today's date and handles the back key and its
 * home button. The convenience page's weather tile starts WeatherActivity, which fills its views
 * from the server's weather answer. Two tests feed fixed JSON to WeatherBean.ParseBean to pin down
 * how a whole answer is parsed and which parts stay null. Desktop.position_index is static state
 * shared with the app, read here to tell which menu page is current.
 */
package app.hj.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.hj.cn.flipper.Desktop;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.weather.OtherDayItemWeatherBean;
import app.hj.cn.weather.WeatherActivity;
import app.hj.cn.weather.WeatherBean;

/** The e-paper page, the convenience page's weather tile and the weather screen. */
@RunWith(RobolectricTestRunner.class)
public class EPaperWeatherTest extends ServerTest {

	/**
	 * One answer wrapped in an array under the service's key: two daily entries, one hourly entry
	 * and a current reading. The second daily entry has no night condition.
	 */
	private static final String ANSWER = "{\"HeWeather data service 3.0\":[{\"basic\":{\"city\":\"襄阳\",\"id\":\"CN1\"},"
			+ "\"daily_forecast\":[{\"date\":\"2024-05-01\",\"cond\":{\"txt_d\":\"晴\",\"txt_n\":\"多云\"},\"tmp\":{\"max\":\"24\",\"min\":\"12\"}},"
			+ "{\"date\":\"2024-05-02\",\"cond\":{\"txt_d\":\"小雨\"},\"tmp\":{\"max\":\"19\",\"min\":\"11\"}}],"
			+ "\"hourly_forecast\":[{\"date\":\"2024-05-01 10:00\",\"tmp\":\"18\"}],\"now\":{\"cond\":{\"txt\":\"晴\"},\"tmp\":\"18\"},\"status\":\"ok\"}]}";

	private MainActivity main;

	/** Starts MainActivity and picks menu row i; answers the shown page's view. */
	private View openPage(int i) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.left_listView);
		// performItemClick on a freshly made, unattached row view calls the menu's item listener
		// as a tap would, with id 0.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, 0);
		return shown();
	}

	private View shown() {
		// The tests take child 1 of mainRelLayout as the page in view; another child order would
		// make every helper read the wrong view.
		return ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
	}

	private static String day(int offset, String pattern) {
		// Computed while the test runs so that the expected URL and labels match the date the app
		// reads; for example, offset 3 with yyyy/MM/dd gives the date three days ahead. A run that
		// crosses midnight can see two different days.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ePaperLoadsTodaysPaper() {
		View page = openPage(4);
		WebView web = page.findViewById(R.id.webv);
		// Row 4 is the e-paper page, and the static index follows the chosen row.
		assertEquals(4, Desktop.position_index);
		// The DtCh parameter carries today in yyyyMMdd form.
		assertEquals("http://3g.paper.example/Index.asp?Pp=1&DtCh=" + day(0, "yyyyMMdd") + "&PgCh=1&T=0",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backWalksWebHistoryThenGoesHome() {
		View page = openPage(4);
		WebView web = page.findViewById(R.id.webv);
		shadowOf(web).setCanGoBack(true);
		// While the WebView can go back, the back key is consumed and steps back once in the web
		// history, and the e-paper page stays current.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(4, Desktop.position_index);

		// With no history left, the key is still consumed but calls no goBack (the count stays 1);
		// instead index 0, the home page, takes the container's place.
		shadowOf(web).setCanGoBack(false);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(0, Desktop.position_index);
		assertNotSame(page, shown());
	}

	@Test
	public void backHomeButtonGoesHome() {
		View page = openPage(4);
		// The page's own home button has the same effect as back with no history.
		page.findViewById(R.id.btn_back_home).performClick();
		assertEquals(0, Desktop.position_index);
		assertNotSame(page, shown());
	}

	@Test
	public void weatherTileShowsForecast() throws Exception {
		View page = openPage(6);
		// Row 6 is the convenience page; the intent its tile starts is recorded, and that intent
		// builds WeatherActivity.
		page.findViewById(R.id.layout_weather).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, started).setup().get();
		View root = weather.getWindow().getDecorView();
		// The weather answer arrives later; the city label filling up shows that it has been
		// applied.
		waitFor(() -> text(root, R.id.txt_addr).length() > 0);
		assertEquals("【襄阳】", text(root, R.id.txt_addr));
		assertEquals(day(0, "yyyy/MM/dd"), text(root, R.id.txt_time));
		assertEquals("18°", text(root, R.id.txt_now_tmp));
		// Today's day condition, two tabs, then min~max with a degree sign.
		assertEquals("晴\t\t12~24°", text(root, R.id.txt_weather));
		ListView list = root.findViewById(R.id.listview);
		ListAdapter rows = list.getAdapter();
		// Seven rows. The first three are labelled in words and later rows by date, so row 6
		// carries the date six days ahead.
		assertEquals(7, rows.getCount());
		String[] labels = { "今天", "明天", "后天", day(3, "yyyy/MM/dd"), day(6, "yyyy/MM/dd") };
		int[] at = { 0, 1, 2, 3, 6 };
		for (int i = 0; i < at.length; i++) {
			assertEquals(labels[i], text(rows.getView(at[i], null, list), R.id.txt_time));
		}
		// Day rows use the same condition, tabs and min~max form as the header.
		assertEquals("小雨\t\t11~19°", text(rows.getView(2, null, list), R.id.txt_tmp));

		// the service's answer for a city it lacks carries only a status: nothing is shown
		clearServerTable("weather");
		// The same intent is used again, now with the server's weather data cleared.
		View none = Robolectric.buildActivity(WeatherActivity.class, started).setup().get().getWindow().getDecorView();
		// ShadowLog keeps every line logged during the test, so the first screen's onComplete is
		// counted too; a count of 2 means the second load has finished.
		waitFor(() -> ShadowLog.getLogsForTag("sdkdemo").stream().filter(l -> l.msg.equals("onComplete")).count() == 2);
		assertEquals("", text(none, R.id.txt_addr));
	}

	@Test
	public void parsesWholeAnswer() {
		// GetString hands back the single object inside the array, as raw JSON text from its
		// opening brace to its closing one.
		String plain = WeatherBean.GetString(ANSWER);
		assertTrue(plain, plain.startsWith("{\"basic\":{\"city\":\"襄阳\""));
		assertTrue(plain, plain.endsWith("\"status\":\"ok\"}"));
		WeatherBean bean = WeatherBean.ParseBean(ANSWER);
		assertEquals("襄阳", bean.getBasic().getCity());
		assertEquals("18", bean.getNow().getTmp());
		// daily_forecast keeps the order of the answer, so index 1 is the second entry.
		assertEquals(2, bean.getDaily_forecast().size());
		OtherDayItemWeatherBean second = bean.getDaily_forecast().get(1);
		assertEquals("2024-05-02", second.getDate());
		assertEquals("小雨", second.getCond().getTxt_d());
		assertEquals("11", second.getTmp().getMin());
		assertEquals("19", second.getTmp().getMax());
		assertEquals("2024-05-01 10:00", bean.getHourly_forecast().get(0).getDate());
	}

	@Test
	public void missingPartsStayNull() {
		// Sections missing from the answer come back as null fields, not as empty lists.
		WeatherBean onlyCity = WeatherBean.ParseBean("{\"HeWeather data service 3.0\":[{\"basic\":{\"city\":\"武汉\"},\"status\":\"ok\"}]}");
		assertEquals("武汉", onlyCity.getBasic().getCity());
		assertNull(onlyCity.getNow());
		assertNull(onlyCity.getDaily_forecast());
		assertNull(onlyCity.getHourly_forecast());

		// An answer that carries only a status still yields a bean, with basic null as well.
		WeatherBean unknown = WeatherBean.ParseBean("{\"HeWeather data service 3.0\":[{\"status\":\"unknown city\"}]}");
		assertNull(unknown.getBasic());
		assertNull(unknown.getNow());

		// A day that is not an object stops parsing: what came before stays, the rest is null.
		WeatherBean broken = WeatherBean.ParseBean("{\"HeWeather data service 3.0\":[{\"basic\":{\"city\":\"襄阳\"},"
				+ "\"daily_forecast\":[\"x\"],\"now\":{\"tmp\":\"9\"}}]}");
		assertNotNull(broken.getBasic());
		assertNull(broken.getDaily_forecast());
		assertNull(broken.getNow());
	}
}

/*
 * Drives MainActivity's home, government and special pages through the side menu, and their
 * pull-to-refresh views through real touch drags. It checks list contents, row layouts, paging,
 * the banner and the news detail screen. Helpers start the activity, pick a menu row, advance the
 * main looper past a page's delayed first load and wait for its list to reach a given size. Each
 * paged view keeps its current page number in its tag. A pull up raises the number, an empty or
 * failed page puts it back, and a pull down returns it to page 1. ServerTest's offline makes a
 * given number of requests fail.
 */
package app.hj.cn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.hj.cn.entity.NewsListBean;
import app.hj.cn.flipper.Desktop;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.ui.NewsDetailActivity;
import app.hj.cn.widget.FlipperLayout;

/** Main screen with the home, government and special pages, and the news detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest extends ServerTest {

	private MainActivity main;

	private void start() {
		// setup() runs create, start, resume and visible, so the home page is in place when it
		// returns.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The page shown in the container. */
	private View shown() {
		return ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
	}

	private String shownTitle() {
		// Reads the header title of the page in view; a page without headerTitle would make this
		// throw.
		return ((TextView) shown().findViewById(R.id.headerTitle)).getText().toString();
	}

	private void choose(int i) {
		ListView menu = main.findViewById(R.id.left_listView);
		// performItemClick on an unattached row view runs the menu's item listener as a tap would.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, 0);
	}

	/** Runs the delayed first load and waits for the shown page's list to hold that many rows. */
	private ListView loaded(int id, int rows) {
		// Idling 600 ms runs the page's delayed first load; the final 100 ms idle lets main-thread
		// work queued after the rows arrive run before the assertions.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		View v = shown().findViewById(id);
		// The id names either a PullToRefreshListView, whose inner ListView holds the adapter, or
		// a plain ListView.
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		return list;
	}

	private static String title(ListAdapter a, int i) {
		// Adapter items are NewsListBean objects; any other item type fails the cast.
		return ((NewsListBean) a.getItem(i)).getTitle();
	}

	/** A real drag on the pull-to-refresh view, from y0 to y1. */
	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// drag(pull, 300, 50) sends y 300, 175, 50 and 50 at t, t+20, t+40 and t+60, all at x 100.
		// A y1 above y0 pulls up, and a y1 below it pulls down.
		float[] ys = {y0, (y0 + y1) / 2, y1, y1};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// Every event shares downTime t, so the four events form one gesture.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void startShowsHomeNewsAndMenu() {
		start();
		ListView menu = main.findViewById(R.id.left_listView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			names.add(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.txt)).getText().toString());
		}
		// Nine menu rows, read from each row's txt view in order.
		assertEquals(List.of("首页", "政务", "专题", "视频", "电子报", "爆料", "便民", "微商城", "设置"), names);
		assertEquals("首页", shownTitle());
		ListView list = loaded(R.id.listView, 10);
		assertEquals("襄阳古城墙修缮工程完工", title(list.getAdapter(), 0));
		assertEquals("襄阳东站春运加开列车", title(list.getAdapter(), 9));
		// the row variant follows the image count: 3, none, 1, 2 images
		View three = list.getAdapter().getView(0, null, list), none = list.getAdapter().getView(1, null, list);
		View one = list.getAdapter().getView(2, null, list), two = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, three.findViewById(R.id.item_layout02).getVisibility());
		assertEquals(View.VISIBLE, three.findViewById(R.id.img_03).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.item_layout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.item_layout02).getVisibility());
		assertTrue(((TextView) none.findViewById(R.id.txt_from_time)).getText().toString().startsWith("来源：襄阳晚报\t\t"));
		assertEquals(View.VISIBLE, one.findViewById(R.id.item_layout01).getVisibility());
		// With two images the third slot keeps its space but is hidden (INVISIBLE rather than
		// GONE).
		assertEquals(View.INVISIBLE, two.findViewById(R.id.img_03).getVisibility());
	}

	@Test
	public void governmentThenSpecialWithBanner() {
		start();
		choose(1);
		assertEquals("政务", shownTitle());
		// Choosing a menu row also closes the sliding menu.
		assertFalse(((FlipperLayout) main.findViewById(R.id.mainRelLayout)).isOpen());
		assertEquals("市政府常务会议研究部署春季工作", title(loaded(R.id.listView, 5).getAdapter(), 0));

		choose(2);
		assertEquals("专题", shownTitle());
		// The special page's list has the id listview in lower case, unlike the home list's
		// listView.
		assertEquals("专题：襄阳古城保护十年", title(loaded(R.id.listview, 6).getAdapter(), 0));
		ViewPager pager = shown().findViewById(R.id.home_focus_vp);
		// The banner pager fills separately from the list, so it is waited for on its own.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = shown().findViewById(R.id.home_bottom_focus);
		assertEquals(3, dots.getChildCount());
		Object enter = main.getDrawable(R.drawable.ico_point_enter).getConstantState();
		int lit = 0;
		for (int i = 0; i < 3; i++) {
			// A dot counts as lit when its drawable shares ico_point_enter's constant state;
			// exactly one of the three may match.
			if (((ImageView) dots.getChildAt(i)).getDrawable().getConstantState().equals(enter)) {
				lit++;
			}
		}
		assertEquals(1, lit);
		assertEquals(2, Desktop.position_index);
	}

	@Test
	public void pullUpAppendsNextPageAndEmptyPageRollsBack() {
		start();
		ListView list = loaded(R.id.listView, 10);
		PullToRefreshListView pull = shown().findViewById(R.id.listView);
		// Selecting the last row puts the list at its end, so the drag is a pull up.
		list.setSelection(9);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 300, 50);
		// Page 2 adds three rows to the ten, giving 13, and the tag becomes the string 2.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("襄城区图书馆延长开放时间", title(list.getAdapter(), 12));
		assertEquals("2", pull.getTag().toString());

		list.setSelection(12);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 300, 50);
		// Page 3 comes back empty. The tag reads 3 right after the drag and drops back to 2 once
		// the answer arrives, and the rows stay as they were.
		assertEquals("3", pull.getTag().toString());
		waitFor(() -> "2".equals(pull.getTag().toString()));
		assertEquals(13, list.getAdapter().getCount());

		// pulling down at the top loads page 1 again
		list.setSelection(0);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pull, 50, 300);
		// A pull down replaces the rows with page 1's ten instead of adding them.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("1", pull.getTag().toString());
	}

	/** Shows menu row i with the server out of reach, so its first loads fail. */
	private void chooseOffline(int i, int failures) {
		// Only calls made inside the block meet the failures, so both the menu choice and its
		// delayed first load run there.
		offline(failures, () -> {
			choose(i);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		});
	}

	/** Pulls the shown page up from its end and waits for its news list to hold that many rows. */
	private void pullUpShows(int id, int rows) {
		PullToRefreshBase<?> pull = shown().findViewById(id);
		View inner = pull.getRefreshableView();
		// On list pages the refreshable view is the ListView. On the special page it is a scroll
		// view, and the list is looked up by the id listview.
		ListView list = inner instanceof ListView ? (ListView) inner : shown().findViewById(R.id.listview);
		// Scrolls the inner view by Integer.MAX_VALUE >> 2, well past any content height, so that
		// the drag counts as a pull up.
		inner.scrollTo(0, Integer.MAX_VALUE >> 2);
		drag(pull, 300, 50);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	@Test
	public void pullUpAfterFailedFirstLoadShowsFirstPage() {
		offline(1, () -> {
			start();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		});
		// The failed first load leaves the page on no rows, and a pull up then shows page 1's ten
		// rows rather than page 2.
		pullUpShows(R.id.listView, 10);
		chooseOffline(1, 1);
		// The government page behaves the same with its five rows.
		pullUpShows(R.id.listView, 5);
		chooseOffline(2, 2); // the list and the banner
		// On the special page the pull up goes through the scroll view and shows six rows.
		pullUpShows(R.id.mScrollView, 6);
	}

	@Test
	public void specialWithoutAdsAndAFailedPage() throws Exception {
		clearServerTable("ads");
		start();
		choose(2);
		ListView list = loaded(R.id.listview, 6);
		// With no ads the banner area is hidden.
		assertEquals(View.GONE, shown().findViewById(R.id.layout_adv).getVisibility());

		// a failed pull-up gives its page number back
		PullToRefreshScrollView pull = shown().findViewById(R.id.mScrollView);
		pull.getRefreshableView().scrollTo(0, Integer.MAX_VALUE >> 2);
		// Idling lets the scroll settle before the drag.
		shadowOf(getMainLooper()).idle();
		offline(1, () -> {
			drag(pull, 300, 50);
			// The scroll view's tag is an Integer, unlike the home list's string tag. It is
			// already 2 before the failed answer comes back.
			assertEquals(2, pull.getTag());
		});
		assertEquals(1, pull.getTag());
		// The failed page leaves the six rows untouched.
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void rowOpensDetail() {
		start();
		ListView list = loaded(R.id.listView, 10);
		list.getChildAt(2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Clicking the third row starts NewsDetailActivity with that row's news id in the id
		// extra.
		assertEquals("103", intent.getStringExtra("id"));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		TextView content = detail.findViewById(R.id.txt_content);
		// The detail text arrives later; the content filling up shows that it has been applied.
		waitFor(() -> content.getText().length() > 0);
		assertEquals("市区新增三条公交线路", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		// The source line holds the source, two tabs and the friendly time.
		assertEquals("来源：襄阳公交\t\t1小时前", ((TextView) detail.findViewById(R.id.txt_from_time)).getText().toString());
		assertTrue(content.getText().toString().contains("新线路连接高铁东站与主城区"));

		// an unknown id: the server's message
		Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "999")).setup();
		// The second detail screen is not kept; only its toast is checked.
		waitFor(() -> "该新闻不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void broadcastAndBackHomeShowHome() {
		start();
		View home = shown();
		choose(2);
		assertEquals("专题", shownTitle());
		main.sendBroadcast(new Intent(MainActivity.ACTION_BACK_HOME));
		shadowOf(getMainLooper()).idle();
		// The back-home broadcast brings back the very same home view object, not a new one.
		assertSame(home, shown());
		assertEquals(0, Desktop.position_index);

		choose(1);
		assertEquals("政务", shownTitle());
		Desktop.position_index = 0;
		// Setting the static index and notifying the menu adapter also brings home back, and it
		// does so inside notifyDataSetChanged, with no looper idle before the check.
		Desktop.mAdapter.notifyDataSetChanged();
		assertSame(home, shown());
	}
}

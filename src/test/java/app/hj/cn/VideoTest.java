/*
 * Robolectric tests that open MainActivity's video page through menu row 3 and check list paging,
 * the inline player of each row, stopping on scroll and the round trip to FullVideoActivity.
 * openVideoPage must run first: it sets controller, main, refresh and list, which row, item, play
 * and pullUp all read. Every player shown is the one static MediaHelp.getInstance() player, so
 * tests check it directly and the @After method releases it between tests.
 */
package app.hj.cn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.hj.cn.entity.NewsListBean;
import app.hj.cn.ui.FullVideoActivity;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.widget.MediaHelp;

/** The video page (menu row 3): list, inline player, scrolling away, full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ServerTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private PullToRefreshListView refresh;
	private ListView list;

	@After
	public void releasePlayer() {
		// The player lives in MediaHelp statically, not in the activity, so it is released here to
		// keep one test's playback out of the next.
		MediaHelp.release();
	}

	/** Shows the video page, waits for page 1 and gives its videos media info (one minute long). */
	private void openVideoPage() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ListView menu = main.findViewById(R.id.left_listView);
		// Clicks the adapter's own view for row 3 as the menu row, the way a tap would reach the
		// item listener.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 0);
		// Child 1 of mainRelLayout is the page the menu has just shown.
		View page = ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
		refresh = page.findViewById(R.id.listView);
		list = refresh.getRefreshableView();
		// Runs half a second of main-looper tasks so the page's first request is sent before the
		// wait.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> list.getCount() == 10);
		for (int i = 0; i < list.getCount(); i++) {
			// MediaInfo(60000, 100) is a 60000 ms video that takes 100 ms to prepare; without
			// media info for a data source the shadow player has nothing to play for that URL.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item(i).getVideo()), new ShadowMediaPlayer.MediaInfo(60000, 100));
		}
	}

	private NewsListBean item(int position) {
		return (NewsListBean) list.getAdapter().getItem(position);
	}

	private View row(int position) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible one: with row 4 at the top, position 5 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row's play button and lets the video prepare. */
	private View play(int position) {
		row(position).findViewById(R.id.play_btn).performClick();
		// 200 ms is longer than the 100 ms preparation delay set in openVideoPage, so the video
		// has prepared and started.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		return row(position).findViewById(R.id.video);
	}

	/** Scrolls to the end and drags the list up. */
	private void pullUp() {
		// The list must sit at its last row, because the pull-to-refresh view starts an upward
		// pull only when its inner view cannot scroll further down.
		list.setSelection(list.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			// All three events share one time. DOWN at y 300 sets the start; MOVE to y 100 is a
			// drag of -200, past the touch slop, so the pull is intercepted as UP. UP at y 100
			// then calls onPullUpToRefresh if the page's mode allows pulls from the end.
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	@Test
	public void videoListLoadsAndPages() {
		openVideoPage();
		assertEquals("航拍襄阳古城", item(0).getTitle());
		pullUp();
		// Page 2 adds two rows to the ten of page 1.
		waitFor(() -> list.getCount() == 12);
		assertEquals("夫人城的传说", item(11).getTitle());
		// past the end: nothing added, and the page number rolls back
		pullUp();
		// Read before any waiting: the tag moves to the next page number as soon as the pull is
		// made, before the answer.
		assertEquals(3, refresh.getTag());
		waitFor(() -> Integer.valueOf(2).equals(refresh.getTag()));
		assertEquals(12, list.getCount());
	}

	@Test
	public void failedPageIsAskedForAgain() {
		openVideoPage();
		// If the failed page number were still counted, the next pull would ask for page 3, which
		// adds nothing, and the count would stay at 10. The second pull also works only if the
		// failure ended the refresh, since pulls are ignored while one runs.
		offline(1, this::pullUp);
		pullUp();
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void pullUpAfterFailedFirstLoadShowsFirstPage() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.left_listView);
		offline(2, () -> { // the home list and the video list
			menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 0);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		});
		// Looked up after the offline block, once the video page has been shown.
		refresh = ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1).findViewById(R.id.listView);
		list = refresh.getRefreshableView();
		// The list is empty here. The upward pull must load page 1 (ten rows), not the page after
		// it.
		pullUp();
		waitFor(() -> list.getCount() == 10);
	}

	@Test
	public void playShowsThatRowsPlayerWithItsVideo() {
		openVideoPage();
		play(0);
		View player = play(1);
		assertEquals(View.VISIBLE, player.getVisibility());
		// Starting row 1 hides row 0's player, so only one inline player is visible at a time.
		assertEquals(View.GONE, row(0).findViewById(R.id.video).getVisibility());
		MediaPlayer mp = MediaHelp.getInstance();
		// The one shared player now holds row 1's video.
		assertEquals(DataSource.toDataSource(item(1).getVideo()), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
	}

	@Test
	public void rowScrolledOutOfSightStops() {
		openVideoPage();
		play(0);
		MediaPlayer mp = MediaHelp.getInstance();
		assertTrue(mp.isPlaying());
		list.setSelection(5);
		shadowOf(getMainLooper()).idle();
		// END is the state a released MediaPlayer reaches in ShadowMediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		// Row views are recycled, so row 5 may reuse the view that held row 0's player; it must
		// come back with its video view hidden.
		assertEquals(View.GONE, row(5).findViewById(R.id.video).getVisibility());
	}

	@Test
	public void expandPlaysFullScreenAndReturnedPositionIsSought() {
		openVideoPage();
		View player = play(0);
		// Three seconds of playback, so the position handed to full screen is at least 3000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		player.findViewById(R.id.expand).performClick();
		Intent full = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
		// The item passed as the "bean" extra is matched to row 0 by id.
		assertEquals(item(0).getId(), ((NewsListBean) full.getSerializableExtra("bean")).getId());
		int from = full.getIntExtra("position", 0);
		assertTrue(from >= 3000);

		// Pausing main first follows the order of a real switch to the started activity.
		controller.pause();
		ActivityController<FullVideoActivity> fc = Robolectric.buildActivity(FullVideoActivity.class, full).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		MediaPlayer mp = MediaHelp.getInstance();
		assertEquals(DataSource.toDataSource(item(0).getVideo()), shadowOf(mp).getDataSource());
		// Full screen plays the same MediaHelp player again from at least the position it was
		// given.
		assertTrue(mp.isPlaying() && mp.getCurrentPosition() >= from);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		fc.get().findViewById(R.id.shrink).performClick();
		assertTrue(fc.get().isFinishing());
		Intent back = shadowOf(fc.get()).getResultIntent();
		int returned = back.getIntExtra("position", 0);
		assertTrue(returned >= from + 2000);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		fc.pause();
		shadowOf(main).receiveResult(full, shadowOf(fc.get()).getResultCode(), back);
		shadowOf(getMainLooper()).idle();
		// The full-screen activity was paused a second after that position was read. An exact
		// match therefore shows that main sought the player to the returned position.
		assertEquals(returned, mp.getCurrentPosition());
		controller.resume();
		// Resuming main starts the inline video again.
		assertTrue(mp.isPlaying());
	}
}

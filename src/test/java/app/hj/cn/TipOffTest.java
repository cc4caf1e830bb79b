/*
 * Exercises the tip-off page opened from side-menu row 5, whose two pull-to-refresh lists hold all
 * tip-offs (listView01) and the user's own (listView02). It also covers the submit, album, gallery
 * preview and detail-with-comments screens, all against the ServerTest stub server. Screens are
 * chained by hand: started takes and checks the next started intent, the next activity is built
 * from it, and its outcome is passed back with receiveResult. Delayed loads are run by later,
 * which advances the main looper 500 ms, and server answers are awaited with waitFor. Device
 * photos come from a FakeMediaProvider that addDevicePhotos installs and closeMedia shuts down
 * after each test.
 */
package app.hj.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

import app.hj.cn.PhotoUtil.AlbumActivity;
import app.hj.cn.PhotoUtil.GalleryActivity;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.entity.TipOffBean;
import app.hj.cn.flipper.Desktop;
import app.hj.cn.ui.LoginActivity;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.ui.SubmmitActivity;
import app.hj.cn.ui.TipOffDetailaActivity;
import app.hj.cn.util.PreferenceHelper;

/** The tip-off page (menu row 5), submitting with album photos, and the detail with comments. */
@RunWith(RobolectricTestRunner.class)
public class TipOffTest extends ServerTest {

	/**
	 * Prefix for the news-module requests that tests send directly through the app's server task.
	 */
	private static final String NEWS = "http://api.example/index.php?g=api&m=news&a=";
	/**
	 * Each test adds its member with this phone, which works because ServerTest reseeds the stub
	 * server before each test.
	 */
	private static final String PHONE = "13900139000";

	private MainActivity main;
	/**
	 * Stays null unless addDevicePhotos ran, so closeMedia shuts the provider down only when one
	 * was installed.
	 */
	private FakeMediaProvider media;

	@After
	public void closeMedia() {
		if (media != null) {
			media.shutdown();
		}
	}

	/** MainActivity with menu row 5 chosen and its first load done; answers the page's view. */
	private View openTipOffs() {
		// The list's first page holds 10 rows, so a count of 10 marks the first load as done;
		// later runs the load, which the page posts 500 ms ahead.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.left_listView);
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 0);
		View page = ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
		later();
		waitFor(() -> list(page, R.id.listView01).getCount() == 10);
		return page;
	}

	/**
	 * Unwraps the ListView inside the pull-to-refresh wrapper; that inner list is the one that
	 * holds the adapter.
	 */
	private static ListView list(View page, int id) {
		return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
	}

	/** Runs what the screens post 500 ms ahead. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Unchecked cast: the caller's type argument decides the type, and a wrong one fails with
	 * ClassCastException only where the value is used.
	 */
	private static <T> T item(AdapterView<?> list, int position) {
		@SuppressWarnings("unchecked")
		T t = (T) list.getAdapter().getItem(position);
		return t;
	}

	/**
	 * The clicked view is built by the adapter with no view to reuse, not taken from the list's
	 * shown children.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/**
	 * Takes, and so removes, the next started intent, fails if it targets another class, and
	 * returns it so that the target can be built from it.
	 */
	private static Intent started(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Scrolls to the bottom and drags up there, as a finger pulls up. */
	private static void pullUp(PullToRefreshBase<?> v) {
		// Reaching the end first puts the wrapper in the state a pull-up starts from; any view
		// other than a ListView is scrolled to a y offset of 536870911, far beyond any content
		// height.
		View inner = v.getRefreshableView();
		if (inner instanceof ListView) {
			((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
		} else {
			inner.scrollTo(0, Integer.MAX_VALUE >> 2);
		}
		// Lets the selection or scroll take effect before the touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();
		// All three events share one timestamp: down at y 300, then move and up at y 100, an
		// upward drag of 200 pixels at x 50.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** Puts n PNG photos into the device's MediaStore. */
	private void addDevicePhotos(int n) throws Exception {
		// Registers the fake provider under the MediaStore authority, so the resolver's media
		// calls below, and the app's, reach it.
		media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < n; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// The inserted row's DATA column holds the file path the provider assigned; the PNG is
			// copied to that path so that the album has real image bytes to show.
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				Path file = Paths.get(c.getString(0));
				Files.createDirectories(file.getParent());
				Files.copy(Paths.get("stubs/server/data/img/red.png"), file);
			}
		}
	}

	@Test
	public void allTipOffsLoadAndPage() {
		View page = openTipOffs();
		ListView all = list(page, R.id.listView01);
		// The newest of the 12 seeded tip-offs comes first, carrying id 12 and one image.
		TipOffBean newest = item(all, 0);
		assertEquals("12", newest.getId());
		assertEquals(1, newest.getImg_list().size());
		PullToRefreshListView pull = page.findViewById(R.id.listView01);
		// With 10 rows per page, the pull-up loads page 2 and its remaining 2 rows, for 12 in all.
		pullUp(pull);
		waitFor(() -> all.getCount() == 12);
		// Page 3 is empty: the page number rolls back to 2.
		pullUp(pull);
		// String.valueOf lets the check hold whatever boxed type the page number is stored as in
		// the tag.
		waitFor(() -> "2".equals(String.valueOf(pull.getTag())));
		assertEquals(12, all.getCount());

		// Going back home resets Desktop.position_index to 0 and puts a different page in child 1
		// of the main layout.
		page.findViewById(R.id.btn_back_home).performClick();
		assertEquals(0, Desktop.position_index);
		assertNotSame(page, ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1));
	}

	@Test
	public void mineOpensLoginThenListsOwn() throws Exception {
		// Posts a tip-off directly through the app's task for the new member before the page
		// opens; type 1 is the accepted answer.
		Map<String, String> form = new HashMap<String, String>();
		form.put("member_id", server.addUser(PHONE, "pw1234"));
		form.put("content", "我的第一条爆料");
		assertEquals(1, BaseApplication.mApplication.task.CommonPostList(NEWS + "add_baoliao", form, "BaseBean").getType());
		View page = openTipOffs();
		// The view tagged "1" is the mine tab; signed out, clicking it starts LoginActivity.
		page.findViewWithTag("1").performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup().get();
		((TextView) login.findViewById(R.id.user_name)).setText(PHONE);
		((TextView) login.findViewById(R.id.user_pwd)).setText("pw1234");
		login.findViewById(R.id.user_login).performClick();
		waitFor(login::isFinishing);
		// The mine list reloads after the login screen finishes, and that load is posted with a
		// delay.
		later();
		ListView mine = list(page, R.id.listView02);
		waitFor(() -> mine.getCount() == 1);
		assertEquals("我的第一条爆料", TipOffTest.<TipOffBean>item(mine, 0).getContent());
	}

	/** Opens the submit screen through the page, signed in. */
	private SubmmitActivity openSubmit(View page) {
		// The first click, while signed out, must start LoginActivity; started removes that
		// intent, so after the ID is saved the second click's intent is the next one read.
		page.findViewById(R.id.btn_submmit).performClick();
		started(main, LoginActivity.class);
		PreferenceHelper.saveUserID(RuntimeEnvironment.getApplication(), server.addUser(PHONE, "pw1234"));
		page.findViewById(R.id.btn_submmit).performClick();
		return Robolectric.buildActivity(SubmmitActivity.class, started(main, SubmmitActivity.class)).setup().get();
	}

	/** Opens the album from the grid's add tile, picks the first count photos, finishes. */
	private static void pickInAlbum(SubmmitActivity submit, int count) {
		// On an empty grid, position 0 is the add tile, and the button clicked after it starts
		// AlbumActivity for a result, read below as the request.
		click((AdapterView<?>) submit.findViewById(R.id.noScrollgridview), 0);
		submit.findViewById(R.id.btn_take_photo).performClick();
		Intent request = shadowOf(submit).getNextStartedActivityForResult().intent;
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, request).setup().get();
		// Each click toggles one album cell; with a count above the limit, the surplus clicks are
		// refused with a toast.
		for (int i = 0; i < count; i++) {
			click((AdapterView<?>) album.findViewById(R.id.myGrid), i);
		}
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		// The result carries no data, so the picked photos reach SubmmitActivity by some other
		// route than the result intent.
		shadowOf(submit).receiveResult(request, Activity.RESULT_OK, null);
	}

	/**
	 * Finishing marks the server's acceptance; later then runs the page's delayed reload of both
	 * lists.
	 */
	private static void publish(SubmmitActivity submit, String text) {
		((TextView) submit.findViewById(R.id.editContent)).setText(text);
		submit.findViewById(R.id.rightBtn).performClick();
		waitFor(submit::isFinishing);
		later();
	}

	@Test
	public void submitNeedsLoginRefusesEmptyAndPublishesWithAlbumPhoto() throws Exception {
		addDevicePhotos(1);
		View page = openTipOffs();
		SubmmitActivity submit = openSubmit(page);
		// Empty content is refused with a toast before any request is sent.
		submit.findViewById(R.id.rightBtn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		pickInAlbum(submit, 1);
		AdapterView<?> grid = submit.findViewById(R.id.noScrollgridview);
		// One picked photo plus the add tile gives 2 grid cells.
		waitFor(() -> grid.getCount() == 2);
		publish(submit, "桥下有人钓鱼");
		ListView all = list(page, R.id.listView01), mine = list(page, R.id.listView02);
		// The all list still shows one 10-row page, now with the new tip-off first, and mine holds
		// only it.
		waitFor(() -> all.getCount() == 10 && mine.getCount() == 1 && "桥下有人钓鱼".equals(TipOffTest.<TipOffBean>item(all, 0).getContent()));
		TipOffBean posted = item(mine, 0);
		assertEquals("桥下有人钓鱼", posted.getContent());
		assertEquals(1, posted.getImg_list().size());
		assertTrue(posted.getImg_list().get(0).getImg().contains("/upload/"));
	}

	@Test
	public void albumKeepsToLimitAndPreviewRemovesPhoto() throws Exception {
		addDevicePhotos(4);
		View page = openTipOffs();
		SubmmitActivity submit = openSubmit(page);
		// Four picks against a limit of 3: the fourth is refused, and the full grid shows 3 photos
		// with no add tile.
		pickInAlbum(submit, 4);
		assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
		AdapterView<?> grid = submit.findViewById(R.id.noScrollgridview);
		waitFor(() -> grid.getCount() == 3);

		// Position 0 is now the first photo, and clicking it opens GalleryActivity for a result as
		// a preview.
		click(grid, 0);
		Intent request = shadowOf(submit).getNextStartedActivityForResult().intent;
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
		gallery.findViewById(R.id.gallery_del).performClick();
		assertTrue(gallery.isFinishing());
		shadowOf(submit).receiveResult(request, Activity.RESULT_OK, null);
		// After one photo is deleted, 2 photos plus the add tile again give 3 cells, and the post
		// carries 2 images.
		waitFor(() -> grid.getCount() == 3);
		publish(submit, "三张删一张");
		ListView mine = list(page, R.id.listView02);
		waitFor(() -> mine.getCount() == 1);
		assertEquals(2, TipOffTest.<TipOffBean>item(mine, 0).getImg_list().size());
	}

	@Test
	public void rowOpensDetailWithImagesAndPagedComments() {
		View page = openTipOffs();
		ListView all = list(page, R.id.listView01);
		// The click goes to a freshly built row view, so it is the row's own click listener that
		// starts the detail screen.
		all.getAdapter().getView(0, null, all).performClick();
		TipOffDetailaActivity detail = Robolectric.buildActivity(TipOffDetailaActivity.class, started(main, TipOffDetailaActivity.class)).setup().get();
		assertEquals(TipOffTest.<TipOffBean>item(all, 0).getContent(), ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());
		assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.img_gridview)).getCount());
		later();
		ListView comments = detail.findViewById(R.id.listview);
		// The first comment page holds 10; pulling up the detail's scroll view loads page 2 and
		// brings the total to 12.
		waitFor(() -> comments.getCount() == 10);
		pullUp(detail.findViewById(R.id.mScrollView));
		waitFor(() -> comments.getCount() == 12);
	}

	@Test
	public void pullUpAfterFailedFirstLoadShowsFirstPage() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.left_listView);
		offline(2, () -> { // the home list and the tip-off list
			menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 0);
			later();
		});
		View page = ((ViewGroup) main.findViewById(R.id.mainRelLayout)).getChildAt(1);
		ListView all = list(page, R.id.listView01);
		// After the failed first load, a pull-up still fetches page 1 and fills the list with 10
		// rows.
		pullUp(page.findViewById(R.id.listView01));
		waitFor(() -> all.getCount() == 10);

		// "mine" before any load (signed out): a pull-up asks for page 1
		page.findViewWithTag("1").performClick();
		PullToRefreshListView mine = page.findViewById(R.id.listView02);
		pullUp(mine);
		waitFor(() -> mine.getRefreshableView().getAdapter() != null);
		// The list keeps its page number in its tag, here an Integer equal to 1 after that first
		// pull-up.
		assertEquals(1, mine.getTag());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipOffDetailaActivity.class).putExtra("bean", TipOffTest.<TipOffBean>item(all, 0));
		// A one-element array, since the lambda cannot assign a local variable.
		TipOffDetailaActivity[] detail = new TipOffDetailaActivity[1];
		// One failure is expected: the detail's first comment load; a later pull-up online then
		// brings the first 10 comments.
		offline(1, () -> {
			detail[0] = Robolectric.buildActivity(TipOffDetailaActivity.class, intent).setup().get();
			later();
		});
		ListView comments = detail[0].findViewById(R.id.listview);
		pullUp(detail[0].findViewById(R.id.mScrollView));
		waitFor(() -> comments.getCount() == 10);
	}

	@Test
	public void sentCommentAppears() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("page_index", "1");
		// Takes the second tip-off of page 1 straight from the server; the stub seeds 2 comments
		// for it.
		TipOffBean bean = (TipOffBean) BaseApplication.mApplication.task.CommonPostList(NEWS + "get_baoliao_list", form, "TipOffBean").list.get(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipOffDetailaActivity.class).putExtra("bean", bean);
		TipOffDetailaActivity detail = Robolectric.buildActivity(TipOffDetailaActivity.class, intent).setup().get();
		later();
		ListView comments = detail.findViewById(R.id.listview);
		waitFor(() -> comments.getCount() == 2);
		// Sending while signed out starts LoginActivity instead of posting.
		detail.findViewById(R.id.btn_send).performClick();
		started(detail, LoginActivity.class);

		PreferenceHelper.saveUserID(RuntimeEnvironment.getApplication(), server.addUser(PHONE, "pw1234"));
		detail.findViewById(R.id.btn_send).performClick();
		// An empty comment is refused with a toast before any request is sent.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) detail.findViewById(R.id.edit_comment)).setText("路过看看");
		detail.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		later();
		// After the reload the new comment is first, at position 0, and the input field has been
		// emptied.
		waitFor(() -> comments.getCount() == 3);
		assertEquals("路过看看", ((app.hj.cn.entity.CommentBean) item(comments, 0)).getContent());
		assertEquals("", ((TextView) detail.findViewById(R.id.edit_comment)).getText().toString());
	}
}

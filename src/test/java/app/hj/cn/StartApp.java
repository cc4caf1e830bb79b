/*
 * Runs MainActivity under Robolectric on a 360x640 dp xhdpi screen with native graphics, against
 * the ServerTest stub server, and prints what it shows instead of asserting. The start method
 * prints the side menu's row texts, waits for the home list to fill, and prints each row's visible
 * texts joined by " | ". It then gives row images time to arrive and draws the window's decor view
 * into target/screen.png.
 */
package app.hj.cn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.hj.cn.ui.MainActivity;

/**
 * Starts the app (not a test; run with -Dtest=StartApp): the stub server in this JVM (ServerTest),
 * MainActivity under Robolectric; prints the menu and the home page's rows and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTest {

	/** The texts of a view's shown TextViews, in order. */
	private static void texts(View v, List<String> out) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden parts of
		// a row print nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out, and a double tab becomes two spaces so that each row still
		// prints on one line.
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString().replace("\t\t", "  "));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.left_listView);
		System.out.println("== menu");
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			System.out.println(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.txt)).getText());
		}
		// Runs the work that the screen posts up to 600 ms ahead, which includes starting the home
		// list's load.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
		// The list counts as loaded once its adapter exists and holds at least one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ListAdapter rows = list.getAdapter();
		System.out.println("== " + ((TextView) main.findViewById(R.id.headerTitle)).getText());
		for (int i = 0; i < rows.getCount(); i++) {
			List<String> out = new ArrayList<String>();
			texts(rows.getView(i, null, list), out);
			System.out.println(String.join(" | ", out));
		}
		// let the row images arrive
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View decor = main.getWindow().getDecorView();
		// The decor view's size comes from the configured qualifiers: 360dp at xhdpi's scale of 2
		// gives 720 pixels of width.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target directory must already
		// exist or the stream cannot be opened.
		try (FileOutputStream file = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("== saved target/screen.png");
	}
}

/*
 * Builds a page in code: a white vertical root with a red bar 48dp high, holding a menu label at
 * the start and a centered title, and the subclass's content below it taking the rest of the
 * height. findViewById searches this root, so content views can be found only after
 * setContentView. The menu label calls the listener given to setOnOpenListener, but only once
 * initTopListener has been called. The lifecycle and result hooks are empty, for subclasses to
 * override.
 */
package app.hj.cn.flipper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.R;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.widget.FlipperLayout;

/**
 * A page of the main screen: a top bar (menu button and title) over the page's own content.
 */
public abstract class BaseView implements ViewContext {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected Activity mActivity;

	private final LinearLayout mRootView;
	private final TextView mTitle;
	private final TextView mMenu;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	public BaseView(BaseApplication application, Context context, Activity activity) {
		mApplication = application;
		mContext = context;
		mActivity = activity;
		mRootView = new LinearLayout(context);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mRootView.setBackgroundColor(Color.WHITE);
		RelativeLayout bar = new RelativeLayout(context);
		bar.setBackgroundColor(context.getResources().getColor(R.color.red));
		// 48dp in pixels: a density of 2.0 gives 96 px, and the menu's side padding, a quarter of
		// that, is 24 px.
		int barHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		mMenu = new TextView(context);
		// Resource ids let findViewById on the root also find the bar's views.
		mMenu.setId(R.id.top_menu);
		mMenu.setText("菜单");
		mMenu.setTextColor(Color.WHITE);
		mMenu.setGravity(Gravity.CENTER);
		mMenu.setPadding(barHeight / 4, 0, barHeight / 4, 0);
		bar.addView(mMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mTitle = new TextView(context);
		mTitle.setId(R.id.headerTitle);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(mTitle, titleParams);
		mRootView.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
	}

	/** Puts the page's content under the top bar. */
	public void setContentView(View view) {
		// Height 0 with weight 1 gives the content all the height below the bar; a second call
		// adds another view that shares that space.
		mRootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	public void SetTopTitle(String title) {
		mTitle.setText(title);
	}

	/** The menu button opens the side menu. */
	public void initTopListener() {
		mMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after this call; a click
				// before any listener is set does nothing.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	@Override
	public View getView() {
		return mRootView;
	}

	public void startActivity(Intent intent) {
		// A page is not an activity, so starts go through the host activity.
		mActivity.startActivity(intent);
	}

	public void showText(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}
}

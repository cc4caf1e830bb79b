/*
 * Base screen that places each subclass layout inside a shared frame with a title bar holding a
 * back button, a title and a right button, and registers the activity with AppManager. The
 * title-bar views, the screen size and mContext are static, so they refer to whichever activity
 * last ran onCreate or setContentView, and the static setters act on that activity only. Each
 * instance builds its own progress dialog, which is shown or dismissed by a broadcast sent from
 * showProgressDialog and dismissProgressDialog, so every activity still registered reacts to it.
 * Helpers also size a ListView or GridView to its full content height.
 */
package app.hj.cn.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.R;

public class BaseActivity extends Activity {
	/**
	 * Set to the newest activity in each onCreate; showText toasts through it.
	 */
	protected static Context mContext;
	/**
	 * Overwritten by every setContentView, so later screens take over these title views.
	 */
	public static RelativeLayout mTitleLayout;
	private static TextView title;
	public static TextView rightBtn;
    public static TextView leftArraw;
	public static String ACTION_NAME = "FINISH";
	/**
	 * Refreshed from the display metrics in each onCreate.
	 */
	public static int displayWidth, displayHeight;
	protected BaseApplication mApplication;
	LinearLayout mStandardLayout;
	public static int state_height;
	/**
	 * The broadcast action and its int extra: 1 shows the dialog and -1 dismisses it, while an
	 * intent without the extra reads 0 and does nothing.
	 */
	private static final String ACTIVION_SHOW_DISMISS = "com.broadcast.lytt.show";//广播发生
	private static final String ACTIVION_FLAG = "flag";
	private static final int ACTIVION_SHOW = 1;
	private static final int ACTIVION_DISMISS = -1;
	Dialog mDialog;
	protected View mAlertDialogLayout;
	protected Activity mActivity;
	private IntentFilter mFilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set, which holds when subclasses call super.onCreate
		// before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		mApplication = (BaseApplication) getApplication();
		mContext = this;
		mActivity = this;
		
		// The dialog cannot be closed by touching outside it; it only goes away on a dismiss
		// broadcast or another direct call.
		mDialog = new Dialog(this, R.style.Theme_Dialog);
		mAlertDialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
		mDialog.setContentView(mAlertDialogLayout);
		mDialog.setCanceledOnTouchOutside(false);
		// Registered here and unregistered in onDestroy, so every live BaseActivity reacts with its
		// own dialog.
		mFilter = new IntentFilter(ACTIVION_SHOW_DISMISS);
		registerReceiver(receiver, mFilter);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates the shared frame, puts the subclass layout into its standard container so that
		// it fills the container, and then sets the frame as the content.
		LayoutInflater inflator = getLayoutInflater();
		RelativeLayout rootLayout = (RelativeLayout) inflator.inflate(R.layout.baseview, null);
		mStandardLayout = (LinearLayout) rootLayout.findViewById(R.id.standardview_abstract);
		mTitleLayout = (RelativeLayout) rootLayout.findViewById(R.id.titlelayout_abstract);
		View v = inflator.inflate(layoutResID, null);
		LinearLayout.LayoutParams lp;
		// MATCH_PARENT and FILL_PARENT have the same value; the branch only chooses the name by
		// SDK level.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		else
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		mStandardLayout.addView(v, lp);
		super.setContentView(rootLayout);
		leftArraw = (TextView) rootLayout.findViewById(R.id.leftBtn);
		title = (TextView) rootLayout.findViewById(R.id.title);
		rightBtn = (TextView) rootLayout.findViewById(R.id.rightBtn);
		// By default the back button finishes the screen; SetLeftListener replaces this.
		leftArraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initItems();
	}

	private void initItems() {

	}

	public void SetLeftListener(View.OnClickListener listener) {
		leftArraw.setOnClickListener(listener);
	}

	/**
	 * Adds up the measured height of every item plus one divider between each pair: 3 items of
	 * 100px with 2px dividers give 300 + 2*2 = 304. The ListView must already have layout params.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			// listAdapter.getView(i, null, listView)得到一个View
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Measures items 0 to rows-1, one per row, and adds the top and bottom padding; no vertical
	 * spacing is added. With 7 items and 3 per row, items 0, 1 and 2 are measured.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridview, int horizontal_num) {
		// 获取gridview的adapter
		ListAdapter listAdapter = gridview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// 按行数累计高度
		int len = GetLength(listAdapter.getCount(), horizontal_num);
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, gridview);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有行的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.height = totalHeight
				+ gridview.getPaddingBottom() + gridview.getPaddingTop();
		// params.height最后得到整个GridView完整显示需要的高度
		gridview.setLayoutParams(params);
	}
	
	
	/**
	 * Rounds the division up: (7, 3) gives 2 with a remainder, so 3; (6, 3) gives 2; (0, 3) gives
	 * 0. A num of 0 throws ArithmeticException.
	 */
	public static int GetLength(int listCount, int num) {
		int len = 0;
		if ((listCount % num) == 0) {
			len = listCount / num;
		} else {
			len = listCount / num + 1;
		}
		return len;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication = null;
		// Undoes the registration made in onCreate so that a destroyed screen no longer receives
		// dialog broadcasts.
		unregisterReceiver(receiver);
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Toasts through the static mContext, the most recently created activity, which may not be
	 * this one.
	 */
	public void showText(String txt) {
		Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
	}

	public void showText(int resId) {
		showText(getText(resId).toString());
	}


	/**
	 * Acts on the static right button of the last laid-out screen; res is set as its background,
	 * and false hides the button with GONE.
	 */
	public static void setRightBtnEvent(boolean isShow,
			View.OnClickListener listener, String text, int res) {
		if (isShow) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(text);
			rightBtn.setOnClickListener(listener);
			rightBtn.setBackgroundResource(res);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	public static void setRightBtnEvent(boolean isShow,
			View.OnClickListener listener, String text) {
		if (isShow) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(text);
			rightBtn.setOnClickListener(listener);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	public static void setTitle(String text) {
		title.setText(text);
	}

	public static void setTitleBarHide() {
		mTitleLayout.setVisibility(View.GONE);
	}

	/**
	 * A show request makes the loading layout visible and replaces the text only when a "text"
	 * extra is present, otherwise the earlier text stays; a dismiss request acts only if the
	 * dialog is showing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getIntExtra(ACTIVION_FLAG, 0) == ACTIVION_SHOW) {
				mAlertDialogLayout.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
				String text = intent.getStringExtra("text");
				if (text != null)
					((TextView) mAlertDialogLayout.findViewById(R.id.dialog_txt)).setText(text);
				mDialog.show();
			} else if (intent != null
					&& intent.getIntExtra(ACTIVION_FLAG, 0) == ACTIVION_DISMISS) {
				if (mDialog.isShowing())
					mDialog.dismiss();
			}
		}
	};

	/**
	 * 显示进度框
	 */
	public static void showProgressDialog(Context context) {
		// Received by every activity registered in onCreate and not yet destroyed, so each one
		// shows its own dialog.
		context.sendBroadcast(new Intent(ACTIVION_SHOW_DISMISS).putExtra(
				ACTIVION_FLAG, ACTIVION_SHOW));
	}

	/**
	 * 显示进度框包含文字内容
	 */
	public static void showProgressDialog(Context context, String text) {
		context.sendBroadcast(new Intent(ACTIVION_SHOW_DISMISS).putExtra(
				ACTIVION_FLAG, ACTIVION_SHOW).putExtra("text", text));
	}

	/**
	 * 消除进度框
	 */
	public static void dismissProgressDialog(Context context) {
		context.sendBroadcast(new Intent(ACTIVION_SHOW_DISMISS).putExtra(
				ACTIVION_FLAG, ACTIVION_DISMISS));
	}
}

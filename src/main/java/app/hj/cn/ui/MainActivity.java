/*
 * Hosts the side menu and one page at a time inside a FlipperLayout: the menu's view is child 0,
 * and setContent swaps the page above it. Pages are built on first show, kept in mPages, and
 * initialised while they report no data. Menu choices, adapter change notices and the back-home
 * broadcast all end in showPage. Lifecycle calls and activity results are passed on to every page
 * built so far, and the observer and receiver registered in onCreate are removed in onDestroy.
 */
package app.hj.cn.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.hj.cn.R;
import app.hj.cn.app.AppManager;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.flipper.Desktop;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;
import app.hj.cn.view.ConvenienceView;
import app.hj.cn.view.ElectronicView;
import app.hj.cn.view.GovernmentView;
import app.hj.cn.view.NewsView;
import app.hj.cn.view.SettingView;
import app.hj.cn.view.SpecialView;
import app.hj.cn.view.TipOffView;
import app.hj.cn.view.VideoView;
import app.hj.cn.view.WeiShopView;
import app.hj.cn.widget.FlipperLayout;

/**
 * The launcher: the side menu and the chosen page in a FlipperLayout. A page is built and
 * initialised the first time it is shown; a change of Desktop.position_index announced through
 * Desktop.mAdapter shows that page.
 */
public class MainActivity extends Activity {

	/** Sent by a page's back handling when it has no history left: show the home page. */
	public static final String ACTION_BACK_HOME = "有赞返回首页后点击返回按钮";

	/**
	 * Indexes of the pages whose back key goes first to a registered listener; they must match the
	 * cases of createPage.
	 */
	private static final int PAGE_ELECTRONIC = 4;
	private static final int PAGE_WEISHOP = 7;

	public interface OnBackFromWeiShopListener {
		void DoBackFromWeiShop();
	}

	public interface OnBackFromElectronicListener {
		void DoBackFromElectronic();
	}

	/**
	 * Static, so a page can register without a reference to this activity. Only one listener of
	 * each kind is kept, and a later call replaces the earlier one. onKeyDown uses a listener only
	 * while its page is shown.
	 */
	private static OnBackFromWeiShopListener mOnBackFromWeiShopListener;
	private static OnBackFromElectronicListener mOnBackFromElectronicListener;

	public static void SetOnBackFromWeiShopListener(OnBackFromWeiShopListener listener) {
		mOnBackFromWeiShopListener = listener;
	}

	public static void SetOnBackFromElectronicListener(OnBackFromElectronicListener listener) {
		mOnBackFromElectronicListener = listener;
	}

	private BaseApplication mApplication;
	private FlipperLayout mRoot;
	private Desktop mDesktop;
	/**
	 * One slot for each index 0 to 8 of createPage; a slot stays null until that page is first
	 * shown.
	 */
	private final BaseView[] mPages = new BaseView[9];
	/**
	 * Index of the page on screen, -1 until the first showPage in onCreate.
	 */
	private int mShown = -1;

	/**
	 * Runs on every change notice of the shared menu adapter. Comparing with mShown skips
	 * reshowing the page already on screen: a notice for index 0 while page 0 is shown does
	 * nothing.
	 */
	private final DataSetObserver mMenuObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (Desktop.position_index != mShown) {
				showPage(Desktop.position_index);
			}
		}
	};

	/**
	 * Sets the shared index to the home page and notifies the adapter, so mMenuObserver shows page
	 * 0.
	 */
	private final BroadcastReceiver mBackHomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Desktop.position_index = 0;
			Desktop.mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mApplication = (BaseApplication) getApplication();
		// The main screen is portrait; the video page opens full screen only from portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		mRoot = (FlipperLayout) findViewById(R.id.mainRelLayout);
		mDesktop = new Desktop(mApplication, this);
		mRoot.addView(mDesktop.getView(), 0);
		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {
			@Override
			public void onChangeView(int tag) {
				showPage(tag);
				mRoot.close();
			}
		});
		mDesktop.SetUserDetailListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored user id, the avatar tap leads to login; otherwise it leads to the
				// personal data screen.
				if (StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(MainActivity.this))) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this, PersonalDataActivity.class));
				}
			}
		});
		// The adapter is held in a static field, so this observer is removed again in onDestroy
		// together with the receiver.
		Desktop.mAdapter.registerDataSetObserver(mMenuObserver);
		registerReceiver(mBackHomeReceiver, new IntentFilter(ACTION_BACK_HOME));
		// Sets the shared index to 0 before showing, so the menu index and the screen agree on the
		// home page.
		showPage(Desktop.position_index = 0);
	}

	/**
	 * Builds the page for a menu index. An index outside 0 to 8 gives null, so callers of showPage
	 * must pass only 0 to 8.
	 */
	private BaseView createPage(int index) {
		switch (index) {
		case 0: return new NewsView(mApplication, this, this);
		case 1: return new GovernmentView(mApplication, this, this);
		case 2: return new SpecialView(mApplication, this, this);
		case 3: return new VideoView(mApplication, this, this);
		case PAGE_ELECTRONIC: return new ElectronicView(mApplication, this, this);
		case 5: return new TipOffView(mApplication, this, this);
		case 6: return new ConvenienceView(mApplication, this, this);
		case PAGE_WEISHOP: return new WeiShopView(mApplication, this, this);
		case 8: return new SettingView(mApplication, this, this);
		default:
			return null;
		}
	}

	private void showPage(int index) {
		if (mPages[index] == null) {
			BaseView page = createPage(index);
			page.setOnOpenListener(new FlipperLayout.OnOpenListener() {
				@Override
				public void open() {
					mRoot.open();
				}
			});
			mPages[index] = page;
		}
		// init runs while the page reports no data; for NewsView that is only until its first
		// init.
		if (mPages[index].isDataEmpty()) {
			mPages[index].init();
		}
		// mShown is updated after the swap, for onKeyDown and the observer's comparison.
		mRoot.setContent(mPages[index].getView());
		mShown = index;
	}

	/** Turns dragging the menu open on or off. */
	public void setScrollable(boolean scrollable) {
		mRoot.setScrollable(scrollable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the shop or electronic page goes to that page's listener and is consumed. On any
		// other page, or with no listener set, the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mShown == PAGE_WEISHOP && mOnBackFromWeiShopListener != null) {
				mOnBackFromWeiShopListener.DoBackFromWeiShop();
				return true;
			}
			if (mShown == PAGE_ELECTRONIC && mOnBackFromElectronicListener != null) {
				mOnBackFromElectronicListener.DoBackFromElectronic();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDesktop.SetImagePath(PreferenceHelper.getHeadimg(this));
		mDesktop.SetUserNickName(PreferenceHelper.getUserName(this));
		// Only pages built so far get lifecycle calls; a null slot is a page never shown.
		for (BaseView page : mPages) {
			if (page != null) {
				page.onResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (BaseView page : mPages) {
			if (page != null) {
				page.onPause();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (BaseView page : mPages) {
			if (page != null) {
				page.onStop();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (BaseView page : mPages) {
			if (page != null) {
				page.onDestroy();
			}
		}
		Desktop.mAdapter.unregisterDataSetObserver(mMenuObserver);
		unregisterReceiver(mBackHomeReceiver);
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every built page sees every result, so each page has to check requestCode itself.
		for (BaseView page : mPages) {
			if (page != null) {
				page.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}

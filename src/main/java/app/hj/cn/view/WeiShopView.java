/*
 * Hosts the shop web page in a WebView driven through the Youzan SDK and loads it only for a
 * logged-in user. Both init and the LoadUrl broadcast receiver build the bridge and register the
 * stored user profile with the SDK, and the shop homepage is loaded only after that registration
 * succeeds. Links starting with weixin are handed to an external app, while other URLs load in the
 * same WebView. Back presses routed from the main activity walk the WebView history before
 * broadcasting an action, and the login prompt is shown or hidden from the stored user ID on init
 * and on each resume.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.Event.AppPayEvent;
import app.hj.cn.Event.ShareEvent;
import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.ui.LoginActivity;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;

import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/***
 * 有赞商城view
 */
public class WeiShopView extends BaseView implements View.OnClickListener, MainActivity.OnBackFromWeiShopListener {
	LinearLayout layout_tip_off, layout_unLogin;
	TextView btn_login;

	WebView webview;

	protected ProgressBar bar;

	/**
	 * Homepage that openWebview loads once registration succeeds.
	 */
	private String SIGN_URL = "https://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";

	/**
	 * Broadcast action name; the receiver registered in the constructor acts only on this action.
	 */
	public static final String LoadUrl = "登录后加载有赞店铺";

	public boolean isScrollable = true;

	private YouzanBridge bridge;

	Activity activity;

	public WeiShopView(BaseApplication application, Context context, Activity activity) {
		super(application, context, activity);
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(context);
		setContentView(inflater.inflate(R.layout.weishop_layout, null));
		SetTopTitle(context.getResources().getString(R.string.txt_title09));
		initTopListener();
		// Registers this view so the main activity routes back presses to DoBackFromWeiShop.
		MainActivity.SetOnBackFromWeiShopListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(LoadUrl);
		// Registered on the activity here and unregistered in onDestroy; the two calls belong
		// together.
		activity.registerReceiver(receiver, filter);
	}

	@Override
	public boolean isDataEmpty() {
		return layout_tip_off == null;
	}

	@Override
	public void init() {
		initView();
		// With a stored user ID the bridge is built and registration starts; without one only the
		// login prompt shows and no page is loaded.
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(activity))) {
			initBridge();
			registerYouzanUser();
			layout_unLogin.setVisibility(View.GONE);
		} else {
			layout_unLogin.setVisibility(View.VISIBLE);
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Repeats the logged-in path of init, so each matching broadcast builds a new bridge
			// and registers the user again.
			if (action.equals(LoadUrl)) {
				initBridge();
				registerYouzanUser();
			}
		}
	};

	@Override
	public View getView() {
		layout_tip_off.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_tip_off = (LinearLayout) findViewById(R.id.layout_tip_off);
		// Setting even a null listener marks the layout clickable, so taps stop at it instead of
		// reaching views behind it.
		layout_tip_off.setOnClickListener(null);

		layout_unLogin = (LinearLayout) findViewById(R.id.layout_unLogin);
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(WeiShopView.this);

		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		webview = (WebView) findViewById(R.id.webview);
	}

	/**
	 * Sets up the WebView with JavaScript on and no cache, so every load goes to the network, and
	 * scales pages to the screen width.
	 */
	private void initWebViewData() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 禁用缩放
		webSettings.setBuiltInZoomControls(false);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		// 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A weixin prefix in any case goes to an external app through ACTION_VIEW, and
				// returning true keeps the WebView from loading it.
				if (url.toLowerCase().startsWith("weixin")) {
					// 调用微信付款
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					WeiShopView.this.startActivity(intent);
					return true;
				} else {
					view.loadUrl(url);
					return false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error is not loaded.
				handler.cancel();
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again if hidden and sets the
				// progress, so each new load brings the bar back.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.GONE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	private void initBridge() {
		// Each call builds a new bridge over the same WebView with the client subclasses below,
		// then adds the share and pay events.
		bridge = YouzanBridge.build(activity, webview).setChromeClient(new MyWebChromeClient())
				.setWebClient(new MyWebClient()).create();
		bridge.add(new ShareEvent());
		bridge.add(new AppPayEvent());
	}

	private void registerYouzanUser() {
		YouzanUser user = new YouzanUser();
		// Profile fields come from stored preferences; the mobile number serves as both the SDK
		// user id and the telephone.
		user.setUserId(PreferenceHelper.getmobile(activity));
		user.setAvatar(PreferenceHelper.getHeadimg(activity));
		// Gender is 1 only when the stored sex equals this literal, and 2 for any other value.
		if (PreferenceHelper.getSex(activity).equals("男")) {
			user.setGender(1);
		} else {
			user.setGender(2);
		}
		user.setNickName(PreferenceHelper.getUserName(activity));
		user.setTelephone(PreferenceHelper.getmobile(activity));
		user.setUserName(PreferenceHelper.getUserName(activity));

		// 注册用户信息
		YouzanSDK.asyncRegisterUser(user, new OnRegister() {
			@Override
			public void onFailed(QueryError queryError) {
				// On failure only the SDK's message is shown; the page stays unloaded until a
				// later registration succeeds.
				Toast.makeText(mContext, queryError.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				// 注册成功后打开主页面
				openWebview();
			}
		});
	}

	private void openWebview() {
		if (SIGN_URL != null) {
			loadPage(SIGN_URL);
		} else {
			Toast.makeText(activity, "url为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadPage(String url) {
		// Does nothing while the WebView has not been found or the URL is empty.
		if (webview != null && !TextUtils.isEmpty(url)) {
			// 必须在注册之后打开URL
			webview.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// After login returns, onResume hides the prompt if a user ID has been stored.
			this.startActivity(new Intent(mActivity, LoginActivity.class));
			break;
		}
	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			return null;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
		}

		@Override
		protected void onResult(int what, Object paramObject) {
			super.onResult(what, paramObject);
		}
	}

	@Override
	public void DoBackFromWeiShop() {
		// Back first walks the WebView history; at the first page it broadcasts an action for some
		// other component to handle.
		if (webview.canGoBack()) {
			webview.goBack();
		}else{
			Intent intent = new Intent();
			intent.setAction("有赞返回首页后点击返回按钮");
			mActivity.sendBroadcast(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only toggles the login prompt; loading the shop is left to init and the broadcast
		// receiver.
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(activity))) {
			layout_unLogin.setVisibility(View.GONE);
		} else {
			layout_unLogin.setVisibility(View.VISIBLE);

		}
		Log.e("TAG------", "onResume");
	}

	/**
	 * Applies the same progress-bar handling as the plain client, after the SDK client has handled
	 * the progress itself.
	 */
	private final class MyWebChromeClient extends YouzanChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				bar.setVisibility(View.GONE);
			} else {
				if (View.GONE == bar.getVisibility()) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
			}
		}
	}

	private final class MyWebClient extends YouzanWebClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// The SDK handler runs first and its return value is ignored; the branches below
			// return true in both cases.
			super.shouldOverrideUrlLoading(webView, url);
			if (url.toLowerCase().startsWith("weixin")) {
				// 调用微信付款
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					WeiShopView.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(mContext, "未安装微信，无法付款", Toast.LENGTH_SHORT).show();
				}
				return true;
			} else {
				// Loaded here, so the WebView is told not to load it again.
				webView.loadUrl(url);
				return true;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Balances the receiver registration made in the constructor.
		activity.unregisterReceiver(receiver);
	}
}

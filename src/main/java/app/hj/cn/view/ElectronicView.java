/*
 * Shows the day's electronic paper in a WebView as one of the desktop's BaseView pages. The
 * constructor inflates the layout, sets the title and registers this object with MainActivity as
 * the back-from-electronic listener. init() then finds the views, starts the loading animation and
 * builds the day's URL, then loads it before configuring the WebView. Back presses arrive through
 * DoBackFromElectronic, which walks the WebView history first. The back-home button returns the
 * desktop to position 0.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.flipper.Desktop;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.ui.MainActivity;
import app.hj.cn.util.StringUtils;

/**
 * 电子报
 * 
 */
public class ElectronicView extends BaseView implements View.OnClickListener,
		MainActivity.OnBackFromElectronicListener {

	private LinearLayout layout_electronic;
	private ImageView img_animation;

	private TextView btn_back_home;
	private AnimationDrawable animationDrawable;
	protected ProgressBar bar;
	private WebView webv;

	public ElectronicView(BaseApplication application, Context context,
			Activity ma) {
		super(application, context, ma);
		LayoutInflater mInflater = LayoutInflater.from(context);
		setContentView(mInflater.inflate(R.layout.electronic_layout, null));

		this.SetTopTitle(context.getResources().getString(R.string.txt_title05));
		this.initTopListener();
		// Registered through a static setter on MainActivity, which then forwards back presses to
		// DoBackFromElectronic.
		MainActivity.SetOnBackFromElectronicListener(this);
	}

	public boolean isScrollable = true;

	@Override
	public boolean isDataEmpty() {

		// Reports empty until init() assigns layout_electronic.
		return layout_electronic == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	@Override
	public View getView() {
		layout_electronic.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_electronic = (LinearLayout) findViewById(R.id.layout_electronic);
		layout_electronic.setOnClickListener(null);
		img_animation = (ImageView) findViewById(R.id.img_animation);
		btn_back_home = (TextView) findViewById(R.id.btn_back_home);

		btn_back_home.setOnClickListener(this);

		bar = (ProgressBar) findViewById(R.id.myProgress);
		webv = (WebView) findViewById(R.id.webv);
	}

	private void loadPage(String url) {

		webv.loadUrl(url);
	}

	private void initWebViewData() {

		WebSettings wbsettings = webv.getSettings();
		// 关闭内置缩放控件
		wbsettings.setBuiltInZoomControls(false);
		// 设置缓存模式
		wbsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wbsettings.setJavaScriptEnabled(true);
		// 根据屏幕dpi设置缩放级别
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Only low, medium and high dpi are matched; any other density, such as 320 dpi, keeps the
		// MEDIUM default set above.
		int screenDensity = mActivity.getResources().getDisplayMetrics().densityDpi;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		// 设置显示比例
		wbsettings.setDefaultZoom(zoomDensity);

		webv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link in this same WebView and returns true. Navigation
				// therefore stays inside the page and builds the history that DoBackFromElectronic
				// walks.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page whose certificate check fails, instead of
				// showing it.
				handler.cancel();
			};
		});

		webv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Below 100 the bar is shown again if hidden and set to the
				// value, so 40 shows it at 40 of 100.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.GONE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			};
		});

	}

	private void initData() {
		img_animation.setImageResource(R.drawable.progress);
		animationDrawable = (AnimationDrawable) img_animation.getDrawable();
		animationDrawable.start();
		// Removes the dashes from today's date so that its digits can replace the electronic_url
		// placeholder in the address.
		String date = StringUtils.GetTodayDate().replaceAll("-", "");
		String url = "http://3g.paper.example/Index.asp?Pp=1&DtCh=electronic_url&PgCh=1&T=0";
		url = url.replace("electronic_url", date);
		Log.e("TAG--------", "电子报url：" + url);
		// The load is requested before initWebViewData() runs, so the settings and clients are
		// attached after loadPage() starts.
		loadPage(url);
		initWebViewData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_home:
			// Both are static on Desktop: the position is reset to 0, and the adapter is notified
			// so the desktop redraws at its first page.
			Desktop.position_index = 0;
			Desktop.mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void DoBackFromElectronic() {

		// Steps back through pages opened inside the WebView. With no history left, it sends a
		// broadcast with a fixed action string for whatever receiver listens for it.
		if (webv.canGoBack()) {
			webv.goBack();
		} else {
			Intent toIndex = new Intent();
			toIndex.setAction("有赞返回首页后点击返回按钮");
			mActivity.sendBroadcast(toIndex);

		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			return null;
		}

		@Override
		protected void onPreResult(boolean result, int what) {
			super.onPreResult(result, what);
		}

		@Override
		protected void onResult(int what, Object object) {
			super.onResult(what, object);
		}
	}
}

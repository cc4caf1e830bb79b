/*
 * Stores itself in the static mApplication in onCreate, and other code reaches the image loader
 * and the HttpTask through that field. The field is null until onCreate runs. onCreate also
 * installs AppException's handler for uncaught exceptions and registers for push only when the
 * saved notification setting allows it. The signed-in user and the openId are kept in memory only.
 */
package app.hj.cn.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.hj.cn.entity.UserEntity;
import app.hj.cn.net.HttpTask;
import app.hj.cn.util.PreferenceHelper;

import com.tencent.android.tpush.XGPushManager;

/**
 * The application: holds the image loader, the server task and the signed-in third-party user, and
 * installs the crash handler.
 */
public class BaseApplication extends Application {

	public static BaseApplication mApplication;

	public ImageLoader imageLoader;

	public HttpTask task;

	private UserEntity loginInfo;

	private String openId;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		// The handler is the default for all threads that have no handler of their own.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		task = new HttpTask();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		// init must happen before any displayImage call; every load defaults to memory and disk
		// caching.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		if (PreferenceHelper.IsNotification(this)) {
			XGPushManager.registerPush(this);
		}
	}

	public void setLoginInfo(UserEntity loginInfo) {
		this.loginInfo = loginInfo;
	}

	public UserEntity getLoginInfo() {
		return loginInfo;
	}

	public void SaveOpenId(String openId) {
		this.openId = openId;
	}
}

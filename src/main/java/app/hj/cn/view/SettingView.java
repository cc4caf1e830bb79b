/*
 * Builds the settings page: a push-notification toggle, the app version, a contact number, an
 * update check, a feedback entry and the cache size with a clear action. The constructor inflates
 * the layout and sets the title. init then runs initView, which finds the views and attaches
 * listeners, before initData, which fills them in. That order matters because initData writes into
 * fields that initView assigns. The push state is kept through PreferenceHelper and is updated
 * only from the push service's callbacks, and onClick dispatches taps by view id.
 */
package app.hj.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hj.cn.R;
import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;
import app.hj.cn.app.UpdateManager;
import app.hj.cn.flipper.BaseView;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.ui.FeedbackActivity;
import app.hj.cn.util.DataCleanManager;
import app.hj.cn.util.PreferenceHelper;
import app.hj.cn.util.StringUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class SettingView extends BaseView implements View.OnClickListener {

	public boolean isScrollable = true;
	LinearLayout layout_setting;

	CheckBox cb_message;
	RelativeLayout layout_write, layout_phone, layout_update, layout_clear;
	TextView txt_version, txt_phone, txt_cache;
	private String phoneNumber = "0000-0000000";

	public SettingView(BaseApplication mApp, Context context, Activity activity) {
		super(mApp, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.setting_layout, null));
		SetTopTitle(context.getResources().getString(R.string.txt_title08));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		// layout_setting is assigned only in initView, so this reports true until init has run.
		return layout_setting == null;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	@Override
	public View getView() {
		// Resets the scroll position so the page opens at its top each time it is shown.
		layout_setting.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_setting = (LinearLayout) this.findViewById(R.id.layout_setting);
		txt_version = (TextView) this.findViewById(R.id.txt_version);
		cb_message = (CheckBox) this.findViewById(R.id.cb_message);
		// The toggle never writes the preference itself; each branch records the outcome the push
		// service reports. A failed unregister keeps the flag true and a failed register keeps it
		// false, so the stored flag follows whether push is actually on rather than the box's
		// state.
		cb_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					XGPushManager.unregisterPush(mApplication, new XGIOperateCallback() {

						@Override
						public void onFail(Object data, int errCode, String msg) {
							PreferenceHelper.setNotification(mApplication, true);
						}

						@Override
						public void onSuccess(Object data, int flag) {
							PreferenceHelper.setNotification(mApplication, false);
						}
					});
				} else {
					XGPushManager.registerPush(mApplication, new XGIOperateCallback() {

						@Override
						public void onFail(Object data, int errCode, String msg) {
							PreferenceHelper.setNotification(mApplication, false);
						}

						@Override
						public void onSuccess(Object data, int flag) {
							PreferenceHelper.setNotification(mApplication, true);
						}
					});
				}
			}
		});
		layout_write = (RelativeLayout) this.findViewById(R.id.layout_write);
		layout_write.setOnClickListener(this);
		layout_phone = (RelativeLayout) this.findViewById(R.id.layout_phone);
		layout_phone.setOnClickListener(this);
		txt_phone = (TextView) this.findViewById(R.id.txt_phone);
		layout_update = (RelativeLayout) this.findViewById(R.id.layout_update);
		layout_update.setOnClickListener(this);
		layout_clear = (RelativeLayout) this.findViewById(R.id.layout_clear);
		layout_clear.setOnClickListener(this);
		txt_cache = (TextView) this.findViewById(R.id.txt_cache);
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
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
		}
	}

	private void initData() {
		try {
			// Reads the installed package's versionName; if the package lookup throws
			// NameNotFoundException, a failure text is shown instead.
			PackageInfo info = BaseApplication.mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
			String curVersionName = info.versionName;
			txt_version.setText("版本号：" + curVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			txt_version.setText("版本号：获取失败");
			e.printStackTrace();
		}
		// Because initView attached the listener first, setChecked here goes through
		// onCheckedChanged whenever it changes the box's state, and that calls the push service
		// again.
		if (PreferenceHelper.IsNotification(mApplication)) {
			cb_message.setChecked(true);
		} else {
			cb_message.setChecked(false);
		}
		txt_phone.setText(phoneNumber);
		String cache = "";
		try {
			// Any exception from the size lookup is only printed, and the label is left blank
			// instead of failing init.
			cache = DataCleanManager.getTotalCacheSize(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		txt_cache.setText(cache);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_write:
			startActivity(new Intent(mContext, FeedbackActivity.class));
			break;
		case R.id.layout_phone:
			// ACTION_CALL places the call directly instead of opening the dialer; a null or empty
			// number shows a message instead.
			if (!StringUtils.isEmptyOrNull(phoneNumber)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			} else {
				showText("联系方式暂无");
			}
			break;
		case R.id.layout_update:
			UpdateManager.getUpdateManager().checkAppUpdate(mContext, true);
			break;
		case R.id.layout_clear:
			// The clearing runs on the UI thread two seconds after the tap. The size is then read
			// again and shown, so the label matches what is left after clearing.
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					DataCleanManager.clearAllCache(mContext);
					showText("清除成功");
					String cache = "";
					try {
						cache = DataCleanManager.getTotalCacheSize(mActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					txt_cache.setText(cache);
				}
			}, 2000);
			break;

		default:
			break;
		}
	}
}

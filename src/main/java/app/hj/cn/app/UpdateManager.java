/*
 * Fetches the latest VersionBean on a worker thread through AsyncTask and compares its versionCode
 * with the installed one. When the server's code is higher, it offers the notes in a dialog.
 * Accepting opens a progress dialog and starts a plain thread that streams the apk to the app's
 * external files directory, posting progress through mHandler. If the stream ends without a
 * cancel, the dialog closes and the package installer opens the file. The single instance keeps
 * the context and dialogs in fields, so a later check replaces those of an earlier one.
 */
package app.hj.cn.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.hj.cn.R;
import app.hj.cn.entity.VersionBean;
import app.hj.cn.net.AsyncTask;
import app.hj.cn.net.Result;
import app.hj.cn.net.URLs;
import app.hj.cn.util.DataCleanManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Checks the server for a newer version, offers it with its notes, downloads the apk with a
 * progress dialog and starts its install.
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	/**
	 * Tied to the main looper so that the download thread can update views through it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private ProgressDialog mProDialog;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/**
	 * volatile because the cancel button sets it on the main thread while the download loop reads
	 * it on its own thread.
	 */
	private volatile boolean mCancelled;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/** Offers a newer version; with none newer it says so only when isShowMsg. */
	public void checkAppUpdate(Context context, final boolean isShowMsg) {
		mContext = context;
		if (isShowMsg) {
			// Only a check the user started shows the waiting dialog; the final true makes that
			// dialog cancelable.
			mProDialog = ProgressDialog.show(context, null, "正在检测，请稍后...", true, true);
		}
		new AsyncTask<String, Object>() {
			@Override
			protected Object doInBackground(int what, String... params) throws AppException {
				// Posts an empty form and parses the answer as one VersionBean.
				return BaseApplication.mApplication.task.CommonPostBean(URLs.UPDATE_VERSION,
						new HashMap<String, String>(), VersionBean.class.getSimpleName());
			}

			@Override
			protected void onPreResult(boolean isSuccess, int what) {
				// onPreResult runs before either outcome, so the waiting dialog is closed on
				// success and on failure alike.
				if (mProDialog != null) {
					mProDialog.dismiss();
					mProDialog = null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onResult(int what, Object result) {
				Result<VersionBean> re = (Result<VersionBean>) result;
				// A null answer, a type other than 1 or a missing bean all count as failure; the
				// failure message shows only for a check the user started.
				if (re == null || re.getType() != 1 || re.getT() == null) {
					if (isShowMsg) {
						Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
				} else if (re.getT().getVersionCode() > getCurrentVersionCode()) {
					// Offers the update only for a strictly higher code: a server code of 12
					// against an installed 11 offers it, while 11 against 11 leads to the
					// up-to-date message.
					showNoticeDialog(re.getT());
				} else if (isShowMsg) {
					new AlertDialog.Builder(mContext).setTitle("系统提示").setMessage("您当前已经是最新版本")
							.setPositiveButton("确定", null).show();
				}
			}
		}.execute(1);
	}

	private int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as 0, so any positive server code offers an update.
			return 0;
		}
	}

	private void showNoticeDialog(final VersionBean version) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + version.getVersionName())
				.setMessage(version.getNotes())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(version);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog(VersionBean version) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		mProgressText = (TextView) view.findViewById(R.id.update_progress_text);
		// Reset for each download, so a cancel from an earlier download does not stop this one.
		mCancelled = false;
		// Back cannot close this dialog; the cancel button closes it and sets the flag, which the
		// loop checks before its next read.
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(view)
				.setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCancelled = true;
					}
				}).show();
		// Saved in the app's external files directory under a name built from versionName;
		// FileOutputStream replaces any earlier file of the same version.
		download(version.getDownloadUrl(),
				new File(mContext.getExternalFilesDir(null), "hjnews_" + version.getVersionName() + ".apk"));
	}

	private void download(final String url, final File apk) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length; the progress bar then stays at 0.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int count = 0;
					// The flag is checked before each read, so a cancel stops the loop within one
					// 4096-byte chunk.
					for (int n; !mCancelled && (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						count += n;
						// Copied into a final local because the posted Runnable cannot capture the
						// changing count.
						final int done = count;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The percentage is computed in long arithmetic so done times 100
								// cannot overflow; 3 MB done of 12 MB gives 25.
								mProgress.setProgress(length > 0 ? (int) (done * 100L / length) : 0);
								mProgressText.setText(DataCleanManager.getFormatSize(done) + "/"
										+ DataCleanManager.getFormatSize(length));
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// After a cancel nothing is posted, because the cancel button has already
					// closed the dialog.
					if (!mCancelled) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDownloadDialog.dismiss();
								installApk(apk);
							}
						});
					}
				} catch (Exception e) {
					// Any exception while connecting, reading or writing closes the dialog and
					// shows a failure toast.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDownloadDialog.dismiss();
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the start succeed even when mContext is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

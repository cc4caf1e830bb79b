package app.hj.cn.net;

import android.os.Handler;
import android.os.Looper;

import app.hj.cn.app.AppException;
import app.hj.cn.app.BaseApplication;

/**
 * Runs doInBackground on a worker thread and hands its answer back on the main thread. "what" tells
 * the subclass which request this is.
 */
public abstract class AsyncTask<Params, Result> {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Request 0 with no parameters (a generic array can't be made here, so params is null). */
	public void execute() {
		execute(0, (Params[]) null);
	}

	@SafeVarargs
	public final void execute(final int what, final Params... params) {
		onPreExecute(what);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				AppException error = null;
				try {
					result = doInBackground(what, params);
				} catch (AppException e) {
					error = e;
				} catch (Exception e) {
					error = AppException.e(e);
				}
				final Result answer = result;
				final AppException failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onPreResult(failure == null, what);
						if (failure == null) {
							onResult(what, answer);
						} else {
							failure.makeToast(BaseApplication.mApplication);
						}
					}
				});
			}
		}).start();
	}

	protected void onPreExecute(int what) {
	}

	protected abstract Result doInBackground(int what, Params... params) throws AppException;

	protected void onPreResult(boolean isSuccess, int what) {
	}

	protected void onResult(int what, Result result) {
	}
}

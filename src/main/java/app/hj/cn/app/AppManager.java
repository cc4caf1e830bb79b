/*
 * One lazily created instance holds activities in the order addActivity received them.
 */
package app.hj.cn.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of running activities, newest on top.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public Activity currentActivity() {
		// null when no activity is held.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Does not call finish again on an activity that is already finishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every activity. */
	public void AppExit() {
		// Each pass removes one entry, so the loop ends; with A, B and C held it finishes C, then
		// B, then A.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}
}

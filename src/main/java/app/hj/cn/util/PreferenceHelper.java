/*
 * Stores login and settings values as static get/save pairs over one private SharedPreferences
 * file named by LOGIN_PREFERENCE_NAME. Each call reopens that file through the given Context, so
 * the pairs share state only through the stored keys. String getters return an empty string when
 * nothing was saved, so callers test for empty rather than null. The two flags have their own
 * defaults. Every save uses commit(), which writes to disk before returning, and its boolean
 * result is ignored.
 */
package app.hj.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * Public so other code can open the same file; renaming it orphans every value saved under the
	 * old name.
	 */
	public static final String LOGIN_PREFERENCE_NAME = "HJ_APP";


	private static final String IsRememberPsw = "isRememberPsw";
	private static final String IsNotification = "isNotification";

	public static boolean IsRememberPsw(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install does not remember the password until
		// setRememberPsw(true) runs.
		return sp.getBoolean(IsRememberPsw, false);
	}

	public static void setRememberPsw(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit() blocks the calling thread until the write finishes, unlike apply().
		sp.edit().putBoolean(IsRememberPsw, value).commit();
	}
	
	public static boolean IsNotification(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true: notifications count as on until setNotification(false) is saved.
		return sp.getBoolean(IsNotification, true);
	}

	public static void setNotification(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(IsNotification, value).commit();
	}

	/**
	 * These key strings are what is written to the file; changing one leaves earlier saved values
	 * unreadable under the new key.
	 */
	private static final String USERName = "userName";
	private static final String Sex = "sex";

	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" both when no name was saved and when an empty name was saved; the two cannot
		// be told apart.
		return sp.getString(USERName, "");
	}

	public static void saveUserName(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERName, userName).commit();
	}
	
	public static String getSex(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Sex, "");
	}

	public static void saveSex(Context context, String sex) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Sex, sex).commit();
	}

	private static final String USERPwd = "userPwd";
	private static final String userId = "userId";

	public static String getUserPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(USERPwd, "");
	}

	public static void saveUserPwd(Context context, String userpwd) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERPwd, userpwd).commit();
	}

	/**
	 * Kept as a String, so callers needing a number must parse it; an unsaved ID comes back as "".
	 */
	public static String getUserID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(userId, "");
	}

	public static void saveUserID(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(userId, id).commit();
	}

	private static final String Hash = "hash";// 登录标识

	public static String getHash(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Hash, "");
	}

	public static void saveHash(Context context, String hash) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Overwrites any earlier value; saving "" cannot be told apart from never having saved
		// one.
		sp.edit().putString(Hash, hash).commit();
	}

	private static final String Mobile = "mobile";// 手机号

	public static String getmobile(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Mobile, "");
	}

	public static void saveMobile(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Mobile, mobile).commit();
	}
	
	private static final String Headimg = "headimg";

	public static String getHeadimg(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Headimg, "");
	}

	public static void saveHeadimg(Context context, String headimg) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Headimg, headimg).commit();
	}


}

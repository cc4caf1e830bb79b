package app.hj.cn.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text checks and conversions shared by the screens.
 */
public class StringUtils {

	private static final String DATE = "yyyy-MM-dd";

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** True for null or "". */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True for null, blank text, or the text "null". */
	public static boolean isEmptyOrNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** A mainland mobile number: 11 digits starting 13, 14, 15, 17 or 18. */
	public static boolean isPhoneNumberValid2(String phone) {
		return phone != null && phone.matches("^1[34578]\\d{9}$");
	}

	/** The integer value of obj's text, 0 when it is not one. */
	public static int toInt(Object obj) {
		return obj == null ? 0 : toInt(obj.toString(), 0);
	}

	public static int toInt(String s, int defValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Server time as 刚刚, N分钟前, N小时前, N天前 (under a week), else its date. */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(sdate);
		} catch (ParseException e) {
			return sdate;
		} catch (NullPointerException e) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat(DATE, Locale.CHINA).format(time);
	}

	public static String GetTodayDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}
}

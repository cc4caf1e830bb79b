/*
 * String IDs of the content columns, sent as the news_classify_id request value when a column's
 * list is fetched.
 */
package app.hj.cn.util;

/**
 * 各栏目对应的ID
 * 
 */
public class ClassifyId {

	public static String Id_News = "1";// 本地新闻
	public static String Id_Gov = "2";// 乡邑政务
	public static String Id_Video = "3";
	public static String Id_Elct = "4";// 电子报
	public static String Id_Tip = "5";// 便民信息
	public static String Id_Special = "10";
	
}

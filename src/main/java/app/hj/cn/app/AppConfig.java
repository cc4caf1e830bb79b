/*
 * Stores app settings as a java.util.Properties file named "config" inside the app-private
 * directory that getDir returns for "config", and gives access to the default SharedPreferences.
 * Every get reads the whole file again; each set or remove reads it, changes the copy in memory
 * and then rewrites the whole file through setProps. One shared instance comes from getAppConfig
 * and keeps the Context given on its first call.
 */
package app.hj.cn.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig
{
	private final static String APP_CONFIG = "config";

	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";

	public final static String CONF_FIRST = "conf_first";//第一次启动APP

	public final static String LocalVersion = "LocalVersion";//版本更新

	private Context mContext;


	private static AppConfig appConfig;

	/**
	 * The instance is built only on the first call; later calls ignore their context argument.
	 */
	public static AppConfig getAppConfig(Context context)
	{
		if (appConfig == null)
		{
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	public static SharedPreferences getSharedPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 获取配置文件值
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key)
	{
		// Returns null when the key is absent, including when the file could not be read.
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * 获取配置文件
	 * 
	 * @return
	 */
	public Properties get()
	{
		// Any read failure, such as no file existing yet, is swallowed and an empty or partly
		// loaded Properties is returned, so callers never get null. If opening failed, fis stays
		// null and the error from closing it is swallowed as well.
		FileInputStream fis = null;
		Properties props = new Properties();
		try
		{
			// 读取(自定义)app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

			props.load(fis);
		}
		catch (Exception e)
		{

		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (Exception e2)
			{

			}
		}
		return props;
	}

	/**
	 * Replaces the whole file with p; write errors are only printed, never thrown.
	 */
	private void setProps(Properties p)
	{
		FileOutputStream fos = null;
		try
		{
			// 把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch (Exception e2)
			{
			}
		}
	}

	/**
	 * 保存整个P
	 * 
	 * @param ps
	 */
	public void set(Properties ps)
	{
		// Merges into the stored values: with {a=1, b=2} on file, set({b=3}) writes {a=1, b=3}.
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * 设置单个属性
	 * 
	 * @param key
	 * @param value
	 */
	public void set(String key, String value)
	{
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}


	/**
	 * 移除
	 * 
	 * @param key
	 */
	public void remove(String... key)
	{
		// Keys that are not present are ignored, and the file is rewritten even when nothing was
		// removed.
		Properties props = get();
		for (String k : key)
		{
			props.remove(k);
		}
		setProps(props);
	}

}

/*
 * Wraps failures in one exception type that carries a byte category plus either an HTTP status
 * code or a reason text, and turns that category into a short Toast message. The static
 * e(Exception) sorts a raw exception by its class into network, JSON, XML, null-pointer, IO or
 * custom categories, with network and io refining the first choice. The same class also acts as an
 * uncaught exception handler: getAppExceptionHandler builds an instance that remembers the handler
 * that was default at that moment, and uncaughtException either closes the current screen or exits
 * the app through AppManager, or passes the throwable on to that earlier handler.
 */
package app.hj.cn.app;

import android.content.Context;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler
{

	private static final long serialVersionUID = 1L;

	/**
	 * Category codes held in type and switched on in makeToast.
	 */
	public final static byte TYPE_NETWORK = 0x01;

	public final static byte TYPE_SOCKET = 0x02;

	public final static byte TYPE_HTTP_CODE = 0x03;

	public final static byte TYPE_HTTP_ERROR = 0x04;

	public final static byte TYPE_XML = 0x05;

	public final static byte TYPE_IO = 0x06;

	public final static byte TYPE_RUN = 0x07;

	public final static byte TYPE_REFRESH = 0x08;

	public final static byte TYPE_JSON = 0x09;

	public final static byte TYPE_NULL = 0x0a;

	public final static byte TYPE_DEFINE = 0x0b;

	/** 类型 */
	private byte type;

	/** (错误)代码 */
	private int code;

	/** 原因 **/
	private String reason;

	/**
	 * Only this constructor sets mDefaultHandler, capturing whichever handler is default when it
	 * runs so that unhandled throwables can be passed on to it.
	 */
	private AppException()
	{
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
	}

	/**
	 * Leaves reason null; code is shown to the user only for TYPE_HTTP_CODE.
	 */
	private AppException(byte type, int code, Exception excp)
	{
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * Leaves code at 0; reason is what makeToast shows for TYPE_DEFINE.
	 */
	private AppException(byte type, Exception excp, String reason)
	{
		super(excp);
		this.type = type;
		this.reason = reason;
	}

	public int getCode()
	{
		return this.code;
	}

	public int getType()
	{
		return this.type;
	}

	/** 提示 */
	public void makeToast(Context ctx)
	{
		// TYPE_NULL shares the run-time text. code is used only for TYPE_HTTP_CODE.
		switch (this.getType())
		{
			case TYPE_HTTP_CODE:
				Toast.makeText(ctx, String.format("网络异常，错误码：%d", getCode()), Toast.LENGTH_SHORT).show();
			break;
			case TYPE_HTTP_ERROR:
				Toast.makeText(ctx, "网络异常，请求超时", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_SOCKET:
				Toast.makeText(ctx, "网络异常，读取数据超时", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_NETWORK:
				Toast.makeText(ctx, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_XML:
				Toast.makeText(ctx, "返回数据有误(XML)", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_IO:
				Toast.makeText(ctx, "读取文件失败", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_NULL:
			case TYPE_RUN:
				Toast.makeText(ctx, "应用程序运行时异常", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_REFRESH:
				Toast.makeText(ctx, "刷新界面时失败", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_JSON:
				Toast.makeText(ctx, "返回数据有误(JSON)", Toast.LENGTH_SHORT).show();
			break;
			case TYPE_DEFINE:
				// The reason is matched by text: exactly the ConnectException class name gives the
				// network message, text containing "Connection to" gives the server message, and
				// anything else is shown as it is.
				if ("java.net.ConnectException".equals(reason))
				{
					Toast.makeText(ctx, "网络连接失败，请检查网络设置!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (reason != null && reason.contains("Connection to"))
					{
						Toast.makeText(ctx, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(ctx, reason, Toast.LENGTH_SHORT).show();
					}
				}
			break;
		}
	}

	/**
	 * http异常
	 */
	public static AppException http(int code)
	{
		// Has no cause; for example, http(404) makes makeToast show the network message with error
		// code 404.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	private static AppException http(Exception excp)
	{
		return new AppException(TYPE_HTTP_ERROR, 0, excp);
	}

	private static AppException socket(Exception excp)
	{
		return new AppException(TYPE_SOCKET, 0, excp);
	}

	/**
	 * 读取异常
	 */
	private static AppException io(Exception excp)
	{
		// From e this receives only IOExceptions other than UnknownHostException and
		// ConnectException, so the result there is TYPE_IO.
		if (excp instanceof UnknownHostException || excp instanceof ConnectException)
		{
			return new AppException(TYPE_NETWORK, 0, excp);
		}
		else if (excp instanceof IOException)
		{
			return new AppException(TYPE_IO, 0, excp);
		}
		return run(excp);
	}

	/**
	 * xml解析异常
	 */
	private static AppException xml(Exception excp)
	{
		return new AppException(TYPE_XML, 0, excp);
	}

	/**
	 * json解析异常
	 */
	private static AppException json(Exception excp)
	{
		return new AppException(TYPE_JSON, 0, excp);
	}

	/**
	 * 网络异常
	 */
	private static AppException network(Exception excp)
	{
		// From e, UnknownHostException and ConnectException become TYPE_NETWORK, HttpException
		// becomes TYPE_HTTP_ERROR, and any other SocketException becomes TYPE_SOCKET.
		if (excp instanceof UnknownHostException || excp instanceof ConnectException)
		{
			return new AppException(TYPE_NETWORK, 0, excp);
		}
		else if (excp instanceof HttpException)
		{
			return http(excp);
		}
		else if (excp instanceof SocketException)
		{
			return socket(excp);
		}
		return http(excp);
	}

	/**
	 * 运行时异常
	 */
	private static AppException run(Exception excp)
	{
		return new AppException(TYPE_RUN, 0, excp);
	}

	/**
	 * 刷新界面异常
	 */
	public static AppException refresh(Exception excp)
	{
		return new AppException(TYPE_REFRESH, 0, excp);
	}

	private static AppException _null(Exception excp)
	{
		return new AppException(TYPE_NULL, 0, excp);
	}

	/**
	 * 将异常转化成应用异常
	 */
	public static AppException e(Exception excp)
	{
		// For example, a ConnectException goes to network and becomes TYPE_NETWORK, and a
		// FileNotFoundException goes to io and becomes TYPE_IO.
		if (excp instanceof UnknownHostException || excp instanceof ConnectException)
		{
			return network(excp);
		}
		else if (excp instanceof HttpException)
		{
			return network(excp);
		}
		else if (excp instanceof SocketException)
		{
			return network(excp);
		}
		else if (excp instanceof JSONException)
		{
			return json(excp);
		}
		else if (excp instanceof XmlPullParserException)
		{
			return xml(excp);
		}
		else if (excp instanceof NullPointerException)
		{
			return _null(excp);
		}
		else if (excp instanceof FileNotFoundException || excp instanceof IOException)
		{
			return io(excp);
		}
		// Anything unmatched, including RuntimeExceptions other than NullPointerException, becomes
		// TYPE_DEFINE with the exception's message as the reason.
		return e(excp, excp.getMessage());
	}

	/**
	 * 获取APP异常崩溃处理对象
	 */
	public static AppException getAppExceptionHandler()
	{
		// Each call returns a new handler instance.
		return new AppException();
	}

	/**
	 * Lets callers supply their own message, which makeToast shows unless it matches one of the
	 * connection texts.
	 */
	public static AppException e(Exception excp, String reason)
	{
		return new AppException(TYPE_DEFINE, excp, reason);
	}

	/**
	 * Null on instances built by the category factories, which is why uncaughtException checks it
	 * before delegating.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// handleException returns false for null, Errors and checked throwables, which the default
		// handler then takes.
		if (!handleException(ex) && mDefaultHandler != null)
		{
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private static final boolean Debug = false;

	/**
	 * 自定义异常处理:关闭当前界面或退出应用
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex == null)
			return false;

		// These three types only close the current screen. Other RuntimeExceptions exit the app.
		// Checked exceptions and Errors are left to the default handler.
		if (ex instanceof NullPointerException || ex instanceof IndexOutOfBoundsException || ex instanceof IllegalArgumentException)
		{
			AppManager.getAppManager().finishActivity(AppManager.getAppManager().currentActivity());
		}
		else if (ex instanceof RuntimeException)
		{
			AppManager.getAppManager().AppExit();
		}
		else
		{
			return false;
		}
		// Returning true stops uncaughtException from calling the earlier default handler.
		return true;
	}
}

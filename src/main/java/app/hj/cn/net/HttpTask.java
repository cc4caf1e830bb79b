/*
 * Both public calls post a URL-encoded form, then pass the answer text and the entity class found
 * by simple name to BaseBean's list parser or single-bean parser. post builds the body, sends it
 * with fixed timeouts, and reads the whole answer as UTF-8. Every failure leaves as an
 * AppException, and the connection is closed in all cases.
 */
package app.hj.cn.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import app.hj.cn.app.AppException;
import app.hj.cn.entity.BaseBean;

/**
 * Posts forms to the server and parses its JSON answers into Results of app.hj.cn.entity classes.
 */
public class HttpTask {

	/**
	 * Simple names get this prefix, so only classes in the entity package can be named.
	 */
	private static final String ENTITY_PACKAGE = "app.hj.cn.entity.";

	public Result<?> CommonPostList(String url, Map<String, String> form, String entitySimpleName) throws AppException {
		// Arguments are evaluated left to right, so the request is sent before the entity name is
		// looked up; a misspelled name fails only after the post.
		return BaseBean.parseList(post(url, form), entity(entitySimpleName));
	}

	public Result<?> CommonPostBean(String url, Map<String, String> form, String entitySimpleName) throws AppException {
		return BaseBean.parseBean(post(url, form), entity(entitySimpleName));
	}

	/**
	 * An unknown name becomes an AppException.
	 */
	private static Class<?> entity(String simpleName) throws AppException {
		try {
			return Class.forName(ENTITY_PACKAGE + simpleName);
		} catch (ClassNotFoundException e) {
			throw AppException.e(e);
		}
	}

	private static String post(String url, Map<String, String> form) throws AppException {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : form.entrySet()) {
				// & goes only between pairs, so a form with keys a and b gives a=1&b=2; an empty
				// form sends an empty body.
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty one, giving key=.
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds to connect and 30 seconds for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200 throws, other 2xx codes included.
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} catch (AppException e) {
			// Rethrown as it is, so the status exception is not wrapped again by the catch below.
			throw e;
		} catch (Exception e) {
			throw AppException.e(e);
		} finally {
			// conn is still null if building the body failed before a connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

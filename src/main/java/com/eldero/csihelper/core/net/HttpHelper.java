/*
 * Sends blocking POST requests over HttpURLConnection and returns the response body as UTF-8 text.
 * syncPost sends a JSON string and syncUploadFile sends a file's raw bytes. Both go through post,
 * which rewrites the target with getServerUrl, applies the timeouts and turns a refused connection
 * into HttpHostConnectException. Each call waits for the full response, so on Android it has to
 * run off the main thread.
 */
package com.eldero.csihelper.core.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 描述：同步HTTP请求
 * 设置了系统属性palmhealth.server时(如http://127.0.0.1:8808/)，请求发往该地址，路径不变(开头多余的/合并为一个)
 */
public class HttpHelper {

	/**连接超时(毫秒)**/
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/**读取超时(毫秒)**/
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * A plain field, guarded by the synchronized getInstance.
	 */
	private static HttpHelper instance;

	private HttpHelper() {
	}

	public static synchronized HttpHelper getInstance() {
		if (instance == null) {
			instance = new HttpHelper();
		}
		return instance;
	}

	/**
	 * 描述：POST请求，message作为请求体(JSON)
	 * @param url URL地址
	 * @param message 请求报文
	 * @return 响应内容
	 */
	public String syncPost(String url, String message) throws Exception {
		return post(url, message.getBytes("UTF-8"), "application/json; charset=UTF-8");
	}

	/**
	 * 描述：上传文件，文件内容作为请求体
	 * @param url URL地址
	 * @param file 文件
	 * @return 响应内容
	 */
	public String syncUploadFile(String url, File file) throws Exception {
		// The whole file is read into memory before connecting. The stream is closed even if
		// reading fails.
		FileInputStream in = new FileInputStream(file);
		byte[] buffer;
		try {
			buffer = readAll(in);
		} finally {
			in.close();
		}
		return post(url, buffer, "application/octet-stream");
	}

	private String post(String url, byte[] body, String contentType) throws Exception {
		// The URL is rewritten before the URL object is built, so the host reported for a refused
		// connection is the rewritten one.
		URL u = new URL(getServerUrl(url));
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// 不复用连接
		conn.setRequestProperty("Connection", "close");
		try {
			OutputStream out = conn.getOutputStream();
			// Writing and closing the body must happen before the response is read.
			out.write(body);
			out.close();
			// getInputStream throws for error status codes, so only successful responses come back
			// as text.
			InputStream in = conn.getInputStream();
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (ConnectException e) {
			// 连接被拒绝
			throw new HttpHostConnectException(e, new HttpHost(u.getHost(), u.getPort(), u.getProtocol()));
		} finally {
			// Runs on every path, errors included, so each call releases its connection.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4096-byte chunks until the end of the stream. An empty body gives an empty
		// array.
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * 描述：用系统属性palmhealth.server替换URL的协议和主机部分
	 * 如https://203.0.113.10/puser/login变为http://127.0.0.1:8808/puser/login
	 */
	private static String getServerUrl(String url) {
		String server = System.getProperty("palmhealth.server");
		// An unset or empty property leaves the URL unchanged.
		if (server == null || server.length() == 0) {
			return url;
		}
		// Keeps everything from the first slash after the scheme separator, then strips all
		// leading slashes. For example, if the part after the host is //puser/login, path becomes
		// puser/login. With a server value S, the result is S/puser/login whether or not S ends in
		// a slash.
		String path = url.substring(url.indexOf('/', url.indexOf("://") + 3)).replaceFirst("^/+", "");
		return (server.endsWith("/") ? server : server + "/") + path;
	}
}

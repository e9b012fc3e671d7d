/*
 * Runs POST requests and file uploads on HTTP_THREAD_POOL and turns each outcome into an Http
 * holding data, a status code and a message. Each outcome goes back through a Handler built on the
 * calling thread. analyzeHead then splits the JSON into header.respCode, header.respMsg and body,
 * and calls the listener once with the request's what value. String2Object is a separate Gson
 * helper.
 */
package com.eldero.csihelper.core.net;

import android.os.Handler;
import android.os.Message;

import com.eldero.csihelper.Path;
import com.eldero.csihelper.core.been.Http;
import com.eldero.csihelper.util.FileUtil;
import com.eldero.csihelper.util.ThreadPoolUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

/**
 * 网络管理类
 */
public class HttpManager {
	
	/**成功**/
	public static final int SUCCESS = 0;
	/**网络链接失败**/
	public static final int CONNECTION_FAILED = -100;
	/**数据错误**/
	public static final int DATA_FAILED = -200;
	/**请求超时**/
	public static final int CONNECTION_TIMEOUT = -400;
	/**其他错误**/
	public static final int OTHOR_ERROR = -300;
	/**token过期**/
	public static final int RESP_TOKEN_FAILED = 2001;
	
	/**
	 * Single lazily created instance; the private constructor keeps callers on getInstance.
	 */
	private static HttpManager instance;
	/**
	 * Shared Gson parser used only by String2Object.
	 */
	private static JsonParser jsonParser = new JsonParser();
	
	private HttpManager(){
	}
	
	public static HttpManager getInstance(){
		if(instance == null){
			instance = new HttpManager();
		}
		return instance;
	}
	
	/**
	 * 描述：向服务器发送post请求
	 * @param url URL地址
	 * @param param 请求参数
	 * @param what 消息类型
	 * @param lisenter 监听事件
	 * @return synchronized void
	 * @throws
	 */
	public synchronized void sendRequest(final String url, final String param, final int what, final IOnHttpResponseLisenter lisenter){
		// A no-arg Handler binds to the calling thread's Looper, so sendRequest must be called
		// from a thread that has one, such as the main thread, where the callback then runs.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// With a null listener the result is dropped.
				if(lisenter != null){
					//解析头部信息
					analyzeHead(msg, lisenter);
				}
			}
		};
		// synchronized covers only this submit; the request itself runs later on the pool.
		ThreadPoolUtil.HTTP_THREAD_POOL.submit(new Runnable() {
			@Override
			public void run() {
				
				// ret stays null when syncPost throws, so error results carry null data.
				String ret = null;
				Http h = null;
				try {
					//NET POST操作
					ret = HttpHelper.getInstance().syncPost(url,param);
					
				}
				catch(HttpHostConnectException  e){
					// HttpHostConnectException is a SocketException subclass, so it has to be
					// caught before the SocketException clause.
					e.printStackTrace();
					h =new Http(ret, CONNECTION_FAILED, "网络链接失败");
				}
				catch (ConnectTimeoutException  e) {
					e.printStackTrace();
					h =new Http(ret, CONNECTION_TIMEOUT, "错误：请求超时");
				} 
				catch (SocketTimeoutException  e) {
					e.printStackTrace();
					h =new Http(ret, CONNECTION_TIMEOUT, "错误：请求超时");
				}
				catch(SocketException e){
					e.printStackTrace();
					h =new Http(ret, CONNECTION_FAILED, "网络链接失败");
				}
				catch (Exception e) {
					e.printStackTrace();
					// 文件名不含冒号、空格(外部存储上不合法)
					FileUtil.writeString2File(e.getMessage(), Path.ERROR_LOG_PATH
							+ new SimpleDateFormat("yyyyMMdd-HH_mm_ss_SSS").format(new Date()) + "_other.txt");
					// The log file name uses the time; 14:05:09.123 gives a name ending in
					// "-14_05_09_123_other.txt".
					h = new Http(ret, OTHOR_ERROR, "其他错误");
				}
				finally{
					// h is still null only when no catch ran. The finally block therefore sends
					// exactly one message whichever path was taken.
					if(h == null){
						h =new Http(ret, SUCCESS, "成功");
					}
					// what echoes the caller's value so one listener can tell its requests apart.
					Message msg = handler.obtainMessage();
					msg.obj = h;
					msg.what = what;
					msg.sendToTarget();
				}
			}
		});
	}
	
	
	/**
	 * 描述：上传文件
	 * @param url URL地址
	 * @param lisenter 监听事件
	 * @return void
	 * @throws
	 */
	public void uploadFile(final String url, final File file, final int what, final IOnHttpResponseLisenter lisenter){
		// Same threading as sendRequest, but the listener is passed to analyzeHead with no null
		// check.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				analyzeHead(msg, lisenter);
			}
		};
		ThreadPoolUtil.HTTP_THREAD_POOL.submit(new Runnable() {
			@Override
			public void run() {
				Http h = null;
				String ret = null;
				try {
					ret = HttpHelper.getInstance().syncUploadFile(url, file);
				}
				catch(HttpHostConnectException  e){
					e.printStackTrace();
					h =new Http(ret, CONNECTION_FAILED, "网络链接失败");
				}
				catch (ConnectTimeoutException  e){
					e.printStackTrace();
					h =new Http(ret, CONNECTION_TIMEOUT, "请求超时");
				}
				catch (SocketTimeoutException  e){
					e.printStackTrace();
					h =new Http(ret, CONNECTION_TIMEOUT, "请求超时");
				}
				catch (Exception e) {
					e.printStackTrace();
					h = new Http(ret, OTHOR_ERROR, "其他错误");
				}
				finally{
					if(h == null){
						h =new Http(ret, SUCCESS, "成功");
					}
					Message msg = handler.obtainMessage();
					msg.obj = h;
					msg.what = what;
					msg.sendToTarget();
				}
			}
		});
	}
	
	/**
	 * 描述：解析头部信息
	 * @param msg
	 * @param listener
	 * @return void
	 * @throws
	 */
	private void analyzeHead(Message msg, IOnHttpResponseLisenter listener) {
		String body = null;
		Http h = (Http) msg.obj;
		int status = SUCCESS;
		String sMsg = null;
		// Transport failures skip parsing and reach the listener with a null body.
		if(h.getErrorStatus() != SUCCESS){
			listener.onHttpResp(body, h.getErrorStatus(), h.getErrorMsg(), msg.what);
			return;
		}
		
		try{
			// The expected shape is {"header":{"respCode":..,"respMsg":..},"body":..}.
			JSONObject jsonObj = new JSONObject(h.getData());
			JSONObject header = jsonObj.getJSONObject("header");
			// The server's own code is passed through, so status can be a value such as
			// RESP_TOKEN_FAILED (2001) as well as the local negative codes.
			status = header.getInt("respCode");
			sMsg = header.getString("respMsg");
			body = jsonObj.getString("body");
		}
		catch(Exception  e){
			// Invalid JSON, null data or a missing key all give DATA_FAILED with a generic retry
			// message.
			status = DATA_FAILED;
			sMsg = "加载失败，请稍后重试";
			body = null;
			e.printStackTrace();
		}
		finally{
			listener.onHttpResp(body, status, sMsg, msg.what);
		}
	}

	/**
	 * 描述：将字符串JSONObject转换为JsonObject对象
	 * @param strJson
	 */
	public static JsonObject String2Object(String strJson) {

		// Throws when the text is malformed or is not a JSON object.
		JsonObject json = jsonParser.parse(strJson).getAsJsonObject();
		return json;

	}
}

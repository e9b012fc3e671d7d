/*
 * Starts an Alipay payment. pay builds a quoted key=value order string from the server-given trade
 * number and notify address, then runs the SDK's blocking PayTask on a new thread. getValue pulls
 * resultStatus and memo out of the reply, and the result is reported to the listener on the
 * activity's UI thread.
 */
package com.belvarix.patient.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 描述：支付宝支付，交易号和通知地址由服务器给出，结果在主线程回调
 */
public class AlipayManager {

	private Activity activity;

	public AlipayManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 描述：发起支付
	 * 
	 * @param subject
	 *            商品名称
	 * @param body
	 *            商品详情
	 * @param price
	 *            金额（元）
	 * @param tn
	 *            交易号
	 * @param notifyUrl
	 *            服务器异步通知地址
	 * @param listener
	 *            支付结果
	 */
	public void pay(String subject, String body, double price, String tn, String notifyUrl,
			final IOnPayedListener listener) {
		// With tn T1, subject S and price 200.0, the string starts with
		// out_trade_no="T1"&subject="S" and contains total_fee="200.0".
		final String orderInfo = "out_trade_no=\"" + tn + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// The new thread keeps the blocking SDK call off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，阻塞到支付结束
				String result = new PayTask(activity).pay(orderInfo);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				// runOnUiThread hands the result back on the main thread so the listener can
				// update views.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 9000为支付成功
						listener.onPayed("9000".equals(status), Integer.parseInt(status), memo);
					}
				});
			}
		}).start();
	}

	/**
	 * 描述：从结果 key={value};... 中取出value
	 */
	private String getValue(String result, String key) {
		// For "resultStatus={9000};memo={ok}" and key resultStatus, the index of "resultStatus={"
		// is 0, plus 12 plus 2 gives 14; the substring up to the next } is 9000.
		int start = result.indexOf(key + "={") + key.length() + 2;
		return result.substring(start, result.indexOf("}", start));
	}

	/**
	 * 支付结果回调
	 */
	public interface IOnPayedListener {
		/**
		 * isSuccess is true only for status 9000; msg carries the memo text.
		 */
		void onPayed(boolean isSuccess, int errCode, String msg);
	}
}

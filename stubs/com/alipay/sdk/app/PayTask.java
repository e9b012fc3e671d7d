// 替身：支付宝移动支付SDK 的 PayTask。总是回答用户中途取消（resultStatus 6001）；
// 只有测试调用 setResult 才给出别的结果（如 9000 成功），且只用于下一次支付
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";
	private static String memo = "用户中途取消";

	public PayTask(Activity activity) {
	}

	/**
	 * 描述：支付（阻塞，须在子线程中调用），返回 resultStatus={状态码};memo={说明};result={}
	 */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
			resultStatus = "6001";
			memo = "用户中途取消";
			return result;
		}
	}

	/**
	 * 描述：测试用：设定下一次支付的结果
	 */
	public static synchronized void setResult(String status, String message) {
		resultStatus = status;
		memo = message;
	}
}

// 替身：银联手机支付控件 UPPayAssistEx。打开替身 PayActivity，结果回到调用者的 onActivityResult
// （requestCode 10，RESULT_OK，extra pay_result）；总是回答 cancel，
// 只有测试调用 setPayResult 才给出别的结果（success、fail），且只用于下一次支付
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static String payResult = "cancel";

	/**
	 * 描述：调起支付控件，tn为交易流水号，mode为"00"正式环境、"01"测试环境
	 */
	public static void startPay(Activity activity, String tn, String mode) {
		// This stub ignores mode; the real control uses it to pick production or test.
		activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", tn), 10);
	}

	/**
	 * 描述：测试用：设定下一次支付的结果
	 */
	public static synchronized void setPayResult(String result) {
		payResult = result;
	}

	static synchronized String takePayResult() {
		String result = payResult;
		payResult = "cancel";
		return result;
	}
}

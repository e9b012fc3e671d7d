/*
 * Launches the UnionPay control for transaction number tn in the "00" environment. The caller must
 * handle the result in its onActivityResult.
 */
package com.belvarix.patient.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 描述：银联支付，结果在调用者的onActivityResult中返回：requestCode为10，extra "pay_result"为success、fail或cancel
 */
public class UnionPayManager {

	// 银联环境："00"正式，"01"测试
	private static final String MODE = "00";

	public static void pay(Activity activity, String tn) {
		UPPayAssistEx.startPay(activity, tn, MODE);
	}
}

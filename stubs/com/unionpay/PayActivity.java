// 替身：银联手机支付控件的支付界面。不显示内容，立即以 RESULT_OK 和 extra pay_result 结束
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.takePayResult()));
		finish();
	}
}

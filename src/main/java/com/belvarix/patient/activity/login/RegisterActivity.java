/*
 * Runs a phone-number registration screen. initView binds the phone, password, confirmation and
 * code fields and the two buttons to onClick, and initData at once asks the server for the city at
 * the application's stored longitude and latitude. onClick either requests an SMS code or checks
 * the form and posts the registration. Each request carries one of the HTTP_ ids, so the single
 * onHttpResp callback can branch on it. The payment helpers use the same callback: choosePayStatus
 * sends a trade request, onHttpResp passes the returned tn to the Alipay or UnionPay path, and a
 * success on either path reaches payedSucc.
 */
package com.belvarix.patient.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.Captcha;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.MD5;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.alipay.AlipayManager;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.unionpay.UnionPayManager;
import com.belvarix.patient.util.BaseUtil;
import com.belvarix.patient.util.MessageHelper;

import org.json.JSONObject;

/**
 * 描述: 注册。
 **/
public class RegisterActivity extends BaseActivity implements IOnHttpResponseLisenter, View.OnClickListener{

	/**
	 *短信验证码的类型
	 */
	public static final int codeType = 1;
	public static final int TYPE = 1;
	/**
	 * 请求码
	 */
	public static final int CRequestCode = 1, HRequestCode = 2, DRequestCode = 3;

	/**正在登录*/
	static final int HTTP_LOGINING = 1;
	/**注册*/
	static final int HTTP_REGIST = 2;
	/**发送验证码*/
	static final int HTTP_SEND_CODE = 59;
	/**获取当前城市*/
	static final int HTTP_SHOW_CITY = 121;
	/**跳转到支付界面*/
	static final int HTTP_SHOW_PAY_DIALOG = 122;
	/**银联支付*/
	static final int HTTP_UNIONPAY = 73;

	/**
	 * LoginActivity instance that start2Main finishes along with this screen after a login reply.
	 */
	private LoginActivity activity;
	private Button ceshizhuce,btregister;
	private EditText phoneET;//手机号
	private EditText usernameET;
	private EditText pwdET,confirmpwdET;
	private TextView cityET;//城市
	private TextView hospitalET;//医院
	private TextView departmentET;//科室
	private EditText zhifujine;//支付金额
	private Button codeBT;
	private EditText codeET,yaoqinma;
	private Button xuanzejine;
	/**
	 * phone, pwd, confirmpwd and code are read fresh from the form on every submit click. mid is
	 * the patient id used in the payment bodies and in the pay description.
	 */
	private String department,phone,pwd,confirmpwd,code,mid,provinceId,departmentFee,provinceName,username;
	private String city ="",hospital = "";
	private String cityId = null,hospitalId=null;;
	private String departmentId = null,departmentFeeId = null;
	/**
	 * Set on each successful code request and cancelled in onDestroy; stays null until a code has
	 * been sent.
	 */
	Captcha captcha;
	private UserInfo info;

	/**
	 * The labels line up by index with jines below: 30元→30, 50元→50, 100元→100, and the last label,
	 * 其他, pairs with 10.
	 */
	private final String[]strJines = {"30元", "50元", "100元","其他" };
	private final int[]jines = {30,50,100,10};

	@Override
	protected void initView() {
		addContent(R.layout.login_register);
		setTitleText("注册");
		setLeftButton("", R.drawable.back, new LeftButtonListener());
		phoneET = (EditText) findViewById(R.id.phone);
		pwdET = (EditText) findViewById(R.id.password);
		confirmpwdET = (EditText)findViewById(R.id.confirmpwd);
		codeET = (EditText) findViewById(R.id.r_code);
		codeBT = (Button) findViewById(R.id.receive_code);
		btregister = (Button)findViewById(R.id.re_send);
		codeBT.setOnClickListener(this);
		btregister.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getCity();
	}

	/** 获取当前所在城市 */
	private void getCity() {
		// The loading dialog shown here is dismissed as the first step of onHttpResp, whatever the
		// id. Each request method therefore pairs one show with one dismiss.
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		// 经度 lng 纬度lat
		jsonObj.addProperty("lng", PalmHealthApplication.lng);
		jsonObj.addProperty("lat", PalmHealthApplication.lat);
		String param = MessageHelper.getFullMessage(jsonObj);
		// The reply returns under HTTP_SHOW_CITY. onHttpResp shows no toast when this id fails.
		HttpManager.getInstance().sendRequest("https://203.0.113.29/publicTool/getcityByjwd", param, HTTP_SHOW_CITY, this);
	}

	private void GetCodeHttp(String phone,int codetype) {
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("phone", phone);
		// The value sent is the static codeType, which is 1. userType is fixed at 2 for every code
		// request from this screen.
		jsonObj.addProperty("codeType", codeType);
		jsonObj.addProperty("userType", 2);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.29/getcode/getPhone", param,
				HTTP_SEND_CODE, this);
	}

	/**
	 * Posts an empty JSON body under HTTP_REGIST. Its reply therefore only toasts the server
	 * message.
	 */
	private void ceshiRegister(){
		JsonObject jsonObject = new JsonObject();
		String param = MessageHelper.getFullMessage(jsonObject);
		HttpManager.getInstance().sendRequest("https://203.0.113.29/puser/register", param,
				HTTP_REGIST, this);
	}

	/**
	 * The body holds only phone, the MD5.getMD5 form of the password, and code. The reply comes
	 * back under HTTP_REGIST and shows the server message.
	 */
	private void RegisterHttp(String phone,String username,String pwd,String city,
			String hospital,String department,String code) {
		lodding.show();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("passWord", MD5.getMD5(pwd));
		jsonObj.addProperty("phone", phone);
		jsonObj.addProperty("code", code);
		String param = MessageHelper.getFullMessage(jsonObj);
		HttpManager.getInstance().sendRequest("https://203.0.113.29/puser/regbymobile", param,
				HTTP_REGIST, this);
	}


	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	/**
	 * Only request code 10 is handled, as a payment result. A null Intent counts as failure. The
	 * "pay_result" extra is compared without regard to case against success, fail and cancel, and
	 * any other value does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10:
				if (data == null) {
					showToast("支付失败！");
					return;
				}

				String payResult = data.getExtras().getString("pay_result");
				if (payResult.equalsIgnoreCase("success")) {
					payedSucc();
				} else if (payResult.equalsIgnoreCase("fail")) {
					showToast("支付失败！");
				} else if (payResult.equalsIgnoreCase("cancel")) {
					showToast("用户取消了支付");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onHttpResp(String response, int code, String msg, int id) {
		lodding.dismiss();
		// A timeout gets its own retry prompt only for the code request. For other ids, a non-zero
		// code toasts msg, except the city lookup, which fails silently.
		if (code == HttpManager.CONNECTION_TIMEOUT && id == HTTP_SEND_CODE) {
			showToast("获取超时，请重新获取验证码");
		} else {
			if (code != 0) {
				if (id != HTTP_SHOW_CITY) {
					showToast(msg);
				}
			} else {
				// Any parse or conversion error in these branches is caught below and only
				// printed, so a bad body leaves the screen as it was.
				try {
					switch (id) {
						case HTTP_SHOW_CITY:
							if (!StringUtil.isEmptyList(response)) {
								// 只校验返回内容是否为合法的 JSON
								new JSONObject(response);
							}
							break;
						case HTTP_SEND_CODE:
							// Each successful send builds a new Captcha over codeBT with 60000 and
							// 1000 and starts it, replacing the reference that onDestroy cancels.
							captcha = new Captcha(60000, 1000, codeBT);
							captcha.start();
							showToast("发送成功,请注意查收。");
							break;
						case HTTP_LOGINING:
							// saveInfoCach runs before start2Main. start2Main reads
							// UserInfo.getInstance() rather than this parsed info.
							info = JsonUtil.json2Entity(response, UserInfo.class);
							info.saveInfoCach();
							start2Main();
							break;
						case HTTP_REGIST:
							showToast(msg);
							break;
						case HTTP_UNIONPAY:
							// The UnionPay path needs only the tn field of the reply.
							UnionPayManager.pay(this, new JSONObject(response)
									.getString("tn"));
							break;
						case HTTP_SHOW_PAY_DIALOG:
							// The amount is read again from the zhifujine text and parsed as an
							// int, so "50" gives 50. Text that is not a number throws and is
							// caught below. The reply must hold both tn and notify_url.
							JSONObject body = new JSONObject(response);
							pay(mid, Integer.parseInt(zhifujine.getText()
											.toString()),
									body.getString("tn"),
									body.getString("notify_url"));
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();// 解析失败之后的错误捕捉
				}
			}
		}
	}

	private void start2Main() {
		UserInfo info = UserInfo.getInstance();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// HomeActivity starts first. If any of birthday, disease id, id number or real name is
		// empty, UpPersonalInfoActivity is also started on top of it.
		if (TextUtils.isEmpty(info.getBirthday()) ||
				TextUtils.isEmpty(info.getDiseaseId()) ||
				TextUtils.isEmpty(info.getIdnum()) ||
				TextUtils.isEmpty(info.getRealName())) {
			Intent intent1 = new Intent(this, UpPersonalInfoActivity.class);
			startActivity(intent1);
		}
		activity.finish();
		finish();
		finish();
	}

	private void choosePayStatus(final int price) {
		final JsonObject body = new JsonObject();
		// A price of 0 skips the choice of method. It posts setIsYes with isYes 1 straight away
		// under HTTP_SHOW_PAY_DIALOG.
		if(price == 0){
			body.addProperty("isYes", 1);
			body.addProperty("money", price);
			body.addProperty("patient_id", mid);
			// mid is sent under both patient_id and patientId.
			body.addProperty("patientId", mid);
			sendRequest(body, "https://203.0.113.29/puser/setIsYes",
					HTTP_SHOW_PAY_DIALOG, this);
		}else{
			// body is final so this listener can fill it in later. Item 0 posts the Alipay trade
			// under HTTP_SHOW_PAY_DIALOG; item 1 posts the UnionPay trade under HTTP_UNIONPAY.
			dialogUtil.showListDialog("选择支付方式", new String[] {
					"支付宝支付", "银联支付" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					switch (which) {
						case 0:
							body.addProperty("type", 1);
							body.addProperty("money", price);
							body.addProperty("patientId", mid);
							sendRequest(body, "https://203.0.113.29/alipay/trade",
									HTTP_SHOW_PAY_DIALOG, RegisterActivity.this);
							break;
						case 1:
							body.addProperty("type", 1);
							body.addProperty("money", price);
							body.addProperty("patientId", mid);
							sendRequest(body, "https://203.0.113.29/unionpay/trade",
									HTTP_UNIONPAY, RegisterActivity.this);
						default:
							break;
					}
				}
			});
		}
	}


	/** 支付相关操作 */
	private void pay(final String userid, final int price,String tn, String notify_url) {
		// Builds the order description. For example, userid "7" and price 50 give
		// "支付人id：7,金额：50,终端：android".
		StringBuffer buffer = new StringBuffer();
		buffer.append("支付人id：" + userid);
		buffer.append(",金额：" + price);
		buffer.append(",终端：android");
		AlipayManager alipayManager = new AlipayManager(
				RegisterActivity.this);
		// A failed payment toasts msg from AlipayManager; a successful one calls payedSucc.
		alipayManager.pay("用户支付注册费", buffer.toString(), price, tn, notify_url,
				new AlipayManager.IOnPayedListener() {
					@Override
					public void onPayed(boolean isSuccess, int errorCode,
										String msg) {
						if (!isSuccess) {
							showToast(msg);
						} else {
							payedSucc();
						}
					}
				});
	}

	private void payedSucc() {
		showToast("支付成功");
		// Closes only this screen, after the toast.
		finish();
	}

	/**
	 * 判断手机号码 正确，则返回true，否则返回false
	 */
	private boolean judgePhone(String phone) {
		if (!StringUtil.isPhone(phone)) {
			showError(phoneET, "请输入正确的电话号码！");
			return false;
		}
		return true;
	}

	/**
	 * 判断用户名 正确，则返回true，否则返回false
	 */
	private boolean judgeName(String name) {
		if (name == null || "".equals(name)) {
			showError(usernameET, "登录用户名不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 判断密码 正确，则返回true，否则返回false
	 */
	private boolean judgePwd1(String password1) {
		if (password1 == null || "".equals(password1)) {
			showError(pwdET, "密码不能为空！");
			return false;
		}
		return true;
	}

	/**
	 * The empty check comes first, so an empty confirmation gets its own message before the match
	 * test.
	 */
	private boolean judgePwd2(String password1,String password2) {
		if (password2 == null || "".equals(password2)) {
			showError(confirmpwdET, "确认密码不能为空！");
			return false;
		}else if(!password2.equals(password1)){
			showError(confirmpwdET, "密码和确认密码不相同");
			return false;
		}
		return true;
	}

	/**
	 * 判断验证码 正确，则返回true，否则返回false
	 */
	private boolean judgeCode(String code) {
		if (code == null || "".equals(code)) {
			showError(codeET, "请输入验证码");
			return false;
		}
		return true;
	}

	/**
	 * Unlike the phone, password and code checks, these three report by toast and not through
	 * showError on a field.
	 */
	private boolean judgeCity(String city) {
		if (city == null || "".equals(city)) {
			showToast("请选择城市");
			return false;
		}
		return true;
	}

	private boolean judgeHospital(String hospital) {
		if (hospital == null || "".equals(hospital)) {
			showToast("请选择医院");
			return false;
		}
		return true;
	}

	private boolean judgeComb(String comb) {
		if (comb == null || "".equals(comb)) {
			showToast("请选择关注科室");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.receive_code:
				// The keyboard is hidden before any check, so the toasts are not covered.
				BaseUtil.hideKeyboard(this);
				phone = phoneET.getText().toString().trim();
				if (StringUtil.isEmpty(phone)) {
					showToast("请先输入手机号.");
					return;
				}
				if (!StringUtil.isPhone(phone)) {
					showToast("手机号码格式不对.");
					return;
				}
				GetCodeHttp(phone, codeType);

				break;

			case R.id.re_send:
				BaseUtil.hideKeyboard(this);
				phone = phoneET.getText().toString().trim();
				pwd = pwdET.getText().toString().trim();
				confirmpwd = confirmpwdET.getText().toString().trim();
				code = codeET.getText().toString().trim();
				TelephonyManager mTelephonyManager = (TelephonyManager)
						getSystemService(Context.TELEPHONY_SERVICE);
				// A device with no SIM is stopped before any field is checked.
				if(mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
					showToast("请插入电话卡");
					return;
				}

				// An empty phone toasts but does not return, so judgePhone below rejects it as
				// well. A password that fails StringUtil.isPwd returns at once.
				if (StringUtil.isEmpty(phone)) {
					showToast("请先输入手机号.");
				} else if (!StringUtil.isPwd(pwd)) {
					showToast("密码不能低于六位,高于十六位");
					return;
				}
				// && stops at the first check that fails, so only one field error shows, in the
				// order phone, password, confirmation, code.
				if (judgePhone(phone) && judgePwd1(pwd) && judgePwd2(pwd, confirmpwd) && judgeCode(code)) {
					RegisterHttp(phone, username, pwd, city, hospital, department, code);
				}

				break;

		}

	}

	class LeftButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no code was ever sent successfully.
		if(captcha != null){
			captcha.cancel();
		}
	}
}

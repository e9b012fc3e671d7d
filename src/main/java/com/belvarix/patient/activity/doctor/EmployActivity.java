/*
 * Shows a doctor's details from the intent extras and lets the patient engage that doctor as a
 * family doctor. The pay button first requires a complete profile, then checks whether the doctor
 * can be engaged and whether a fee is due. A free engagement posts an add request directly. A paid
 * engagement asks for Alipay or UnionPay, requests a trade number from the server, and hands it to
 * the matching payment manager. Every success path ends in payedSucc. payedSucc reports RESULT_OK,
 * broadcasts a friend refresh, opens the chat, adds a greeting message to the doctor's
 * conversation and closes the screen.
 */
package com.belvarix.patient.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.login.UpPersonalInfoActivity;
import com.belvarix.patient.alipay.AlipayManager;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.constances.Constance;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.belvarix.patient.unionpay.UnionPayManager;

import org.json.JSONObject;

public class EmployActivity extends BaseActivity implements IOnHttpResponseLisenter {

	private ImageView d_image;
	private TextView d_name;
	private TextView d_job;
	private TextView d_office;
	private TextView d_hospital;
	private TextView d_employ;
	private TextView d_date;
	/**
	 * Fetched in the pay click handler and used by sendText, so the click must happen before any
	 * success path runs.
	 */
	private EMConversation conversation;

	public void initTitleView() {
		setTitleText("聘请家庭医生");
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private Doctor doctor;
	private String hospital;
	private String department;
	private Button zhifu_bu;
	private String doctorId;
	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_employ);
		zhifu_bu = (Button) findViewById(R.id.zifu_bu);
		d_image = (ImageView) findViewById(R.id.d_image);
		d_name = (TextView) findViewById(R.id.d_name);
		d_job = (TextView) findViewById(R.id.d_job);
		d_office = (TextView) findViewById(R.id.d_office);
		d_hospital = (TextView) findViewById(R.id.d_hospital);
		d_employ = (TextView) findViewById(R.id.d_employ);
		d_date = (TextView) findViewById(R.id.d_date);
	}
	@Override
	protected void initData() {
		// The doctor comes from the serializable "doctor" extra, and the id, department and
		// hospital come from string extras of the same bundle.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			doctor = (Doctor) getIntent().getSerializableExtra("doctor");
			doctorId = bundle.getString("doctorId");
			d_office.setText(bundle.getString("department"));
			d_hospital.setText(bundle.getString("hospital"));
		}
		// Without a doctor the screen shows an error toast and closes instead of rendering.
		if(doctor == null){
			showToast("出错：该医生暂时无法被聘请");
			finish();
		}else{
			displayImage(100, doctor.getPicurl(), d_image, R.drawable.head_def);
			d_name.setText("医生名：" + doctor.getRealName());
			d_job.setText("职称：" + doctor.getJobTitle());
			d_office.setText("科室：" + bundle.getString("department"));
			d_hospital.setText("医院：" + bundle.getString("hospital"));
			// The fee text ends with "元/" and the engagement days follow in d_date, so the two
			// views read as price per period.
			d_employ.setText("聘请费用：" + doctor.getEngagePrice() + "元/");
			d_date.setText(doctor.getEngageTime()+"天");
			zhifu_bu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same four-field profile check as the doctor list uses before chatting.
					if(	TextUtils.isEmpty(UserInfo.getInstance().getBirthday())
							||TextUtils.isEmpty(UserInfo.getInstance().getDiseaseId())
							||TextUtils.isEmpty(UserInfo.getInstance().getIdnum())
							||TextUtils.isEmpty(UserInfo.getInstance().getRealName())){
						Intent intent = new Intent(EmployActivity.this, UpPersonalInfoActivity.class);
						startActivity(intent);
						showToast("请完善个人信息");
					}else{
						// Loads stored conversations so that getConversation returns the existing
						// history for the doctor's chat user name.
						EMChatManager.getInstance().loadAllConversations();
						conversation=EMChatManager.getInstance().getConversation(doctor.getHx_username());
						// Checked in order: engage time 0 means not engageable, flag 1 means
						// already engaged, and price 0 means free. For example, time 30, flag 0
						// and price 0 calls buy; time 30, flag 0 and price 50 asks for a payment
						// method.
						if(doctor.getEngageTime()==0){
							showToast("该医生不可被聘请");
						}else if(doctor.getFlag()==1){
							showToast("该医生已经被聘请");
						}else if (doctor.getEngagePrice() == 0) {
							buy();
						} else {
							choosePayStatus();
						}
					}
				}
			});
		}
	}
	/**
	 * Records the engagement with payStatus "1", days and price; the ADD_FAMILYDOCTOR reply leads
	 * to payedSucc.
	 */
	private void buy() {
		JsonObject body = new JsonObject();
		body.addProperty("doctorId", doctorId);
		body.addProperty("payStatus", "1");
		body.addProperty("engageDays", doctor.getEngageTime());
		body.addProperty("engagePrice", doctor.getEngagePrice());
		sendRequest(body, "https://203.0.113.10/pfamilydoc/addFamilyDctor", API.ID.ADD_FAMILYDOCTOR, this);
	}
	/**
	 * 支付方式
	 */
	private void choosePayStatus() {
		// Both choices send type 2, the price as money and doc_id. Alipay fills this final object
		// captured by the listener, while UnionPay builds its own.
		final JsonObject body = new JsonObject();
		dialogUtil.showListDialog("选择支付方式", new String[]{"支付宝支付","银联支付"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 支付宝支付
					body.addProperty("type", 2);
					body.addProperty("money", doctor.getEngagePrice());
					body.addProperty("doc_id", doctorId);
					sendRequest(body, "https://203.0.113.10/alipay/trade", API.ID.GET_ALI_TN, EmployActivity.this);
					break;
				case 1:// 银联支付
					JsonObject body1 = new JsonObject();
					body1.addProperty("type", 2);
					body1.addProperty("money", doctor.getEngagePrice());
					body1.addProperty("doc_id", doctorId);
					sendRequest(body1, "https://203.0.113.10/unionpay/trade", API.ID.GET_UNION_TN, EmployActivity.this);
					break;
				}
			}
		});
	}
	/**
	 * 支付宝支付
	 * @param price
	 */
	private void aliPay(double price, String tn, String notify_ul) {
		// The payment description lists the payer, hospital, department, doctor, amount and
		// terminal. The subject names the hospital and doctor, and any unsuccessful callback is
		// reported as a user cancel.
		StringBuffer sb = new StringBuffer();
		sb.append("支付人id：" + UserInfo.getInstance().getUserId());
		sb.append("，支付人真实姓名：" + UserInfo.getInstance().getRealName());
		sb.append("，支付人登录id：" + UserInfo.getInstance().getUserName());
		sb.append("，医院：" + doctor.getHospitalName());
		sb.append("，科室：" + doctor.getDepartmentName());
		sb.append("，医生：" + doctor.getRealName());
		sb.append("，金额：" + price);
		sb.append("，终端：android");
		String subject = "聘请" + doctor.getHospitalName() + " " + doctor.getRealName();
		String body = sb.toString();
		AlipayManager manager = new AlipayManager(EmployActivity.this);
		manager.pay(subject, body, price, tn, notify_ul, new AlipayManager.IOnPayedListener() {
			@Override
			public void onPayed(boolean isSuccess, int errCode, String msg) {
				if (!isSuccess) {
					showToast("用户取消了支付");
				} else {
					payedSucc();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with RESULT_OK is handled; pay_result is compared
		// case-insensitively with success, fail and cancel, and any other value shows nothing.
		if(RESULT_OK == resultCode && requestCode == 10){
			if (data == null) {
				showToast("支付失败！");
				return;
			}
			String str = data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success")){
				payedSucc();
				showToast("支付成功！");
			}else if(str.equalsIgnoreCase("fail")){
				showToast("支付失败！");
			}else if(str.equalsIgnoreCase("cancel")){
				showToast("用户取消了支付");
			}
		}
	}
	private void payedSucc() {
		// The result is set before finish so the caller receives RESULT_OK, and the broadcast
		// makes the doctor list refetch its friends.
		setResult(RESULT_OK);
		sendBroadcast(new Intent(Constance.BroadCastAction.ACTION_REFRESH_FRIEND));
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", doctor.getHx_username());
		startActivity(intent);
		// The greeting uses the conversation taken in the pay click handler.
		sendText(UserInfo.getInstance().getRealName()+"聘请您为家庭医生");
		finish();
		showToast("聘用成功");
	}
	private void sendText(String content) {
		try {
			// Empty content adds nothing. Otherwise a text message addressed to the doctor's chat
			// user name is added to the conversation, and any exception is logged rather than
			// thrown.
			if (content.length() > 0) {
				EMMessage message = EMMessage
						.createSendMessage(EMMessage.Type.TXT);
				TextMessageBody txtBody = new TextMessageBody(content);
				message.addBody(txtBody);
				addExtend(message);
				message.setReceipt(doctor.getHx_username());
				conversation.addMessage(message);
				setResult(RESULT_OK);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e("hl", "sendtxt出错" + e1.toString());
		}
		}
		/**
		 * Attaches the patient's real name and picture URL as message attributes.
		 */
		private void addExtend(EMMessage message) {
		message.setAttribute("username", UserInfo.getInstance().getRealName());
		message.setAttribute("picurl", UserInfo.getInstance().getPicurl());	
	}
	
	@Override
	public void onHttpResp(String text, int errorCode, String errorMsg,
			int id) {
		// The loading dialog is dismissed first so it closes for error replies too.
		lodding.dismiss();
		super.onHttpResp(text, errorCode, errorMsg, id);
		if(errorCode!= 0){
			showToast(errorMsg);
			return;
		}
		// A reply missing "tn", or "notify_url" for Alipay, throws a JSON exception that is shown
		// as a toast.
		try {
			switch (id) {
			case API.ID.ADD_FAMILYDOCTOR:// 请求结果
				payedSucc();
				break;
			case API.ID.GET_ALI_TN:// 支付宝支付
				JSONObject jsonObject = new JSONObject(text);
				String tn = jsonObject.getString("tn");
				String notify_url = jsonObject.getString("notify_url");
				aliPay(doctor.getEngagePrice(), tn, notify_url);
				break;
			case API.ID.GET_UNION_TN:
				JSONObject jsonObject1 = new JSONObject(text);
				String tn1 = jsonObject1.getString("tn");
				// 银联支付
				UnionPayManager.pay(EmployActivity.this, tn1);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("出错:" + e.getMessage());
		}
	}
	/**
	 * No state is kept across save and restore.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

}

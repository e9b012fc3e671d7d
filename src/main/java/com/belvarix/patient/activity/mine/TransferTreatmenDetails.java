/*
 * Fetches one referral by the id passed in the launching intent and fills the detail screen from
 * the reply. initView binds the views and click handlers, and initData sends the request.
 * onHttpResp parses the reply into transferDetailBean, which the image taps read afterwards to
 * open a full-size view.
 */
package com.belvarix.patient.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.mine.TransferDetailBean;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.emchat.chatactivity.ShowBigImage;
import com.belvarix.patient.util.MessageHelper;

public class TransferTreatmenDetails extends BaseActivity {
	private TextView transfer_from;// 显示来源医院、科室和医生
	private TextView transfer_doctorName;// 显示转出医生姓名
	private TextView transfer_doctorfrom;// 所在医院
	private TextView textName;// 病患姓名
	private TextView textSex;// 病患性别
	private TextView textTel;// 病患电话
	private TextView textContent;// 病患信息
	private TextView textTime;// 转诊时间
	private TextView transferTitle;// 转诊的标题
	private ImageView image1;// 转诊图片
	private ImageView image2;// 转诊图片
	private ImageView image3;// 转诊图片

	/**
	 * Null until the referral reply is parsed; the image click cases in onClick read it.
	 */
	private TransferDetailBean transferDetailBean;
	/**
	 * Holds the launching intent. onClick declares a local of the same name, so onClick does not
	 * use this field.
	 */
	private Intent intent;

	@Override
	protected void initView() {
		addContent(R.layout.transfertreatmendetails);
		transfer_from = (TextView) findViewById(R.id.transferfrom);
		transfer_doctorName = (TextView) findViewById(R.id.transfer_doctorname);
		transfer_doctorfrom = (TextView) findViewById(R.id.transfer_doctorfrom);
		textName = (TextView) findViewById(R.id.transfert_name);
		textSex = (TextView) findViewById(R.id.transfer_sex);
		textTel = (TextView) findViewById(R.id.transfer_tel);
		textContent = (TextView) findViewById(R.id.treanfer_content);
		textTime = (TextView) findViewById(R.id.transfer_time);
		transferTitle = (TextView) findViewById(R.id.transferTitle);
		image1 = (ImageView) findViewById(R.id.transimageview1);
		image2 = (ImageView) findViewById(R.id.transimageview2);
		image3 = (ImageView) findViewById(R.id.transimageview3);

		// Clicks from all three images go to this activity's onClick, which picks the picture path
		// by view id.
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);

		setTitleText("转诊详情");
		setLeftButton("", R.drawable.back, new LeftButtonListener());

	}

	@Override
	protected void initData() {
		// transferId and action from the launching intent go straight into the request body; a
		// missing extra is added by Gson as a JSON null.
		intent = getIntent();
		JsonObject body = new JsonObject();
		body.addProperty("id", intent.getStringExtra("transferId"));
		body.addProperty("action", intent.getStringExtra("action"));
		String
                msg = MessageHelper.getFullMessage(body);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/movehospital/getReferralInfo", msg,
				API.ID.GET_REFERRALINFO, this);
		// The loading dialog shown here is dismissed at the top of onHttpResp, whatever the
		// outcome.
		lodding.show();

	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	class LeftButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			TransferTreatmenDetails.this.finish();
		}

	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first. The switch then opens the large-image screen,
		// passing the matching picture path under remotepath.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.transimageview1:
			Intent intent = new Intent(this, ShowBigImage.class);
			intent.putExtra("remotepath", transferDetailBean
					.getReferralPicpath1());
			startActivity(intent);
			break;
		case R.id.transimageview2:
			Intent intent1 = new Intent(this, ShowBigImage.class);
			intent1.putExtra("remotepath", transferDetailBean
					.getReferralPicpath2());
			startActivity(intent1);
			break;
		case R.id.transimageview3:
			Intent intent2 = new Intent(this, ShowBigImage.class);
			intent2.putExtra("remotepath", transferDetailBean
					.getReferralPicpath3());
			startActivity(intent2);
			break;
		}

	}

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		lodding.dismiss();
		super.onHttpResp(str, code, msg, id);

		// Only the referral reply is handled here; replies with other ids go no further than the
		// base class.
		if (id == API.ID.GET_REFERRALINFO) {

			if (code == 0) {
				try {
					// A failed parse leaves the bean unset and the views untouched, and the error
					// is only printed.
					transferDetailBean = JsonUtil.json2Entity(str,
							TransferDetailBean.class);
					textName.setText(transferDetailBean.getpName());

					// Gender 1 shows 男; every other value, including 0, shows 女.
					if (transferDetailBean.getpGender() == 1) {
						textSex.setText("男");
					} else {
						textSex.setText("女");
					}
					// The parts are joined with no separators: hospital A, department B and doctor
					// C give 来自ABC医生. The doctorfrom line below puts eight spaces between hospital
					// and department.
					transfer_from.setText("来自"
							+ transferDetailBean.getzHospitalName()
							+ transferDetailBean.getzDepartmentName()
							+ transferDetailBean.getzDname() + "医生");
					transfer_doctorName.setText(transferDetailBean.getzDname()
							+ "医生");
					transfer_doctorfrom.setText(transferDetailBean
							.getzHospitalName()
							+ "        "
							+ transferDetailBean.getzDepartmentName());
					// The z-prefixed getters fill the 来自 lines above, while the h, department and
					// d getters fill the 转给 title.
					transferTitle.setText("转给"
							+ transferDetailBean.gethName()
							+ transferDetailBean.getDepartmentName()
							+ transferDetailBean.getdName() + "医生"+"的转诊");
					textTel.setText(transferDetailBean.getPhone());
					textContent.setText(transferDetailBean.getContent());
					textTime.setText(transferDetailBean.getReferralTime());

					// Each image is loaded and made visible only when its path is non-empty, so a
					// referral with only the first picture shows just image1.
					if (!TextUtils.isEmpty(transferDetailBean
							.getReferralPicpath1())) {
						this.displayImage(0, transferDetailBean
								.getReferralPicpath1(), image1,
								R.drawable.img_bg);
						image1.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(transferDetailBean
							.getReferralPicpath2())) {
						this.displayImage(0, transferDetailBean
								.getReferralPicpath2(), image2,
								R.drawable.img_bg);
						image2.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(transferDetailBean
							.getReferralPicpath3())) {
						this.displayImage(0, transferDetailBean
								.getReferralPicpath3(), image3,
								R.drawable.img_bg);
						image3.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				showToast(msg);
			}
		}

	}
}

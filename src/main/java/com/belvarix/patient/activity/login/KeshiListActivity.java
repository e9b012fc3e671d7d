/*
 * Lists the patient's followed departments and acts on one chosen from a dialog: set it as
 * current, pay its fee, or delete it. Each action sends a request tagged with an id, and
 * onHttpResp dispatches on that id: 1 reloads the list, 2 and 3 cache the returned user, 122
 * starts Alipay and 73 starts UnionPay. payBean holds the department being paid between
 * choosePayStatus and the payment callbacks, where payed either sets it as current again or
 * reloads the list. The list reloads in onResume, so it refreshes after returning from the add
 * screen.
 */
package com.belvarix.patient.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.UpdateAdapter;
import com.belvarix.patient.alipay.AlipayManager;
import com.belvarix.patient.bean.Updatekeshibean;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.unionpay.UnionPayManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：我的科室，可设为当前科室、支付科室费用、删除、添加关注
 */
public class KeshiListActivity extends BaseActivity {
	private ListView keshi_listview;
	private UpdateAdapter adapter;
	/**
	 * Stays null until the first id-1 response arrives; item clicks read from it by position,
	 * matching what the adapter was given.
	 */
	private List<Updatekeshibean> list;
	// 正在支付的科室
	private Updatekeshibean payBean;

	@Override
	protected void initView() {
		addContent(R.layout.update_keshi);
		setTitleText("我的科室");
		setLeftButton("", 0, this);
		setRightButton1("添加", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KeshiListActivity.this, ConsiderationActivity.class));
			}
		});
		keshi_listview = (ListView) findViewById(R.id.keshi_listview);
	}

	@Override
	protected void initData() {
		adapter = new UpdateAdapter(this);
		keshi_listview.setAdapter(adapter);
		keshi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showActions(list.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in initData refreshes the list each time the screen comes
		// back to the foreground, for example after adding a department.
		sendRequest(null, API.URL.GETPATIENTSDEPART, 1, this);
	}

	private void showActions(final Updatekeshibean bean) {
		dialogUtil.showListDialog(bean.getHospitalName() + " " + bean.getDepartmentName(),
				new String[] { "设为当前科室", "支付科室费用", "删除" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the three labels above: 0 sets current, 1 pays,
						// 2 deletes.
						switch (which) {
						case 0:
							setDefault(bean);
							break;
						case 1:
							// Only state "0" opens the payment choice; any other value, including
							// null, shows the no-payment-needed toast.
							if ("0".equals(bean.getState())) {// 未支付
								choosePayStatus(bean);
							} else {
								showToast("该科室无需支付");
							}
							break;
						case 2:
							JsonObject body = new JsonObject();
							body.addProperty("departmentId", bean.getDepartmentId());
							// The delete reply comes back under id 3, which caches the returned
							// user and then reloads the list.
							sendRequest(body, API.URL.DELETEMYDEPARTMENT, 3, KeshiListActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * Sends the department id under request id 2; the reply replaces the cached user and closes
	 * this screen. payed also calls this method.
	 */
	private void setDefault(Updatekeshibean bean) {
		JsonObject body = new JsonObject();
		body.addProperty("departmentId", bean.getDepartmentId());
		sendRequest(body, API.URL.SETDEFAULTDEPARTMENT, 2, this);
	}

	private void choosePayStatus(Updatekeshibean bean) {
		// Saved before any request so that pay and payed know which department the reply belongs
		// to; a later call overwrites it.
		payBean = bean;
		final JsonObject body = new JsonObject();
		body.addProperty("departmentId", bean.getDepartmentId());
		// Option 0 asks the server for an Alipay trade under id 122, and any other option asks for
		// a UnionPay trade under id 73; both send the same body.
		dialogUtil.showListDialog("选择支付方式", new String[] { "支付宝支付", "银联支付" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					sendRequest(body, API.URL.GET_AII_ALIPAY, 122, KeshiListActivity.this);
				} else {
					sendRequest(body, API.URL.GET_AII_YINLIAN, 73, KeshiListActivity.this);
				}
			}
		});
	}

	@Override
	public void onHttpResp(String response, int code, String msg, int id) {
		super.onHttpResp(response, code, msg, id);
		// Any non-zero code ends handling with the server message, so no case below runs on a
		// failed request.
		if (code != 0) {
			showToast(msg);
			return;
		}
		try {
			switch (id) {
			case 1:
				// The anonymous TypeToken subclass keeps the List<Updatekeshibean> element type so
				// the parser can build typed items.
				list = JsonUtil.json2Entity(response, new TypeToken<List<Updatekeshibean>>() {
				});
				adapter.setResouce(list);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// 服务器返回更新后的用户（当前医院、科室及其支付状态）
				JsonUtil.json2Entity(response, UserInfo.class).saveInfoCach();
				showToast("已设为当前科室");
				// finish comes after the cache update, so the stored user is already the new one
				// when this screen closes.
				finish();
				break;
			case 3:
				JsonUtil.json2Entity(response, UserInfo.class).saveInfoCach();
				showToast("删除成功");
				// The list is fetched again rather than edited locally, so it matches the server
				// after the delete.
				sendRequest(null, API.URL.GETPATIENTSDEPART, 1, this);
				break;
			case 122:
				// The reply must carry tn and notify_url; a missing key throws JSONException,
				// which the catch below turns into an error toast.
				JSONObject data = new JSONObject(response);
				pay(data.getString("tn"), data.getString("notify_url"));
				break;
			case 73:
				UnionPayManager.pay(this, new JSONObject(response).getString("tn"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("出错：" + e.getMessage());
		}
	}

	// 支付宝支付
	private void pay(String tn, String notify_url) {
		// Builds a readable description from the cached user id and payBean, then passes the fee
		// string parsed as a double, e.g. "200" becomes 200.0 yuan, together with the server's
		// trade number and notify address.
		UserInfo info = UserInfo.getInstance();
		String payData = "支付人id：" + info.getUserId() + ",科室：" + payBean.getHospitalName()
				+ payBean.getDepartmentName() + ",金额：" + payBean.getDepartmentFee() + ",终端：android";
		// A non-numeric fee makes Double.parseDouble throw; pay runs inside onHttpResp's try, so
		// that shows as the error toast.
		new AlipayManager(this).pay("用户支付科室费用", payData, Double.parseDouble(payBean.getDepartmentFee()), tn,
				notify_url, new AlipayManager.IOnPayedListener() {
					@Override
					public void onPayed(boolean success, int code, String msg) {
						// AlipayManager calls back on the UI thread, so showing a toast or
						// starting requests here is allowed.
						if (!success) {
							showToast(msg);
						} else {
							payed();
						}
					}
				});
	}

	// 支付完成：当前科室需刷新用户的科室支付状态
	private void payed() {
		showToast("支付成功！");
		// Compares against the cached user's current department. If they are equal, setDefault
		// fetches the user again so its stored payment status updates, and the screen closes on
		// that reply; otherwise only the list is reloaded.
		if (payBean.getDepartmentId().equals(UserInfo.getInstance().getDepartmentId())) {
			setDefault(payBean);
		} else {
			sendRequest(null, API.URL.GETPATIENTSDEPART, 1, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with RESULT_OK is handled, reading the pay_result extra; all other
		// results are ignored.
		if (RESULT_OK == resultCode && requestCode == 10) {
			if (data == null) {
				showToast("支付失败！");
				return;
			}
			String result = data.getExtras().getString("pay_result");
			// The comparison ignores case; a value other than success, fail or cancel shows
			// nothing.
			if (result.equalsIgnoreCase("success")) {
				payed();
			} else if (result.equalsIgnoreCase("fail")) {
				showToast("支付失败！");
			} else if (result.equalsIgnoreCase("cancel")) {
				showToast("用户取消了支付");
			}
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedState) {
	}
}

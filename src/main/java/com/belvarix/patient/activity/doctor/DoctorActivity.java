/*
 * Shows the patient's doctors in a pull-to-refresh list and opens a doctor card, a chat or a
 * profile screen from each row. Rows come from the application-wide doctor cache held by
 * PalmHealthApplication. The list can also be refetched from the server's friends endpoint, whose
 * reply replaces both the cache and the rows. initView registers a broadcast receiver and starts
 * the first fetch, while initData builds the list and wires the buttons. Broadcasts re-read the
 * cache or trigger a new fetch, and the receiver is unregistered in onDestroy.
 */
package com.belvarix.patient.activity.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.views.zrclistview.SimpleHeader;
import com.eldero.csihelper.views.zrclistview.ZrcListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.login.KeshiListActivity;
import com.belvarix.patient.activity.login.UpPersonalInfoActivity;
import com.belvarix.patient.activity.message.SearchDoctorActivity;
import com.belvarix.patient.adapter.DoctorAdapter;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.PopAction;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.constances.Constance.BroadCastAction;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.belvarix.patient.emchat.entity.FriendBean;
import com.belvarix.patient.emchat.entity.User;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class DoctorActivity extends BaseActivity {
	private ZrcListView list_doctor;
	private Button bu_apply;
	/**
	 * Rows behind the adapter; filled only with User objects from the cache or the friends reply,
	 * though the item click handler also branches on Doctor.
	 */
	private List<Object> userlist;
	private DoctorAdapter adapter;
	private UserInfo info=UserInfo.getInstance();
	/**
	 * Message, notice and health broadcasts only re-read the cache through initDate; a
	 * friend-refresh broadcast refetches from the server; a load-done broadcast rebuilds the list
	 * and adapter from scratch.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(BroadCastAction.ACTION_DOCTOR_MESSAGE.equals(action)){
				initDate();
			}else if(BroadCastAction.ACTION_DOCTOR_NOTICE.equals(action)){
				initDate();
			}else if(BroadCastAction.ACTION_DOCTOR_HEALTH.equals(action)){
				initDate();
			}else if(BroadCastAction.ACTION_REFRESH_FRIEND.equals(action)){
				getMyDoctorHttp();
			}else if (BroadCastAction.FRIEND_LOAD_DONE.equals(action)) {
				initDoctor();
			}
		}
	};

	@Override
	protected void initView() {
		addContent(R.layout.home_layout);
		list_doctor=(ZrcListView) findViewById(R.id.list_doctor);
		bu_apply=(Button) findViewById(R.id.bu_apply);
		setTitleText("加载中");
		// Registered before the first request so that broadcasts sent while loading are already
		// received.
		regist();
		getMyDoctorHttp();
		SimpleHeader header=new SimpleHeader(this);
		header.setCircleColor(0xff33bbee);
        list_doctor.setHeadable(header);
        // Pulling the list down refetches the friends list; onHttpResp calls stopRefresh to end
        // the header animation.
        list_doctor.setOnRefreshStartListener(new com.eldero.csihelper.views.zrclistview.ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				getMyDoctorHttp();
			}
		});
	}
	private void regist(){
		IntentFilter filter=new IntentFilter();
		filter.addAction(BroadCastAction.FRIEND_LOAD_DONE);
		filter.addAction(BroadCastAction.ACTION_DOCTOR_MESSAGE);
		filter.addAction(BroadCastAction.ACTION_DOCTOR_NOTICE);
		filter.addAction(BroadCastAction.ACTION_DOCTOR_HEALTH);
		filter.addAction(BroadCastAction.ACTION_REFRESH_FRIEND);
		// The priority matters only for ordered broadcasts, where it sets where this receiver runs
		// in the order.
		filter.setPriority(4);
		registerReceiver(receiver, filter);
	}
	/**
	 * Refills from the cache only when fewer than 3 rows are shown, re-attaching the adapter. For
	 * example, 2 rows are cleared and replaced by the cached doctors, while 5 rows are left as
	 * they are.
	 */
	private void initDate(){
		if(userlist.size()<3){
			userlist.clear();
			userlist.addAll(PalmHealthApplication.getInstance().getDoctores());
			adapter.setResouce(userlist);
			list_doctor.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initData() {
		initDoctor();
		bu_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A department fee of 0 goes straight to doctor search; otherwise an employ state
				// of "0" sends the user to KeshiListActivity with a toast, and any other state
				// goes to search.
				if(UserInfo.getInstance().getDepartmentFee()==0){
					startActivity(new Intent(DoctorActivity.this,SearchDoctorActivity.class));	
				}else{
					Intent intent = new Intent();
					if(UserInfo.getInstance().getEmploy_state().equals("0")){
						intent.setClass(DoctorActivity.this, KeshiListActivity.class);
						showToast("该科室未支付,请先完成支付");
					}else{
						intent.setClass(DoctorActivity.this, SearchDoctorActivity.class);
					}
					startActivity(intent);
				}
			}
		});
		list_doctor.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,long id) {
				// position indexes userlist, so the row order must match the adapter's resource
				// list set from the same list.
				Object obj=userlist.get(position);
				Intent intent=new Intent(DoctorActivity.this,CardActivity.class);
				if(obj instanceof Doctor){
					intent.putExtra("doctor",(Doctor)obj);	
				}else if(obj instanceof User){
					// Any empty field among birthday, disease id, id number and real name
					// redirects to the personal-info screen before chatting.
					if(TextUtils.isEmpty(info.getBirthday())
							||TextUtils.isEmpty(info.getDiseaseId())
							||TextUtils.isEmpty(info.getIdnum())
							||TextUtils.isEmpty(info.getRealName())){
						intent = new Intent(DoctorActivity.this, UpPersonalInfoActivity.class);
						showToast("请完善个人信息");
					}else{
						intent=new Intent(DoctorActivity.this,ChatActivity.class);
						// Clears the new-reply flag on the cached User at the same position, so
						// the badge state persists in the shared cache.
						User firends = PalmHealthApplication.getInstance().getDoctores().get(position);
						firends.setNewReply(false);
						intent.putExtra("user", (User)obj);
					}
					startActivity(intent);
				}
			}
		});
		// Three popup entries, each opening its own activity, are handed to the base class's
		// right-hand title menu.
		List<PopAction> actionList = new ArrayList<PopAction>();
		PopAction action1 = new PopAction("复诊提示") {
			@Override
			public void execute() {
				Intent intent=new Intent();
				intent.setClass(DoctorActivity.this, VisitActivity.class);
				startActivity(intent);
			}
		};
		actionList.add(action1);
		PopAction action2 = new PopAction("康复指导") {
			@Override
			public void execute() {
				Intent intent = new Intent();
				intent.setClass(DoctorActivity.this, Restore.class);
				startActivity(intent);
			}
		};
		actionList.add(action2);
		PopAction action3 = new PopAction("病友群") {
			@Override
			public void execute() {
				Intent intent = new Intent();
				intent.setClass(DoctorActivity.this, GroupActivity.class);
				startActivity(intent);
			}
		};
		actionList.add(action3);
		setRightButtonMenu("", 123, actionList);
	}
	/**
	 * Creates a new list and adapter on each call. An empty cache asks the list to refresh instead
	 * of showing rows; otherwise the cached users become the rows.
	 */
	private void initDoctor() {
		userlist=new ArrayList<Object>();
		adapter=new DoctorAdapter(this);
		list_doctor.setAdapter(adapter);
		List<User> list = PalmHealthApplication.getInstance().getDoctores();
		if(list.size()==0){
			list_doctor.refresh(); 
		}else{
			userlist.addAll(list);
			adapter.setResouce(userlist);
		}
	}
	/**
	 * The body holds only the patient id and is wrapped by MessageHelper; the reply comes back to
	 * onHttpResp with id GETFRIENDS.
	 */
	public void getMyDoctorHttp(){
		JsonObject json=new JsonObject();
		json.addProperty("patientId", UserInfo.getInstance().getUserId());
		String data=MessageHelper.getFullMessage(json);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/easemob/getFriends", data, API.ID.GETFRIENDS, this);
	}
	/**
	 * Asks for doctors in the user's department ordered by ACTIVE, passing the given friend ids;
	 * the reply arrives with id FIND_DOCTOR.
	 */
	public void getFindDoctorHttp(String friendIds){
		JsonObject json=new JsonObject();
		json.addProperty("departmentId", UserInfo.getInstance().getDepartmentId());
		json.addProperty("orderBy", "ACTIVE");
		json.addProperty("friendIds", friendIds);
		String data=MessageHelper.getFullMessage(json);
		HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/findDoctors", data, API.ID.FIND_DOCTOR, this);
	}
	@Override
	public void onHttpResp(String text, int errorCode, String errorMsg, int id) {
		super.onHttpResp(text, errorCode, errorMsg, id);
		// The refresh stops and the weather title updates before the error check, so both happen
		// even on failed requests.
		list_doctor.stopRefresh();
		PalmHealthApplication.getInstance().setWeather(UserInfo.getInstance().getCityName(), t_title);
		if(errorCode!=0){
			showToast(errorMsg);
			return;
		}
		switch (id) {
			case API.ID.GETFRIENDS:
				if(userlist!=null){
					userlist.clear();
				}
				Gson gson=new Gson();
				// The reply is a JSON array of FriendBean. Only the first element's user list is
				// used, and it becomes both the rows and the application cache, so initDate and
				// initDoctor later read the same data.
				List<FriendBean> bean=gson.fromJson(text, new TypeToken<List<FriendBean>>(){}.getType());
				userlist=new ArrayList<Object>();
				List<User> users = bean.get(0).getUserList();
				userlist.addAll(users);
				PalmHealthApplication.getInstance().setDoctores(users);
				adapter.setResouce(userlist);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void saveTemp(Bundle bundle) {
		// Redraws the rows from the current adapter data; no state is written to the bundle.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		// Redraws the rows; nothing is read back from the bundle.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() {
		super.onResume();
		PalmHealthApplication.getInstance().setWeather(UserInfo.getInstance().getCityName(), t_title);
		// Refreshes the weather title and redraws rows, picking up flags changed elsewhere, such
		// as the new-reply flag.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with regist in initView.
		unregisterReceiver(receiver);
	}
}

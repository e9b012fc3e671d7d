/*
 * Lets the user pick a body region, either by tapping areas on a front or back body figure or from
 * a plain list, and opens SymptomActivity with that region's id in the "partId" extra. initView
 * builds both figure layouts, sizes them from the screen height and sends the region request.
 * onHttpResp fills the list rows and copies region ids into the fields that the figure buttons
 * read in onClick, matching each region by its fixed name. The isface flag and the checked radio
 * button together decide which figure and which male or female drawable is shown. The two tab
 * buttons switch between the figure panel and the list panel.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.ConvertUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.bean.Part;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements
		IOnHttpResponseLisenter, OnClickListener {
	/**
	 * Parsed regions in server order; list rows index into this list by position, because
	 * partStrList is filled from it in the same order.
	 */
	private List<Part> partList = new ArrayList<Part>();
	private List<String> partStrList = new ArrayList<String>();
	private Button headbutton,armleftbutton,armrightbutton,neckbutton,chestbutton,bellybutton,legbutton,bodybackbutton,assbutton,yaobutton;
	private Button b_1, b_2;
	private Button ChangeFace;
	private RelativeLayout relative_part;
	private ListView list_part;
	private ImageView img_body;
	private LinearLayout relative_body,face,back,bodywrap;
	/**
	 * True while the front figure sits in bodywrap and false while the back one does; both the
	 * flip button and the radio group branch on it.
	 */
	private RadioButton men,women;private boolean isface=true;
	private RadioGroup rg;
	private int titlepx,wrappx;
	private float realpx;
	private int height,width;
	private LinearLayout.LayoutParams llp;
	/**
	 * Region ids copied in onHttpResp by matching fixed region names; each stays null until a
	 * region with that name arrives.
	 */
	private String headID,chestID,bellyID,assID,neckID,armleftID,armrightID,legID,yaoID,bodybackID;
	ArrayAdapter<String> adapter;

	@Override
	protected void initView() {
		initTitleView();
		addContent(R.layout.activity_guide);
		men = (RadioButton) findViewById(R.id.radio0);
		women = (RadioButton) findViewById(R.id.radio1);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		bodywrap=(LinearLayout) findViewById(R.id.bodywrap);
		relative_body = (LinearLayout) findViewById(R.id.relative_body);
		WindowManager wm = this.getWindowManager();  
		 Display display=wm.getDefaultDisplay();
		 width = display.getWidth();  
	     height= display.getHeight();
	     // The usable height is the screen height minus a 50 dp title bar, then scaled by 0.875
	     // and 0.537 to get the figure width. Example: on a 1920 px screen where 50 dp is 150 px,
	     // 1770 * 0.875 = 1548.75, and * 0.537 = 831.68, which the cast below turns into 831.
	     titlepx=ConvertUtil.dip2px(GuideActivity.this, 50);
	     wrappx=height-titlepx;
	     realpx=(float) (wrappx*0.875);
	     realpx=(float) (realpx*0.537);
	     // One params object is shared by both figures, so flipping between them keeps the same
	     // width; the height fills the parent.
	     llp=new LinearLayout.LayoutParams((int)(realpx),  
        	       LinearLayout.LayoutParams.MATCH_PARENT);  
	     // Both figures are inflated once and kept in fields, so flipping moves the same views in
	     // and out and their button listeners stay attached.
	     face=(LinearLayout) LayoutInflater.from(GuideActivity.this).inflate(R.layout.bodyface, null);
	     face.setBackgroundResource(R.drawable.menface);
	     back=(LinearLayout) LayoutInflater.from(GuideActivity.this).inflate(R.layout.bodyback, null);
	     face.setLayoutParams(llp);
	     back.setLayoutParams(llp);
	     
	     headbutton=(Button) face.findViewById(R.id.head);
	     armleftbutton=(Button) face.findViewById(R.id.armleft);
	     armrightbutton=(Button) face.findViewById(R.id.armright);
	     neckbutton=(Button) face.findViewById(R.id.neck);
	     chestbutton=(Button) face.findViewById(R.id.chest);
	     bellybutton=(Button) face.findViewById(R.id.belly);
	     legbutton=(Button) face.findViewById(R.id.leg);
	     bodybackbutton=(Button) back.findViewById(R.id.bodyback);
	     assbutton=(Button) back.findViewById(R.id.ass);
	     yaobutton=(Button) back.findViewById(R.id.yao);
	     
	     headbutton.setOnClickListener(this);
	     armleftbutton.setOnClickListener(this);
	     armrightbutton.setOnClickListener(this);
	     neckbutton.setOnClickListener(this);
	     chestbutton.setOnClickListener(this);
	     bellybutton.setOnClickListener(this);
	     legbutton.setOnClickListener(this);
	     bodybackbutton.setOnClickListener(this);
	     assbutton.setOnClickListener(this);
	     yaobutton.setOnClickListener(this);
	     // Only the front figure is added at first, which matches isface starting as true.
	     bodywrap.addView(face);
		b_1 = (Button) findViewById(R.id.b_1);
		b_2 = (Button) findViewById(R.id.b_2);
		relative_part = (RelativeLayout) findViewById(R.id.relative_part);
		list_part = (ListView) findViewById(R.id.list_part);
		ChangeFace = (Button) findViewById(R.id.buttonchangeface);
		ChangeFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The button image is chosen from isface before it is toggled below, so
				// positive_62 is set when leaving the front and anti_62 when leaving the back.
				if(isface){
					ChangeFace.setBackgroundResource(R.drawable.positive_62);
				}else{
					ChangeFace.setBackgroundResource(R.drawable.anti_62);
				}
				// The incoming figure gets the drawable for the checked gender before it replaces
				// the other figure in bodywrap.
				if(isface){
					if(men.isChecked()){
						back.setBackgroundResource(R.drawable.manback);
						bodywrap.removeView(face);
						bodywrap.addView(back);
					}
					if(women.isChecked()){
						back.setBackgroundResource(R.drawable.womenback);
						bodywrap.removeView(face);
						bodywrap.addView(back);
					}
					isface=false;
				}else{
					if(men.isChecked()){
						face.setBackgroundResource(R.drawable.menface);
						bodywrap.removeView(back);
						bodywrap.addView(face);
					}
					if(women.isChecked()){
						face.setBackgroundResource(R.drawable.womenface);
						bodywrap.removeView(back);
						bodywrap.addView(face);
					}
					isface=true;
				}
				
			}
		});
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the figure on screen is restyled here; the hidden one gets its drawable
				// from the flip handler when it is brought back.
				switch (checkedId) {
				case R.id.radio0:
					if(isface){
						face.setBackgroundResource(R.drawable.menface);
					}else{
						back.setBackgroundResource(R.drawable.manback);
					}
					break;
				case R.id.radio1:
					if(isface){
						face.setBackgroundResource(R.drawable.womenface);
					}else{
						back.setBackgroundResource(R.drawable.womenback);
					}
					break;
				default:
					break;
				}
				
			}
			
		});
		// The reply arrives in onHttpResp under API.ID.GETPOSITION.
		getPartHttp();
	}

	@Override
	protected void initData() {
		adapter = new ArrayAdapter<String>(this,R.layout.adapter_guide_part,R.id.info,partStrList);
		list_part.setAdapter(adapter);
		list_part.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position maps directly into partList because the adapter's strings were built
				// from partList in the same order.
				Part part = partList.get(position);
				Intent intent = new Intent();
				intent.putExtra("partId", part.getId());
				intent.setClass(GuideActivity.this, SymptomActivity.class);
				startActivity(intent);
			}
		});
		b_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab one shows the body figure panel and hides the list; the down drawable and
				// color mark the selected tab.
				relative_body.setVisibility(View.VISIBLE);
				relative_part.setVisibility(View.GONE);
				b_1.setBackgroundResource(R.drawable.table1_down);
				b_2.setBackgroundResource(R.drawable.table3);
				b_1.setTextColor(getResources().getColor(R.color.table_down));
				b_2.setTextColor(getResources().getColor(R.color.table));
			}
		});
		b_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab two is the mirror case: it shows the region list and marks b_2 as selected.
				relative_body.setVisibility(View.GONE);
				relative_part.setVisibility(View.VISIBLE);
				b_1.setBackgroundResource(R.drawable.table1);
				b_2.setBackgroundResource(R.drawable.table3_down);
				b_1.setTextColor(getResources().getColor(R.color.table));
				b_2.setTextColor(getResources().getColor(R.color.table_down));
			}
		});
	}

	public void initTitleView() {
		setTitleText("导诊");
		setLeftButton("", 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * 获取部位
	 */
	public void getPartHttp() {
		// The request body is an empty JSON object wrapped by MessageHelper; the loading dialog
		// stays up until onHttpResp dismisses it.
		JsonObject jsonObj = new JsonObject();
		String str = MessageHelper.getFullMessage(jsonObj);
		lodding.show();
		HttpManager.getInstance().sendRequest("https://203.0.113.29/phospital/getPosition", str,
				API.ID.GETPOSITION, this);
	}

	@Override
	public void onHttpResp(String str, int code, String msg, int id) {
		lodding.dismiss();
		// A non-zero code shows the server message and skips parsing entirely.
		if (code != 0) {
			showToast(msg);
		} else {
			switch (id) {
			case API.ID.GETPOSITION:
				if (code == 0) {
					try {
						partList.clear();
						GsonBuilder gb = new GsonBuilder();
						Gson gson = gb.create();
						// The anonymous TypeToken keeps the generic ArrayList<Part> type so Gson
						// can build Part objects instead of maps.
						partList.addAll(gson.fromJson(str,
								new TypeToken<ArrayList<Part>>() {
								}.getType()));
						for(int i=0;i<partList.size();i++){
							partStrList.add(partList.get(i).getPartName());
							
						}
						// Refreshes the list panel after the names are appended to the list the
						// adapter was built on.
						adapter.notifyDataSetChanged();
						// Each known region name fills its id field; names that match none are
						// still listed but have no figure button.
						for(int j=0;j<partList.size();j++){
							if(partList.get(j).getPartName().equals("头部")){
								headID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("胸部")){
								chestID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("腹部")){
								bellyID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("臀部")){
								assID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("颈部")){
								neckID=partList.get(j).getId();
							}
							// The upper-limb region serves both arm buttons, so both fields get
							// the same id.
							if(partList.get(j).getPartName().equals("上肢")){
								armleftID=partList.get(j).getId();
								armrightID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("下肢")){
								legID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("腰部")){
								yaoID=partList.get(j).getId();
							}
							if(partList.get(j).getPartName().equals("背部")){
								bodybackID=partList.get(j).getId();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("出错："+e.getMessage());
					}
				}
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent=new Intent();
		intent.setClass(this, SymptomActivity.class);
		// The clicked view's id picks which region id goes into the extra; the activity is started
		// after the switch whatever the id.
		switch (v.getId()) {
		case R.id.head:		
			intent.putExtra("partId", headID);
			break;
		case R.id.armleft:		
			intent.putExtra("partId", armleftID);
			break;
		case R.id.armright:		
			intent.putExtra("partId", armrightID);
			break;
		case R.id.neck:		
			intent.putExtra("partId", neckID);
			break;
		case R.id.chest:		
			intent.putExtra("partId", chestID);
			break;
		case R.id.belly:		
			intent.putExtra("partId", bellyID);
			break;
		case R.id.leg:		
			intent.putExtra("partId", legID);
			break;
		case R.id.bodyback:		
			intent.putExtra("partId", bodybackID);
			break;
		case R.id.ass:		
			intent.putExtra("partId", assID);
			break;
		case R.id.yao:		
			intent.putExtra("partId", yaoID);
			break;
		default:
			break;
		}
		startActivity(intent);
		
	}
}

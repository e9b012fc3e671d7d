/*
 * Shows one hospital's profile together with two lists for it: departments requested with
 * isSpecial set and doctors requested with isfamous set. The hospital comes either from the
 * logged-in user's record or from an id in the launch extras. initData sends three independent
 * requests tagged with API ids, and onHttpResp routes each reply by its id into the text views or
 * into one of two list adapters. Three tab buttons switch between the scrolling profile and one
 * shared ListView whose adapter they swap. onItemClick then checks the clicked item's class to
 * open a department detail or a doctor card screen.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.doctor.CardActivity;
import com.belvarix.patient.adapter.FamousDoctorAdapter;
import com.belvarix.patient.adapter.SpecialAdapter;
import com.belvarix.patient.bean.Department;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.Hospital;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HospitalInfoActivity extends BaseActivity implements
        IOnHttpResponseLisenter, AdapterView.OnItemClickListener {
    /**
     * Filled only by a successful hospital-info reply and stays null until then.
     */
    private Hospital hospital;
    private ListView list_info;
    private FamousDoctorAdapter d_adapter;
    private SpecialAdapter s_adapter;
    /**
     * Both lists are replaced by fresh copies on each successful reply and then handed to their
     * adapters.
     */
    private List<Department> departmentList = new ArrayList<Department>();
    private List<Doctor> doctorList = new ArrayList<Doctor>();
    private TextView t_name, t_info, t_address, t_phone, t_traff;
    private Button b_1, b_2, b_3;
    private LinearLayout  linear_special;
    private ScrollView scroll_info;
    /**
     * Sent in every request when the extras hold a type other than 1 or 2; a missing type reads as
     * 0 and leaves this value unchanged.
     */
    private String hospitalId="-1000";
    /**
     * Type 1 takes the user's own hospital and adds the history button, and type 2 takes the id
     * from the extras; it stays 1 when there are no extras.
     */
    private int type=1;
    private ImageView logoIV;

    @Override
    protected void initView() {
        addContent(R.layout.activity_hospital);
        b_1 = (Button) findViewById(R.id.b_1);
        b_2 = (Button) findViewById(R.id.b_2);
        b_3 = (Button) findViewById(R.id.b_3);
        t_name=(TextView) findViewById(R.id.t_name);
        t_info=(TextView) findViewById(R.id.t_info);
        t_address=(TextView) findViewById(R.id.t_address);
        t_phone=(TextView) findViewById(R.id.t_phone);
        t_traff=(TextView) findViewById(R.id.t_traff);
        scroll_info=(ScrollView) findViewById(R.id.scroll_info);
        linear_special=(LinearLayout) findViewById(R.id.linear_special);
        list_info = (ListView) findViewById(R.id.list_info);
        logoIV = (ImageView) findViewById(R.id.a_h_logo_imageview);
        
        // One listener serves both adapters, because onItemClick tells departments and doctors
        // apart by the item's class.
        list_info.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        
        // The listeners set below use buttons looked up in initView, so initView must have run
        // before this.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // getInt returns 0 when the key is absent.
            type = bundle.getInt("type");
            if(type==1){
                hospitalId=UserInfo.getInstance().getHospitalId();
            }else if(type==2){
                hospitalId=bundle.getString("id");
            }
            
            
            // Requests go out only when extras exist; the replies are independent and may arrive
            // in any order.
            getHospitalHttp();// 获取医院信息
            getDepartmentHttp();
            getDoctorHttp();
        }
        
        
         initTitleView();

        // The adapters are created here and filled later through setResouce when their replies
        // arrive.
        d_adapter = new FamousDoctorAdapter(this);
        s_adapter = new SpecialAdapter(this);
        
        // Each tab gives its own button the _down background and table_down colour and resets the
        // other two, so exactly one tab looks selected.
        b_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_1.setBackgroundResource(R.drawable.table1_down);
                b_2.setBackgroundResource(R.drawable.table2);
                b_3.setBackgroundResource(R.drawable.table3);
                b_1.setTextColor(getResources().getColor(R.color.table_down));
                b_2.setTextColor(getResources().getColor(R.color.table));
                b_3.setTextColor(getResources().getColor(R.color.table));
                
                // The profile tab shows the scroll view and hides the list container; it does not
                // touch the list's adapter.
                scroll_info.setVisibility(View.VISIBLE);
                linear_special.setVisibility(View.GONE);
            }
        });

        b_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_1.setBackgroundResource(R.drawable.table1);
                b_2.setBackgroundResource(R.drawable.table2_down);
                b_3.setBackgroundResource(R.drawable.table3);
                b_1.setTextColor(getResources().getColor(R.color.table));
                b_2.setTextColor(getResources().getColor(R.color.table_down));
                b_3.setTextColor(getResources().getColor(R.color.table));
                
                scroll_info.setVisibility(View.GONE);
                linear_special.setVisibility(View.VISIBLE);
                // Tabs 2 and 3 share list_info, so this replaces whatever the doctor tab set; the
                // data stays in the adapters, so switching back needs no new request.
                list_info.setAdapter(s_adapter);
            }
        });
        b_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_1.setBackgroundResource(R.drawable.table1);
                b_2.setBackgroundResource(R.drawable.table2);
                b_3.setBackgroundResource(R.drawable.table3_down);
                b_1.setTextColor(getResources().getColor(R.color.table));
                b_2.setTextColor(getResources().getColor(R.color.table));
                b_3.setTextColor(getResources().getColor(R.color.table_down));
                
                scroll_info.setVisibility(View.GONE);
                linear_special.setVisibility(View.VISIBLE);
                list_info.setAdapter(d_adapter);
            }
        });
    }
    
    @Override
    protected void saveTemp(Bundle outState) {
        // 保存临时数据
       
    }

    @Override
    protected void resumeTemp(Bundle save) {
        // 加载临时数据

    }
    
    public void initTitleView(){
        if(type==1){
            setTitleText("关注医院");
            // The history button exists only for type 1.
            setRightButton2("历史关注医院", 0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(HospitalInfoActivity.this, HistoryHospitalActivity.class);
					startActivity(intent);
				}
			});
        }else{
            setTitleText("医院介绍");
        }
        
        // The left button closes this screen.
        setLeftButton("", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // =================================以下是网络请求===================================

    // 获取医院信息
    public void getHospitalHttp() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("hospitalId", hospitalId);
        String param = MessageHelper.getFullMessage(jsonObj);
        // Only this request shows the loading dialog, but onHttpResp dismisses it on every reply,
        // so whichever of the three replies arrives first hides it.
        lodding.show();
        
        HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/getIntroduction", param, API.ID.GET_HOSPITAL_INFO, this);
    }

    // 获取专科列表
    public void getDepartmentHttp() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("hospitalId", hospitalId);
        jsonObj.addProperty("isSpecial", 1);
        String param = MessageHelper.getFullMessage(jsonObj);
        HttpManager.getInstance().sendRequest("https://203.0.113.10/publicTool/getDepartmentList", param, API.ID.GET_DEPARTMENTLIST, this);
    }

    // 获取名医列表
    public void getDoctorHttp() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("hospitalId", hospitalId);
        jsonObj.addProperty("isfamous", 1);
        String param = MessageHelper.getFullMessage(jsonObj);

        HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/findDoctors", param, API.ID.FIND_DOCTOR, this);
    }

    @Override
    public void onHttpResp(String result, int code, String msg, int id) {
        super.onHttpResp(result, code, msg, id);
        // Runs for all three reply ids, not only the hospital-info one.
        lodding.dismiss();

        switch (id) {
            case API.ID.GET_HOSPITAL_INFO:
                // In all three branches code 0 means success; any other code shows the server's
                // msg.
                if (code == 0) {
                    hospital = JsonUtil.json2Entity(result, Hospital.class);
                    // A reply that parses to null leaves the views as they were, with no toast.
                    if (hospital != null) {
                        t_name.setText(hospital.getHospitalName());
                        t_info.setText(hospital.getIntroduction());
                        t_address.setText("地址："+hospital.getHospitalAddress());
                        t_phone.setText("电话："+hospital.getPhone());
                        t_traff.setText("交通："+hospital.getTraffic());
                        
                        displayImage(0,hospital.getLogoPicurl(), logoIV, R.drawable.img_bg);
                    }
                } else {
                    showToast(msg);
                }
                break;
            case API.ID.GET_DEPARTMENTLIST:
                if (code == 0) {
                    try {
                        // This reply body is a bare JSON array; a parse failure is only logged,
                        // and the adapter keeps its previous rows.
                        departmentList = new ArrayList<Department>(JsonUtil.json2Entity(result,new TypeToken<ArrayList<Department>>(){}));
                        s_adapter.setResouce(departmentList);
                        s_adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(msg);
                }
                break;
            case API.ID.FIND_DOCTOR:
                if (code == 0) {
                    try {
                        // The doctor reply is an object whose "list" field holds the array;
                        // getString returns that array's JSON text, which is parsed a second time
                        // with the TypeToken. A missing "list" throws and lands in the catch,
                        // leaving the adapter untouched.
                        JSONObject obj = new JSONObject(result);
                        String temp = obj.getString("list");
                        doctorList = new ArrayList<Doctor>(JsonUtil.json2Entity(temp, new TypeToken<List<Doctor>>() {}));
                        d_adapter.setResouce(doctorList);
                        d_adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                } else {
                    showToast(msg);
                }
                break;
        }
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
        // Reads whichever adapter the active tab last installed.
        Adapter adapter=list_info.getAdapter();
        Object obj=adapter.getItem(pos);
        
        // Items of any other class are ignored.
        if(obj instanceof Department){
            Department d=(Department)obj;
            Intent intent=new Intent(this, SpecalDepartmentDetailActivity.class);
            intent.putExtra("id", d.getDepartmentId());
            startActivity(intent);
        }else if(obj instanceof Doctor){
            Doctor d=(Doctor)obj;
            Intent intent=new Intent(this,CardActivity.class);
            // This putExtra overload requires Doctor to be Serializable or Parcelable; the id is
            // also passed on its own under "doctorId".
            intent.putExtra("doctor", d);
            intent.putExtra("doctorId", d.getId());
            startActivity(intent);
        }
        
    }
    
    
}

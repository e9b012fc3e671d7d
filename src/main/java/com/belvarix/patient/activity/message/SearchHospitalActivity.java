/*
 * Searches hospitals by keyword and lets the user open one or follow it. The search button sends
 * keyWord to the server, and onHttpResp fills hospitalList, which the adapter shows. Tapping a row
 * opens HospitalInfoActivity. A follow button inside a row reaches onClick through the adapter and
 * sends a follow request. The reply's hospital is saved into UserInfo, and the same search is
 * rerun to refresh the list.
 */
package com.belvarix.patient.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.SearchHospitalAdapter;
import com.belvarix.patient.bean.Hospital;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchHospitalActivity extends BaseActivity implements IOnHttpResponseLisenter{
    private SearchHospitalAdapter adapter;
    private ImageView b_search;
    private ListView list_hospital;
    private EditText e_search;
    private List<Hospital> hospitalList = new ArrayList<Hospital>();
    /**
     * Last text submitted with the search button. Both getHospitalHttp and the refresh after a
     * follow send it.
     */
    private String keyWord;

    @Override
    protected void initView() {
        initTitleView();
        addContent(R.layout.activity_search_hospital);
        list_hospital = (ListView) findViewById(R.id.list_hospital);
        b_search = (ImageView) findViewById(R.id.b_search);
        e_search = (EditText) findViewById(R.id.e_search);
    }
    
    @Override
    protected void initData() {
        adapter = new SearchHospitalAdapter(this);
        // Clicks inside rows, such as the follow button, are routed to this activity's onClick.
        adapter.setOnClickEvent(this);
        list_hospital.setAdapter(adapter);
        b_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                keyWord = e_search.getText().toString();
                // An empty box only shows a prompt and sends no request.
                if (TextUtils.isEmpty(keyWord)) {
                    showToast("请输入搜索关键字");
                } else {
                    getHospitalHttp();
                }
            }
        });
        //跳转到医院详情
        list_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // hospitalList is refilled in place on each search, so the row position indexes it
                // directly.
                Hospital hospital = hospitalList.get(position);
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("id", hospital.getHospitalId());
                intent.setClass(SearchHospitalActivity.this, HospitalInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void saveTemp(Bundle outState) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }
    
    public void getHospitalHttp(){
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("keyWords", keyWord);
        String param = MessageHelper.getFullMessage(jsonObj);
        lodding.show();
        HttpManager.getInstance().sendRequest("https://203.0.113.10/publicTool/getHospitalList", param, API.ID.SEARCH_HOSPITAL, this);
    }
    
    //关注医院
    public void attentionHospitalHttp(String id){
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("historicalId", id);
        String param = MessageHelper.getFullMessage(jsonObj);
        lodding.show();
        HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/historicalConAdd", param, API.ID.ATTENTION_HOSPITAL, this);
    }
    
    /**
     * Sends an empty request body; the reply is tagged GET_HISTORY_HOSPITAL.
     */
    public void getHistoryHttp(){
        JsonObject jsonObj = new JsonObject();
        lodding.show();
        String param = MessageHelper.getFullMessage(jsonObj);
        HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/historicalConList", param, API.ID.GET_HISTORY_HOSPITAL, this);
    }
    
    @Override
    public void onHttpResp(String response, int code, String msg, int id) {
        super.onHttpResp(response, code, msg, id);
        switch (id) {
        case API.ID.ATTENTION_HOSPITAL:
            try {
                // On success, the followed hospital's id and name from the reply become the user's
                // current hospital in UserInfo, which QASurveyActivity reads. The last search is
                // then repeated. optString yields an empty string for a missing field instead of
                // throwing.
                if(code == 0){
                    showToast("关注成功");
                    JSONObject json = new JSONObject(response);
                    UserInfo.getInstance().setHospitalId(json.optString("hospital_id"));
                    UserInfo.getInstance().setHospitalName(json.optString("hospitalName"));
                    getHospitalHttp();
                }else {
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("出错："+e.getMessage());
            } 
            break;
        case API.ID.SEARCH_HOSPITAL:
            // A search reply is a bare JSON array of hospitals, not wrapped in a list field. A
            // failing code is ignored and the previous results stay shown.
            if(code == 0){
                try {
                    hospitalList.clear();
                    hospitalList.addAll(JsonUtil.json2Entity(response, new TypeToken<List<Hospital>>(){}));
                    adapter.setResouce(hospitalList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("出错："+e.getMessage());
                } 
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 关注医院
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.t_attention:
            // The row's tag carries the hospital id. String.valueOf turns a null tag into the text
            // null instead of throwing.
            attentionHospitalHttp(String.valueOf(v.getTag()));
            break;
        default:
            break;
        }
    }

    public void initTitleView() {
        setTitleText("医院搜索");
        setLeftButton("", 0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
    }

}

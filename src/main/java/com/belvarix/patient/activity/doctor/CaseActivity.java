/*
 * Shows a list of cases in a ListView and opens DetailActivity when any row is tapped. initData
 * fills the list with two entries of fixed text, each dated when it is made. The title bar's left
 * button closes the screen, and JPush is told each time the activity resumes or pauses.
 */
package com.belvarix.patient.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.CaseAdapter;
import com.belvarix.patient.bean.BoxMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaseActivity extends BaseActivity {

    private ListView list_case;
    private CaseAdapter adapter;

    /**
     * Created with the activity and never reassigned, so the adapter built in initView and the
     * loop in initData use the same list object.
     */
    private List<BoxMessage> caseList = new ArrayList<BoxMessage>();
    @Override
    protected void initView() {
        addContent(R.layout.activity_case);
        list_case = (ListView) findViewById(R.id.list_case);
        adapter = new CaseAdapter(caseList,this);
        list_case.setAdapter(adapter);
        initTitleView();

        list_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The intent carries no extras, so every row opens the same detail screen whatever
                // its position.
                Intent i = new Intent(CaseActivity.this, DetailActivity.class);
                startActivity(i);

            }
        });
    }

    @Override
    protected void initData() {
        for(int i=0;i<2;i++){
            BoxMessage msg = new BoxMessage();
            msg.setInfo("急性肺炎 ");
            msg.setDate(new Date());
            caseList.add(msg);
        }
    }

    @Override
    protected void saveTemp(Bundle bundle) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }
    public void initTitleView(){
        setTitleText("病例选择");
        setLeftButton("",0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, each made after the superclass call.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}

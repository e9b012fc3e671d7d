/*
 * Lists BoxMessage records, one row per entry, showing its info text and its date rendered through
 * toString. Each call inflates a new adapter_case view.
 */
package com.belvarix.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.bean.BoxMessage;

import java.util.List;

public class CaseAdapter extends BaseAdapter {
    /**
     * Because the inflater is static, all CaseAdapter instances share it, and each constructor
     * call replaces it with the inflater of the newest activity.
     */
    private static LayoutInflater inflater = null;
    private List<BoxMessage> caseList;

    public CaseAdapter(List<BoxMessage> caseList, Activity activity) {
        super();
        this.caseList = caseList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return caseList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_case, null);
        TextView tv_case = (TextView) view.findViewById(R.id.tv_case);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_case.setText(caseList.get(position).getInfo());
        // getDate() must return a non-null value, since toString is called on it directly.
        tv_date.setText(caseList.get(position).getDate().toString());
        return view;
    }

}

/*
 * Shows each map in a list as one row whose text is that map's "repeat" value, and inflates a
 * fresh adapter_add view for every position.
 */
package com.belvarix.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvarix.patient.R;

import java.util.List;
import java.util.Map;

public class AddAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map is expected to hold a CharSequence under "repeat", or the cast in getView throws
     * ClassCastException. getCount reads this list's size on every call, so the row count follows
     * the list's current contents.
     */
    private List<Map<String, Object>> list_rep;
    public AddAdapter(Context context,List<Map<String, Object>> list_rep){
        this.context=context;
        this.list_rep=list_rep;
    }
    public int getCount() {
        return list_rep.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_add, null);
        TextView yiyuan = (TextView) view.findViewById(R.id.tv_rep);
        // A map without the "repeat" key yields null, which passes the cast.
        yiyuan.setText((CharSequence) list_rep.get(position).get("repeat"));
        return view;
    }
}

/*
 * Lists provinces for a ChooseCityIdActivity, and a tap on a province row either expands it into
 * rows of four city cells or, when it has no cities, reports the province itself through
 * chooseCityAfter. Whether a province is expanded is stored on each Province object through isShow
 * and setShow, in the same list the adapter was given. Click handlers change those flags and then
 * call notifyDataSetChanged, so getView rebuilds every visible row from them. Opening one province
 * first clears the flag on all the others, and a tap on a city cell passes that city's name and id
 * to chooseCityAfter.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.csihelper.util.ConvertUtil;
import com.eldero.csihelper.util.SysUtil;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.message.ChooseCityIdActivity;
import com.belvarix.patient.bean.City;
import com.belvarix.patient.bean.Province;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {
    /**
     * Holds the row's child views and is stored on the inflated row with setTag, so recycled rows
     * skip findViewById; iv shows the up or down arrow.
     */
    public static class ViewHolder {
        public TextView t_province;
        public LinearLayout linear_city;
        public RelativeLayout relative_province;
        ImageView iv;

    }

    private static LayoutInflater inflater = null;
    private List<Province> provinceList;
    private ChooseCityIdActivity activity;
    private int width;
    /**
     * Starts as a dip count and is overwritten with the result of dip2px in the constructor, so
     * after construction it holds pixels.
     */
    private int margin = 20;
    /**
     * Number of city cells per row, used both to size each cell and to decide when getView starts
     * a new row.
     */
    private int colum = 4;

    public ChooseAdapter(List<Province> provinceList, ChooseCityIdActivity activity) {
        super();
        this.provinceList = provinceList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        margin = ConvertUtil.dip2px(activity, margin);
        // 设置宽度 = (屏幕宽度 - 2*边距)/列数
        width = (SysUtil.getScreenWidth(activity) - margin * 2) / colum;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return provinceList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a row is inflated and its holder
        // attached; otherwise the holder already stored on the recycled row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_choosecity,
                    null);
            holder.t_province = (TextView) convertView.findViewById(R.id.t_province);
            holder.linear_city = (LinearLayout) convertView
                    .findViewById(R.id.linear_city);
            holder.relative_province = (RelativeLayout) convertView
                    .findViewById(R.id.relative_province);
            holder.iv = (ImageView) convertView.findViewById(R.id.t_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Province province = provinceList.get(position);
        final List<City> citys = province.getCity();
        holder.t_province.setText(province.getProvinceName());
        // Cities are drawn only when the province is flagged as shown and has at least one city;
        // every other case falls to the else branch, which hides the container.
        if (province.isShow() && province.getCity() != null && province.getCity().size() > 0) {
            holder.linear_city.setVisibility(View.VISIBLE);
            // A recycled row may still hold another province's cells, so the container is emptied
            // before it is rebuilt.
            holder.linear_city.removeAllViews();
            LinearLayout linear = null;
            if (citys != null) {
                for (int i = 0; i < citys.size(); i++) {
                    // A new horizontal row starts at each multiple of colum: with 6 cities,
                    // indexes 0 to 3 fill the first row and 4 and 5 fill the second.
                    if (i % colum == 0) {
                        linear = new LinearLayout(activity);
                        linear.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams params = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        linear.setLayoutParams(params);
                        holder.linear_city.addView(linear);
                    }
                    final City city = citys.get(i);
                    final String cityName = city.getCityName();
                    final String cityId = city.getCityId();
                    TextView textView = new TextView(activity);
                    // Each cell gets the fixed computed width, so four cells together span the
                    // screen width minus both margins.
                    LayoutParams t_params = new LayoutParams(
                            width, LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(t_params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(activity.getResources().getColor(
                            R.color.text_color));
                    textView.setBackgroundResource(R.drawable.city_selecter);
                    textView.setText(cityName);
                    // cityName and cityId are final locals captured per iteration, so each cell
                    // reports its own city.
                    textView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.chooseCityAfter(cityName, cityId);
                        }
                    });
                    linear.addView(textView);
                }
            }
        } else {
            // Clearing here as well keeps a hidden recycled row from holding stale city cells.
            holder.linear_city.removeAllViews();
            holder.linear_city.setVisibility(View.GONE);
        }
        final ImageView iv = holder.iv;
        // The arrow is reset from the stored flag on every bind, because a recycled row may still
        // show the previous province's arrow.
        iv.setImageResource(province.isShow() ? R.drawable.jiantou_up : R.drawable.jiantou_down);
        holder.relative_province.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A province without cities is a final choice: its own name and id go to
                // chooseCityAfter, the arrow points down and no flag changes.
                if (province.getCity() == null || province.getCity().size() == 0) {// 无市展示
                    activity.chooseCityAfter(province.getProvinceName(), province.getProvinceId());
                    iv.setImageResource(R.drawable.jiantou_down);
                    return;
                }
                if (!province.isShow()) {
                    iv.setImageResource(R.drawable.jiantou_up);
                    // Clearing every province's flag before setting this one leaves only the
                    // tapped province expanded.
                    for (int i = 0; i < provinceList.size(); i++) {
                        provinceList.get(i).setShow(false);
                    }
                    province.setShow(true);
                } else {
                    province.setShow(false);
                    iv.setImageResource(R.drawable.jiantou_down);
                }
                // Rebuilds the visible rows from the updated flags, which also collapses any
                // province that was open before.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}

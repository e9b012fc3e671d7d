/*
 * Lists doctors from the server and lets the user open a doctor's card, either by tapping the list
 * or by picking a name from an auto-complete box. initView builds the views and click handlers.
 * initData then wires two adapters over the same doctorList and requests the doctors of the
 * department stored in UserInfo. onHttpResp refills doctorList in place for both request ids and
 * refreshes the filter's copy, so the list and the auto-complete search see the same data.
 * MyAdapter and its ArrayFilter give the auto-complete a case-insensitive prefix match on doctor
 * names.
 */
package com.belvarix.patient.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.doctor.CardActivity;
import com.belvarix.patient.activity.login.KeshiListActivity;
import com.belvarix.patient.adapter.SearchDoctorAdapter;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchDoctorActivity extends BaseActivity implements IOnHttpResponseLisenter{
    private SearchDoctorAdapter adapter;
    private ListView list_doctor;
    private AutoCompleteTextView auto;
    private LinearLayout layout;
    /**
     * Shared by SearchDoctorAdapter and MyAdapter. It is only cleared and refilled, never
     * replaced, so the list adapter keeps pointing at the current data.
     */
    private List<Doctor> doctorList = new ArrayList<Doctor>();
    private MyAdapter myAdapter;
    private String cityName;
    private String cityId;
    private SearchDoctorActivity activity;
    private int height ;
    /**
     * Vertical offset that the slide-in animation in onActivityResult starts from.
     */
    private float y;
    
    @Override
    protected void initView() {
        initTitleView();
        addContent(R.layout.activity_searchdoctor);
        list_doctor = (ListView) findViewById(R.id.list_doctor);
        auto = (AutoCompleteTextView) findViewById(R.id.auto);
        layout = (LinearLayout) findViewById(R.id.linerar);
       
		AnimationSet set = new AnimationSet(false);
		Animation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500);
		set.addAnimation(anim);
		// A delay of 1 staggers rows by one full animation duration. Each row fades in over 500
		// ms, starting 500 ms after the row before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 1);
		list_doctor.setLayoutAnimation(controller);
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				 // The list shows doctorList unfiltered, so the row position indexes it directly.
				 Doctor doctor = doctorList.get(position);
				 Intent intent = new Intent();
				 intent.setClass(SearchDoctorActivity.this, CardActivity.class);
				 intent.putExtra("doctor", doctor);
				 intent.putExtra("doctorId", doctor.getId());
				 intent.putExtra("flag", doctor.getFlag());
				 intent.putExtra("picurl", doctor.getPicurl());
				 intent.putExtra("hxId", doctor.getHx_username());
				 startActivity(intent);
			}
	    });
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				 // The picked doctor is taken from the auto-complete adapter, because its
				 // positions refer to the filtered list rather than doctorList. The box is cleared
				 // before the card opens.
				 auto.setText("");
				 Doctor doctor = (Doctor) arg0.getItemAtPosition(position);
				 Intent intent = new Intent();
				 intent.setClass(SearchDoctorActivity.this, CardActivity.class);
				 intent.putExtra("doctor", doctor);
				 intent.putExtra("doctorId", doctor.getId());
				 intent.putExtra("flag", doctor.getFlag());
				 intent.putExtra("picurl", doctor.getPicurl());
				 intent.putExtra("hxId", doctor.getHx_username());
				 startActivity(intent);
			}
        });
    }
    
    /**
     * Requests every doctor of the department saved in UserInfo; the reply is handled in
     * onHttpResp under GET_ALLDOCTOR_BY_ID.
     */
    public void getDoctorById(){
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("department_id", UserInfo.getInstance().getDepartmentId());
        String param = MessageHelper.getFullMessage(jsonObj);
        lodding.show();
        HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/findDoctorsByDepartment", param, API.ID.GET_ALLDOCTOR_BY_ID, this);
    }
    
    
    @Override
    protected void initData() {
        // MyAdapter copies doctorList into its unfiltered snapshot here, while the list is still
        // empty. onHttpResp replaces that snapshot once data arrives.
        myAdapter = new MyAdapter(doctorList, this.getApplicationContext());
        adapter = new SearchDoctorAdapter(SearchDoctorActivity.this);
        adapter.setResouce(doctorList);
        list_doctor.setAdapter(adapter);
        auto.setAdapter(myAdapter);
        // Filtering starts after the first typed character.
        auto.setThreshold(1);
        getDoctorById();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 carries a picked city, and its name becomes the right-hand title button,
		// which reopens the city picker with request code 12. The city id is kept for
		// getDoctorHttp.
		if(resultCode == 10){
			try {
				cityName = data.getStringExtra("cityName");
				cityId = data.getStringExtra("cityId");
				if(cityName != null && cityName.length()>0){
					setRightButton2(cityName, 0,new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(SearchDoctorActivity.this, ChooseCityIdActivity.class);
							startActivityForResult(intent, 12);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Result code 100 slides layout from -y back to its laid-out position over 500 ms.
		// Fill-after keeps it there once the animation ends.
		if(resultCode == 100){
				TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
				animation.setDuration(500);
				animation.setFillAfter(true);
				layout.startAnimation(animation);
		}
	}
    
    public void initTitleView() {
        setTitleText("搜索医生");
        // Opening the department list also finishes this screen, so it is removed from the back
        // stack.
        setRightButton2("选择科室", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SearchDoctorActivity.this, KeshiListActivity.class);
                startActivity(intent);
                finish();
            }});
        setLeftButton("", 0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
    }

    @Override
    protected void saveTemp(Bundle outState) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }
    
    /**
     * Requests the first page of up to ten doctors for cityId, the value last delivered with
     * result code 10. The reply is handled as FIND_DOCTOR.
     */
    public void getDoctorHttp(){
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("cityId", cityId);
        jsonObj.addProperty("page", 1);
        jsonObj.addProperty("pageSize", 10);
        String param = MessageHelper.getFullMessage(jsonObj);
        lodding.show();
        HttpManager.getInstance().sendRequest("https://203.0.113.10/phospital/findDoctors", param, API.ID.FIND_DOCTOR, this);
    }
    

    
    @Override
    public void onHttpResp(String response, int code, String msg, int id) {
        super.onHttpResp(response, code, msg, id);
        try {
            switch (id) {
            case API.ID.FIND_DOCTOR:
                // Both cases expect an object whose list field holds the doctor array. doctorList
                // is cleared and refilled in place. myAdapter then gets a fresh copy, so the next
                // filter pass searches the new doctors. A failing code leaves the old list shown.
                if(code == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String listJson = jsonObject.getString("list");
                        doctorList.clear();
                        doctorList.addAll(JsonUtil.json2Entity(listJson, new TypeToken<List<Doctor>>(){}));
                        adapter.setResouce(doctorList);
                        adapter.notifyDataSetChanged();
                        myAdapter.mUnfilteredData = new ArrayList<Doctor>(doctorList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("出错："+e.getMessage());
                    }
                }
                break;
            case API.ID.GET_ALLDOCTOR_BY_ID:
                if(code == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String listJson = jsonObject.getString("list");
                        doctorList.clear();
                        doctorList.addAll(JsonUtil.json2Entity(listJson, new TypeToken<List<Doctor>>(){}));
                        adapter.setResouce(doctorList);
                        adapter.notifyDataSetChanged();
                        myAdapter.mUnfilteredData = new ArrayList<Doctor>(doctorList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("出错："+e.getMessage());
                    }
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("出错："+e.getMessage());
        }
    }
    
    
    /**
     * Adapter for the auto-complete box. mList is what the drop-down shows, and mUnfilteredData is
     * the full set the filter searches. mList starts as doctorList itself, but after a filter pass
     * it holds whatever list publishResults stored.
     */
    class MyAdapter extends BaseAdapter implements Filterable {
        private List<Doctor> mList;
        private Context context;
        
        public MyAdapter(List<Doctor> list,Context context){
           this.mList = list;
           this.context = context;
           this.mUnfilteredData = new ArrayList<Doctor>(list);
        }

        @Override
        public int getCount() {
            // A null mList counts as no rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows only rebind text and image.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = SearchDoctorActivity.inflater.inflate(R.layout.adapte_auto, null);
                holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
                holder.t_job = (TextView) convertView.findViewById(R.id.t_job);
                holder.t_office = (TextView) convertView.findViewById(R.id.t_office);
                holder.t_hospital = (TextView) convertView.findViewById(R.id.t_hospital);
                holder.t_goodat = (TextView) convertView.findViewById(R.id.t_goodat);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.timer = (TextView) convertView.findViewById(R.id.timer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Doctor doctor = mList.get(position);
            holder.t_name.setText(doctor.getRealName());
            holder.t_job.setText(doctor.getJobTitle());
            holder.t_office.setText(doctor.getDepartmentName());
            holder.t_goodat.setText("擅长：" + doctor.getGoodAt());
            holder.t_hospital.setText(doctor.getHospitalName());
            // The price is shown with a per-year suffix, so 300 becomes 300元/年.
            holder.timer.setText(doctor.getEngagePrice() + "元/年");
            displayImage(100, doctor.getPicurl(), holder.img, R.drawable.head_def);
            return convertView;
        }

        private Filter mFilter;
        ArrayList<Doctor> mUnfilteredData;

        @Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused for every query.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mUnfilteredData == null) {
                    mUnfilteredData = new ArrayList<Doctor>(mList);
                }
                // An empty or null prefix returns the whole snapshot itself, not a copy.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Doctor> list = mUnfilteredData;
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Matching is case-insensitive and anchored at the start of the real name.
                    // Prefix Li becomes li and matches Liu and li but not Bali. Null doctors and
                    // doctors with no name are skipped.
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<Doctor> unfilteredValues = mUnfilteredData;
                    int count = unfilteredValues.size();

                    ArrayList<Doctor> newValues = new ArrayList<Doctor>(count);
                    for (int i = 0; i < count; i++) {
                        Doctor doctor = unfilteredValues.get(i);
                        if (doctor != null && doctor.getRealName() != null) {
                            // 执行查询工作
                            if (doctor.getRealName().toLowerCase().startsWith(prefixString)) {
                                newValues.add(doctor);
                            } 
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mList = (List) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Holds one row's views, so getView looks them up only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView t_name;
        public TextView t_job;
        public TextView t_office;
        public TextView t_hospital;
        public TextView t_goodat;
        private ImageView img;
        public TextView timer;
    }
    
}

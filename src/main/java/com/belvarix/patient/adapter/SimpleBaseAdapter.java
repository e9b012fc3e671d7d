/*
 * Adapts either a Java List or a JSONArray to list rows, using whichever setResouce overload ran
 * last, recorded in a private enum. getCount and getItem switch on that source. Subclasses
 * override getView, reuse rows through getItemView, fetch child views through the tag-cached
 * findViewById, and load rounded images with displayImage.
 */
package com.belvarix.patient.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldero.csihelper.core.image.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONArray;

public class SimpleBaseAdapter extends BaseAdapter {

	/**
	 * Null until a setResouce call. getCount then returns 0, and getItem returns null because
	 * switching on null throws inside its try.
	 */
	private SourceStatus sourceType;

	protected Context context;

	protected List<?> list;
	protected JSONArray jsonArray;
	protected LayoutInflater inflater;
	/**
	 * One builder shared by every displayImage call. Each call overwrites the displayer and all
	 * three default images before building, so no settings carry over between rows.
	 */
	protected DisplayImageOptions.Builder builder;

	public SimpleBaseAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		builder = ImageHelper.getInstance().getDisplayBuilder();
	}

	/**
	 * The JSONArray field is kept but ignored from now on, because only sourceType decides which
	 * field is read.
	 */
	public void setResouce(List<?> list) {
		this.list = list;
		this.sourceType = SourceStatus.LIST;
	}

	public void setResouce(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		this.sourceType = SourceStatus.JSON_ARRAY;
	}

	@Override
	public int getCount() {
		int count = 0;
		if(sourceType != null){
			switch (sourceType) {
			case LIST:
				if(list != null){
					count = list.size();    
				}
				break;
			case JSON_ARRAY:
				if(jsonArray != null){
					count = jsonArray.length();
				}
				break;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// An out-of-range position or a non-object JSON element throws here. The exception is
		// printed and null is returned.
		try {
			switch (sourceType) {
			case LIST:
				item = list.get(position);
				break;
			case JSON_ARRAY:
				item = jsonArray.getJSONObject(position);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns convertView unchanged, which may be null, so subclasses are expected to override
		// this.
		return convertView;
	}

	protected View getItemView(View convertView, int id) {
		View view;
		if (convertView == null) {
			// With a null parent, the layout's root layout parameters are not applied.
			view = inflater.inflate(id, null);
		} else {
			view = convertView;
		}
		return view;
	}

	// Looks up child views once and caches them in a SparseArray kept as the row's tag
	@SuppressWarnings("unchecked")
	protected static <T extends View> T findViewById(View convertView, int id) {
		// The tag must be null or this SparseArray. Any other tag object fails the cast.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	private enum SourceStatus {
		LIST, JSON_ARRAY;
	}

	protected void displayImage(int radius, String uri, ImageView imageView,
			int defaultImg) {
		builder.displayer(new RoundedBitmapDisplayer(radius));
		builder.showImageForEmptyUri(defaultImg);
		builder.showImageOnFail(defaultImg);
		builder.showImageOnLoading(defaultImg);
		ImageHelper.getInstance().displayImage(uri, imageView, builder.build());
	}
}

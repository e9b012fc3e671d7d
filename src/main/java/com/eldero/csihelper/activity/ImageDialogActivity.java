/*
 * Shows one image full screen, loaded through ImageHelper from the "uri" intent extra, with
 * default_image shown when that URI is empty or fails to load. A tap on the root layout closes the
 * activity.
 */
package com.eldero.csihelper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldero.csihelper.R;
import com.eldero.csihelper.core.image.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageDialogActivity extends Activity {

	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.showfullimage);
		img = (ImageView) this.findViewById(R.id.showfullimage_img_imageview);
		// Builds on ImageHelper's shared display settings and adds options that apply only to this
		// screen.
		DisplayImageOptions.Builder options = ImageHelper.getInstance().getDisplayBuilder();
		// Lets the loader use the photo's EXIF orientation so camera images display upright.
		options.considerExifParams(true);
		options.showImageForEmptyUri(R.drawable.default_image);
		options.showImageOnFail(R.drawable.default_image);
		ImageHelper.getInstance().displayImage(this.getIntent().getStringExtra("uri"),img,options.build());
		this.findViewById(R.id.showfullimg_root_relativelayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}

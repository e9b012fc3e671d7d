/*
 * Lets the user pick a weight and a height on two sliders over a drawn scale and returns the
 * values to the caller. initView sets the title buttons, adds the content and builds the scale
 * labels. initData attaches the slider listeners that keep tizhong, shengao and their labels in
 * step. Starting values can come from the launching intent. Confirming posts the values to the
 * server and then sends them back together with the chosen sex.
 */
package com.belvarix.patient.activity.subhealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldero.csihelper.core.net.HttpManager;
import com.google.gson.JsonObject;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.util.MessageHelper;
import com.belvarix.patient.view.BMISeekBar;
import com.belvarix.patient.view.VerticalSeekBar;

public class BMIActivity extends BaseActivity {

	private BMISeekBar bar_h;
	private VerticalSeekBar bar_v;
	private TextView t_tizhong;
	private TextView t_shengao;
	private RadioGroup sexs;

	private ImageView img;

	/**
	 * The defaults match the bottom of each slider's range: height 100 cm and weight 20 at
	 * progress 0.
	 */
	private int shengao = 100;
	private int tizhong = 20;
    
	/**
	 * Pixel sizes, read from dimension resources in addView, that place the scale labels and inset
	 * the sliders.
	 */
	private int margin = 0;
	private int num_height;
	private int bmi_line_height;
	private int bmi_line_width;
	private int bmi_text;
	private int seekbar_h;

	private RelativeLayout relative;
	/**
	 * Seven labels on each axis, matching the slider ranges: weight runs from 20 to 140 left to
	 * right, and height from 2.20 m down to 1.00 m top to bottom.
	 */
	private String[] h_nums = { "20", "40", "60", "80", "100", "120", "140" };
	private String[] v_nums = { "2.20", "2.00", "1.80", "1.60", "1.40", "1.20",
			"1.00" };

	@Override
	protected void initView() {
		initTitleView();
		// addView must run after the findViewById calls below, because it uses bar_h, bar_v and
		// relative.
		addContent(R.layout.activity_bmi);
		bar_h = (BMISeekBar) findViewById(R.id.bar_h);
		bar_v = (VerticalSeekBar) findViewById(R.id.bar_v);
		t_tizhong = (TextView) findViewById(R.id.t_tizhong);
		t_shengao = (TextView) findViewById(R.id.t_shengao);
		relative = (RelativeLayout) findViewById(R.id.relative);
		img = (ImageView) findViewById(R.id.img);
		sexs = (RadioGroup) findViewById(R.id.bmi_sex_radiogroup);
		addView();
	}

	public void addView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key gives 0 from getInt, and 0 keeps the default.
			int shengao = bundle.getInt("shengao");
			int tizhong = bundle.getInt("tizhong");
			if (shengao != 0) {
				this.shengao = shengao;
				// Progress is the inverse of the listener mapping, truncated: a height of 175
				// gives (75/120)*100 = 62.5, stored as 62.
				bar_v.setProgress((int) ((shengao - 100) / 120f * 100));
				int metres = shengao / 100;
				int centimetres = shengao % 100;
				// Centimetres below 10 get a leading zero, so 105 shows 1.05 and 160 shows 1.60.
				String str = metres + "." + (centimetres >= 10 ? centimetres : "0" + centimetres);
				t_shengao.setText(str);
			}
			if (tizhong != 0) {
				this.tizhong = tizhong;
				bar_h.setProgress((int) ((tizhong - 20) / 120f * 100));
				t_tizhong.setText(tizhong + "");
			}
		}
        
		margin = (int) getResources().getDimension(R.dimen.bmi_margin);
		num_height = (int) getResources().getDimension(R.dimen.bmi_num_height);
		bmi_line_height = (int) getResources().getDimension(
				R.dimen.bmi_line_height);
		bmi_line_width = (int) getResources().getDimension(
				R.dimen.bmi_line_width);
		bmi_text = (int) getResources().getDimension(R.dimen.bmi_text);
		seekbar_h = (int) getResources().getDimension(R.dimen.seekbar_h);

		ViewTreeObserver vto = relative.getViewTreeObserver();
		// Sizes are known only after measuring, so the slider margins are set in a pre-draw
		// listener. It stays registered and runs before each draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// 在dispatchDraw之前调用
			@Override
			public boolean onPreDraw() {

				int height = relative.getMeasuredHeight();
				int width = relative.getMeasuredWidth();

				// Seven equal cells share the width minus both margins, so (width - 2*margin)/14
				// is half a cell. That puts the slider ends at the centres of the first and last
				// ticks, less half of seekbar_h. For example, width 740, margin 20 and seekbar_h
				// 20 give 700/14 + 20 - 10 = 60.
				int w_value = (width - margin * 2) / 14 + margin - seekbar_h / 2;
				int h_value = (height - margin * 2) / 14 + margin
						- seekbar_h / 2;

				// 设置seekbar，距离两边都偏移
				RelativeLayout.LayoutParams params_h = (RelativeLayout.LayoutParams) bar_h
						.getLayoutParams();
				params_h.setMargins(w_value, 0, w_value, 0);

				RelativeLayout.LayoutParams params_v = (RelativeLayout.LayoutParams) bar_v
						.getLayoutParams();
				params_v.setMargins(0, h_value, 0, h_value);

				// Returning true lets the current draw go ahead.
				return true;
			}
		});

		// 设置底部刻度
		LinearLayout linear_h = new LinearLayout(this);
		linear_h.setOrientation(LinearLayout.HORIZONTAL);// 设置横向布局

		// 设置在最底部
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, num_height);
		// The bottom axis is num_height tall and inset by margin on both sides, the same inset the
		// margin formula assumes.
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		params1.setMargins(margin, 0, margin, 0);
		linear_h.setLayoutParams(params1);

		for (int i = 0; i < h_nums.length; i++) {
			// 合并数字和背景图
			RelativeLayout re = new RelativeLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Weight 1 on every cell splits the axis into seven equal parts, which the half-cell
			// inset relies on.
			params.weight = 1;
			re.setLayoutParams(params);

			// 添加刻度线
			ImageView img = new ImageView(this);
			// Every tick uses id 123, but layout rules resolve within each cell's own
			// RelativeLayout, so the repeated id still ties each label to its own tick.
			img.setId(123);
			RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
					bmi_line_width, bmi_line_height);
			img_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			img_params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			img.setLayoutParams(img_params);
			img.setBackgroundColor(getResources().getColor(R.color.seekar_black));
			re.addView(img);

			// 添加文字
			TextView tx = new TextView(this);
			tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, bmi_text);
			img.setBackgroundColor(getResources().getColor(R.color.seekar_black));
			tx.setText(h_nums[i]);
			RelativeLayout.LayoutParams tx_params = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The label sits above its tick, and both are centred in the cell.
			tx_params.addRule(RelativeLayout.ABOVE, 123);
			tx_params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			tx.setLayoutParams(tx_params);
			re.addView(tx);
			linear_h.addView(re);
		}
		relative.addView(linear_h);

		// 左侧刻度
		LinearLayout linear_w = new LinearLayout(this);
		linear_w.setOrientation(LinearLayout.VERTICAL);// 设置纵向布局

		// The left axis mirrors the bottom one: it is num_height wide, full height, and inset by
		// margin at top and bottom.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				num_height, LinearLayout.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);// 靠父布局左侧
		params2.setMargins(0, margin, 0, margin);
		linear_w.setLayoutParams(params2);

		for (int i = 0; i < v_nums.length; i++) {
			// 合并数字和背景图
			RelativeLayout re = new RelativeLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			re.setLayoutParams(params);

			// 添加刻度线
			ImageView img = new ImageView(this);
			img.setId(123);
			RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
					bmi_line_height, bmi_line_width);
			img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			img_params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			img.setLayoutParams(img_params);
			img.setBackgroundColor(getResources().getColor(R.color.seekar_black));

			re.addView(img);

			// 添加文字
			TextView tx = new TextView(this);
			tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, bmi_text);
			img.setBackgroundColor(getResources().getColor(R.color.seekar_black));
			tx.setText(v_nums[i]);

			RelativeLayout.LayoutParams tx_params = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The label sits to the right of its tick and is vertically centred.
			tx_params.addRule(RelativeLayout.RIGHT_OF, 123);
			tx_params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			tx.setLayoutParams(tx_params);
			re.addView(tx);

			linear_w.addView(re);
		}
		relative.addView(linear_w);

	}

	@Override
	protected void initData() {
		bar_h.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// progress是 【0-100】
				img.getLayoutParams();
				// Progress 0..100 maps to 20..140 with integer maths: progress 50 gives 50*120/100
				// + 20 = 80.
				tizhong = progress * 120 / 100 + 20;
				t_tizhong.setText(tizhong + "");
			}
		});
		bar_v.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				img.getLayoutParams();
				// Progress 0..100 maps to 100..220 cm. Progress 62 gives 7440/100 = 74, so a
				// height of 174, one less than the 175 that addView started from.
				shengao = progress * 120 / 100 + 100;
				// 换算身高
				int metres = shengao / 100;
				int centimetres = shengao % 100;
				String str = metres + "."
						+ (centimetres >= 10 ? centimetres : "0" + centimetres);
				t_shengao.setText(str);
			}
		});
	}

	public void initTitleView() {
		setTitleText("BMI指数");
		setRightButton2("确定", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 计算BMI指数
				float ti = tizhong;
				float shen = shengao / 100f;
				float f = ti / (shen * shen);
				// 算出理想体重
				int i1 = (int) (shen * shen * 23);

				// The height and weight are posted to the server, and the activity finishes right
				// after, without waiting for the reply.
				sendWH();
				
				// The checked radio button's tag holds the sex, so one button must be checked for
				// this lookup. parseBoolean gives true only for the text true, in any letter case.
				boolean sex = Boolean.parseBoolean(findViewById(
						sexs.getCheckedRadioButtonId()).getTag().toString());
				Intent intent = new Intent();
				// The caller gets height, weight and sex back under these keys with RESULT_OK.
				intent.putExtra("shengao", shengao);
				intent.putExtra("tizhong", tizhong);
				intent.putExtra("sex", sex);
				setResult(RESULT_OK, intent);
				finish();

			}
		});
		setLeftButton("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BMIActivity.this.finish();
			}
		});
	}

	private void sendWH() {
		JsonObject body = new JsonObject();
		// Weight and height go as numbers under the Weight and Height keys, with height in
		// centimetres.
		body.addProperty("Weight", tizhong);
		body.addProperty("Height", shengao);
		HttpManager.getInstance()
				.sendRequest("https://203.0.113.10/puser/setHeightweight", MessageHelper.getFullMessage(body), API.ID.SUBMIT_H_W,
						this);
	}
	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

}

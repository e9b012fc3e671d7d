/*
 * Single-choice question view inflated from mysubject_radio, with a title and four fixed radio
 * buttons. setOpts binds Options to the buttons by index, and getScore maps the checked button
 * back to its Option by the same index.
 */
package com.belvarix.patient.view.subject;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvarix.patient.R;

/**
 * 描述：一道单选题目
 */
public class MySubject extends LinearLayout {

	private TextView titleTV;
	private RadioGroup group;
	private RadioButton[] optRBs;
	private Option[] opts;

	public MySubject(Context context) {
		super(context);
		inflate(context, R.layout.mysubject_radio, this);
		titleTV = (TextView) findViewById(R.id.mysubject_title_textview);
		group = (RadioGroup) findViewById(R.id.mysubject_group_radiogroup);
		optRBs = new RadioButton[] { (RadioButton) findViewById(R.id.mysubject_opt0_radiobutton),
				(RadioButton) findViewById(R.id.mysubject_opt1_radiobutton),
				(RadioButton) findViewById(R.id.mysubject_opt2_radiobutton),
				(RadioButton) findViewById(R.id.mysubject_opt3_radiobutton) };
	}

	public void setTitle(String title) {
		titleTV.setText(title);
	}

	/**
	 * 描述：设置选项，为null的选项不显示
	 */
	public void setOpts(Option[] opts) {
		this.opts = opts;
		for (int i = 0; i < optRBs.length; i++) {
			// opts needs at least four entries, since the loop runs over all four buttons; a
			// shorter array throws ArrayIndexOutOfBoundsException. A null entry hides its button.
			if (opts[i] == null) {
				optRBs[i].setVisibility(View.GONE);
			} else {
				optRBs[i].setText(opts[i].getAnswer());
			}
		}
	}

	/**
	 * Returns the view itself, so callers can add it to a layout directly.
	 */
	public View draw() {
		return this;
	}

	/**
	 * 描述：获取选中的选项，没有选择时返回null
	 */
	public Option getScore() {
		for (int i = 0; i < optRBs.length; i++) {
			// getCheckedRadioButtonId gives -1 when nothing is checked, which matches no button,
			// so the method falls through to null.
			if (optRBs[i].getId() == group.getCheckedRadioButtonId()) {
				return opts[i];
			}
		}
		return null;
	}
}

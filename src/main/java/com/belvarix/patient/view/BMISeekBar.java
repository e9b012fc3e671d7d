/*
 * SeekBar with only the XML constructor, so layouts can inflate it but code cannot build it from a
 * Context alone.
 */
package com.belvarix.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 描述：BMI体重横向拖动条，progress为【0-100】
 */
public class BMISeekBar extends SeekBar {

	public BMISeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

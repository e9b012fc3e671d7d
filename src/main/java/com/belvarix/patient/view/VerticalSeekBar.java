/*
 * Makes a stock SeekBar vertical by swapping width and height during measuring and sizing and
 * rotating the canvas before drawing. The base class still lays out and draws a horizontal bar.
 * Touches are handled here, turning finger height into progress.
 */
package com.belvarix.patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 描述：BMI身高纵向拖动条，progress为【0-100】，0在最下面
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base class measures as if horizontal, then the result is flipped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// 旋转-90度画横向的SeekBar
		canvas.rotate(-90);
		// After rotating by -90 degrees the bar lies above the view; shifting by -height brings it
		// back on screen.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 刷新滑块位置
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// y grows downward, so it is inverted; e.g. max 100, height 400, y 100 gives 100 - 25
			// = 75. Out-of-view values are clamped by ProgressBar.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			break;
		}
		return true;
	}
}

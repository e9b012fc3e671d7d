/*
 * Pull-to-refresh header whose measured height follows visibleHeight, kept within 0..fullHeight.
 * It draws a stroked arc whose sweep grows with that height until it closes into a circle.
 * ZrcListView reads both fields directly and changes the height through setVisibleHeight.
 */
package com.eldero.csihelper.views.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 描述：下拉刷新的头部，下拉时按拉出的高度显示，刷新时显示完整高度
 */
public class SimpleHeader extends View {

	/**完整高度**/
	int fullHeight;
	/**当前显示高度**/
	int visibleHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SimpleHeader(Context context) {
		super(context);
		fullHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(fullHeight / 15f);
	}

	/**
	 * 描述：设置圆圈颜色
	 */
	public void setCircleColor(int color) {
		paint.setColor(color);
	}

	/**
	 * 描述：设置显示高度
	 */
	void setVisibleHeight(int height) {
		// Clamps the request; e.g. with fullHeight 100, a request of 150 gives 100 and -20 gives
		// 0.
		visibleHeight = Math.max(0, Math.min(height, fullHeight));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), visibleHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (visibleHeight == 0) {
			return;
		}
		// 按拉出的比例画圆弧，完全拉出时为整圆
		float r = fullHeight / 4f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		rect.set(cx - r, cy - r, cx + r, cy + r);
		// Starts at the top (-90 degrees); e.g. visibleHeight 25 of 100 sweeps 90 degrees. The arc
		// is centred in the current height, so it moves down as the header grows.
		canvas.drawArc(rect, -90, 360f * visibleHeight / fullHeight, false, paint);
	}
}

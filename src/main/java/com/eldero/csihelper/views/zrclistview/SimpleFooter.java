/*
 * Load-more footer that measures the full 50dp height and draws a stroked circle only while shown.
 * Otherwise it measures zero height, so hiding it collapses its list row. ZrcListView toggles it
 * through the package-private setShow.
 */
package com.eldero.csihelper.views.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 描述：加载更多的底部，可加载更多时显示
 */
public class SimpleFooter extends View {

	/**完整高度**/
	private int fullHeight;
	/**是否显示**/
	private boolean show;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleFooter(Context context) {
		super(context);
		// Rounds 50dp to pixels; stroke is 1/15 and radius 1/4 of it, e.g. density 2 gives 100px
		// height, about 6.7px stroke and a 25px radius.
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
	 * 描述：设置是否显示
	 */
	void setShow(boolean show) {
		this.show = show;
		// Needed because the new height only takes effect in onMeasure.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), show ? fullHeight : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (show) {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fullHeight / 4f, paint);
		}
	}
}

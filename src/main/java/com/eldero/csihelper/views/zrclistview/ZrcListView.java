/*
 * ListView that runs a pull-to-refresh header and an automatic load-more footer by watching
 * touches and scrolling. dispatchTouchEvent turns a downward drag at the top into header height,
 * and on release either calls refresh or collapses the header. onScrollChanged fires the load-more
 * listener once the last row is visible. isRefreshing and isLoadingMore block repeat callbacks
 * until stopRefresh or setLoadMoreSuccess. The header, the footer and the matching listener must
 * be set before refresh, startLoadMore or load-more scrolling, since only touch handling checks
 * for null.
 */
package com.eldero.csihelper.views.zrclistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 描述：支持下拉刷新和上拉加载更多的ListView
 * 下拉松开(或调用refresh())时回调刷新监听，stopRefresh()结束刷新；
 * startLoadMore()后，滑到底部显示底部时回调加载更多监听，setLoadMoreSuccess()结束本次加载，stopLoadMore()表示已全部加载
 */
public class ZrcListView extends ListView {

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener onRefreshStartListener;
	private OnStartListener onLoadMoreStartListener;
	/**是否正在刷新**/
	private boolean isRefreshing;
	/**是否可以加载更多**/
	private boolean isLoadMoreOn;
	/**是否正在加载更多**/
	private boolean isLoadingMore;
	/**下拉起点，-1表示未在下拉**/
	private float downY = -1;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 描述：设置下拉刷新的头部
	 */
	public void setHeadable(SimpleHeader header) {
		this.header = header;
		// Added as not selectable, so it takes no clicks, but it still shifts item positions by
		// one.
		addHeaderView(header, null, false);
	}

	/**
	 * 描述：设置加载更多的底部
	 */
	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
		addFooterView(footer, null, false);
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		onRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		onLoadMoreStartListener = listener;
	}

	/**
	 * 描述：设置条目点击事件，position为数据的位置(不含头部)
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header count so the position becomes a data index; e.g. with one
				// header, the first data row reports 0.
				listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	/**
	 * 描述：开始刷新，显示头部并回调刷新监听
	 */
	public void refresh() {
		// Stops a second start before the caller has called stopRefresh.
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		header.setVisibleHeight(header.fullHeight);
		onRefreshStartListener.onStart();
	}

	/**
	 * 描述：结束刷新，隐藏头部
	 */
	public void stopRefresh() {
		isRefreshing = false;
		header.setVisibleHeight(0);
	}

	/**
	 * 描述：开启加载更多
	 */
	public void startLoadMore() {
		isLoadMoreOn = true;
		footer.setShow(true);
	}

	/**
	 * 描述：关闭加载更多(已全部加载)
	 */
	public void stopLoadMore() {
		isLoadMoreOn = false;
		footer.setShow(false);
	}

	/**
	 * 描述：本次加载更多完成
	 */
	public void setLoadMoreSuccess() {
		// Only clears the busy flag; the next scroll to the bottom can fire the listener again.
		isLoadingMore = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (header != null && !isRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// If the down event arrives during a refresh, downY stays -1, so that drag never
				// pulls the header.
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 在顶部向下拉时拉出头部
				if (downY >= 0 && getFirstVisiblePosition() == 0) {
					// Half the finger distance becomes header height, clamped by setVisibleHeight.
					// E.g. with fullHeight 150, a drag of 300px or more fills the header and arms
					// a refresh; dragging up clamps to 0.
					header.setVisibleHeight((int) (ev.getY() - downY) / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a fully pulled header refreshes; a partial pull snaps back to zero.
				if (header.visibleHeight >= header.fullHeight) {
					refresh();
				} else {
					header.setVisibleHeight(0);
				}
				downY = -1;
				break;
			}
		}
		// Events always reach ListView, so the list still scrolls while the header is pulled.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 有数据且滑到底部时加载更多
		if (isLoadMoreOn && !isLoadingMore && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoadingMore = true;
			onLoadMoreStartListener.onStart();
		}
	}

	/**
	 * 描述：开始事件监听(刷新/加载更多)
	 */
	public static interface OnStartListener {
		void onStart();
	}

	/**
	 * 描述：条目点击监听
	 */
	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}
}

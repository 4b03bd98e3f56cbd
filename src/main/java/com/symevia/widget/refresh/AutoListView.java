/*
 * A ListView with a pull-to-refresh header and a load-more footer. dispatchTouchEvent follows a
 * downward drag that starts at the top and steps state through NONE, PULL, RELEASE and REFRESHING,
 * showing the header by changing its top padding. A release in RELEASE calls OnRefreshListener and
 * stays REFRESHING until onRefreshComplete. Scroll callbacks run checkLoad, which shows the footer
 * and calls OnLoadListener once until onLoadComplete. Callers must call both complete methods, or
 * no further refresh or load happens.
 */
package com.symevia.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevia.ctheadlines.R;

/**
 * 下拉刷新、滑到底部自动加载更多的 ListView。
 * 头部与底部各占一行（不可选），所以数据行的 position 要减 1。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉的距离按 RATIO 缩小后作为头部露出的高度
	private static final int RATIO = 2;

	private static final int NONE = 0;// 普通状态
	private static final int PULL = 1;// 下拉中，未到刷新距离
	private static final int RELEASE = 2;// 已到刷新距离，松开即刷新
	private static final int REFRESHING = 3;// 正在刷新

	private View header;
	private TextView refreshText;
	private ProgressBar refreshProgress;
	/**
	 * Measured once with an unspecified size. If that gives 0, 60 dp rounded is used, for example
	 * 120 px at density 2 or 90 px at density 1.5.
	 */
	private int headerHeight;

	private View footer;
	private View loadLayout;

	private int state = NONE;
	private boolean isRecord;// 本次触摸是否从顶部开始记录
	private float startY;
	/**
	 * True from the start of a load until onLoadComplete, and blocks further loads.
	 */
	private boolean isLoading;

	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Starts at -1 so the first onScroll always counts as a change.
	 */
	private int lastVisibleItem = -1;
	private int totalItemCount;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.view_refresh_header, this, false);
		refreshText = (TextView) header.findViewById(R.id.refresh_text);
		refreshProgress = (ProgressBar) header.findViewById(R.id.refresh_progress);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		if (headerHeight <= 0) {
			headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		}
		// A negative top padding equal to the header's height hides it above the list.
		setHeaderTop(-headerHeight);
		// Header and footer are added as not selectable rows.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.view_load_footer, this, false);
		loadLayout = footer.findViewById(R.id.load_layout);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		state = NONE;
		updateHeader();
	}

	/**
	 * 加载结束，隐藏底部
	 */
	public void onLoadComplete() {
		isLoading = false;
		loadLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts only when the touch begins with the list at the top.
			isRecord = false;
			if (isAtTop()) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// If a move scrolls the list back to the top, startY resets there, so the pull
			// distance counts from that point.
			if (!isRecord && isAtTop()) {
				isRecord = true;
				startY = ev.getY();
			}
			// While refreshing, pulls are ignored and the header stays pinned.
			if (isRecord && state != REFRESHING) {
				onPull(ev.getY() - startY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				state = REFRESHING;
				updateHeader();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				state = NONE;
				updateHeader();
			}
			isRecord = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL || state == RELEASE) {
				state = NONE;
				updateHeader();
			}
			isRecord = false;
			break;
		default:
			break;
		}
		// The event is always passed on, so normal list scrolling continues during a pull.
		return super.dispatchTouchEvent(ev);
	}

	// 头部行在最上面且没有被滚出去
	private boolean isAtTop() {
		// The list is at the top when the header row is first and its top is not above the list
		// padding; an empty list also counts.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	// 按下拉距离更新头部
	private void onPull(float distance) {
		// With RATIO 2 and headerHeight 120: a 100 px drag gives space 50, PULL and top -70. A 260
		// px drag gives 130, RELEASE and top 10. Dragging back to or above startY gives 0 or less
		// and hides the header again.
		int space = (int) (distance / RATIO);
		if (space <= 0) {
			if (state == PULL || state == RELEASE) {
				state = NONE;
				updateHeader();
			}
			return;
		}
		state = space >= headerHeight ? RELEASE : PULL;
		setHeaderTop(space - headerHeight);
		refreshText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
		refreshProgress.setVisibility(View.GONE);
	}

	// 按当前状态显示头部
	private void updateHeader() {
		switch (state) {
		case REFRESHING:
			// Only REFRESHING pins the header at top 0; every other state hides it.
			setHeaderTop(0);
			refreshText.setText("正在刷新...");
			refreshProgress.setVisibility(View.VISIBLE);
			break;
		default:
			setHeaderTop(-headerHeight);
			refreshText.setText("下拉刷新");
			refreshProgress.setVisibility(View.GONE);
			break;
		}
	}

	private void setHeaderTop(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Re-checking when scrolling stops lets a fling that ends at the bottom start a load.
		this.scrollState = scrollState;
		checkLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Positions include the header row, so data row n sits at position n+1.
		int last = firstVisibleItem + visibleItemCount - 1;
		// 只在可见行或总行数变化时检查，避免加载结束后的重新布局又触发加载
		boolean changed = last != lastVisibleItem || totalItemCount != this.totalItemCount;
		lastVisibleItem = last;
		this.totalItemCount = totalItemCount;
		if (changed) {
			checkLoad();
		}
	}

	// 停止滚动且最后一条数据可见时加载更多，加载中、刷新中或没有数据时不加载
	private void checkLoad() {
		if (scrollState != SCROLL_STATE_IDLE || isLoading || state == REFRESHING
				|| onLoadListener == null) {
			return;
		}
		// totalItemCount counts the header and footer, so a list of only those two rows has no
		// data and never loads.
		int extra = getHeaderViewsCount() + getFooterViewsCount();
		if (totalItemCount <= extra) {
			return;
		}
		// With 10 data rows, totalItemCount is 12 (header 0, rows 1 to 10, footer 11), and a load
		// starts once the last visible position reaches 12-1-1 = 10, the last data row.
		if (lastVisibleItem >= totalItemCount - 1 - getFooterViewsCount()) {
			isLoading = true;
			loadLayout.setVisibility(View.VISIBLE);
			onLoadListener.onLoad();
		}
	}

	/**
	 * 下拉刷新回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 加载更多回调
	 */
	public interface OnLoadListener {
		public void onLoad();
	}
}

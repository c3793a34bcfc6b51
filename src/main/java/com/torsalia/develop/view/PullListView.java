/*
 * Coordinates two pieces of state: a busy state that lets only one refresh or load run at a time,
 * and a pull mode that ties one gesture to either the header or the footer. Pulls reveal the
 * header by shrinking a negative top padding and stretch the footer with bottom padding. Touch
 * sets the pull mode, while a footer click or a scroll coming to rest starts a load directly.
 * After its listener's work ends, the owner calls completeRefresh or comleteLoadmore to return to
 * the normal state.
 */
package com.torsalia.develop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsalia.sdjh.gov.cdgs.R;

/**
 * ListView with one pull-to-refresh header row (position 0) and a load-more footer.
 * Pulling down at the top and releasing past the header height refreshes; pulling up at the
 * bottom, scrolling to the end or tapping the footer loads more. While a refresh or a load is
 * running, further starts are ignored until completeRefresh / comleteLoadmore.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks run synchronously inside the start methods on the UI thread. Until the
	 * matching complete method is called, every later start is ignored.
	 */
	public interface OnActionListener {
		void refreshAction();

		void loadMoreAction();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_LOADING = 2;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View header, headerContent, footer, footerContent;
	private TextView tv_header, tv_footer;
	private ProgressBar pb_header, pb_footer;
	/**
	 * These are read from the content layout params, so the layouts must give fixed heights;
	 * wrap_content or match_parent would give a negative constant here.
	 */
	private int headerHeight, footerHeight;

	private boolean headerEnable = true;
	private boolean footerEnable = true;
	private int state = STATE_NORMAL;
	private int pullMode = PULL_NONE;
	/**
	 * -1 means no touch-down has been recorded; the next move then becomes the start point.
	 */
	private float downY = -1;

	private OnActionListener onActionListener;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_listview_header, this, false);
		headerContent = header.findViewById(R.id.layout_pull_listview_header);
		tv_header = header.findViewById(R.id.tv_pull_listview_header);
		pb_header = header.findViewById(R.id.pb_pull_listview_header);
		headerHeight = headerContent.getLayoutParams().height;

		footer = inflater.inflate(R.layout.pull_listview_footer, this, false);
		footerContent = footer.findViewById(R.id.layout_pull_listview_footer);
		tv_footer = footer.findViewById(R.id.tv_pull_listview_footer);
		pb_footer = footer.findViewById(R.id.pb_pull_listview_footer);
		footerHeight = footerContent.getLayoutParams().height;
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// Both are added as rows that cannot be selected, so the header is position 0 and the
		// footer is the last position, which isAtBottom and onScrollStateChanged rely on.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		resetHeader();
		resetFooter();
		setOnScrollListener(this);
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	/**
	 * Resetting hides the header at once, but the state is untouched, so a running refresh still
	 * needs completeRefresh.
	 */
	public void setHeaderEnable(boolean enable) {
		headerEnable = enable;
		resetHeader();
	}

	public void setFooterEnable(boolean enable) {
		footerEnable = enable;
		// Only the content is hidden; the footer row stays in the list, and startLoadMore refuses
		// to run while the footer is disabled.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the refreshing header and calls refreshAction, unless a refresh or load is running.
	 */
	public void startRefresh() {
		if (state != STATE_NORMAL) {
			return;
		}
		state = STATE_REFRESHING;
		if (headerEnable) {
			header.setPadding(0, 0, 0, 0);
			tv_header.setText(R.string.pull_listview_refresing);
			pb_header.setVisibility(View.VISIBLE);
		}
		if (onActionListener != null) {
			onActionListener.refreshAction();
		}
	}

	private void startLoadMore() {
		if (state != STATE_NORMAL || !footerEnable) {
			return;
		}
		state = STATE_LOADING;
		footer.setPadding(0, 0, 0, 0);
		tv_footer.setText(R.string.pull_listview_loading);
		pb_footer.setVisibility(View.VISIBLE);
		if (onActionListener != null) {
			onActionListener.loadMoreAction();
		}
	}

	/**
	 * Sets the state to normal whatever was running, so it also unlocks new starts during a load.
	 */
	public void completeRefresh() {
		state = STATE_NORMAL;
		resetHeader();
	}

	public void comleteLoadmore() {
		state = STATE_NORMAL;
		resetFooter();
	}

	private void resetHeader() {
		// Negative top padding as tall as the content hides the header row.
		header.setPadding(0, -headerHeight, 0, 0);
		tv_header.setText(R.string.pull_listview_refresh_normal);
		pb_header.setVisibility(View.GONE);
	}

	private void resetFooter() {
		footer.setPadding(0, 0, 0, 0);
		tv_footer.setText(R.string.pull_listview_loadmore_normal);
		pb_footer.setVisibility(View.GONE);
	}

	private boolean isAtTop() {
		// The first row must be visible with its top not scrolled above the top padding; an empty
		// list counts as being at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtBottom() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			// While busy, moves go straight to normal list scrolling and no pull is tracked.
			if (state != STATE_NORMAL) {
				break;
			}
			// Half the finger distance, so the row follows the finger more slowly.
			int distance = (int) (ev.getY() - downY) / 2;
			// The mode stays PULL_DOWN for the rest of the gesture, even after the header grows.
			// For example, with a 60 px header, a 150 px drag gives distance 75, top padding 15
			// and the release text.
			if (pullMode != PULL_UP && headerEnable && distance > 0 && (pullMode == PULL_DOWN || isAtTop())) {
				pullMode = PULL_DOWN;
				header.setPadding(0, distance - headerHeight, 0, 0);
				tv_header.setText(distance >= headerHeight ? R.string.pull_listview_refresh_relese
						: R.string.pull_listview_refresh_normal);
				return true;
			}
			if (pullMode != PULL_DOWN && footerEnable && distance < 0 && (pullMode == PULL_UP || isAtBottom())) {
				pullMode = PULL_UP;
				// For example, with a 50 px footer, a 120 px upward drag gives distance -60,
				// bottom padding 60 and the release text.
				footer.setPadding(0, 0, 0, -distance);
				tv_footer.setText(-distance >= footerHeight ? R.string.pull_listview_loadmore_relese
						: R.string.pull_listview_loadmore_pull);
				return true;
			}
			// Reached when the finger goes back past its start or the edge test fails, so a
			// stretched row snaps back and plain scrolling resumes.
			if (pullMode == PULL_DOWN) {
				resetHeader();
			} else if (pullMode == PULL_UP) {
				resetFooter();
			}
			pullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the same halved distance as the moves, so the outcome matches the text shown at
			// release.
			int released = (int) (ev.getY() - downY) / 2;
			downY = -1;
			if (pullMode == PULL_DOWN) {
				if (released >= headerHeight) {
					startRefresh();
				} else {
					resetHeader();
				}
			} else if (pullMode == PULL_UP) {
				if (-released >= footerHeight) {
					startLoadMore();
				} else {
					resetFooter();
				}
			}
			if (pullMode != PULL_NONE) {
				// The list itself sees a cancel, so no row click fires at the end of a pull.
				pullMode = PULL_NONE;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the footer showing loads more.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// The footer is the last position, so this also fires when a list short enough to show
			// its footer stops scrolling; the checks in startLoadMore still apply.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

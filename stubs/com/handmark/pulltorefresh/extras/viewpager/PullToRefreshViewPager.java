// Stand-in for the pull-to-refresh extras' PullToRefreshViewPager
// (com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager): a ViewPager in the served
// pull-to-refresh library's PullToRefreshBase, pulled sideways at its first or last page.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	/**
	 * The library's pager also gets an id of its own; this one gets none.
	 */
	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		// Not given attrs: the pager would take this view's id.
		return new ViewPager(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getAdapter() != null && getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager pager = getRefreshableView();
		PagerAdapter adapter = pager.getAdapter();
		return adapter != null && pager.getCurrentItem() == adapter.getCount() - 1;
	}
}

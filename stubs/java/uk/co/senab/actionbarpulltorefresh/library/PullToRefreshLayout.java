package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout, which the only served version of
 * that library lacks: a FrameLayout whose setRefreshComplete() ends its refreshing state.
 */
public class PullToRefreshLayout extends FrameLayout {

    private boolean mRefreshing;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshComplete() {
        mRefreshing = false;
    }
}

// Stand-in for the XRecyclerView library (not served by any registry here): a RecyclerView with
// pull-to-refresh (a downward swipe started while the list is at its top) and load-more (a scroll
// that comes to rest with the last row visible), reported through LoadingListener.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Distance in dp a pull-down must travel to start a refresh. */
    private static final int REFRESH_PULL_DP = 48;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final float refreshDistance;
    private float downY;
    private boolean atTopOnDown;
    private boolean pulledDown;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.max(touchSlop,
                REFRESH_PULL_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Kept only: this stand-in draws no progress header or footer. */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /** Kept only: this stand-in draws no progress header or footer. */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean startRefresh = false;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTopOnDown = !canScrollVertically(-1);
                pulledDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulledDown = dy > 0;
                break;
            case MotionEvent.ACTION_UP:
                pulledDown = dy > 0;
                // Decided before RecyclerView sees the UP, so the IDLE it may report on this
                // event is not taken for the end of a load-more scroll.
                startRefresh = pullRefreshEnabled && atTopOnDown && dy > refreshDistance
                        && !refreshing && loadingListener != null;
                if (startRefresh) {
                    refreshing = true;
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (startRefresh) {
            loadingListener.onRefresh();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy < -touchSlop
                && getScrollState() == SCROLL_STATE_IDLE) {
            // An upward swipe on a list that cannot move still asks for more.
            checkLoadMore();
        }
        return handled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !pulledDown) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        Adapter<?> adapter = getAdapter();
        if (!loadingMoreEnabled || loadingMore || loadingListener == null || adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count > 0 && lastVisiblePosition() >= count - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() < getHeight() && child.getBottom() > 0) {
                last = Math.max(last, getChildAdapterPosition(child));
            }
        }
        return last;
    }
}

package com.jaltatia.uifoundation.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView that asks for the next page when the user scrolls down to its last item: the
 * listener's onLoadMore is called once, and not again until stopLoadMore says the page came in.
 * Loading more is off after setPullLoadEnable(false) (e.g. when there are no more pages).
 */
public class TPRecycleViewLoadMore extends RecyclerView {

    public interface RecyclerViewLoadMoreListener {
        void onLoadMore();
    }

    private RecyclerViewLoadMoreListener loadMoreListener;
    private boolean pullLoadEnabled = true;
    private boolean loadingMore = false;

    public TPRecycleViewLoadMore(Context context) {
        this(context, null);
    }

    public TPRecycleViewLoadMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPRecycleViewLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setRecyclerListener(RecyclerViewLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        if (!enable) {
            loadingMore = false;
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** The page asked for has arrived (or failed): the next scroll to the end asks again. */
    public void stopLoadMore() {
        loadingMore = false;
    }

    private void checkLoadMore() {
        if (!pullLoadEnabled || loadingMore || loadMoreListener == null || getAdapter() == null) {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        if (itemCount > 0 && lastVisiblePosition() >= itemCount - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return NO_POSITION;
    }
}

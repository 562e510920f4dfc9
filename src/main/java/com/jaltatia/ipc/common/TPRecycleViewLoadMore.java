/*
 * Adds pull-up "load more" to a RecyclerView whose adapter is a BaseRecyclerAdapter2 carrying a
 * footer row. A scroll listener set up in init tracks whether the last rows are visible during
 * downward scrolling. It switches the footer to its release look when a drag starts, and calls
 * loadMore when scrolling comes to rest at the bottom. loadMore marks loading and fires
 * LoadMoreListener.onLoadMore; the caller must then call finishLoading to return the footer to
 * normal and allow the next load. The footer is redrawn by notifying the adapter's last position,
 * whose binding reads the shared footerState.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

/**
 * 上拉加载更多
 */

public class TPRecycleViewLoadMore extends RecyclerView {
    private static final String TAG = TPRecycleViewLoadMore.class.getSimpleName();
    /**
     * Set only through setAdapter(BaseRecyclerAdapter2). The scroll listener, loadMore and
     * finishLoading use it without a null check, so that overload must be called before scrolling
     * or finishing a load.
     */
    private BaseRecyclerAdapter2 wRecyclerViewAdapter;

    /**
     * Footer looks, read by FooterAdapter.updateFooter: normal is a collapsed 10dp row, release
     * shows the load-more text, and loading shows the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Pixels of downward scroll in one onScrolled call above which the movement counts as a fling;
     * for example dy 200 sets isFlingLoad, while dy 100 does not.
     */
    private static final int FLING_THRESHOLD = 150;

    private boolean pullLoadEnabled = true;
    private int footerState;
    private FooterAdapter footerAdapter;

    /**
     * Set in onScrolled when the last rows are visible during a downward scroll, and reset when
     * they leave view again; both happen only while pull loading is enabled.
     */
    private boolean isAtBottom = false;
    /**
     * True from loadMore until finishLoading or setPullLoadEnable(true). While it is set, no new
     * load starts, and drag and idle leave the footer alone.
     */
    private boolean isLoading = false;
    /**
     * Blocks the load on the next idle state after a fast scroll; it is cleared only when a new
     * drag begins.
     */
    private boolean isFlingLoad = false;
    private int lastVisiblePosition = 0;
    private int totalItemCount = 0;

    private LoadMoreListener loadMoreListener;


    public TPRecycleViewLoadMore(Context context) {
        super(context);
        init(context);
    }

    public TPRecycleViewLoadMore(Context context, @android.support.annotation.ae AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPRecycleViewLoadMore(Context context, @android.support.annotation.ae AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerState = STATE_NORMAL;
        footerAdapter = new FooterAdapter();
        // Tells the recycled-view pool to keep no views of view type 2147483645, so views of that
        // type are never held for reuse.
        getRecycledViewPool().setMaxRecycledViews(2147483645, 0);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.log(TAG, "{onScrollStateChanged}newState=" + newState);
                switch (newState) {
                    //拖动时的状态，显示松手加载
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A new touch drag clears the fling flag so that releasing it at the
                        // bottom can load.
                        isFlingLoad = false;
                        if (pullLoadEnabled) {
                            if (!isLoading) {
                                //itemCount包含footIcount和itemcount, 所以最后一条是footview
                                footerState = STATE_RELEASE;
                                // The footer is the adapter's last item, so only that position is
                                // rebound to pick up the new footerState.
                                wRecyclerViewAdapter.notifyItemChanged(wRecyclerViewAdapter.getItemCount() - 1);
                            }
                        }

                        break;
                    //滑动停止后的状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Loads only when the list came to rest at the bottom after a drag, not at
                        // the end of a fling and not while a load runs. The break skips the footer
                        // reset below so the loading look stays.
                        if (isAtBottom && !isLoading && !isFlingLoad) {
                            loadMore();
                            break;
                        }
                        // Otherwise the release look shown during the drag drops back to normal.
                        if (pullLoadEnabled) {
                            if (!isLoading) {
                                footerState = STATE_NORMAL;
                                wRecyclerViewAdapter.notifyItemChanged(wRecyclerViewAdapter.getItemCount() - 1);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LayoutManager layoutManager = recyclerView.getLayoutManager();
                //得到最后一个可见Item的position，是适配器中的item index
                totalItemCount = layoutManager.getItemCount();
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // Staggered grids report one last position per span, and the largest is taken;
                    // spans reporting {17, 19} give 19.
                    int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    lastVisiblePosition = lastPositions[0];
                    for (int value : lastPositions) {
                        if (value > lastVisiblePosition) {
                            lastVisiblePosition = value;
                        }
                    }
                } else {
                    // Any other layout manager is cast to LinearLayoutManager, so a different type
                    // would throw here.
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                // With 20 items counted, the bottom is reached when position 18 or 19 is the last
                // visible one, that is, the footer or the row just above it.
                if (pullLoadEnabled) {
                    // adapter position从0开始，而lastvisibleposition如果是可见的最后一个元素则等于itemcount-1，即如果是最后一个，则显示在屏幕最底部
                    if (lastVisiblePosition >= totalItemCount - 1 - 1) {
                        // Only downward scrolling marks the bottom; scrolling up while there
                        // leaves isAtBottom unchanged.
                        if (dy > 0) {
                            isAtBottom = true;
                            if (dy > FLING_THRESHOLD) {
                                isFlingLoad = true;
                            }
                        }
                    } else {
                        isAtBottom = false;
                    }
                }
            }
        });
    }

    /**
     * Overloads rather than overrides RecyclerView.setAdapter, since the parameter type differs.
     * Only this version records the adapter that the load-more logic needs.
     */
    public void setAdapter(BaseRecyclerAdapter2 adapter) {
        wRecyclerViewAdapter = adapter;
        super.setAdapter(wRecyclerViewAdapter);
    }

    /**
     * 设置回调listener
     */
    public void setRecyclerListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 是否正在加载数据
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 是否上拉加载
     */
    public void setPullLoadEnable(boolean pullLoadEnable) {
        // Enabling also clears any pending load state, while disabling keeps isLoading as it is.
        // The footer adapter is attached or removed only if an adapter is already set, so calling
        // this before setAdapter changes just the flags.
        this.pullLoadEnabled = pullLoadEnable;
        if (pullLoadEnabled) {
            isLoading = false;
        }
        if (wRecyclerViewAdapter != null) {
            wRecyclerViewAdapter.setFooterAdapter(pullLoadEnable ? footerAdapter : null);
            Logger.log(TAG, "wRecyclerViewAdapter.notifyDataSetChanged()");
        }
    }

    /**
     * The isLoading guard makes onLoadMore fire once per load until finishLoading is called. With
     * no listener, the footer still shows the loading look.
     */
    private void loadMore() {
        if (pullLoadEnabled) {
            if (!isLoading) {
                isLoading = true;
                footerState = STATE_LOADING;
                wRecyclerViewAdapter.notifyItemChanged(wRecyclerViewAdapter.getItemCount() - 1);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * 完成加载数据
     */
    public void finishLoading() {
        // Does nothing while pull loading is disabled; otherwise it resets the footer even if no
        // load was running.
        if (pullLoadEnabled) {
            if (isLoading) {
                isLoading = false;
            }
            footerState = STATE_NORMAL;
            wRecyclerViewAdapter.notifyItemChanged(wRecyclerViewAdapter.getItemCount() - 1);
        }
    }

    /**
     * 上拉加载更多的回调
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Supplies the footer row to BaseRecyclerAdapter2. Each bind reads the outer footerState, so
     * notifying the last position is enough to switch its look.
     */
    private class FooterAdapter implements EmptyStateAdapter {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_footer_loading, parent, false);
            return new FooterViewHolder(view);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            // footer view的样式更新
            updateFooter(holder.itemView, footerState);
        }

        /**
         * Each state sets the row height in dp through ScreenUtils and the visibility of the
         * progress bar and text. Only the normal and release states set the text.
         */
        private void updateFooter(View footerView, int footerState) {
            switch (footerState) {
                case STATE_NORMAL:
                    footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(10, getContext())));
                    footerView.findViewById(R.id.listitem_loading_progress_bar).setVisibility(GONE);
                    footerView.findViewById(R.id.listitem_footer_load_more).setVisibility(GONE);
                    ((TextView) footerView.findViewById(R.id.listitem_footer_load_more)).setText(getContext().getString(R.string.itemlist_footer_load_more));
                    break;
                case STATE_RELEASE:
                    footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(44, getContext())));
                    footerView.findViewById(R.id.listitem_loading_progress_bar).setVisibility(GONE);
                    footerView.findViewById(R.id.listitem_footer_load_more).setVisibility(VISIBLE);
                    ((TextView) footerView.findViewById(R.id.listitem_footer_load_more)).setText(getContext().getString(R.string.itemlist_footer_loosen_loading));
                    break;
                case STATE_LOADING:
                    footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(44, getContext())));
                    footerView.findViewById(R.id.listitem_loading_progress_bar).setVisibility(VISIBLE);
                    footerView.findViewById(R.id.listitem_footer_load_more).setVisibility(GONE);
            }
        }
    }
}

/*
 * A RecyclerView that keeps a footer row and asks a listener for more data once the user scrolls
 * to the end and the list comes to rest. A scroll listener records the last visible position and
 * whether the bottom was reached, and watches scroll states. Dragging shows a pull hint, and going
 * idle either starts a load or hides the footer again. loadState decides how LoadMoreFooterAdapter
 * draws the footer, and every change notifies the adapter's last position. The scroll handling,
 * loadMore and finishLoadMore all use the adapter, so setAdapter must be called first. The caller
 * ends each load with finishLoadMore.
 */
package com.jaltatia.tplibcomm.ui.list;


import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;

import footer.FooterProvider;

import recycler.FooterRecyclerAdapter;

public class TPRecycleViewLoadMore extends RecyclerView {
	public interface LoadMoreListener{
		public void onLoadMore();
	}
	public static final String TAG = TPRecycleViewLoadMore.class.getSimpleName();
    // 标志当前 TPRecycleViewLoadMore 支持加载更多，即底部出现一个 “加载中” 的弹层
    public boolean pullLoadEnabled = true;
	public boolean reachedBottom = false; //是否到底部了
    public boolean loadingMore = false;//是否正在加载中
    /**
     * Set when one scroll step at the bottom moves more than 150 px, and cleared when the next
     * drag starts; while it is set, going idle does not start a load.
     */
    public boolean scrolledFar = false;
    public int lastVisiblePosition = 0;
    public int itemCount = 0;
    /**
     * One footer provider instance, passed to the adapter whenever pull-loading is turned on.
     */
    public LoadMoreFooterAdapter loadMoreAdapter;
    // 0: footer hidden, 1: pull hint shown, 2: loading more
    public int loadState;
    public FooterRecyclerAdapter adapter;
    public LoadMoreListener loadMoreListener;


    public TPRecycleViewLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

    public TPRecycleViewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	public final void init(final Context context) {
		loadState=0;
		loadMoreAdapter=new LoadMoreFooterAdapter();

		getRecycledViewPool().setMaxRecycledViews(Integer.MAX_VALUE - 2,0); // views of this type are never recycled
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    // Recomputed on every scroll step, so both values reflect the latest layout.
                    itemCount = mLayoutManager.getItemCount();
                    if (mLayoutManager instanceof GridLayoutManager) {
                        lastVisiblePosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                        // 由于 StaggeredGridLayoutManager 存在多列瀑布流布局，可能各列上被展示的的最后的 item position 不同
                        // 取其中较大的 position
                        StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) mLayoutManager);
                        // One slot per span; findLastVisibleItemPositions fills each slot with
                        // that column's last visible position.
                        int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(positions);
                        int lastVisiblePosition = positions[0];
                        for (int position : positions) {
                            if (position > lastVisiblePosition) {
                                lastVisiblePosition = position;
                            }
                        }

                        // The local variable hides the field, so the field is set through the
                        // outer instance.
                        TPRecycleViewLoadMore.this.lastVisiblePosition = lastVisiblePosition;
                    } else {
                        // Any layout manager not handled above is cast to LinearLayoutManager, so
                        // any other type throws ClassCastException.
                        lastVisiblePosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    }
                }

                if (pullLoadEnabled){
                    // The bottom counts as reached from the second-to-last position on: with
                    // itemCount 20, a last visible position of 18 or 19 qualifies.
                    if (lastVisiblePosition >= itemCount - 1-1) { //已经滑动到底部了
                        if (dy > 0) {//向下滑动
                            reachedBottom = true;
                            // dy is in pixels for this single callback, so only a fast step sets
                            // the flag.
                            if (dy > 150){
                            	scrolledFar = true;
                            }
                        }
                    }else { //还没有到底部
                        reachedBottom = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                TPLog.d(TAG,"{onScrollStateChanged}newState="+newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: //不滑动的情况
                        // A load starts only after a downward scroll has reached the bottom, no
                        // load is running, and the scroll was not a fast one.
                        if (reachedBottom && !loadingMore && !scrolledFar) { //执行加载更多操作
                            loadMore();
                        }
						else if (pullLoadEnabled && !loadingMore){ //取消加载
							// Otherwise the footer goes back to its small idle spacer.
							loadState=0;
							adapter.notifyItemChanged(adapter.getItemCount()-1);
						}

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //正在滚动
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //在滑动
						// Each new drag clears the fast-scroll mark left over from the last
						// gesture.
						scrolledFar = false;
						if (pullLoadEnabled && !loadingMore){ //是否重置状态
							// The pull hint shows during any drag, anywhere in the list, as long
							// as no load is running.
							loadState=1;
							adapter.notifyItemChanged(adapter.getItemCount()-1);
						}
                        break;
                }
            }
        });
	}

	/**
	 * Only this overload keeps the reference; a call whose argument has the static type
	 * RecyclerView.Adapter goes to the inherited method and leaves adapter unset.
	 */
	public void setAdapter(FooterRecyclerAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

    public void setPullLoadEnable(boolean pullLoadEnable) {
        pullLoadEnabled = pullLoadEnable;
        // Enabling clears a load still marked as running, so loadMore can start again.
        if (pullLoadEnabled) {
            loadingMore = false;
        }
        if (adapter != null) {
            // Passes the footer provider when pull-loading is on, and null when it is off.
            adapter.setFooter(pullLoadEnable ? loadMoreAdapter : null);
            TPLog.d(TAG,"wRecyclerViewAdapter.notifyDataSetChanged()");
        }
    }

	public void setRecyclerListener(LoadMoreListener listener){
		this.loadMoreListener=listener;
	}

	public final void loadMore() {
		// Repeated calls during a running load, or while pull-loading is off, do nothing.
		if (!pullLoadEnabled || loadingMore) {
            return;
        }
		loadingMore=true;
		// The state is set and the footer redrawn before the listener is called, so the spinner
		// shows while the listener works.
		loadState=2;
		adapter.notifyItemChanged(adapter.getItemCount()-1);
        if (loadMoreListener!=null){
        	loadMoreListener.onLoadMore();
        }
	}

	public void finishLoadMore(){
        // When pull-loading is off, this does nothing and the footer is left as it was.
        if (pullLoadEnabled) {
	        if(loadingMore){
	        	loadingMore=false;
	        }
	        loadState=0;
			adapter.notifyItemChanged(adapter.getItemCount()-1);
        }
	}


	/**
	 * Footer row for the adapter. It reads loadState at bind time, so notifying the last position
	 * redraws the footer with the current state.
	 */
	public class LoadMoreFooterAdapter implements FooterProvider {

		@Override
		public ViewHolder createViewHolder(ViewGroup parent) {
			View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
			return new FooterProvider.FooterViewHolder(view);
		}

		@Override
		public void bindViewHolder(ViewHolder holder) {
			updateFooter(holder.itemView, loadState);
		}

		public final void updateFooter(View footerView, int state) {//更新状态

			// Values 2 and 1 give a 44 dp row with the spinner or the hint text shown; 0 gives a
			// 10 dp spacer with both hidden; any other value leaves the view unchanged.
			switch (state) {
				case 2:
					footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TPScreenUtils.dp2px(44, getContext())));
					footerView.findViewById(R.id.loadMoreProgress).setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loadMoreText).setVisibility(View.GONE);
					break;
				case 1:
					footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TPScreenUtils.dp2px(44, getContext())));
					footerView.findViewById(R.id.loadMoreProgress).setVisibility(View.GONE);
					footerView.findViewById(R.id.loadMoreText).setVisibility(View.VISIBLE);
					((TextView) footerView.findViewById(R.id.loadMoreText)).setText(getContext().getString(R.string.loadMorePullHint));
					break;
				case 0:
					footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TPScreenUtils.dp2px(10, getContext())));
					footerView.findViewById(R.id.loadMoreProgress).setVisibility(View.GONE);
					footerView.findViewById(R.id.loadMoreText).setVisibility(View.GONE);
					((TextView) footerView.findViewById(R.id.loadMoreText)).setText(getContext().getString(R.string.loadMoreIdleHint));
					break;
			}
		}



	}
}

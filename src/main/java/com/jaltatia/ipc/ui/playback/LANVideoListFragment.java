/*
 * Shows a list of video recordings grouped by start hour, with a check box for each row, one for
 * each group and a pinned group header at the top, plus a side bar of hours that smooth-scrolls to
 * a group and shows a hint popup. onCreateView reads the list and playback type from the arguments
 * and builds timeRanges (hour to first and last index) before any view is wired, because the index
 * bar and every group lookup read that map. Selection is kept in selectedItems. Row, group and
 * pinned-header check boxes all change it, and each change made through them is passed to the
 * OnVideoCheckedListener along with the fragment's playback type.
 */
package com.jaltatia.ipc.ui.playback;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.ui.cloudStorage.IndexBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LANVideoListFragment extends Fragment implements View.OnClickListener {

    public static final String ARGUMENTS_DATA_LIST_KEY = "ARGUMENTS_DATA_LIST";
    public static final String ARGUMENTS_DATA_TYPE_KEY = "ARGUMENTS_DATA_TYPE";
    /**
     * TYPE_TIMING and TYPE_MOVE double as bit flags tested against an item's type in
     * buildTypeText; with TYPE_ALL, each row lists every flag it carries.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TIMING = 1;
    public static final int TYPE_MOVE = 2;
    /**
     * Time the hour hint stays visible after the finger leaves the index bar.
     */
    private static final int DELAY_MILLIS = 300;

    public static final String TAG = LANVideoListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private View headerView;
    private CheckBox headerCheckBox;
    private LinearLayoutManager layoutManager;
    private TextView hintView;
    private PopupWindow hintPopup;
    /**
     * Label shown in every row when the playback type is not TYPE_ALL; set through the chained
     * setter.
     */
    public String typeLabel;
    private int playbackType;

    private List<PlaybackSearchVideoItemInfo> videoList;
    /**
     * Hour to Point, where x is the index of the group's first item and y of its last, both
     * inclusive; e.g. hours "08","08","09" give "08"->(0,1) and "09"->(2,2).
     */
    private Map<String, Point> timeRanges;
    private VideoListAdapter adapter;
    /**
     * Selected recordings; membership follows the item class's equals and hashCode.
     */
    private Set<PlaybackSearchVideoItemInfo> selectedItems = new HashSet<>();

    /**
     * Formats start and end times after they are turned from seconds into milliseconds.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private LANVideoListFragment.OnVideoCheckedListener selectionListener;

    /**
     * Schedules the delayed popup dismissal; pending posts are dropped in onDestroy and on each
     * new press.
     */
    private Handler handler = new Handler();

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hintPopup.dismiss();
        }
    };

    /**
     * Stores the type and list in the arguments, which initTimeRanges reads back when the view is
     * created.
     */
    public static LANVideoListFragment newInstance(ArrayList<PlaybackSearchVideoItemInfo> videoList,
                                                   int type) {
        LANVideoListFragment fragment = new LANVideoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENTS_DATA_TYPE_KEY, type);
        args.putParcelableArrayList(ARGUMENTS_DATA_LIST_KEY, videoList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public LANVideoListFragment setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
        return this;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lan_video_list, container, false);
        // Must run before initViews, which builds the index bar from the keys of timeRanges.
        initTimeRanges();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending dismissRunnable so it cannot run after destruction, then closes any
        // popup still on screen.
        handler.removeCallbacksAndMessages(null);
        if (hintPopup != null) {
            hintPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_item_header_cb:
                // Applies the pinned check box's new state to the whole group of the item at
                // layoutManager.s().
                setGroupChecked(layoutManager.s(), headerCheckBox.isChecked());
                break;
            default:
                Log.e(TAG, "default process");
        }
    }

    /**
     * Scans the list once and opens a new group whenever the start hour differs from the previous
     * item's. Trace for A,A,B: i=0 opens (0,0); i=1 changes nothing; i=2 closes A as (0,1) and
     * opens (2,2), which the last-item step stores for B. Runs of one hour are expected to be
     * adjacent, since a later run of the same hour replaces the earlier entry.
     */
    private void initTimeRanges() {
        playbackType = getArguments().getInt(ARGUMENTS_DATA_TYPE_KEY, TYPE_ALL);
        videoList = this.getArguments().getParcelableArrayList(ARGUMENTS_DATA_LIST_KEY);
        if (videoList != null && videoList.size() > 0) {
            timeRanges = new HashMap<>();
            int size = videoList.size();
            String curHour = null;
            Point point = null;
            for (int i = 0; i < size; i++) {
                String nextHour = videoList.get(i).getStartHour();
                if (curHour == null) {
                    point = new Point(i, i);
                    curHour = nextHour;
                } else if (!curHour.equals(nextHour)) {
                    point.y = i - 1;
                    timeRanges.put(curHour, point);
                    point = new Point(i, i);
                    curHour = nextHour;
                }
                // Closes the group still open at the last item; for a single item this stores
                // (0,0).
                if (i == size - 1) {
                    point.y = i;
                    timeRanges.put(curHour, point);
                }
            }
        }
    }

    private void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.lan_video_recyclerView);
        indexBar = (IndexBar) contentView.findViewById(R.id.select_group_indexbar);
        headerView = contentView.findViewById(R.id.video_item_header);
        headerCheckBox = (CheckBox) contentView.findViewById(R.id.video_item_header_cb);
        headerCheckBox.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);
        // Keeps the pinned header's text and check state current and slides it up as the next
        // group's in-list header reaches it.
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateHeader();
                // Probes the row just below the pinned header's bottom edge, at its horizontal
                // centre.
                View child = recyclerView.findChildViewUnder(headerView.getMeasuredWidth() / 2,
                        headerView.getMeasuredHeight() + 1);
                if (child != null && child.getTag() != null && adapter.isGroupStart((Integer) child.getTag())) {
                    // Overlap between the incoming group's header and the pinned one; e.g. header
                    // height 48 and child top 30 give -18, so the pinned header moves up 18 px.
                    int dt = child.getTop() - headerView.getMeasuredHeight();
                    if (child.getTop() > 0) {
                        headerView.setTranslationY(dt);
                    } else {
                        headerView.setTranslationY(0);
                    }
                } else {
                    headerView.setTranslationY(0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling is idle and recyclerView.s() is false, the index bar highlights
                // the hour of the item at layoutManager.s().
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.s()) {
                    indexBar.setSelectedIndex(videoList.get(layoutManager.s()).getStartHour());
                }
            }
        });

        // Popup that shows the hour currently touched on the index bar
        hintView = new TextView(getContext());
        hintView.setBackground(getResources().getDrawable(R.drawable.cloud_storage_index_bar_hint_icon));
        hintView.setTextColor(getResources().getColor(R.color.white));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(ScreenUtils.dpToPx(10, this.getContext()), 0, ScreenUtils.dpToPx(20, this.getContext()), 0);
        hintPopup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ArrayList<String> indexList = new ArrayList<>(timeRanges.keySet());
        // Sorted as strings, so "08" comes before "10" but "8" would come after "10".
        Collections.sort(indexList);
        indexBar.setIndexList(indexList);
        indexBar.setOnIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexPressed(String index, int y) {
                // A new press cancels a dismissal posted by an earlier release, so the popup stays
                // up.
                handler.removeCallbacksAndMessages(null);
                if (hintPopup != null) {
                    showTimeHint(index, y);
                }
                scrollToTime(index);
            }

            @Override
            public void onIndexChanged(String index, int y) {
                scrollToTime(index);
                if (hintPopup != null) {
                    showTimeHint(index, y);
                }
            }

            @Override
            public void onIndexTouchReleased() {
                if (hintPopup != null && hintPopup.isShowing()) {
                    // Dismissal is posted only when the popup is showing, and fires after
                    // DELAY_MILLIS unless another press cancels it.
                    handler.postDelayed(dismissRunnable, DELAY_MILLIS);
                }
            }
        });

    }

    private void showTimeHint(String index, int y) {
        hintView.setText(index);
        // measure(0, 0) passes UNSPECIFIED specs and gives the text's natural size, which the x
        // position below needs; it is done only while the width is still zero.
        if (hintView.getMeasuredWidth() == 0) {
            hintView.measure(0, 0);
        }
        int[] screenLoc = new int[2];
        indexBar.getLocationOnScreen(screenLoc);
        if (hintPopup.isShowing()) {
            // x puts the popup left of the index bar: screen width minus hint width, bar width and
            // 25dp, e.g. 1080-200-60-75 = 745. y follows the touch: bar top on screen plus touch y
            // minus status bar height.
            hintPopup.update(ScreenUtils.getScreenSize(getContext())[0] - hintView.getMeasuredWidth() - indexBar.getMeasuredWidth() - ScreenUtils.dpToPx(25, this.getContext()),
                    screenLoc[1] + y - ScreenUtils.getStatusBarHeight(getContext()),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            hintPopup.showAtLocation(indexBar, Gravity.NO_GRAVITY, ScreenUtils.getScreenSize(getContext())[0]
                    - hintView.getMeasuredWidth() - indexBar.getMeasuredWidth() - ScreenUtils.dpToPx(25, this.getContext()), screenLoc[1] + y - ScreenUtils.getStatusBarHeight(getContext()));
        }
    }

    private void scrollToTime(String time) {
        // Targets the first item of the hour's group.
        int position = timeRanges.get(time).x;
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int d() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel; at 480 dpi that is about 0.042, so 1000 px take about 42
                // ms.
                return 20 / (float) displayMetrics.densityDpi;
            }
        };
        smoothScroller.d(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Sets the pinned header from the group of the item at layoutManager.s().
     */
    private void updateHeader() {
        int position = layoutManager.s();
        headerCheckBox.setChecked(isGroupChecked(position));
        headerCheckBox.setText(getString(R.string.LAN_video_time_format, videoList.get(position).getStartHour()));
    }

    /**
     * True only when every index from x to y, inclusive, is selected.
     */
    private boolean isGroupChecked(int position) {
        String time = videoList.get(position).getStartHour();
        Point point = timeRanges.get(time);
        for (int i = point.x; i <= point.y; i++) {
            if (!selectedItems.contains(videoList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes the whole group, refreshes each row through adapter.c and notifies the listener once
     * per item, even for items whose state did not change.
     */
    private void setGroupChecked(int position, boolean checked) {
        String time = videoList.get(position).getStartHour();
        Point point = timeRanges.get(time);
        for (int i = point.x; i <= point.y; i++) {
            PlaybackSearchVideoItemInfo item = videoList.get(i);
            if (checked) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            adapter.c(i);

            if (selectionListener != null) {
                selectionListener.onItemChecked(item, checked, playbackType);
            }
        }
    }

    /**
     * Updates one item, then refreshes its own row and the group's first row, whose in-list header
     * check box depends on this item, before refreshing the pinned header.
     */
    private void updateItemChecked(int position, boolean checked) {
        Point point = timeRanges.get(videoList.get(position).getStartHour());
        PlaybackSearchVideoItemInfo item = videoList.get(position);
        if (!checked) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        adapter.c(position);
        adapter.c(point.x);
        updateHeader();

        if (selectionListener != null) {
            selectionListener.onItemChecked(item, checked, playbackType);
        }
    }

    public int getPlaybackType() {
        return playbackType;
    }

    /**
     * Empties the selection without notifying the listener.
     */
    public void clearSelection() {
        selectedItems.clear();
        adapter.f();
        updateHeader();
    }

    /**
     * Changes one item's selection from outside; unlike the row path, the listener is not
     * notified.
     */
    public void setItemChecked(PlaybackSearchVideoItemInfo item, boolean checked) {
        if (!checked) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        adapter.f();
        updateHeader();
    }

    public interface OnVideoCheckedListener {
        void onItemChecked(PlaybackSearchVideoItemInfo item, boolean checked, int type);
    }

    public LANVideoListFragment setOnSelectionListener(OnVideoCheckedListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    private class VideoListAdapter extends RecyclerView.Adapter {
        /**
         * 列表项checkBox选中状态改变监听
         */
        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The in-list header check box shares its id with the pinned one; its tag holds
                // the group's first position.
                if (buttonView.getId() == R.id.video_item_header_cb) {
                    setGroupChecked((Integer) buttonView.getTag(), isChecked);
                } else {
                    updateItemChecked((Integer) buttonView.getTag(), isChecked);
                }
            }
        };

        private boolean isGroupEnd(int childPosition) {
            return timeRanges.get(videoList.get(childPosition).getStartHour()).y == childPosition;
        }

        private boolean isGroupStart(int childPosition) {
            return timeRanges.get(videoList.get(childPosition).getStartHour()).x == childPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lan_video_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final PlaybackSearchVideoItemInfo item = videoList.get(position);
            // The scroll listener reads this tag to decide whether a row starts a group.
            holder.itemView.setTag(position);

            if (isGroupStart(position)) {
                itemViewHolder.headerView.setVisibility(View.VISIBLE);
                String time = item.getStartHour();
                itemViewHolder.headerCheckBox.setText(getString(R.string.LAN_video_time_format, time));
                // The listener is removed before setChecked so binding a reused view does not fire
                // onCheckedChanged and alter the selection; it is attached again right after.
                itemViewHolder.headerCheckBox.setOnCheckedChangeListener(null);
                itemViewHolder.headerCheckBox.setTag(position);
                itemViewHolder.headerCheckBox.setChecked(LANVideoListFragment.this.isGroupChecked(position));
                itemViewHolder.headerCheckBox.setOnCheckedChangeListener(checkListener);
            } else {
                itemViewHolder.headerView.setVisibility(View.GONE);
            }

            // The divider is inset 16dp except under a group's last row, where it spans the full
            // width.
            itemViewHolder.dividerView.setTranslationX(ScreenUtils.dpToPx(isGroupEnd(position) ? 0 : 16, itemViewHolder.dividerView.getContext()));
            itemViewHolder.nameView.setText(String.format(getString(R.string.LAN_video_time_period),
                    timeFormat.format(item.getStartTime() * 1000L),
                    timeFormat.format(item.getEndTime() * 1000L)));

            // Builds the row's type text first, then appends the formatted size.
            itemViewHolder.sizeView.setText(buildTypeText(item.getType(), item.getSize()));
            itemViewHolder.contentCheckBox.setOnCheckedChangeListener(null);
            itemViewHolder.contentCheckBox.setTag(position);
            itemViewHolder.contentCheckBox.setChecked(selectedItems.contains(videoList.get(position)));
            itemViewHolder.contentCheckBox.setOnCheckedChangeListener(checkListener);
        }


        /**
         * In TYPE_ALL mode, a type with both flags set (3) gives both labels, each followed by a
         * space. Otherwise typeLabel is used as it is. Two spaces always separate the labels from
         * the formatted size.
         */
        private String buildTypeText(int type, int size) {
            StringBuilder typeSizeText = new StringBuilder();
            if (playbackType == TYPE_ALL) {
                if ((type & TYPE_TIMING) > 0) {
                    typeSizeText.append(getString(R.string.playback_type_timing));
                    typeSizeText.append(" ");
                }

                if ((type & TYPE_MOVE) > 0) {
                    typeSizeText.append(getString(R.string.playback_type_move));
                    typeSizeText.append(" ");
                }
            } else {
                typeSizeText.append(typeLabel).append(" ");
            }

            typeSizeText.append("  ");
            typeSizeText.append(ScreenUtils.formatSize(size, 1));
            return typeSizeText.toString();
        }

        @Override
        public int getItemCount() {
            // The list is the one read from the arguments and is never replaced afterwards.
            return videoList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View headerView;
            View contentView;
            CheckBox headerCheckBox;
            CheckBox contentCheckBox;
            View dividerView;
            TextView nameView;
            TextView sizeView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                headerView = itemView.findViewById(R.id.video_item_header);
                contentView = itemView.findViewById(R.id.video_item_content);
                headerCheckBox = (CheckBox) itemView.findViewById(R.id.video_item_header_cb);
                contentCheckBox = (CheckBox) itemView.findViewById(R.id.video_item_content_cb);
                nameView = (TextView) itemView.findViewById(R.id.video_item_content_name_tv);
                sizeView = (TextView) itemView.findViewById(R.id.video_item_content_size_tv);
                dividerView = itemView.findViewById(R.id.item_divider_view);
                contentView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the row body toggles its check box, and checkListener then runs
                // updateItemChecked.
                if (v.getId() == R.id.video_item_content) {
                    contentCheckBox.setChecked(!contentCheckBox.isChecked());
                }
            }
        }
    }

    /**
     * Kept only in source; it is not present at runtime and has no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker{

    }
}

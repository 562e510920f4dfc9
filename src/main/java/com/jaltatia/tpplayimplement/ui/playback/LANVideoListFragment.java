/*
 * Shows a list of playback video items grouped by start hour, with a checkbox per item, a
 * select-all checkbox per hour, a sticky hour header, and an hour index bar that scrolls the list
 * and shows a floating label. initData fills allItems, displayItems and hourRanges; bindViews then
 * wires the RecyclerView, adapter and index bar. Those two calls must run in that order, because
 * bindViews reads hourRanges. All positions, including adapter rows, view tags and the Point
 * ranges in hourRanges, index into displayItems, so buildHourRanges must run after every change to
 * that list. Selection lives in selectedItems and is reported through OnItemCheckedListener
 * together with dataType.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.uifoundation.view.indexbar.IndexBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;

import app.track.TrackProxy;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.melsaro.ipc.R;

public class LANVideoListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private View stickyHeader;
    private CheckBox selectAllBox;

    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;

    private String title;
    private List<PlaybackSearchVideoItemInfo> allItems;
    /**
     * Holds selected items across filters, matched by the items' equals and hashCode, so an item
     * hidden by filterByChannels stays selected.
     */
    private final Set<PlaybackSearchVideoItemInfo> selectedItems = new HashSet<>();
    /**
     * The currently shown subset of allItems; adapter positions and every hourRanges Point refer
     * to indexes in this list.
     */
    private List<PlaybackSearchVideoItemInfo> displayItems;
    /**
     * Maps a channel number to a display name that is appended to a row's description only when it
     * is non-empty.
     */
    private Map<Integer, String> channelNames;
    private OnItemCheckedListener listener;
    /**
     * 0 makes descriptions show type tags from the item's bit flags; any other value shows the
     * title instead. It is also passed to the listener.
     */
    private int dataType;
    /**
     * Maps a start-hour string to a Point whose x is the first and y the last display position of
     * that hour, both inclusive.
     */
    private Map<String, Point> hourRanges;

    private static final String TAG = "LANVideoListFragment";
    /**
     * Formats item start and end times, which are given in seconds and multiplied by 1000 before
     * formatting.
     */
    private final DateFormat timeFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss");
    /**
     * Main-thread handler used only for the delayed popup hide; clearing all of its callbacks
     * cancels a pending hide.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PopupWindow indexPopup;
    private TextView indexPopupText;
    /**
     * Posted 300 ms after the finger leaves the index bar, and removed again on the next touch
     * down.
     */
    private final Runnable hidePopupTask = () -> indexPopup.dismiss();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        initData();
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so the runnable does not run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (indexPopup != null) {
            indexPopup.dismiss();
        }
    }

    /**
     * Packs the list and the type into the arguments; the type becomes dataType when the view is
     * created.
     */
    public static LANVideoListFragment newInstance(ArrayList<PlaybackSearchVideoItemInfo> videos, int type) {
        LANVideoListFragment fragment = new LANVideoListFragment();
        Bundle args = new Bundle();
        args.putInt("ARGUMENTS_DATA_TYPE", type);
        args.putParcelableArrayList("ARGUMENTS_DATA_LIST", videos);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        if (getArguments() != null) {
            this.dataType = getArguments().getInt("ARGUMENTS_DATA_TYPE", 0);
            // Keeps a list that was already loaded, so creating the view again reuses the
            // fragment's own allItems.
            if (this.allItems == null) {
                this.allItems = getArguments().getParcelableArrayList("ARGUMENTS_DATA_LIST");
            }
            if (allItems != null) {
                // Copies the list so filterByChannels can clear and refill displayItems without
                // touching allItems.
                displayItems = new ArrayList<>(allItems);
            } else {
                displayItems = new ArrayList<>();
            }
            // Overwrites the list entry in the arguments with null, so the list is read from the
            // arguments only once and later calls keep using the allItems field.
            getArguments().putParcelableArray("ARGUMENTS_DATA_LIST", null);
        } else {
            this.dataType = 0;
            allItems = new ArrayList<>();
            displayItems = new ArrayList<>();
        }

        this.hourRanges = new HashMap<>();
        buildHourRanges();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_video_list);
        indexBar = view.findViewById(R.id.index_bar);
        stickyHeader = view.findViewById(R.id.video_header_layout);
        selectAllBox = view.findViewById(R.id.video_all_checkbox);
        // A click applies the box's new checked state to every item in the hour of the first
        // visible row.
        selectAllBox.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动空闲时更新索引选中
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                    indexBar.setSelectedIndex(displayItems.get(layoutManager.findFirstVisibleItemPosition()).getStartHour());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateSelectAllState();
                // Finds the row one pixel below the sticky header's bottom edge, at its horizontal
                // middle, using the position tag set in onBindViewHolder.
                View child = recyclerView.findChildViewUnder(stickyHeader.getMeasuredWidth() / 2, stickyHeader.getMeasuredHeight() + 1);
                if (child != null && child.getTag() != null) {
                    // When that row starts an hour, the header is pushed up so its bottom meets
                    // the row's top. For a 40 px header and a row top at 30, the offset is -10.
                    if (adapter.isFirstOfHour((Integer) child.getTag())) {
                        int offset = child.getTop() - stickyHeader.getMeasuredHeight();
                        // Once the row's top reaches 0 or above the list top, the header returns
                        // to its resting place.
                        if (child.getTop() > 0) {
                            stickyHeader.setTranslationY(offset);
                        } else {
                            stickyHeader.setTranslationY(0);
                        }
                        return;
                    }
                }
                // For any other row under the header, the header stays in place.
                stickyHeader.setTranslationY(0);
            }
        });

        // The index label is a plain TextView built in code and hosted in a wrap-content
        // PopupWindow.
        indexPopupText = new TextView(getContext());
        indexPopupText.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.player_img_timebar_bg));
        indexPopupText.setTextColor(ContextCompat.getColor(requireContext(), R.color.player_white));
        indexPopupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        indexPopupText.setGravity(Gravity.CENTER);
        indexPopupText.setPadding(TPScreenUtils.dp2px(10), 0, TPScreenUtils.dp2px(20), 0);
        indexPopup = new PopupWindow(indexPopupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index entries are the hour keys sorted as strings.
        ArrayList<String> indexes = new ArrayList<>(hourRanges.keySet());
        Collections.sort(indexes);
        indexBar.setIndexList(indexes);
        indexBar.setOnIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String index, int section) {
                scrollToHour(index);
                if (indexPopup != null) {
                    showIndexPopup(index, section);
                }
            }

            @Override
            public void onTouchIndexDown(String index, int section) {
                // Cancels a pending hide so the label stays up while the bar is touched again.
                handler.removeCallbacksAndMessages(null);
                if (indexPopup != null) {
                    showIndexPopup(index, section);
                }
                scrollToHour(index);
            }

            @Override
            public void onTouchIndexUp() {
                if (indexPopup != null && indexPopup.isShowing()) {
                    // Schedules the hide only when the label is showing.
                    handler.postDelayed(hidePopupTask, 300);
                }
            }
        });
    }

    /**
     * Places the label left of the index bar. x is screen width minus label width, bar width and
     * 25 dp; for example, 1080 − 200 − 60 − 75 gives 745. y is section plus the bar's top on
     * screen minus the status bar height.
     */
    private void showIndexPopup(String index, int section) {
        indexPopupText.setText(index);
        // measure(0, 0) passes unspecified specs and yields the text's natural size; it runs only
        // while no width has been measured yet.
        if (indexPopupText.getMeasuredWidth() == 0) {
            indexPopupText.measure(0, 0);
        }
        int[] loc = new int[2];
        indexBar.getLocationOnScreen(loc);
        // A showing window is moved with update; otherwise it is shown for the first time.
        if (indexPopup.isShowing()) {
            indexPopup.update(TPScreenUtils.getScreenSize(BaseApplication.instance.getBaseContext())[0] - indexPopupText.getMeasuredWidth() - indexBar.getMeasuredWidth() - TPScreenUtils.dp2px(25),
                    section + loc[1] - TPScreenUtils.getStatusBarHeight(BaseApplication.instance.getBaseContext())
                    , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            indexPopup.showAtLocation(indexBar, Gravity.NO_GRAVITY, TPScreenUtils.getScreenSize(BaseApplication.instance.getBaseContext())[0] - indexPopupText.getMeasuredWidth() - indexBar.getMeasuredWidth() - TPScreenUtils.dp2px(25),
                    section + loc[1] - TPScreenUtils.getStatusBarHeight(BaseApplication.instance.getBaseContext()));
        }
    }

    /**
     * Returns true when the row's hour has no range entry.
     */
    private boolean isRangeSelected(int index) {
        String hour = displayItems.get(index).getStartHour();
        Point point = hourRanges.get(hour);
        return point == null || isRangeSelected(point.x, point.y);
    }

    /**
     * Checks start to end inclusive and returns false at the first unselected item.
     */
    private boolean isRangeSelected(int start, int end) {
        for (int i = start; i <= end; i++) {
            if (!selectedItems.contains(displayItems.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects or clears every item in the row's hour, refreshes each row, and calls the listener
     * once per item. It does nothing when the hour has no range.
     */
    private void setRangeSelected(int index, boolean check) {
        String hour = displayItems.get(index).getStartHour();
        Point point = hourRanges.get(hour);
        if (point != null) {
            for (int i = point.x; i <= point.y; i++) {
                PlaybackSearchVideoItemInfo item = displayItems.get(i);
                if (check) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                adapter.notifyItemChanged(i);
                if (listener != null) {
                    listener.onItemChecked(item, check, dataType);
                }
            }
        }
    }

    private void setItemSelected(int index, boolean check) {
        Point point = hourRanges.get(displayItems.get(index).getStartHour());
        PlaybackSearchVideoItemInfo item = displayItems.get(index);
        if (!check) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }

        adapter.notifyItemChanged(index);
        if (point != null) {
            // Refreshes the hour's first row so its header checkbox matches the new state.
            adapter.notifyItemChanged(point.x);
        }
        // Keeps the sticky select-all box in step with the change.
        updateSelectAllState();
        if (listener != null) {
            listener.onItemChecked(item, check, dataType);
        }
    }

    private void scrollToHour(String hour) {
        Point range = hourRanges.get(hour);
        // An unknown hour scrolls to position 0; the target row is aligned to the top edge with no
        // offset.
        layoutManager.scrollToPositionWithOffset(range != null ? range.x : 0, 0);
    }

    /**
     * The setters return this so calls can be chained on a new instance.
     */
    public LANVideoListFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getListType() {
        return dataType;
    }

    public LANVideoListFragment setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
        return this;
    }

    public LANVideoListFragment setChannelNames(Map<Integer, String> channelNames) {
        this.channelNames = channelNames;
        return this;
    }

    /**
     * Follows the hour of the first visible row. Does nothing when no row is visible.
     */
    private void updateSelectAllState() {
        int index = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION is returned when no row is laid out, for example when the list is empty.
        if (index == RecyclerView.NO_POSITION) return;
        selectAllBox.setChecked(isRangeSelected(index));
        selectAllBox.setText(getString(R.string.player_album_select_all_video, displayItems.get(index).getStartHour()));
    }

    /**
     * Records one inclusive range per run of equal start hours. Hours A, A, B give A = (0,1) and B
     * = (2,2). A repeated hour replaces the earlier entry, and entries from earlier builds are
     * dropped.
     */
    private void buildHourRanges() {
        hourRanges.clear();
        if (displayItems == null || displayItems.isEmpty()) return;
        int size = displayItems.size();
        Point point = null;
        String hour = null;
        for (int i = 0; i < size; i++) {
            String itemHour = displayItems.get(i).getStartHour();
            if (hour == null) {
                point = new Point(i, i);
                hour = itemHour;
            } else if (!hour.equals(itemHour)) {
                point.y = i - 1;
                hourRanges.put(hour, point);
                point = new Point(i, i);
                hour = itemHour;
            }
            // Closing the last run here also covers a one-item list, where only the first branch
            // runs before this check.
            if (i == size - 1) {
                point.y = i;
                hourRanges.put(hour, point);
            }
        }
    }

    /**
     * Keeps items whose channel is in channels, in allItems order. An empty array empties the
     * list. Selection is left as it is, and the index bar list is rebuilt.
     */
    public void filterByChannels(int[] channels) {
        // Refills the same list object in place, so the adapter keeps reading it.
        displayItems.clear();
        for (PlaybackSearchVideoItemInfo item : allItems) {
            for (int channel : channels) {
                if (channel == item.getChannel()) {
                    displayItems.add(item);
                    break;
                }
            }
        }
        // Ranges must be rebuilt before the index bar and the adapter use them.
        buildHourRanges();
        ArrayList<String> indexes = new ArrayList<>(hourRanges.keySet());
        Collections.sort(indexes);
        indexBar.setIndexList(indexes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes selection from outside without calling the listener. The item's position is not
     * looked up, so the whole list is refreshed.
     */
    public void setVideoSelected(PlaybackSearchVideoItemInfo info, boolean checked) {
        if (!checked) {
            selectedItems.remove(info);
        } else {
            selectedItems.add(info);
        }
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    public void clearSelection() {
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override reports to TrackProxy before calling super.
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.video_all_checkbox) {
            // isChecked already holds the state after this click, and that state is applied to the
            // first visible row's hour.
            setRangeSelected(layoutManager.findFirstVisibleItemPosition(), selectAllBox.isChecked());
        } else {
            Log.e(TAG, "default process");
        }
    }


    /**
     * Builds one row per displayed item and shows the hour header section only on the first row of
     * each hour.
     */
    private class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shared by header and item checkboxes; the tag holds the row position, and the id tells
         * an hour checkbox from an item checkbox.
         */
        private final CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> {
            if (buttonView.getId() == R.id.video_all_checkbox) {
                setRangeSelected((Integer) buttonView.getTag(), isChecked);
            } else {
                setItemSelected((Integer) buttonView.getTag(), isChecked);
            }
        };

        /**
         * For dataType 0, bit 1 adds the timing tag and bit 2 adds the alarm tag, so videoType 3
         * gets both. Otherwise the title is used. The channel name, when present, and the
         * formatted size follow.
         */
        private String buildDescription(int videoType, int fileSize, int channel) {
            StringBuilder sb = new StringBuilder();
            if (dataType == 0) {
                if ((videoType & 1) > 0) {
                    sb.append(getString(R.string.playback_cloud_video_tag_timing)).append(" ");
                }
                if ((videoType & 2) > 0) {
                    sb.append(getString(R.string.playback_cloud_video_tag_alarm)).append(" ");
                }
            } else {
                sb.append(title).append(" ");
            }

            if (channelNames != null && !TextUtils.isEmpty(channelNames.get(channel))) {
                sb.append("  ").append(channelNames.get(channel));
            }
            sb.append("  ").append(TPTransformUtils.getSizeStringFromBytes(fileSize));
            return sb.toString();
        }

        private boolean isFirstOfHour(int index) {
            Point point = hourRanges.get(displayItems.get(index).getStartHour());
            return point != null && point.x == index;
        }

        private boolean isLastOfHour(int index) {
            Point point = hourRanges.get(displayItems.get(index).getStartHour());
            return point != null && point.y == index;
        }


        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoItemViewHolder vh = (VideoItemViewHolder) holder;
            PlaybackSearchVideoItemInfo info = displayItems.get(position);
            // The position tag is read in onScrolled to decide whether the sticky header should be
            // pushed.
            vh.itemView.setTag(position);

            if (isFirstOfHour(position)) {
                vh.headerLayout.setVisibility(View.VISIBLE);
                String hour = info.getStartHour();
                vh.headerCheckBox.setText(getString(R.string.player_album_select_all_video, hour));
                // Detaches the listener before setChecked, so binding a recycled view does not
                // fire selection changes, and reattaches it afterwards.
                vh.headerCheckBox.setOnCheckedChangeListener(null);
                vh.headerCheckBox.setTag(position);
                vh.headerCheckBox.setChecked(isRangeSelected(position));
                vh.headerCheckBox.setOnCheckedChangeListener(checkedListener);
            } else {
                vh.headerLayout.setVisibility(View.GONE);
            }

            // The last row of an hour sits at 0 and the other rows are shifted right by 16 dp.
            vh.hourContainer.setTranslationX(TPScreenUtils.dp2px(isLastOfHour(position) ? 0 : 16, vh.hourContainer.getContext()));
            vh.timeText.setText(String.format(getString(R.string.local_album_video_time),
                    timeFormat.format(info.getStartTime() * 1000L), timeFormat.format(info.getEndTime() * 1000L)));
            vh.descriptionText.setText(buildDescription(info.getType(), info.getSize(), info.getChannel()));
            // Same detach-set-reattach pattern as the header checkbox.
            vh.itemCheckBox.setOnCheckedChangeListener(null);
            vh.itemCheckBox.setTag(position);
            vh.itemCheckBox.setChecked(selectedItems.contains(displayItems.get(position)));
            vh.itemCheckBox.setOnCheckedChangeListener(checkedListener);
        }

        class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View headerLayout;
            View rowView;
            CheckBox headerCheckBox;
            CheckBox itemCheckBox;
            TextView timeText;
            TextView descriptionText;
            View hourContainer;

            VideoItemViewHolder(View itemView) {
                super(itemView);
                headerLayout = itemView.findViewById(R.id.video_header_layout);
                rowView = itemView.findViewById(R.id.video_item_row_layout);
                headerCheckBox = itemView.findViewById(R.id.video_all_checkbox);
                itemCheckBox = itemView.findViewById(R.id.video_item_checkbox);
                timeText = itemView.findViewById(R.id.video_item_time);
                descriptionText = itemView.findViewById(R.id.video_item_description);
                hourContainer = itemView.findViewById(R.id.video_item_hour_layout);
                rowView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (v.getId() == R.id.video_item_row_layout) {
                    // Toggling the checkbox fires checkedListener, which updates the selection as
                    // a direct checkbox tap would.
                    itemCheckBox.setChecked(!itemCheckBox.isChecked());
                }
            }
        }

    }

    /**
     * Called once per changed item with its new checked state and the list's dataType.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(PlaybackSearchVideoItemInfo item, boolean checked, int dataType);
    }
}

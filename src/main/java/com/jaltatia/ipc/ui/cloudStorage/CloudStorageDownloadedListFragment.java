/*
 * Shows one day's cloud-storage event records as a grid grouped by date, with a side index bar, a
 * loading/failure overlay, thumbnail loading when scrolling stops, and selection and deletion in
 * edit mode. onCreateView registers the app event listener, reads the arguments and starts the GIF
 * decoder, then builds the views; reload and refreshData later swap in new groups from
 * CloudStorageManager. An event is addressed by a Point, with x as the group index and y as the
 * index inside that group; the adapter maps Points to flat indices and adapter positions. The host
 * activity's type decides what happens: the playback screen gets play, highlight and bar hiding,
 * the operation screen gets selection summaries, and the album screen gets edit-mode updates.
 * Deletion is an asynchronous app request whose result arrives in appEventHandler, matched by
 * requestId.
 */
package com.jaltatia.ipc.ui.cloudStorage;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;
import com.jaltatia.uifoundation.view.indexbar.IndexBar;
import app.gif.GifDecodeCallback;
import app.gif.GifDecoder;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own click listener, but only the refresh icon of the failure layout is registered
 * with it.
 */
public class CloudStorageDownloadedListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = CloudStorageDownloadedListFragment.class.getSimpleName();

    private static final int FOOTER_HEIGHT_DP = 44;
    public static final int HOURS_PER_DAY = 24;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int INDICATOR_SIZE_DP = 48;
    public static final int DEFAULT_LIMIT = 10;
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Evaluates to 10 + 20 * 2 = 50.
     */
    private static final int DEFAULT_BUFFER_SIZE = DEFAULT_LIMIT + DEFAULT_PAGE_SIZE * 2;
    public static final String EXTRA_EDIT_MODE = "is_edit_mode";
    public static final String EXTRA_RECORD_LIST_TYPE = "record_list_type";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_DATA_LIST = "data_list";
    public static final String EXTRA_CURRENT_TIME = "current_time";
    public static final String EXTRA_BUSINESS_TYPE = "business_type";

    private View rootView;
    private RelativeLayout loadingLayout;
    private RoundProgressBar loadingProgressBar;
    private LinearLayout loadingFailLayout;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private CloudStorageRecordAdapter adapter;
    /**
     * Day groups of events, read as groupInfos.get(x).getItemInfos().get(y) for a Point (x, y).
     * initArguments, reload and refreshData replace the whole list, so every Point held elsewhere
     * must refer to the current list.
     */
    private ArrayList<CloudStorageRecordGroupInfo> groupInfos = new ArrayList<>();
    /**
     * Passed to every adapter this fragment builds. The fragment only clears, adds to and removes
     * from this list and never reassigns it, so the same instance stays with the adapter across
     * rebuilds.
     */
    private ArrayList<Point> selectedPoints = new ArrayList<>();
    private boolean editMode;
    /**
     * Set on the first non-idle scroll state so hideRecordListBars runs once per gesture; reset
     * when scrolling goes idle and the bars are shown again.
     */
    private boolean barsHidden;
    private PopupWindow indicatorPopup;
    private IndexBar indexBar;

    private int listType;
    private int channelId;
    private String deviceId;
    private long extraDeviceId;
    private int extraListType;
    private long currentTime;
    private int businessType;

    /**
     * The handler, decoder, queue and URL map are created together in initArguments. The queue and
     * the URL map are also handed to the adapter, so they must exist before initRecyclerView runs.
     */
    private GifDecodeCallback handler;
    private GifDecoder decodeThread;
    private TPLIFOBlockingDeque<GifDecodeEvent> decodeQueue;
    private SparseArray<String> requestUrls;

    private CloudStorageManager cloudStorageManager;

    /**
     * Pixel gap kept above the target row in scrollToPositionWithOffset. setTopOffset and the
     * portrait playback branch of initRecyclerView set it, and the default item decoration resets
     * it to 0.
     */
    private int offset;

    private IPCAppContext appContext;

    /**
     * Id returned by the delete request. A value above 0 means the request was accepted, and
     * appEventHandler ignores every event whose id differs from it.
     */
    private int requestId;

    /**
     * Adapter positions that were on screen at the last idle state. Scrolling prunes this list
     * down to the rows still visible, and the next idle pass skips thumbnail loading for those
     * rows.
     */
    private ArrayList<Integer> visiblePositions = new ArrayList<>();

    /**
     * Packs every value into the argument Bundle. The literal keys "extra_device_id" and
     * "extra_list_type" have no constants, so they must match the reads in initArguments exactly.
     */
    public static CloudStorageDownloadedListFragment newInstance(boolean editMode, int type, long deviceId,
                                                                 String cloudDeviceId, int channelId, long currentTime,
                                                                 ArrayList<CloudStorageRecordGroupInfo> dataList,
                                                                 int extraListType, int businessType) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_EDIT_MODE, editMode);
        args.putInt(EXTRA_RECORD_LIST_TYPE, type);
        args.putLong("extra_device_id", deviceId);
        args.putString(EXTRA_DEVICE_ID, cloudDeviceId);
        args.putInt(EXTRA_CHANNEL_ID, channelId);
        args.putLong(EXTRA_CURRENT_TIME, currentTime);
        args.putParcelableArrayList(EXTRA_DATA_LIST, dataList);
        args.putInt("extra_list_type", extraListType);
        args.putInt(EXTRA_BUSINESS_TYPE, businessType);

        CloudStorageDownloadedListFragment fragment = new CloudStorageDownloadedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order that follows matters. initArguments must run before initViews, because
        // initRecyclerView uses listType, groupInfos, decodeQueue and requestUrls.
        rootView = inflater.inflate(R.layout.fragment_cloud_storage_downloading_list, container, false);
        appContext = IPCApplication.instance.getAppContext();
        // Receives delete results. It is unregistered in onDestroy together with the current
        // adapter's own handler.
        appContext.registerEventListener(appEventHandler);
        initArguments();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreateView and initRecyclerView, then stops the
        // decoder and drops the queue, the URL map and the handler.
        appContext.unregisterEventListener(appEventHandler);
        if (adapter.getEventHandler() != null) appContext.unregisterEventListener(adapter.getEventHandler());
        if (decodeThread != null) decodeThread.cancelDecoding();
        if (decodeQueue != null) decodeQueue = null;
        if (requestUrls != null) {
            requestUrls.clear();
            requestUrls = null;
        }
        if (handler != null) handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the spinner and asks the playback screen to fetch the records again. The
            // overlay stays up until the host calls hideLoading or showLoadFailed.
            case R.id.cloud_storage_list_loading_refresh_iv:
                showLoading();
                if (getActivity() instanceof PlaybackCloudStorageActivity) {
                    ((PlaybackCloudStorageActivity) getActivity()).refreshRecordList();
                }
                break;
        }
    }

    private void initArguments() {
        // The selection is cleared here because selectedPoints keeps its instance when the
        // fragment is recreated.
        selectedPoints.clear();
        if (getArguments() != null) {
            editMode = getArguments().getBoolean(EXTRA_EDIT_MODE, false);
            listType = getArguments().getInt(EXTRA_RECORD_LIST_TYPE, 0);
            deviceId = getArguments().getString(EXTRA_DEVICE_ID, "");
            channelId = getArguments().getInt(EXTRA_CHANNEL_ID, 0);
            // When no time is passed, the current time from DateUtils' calendar is used.
            currentTime = getArguments().getLong(EXTRA_CURRENT_TIME, DateUtils.getCalendar().getTimeInMillis());
            groupInfos = getArguments().getParcelableArrayList(EXTRA_DATA_LIST);
            extraDeviceId = getArguments().getLong("extra_device_id", -1L);
            extraListType = getArguments().getInt("extra_list_type", -1);
            businessType = getArguments().getInt(EXTRA_BUSINESS_TYPE, 0);
            // A manager is obtained only when arguments exist; without them cloudStorageManager
            // stays null, and refreshData and the hasHeader checks rely on it.
            cloudStorageManager = CloudStorageManager.getInstance(businessType, IPCApplication
                    .instance.getAppContext(), channelId, extraDeviceId, extraListType);
        } else {
            editMode = false;
            listType = 0;
            cloudStorageManager = null;
        }
        barsHidden = false;

        // A fresh URL map, decode queue and decoder are built for each call. The decoder runs in
        // this fragment's lifecycle scope and is also cancelled explicitly in onDestroy.
        requestUrls = new SparseArray<>();
        handler = new CloudStorageRecordAdapter.ImageRequestHandler(requestUrls);
        decodeQueue = new TPLIFOBlockingDeque<>();
        decodeThread = new GifDecoder(decodeQueue, handler, false);
        decodeThread.start(LifecycleOwnerKt.getLifecycleScope(this));
    }

    /**
     * Switches the list to another device, channel or day. The numeric device id is looked up from
     * the cloud id first, because the manager is keyed by it. initRecyclerView then builds a new
     * adapter over the fetched groups.
     */
    public void reload(String deviceId, int channelId, int extraListType, int businessType, long currentTime) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.extraListType = extraListType;
        this.businessType = businessType;
        this.currentTime = currentTime;
        DeviceBean deviceBean = appContext.devGetDeviceBeanByCloudId(this.deviceId, this.extraListType);
        extraDeviceId = deviceBean.getDeviceID();
        cloudStorageManager = CloudStorageManager.getInstance(this.businessType, IPCApplication
                .instance.getAppContext(), this.channelId, extraDeviceId, this.extraListType);
        this.groupInfos = cloudStorageManager.getRecordGroups(this.currentTime);

        initRecyclerView();
    }

    public void scrollToGroup(int pos) {
        // Converts a raw index to an adapter position with toAdapterPosition before scrolling.
        recyclerView.scrollToPosition(adapter.toAdapterPosition(pos));
    }

    public void scrollToPosition(int position) {
        // Negative positions are ignored, so the -1 that findEventPosition returns for an unknown
        // event causes no scroll. Calling scrollToPositionWithOffset after scrollToPosition places
        // the row offset pixels below the top.
        if (recyclerView != null && gridLayoutManager != null && position >= 0) {
            recyclerView.scrollToPosition(position);
            gridLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Scrolls to the event at a point (group, child); a null point is ignored.
     */
    public void scrollToPosition(Point pointer) {
        if (pointer != null && adapter != null) {
            // Adds pointer.x + 1 to the adapter's flat child index before mapping it to an adapter
            // position. This is the same arithmetic findEventPosition uses, so both arrive at the
            // same row for the same event.
            scrollToPosition(adapter.toAdapterPosition(adapter.getFlatChildIndex(pointer.x, pointer.y) + pointer.x + 1));
        }
    }

    /**
     * The list's bottom inset (the operation screen's bottom bar over it), keeping its side
     * padding.
     */
    public void setBottomPadding(int bottomPadding) {
        if (recyclerView != null) {
            // Keeps the current left, top and right padding, which initRecyclerView set to 16 dp
            // on each side.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), bottomPadding);
        }
    }

    public void highlightEvent(CloudStorageEvent event, boolean isLoading) {
        // The playing event is always passed to the adapter, even null, which clears the
        // highlight. Scrolling happens only while loading, so a tap on a row highlights it without
        // moving the list.
        adapter.setPlayingEvent(event);
        if (event != null && isLoading) {
            scrollToPosition(findEventPosition(event));
        }
    }

    /**
     * Matches on start timestamp alone and returns the first match in group order, already mapped
     * to an adapter position. It returns -1 when no event matches.
     */
    public int findEventPosition(CloudStorageEvent event) {
        int position = -1;
        for (CloudStorageRecordGroupInfo groupInfo : groupInfos) {
            for (CloudStorageEvent itemInfo : groupInfo.getItemInfos()) {
                if (event.getStartTimeStamp() == itemInfo.getStartTimeStamp()) {
                    int groupPosition = groupInfos.indexOf(groupInfo);
                    int childPosition = groupInfo.getItemInfos().indexOf(itemInfo);
                    int rawPosition = adapter.getFlatChildIndex(groupPosition, childPosition) + groupPosition + 1;
                    position = adapter.toAdapterPosition(rawPosition);
                    return position;
                }
            }
        }
        return position;
    }

    public void refreshData(long currentTime) {
        // The index list is refreshed before the adapter gets the new groups. Both indexBar and
        // cloudStorageManager must already exist, so this works only after initRecyclerView and
        // with arguments present.
        this.currentTime = currentTime;
        groupInfos = cloudStorageManager.getRecordGroups(this.currentTime);
        updateIndexList();
        adapter.setGroupInfos(groupInfos);
    }

    private void initViews() {
        initLoadingViews();
        initRecyclerView();
    }

    private void initLoadingViews() {
        loadingLayout = rootView.findViewById(R.id.cloud_storage_list_loading_layout);
        loadingProgressBar = loadingLayout.findViewById(R.id.cloud_storage_list_loading_progress_bar);
        loadingFailLayout = loadingLayout.findViewById(R.id.cloud_storage_list_loading_fail_layout);
        ImageView refreshImageView = rootView.findViewById(R.id.cloud_storage_list_loading_refresh_iv);
        TextView refreshTextView = rootView.findViewById(R.id.cloud_storage_list_loading_refresh_tv);

        // Stretches the overlay over the whole fragment, covering the list and the index bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        loadingLayout.setLayoutParams(params);

        // In landscape the overlay is dark with white text and the dark refresh icon; in portrait
        // it is white with grey text.
        if (ScreenUtils.isLandscape(getActivity())) {
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.preview_focusing_bg_in_land));
            loadingProgressBar.setProgressColor(getResources().getColor(R.color.white));
            refreshImageView.setImageResource(R.drawable.drop_refresh_dark);
            refreshTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadingProgressBar.setProgressColor(getResources()
                    .getColor(R.color.playback_time_axis_background_land));
            refreshImageView.setImageResource(R.drawable.drop_refresh);
            refreshTextView.setTextColor(getResources().getColor(R.color.black_40));
        }

        // The overlay starts hidden; showLoading or showLoadFailed brings it back.
        hideLoading();
        ViewUtils.setOnClickListener(this, new View[]{
                loadingLayout.findViewById(R.id.cloud_storage_list_loading_refresh_iv)
        });
    }

    private void onImageLoadComplete(IPCAppEvent.AppEvent event) {
        // Counts the visible positions from first to last inclusive; for example, first 4 and last
        // 11 gives 8 children to check.
        int loopTimes = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition() + 1;
        RecyclerView.ViewHolder holder;
        int tag;
        for (int i = 0; i < loopTimes; i++) {
            View view = recyclerView.getChildAt(i);

            // The request id stored on each item view under this tag key is compared with the
            // event id; a view without the tag counts as 0.
            if ((view.getTag(67108863)) != null) {
                tag = (int) view.getTag(67108863);
            } else {
                tag = 0;
            }
            if (event.id == tag) {
                Logger.debug(TAG, "onImageLoadComplete: requestId = " + tag
                        + "; event.param0 = " + event.param0);
                // A matching group header ends the whole scan, because headers carry no thumbnail.
                if (recyclerView.getChildViewHolder(view) instanceof CloudStorageRecordAdapter.GroupHeaderViewHolder) {
                    return;
                }
                holder = recyclerView.getChildViewHolder(view);
                CloudStorageRecordAdapter.EventViewHolder eventViewHolder =
                        (CloudStorageRecordAdapter.EventViewHolder) holder;

                // A param0 of 6 passes param1 to bindThumbnailState; a param0 of 5 resolves the
                // row's event and binds the decoded result from param1. Other values are ignored.
                switch (event.param0) {
                    case 6:
                        adapter.bindThumbnailState(eventViewHolder, event.param1);
                        break;

                    case 5:
                        Point pointer;
                        // With the manager's header row present in list type 0, every layout
                        // position is one ahead of the adapter's pointer index, so 1 is
                        // subtracted; the scroll listener applies the same correction.
                        if (cloudStorageManager.hasHeader() && listType == 0) {
                            pointer = adapter.getPointer(gridLayoutManager.getPosition(view) - 1);
                        } else {
                            pointer = adapter.getPointer(gridLayoutManager.getPosition(view));
                        }
                        CloudStorageEvent event1 = groupInfos.get(pointer.x).getItemInfos().get(pointer.y);
                        adapter.bindThumbnail(eventViewHolder, event1, event.param1);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void initIndexBar() {
        // Labels are rebuilt from groupInfos before the colors and the touch listener are applied.
        indexBar = rootView.findViewById(R.id.cloud_storage_list_index_bar);
        updateIndexList();

        if (ScreenUtils.isLandscape(getActivity())) {
            indexBar.setNormalIndexTextColor(R.color.white_80);
            Drawable background = ScreenUtils.createRoundRectDrawable(ScreenUtils.dp2px(12, getActivity()),
                    getResources().getColor(R.color.black_20));
            indexBar.setBackground(background);
        } else {
            indexBar.setNormalIndexTextColor(R.color.black_60);
        }

        indexBar.setOnIndexChangeListener(new IndexBar.OnIndexChangeListener() {
            @Override
            public void onTouchIndexDown(String text, int y) {
                // A new popup is built on each touch-down and shown at the touch height.
                // onIndexChanged only moves it while it is showing, and onTouchIndexUp dismisses
                // it and drops the reference.
                indicatorPopup = new PopupWindow(LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_index_bar_indicator_popup_window, null),
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true
                );
                indicatorPopup.setBackgroundDrawable(new BitmapDrawable());
                indicatorPopup.setTouchable(true);
                indicatorPopup.setOutsideTouchable(true);
                showIndicator(text, y, true);
            }

            @Override
            public void onIndexChanged(String text, int y) {
                if (indicatorPopup != null && indicatorPopup.isShowing()) {
                    showIndicator(text, y, false);
                }
                if (recyclerView != null && !groupInfos.isEmpty()) {
                    for (CloudStorageRecordGroupInfo groupInfo : groupInfos) {
                        // Compares the first two characters of each group's date with the touched
                        // label. The loop does not stop at a match, so when several groups share a
                        // label, the last one decides where the list ends up.
                        if (groupInfo.getDate().substring(0, 2).equals(text)) {
                            int groupChildPosition = adapter.getFlatChildIndex(groupInfos.indexOf(groupInfo), 0);
                            // The target is the group index plus the flat index of that group's
                            // first child, which is then mapped to an adapter position.
                            int recyclerPosition = groupInfos.indexOf(groupInfo) + groupChildPosition;

                            recyclerView.scrollToPosition(adapter.toAdapterPosition(recyclerPosition));
                            gridLayoutManager.scrollToPositionWithOffset(adapter.toAdapterPosition(recyclerPosition), offset);
                        }
                    }
                }
            }

            @Override
            public void onTouchIndexUp() {
                if (indicatorPopup != null && indicatorPopup.isShowing()) {
                    indicatorPopup.dismiss();
                    indicatorPopup = null;
                }
            }
        });
    }

    private void updateIndexList() {
        ArrayList<String> indexList = new ArrayList<>();
        for (CloudStorageRecordGroupInfo groupInfo : groupInfos) {
            // Each date string must have at least two characters, or substring throws. The same
            // two-character label is used by onIndexChanged and onScrolled.
            indexList.add(groupInfo.getDate().substring(0, 2));
        }
        indexBar.setIndexList(indexList);
    }

    /**
     * Places the bubble 84 dp to the left of the index bar and centres the 48 dp indicator on the
     * touch height.
     */
    private void showIndicator(String text, int y, boolean initPopup) {
        int[] coordinate = new int[2];
        indexBar.getLocationOnScreen(coordinate);
        int x;
        if (ScreenUtils.isLandscape(getActivity())) {
            x = ScreenUtils.getScreenSize(getActivity())[1] - indexBar.getWidth() -
                    ScreenUtils.dp2px(84, (Context) getActivity());
        } else {
            x = coordinate[0] - ScreenUtils.dp2px(84, (Context) getActivity());
        }
        // For example, with the bar's top at 300 px, a touch at y = 100 and 48 dp equal to 96 px,
        // the popup's top is 100 + 300 - 48 = 352 px.
        y += coordinate[1] - ScreenUtils.dp2px(INDICATOR_SIZE_DP, getActivity()) / 2;

        ((TextView) indicatorPopup.getContentView().findViewById(R.id.index_bar_indicator_tv)).setText(text);
        if (initPopup) {
            // The first call shows the popup at the computed point; later calls move it with
            // update, where -1 keeps its current width and height.
            indicatorPopup.showAtLocation(indexBar, Gravity.TOP | Gravity.START, x, y);
        } else {
            indicatorPopup.update(x, y, -1, -1);
        }
    }

    /**
     * Rebuilds the adapter and its row producers on every call, both from initViews and from
     * reload. The RecyclerView itself is reused, which is why the decoration is added only once.
     */
    private void initRecyclerView() {
        initIndexBar();

        recyclerView = rootView.findViewById(R.id.downloading_list_view);
        recyclerView.setTag(TAG);

        int horizontalPadding = ScreenUtils.dp2px(16, getActivity());
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // The old adapter's handler is unregistered before the adapter is replaced and the new one
        // is registered at the end, so only the current adapter receives image events.
        if (adapter != null && adapter.getEventHandler() != null) {
            appContext.unregisterEventListener(adapter.getEventHandler());
        }
        // The two constructor calls differ only in the boolean, which is true for list types 1 and
        // 2.
        if (listType != 2 && listType != 1) {
            adapter = new CloudStorageRecordAdapter(new ItemClickListener(), groupInfos, selectedPoints, extraDeviceId,
                    deviceId, channelId, false, businessType, extraListType, decodeQueue, requestUrls);
        } else {
            adapter = new CloudStorageRecordAdapter(new ItemClickListener(), groupInfos, selectedPoints, extraDeviceId,
                    deviceId, channelId, true, businessType, extraListType, decodeQueue, requestUrls);
        }

        // List type 0 with data gets a 44 dp footer in landscape and an 88 dp footer in portrait.
        if (listType == 0 && !groupInfos.isEmpty()) {
            if (ScreenUtils.isLandscape(getActivity())) {
                addFooter(ScreenUtils.dp2px(FOOTER_HEIGHT_DP, getActivity()));
            } else {
                addFooter(ScreenUtils.dp2px(FOOTER_HEIGHT_DP * 2, getActivity()));
            }
        }
        // List types 1 and 2 get a 44 dp footer only on the operation screen while its playing
        // time is above 0. addFooter still drops it in landscape for these types.
        if (!groupInfos.isEmpty() && (listType == 1 || listType == 2)) {
            if (getActivity() instanceof CloudStorageRecordFilesOperationActivity && ((CloudStorageRecordFilesOperationActivity) getActivity())
                    .getPlayingTime() > 0) {
                addFooter(ScreenUtils.dp2px(FOOTER_HEIGHT_DP, getActivity()));
            }
        }

        // This has to run after the adapter exists, because it hands the adapter the playback
        // screen's header row.
        if (getActivity() instanceof PlaybackCloudStorageActivity) {
            PlaybackCloudStorageActivity activity = (PlaybackCloudStorageActivity) getActivity();
            setEmptyStateAdapter(activity.getFaceCallback());
        }

        adapter.setEmptyViewProducer(new ViewProducer() {
                      @Override
                      public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                          View view = LayoutInflater.from(parent.getContext()).inflate(
                                  R.layout.layout_cloud_storage_download_list_empty_view, parent, false);
                          view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                                  RecyclerView.LayoutParams.MATCH_PARENT));
                          return new DefaultEmptyViewHolder(view);
                      }

                      @Override
                      public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
                          String message = getString(R.string.current_day_has_no_records);
                          TextView textView = holder.itemView.findViewById(R.id.download_list_empty_view_tv);
                          ImageView imageView = holder.itemView.findViewById(R.id.download_list_empty_view_iv);
                          ViewUtils.setText(textView, message);

                          if (ScreenUtils.isLandscape(getActivity())) {
                              ViewUtils.setTextColor(textView, getResources().getColor(R.color.white_80));
                          } else {
                              ViewUtils.setTextColor(textView, getResources().getColor(R.color.main_tab_fragment_empty_view_hint));
                          }

                          // The device is looked up on each bind. A null bean is treated like a
                          // non-fish-eye device, so the empty-list icon is shown.
                          DeviceBean devBean = appContext.devGetDeviceBeanById(extraDeviceId, extraListType);

                          if (devBean != null && devBean.isSupportFishEye()) {
                              ViewUtils.setVisibility(View.GONE, imageView);
                          } else {
                              ViewUtils.setVisibility(View.VISIBLE, imageView);
                              ViewUtils.setImageResource(imageView, R.drawable.cloud_video_empty_icon);
                          }
                      }
                  }
        );

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // The early return skips all work when there are no groups, or when the span of
                // fully visible positions equals the adapter's item count.
                int startPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                int endPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                if (groupInfos.isEmpty() || endPosition - startPosition == adapter.getItemCount()) return;
                // When scrolling goes idle, thumbnails load for newly visible rows, the visible
                // positions are recorded and the bars come back. Any other state marks the adapter
                // as scrolling and hides the bars once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setScrolling(false);
                    int childCount;
                    RecyclerView.ViewHolder holder;
                    int position = 0;
                    Point pointer = null;

                    childCount = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition() + 1;
                    for (int child = 0; child < childCount; child++) {
                        try {
                            View itemView = recyclerView.getChildAt(child);

                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                            if (viewHolder instanceof CloudStorageRecordAdapter.EventViewHolder) {
                                holder = recyclerView.getChildViewHolder(itemView);
                                CloudStorageRecordAdapter.EventViewHolder eventViewHolder =
                                        (CloudStorageRecordAdapter.EventViewHolder) holder;
                            }
                            // The adapter position is converted to a Point, with the same header
                            // correction as onImageLoadComplete.
                            position = recyclerView.getChildAdapterPosition(itemView);
                            if (cloudStorageManager.hasHeader() && listType == 0) {
                                pointer = adapter.getPointer(position - 1);
                            } else {
                                pointer = adapter.getPointer(position);
                            }
                            // Rows still in visiblePositions have stayed on screen since the last
                            // idle state, so they are not loaded again.
                            if (!visiblePositions.contains(position) && pointer != null) {
                                if (recyclerView.getChildViewHolder(itemView) instanceof CloudStorageRecordAdapter.EventViewHolder) {
                                    adapter.loadThumbnail(itemView,
                                            (CloudStorageRecordAdapter.EventViewHolder) recyclerView.getChildViewHolder(itemView),
                                            adapter.getItem(pointer));
                                }
                            }

                        } catch (IllegalStateException e) {
                            Logger.error(TAG, "java.lang.IllegalStateException, ChildCount = " + recyclerView.getChildCount()
                                    + "; VisibleListPosition = " + child + "; AdapterPosition = " + position + "; pointer = " + pointer);
                        } catch (IndexOutOfBoundsException e) {
                            Logger.error(TAG, "java.lang.IndexOutOfBoundsException, ChildCount = " + recyclerView.getChildCount()
                                    + "; VisibleListPosition = " + child + "; AdapterPosition = " + position + "; pointer = " + pointer);
                        }
                    }
                    // Saves every currently visible position so the next idle pass can skip these
                    // rows.
                    visiblePositions.clear();
                    //find out which view items are shown, and save loaded ones
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        int visiblePosition = recyclerView.getChildAdapterPosition(child);
                        visiblePositions.add(visiblePosition);
                    }

                    barsHidden = false;

                    if (getActivity() instanceof PlaybackCloudStorageActivity) {
                        ((PlaybackCloudStorageActivity) getActivity()).showRecordListBars();
                    }
                } else {
                    adapter.setScrolling(true);
                    if (!barsHidden) {
                        if (getActivity() instanceof PlaybackCloudStorageActivity) {
                            ((PlaybackCloudStorageActivity) getActivity()).hideRecordListBars();
                        }
                        barsHidden = true;
                    }
                    // During a scroll, rows that leave the screen drop out of visiblePositions, so
                    // they load again when they come back.
                    updateVisiblePositions();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (!groupInfos.isEmpty()) {
                    // The index bar highlights the group of the first fully visible row; element 0
                    // of getGroupChildIndex is the group index.
                    int childPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int groupPosition = adapter.getGroupChildIndex(childPosition)[0];
                    String indicatorText = groupInfos.get(groupPosition).getDate().substring(0, 2);
                    indexBar = rootView.findViewById(R.id.cloud_storage_list_index_bar);
                    indexBar.setSelectedIndex(indicatorText);
                }
                updateVisiblePositions();
            }
        });
        recyclerView.setAdapter(adapter);

        // The span count comes from resources. GridSpanSizeLookup gives view type 2 a single cell
        // and every other row the full width.
        gridLayoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.cloud_storage_list_grid_span_num));
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        // A cache size of 0 keeps no detached off-screen views, so a row scrolled back into view
        // is bound again by the adapter.
        recyclerView.setItemViewCacheSize(0);
        final int gridPadding = getResources().getDimensionPixelOffset(R.dimen.cloud_storage_grid_list_grid_padding);
        // initRecyclerView runs again on reload with the same RecyclerView. Without this check the
        // paddings would stack up.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // This runs every time item offsets are measured, so offset returns to 0 as
                    // long as this default decoration is installed.
                    offset = 0;
                    // Half the padding on every side gives neighbouring cells a full padding
                    // between them; for example, 8 px becomes 4 + 4.
                    outRect.set(gridPadding / 2, gridPadding / 2, gridPadding / 2, gridPadding / 2);
                }
            });
        }

        if (recyclerView != null) {
            // Only business type 0 gets this initial scroll, which passes the adapter's item count
            // to scrollToGroup.
            if (businessType == 0) {
                this.scrollToGroup(adapter.getItemCount());
            }
        }

        if (getActivity() instanceof PlaybackCloudStorageActivity) {
            PlaybackCloudStorageActivity activity = (PlaybackCloudStorageActivity) getActivity();
            // Finds the playback screen's current event. In portrait a 44 dp offset is set first,
            // and the event is then highlighted with scrolling.
            CloudStorageEvent event = activity.findEventAt(activity.getCurrentEventTime(), false);
            if (!ScreenUtils.isLandscape(getActivity())) {
                offset = ScreenUtils.dp2px(44, getActivity());
            }
            highlightEvent(event, true);
        }
        if (adapter.getEventHandler() != null) appContext.registerEventListener(adapter.getEventHandler());
    }

    private void updateVisiblePositions() {
        // Keeps only the positions that were in visiblePositions and are still visible, which is
        // the intersection of the old and current visible sets.
        if (gridLayoutManager == null || visiblePositions == null) {
            return;
        }
        ArrayList<Integer> currentVisiblePositions = new ArrayList<>();
        int childCount = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition() + 1;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            int visiblePosition = recyclerView.getChildAdapterPosition(child);
            if (visiblePositions.contains(visiblePosition)) {
                currentVisiblePositions.add(visiblePosition);
            }
        }
        visiblePositions.clear();
        visiblePositions.addAll(currentVisiblePositions);
    }

    public void setEmptyStateAdapter(ViewProducer emptyStateAdapter) {
        // Installs the given producer as the adapter's header row producer. The adapter must
        // already exist.
        adapter.setHeaderViewProducer(emptyStateAdapter);
    }

    public void setTopOffset(final int topOffset) {
        // The offset is stored in every case. The decoration changes only in portrait for list
        // type 0, and it replaces the decoration at index 0, which initRecyclerView installs.
        offset = topOffset;
        final int gridPadding = getResources().getDimensionPixelOffset(R.dimen.cloud_storage_grid_list_grid_padding);
        if (!ScreenUtils.isLandscape(getActivity()) && listType == 0) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only a group header at position 0 gets the top inset. Event cells keep the
                    // half-padding, and every other holder gets no offset.
                    if (parent.getChildAdapterPosition(view) == 0 && parent.getChildViewHolder(view) instanceof CloudStorageRecordAdapter.GroupHeaderViewHolder) {
                        outRect.set(0, topOffset, 0, 0);
                    } else if (parent.getChildViewHolder(view) instanceof CloudStorageRecordAdapter.EventViewHolder) {
                        outRect.set(gridPadding / 2, gridPadding / 2, gridPadding / 2, gridPadding / 2);
                    }
                }
            });
            // Rebinding row 0 makes the new top inset take effect right away.
            adapter.notifyItemChanged(0);
        }
    }

    public void addFooter(final int footerHeight) {
        // A footer is installed for list type 0 in any orientation and for other list types only
        // in portrait.
        if (listType == 0 || !ScreenUtils.isLandscape(getActivity())) {
            adapter.setFooterViewProducer(new ViewProducer() {
                @Override
                public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                    View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_storage_list_footer_view, parent, false);
                    footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            !groupInfos.isEmpty() ? footerHeight : 0));
                    return new DefaultFootViewHolder(footerView);
                }

                @Override
                public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
                    TextView eventCountTextView = holder.itemView.findViewById(R.id.cloud_event_count_of_day_tv);
                    // Only list type 0 shows the day's event count, formatted from the adapter's
                    // event count.
                    if (listType == 0) {
                        ViewUtils.setVisibility(View.VISIBLE, eventCountTextView);
                        String hintString = String.format(getString(R.string.cloud_storage_event_count_of_day_format),
                                adapter.getEventCount());
                        ViewUtils.setText(eventCountTextView, hintString);
                        if (ScreenUtils.isLandscape(getActivity())) {
                            ViewUtils.setTextColor(eventCountTextView, getResources().getColor(R.color.white));
                        } else {
                            ViewUtils.setTextColor(eventCountTextView, getResources().getColor(R.color.black_40));
                        }
                    } else {
                        ViewUtils.setVisibility(View.GONE, eventCountTextView);
                    }

                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            groupInfos.isEmpty() ? 0 : footerHeight));
                }
            });
            // Rebinds the footer's position so the new producer and height are applied.
            adapter.notifyItemChanged(adapter.toAdapterPosition(adapter.getItemCount()));
        }
    }

    /**
     * Replaces the whole selection with this single point, refreshes its group and reports the new
     * count to the host. A null point does nothing.
     */
    public void selectItem(Point pointer) {
        if (pointer != null) {
            selectedPoints.clear();
            selectedPoints.add(pointer);
            adapter.updateSelection(pointer);
            adapter.notifyGroupChanged(pointer.x);
            notifySelectionChanged();
        }
    }

    public void showLoading() {
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout, loadingProgressBar);
        ViewUtils.setVisibility(View.GONE, loadingFailLayout);
        // The list and the index bar become invisible rather than gone, so they keep their space
        // under the overlay.
        ViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.downloading_list_view),
                rootView.findViewById(R.id.cloud_storage_list_index_bar));
    }

    public void showLoadFailed() {
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout, loadingFailLayout);
        ViewUtils.setVisibility(View.GONE, loadingProgressBar);
        ViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.downloading_list_view),
                rootView.findViewById(R.id.cloud_storage_list_index_bar));
    }

    public void hideLoading() {
        ViewUtils.setVisibility(View.GONE, loadingLayout);
        ViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.downloading_list_view),
                rootView.findViewById(R.id.cloud_storage_list_index_bar));
    }

    public void toggleSelectAll() {
        // Selects every event unless all are already selected, in which case it clears the
        // selection. For example, with 5 events and 5 selected, the selection is cleared.
        boolean selectAll = adapter.getEventCount() != selectedPoints.size();
        if (selectAll) {
            for (int i = 0; i < groupInfos.size(); i++) {
                for (int j = 0; j < groupInfos.get(i).getItemInfos().size(); j++) {
                    Point point = new Point(i, j);
                    // Point compares by x and y, so events that are already selected are skipped
                    // and no duplicates are added.
                    if (!selectedPoints.contains(point)) {
                        selectedPoints.add(point);
                        adapter.updateSelection(point);
                    }
                }
            }
        } else {
            clearSelection();
        }
        notifySelectionChanged();
    }

    private void clearSelection() {
        // A copy is taken because the shared list is emptied before the adapter is told about each
        // point that was previously selected.
        ArrayList<Point> selectedPointsCopy = (ArrayList<Point>) selectedPoints.clone();
        selectedPoints.clear();
        for (Point point : selectedPointsCopy) {
            adapter.updateSelection(point);
        }
    }

    private void notifySelectionChanged() {
        int selectedCount = selectedPoints.size();
        // All events count as selected when the selection size equals the adapter's event count.
        // The operation screen receives this flag, the count and the total size; the album screen
        // receives edit mode with the flag.
        boolean selectAll = selectedCount == adapter.getEventCount();
        if (getActivity() instanceof CloudStorageRecordFilesOperationActivity) {
            ((CloudStorageRecordFilesOperationActivity) getActivity()).updateSelectAll(selectAll);
            ((CloudStorageRecordFilesOperationActivity) getActivity()).updateSummary(selectedCount, getSelectedSize());
        } else if (getActivity() instanceof AlbumActivity) {
            ((AlbumActivity) getActivity()).setEditMode(true, selectAll);
        }
    }

    public void deleteSelected() {
        // Deletion is keyed by start timestamps, taken in selection order.
        ArrayList<CloudStorageEvent> select = getSelectedEvents();
        long[] timestamps = new long[select.size()];
        for (int i = 0; i < select.size(); i++) {
            timestamps[i] = select.get(i).getStartTimeStamp();
        }
        deleteEvents(timestamps);
    }

    public ArrayList<CloudStorageEvent> getSelectedEvents() {
        ArrayList<CloudStorageEvent> selectedEvents = new ArrayList<>();
        for (Point point : selectedPoints) {
            selectedEvents.add(groupInfos.get(point.x).getItemInfos().get(point.y));
        }
        return selectedEvents;
    }

    private void deleteEvents(long[] timestamps) {
        // A negative channel is sent as 0. The returned id is kept for appEventHandler.
        requestId = appContext.cloudStorageReqDeleteEventList(deviceId, (channelId < 0 ? 0 : channelId), timestamps);
        if (requestId > 0) {
            // An accepted request shows the loading dialog; otherwise the error message for the
            // returned code is shown as a toast.
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    public int getSelectedCount() {
        return selectedPoints.size();
    }

    public long getSelectedSize() {
        // Sums getFileSize across the selected events in a long, so large totals do not wrap.
        long size = 0L;
        for (Point point : selectedPoints) {
            size += groupInfos.get(point.x).getItemInfos().get(point.y).getFileSize();
        }
        return size;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears the selection through the adapter. The host is not notified
        // here.
        if (!editMode) {
            clearSelection();
        }
    }

    public void setCallback(Callback callback) {
        // The first callback set stays in place; later calls are ignored while one exists.
        if (this.callback == null) {
            this.callback = callback;
        }
    }

    private class ItemClickListener extends CloudStorageRecordAdapter.EventItemClickListener {
        @Override
        public void onClick(View v) {
            // The adapter stores the row's Point on the view under this tag key.
            Point pointer = (Point) v.getTag(83886079);
            // In edit mode a tap toggles the row's selection. Otherwise, on the playback screen,
            // it runs the callback, highlights the row without scrolling, plays the event and
            // records the click for analytics when the user is logged in.
            if (editMode) {
                if (selectedPoints.contains(pointer)) {
                    selectedPoints.remove(pointer);
                } else {
                    selectedPoints.add(pointer);
                }
                adapter.updateSelection(pointer);
                adapter.notifyGroupChanged(pointer.x);
                notifySelectionChanged();
            } else if (getActivity() instanceof PlaybackCloudStorageActivity) {
                if (callback != null) {
                    callback.onBeforePlay();
                }
                highlightEvent(groupInfos.get(pointer.x).getItemInfos().get(pointer.y), false);
                ((PlaybackCloudStorageActivity) getActivity()).playRecord(groupInfos.get(pointer.x)
                        .getItemInfos().get(pointer.y));
                if (appContext != null && appContext.appIsLogin()) {
                    DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_choose_video), getString(R.string.action_click),
                            getActivity(), new HashMap<String, String>());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses are consumed and do nothing.
            return true;
        }

        @Override
        public void onImageLoadEvent(IPCAppEvent.AppEvent event) {
            onImageLoadComplete(event);
        }
    }

    public interface Callback {
        void onBeforePlay();
    }

    private Callback callback;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only the result of this fragment's latest delete request is handled. A param0 of 0
            // with lparam above 0 shows the failure count, clears the selection and reloads the
            // day. A param0 of 0 otherwise closes the host activity. Any other param0 shows the
            // error message for param1.
            if (requestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    if (event.lparam > 0) {
                        showToast(String.format( Locale.getDefault(), getString(R.string.cloud_storage_delete_failed_num_format),
                                event.lparam));
                        selectedPoints.clear();
                        notifySelectionChanged();
                        refreshData(currentTime);
                    } else {
                        getActivity().finish();
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    private class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private GridLayoutManager gridLayoutManager;

        GridSpanSizeLookup(GridLayoutManager gridLayoutManager) {
            this.gridLayoutManager = gridLayoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // View type 2 takes one cell; every other row, such as a header, footer or empty view,
            // spans the whole grid width.
            return (adapter.getItemViewType(position) == 2)
                    ? 1 : gridLayoutManager.getSpanCount();
        }
    }

    /**
     * The list's top margin in its container: the playback screen moves the list below the bars it
     * lays over the list's top (the remind bar, the control tabs while the player is open).
     */
    public void setListMarginTop(int marginTop) {
        // Does nothing before the list exists or when its layout params carry no margins.
        if (recyclerView != null && recyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            params.topMargin = marginTop;
            recyclerView.setLayoutParams(params);
        }
    }
}

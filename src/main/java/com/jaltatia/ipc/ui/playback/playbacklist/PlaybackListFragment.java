/*
 * Shows recorded events, grouped by date, in a grid RecyclerView with a letter-style index bar,
 * single-tap playback, edit-mode multi-selection and deletion, and a banner that reports SD card
 * or cloud service status. onCreateView runs initData, which reads the arguments built by
 * newInstance and starts a GIF decode thread fed by a TaskQueue, and then initView, which builds
 * the loading layout, the adapter and scroll handling, and the status banner. The adapter receives
 * the same selectedPoints list and decode queue that the fragment holds. Each selection is a Point
 * whose x is the group index in recordGroups and whose y is the item index inside that group. The
 * host activity is reached through instanceof casts for playback, record requests and bottom-bar
 * visibility, so most callbacks do nothing outside those activity types.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.g0;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import lib.base.util.AppUtils;
import lib.base.util.Logger;
import lib.base.util.ViewUtils;

import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.BaseEvent;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.GifDecodeBean;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.EmptyViewCreator;
import com.jaltatia.ipc.common.FormatSDCardProgressDialog;
import com.jaltatia.ipc.common.TaskQueue;
import com.jaltatia.ipc.common.gif.GifDecodeListener;
import com.jaltatia.ipc.common.gif.GifDecodeThread;
import com.jaltatia.ipc.common.request.CloudRequestCallback;
import com.jaltatia.ipc.common.request.CloudServiceRequest;
import com.jaltatia.ipc.common.request.ProgressRequestCallback;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.ui.cloudstorage.IndexBar;
import com.jaltatia.ipc.ui.cloudstorage.order.CloudServiceActivity;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.util.AppEventUtil;
import com.jaltatia.ipc.util.DataRecordUtils;
import lib.base.app.manager.cloud.CloudStorageManager;
import lib.base.app.manager.device.DeviceManager;
import lib.base.app.manager.mode.PlaybackModeManager;
import lib.base.app.manager.playback.PlaybackManager;
import lib.base.app.manager.record.DataRecordManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PlaybackListFragment extends BaseFragment implements View.OnClickListener, GifDecodeListener  {
    public static final String TAG = PlaybackListFragment.class.getSimpleName();
    private static final int RECORD_LIMIT = 50;

    /**
     * Base height in dp for the footer added by setupRecyclerView: 44 dp in landscape and doubled
     * to 88 dp in portrait for list type 0, and 44 dp for types 1 and 2 while the files-operation
     * activity reports a playing time.
     */
    private static final int ITEM_OFFSET_DP = 44;

    /**
     * These keys are written by newInstance and read by initData; the device-id and list-type
     * extras use literal strings in both places, so the two methods must change together.
     */
    public static final String EDIT_MODE_KEY = "is_edit_mode";
    public static final String RECORD_LIST_TYPE_KEY = "record_list_type";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String DATA_LIST_KEY = "data_list";
    public static final String CURRENT_TIME_KEY = "current_time";


    public static final int HOURS_PER_DAY = 24;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int TIME_SLOTS_PER_DAY = 48;
    public static final int MAX_ITEM_COUNT = 10;
    public static final int MAX_SELECTION_COUNT = 20;
    private RecyclerView recyclerView;
    private PlaybackListAdapter adapter;
    private boolean editMode;
    private int recordListType;
    private String deviceId;
    private int channelId;
    private long currentTime;
    /**
     * Outer index matches Point.x and each group's item list matches Point.y; initData,
     * reloadByTime and reloadWithDevice replace the whole list, so the adapter must then get it
     * again through setData or a new adapter.
     */
    private ArrayList<CloudStorageRecordGroupInfo> recordGroups = new ArrayList<CloudStorageRecordGroupInfo>();
    /**
     * The fragment passes this list to the adapter and only mutates it in place (clear, add,
     * remove), never reassigning it after construction.
     */
    private ArrayList<Point> selectedPoints = new ArrayList<Point>(); ;
    /**
     * Despite the name, after an idle scroll this holds the adapter positions of every child
     * attached at that moment; the next idle pass skips reloading images for positions still in
     * it.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Numeric device id from the "extra_device_id" argument (default -1), used for device-manager
     * requests and activity launches, separate from the string deviceId.
     */
    private long extraDeviceId;
    private int extraListType;
    private GridLayoutManager gridLayoutManager;
    private PopupWindow indexPopupWindow;
    private RelativeLayout loadingLayout;
    private LinearLayout loadingFailLayout;
    private RoundProgressBar loadingProgressBar;
    private FormatSDCardProgressDialog formatProgressDialog;
    private ContentListener contentListener;
    private IndexBar indexBar;
    /**
     * Consumer thread for gifDecodeHolder; initData interrupts any earlier thread before creating
     * a new one with a new queue, so one decode thread runs per fragment at a time.
     */
    private GifDecodeThread dataLoader;
    private TaskQueue<GifDecodeBean> gifDecodeHolder;

    private View rootView;
    /**
     * The RecyclerView that already has the scroll listener and the first item decoration
     * attached; setupRecyclerView compares against it so a repeat call on the same view adds
     * neither twice.
     */
    private RecyclerView listenedRecyclerView;

    private View functionIntroLayout;
    private TextView sdcardStatusHintTv;
    private TextView actionBtn;

    /**
     * Makes onFormatFinished act once per format request; formatSdcard's onLoading resets it to
     * false.
     */
    private boolean isFormatHandled;
    /**
     * Set when the host's record-list container is shown at scroll start, so
     * showRecordListContainer runs once per scroll until the idle state clears the flag.
     */
    private boolean isScrollAnimating;

    /**
     * Notified just before a tapped record is played; setContentListener keeps only the first
     * listener given.
     */
    public interface ContentListener {
        void onComplete();
    }

    /**
     * Pixel offset passed with scroll-to-position calls; setupRecyclerView sets 44 dp in portrait
     * and setScrollOffset overrides it, while the first item decoration sets it back to 0 each
     * time it computes offsets.
     */
    private int scrollOffset;

    /**
     * Sends a storage-info request for extraDeviceId and extraListType; refreshSdcardStatus calls
     * this when DeviceManager has no storage entry at index 0, and success re-runs
     * refreshSdcardStatus to redraw the banner from whatever DeviceManager then returns.
     */
    private void loadStorageInfo() {
        new CloudServiceRequest()
                .normalRequest()
                .setCallback(new CloudRequestCallback(){
                    @Override
                    public void onLoading(int what) {

                    }

                    @Override
                    public void onSuccess(BaseEvent msg) {
                        refreshSdcardStatus();
                    }

                    @Override
                    public void onFailed(BaseEvent msg) {
                        // On failure only a toast appears; the banner keeps the state
                        // refreshSdcardStatus had already set.
                        showToast(msg.errorMsg);
                    }
                })
                .send(DeviceManager.getInstance().requestStorageInfo(extraDeviceId, extraListType));
    }

    /**
     * Shows the abnormal-card hint and a button that opens device settings with request code 7;
     * onActivityResult re-checks status when that returns with result code 1.
     */
    private void showSdcardAbnormal() {
        ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
        ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_list_sdcard_abnormal_tips));
        ViewUtils.setText(actionBtn, getString(R.string.face_list_check_sdcard_status_tips));
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSettingModifyActivity.startForResult(getActivity(), PlaybackListFragment.this, extraDeviceId, channelId, extraListType, 7, null);
            }
        }, actionBtn);
    }

    /**
     * Trims selectedPositions to the adapter positions of the children now attached, e.g.
     * {3,4,5,6} with children now at 5 through 9 becomes {5,6}; it runs on every scroll callback
     * and every non-idle state change.
     */
    private void keepVisibleSelections() {
        if (gridLayoutManager == null || selectedPositions == null) {
            return;
        }
        ArrayList<Integer> actualSelectedPosition = new ArrayList<Integer>();
        // The child count is the difference of two layout-manager positions plus one, and children
        // 0 through count-1 are read with getChildAt.
        int visibleListCount = gridLayoutManager.P() - gridLayoutManager.N() + 1;
        for(int i = 0;i < visibleListCount;i++){
            View v = recyclerView.getChildAt(i);
            int adapterPosition = recyclerView.e(v);
            if (selectedPositions.contains(adapterPosition)) {
                actualSelectedPosition.add(adapterPosition);
            }
        }
        // Replaced in place so the field keeps its identity for the scroll listener.
        selectedPositions.clear();
        selectedPositions.addAll(actualSelectedPosition);
    }

    /**
     * Loads state from the arguments; with no arguments only editMode and recordListType are reset
     * and the other fields keep their previous values.
     */
    private void initData() {
        selectedPoints.clear();
        if (getArguments()!=null) {
            editMode = getArguments().getBoolean(EDIT_MODE_KEY, false);
            recordListType = getArguments().getInt(RECORD_LIST_TYPE_KEY, 0);
            deviceId = getArguments().getString(DEVICE_ID_KEY, "");
            channelId = getArguments().getInt(CHANNEL_ID_KEY, 0);
            // When no time was passed, the current time from AppEventUtil's calendar is used.
            currentTime = getArguments().getLong(CURRENT_TIME_KEY, AppEventUtil.getCalendar().getTimeInMillis());
            // Bundle returns null for a missing key, so without DATA_LIST_KEY recordGroups becomes
            // null here.
            recordGroups = getArguments().getParcelableArrayList(DATA_LIST_KEY);
            extraDeviceId = getArguments().getLong("extra_device_id", -1);
            extraListType = getArguments().getInt("extra_list_type", -1);
        } else {
            editMode = false;
            recordListType = 0;
        }
        isScrollAnimating = false;
        // The old decoder is interrupted before a new queue and thread are made; the adapter built
        // afterwards in setupRecyclerView gets this new queue, so initData must run before
        // initView.
        if (dataLoader != null) {
            dataLoader.interrupt();
        }
        gifDecodeHolder = new TaskQueue<>();
        dataLoader = new GifDecodeThread(gifDecodeHolder, this);
        dataLoader.start();
    }

    /**
     * Finds the index bar, fills its labels and picks colours by orientation; landscape adds a 12
     * dp rounded translucent background.
     */
    private void setupIndexBar() {
        indexBar = (IndexBar) rootView.findViewById(R.id.cloud_storage_list_index_bar);
        updateIndexBarList();
        if (AppUtils.isLandscape(getActivity())) {
            indexBar.setNormalIndexTextColor(R.color.white_80);
            indexBar.setBackground(AppUtils.getRoundDrawable(AppUtils.dp2px(12, getActivity()), getResources().getColor(R.color.black_20)));
        } else {
            indexBar.setNormalIndexTextColor(R.color.black_60);
        }
        indexBar.setOnIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onTouchStart(String text, int touchY) {
                // A new focusable popup is built on every touch start and dropped in onTouchEnd,
                // so onIndexChanged only moves an existing one.
                indexPopupWindow = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.layout_index_bar_indicator_popup_window, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                indexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                indexPopupWindow.setTouchable(true);
                indexPopupWindow.setOutsideTouchable(true);
                showIndexIndicator(text, touchY, true);
            }

            @Override
            public void onIndexChanged(String text, int touchY) {
                // The indicator is moved only while the popup is showing; scrolling still happens
                // without it.
                if (indexPopupWindow != null && indexPopupWindow.isShowing()) {
                    showIndexIndicator(text, touchY, false);
                }
                if (recyclerView == null || recordGroups.isEmpty()) {
                    return;
                }
                // Every group whose date starts with the touched label triggers a scroll, so with
                // several matches the last one wins; the position is the flat index of the group's
                // first item plus the group index, e.g. group 2 with flat index 10 gives 12, one
                // less than findPositionOf gives for that group's item 0.
                for (CloudStorageRecordGroupInfo info : recordGroups) {
                    if (info.getDate().substring(0, 2).equals(text)) {
                        int position = adapter.getFlatIndex(recordGroups.indexOf(info), 0) +
                                        recordGroups.indexOf(info);
                        // The computed position is converted to an adapter position, scrolled to,
                        // and then aligned with scrollOffset through the layout manager.
                        recyclerView.m(adapter.toAdapterPosition(position));
                        gridLayoutManager.f(adapter.toAdapterPosition(position), scrollOffset);
                    }
                }
            }

            @Override
            public void onTouchEnd() {
                // Dismissing and nulling here means the next touch start builds a fresh popup.
                if (indexPopupWindow != null && indexPopupWindow.isShowing()) {
                    indexPopupWindow.dismiss();
                    indexPopupWindow = null;
                }
            }
        });
    }


    /**
     * The loading layout comes first because showContentView needs loadingLayout, then the list
     * (which also builds the index bar and adapter), then the status banner that reads rootView
     * views.
     */
    private void initView() {
        setupLoadingLayout();
        setupRecyclerView();
        refreshSdcardStatus();
    }

    /**
     * Rebuilds the adapter on every call and reinstalls the layout manager; the scroll listener
     * and first decoration are attached only when the RecyclerView differs from the one seen
     * before.
     */
    private void setupRecyclerView() {
        setupIndexBar();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.downloading_list_view);
        recyclerView.setTag(TAG);
        boolean firstSetup = recyclerView != listenedRecyclerView;
        listenedRecyclerView = recyclerView;
        int gridPadding = AppUtils.dp2px(16, getActivity());
        recyclerView.setPadding(gridPadding, 0, gridPadding, 0);
        boolean isFaceMode;
        // List types 1 and 2 put the adapter in face mode; type 0 and any other value do not.
        if(recordListType == 2 || recordListType == 1) {
            isFaceMode = true;
        } else {
            isFaceMode = false;
        }
        // The adapter shares selectedPoints and gifDecodeHolder with the fragment, so these must
        // already hold the lists initData set up.
        adapter = new PlaybackListAdapter(new ItemListener(), recordGroups, selectedPoints, extraDeviceId, deviceId, channelId, isFaceMode, extraListType, gifDecodeHolder);
        // Footer height depends on type and orientation: type 0 with data gets 44 dp in landscape
        // and 88 dp in portrait; addFooter itself ignores the call for types 1 and 2 in landscape.
        if (recordListType == 0 && !recordGroups.isEmpty()) {
            if (AppUtils.isLandscape(getActivity())) {
                addFooter(AppUtils.dp2px(ITEM_OFFSET_DP, getActivity()));
            } else {
                addFooter(AppUtils.dp2px(ITEM_OFFSET_DP * 2, getActivity()));
            }
        }
        // Types 1 and 2 get a 44 dp footer only when there is data and the host is the
        // files-operation activity with a playing time above zero.
        if (!recordGroups.isEmpty() &&
                (recordListType == 1 || recordListType == 2) &&
                getActivity() instanceof PlaybackListFilesOperationActivity &&
                ((PlaybackListFilesOperationActivity)getActivity()).getPlayingTime() > 0) {
            addFooter(AppUtils.dp2px(ITEM_OFFSET_DP, getActivity()));
        }
        // The host activity's feature view becomes the adapter's header creator.
        if (getActivity() instanceof PlaybackListBaseActivity) {
            setEmptyViewProvider(((PlaybackListBaseActivity) getActivity()).getFeatureView());
        }
        adapter.setEmptyViewCreator(new EmptyViewCreator() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_storage_download_list_empty_view, parent, false);
                // Both dimensions are -1 (MATCH_PARENT) so the empty view fills the list.
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1,-1));
                return new EmptyViewCreator.EmptyViewHolder(emptyView);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder) {
                String emptyText;
                if (getActivity() instanceof PlaybackListBaseActivity) {
                    emptyText = getString(((PlaybackListBaseActivity) getActivity()).getEmptyTextRes());
                } else {
                    emptyText = getString(R.string.current_day_has_no_records);
                }
                TextView emptyTv = (TextView) holder.itemView.findViewById(R.id.download_list_empty_view_tv);
                ImageView emptyIcon = (ImageView) holder.itemView.findViewById(R.id.download_list_empty_view_iv);
                ViewUtils.setText(emptyTv, emptyText);
                if (AppUtils.isLandscape(getActivity())) {
                    ViewUtils.setTextColor(emptyTv, getResources().getColor(R.color.white_80));
                } else {
                    ViewUtils.setTextColor(emptyTv, getResources().getColor(R.color.main_tab_fragment_empty_view_hint));
                }
                // The empty icon is hidden for a current device that supports fisheye and
                // otherwise taken from the host, with a default icon outside
                // PlaybackListBaseActivity.
                DeviceBean deviceBean = PlaybackManager.getInstance().getCurrentDevice();

                if (deviceBean != null && deviceBean.isSupportFishEye()) {
                    ViewUtils.setVisibility(View.GONE, emptyIcon);
                } else{
                    ViewUtils.setVisibility(View.VISIBLE, emptyIcon);
                    if (getActivity() instanceof PlaybackListBaseActivity) {
                        ViewUtils.setImageResource(emptyIcon, ((PlaybackListBaseActivity) getActivity()).getEmptyIconRes());
                    } else {
                        ViewUtils.setImageResource(emptyIcon, R.drawable.cloud_video_empty_icon);
                    }
                }
            }

        });
        // Attached once per RecyclerView; on idle it loads images for newly visible children and
        // records their positions, while scrolling it tells the adapter and host about the motion.
        if (firstSetup) recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                int firstVisibleItem = gridLayoutManager.M();
                int lastVisibleItem = gridLayoutManager.O();

                // Nothing happens with no groups, or when the span between the two reported
                // positions equals the adapter's item count.
                if (recordGroups.isEmpty() ||
                        (lastVisibleItem - firstVisibleItem == adapter.getItemCount())) {
                    return;
                }
                // On idle, each attached child whose adapter position was not attached at the
                // previous idle gets its image loaded, so tiles that stayed on screen are not
                // reloaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setScrolling(false);
                    int listCount = gridLayoutManager.P() - gridLayoutManager.N() + 1;
                    int listPosition = 0, adapterPosition = 0;
                    Point point = null;
                    for(listPosition = 0; listPosition < listCount; listPosition ++) {
                        try {
                            View v = recyclerView.getChildAt(listPosition);
                            if (recyclerView.i(v) instanceof PlaybackListAdapter.ItemViewHolder) {
                                PlaybackListAdapter.ItemViewHolder vh = (PlaybackListAdapter.ItemViewHolder) recyclerView.i(v);
                            }
                            adapterPosition = recyclerView.e(v);
                            // In cloud live mode with list type 0 the adapter position is lowered
                            // by one before it is mapped to a group/item Point; every other case
                            // maps it unchanged.
                            if (getActivity() instanceof PlaybackListBaseActivity &&
                                    ((PlaybackListBaseActivity)getActivity()).isCloudLiveMode()) {
                                if (recordListType == 0 ){
                                    point = adapter.getPoint(adapterPosition - 1);
                                } else {
                                    point = adapter.getPoint(adapterPosition);
                                }
                            } else {
                                point = adapter.getPoint(adapterPosition);
                            }
                            if (!selectedPositions.contains(adapterPosition) && point != null) {
                                if (recyclerView.i(v) instanceof PlaybackListAdapter.ItemViewHolder) {
                                    adapter.loadItemImage(v, (PlaybackListAdapter.ItemViewHolder) recyclerView.i(v), adapter.getItem(point));
                                }
                            }
                        } catch (IllegalStateException ex) {
                            Logger.e(TAG, "java.lang.IllegalStateException, ChildCount = " + recyclerView.getChildCount() +
                                            "; VisibleListPosition = " + listPosition +
                                            "; AdapterPosition = " + adapterPosition + "; pointer = " + point);
                        } catch (IndexOutOfBoundsException ex) {
                            Logger.e(TAG, "java.lang.IndexOutOfBoundsException, ChildCount = " + recyclerView.getChildCount() +
                                            "; VisibleListPosition = " + listPosition +
                                            "; AdapterPosition = " + adapterPosition + "; pointer = " + point);
                        }
                    }

                    // The positions of all attached children become the baseline for the next idle
                    // comparison.
                    selectedPositions.clear();

                    for(listPosition = 0;listPosition < listCount; listPosition ++) {
                        View v = recyclerView.getChildAt(listPosition);
                        int position = recyclerView.e(v);
                        selectedPositions.add(position);
                    }

                    // Clearing the flag lets the next scroll show the container again.
                    isScrollAnimating = false;
                    if (getActivity() instanceof PlaybackListBaseActivity) {
                        ((PlaybackListBaseActivity)getActivity()).hideRecordListContainer();
                    }
                } else {
                    // Any non-idle state marks the adapter as scrolling and shows the host
                    // container only on the first state change of a scroll.
                    adapter.setScrolling(true);
                    if (!isScrollAnimating) {
                        if (getActivity() instanceof PlaybackListBaseActivity) {
                            ((PlaybackListBaseActivity)getActivity()).showRecordListContainer();
                        }
                        isScrollAnimating = true;
                    }
                    keepVisibleSelections();
                }
            }

            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                if (!recordGroups.isEmpty()) {
                    int firstVisibleItemPosition = gridLayoutManager.M();
                    int[] temp = adapter.getGroupItem(firstVisibleItemPosition);
                    int firstVisibleGroup = temp[0];
                    String indexString = recordGroups.get(firstVisibleGroup).getDate().substring(0, 2);
                    // The bar is looked up again from rootView on each scroll rather than using
                    // the field as it stands.
                    indexBar = (IndexBar) rootView.findViewById(R.id.cloud_storage_list_index_bar);
                    indexBar.setSelectedIndex(indexString);
                }
                keepVisibleSelections();
            }
        });
        recyclerView.setAdapter(adapter);
        // Span count comes from resources; GridSpanSizeLookup gives view type 2 one span and every
        // other type the layout manager's full span value, so headers and footers fill a row.
        gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.cloud_storage_list_grid_span_num));
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        // A cache size of 0 keeps off-screen views from being reused without a fresh bind.
        recyclerView.setItemViewCacheSize(0);
        final int spacing = getResources().getDimensionPixelOffset(R.dimen.cloud_storage_grid_list_grid_padding);
        // Half the spacing on every side gives adjacent items a full spacing gap between them.
        if (firstSetup) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                scrollOffset = 0;
                outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
            }
        });
        // When the playback manager's state is 0 the list scrolls to the adapter position derived
        // from the item count.
        if (recyclerView != null && PlaybackManager.getInstance().getState() == 0) {
            scrollToVisibleItem(adapter.getItemCount());
        }
        // Inside PlaybackListBaseActivity the event at the host's selected time is highlighted and
        // scrolled to, using a 44 dp offset in portrait.
        if (getActivity() instanceof PlaybackListBaseActivity) {
            CloudStorageEvent firstEvent = PlaybackManager.getInstance().findEvent(((PlaybackListBaseActivity) getActivity()).getSelectedTime(), false);

            if (!AppUtils.isLandscape(getActivity())) {
                scrollOffset = AppUtils.dp2px(44, getActivity());
            }
            showEvent(firstEvent, true);
        }
    }

    /**
     * Handles item taps: the Point stored in the view tag selects or deselects in edit mode, and
     * otherwise plays that event.
     */
    private class ItemListener extends PlaybackListAdapter.ItemClickListener {
        @Override
        public void onClick(View v) {
            Point p = (Point) v.getTag(83886079);
            if (editMode) {
                if (selectedPoints.contains(p)) {
                    selectedPoints.remove(p);
                } else {
                    selectedPoints.add(p);
                }
                // Both the item and its group at p.x are refreshed so both rebind with the new
                // selection state.
                adapter.notifyPointChanged(p);
                adapter.notifyGroupChanged(p.x);
                updateSelectionState();
            } else {
                // Outside edit mode only PlaybackListBaseActivity hosts react: the content
                // listener runs first, then the event is highlighted without scrolling, played,
                // and a click is recorded when data recording is enabled.
                if (getActivity() instanceof PlaybackListBaseActivity) {
                    if (contentListener != null) {
                        contentListener.onComplete();
                    }
                    showEvent(recordGroups.get(p.x).getItemInfos().get(p.y), false);
                    ((PlaybackListBaseActivity)getActivity()).playCloudRecord(recordGroups.get(p.x).getItemInfos().get(p.y));
                    if (DataRecordManager.getInstance().isEnabled()) {
                        DataRecordUtils.record(getString(R.string.operands_choose_video), getString(R.string.action_click),
                                DataRecordManager.getInstance().getUserId(), getActivity(), new HashMap<String, String>()
                        );
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long clicks are consumed with no action so they do not reach other handlers.
            return true;
        }

        @Override
        public void onEventLoaded(BaseEvent msg) {
            onImageLoadComplete(msg);
        }
    }

    /**
     * Matches a load event to the attached child whose tag holds the same request id (0 when
     * untagged); param0 5 shows a fetched image for the child's event and 6 shows a decrypted
     * image, both using param1.
     */
    private void onImageLoadComplete(BaseEvent msg) {
        int visibleFirstItemPosition = gridLayoutManager.N();
        // Returns early when the layout manager reports -1 as the first position.
        if (visibleFirstItemPosition == -1) {
            return;
        }
        int listCount = gridLayoutManager.P() - visibleFirstItemPosition + 1;
        for (int i = 0; i < listCount; i++) {
            View v = recyclerView.getChildAt(i);
            int requestId = 0;
            if (v.getTag(67108863) != null) {
                requestId = (int) v.getTag(67108863);
            }
            if (msg.id == requestId) {
                Logger.d(TAG, "onImageLoadComplete: requestId = " + requestId + "; event.param0 = " + msg.param0);
                // Reaching a footer with the matching id ends the whole search, not just this
                // child.
                if (recyclerView.i(v) instanceof PlaybackListAdapter.FooterViewHolder) {
                    return;
                }
                PlaybackListAdapter.ItemViewHolder holder = (PlaybackListAdapter.ItemViewHolder) recyclerView.i(v);
                switch (msg.param0) {
                    case 5:
                        Point point;
                        // Same one-position shift as the idle scroll handler: cloud live mode with
                        // type 0 lowers the position by one before mapping it to a Point.
                        if (getActivity() instanceof PlaybackListBaseActivity &&
                                ((PlaybackListBaseActivity)getActivity()).isCloudLiveMode()) {
                            if (recordListType == 0 ){
                                point = adapter.getPoint(gridLayoutManager.p(v) - 1);
                            } else {
                                point = adapter.getPoint(gridLayoutManager.p(v));
                            }
                        } else {
                            point = adapter.getPoint(gridLayoutManager.p(v));
                        }
                        adapter.showRetrievedImage(holder, recordGroups.get(point.x).getItemInfos().get(point.y), msg.param1);
                        break;
                    case 6:
                        adapter.showDecryptedImage(holder, msg.param1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Gives one span to view type 2 and the full span value to every other view type.
     */
    private class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private GridLayoutManager layoutManager;

        GridSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            if (adapter.getItemViewType(position) == 2) {
                return 1;
            } else {
                return layoutManager.Z();
            }
        }
    }
    /**
     * Because && binds tighter than ||, request code 1603 refreshes status whatever the result,
     * while codes 7 and 26 refresh only when resultCode is 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent msg) {
        super.onActivityResult(requestCode, resultCode, msg);
        if (requestCode == 1603 || (requestCode == 7 || requestCode == 26) && resultCode == 1) {
            refreshSdcardStatus();
        }
    }

    /**
     * The retry icon in the loading layout shows the spinner again and asks the host activity to
     * fetch records.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_storage_list_loading_refresh_iv:
                showLoading();
                if (getActivity() instanceof PlaybackListBaseActivity) {
                    ((PlaybackListBaseActivity)getActivity()).requestCloudRecords();
                }
                break;
        }
    }

    /**
     * Inflates, then initData and initView in that order, then asks the host for records unless it
     * is CloudStoragePlaybackActivity.
     */
    @g0
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_storage_downloading_list, container, false);
        initData();
        initView();
        if (getActivity() instanceof PlaybackListBaseActivity &&
                !(getActivity() instanceof CloudStoragePlaybackActivity)) {
            ((PlaybackListBaseActivity)getActivity()).requestCloudRecords();
        }
        return rootView;
    }

    /**
     * Stops the decode thread and drops the fragment's queue reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.interrupt();
            dataLoader = null;
        }
        if (gifDecodeHolder != null) {
            gifDecodeHolder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the points before clearing so each can be refreshed after the list no longer contains
     * it; only items are refreshed here, not their groups.
     */
    private void clearSelection() {
        ArrayList<Point> temp = (ArrayList<Point>) selectedPoints.clone();
        selectedPoints.clear();
        for (Point p: temp) {
            adapter.notifyPointChanged(p);
        }
    }

    /**
     * Uses each selected event's start timestamp as its id for deletion; an empty selection sends
     * an empty array.
     */
    public void deleteSelectedEvents() {
        ArrayList<CloudStorageEvent> selectedEvents = getSelectedEvents();
        long[] ids = new long[selectedEvents.size()];
        for (int i = 0; i < selectedEvents.size(); i++) {
            ids[i] = selectedEvents.get(i).getStartTimeStamp();
        }
        deleteEvents(ids);
    }

    /**
     * Forces the loading layout to fill its parent, colours it by orientation, ends in the content
     * state, and wires the retry icon to this fragment's onClick.
     */
    private void setupLoadingLayout() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.cloud_storage_list_loading_layout);
        loadingProgressBar = (RoundProgressBar) loadingLayout.findViewById(R.id.cloud_storage_list_loading_progress_bar);
        loadingFailLayout = (LinearLayout) loadingLayout.findViewById(R.id.cloud_storage_list_loading_fail_layout);
        ImageView ivRetryLoading = (ImageView) rootView.findViewById(R.id.cloud_storage_list_loading_refresh_iv);
        TextView tvLoadingHint = (TextView) rootView.findViewById(R.id.cloud_storage_list_loading_refresh_tv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        loadingLayout.setLayoutParams(layoutParams);
        if (AppUtils.isLandscape(getActivity())) {
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.preview_focusing_bg_in_land));
            loadingProgressBar.setProgressColor(getResources().getColor(R.color.white));
            ivRetryLoading.setImageResource(R.drawable.drop_refresh_dark);
            tvLoadingHint.setTextColor(getResources().getColor(R.color.white));
        } else {
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loadingProgressBar.setProgressColor(getResources().getColor(R.color.playback_time_axis_background_land));
            ivRetryLoading.setImageResource(R.drawable.drop_refresh);
            tvLoadingHint.setTextColor(getResources().getColor(R.color.black_40));
        }
        showContentView();
        ViewUtils.setOnClickListener(this, loadingLayout.findViewById(R.id.cloud_storage_list_loading_refresh_iv));
    }

    /**
     * Content state: loading layout hidden, list and index bar visible.
     */
    public void showContentView() {
        ViewUtils.setVisibility(View.GONE, loadingLayout);
        ViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.downloading_list_view), rootView.findViewById(R.id.cloud_storage_list_index_bar));
    }

    /**
     * Failure state: retry layout shown, spinner hidden, list and index bar invisible but still
     * laid out.
     */
    public void showLoadingFailed() {
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout, loadingFailLayout);
        ViewUtils.setVisibility(View.GONE, loadingProgressBar);
        ViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.downloading_list_view), rootView.findViewById(R.id.cloud_storage_list_index_bar));
    }

    /**
     * Loading state: spinner shown, retry layout hidden, list and index bar invisible.
     */
    public void showLoading() {
        ViewUtils.setVisibility(View.VISIBLE, loadingLayout, loadingProgressBar);
        ViewUtils.setVisibility(View.GONE, loadingFailLayout);
        ViewUtils.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.downloading_list_view), rootView.findViewById(R.id.cloud_storage_list_index_bar));
    }

    /**
     * Resets the adapter when one exists and always redraws the status banner.
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.reset();
        }
        refreshSdcardStatus();
    }

    /**
     * One label per group from the first two characters of its date, duplicates kept; indexBar
     * must already be set.
     */
    private void updateIndexBarList() {
        ArrayList<String> indexList = new ArrayList<String>();
        for (CloudStorageRecordGroupInfo info : recordGroups) {
            indexList.add(info.getDate().substring(0, 2));
        }
        indexBar.setIndexList(indexList);
    }

    /**
     * Runs once per format request: dismisses the progress dialog, shows a result dialog (success
     * has an empty body), and reloads storage info so the banner reflects the new card state.
     */
    private void onFormatFinished(boolean success) {
        if(isFormatHandled) {
            return;
        }
        isFormatHandled = true;
        formatProgressDialog.dismiss();
        String successHint;
        String failedHint;
        if(success) {
            successHint = getString(R.string.face_list_format_sdcard_successfully);
            failedHint = "";
        } else {
            successHint = getString(R.string.setting_format_sdcard_dialog_title_failed);
            failedHint = getString(R.string.face_list_format_sdcard_failed_hint_content);
        }
        TipsDialog.newInstance(successHint, failedHint, false, false)
                .addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnId, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
        loadStorageInfo();

    }

    /**
     * Starts a format with progress callbacks; onLoading shows a fresh progress dialog and resets
     * the once-only guard before any success or failure can arrive.
     */
    private void formatSdcard() {
        new CloudServiceRequest()
                .progressRequest()
                .setCallback(new ProgressRequestCallback() {
                    @Override
                    public void onLoading(int what) {
                        formatProgressDialog = FormatSDCardProgressDialog.newInstance();
                        formatProgressDialog.show(getFragmentManager(), TAG);
                        isFormatHandled = false;
                    }

                    @Override
                    public void onSuccess(BaseEvent msg) {
                        onFormatFinished(true);
                    }

                    @Override
                    public void onProgress(BaseEvent msg) {
                        // param1 is shown as a percentage and passed as the progress value, e.g.
                        // 42 shows "42%".
                        formatProgressDialog.setProgress(getString(R.string.setting_format_sdcard_dialog_title_formatting), String.valueOf(msg.param1)+"%" , msg.param1);
                    }

                    @Override
                    public void onFailed(BaseEvent msg) {
                        onFormatFinished(false);
                    }
                })
                .send(DeviceManager.getInstance().requestFormatSdcard(extraDeviceId, extraListType, channelId));
    }

    /**
     * Opens device settings with both SD card flags set and request code 26, which
     * onActivityResult handles with result code 1.
     */
    private void openSdcardSettings() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", true);
        bundle.putBoolean("setting_sdcard_record_enable_status", true);

        DeviceSettingModifyActivity.startForResult(getActivity(), this, extraDeviceId, channelId, extraListType, 26, bundle);
    }

    /**
     * Makes p the only selected point and refreshes it and its group; null is ignored.
     */
    public void selectItem(Point p) {
        if (p == null) {
            return;
        }
        selectedPoints.clear();
        selectedPoints.add(p);
        adapter.notifyPointChanged(p);
        adapter.notifyGroupChanged(p.x);
        updateSelectionState();
    }

    /**
     * Everything counts as selected when the selected count equals the adapter's event count, e.g.
     * 3 of 3; the host then gets either the summary with total file size or enabled operations.
     */
    private void updateSelectionState() {
        int selectedItemCount = selectedPoints.size();
        boolean allSelected = (selectedItemCount == adapter.getEventCount());
        if (getActivity() instanceof PlaybackListFilesOperationActivity) {
            ((PlaybackListFilesOperationActivity) getActivity()).setAllSelected(allSelected);
            ((PlaybackListFilesOperationActivity) getActivity()).updateSummary(selectedItemCount, getSelectedFileSize());
        } else if (getActivity() instanceof AlbumActivity) {
            ((AlbumActivity) getActivity()).setAllSelected(allSelected);
            ((AlbumActivity) getActivity()).setOperationEnabled(true);
        }
    }

    /**
     * When the selected count differs from the event count every missing Point is added, e.g. 2 of
     * 5 selected adds the other 3; when they are equal the selection is cleared.
     */
    public void toggleSelectAll() {
        boolean selectAll = adapter.getEventCount() != selectedPoints.size();
        if (selectAll) {
            for (int i = 0; i < recordGroups.size(); i ++) {
                for (int j = 0; j < recordGroups.get(i).getItemInfos().size(); j ++) {
                    // android.graphics.Point compares by x and y, so a new Point matches an
                    // already selected one with the same coordinates.
                    Point point = new Point(i, j);
                    if (!selectedPoints.contains(point)) {
                        selectedPoints.add(point);
                        adapter.notifyPointChanged(point);
                    }
                }
            }
        } else {
            clearSelection();
        }
        updateSelectionState();
    }

    /**
     * Leaving edit mode drops the whole selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            clearSelection();
        }
    }

    /**
     * Deletes the given start timestamps; a positive lparam is the failure count, which is shown
     * before the selection is cleared and the day reloaded, while zero failures finish the host
     * activity.
     */
    private void deleteEvents(long[] startTimes) {
        new CloudServiceRequest()
                .normalRequest()
                .setCallback(new CloudRequestCallback() {
                    @Override
                    public void onLoading(int respCode) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseEvent msg) {
                        dismissLoading();

                        if (msg.lparam > 0) {
                            showToast(String.format(Locale.getDefault(), getString(R.string.cloud_storage_delete_failed_num_format), msg.lparam));
                            selectedPoints.clear();
                            updateSelectionState();
                            reloadByTime(currentTime);
                        } else {
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onFailed(BaseEvent msg) {
                        dismissLoading();
                        showToast(msg.errorMsg);
                    }
                })
                .send(PlaybackManager.getInstance().requestDeleteEvents(startTimes));
    }

    public int getSelectedCount() {
        return selectedPoints.size();
    }

    /**
     * Sums the file sizes of the selected events, looking each up by its group and item indices.
     */
    public long getSelectedFileSize() {
        long size = 0;
        for (Point p: selectedPoints) {
            size += recordGroups.get(p.x).getItemInfos().get(p.y).getFileSize();
        }
        return size;
    }

    public ArrayList<CloudStorageEvent> getSelectedEvents() {
        ArrayList<CloudStorageEvent> list = new ArrayList<CloudStorageEvent>();
        for (Point p: selectedPoints) {
            list.add(recordGroups.get(p.x).getItemInfos().get(p.y));
        }
        return list;
    }

    /**
     * Called from the decode thread, so the update is posted to the UI thread and dropped when the
     * fragment has no activity, the bean is null, or GIFs are disabled.
     */
    @Override
    public void onGifDecodeUpdate(final GifDecodeBean gifBean) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gifBean != null && (adapter != null && PlaybackManager.getInstance().isGifEnabled())) {
                        adapter.updateGifPosition(gifBean.getCurrentPosition());
                    }
                }
            });
        }
    }


    /**
     * The long device id is stored under "extra_device_id" and the string id under DEVICE_ID_KEY,
     * matching what initData reads.
     */
    public static PlaybackListFragment newInstance(boolean editMode, int recordListType, long deviceId, String id, int channelId, long currentTime, ArrayList<CloudStorageRecordGroupInfo> list, int extraListType) {
        Bundle args = new Bundle();
        args.putBoolean(EDIT_MODE_KEY, editMode);
        args.putInt(RECORD_LIST_TYPE_KEY, recordListType);
        args.putLong("extra_device_id", deviceId);
        args.putString(DEVICE_ID_KEY, id);
        args.putInt(CHANNEL_ID_KEY, channelId);
        args.putLong(CURRENT_TIME_KEY, currentTime);
        args.putParcelableArrayList(DATA_LIST_KEY, list);
        args.putInt("extra_list_type", extraListType);
        PlaybackListFragment fragment = new PlaybackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches device and day: the numeric id is looked up from DeviceManager, groups are fetched
     * for the time, and the list is rebuilt; the same RecyclerView does not get its listener
     * again.
     */
    public void reloadWithDevice(String deviceId, int channelId, int extraListType, long currentTime) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.extraListType = extraListType;
        this.currentTime = currentTime;
        extraDeviceId = DeviceManager.getInstance().getDevice(this.deviceId, this.extraListType).getDeviceID();
        recordGroups = PlaybackManager.getInstance().getRecordGroups(this.currentTime);
        setupRecyclerView();
    }

    /**
     * The adapter always gets the event to highlight; scrolling happens only for a non-null event
     * with smooth set.
     */
    public void showEvent(CloudStorageEvent event, boolean smooth) {
        adapter.setCurrentEvent(event);
        if (event != null && smooth) {
            int index = findPositionOf(event);
            scrollToPositionWithOffset(index);
        }
    }

    /**
     * Takes a flat index and converts it to an adapter position, unlike
     * scrollToPositionWithOffset, which expects one already converted.
     */
    public void scrollToVisibleItem(int index) {
        recyclerView.m(adapter.toAdapterPosition(index));
    }

    /**
     * Negative positions, such as -1 from findPositionOf, are ignored, as are calls before the
     * view and layout manager exist.
     */
    public void scrollToPositionWithOffset(int index) {
        if (recyclerView != null && gridLayoutManager != null) {
            if (index >= 0) {
                recyclerView.m(index);
                gridLayoutManager.f(index, scrollOffset);
            }
        }
    }

    /**
     * In portrait list type 0, decoration 0 is swapped for one that pushes a footer holder at
     * position 0 down by offset and gives item holders half spacing; position 0 is then refreshed
     * to lay it out again.
     */
    public void setScrollOffset(final int offset) {
        scrollOffset = offset;
        final int spacing = getResources().getDimensionPixelOffset(R.dimen.cloud_storage_grid_list_grid_padding);
        if (!AppUtils.isLandscape(getActivity()) && recordListType == 0) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.e(view) == 0 && parent.i(view) instanceof PlaybackListAdapter.FooterViewHolder) {
                        outRect.set(0, offset, 0, 0);
                    } else if (parent.i(view) instanceof PlaybackListAdapter.ItemViewHolder) {
                        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
                    }
                }
            });
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Redraws the function-intro banner; a null or "others" device returns before any view lookup.
     */
    public void refreshSdcardStatus() {
        DeviceBean deviceBean = PlaybackManager.getInstance().getCurrentDevice();
        if( deviceBean == null || deviceBean.isOthers() ) {
            return;
        }
        functionIntroLayout = rootView.findViewById(R.id.face_gallery_function_introduce_layout);
        sdcardStatusHintTv = (TextView) rootView.findViewById(R.id.face_gallery_sdcard_status_hint_tv);
        actionBtn = (TextView) rootView.findViewById(R.id.face_gallery_do_action_btn);
        // In landscape the banner is hidden and nothing else is checked.
        if (AppUtils.isLandscape(getActivity())) {
            ViewUtils.setVisibility(View.GONE, functionIntroLayout);
            return;
        }
        // Starts from intro shown, hint and button hidden and the host's download bar hidden; each
        // branch below reveals only what applies.
        ViewUtils.setVisibility(View.GONE, sdcardStatusHintTv, actionBtn);
        ViewUtils.setVisibility(View.VISIBLE, functionIntroLayout);
        if (getActivity() instanceof PlaybackListBaseActivity) {
            ((PlaybackListBaseActivity)getActivity()).setDownloadBottomBarVisible(false);
        }
        int playBackState = PlaybackManager.getInstance().getState();
        // With state 1 and playback mode enabled, source 1 is checked against device storage info
        // and source 2 against cloud service info; any other combination hides the banner and
        // shows the download bar.
        if (playBackState == 1
                && !PlaybackModeManager.getInstance().isDisabled()
                && PlaybackModeManager.getInstance().getPlaybackSource() == 1) {
            ArrayList<DeviceStorageInfo> storageInfos = DeviceManager.getInstance().getStorageInfos(extraDeviceId, extraListType, channelId);
            if(!AppEventUtil.hasIndex(storageInfos, 0)) {
                loadStorageInfo();
                return;
            }
            int sdcardStatus = storageInfos.get(0).getStatus();
            boolean sdcardCheckPassedFlag = false;
            // Status codes fall into groups: 0, 8 and 5 show an install hint; 10, 7, 4, 3 and 2
            // pass; 1 offers formatting; any other code shows the abnormal banner.
            switch (sdcardStatus) {
                case 0:
                case 8:
                case 5:
                    sdcardCheckPassedFlag = false;
                    ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv);
                    ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_list_please_install_sdcard));
                    break;
                case 10:
                case 7:
                case 4:
                case 3:
                case 2:
                    sdcardCheckPassedFlag = true;
                    break;
                case 1:
                    sdcardCheckPassedFlag = false;
                    ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
                    ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_list_please_format_sdcard_tips));
                    ViewUtils.setText(actionBtn, getString(R.string.face_list_confirm_to_format_sdcard));
                    ViewUtils.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            formatSdcard();
                        }
                    }, actionBtn);
                    break;
                default:
                    sdcardCheckPassedFlag = false;
                    showSdcardAbnormal();
                    break;
            }
            // For any status except 1, an abnormal result replaces the outcome above, e.g. status
            // 3 that AppEventUtil reports abnormal shows the abnormal banner instead of passing.
            if (sdcardStatus != 1 && AppEventUtil.isAbnormal(storageInfos.get(0))) {
                sdcardCheckPassedFlag = false;
                showSdcardAbnormal();
            }
            // A passing card still needs record plan enabled (otherwise settings open) and face
            // gallery enabled (otherwise the face list opens) before the banner hides and the
            // download bar appears.
            if (sdcardCheckPassedFlag) {
                if (deviceBean.isRecordPlanEnable()) {
                    if (!deviceBean.isFaceGalleryEnabled()) {
                        ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
                        ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_gallery_sdcard_function_has_closed));
                        ViewUtils.setText(actionBtn, getString(R.string.common_to_open));
                        ViewUtils.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() instanceof AllFaceAlbumPlaybackActivity) {
                                    ((AllFaceAlbumPlaybackActivity) getActivity()).openFaceList();
                                }

                            }
                        }, actionBtn);
                    } else {
                        ViewUtils.setVisibility(View.GONE, functionIntroLayout);
                        if (getActivity() instanceof PlaybackListBaseActivity) {
                            ((PlaybackListBaseActivity)getActivity()).setDownloadBottomBarVisible(true);
                        }
                    }
                } else {
                    ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
                    ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_list_sdcard_record_not_function_hint));
                    ViewUtils.setText(actionBtn, getString(R.string.common_to_open));
                    ViewUtils.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSdcardSettings();
                        }
                    }, actionBtn);
                }
            }
        } else if (playBackState == 1
                && !PlaybackModeManager.getInstance().isDisabled()
                && PlaybackModeManager.getInstance().getPlaybackSource() == 2) {
            CloudStorageServiceInfo serviceInfo = CloudStorageManager.getInstance().getServiceInfo(deviceId, channelId);
            // Service states 0 and 5 both open the cloud service screen and differ only in button
            // text.
            if (serviceInfo.getState() == 0) {
                ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
                ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_gallery_cloud_service_is_not_enabled));
                ViewUtils.setText(actionBtn, getString(R.string.face_gallery_cloud_service_probation_7_days_meal));
                ViewUtils.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudServiceActivity.startForResult(getActivity(), PlaybackListFragment.this, extraDeviceId, channelId, false);
                    }
                }, actionBtn);
            } else if (serviceInfo.getState() == 5) {
                ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
                ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_gallery_cloud_service_is_not_enabled));
                ViewUtils.setText(actionBtn, getString(R.string.device_add_open_immediately));
                ViewUtils.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudServiceActivity.startForResult(getActivity(), PlaybackListFragment.this, extraDeviceId, channelId, false);
                    }
                }, actionBtn);
            } else if (!deviceBean.isCloudFaceGalleryEnabled()) {
                ViewUtils.setVisibility(View.VISIBLE, sdcardStatusHintTv, actionBtn);
                ViewUtils.setText(sdcardStatusHintTv, getString(R.string.face_gallery_cloud_switch_disabled));
                ViewUtils.setText(actionBtn, getString(R.string.common_to_open));
                ViewUtils.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof AllFaceAlbumPlaybackActivity) {
                            ((AllFaceAlbumPlaybackActivity)getActivity()).openFaceList();
                        }
                    }
                }, actionBtn);
            } else {
                ViewUtils.setVisibility(View.GONE, functionIntroLayout);
                if (getActivity() instanceof PlaybackListBaseActivity) {
                    ((PlaybackListBaseActivity)getActivity()).setDownloadBottomBarVisible(true);
                }
            }
        }  else {
            ViewUtils.setVisibility(View.GONE, functionIntroLayout);
            if (getActivity() instanceof PlaybackListBaseActivity) {
                ((PlaybackListBaseActivity)getActivity()).setDownloadBottomBarVisible(true);
            }
        }
    }

    /**
     * Replaces the groups for a new time and passes them to the existing adapter without
     * rebuilding the list.
     */
    public void reloadByTime(long currentTime) {
        this.currentTime = currentTime;
        recordGroups = PlaybackManager.getInstance().getRecordGroups(this.currentTime);
        updateIndexBarList();
        adapter.setData(recordGroups);
    }

    /**
     * Finds the first event with the same start timestamp; the position is flat index plus group
     * plus one, e.g. group 1, item 2, flat index 7 gives 9 before conversion, and -1 when nothing
     * matches.
     */
    public int findPositionOf(CloudStorageEvent info) {
        for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
            for (CloudStorageEvent groupEvent: groupInfo.getItemInfos()) {
                if (info.getStartTimeStamp() == groupEvent.getStartTimeStamp()) {
                    int group = recordGroups.indexOf(groupInfo);
                    int item = groupInfo.getItemInfos().indexOf(groupEvent);
                    int position = adapter.getFlatIndex(group, item) + group + 1;
                    return adapter.toAdapterPosition(position);
                }
            }
        }
        return -1;
    }

    /**
     * Places the indicator 84 dp left of the bar and centres its 48 dp height on the touch; at 3
     * px per dp, a bar at (1000, 300) with touch 150 gives x 748 and y 378, while landscape takes
     * x from element 1 of the screen size minus the bar width and offset.
     */
    private void showIndexIndicator(String text, int touchY, boolean first) {
        int[] bar = new int[2];
        indexBar.getLocationOnScreen(bar);
        int indicatorOffset = AppUtils.dp2px(84, getActivity());
        int indicatorHeight = AppUtils.dp2px(48, getActivity());
        int popupX = bar[0] - indicatorOffset;
        int popupY = touchY + bar[1] - indicatorHeight / 2;
        if (AppUtils.isLandscape(getActivity())) {
            popupX = AppUtils.getScreenSize(getActivity())[1] - indexBar.getWidth() - indicatorOffset;
        }

        TextView label = (TextView) indexPopupWindow.getContentView().findViewById(R.id.index_bar_indicator_tv);
        label.setText(text);
        if (first) {
            indexPopupWindow.showAtLocation(indexBar, Gravity.START | Gravity.TOP, popupX, popupY);
        } else {
            indexPopupWindow.update(popupX, popupY, -1, -1);
        }
    }

    /**
     * Only list type 0 or portrait gets a footer; its height is offset, or 0 when there are no
     * groups, and it shows the day's event count only for type 0.
     */
    public void addFooter(final int offset) {
        if (recordListType == 0 || !AppUtils.isLandscape(getActivity())) {
            adapter.setFooterViewCreator(
                    new EmptyViewCreator() {

                        @Override
                        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_storage_list_footer_view, parent, false);
                            footerView.setLayoutParams(new RecyclerView.LayoutParams(-1, recordGroups.isEmpty() ? 0 : offset));
                            return new EmptyViewCreator.FooterViewHolder(footerView);
                        }

                        @Override
                        public void bindViewHolder(RecyclerView.ViewHolder holder) {
                            TextView countInfoTv = (TextView) holder.itemView.findViewById(R.id.cloud_event_count_of_day_tv);
                            if (recordListType == 0) {
                                ViewUtils.setVisibility(View.VISIBLE, countInfoTv);
                                ViewUtils.setText(countInfoTv, String.format(getString(R.string.cloud_storage_event_count_of_day_format), adapter.getEventCount()));
                                if (AppUtils.isLandscape(getActivity())) {
                                    ViewUtils.setTextColor(countInfoTv, getResources().getColor(R.color.white));
                                } else {
                                    ViewUtils.setTextColor(countInfoTv, getResources().getColor(R.color.black_40));
                                }
                            } else {
                                ViewUtils.setVisibility(View.GONE, countInfoTv);
                            }

                            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, recordGroups.isEmpty() ? 0 : offset));
                        }
                    }
            );
            // Refreshes the adapter position derived from the item count so the new footer is
            // bound.
            adapter.notifyItemChanged(adapter.toAdapterPosition(adapter.getItemCount()));
        }
    }

    /**
     * The creator goes to the adapter's header slot, so adapter must already exist.
     */
    public void setEmptyViewProvider(EmptyViewCreator viewCreator) {
        adapter.setHeaderViewCreator(viewCreator);
    }

    /**
     * Only the first listener is kept; later calls are ignored while one is set.
     */
    public void setContentListener(ContentListener contentListener) {
        if (this.contentListener == null) {
            this.contentListener = contentListener;
        }
    }
}

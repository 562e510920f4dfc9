/*
 * Shows and manages the message list for one device channel, which comes from the launching
 * intent, with a date picker, a type filter, multi-select editing, deletion, marking and a storage
 * status bar. onCreate registers appEventHandler, reads the device info and starts a decode worker
 * fed through eventQueue; the worker's results come back through uiHandler and imageRequestMap,
 * and then the views, picker and adapter are built. Each request to appDataManager returns an id
 * that is kept in a *RequestId field, and appEventHandler routes each reply by matching its id
 * against those fields. The filter arrays, editMode, headerOffset and needsRefresh are shared by
 * most methods. refreshMessages, the scroll listener and the popup dismiss listener together make
 * sure a pending reload runs only when the list is idle, near the top, unfiltered and not being
 * edited.
 */
package com.jaltatia.ipc.ui.message;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.datepickerlibrary.date.AbstractDayMessageHandler;
import com.jaltatia.datepickerlibrary.date.TPDatePickerDialog;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.MotionUtils;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.GifDecodeQueue;
import com.jaltatia.ipc.ui.cloudStorage.GifDecodeThread;
import com.jaltatia.ipc.ui.cloudStorage.ImageRequest;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for its own clicks, the date picker, the delete dialog, the type picker and
 * adapter row events, so each callback below reads and writes the same activity state.
 */
public class MessageEventListActivity extends BaseMessageActivity implements View.OnClickListener, TPDatePickerDialog.OnDateSetListener, TipsDialog.TipsDialogOnClickListener, MessageTypePickerFragment.SelectionListener, MessageAdapter.MessageAdapterListener {

    private static final String TAG = TPDatePickerDialog.class.getSimpleName();

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_BUSY = 2;
    private static final int STATE_DONE = 3;
    private static final int INVALID_INDEX = -1;
    private static final int SUB_STATE_FIRST = 1;
    private static final int SUB_STATE_SECOND = 2;
    private static final int SUB_STATE_THIRD = 3;

    private View bottomLayout;
    private ImageView titleBarBackIcon;
    private RecyclerView messageRecyclerView;
    private ImageView dateFilterIcon;
    private TextView titleBarCenterText;
    private View noMessageLayout;
    private TextView titleBarRightText;
    private TextView dateFilterText;
    private TextView bottomPickAllText;
    private TextView bottomDeleteText;
    private TextView bottomMarkText;
    private ImageView titleBarRightIcon;
    private ImageView titleBarSecondRightIcon;
    private View dateFilterSpace;

    private Button cancelFilterButton;

    private View dateFilterContainer;
    private TPDatePickerDialog datePickerDialog;
    private LinearLayout listItemDeviceView;
    private TipsDialog alertDialog;

    private Calendar calendar;
    private View dateFilterLayout;
    private ActionPopupWindow deleteItemPopup;
    private LinearLayoutManager layoutManager;

    private IPCAppEvent.AppEventHandler appEventHandler;
    private IPCAppEvent.AppBroadcastEventHandler broadcastEventHandler;

    private MessageAdapter messageAdapter;

    private GifDecodeQueue<ImageRequest> eventQueue;
    private GifDecodeThread workerThread;
    private Handler uiHandler;
    private SparseArray<String> imageRequestMap;

    private DeviceBeanForMessageSelect deviceInfo;
    private MessageTypePickerFragment typePickerFragment;

    /**
     * Position saved by authenticateThenOpen and opened by handleAuthEvent once authentication
     * succeeds.
     */
    private int pendingPosition;
    /**
     * Row position saved on long press and used when the popup's delete entry is clicked.
     */
    private int pendingItemPosition;
    /**
     * Set by both the bulk delete and the single-item delete; a reply with this id goes to
     * handleRefreshEvent.
     */
    private int deleteRequestId;
    /**
     * Reply with this id is routed to handleDeleteEvent.
     */
    private int markRequestId;
    /**
     * Reply with this id is routed to handleAuthEvent.
     */
    private int authRequestId;
    /**
     * Id of the SD-card or hard-disk info request made by refreshStorageInfo; its reply sets bit
     * 0x01 of loadFlags.
     */
    private int storageRequestId;
    /**
     * Id of the storage assistant request; its reply is routed to handleDeviceSettingEvent.
     */
    private int assistantRequestId;
    /**
     * Id of the cloud service info request; its reply sets bit 0x02 of loadFlags.
     */
    private int cloudServiceRequestId;
    private long lastEventTime;

    /**
     * True while the date picker container is open; it is written only at the end of
     * setDateFilterVisible.
     */
    private boolean dateFilterShown;
    /**
     * Holds the last value passed to setTypeFilterActive; setDateFilterVisible and setEditMode
     * reset it through setTypeFilterActive(false).
     */
    private boolean filterDateActive;

    // 1 while the date header is shown at the top of the list, else 0.
    private int headerOffset = 1;

    /**
     * Runtime class name, used as the log tag and as the fragment tag for the dialogs shown here.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Kept in step with the adapter by the callers of setEditMode, because setEditMode takes the
     * mode as a parameter and never writes this field.
     */
    private boolean editMode = false;
    /**
     * Set by broadcasts, or in onResume while the popup is open; only refreshMessages clears it,
     * after a reload.
     */
    private boolean needsRefresh = false;

    /**
     * Parallel arrays of types and subtypes given to msgSnapshot. A value of {0} in both means no
     * filter, and hasActiveFilter checks only element 0.
     */
    private int[] filterTypes = {0};
    private int[] filterSubtypes = {0};
    /**
     * Raw selection from the type picker, returned by getFilterTypes and getFilterSubtypes; it can
     * differ from filterTypes when onSelectionChanged expands subtype -1 or 21.
     */
    private int[] pickedTypes = {0};
    private int[] pickedSubtypes = {0};

    /**
     * True while the list is being dragged or settling.
     */
    private boolean scrolling = false;

    /**
     * Whether the storage assistant info is loaded once the storage info arrives.
     */
    private boolean pendingRefresh = false;

    /**
     * Bit 0x01 is set when the storage reply arrives and bit 0x02 when the cloud reply arrives, or
     * at once for devices that are not type 0. The storage bar is drawn when the value reaches
     * 0x03, and refreshTitle resets it to 0.
     */
    private int loadFlags = 0;

    /**
     * Set when the cloud service state is 1, and passed to the detail screen as
     * message_cloud_storage_status.
     */
    private boolean cloudStorageError = false;

    /**
     * Adapter positions of rows seen on screen while a scroll is in progress;
     * refreshNewlyVisibleItems loads images only for rows that are not in this list.
     */
    private ArrayList<Integer> visibleItemIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_device);
        // Must be assigned before any handler is registered or data is requested, because every
        // later step calls appDataManager.
        appDataManager = IPCApplication.INSTANCE.getAppContext();

        // The handlers have to exist before registration. initData runs before initViews because
        // initViews reads deviceInfo and builds the adapter on eventQueue and imageRequestMap.
        initEventHandlers();
        appDataManager.registerEventListener(appEventHandler);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts are received only between onResume and onPause, while appEventHandler stays
        // registered until onDestroy.
        appDataManager.registerEventListener(broadcastEventHandler);

        // Besides setting the texts, this starts new storage and cloud requests on each resume, so
        // the storage bar is rebuilt from fresh replies.
        refreshTitle();

        // Defer the refresh while the delete popup is showing.
        if (deleteItemPopup != null && deleteItemPopup.isShowing()) {
            needsRefresh = true;
        } else {
            // Takes a new snapshot with the current filter arrays, so changes made on the detail
            // screen show up on return.
            appDataManager.msgSnapshot(deviceInfo.getDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
            messageAdapter.f();
            updateHeaderVisibility();
            updateEmptyState();

            /* reset titleBar icons */
            if (editMode) {
                titleBarRightIcon.setVisibility(View.INVISIBLE);
                titleBarSecondRightIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        appDataManager.unregisterEventListener(broadcastEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appDataManager.unregisterEventListener(appEventHandler);
        if (workerThread != null) {
            // Stops the decode worker that initData started; the queue, map and handler references
            // are dropped afterwards.
            workerThread.interrupt();
        }
        if (eventQueue != null) {
            eventQueue = null;
        }
        if (imageRequestMap != null) {
            imageRequestMap.clear();
            imageRequestMap = null;
        }
        if (uiHandler != null) uiHandler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1603 the cloud service info is read again. A negative channel id is
        // queried as channel 0 here, unlike in showStorageError.
        if (requestCode == 1603) {
            /**
             * Hide the storage error bar if the cloud storage service is now active.
             */
            CloudStorageServiceInfo cloudInfo = appDataManager.cloudStorageGetCurServiceInfo(deviceInfo.getDeviceID(),
                    deviceInfo.getChannelID() < 0 ? 0 : deviceInfo.getChannelID());
            if (cloudInfo != null) {
                // State 1 follows the same rule as showStorageError: cloudStorageError is set and
                // the storage bar is hidden.
                if (cloudInfo.getState() == 1) {
                    cloudStorageError = true;
                    findViewById(R.id.message_device_sdcard_error_layout).setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initEventHandlers() {
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // Ids are tested in this order and the first match wins. An id that matches none
                // of them falls through to the image-load handler.
                if (deleteRequestId == event.id) {
                    handleRefreshEvent(event);
                } else if (markRequestId == event.id) {
                    handleDeleteEvent(event);
                } else if (authRequestId == event.id) {
                    handleAuthEvent(event);
                } else if (storageRequestId == event.id) {
                    // Worked order: if the storage reply comes first, loadFlags becomes 0x01 and
                    // nothing is drawn; the cloud reply then makes it 0x03 and the bar is drawn.
                    // After a manual retry, pendingRefresh sends the storage reply to the
                    // assistant request instead.
                    loadFlags = loadFlags | 0x01;
                    if (pendingRefresh) {
                        requestStorageAssistant();
                    } else if (loadFlags == 0x03) {
                        showStorageError();
                    }
                } else if (assistantRequestId == event.id) {
                    handleDeviceSettingEvent(event);
                } else if (cloudServiceRequestId == event.id) {
                    // Non-camera devices already have 0x02 set in refreshTitle, so for them the
                    // storage reply alone completes 0x03.
                    loadFlags = loadFlags | 0x02;
                    if (loadFlags == 0x03) {
                        showStorageError();
                    }
                } else {
                    // Any event whose id is not a stored request id is treated as an image result
                    // and matched against the visible rows.
                    handleImageLoadEvent(event);
                }
            }
        };

        broadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
                // Only broadcasts with param0 8 for this device's group mark a refresh as pending;
                // refreshMessages still checks scroll, position, filter and edit mode before
                // reloading.
                if (8 == event.param0
                        && deviceInfo.getGroupID() == event.param1) {
                    needsRefresh = true;

                    /* If the delete popup is shown over the list, don't refresh now */
                    if (deleteItemPopup == null || !deleteItemPopup.isShowing()) {
                        refreshMessages(false);
                    }
                }
            }
        };
    }

    private void initData() {
        // The intent extras must contain message_device_info as a DeviceBeanForMessageSelect,
        // because every later step reads deviceInfo.
        deviceInfo = (DeviceBeanForMessageSelect) getIntent().getExtras().get("message_device_info");
        // The first snapshot takes no type filter, which matches the initial {0} filter arrays.
        appDataManager.msgSnapshot(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
        
        imageRequestMap = new SparseArray<>();
        // The adapter adds ImageRequests to eventQueue, the worker thread takes them, and its
        // results reach uiHandler, which shares imageRequestMap with the adapter.
        uiHandler = new MessageAdapter.ImageLoadHandler(imageRequestMap);
        eventQueue = new GifDecodeQueue<>();
        workerThread = new GifDecodeThread(eventQueue, uiHandler);
        workerThread.start();
    }

    private void initViews() {
        titleBarBackIcon = findViewById(R.id.title_bar_left_back_iv);
        titleBarCenterText = findViewById(R.id.title_bar_center_tv);
        titleBarSecondRightIcon = findViewById(R.id.title_bar_second_right_iv);
        titleBarSecondRightIcon.setImageResource(R.drawable.selector_message_type_filter_unchecked);
        titleBarRightIcon = findViewById(R.id.title_bar_right_iv);
        titleBarRightIcon.setImageResource(R.drawable.selector_message_titlebar_edit_icon);
        titleBarRightText = findViewById(R.id.title_bar_right_tv);
        titleBarRightText.setText(getString(R.string.common_cancel));
        noMessageLayout = findViewById(R.id.message_device_no_msg_layout);
        bottomDeleteText = findViewById(R.id.message_device_bottom_delete_tv);
        bottomMarkText = findViewById(R.id.message_device_bottom_mark_tv);
        bottomPickAllText = findViewById(R.id.message_device_bottom_pick_all_tv);
        bottomLayout = findViewById(R.id.message_device_bottom_ll);
        cancelFilterButton = findViewById(R.id.message_device_cancel_filter_bt);

        titleBarBackIcon.setOnClickListener(this);
        bottomPickAllText.setOnClickListener(this);
        bottomDeleteText.setOnClickListener(this);
        bottomMarkText.setOnClickListener(this);
        titleBarRightIcon.setOnClickListener(this);
        titleBarRightText.setOnClickListener(this);
        titleBarSecondRightIcon.setOnClickListener(this);
        cancelFilterButton.setOnClickListener(this);

        dateFilterLayout = findViewById(R.id.message_device_filter_date_layout);
        dateFilterLayout.setOnClickListener(this);
        dateFilterText = findViewById(R.id.message_device_filter_date_tv);
        dateFilterIcon = findViewById(R.id.message_device_filter_date_iv);
        dateFilterContainer = findViewById(R.id.message_device_date_filter_container);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A picker fragment left under the same tag is removed in the same transaction that adds
        // the new one, so only one picker sits in the container.
        if (fm.findFragmentByTag(TAG) != null) {
            ft.remove(fm.findFragmentByTag(TAG));
        }


        // Selected day shared by the date bar text, the picker and the scroll-driven header.
        calendar = DateUtils.getCalendar();

        datePickerDialog = new TPDatePickerDialog.Builder()
                .setOnDateSetListener(this)
                .setDayMessageHandler(new AbstractDayMessageHandler() {
                    @Override
                    public int getMessageState(int year, int month, int dayOfMonth) {
                        Calendar calendar = DateUtils.getCalendar();
                        calendar.set(year, month, dayOfMonth);
                        clearTime(calendar);
                        return appDataManager.msgGetMessageDateState(deviceInfo.getDeviceID(),
                                calendar.getTimeInMillis(), deviceInfo.getChannelID());
                    }

                    @Override
                    protected int getReadMessageColor() {
                        return getResources().getColor(R.color.meaasge_calendar_has_read_msg);
                    }

                    @Override
                    protected int getMessageColor() {
                        return getResources().getColor(R.color.message_calendar_has_msg);
                    }
                }).build();

        // The picker starts on the same day as calendar; setDateFilterVisible and showDateHeader
        // keep them in step afterwards.
        datePickerDialog.initSelectedDate(calendar);
        ft.add(R.id.message_device_date_filter_container, datePickerDialog, TAG);
        ft.commit();
        dateFilterSpace = findViewById(R.id.message_device_date_filter_space);

        ViewUtils.setOnClickListener(this, new View[]{dateFilterSpace});

        // Built once here and shown from the title bar; its selections come back through
        // onSelectionChanged.
        typePickerFragment = MessageTypePickerFragment.newInstance(deviceInfo.getDeviceID(), deviceInfo.getChannelID(), deviceInfo.getDeviceType());
        typePickerFragment.setSelectionListener(this);
        titleBarRightIcon.setVisibility(View.VISIBLE);
        titleBarRightText.setVisibility(View.INVISIBLE);
        titleBarSecondRightIcon.setVisibility(View.VISIBLE);

        // This dialog only dismisses itself through onButtonClickListener; the bottom delete
        // button checks its visibility but shows a separate dialog that it builds each time.
        if (alertDialog == null) {

            alertDialog = TipsDialog.newInstance(getString(R.string.message_alert_dialog_content), "", true, true)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_delete))
                    .setOnClickListener(this);
        }
        messageRecyclerView = findViewById(R.id.message_device_message_lv);
        layoutManager = new LinearLayoutManager(MessageEventListActivity.this);

        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Idle clears the scrolling flag, tries a pending reload and loads images for rows
                // that came on screen; dragging and settling pause work in the adapter and prune
                // the list of visible ids.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrolling = false;
                        messageAdapter.setScrolling(false);
                        refreshMessages(false);
                        refreshNewlyVisibleItems();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrolling = true;
                        messageAdapter.setScrolling(true);
                        retainVisibleIds();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Subtracts the header row to turn the first visible adapter position into a data
                // index. Example: headerOffset 1 and first visible position 5 give message index
                // 4; a negative index means the header row is at the top.
                final int data_idx = layoutManager.s() - headerOffset;
                if (data_idx < 0) {
                    // Show current date
                    if (scrolling) {
                        showDateHeader(null);
                    }
                } else {
                    MessageBean data = messageAdapter.getMessage(data_idx);
                    MessageBean dataNext = messageAdapter.getMessage(data_idx + 1);
                    // The date bar is left alone while the picker is open. It is updated only when
                    // the top message, or the one below it, starts a new day.
                    if (data != null && !dateFilterShown) {
                        if (data.isShowDate() || (dataNext != null && dataNext.isShowDate())) {
                            showDateHeader(data);
                        }
                    }
                    retainVisibleIds();
                }
            }
        });

        // The scroll listener reaches messageAdapter only when it runs, which is after this
        // assignment.
        messageAdapter = new MessageAdapter(deviceInfo, this, eventQueue, imageRequestMap);
        messageAdapter.setHeaderAdapter(headerAdapter);
        messageRecyclerView.setAdapter(messageAdapter);
    }

    private void updateHeaderVisibility() {

        // The header is kept only when the newest message is older than DateUtils.getTimeInMillis
        // for the selected date (month passed 1-based). With no messages, or a newer first
        // message, it is removed and headerOffset becomes 0, which shifts every position
        // conversion in this class.
        MessageBean data = messageAdapter.getMessage(0);
        boolean shouldShowLatestDate = data != null && data.getTime() < DateUtils.getTimeInMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (shouldShowLatestDate) {
            messageAdapter.setHeaderAdapter(headerAdapter);
            headerOffset = 1;
        } else {
            messageAdapter.setHeaderAdapter((EmptyStateAdapter) null);
            headerOffset = 0;
        }
    }

    /**
     * Header row that fills the width and takes its content from the layout alone, since binding
     * does nothing.
     */
    private EmptyStateAdapter headerAdapter = new EmptyStateAdapter() {
        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.listitem_message_device_header, parent, false);
            final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            return new EmptyStateAdapter.FaceItemViewHolder(itemView);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder vh) {

        }
    };

    private void refreshTitle() {
        // Year, separator, two-digit month and two-digit day; for example, Calendar month 2 with
        // day 5 is shown as 03 and 05.
        dateFilterText.setText(calendar.get(Calendar.YEAR) +
                getResources().getString(R.string.message_device_separator) +
                DateUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) +
                getResources().getString(R.string.message_device_separator) +
                DateUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));


        if (deviceInfo != null) {
            /** Set messageActivity title name */
            String aliasName = deviceInfo.getAlias();
            String convertName;
            // A channel id of -1 shows just the alias. Otherwise the default channel label and the
            // 1-based channel number come before it, so channel 0 appears as 1.
            if (deviceInfo.getChannelID() != -1) {
                convertName = getResources().getString(R.string.message_default_channel_alias) +
                        (deviceInfo.getChannelID() + 1) +
                        getResources().getString(R.string.message_device_separator) +
                        aliasName;
            } else convertName = aliasName;
            titleBarCenterText.setText(convertName);

            /** Refresh the storage info */
            loadFlags = 0;
            // Passing false means a failed request is ignored here and no progress is shown.
            refreshStorageInfo(false, false);

            // Only devices of type 0 request the cloud storage info.
            if (deviceInfo.getDeviceType() == 0) {
                requestCloudServiceInfo();
            } else {
                // No cloud request is made, so its bit is marked done and the storage reply alone
                // can draw the bar.
                loadFlags |= 0x02;
            }
        }
    }

    private void requestCloudServiceInfo() {
        // The id is kept so appEventHandler can match the reply.
        cloudServiceRequestId = appDataManager.cloudStorageReqGetServiceInfo(
                deviceInfo.getDeviceID(),
                deviceInfo.getChannelID()
        );
    }

    private void refreshStorageInfo(boolean manualRetry, boolean needsDate) {
        // Type 0 devices ask for SD-card info and all others for hard-disk info; both replies are
        // matched through storageRequestId.
        boolean isCameraType = deviceInfo.getDeviceType() == 0;
        if (isCameraType) {
            storageRequestId = appDataManager.devReqGetSDInfos(deviceInfo.getDeviceIDLong(), 0);
        } else {
            storageRequestId = appDataManager.devReqGetHardDiskInfo(deviceInfo.getDeviceIDLong(), 0);
        }

        // The manual retry from the error bar shows progress and saves needsDate in
        // pendingRefresh, so the reply leads to the assistant request. A non-positive id is
        // reported through getErrorMessage instead.
        if (manualRetry) {
            if (storageRequestId > 0) {
                pendingRefresh = needsDate;
                showProgress(null);
            } else {
                showToast(appDataManager.getErrorMessage(storageRequestId));
            }
        }
    }

    private void requestStorageAssistant() {
        // A negative id is reported and progress is dismissed here; otherwise
        // handleDeviceSettingEvent dismisses it when the reply arrives.
        assistantRequestId = appDataManager.devReqLoadStorageAssistantInfo(deviceInfo.getDeviceIDLong(), 0);
        if (assistantRequestId < 0) {
            showToast(appDataManager.getErrorMessage(assistantRequestId));
            dismissProgress();
        }
        // Cleared in both cases so the next storage reply goes back to drawing the bar.
        pendingRefresh = false;
    }

    private void showStorageError() {
        boolean isCameraType = deviceInfo.getDeviceType() == 0;
        ViewGroup errorBar = findViewById(R.id.message_device_sdcard_error_layout);
        TextView errorTextView = findViewById(R.id.message_device_sdcard_error_tv);
        ImageView errorImageView = findViewById(R.id.message_device_sdcard_error_iv);
        ImageView errorProcessButton = findViewById(R.id.message_device_sdcard_error_btn);

        // Both checkers return -1 (offline or no local storage), 0 (no error), 1, 2 or 3.
        int errorType = isCameraType ? checkLocalStorageStatus() : checkHarddiskStatus();

        // hide the storage bar if there is no error or the device is offline
        if (errorType == 0 || errorType == -1) {
            errorBar.setVisibility(View.GONE);
            return;
        }

        if (isCameraType) {
            CloudStorageServiceInfo cloudStorageServiceInfo = appDataManager.cloudStorageGetCurServiceInfo(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
            // cloud storage service state is on.
            if (cloudStorageServiceInfo != null && cloudStorageServiceInfo.getState() == 1) {
                cloudStorageError = true;
                errorBar.setVisibility(View.GONE);
                return;
            }
            // or there is no card and the device does not support cloud storage.
            if (!appDataManager.devGetDeviceBeanById(deviceInfo.getDeviceIDLong(), 0).isSupportCloudStorage() && errorType == 1) {
                errorBar.setVisibility(View.GONE);
                return;
            }
        }

        errorBar.setVisibility(View.VISIBLE);
        // 1 uses the no-card or no-disk text and icon, 2 the uninitialized ones, and any other
        // value the abnormal ones.
        switch (errorType) {
            case 1:
                errorTextView.setText(isCameraType ? R.string.message_device_no_sdcard_error : R.string.message_device_no_harddisk);
                errorImageView.setImageResource(isCameraType ? R.drawable.message_bar_sd_lost : R.drawable.message_bar_hd_lost);
                break;
            case 2:
                errorTextView.setText(isCameraType ? R.string.message_device_sdcard_initial_error : R.string.message_device_harddisk_initial_error);
                errorImageView.setImageResource(isCameraType ? R.drawable.message_bar_sd_uninitialized : R.drawable.message_bar_hd_uninitialized);
                break;
            default:
                errorTextView.setText(isCameraType ? R.string.message_device_sdcard_unusual : R.string.message_device_harddisk_unusual);
                errorImageView.setImageResource(isCameraType ? R.drawable.message_bar_sd_error : R.drawable.message_bar_hd_error);
                break;
        }

        // Full retry chain: refreshStorageInfo(true, true) sets pendingRefresh, the storage reply
        // calls requestStorageAssistant, and its reply opens device settings through
        // handleDeviceSettingEvent. A camera with error type 1 goes to deleteItemPopupFor instead.
        errorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCameraType) {
                    if (errorType == 1) {
                        deleteItemPopupFor(deviceInfo.getDeviceIDLong());
                    } else {
                        refreshStorageInfo(true, true);
                    }
                } else {
                    refreshStorageInfo(true, true);
                }
            }
        });
    }

    private void openDeviceSettings(boolean showSDCard) {
        // Passes 7 when showSDCard is true and 9 otherwise, together with the channel id.
        DeviceSettingModifyActivity.start(this, deviceInfo.getDeviceIDLong(), 0,
                showSDCard ? 7 : 9, deviceInfo.getChannelID());
    }

    /**
     * @return -1 if the device is offline or has no local storage, 0 if there is no error,
     * 1 if there is no card, 2 if the card is not initialized, 3 if the card is abnormal
     */
    private int checkLocalStorageStatus() {
        // Starts at 3, so an online device with local storage but a null or empty card list
        // reports 3.
        int errorType = 3;
        int statusError = 0;
        DeviceBean curDevice = appDataManager.devGetDeviceBeanById(deviceInfo.getDeviceIDLong(), 0);
        if (curDevice.isSupportLocalStorage() && curDevice.isOnline()) {
            ArrayList<DeviceStorageInfo> list = appDataManager.devGetSDInfos(curDevice.getDeviceID(), 0);
            if (list != null && !list.isEmpty()) {
                // Only the first card in the list is checked.
                DeviceStorageInfo item = list.get(0);
                // Status 0, 5 and 8 map to 1; 1 maps to 2; 2, 3, 4 and 7 map to 0; any other
                // status maps to 3.
                switch (item.getStatus()) {
                    case 0:
                    case 5:
                    case 8:
                        statusError = 1;
                        break;
                    case 1:
                        statusError = 2;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                        break;
                    default:
                        statusError = 3;
                        break;
                }
                // Status 1 always keeps its mapped value. Other statuses keep it only when
                // DateUtils.hasStorageError is false, and otherwise stay 3; for example, status 5
                // with a storage error gives 3 instead of 1.
                if (item.getStatus() == 1 || !DateUtils.hasStorageError(item)) {
                    errorType = statusError;
                }
            }
        } else {
            errorType = -1;
        }
        return errorType;
    }

    /**
     * @return -1 if the device is offline or has no local storage, 0 if there is no error,
     * 1 if there is no disk, 2 if a disk is not initialized, 3 if a disk is abnormal
     */
    private int checkHarddiskStatus() {
        int errorType = 0;
        DeviceBean curDevice = appDataManager.devGetDeviceBeanById(deviceInfo.getDeviceIDLong(), 0);
        if (curDevice.isSupportLocalStorage() && curDevice.isOnline()) {
            ArrayList<DeviceStorageInfo> list = appDataManager.devGetHarddiskInfos(deviceInfo.getDeviceIDLong(), 0);
            if (list != null && !list.isEmpty()) {
                // Each disk adds a bit: 1 for status 0, 5 or 8; 2 for status 1; 4 for status 6 or
                // 9; 8 for anything else.
                int errors = 0;
                for (int idx = 0; idx < list.size(); idx++) {
                    int status = list.get(idx).getStatus();
                    switch (status) {
                        case 0:
                        case 5:
                        case 8:
                            errors |= 1;
                            break;
                        case 1:
                            errors |= 2;
                            break;
                        case 6:
                        case 9:
                            errors |= 4;
                            break;
                        default:
                            errors |= 8;
                            break;
                    }
                }
                // Type 1 only when every disk set bit 1 alone; otherwise bit 2 gives 2 and bit 4
                // gives 3. Examples: statuses {0, 1} give 3, hence 2; {0, 6} give 5, hence 3; {0,
                // 2} give 9, which sets neither bit, hence 0.
                if (errors == 1) {
                    errorType = 1;
                } else if (((errors >> 1) & 1) != 0) {
                    errorType = 2;
                } else if (((errors >> 2) & 1) != 0) {
                    errorType = 3;
                }
            } else {
                // An online device with local storage but no disk list reports 3.
                errorType = 3;
            }
        } else {
            errorType = -1;
        }
        return errorType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_device_bottom_pick_all_tv:
                // Selects all unless everything is already selected, in which case it clears the
                // selection; the label and bottom buttons are then brought up to date.
                selectOrDeselectAll(!isAllSelected());
                updateSelectAllText();
                updateBottomButtons();
                messageAdapter.f();
                break;
            case R.id.message_device_bottom_delete_tv:
                if (!alertDialog.isVisible()) {
                    // The prompt shows the current selected count and is built each time the
                    // button is pressed.
                    TipsDialog.newInstance(String.format(getResources().getString(R.string.message_device_delete_from_device),
                            appDataManager.msgGetSelectedCount(deviceInfo.getDeviceID(), deviceInfo.getChannelID())),
                            "", true, true)
                            .addButton(1, getResources().getString(R.string.common_cancel))
                            .addButton(2, getResources().getString(R.string.common_delete))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int resultType, TipsDialog dialog) {
                                    switch (resultType) {
                                        case 2:
                                            // The reply is matched through deleteRequestId and
                                            // handled by handleRefreshEvent, which clears editMode
                                            // on success; the title icons switch back here at
                                            // once.
                                            deleteRequestId = appDataManager.msgReqDeleteSelectedMessages(deviceInfo.getDeviceID(),
                                                    deviceInfo.getChannelID());
                                            if (deleteRequestId > 0) {
                                                showProgress(getResources().getString(R.string.message_device_deleting));
                                            }
                                            dialog.dismiss();
                                            titleBarRightIcon.setVisibility(View.VISIBLE);
                                            titleBarRightText.setVisibility(View.INVISIBLE);
                                            titleBarSecondRightIcon.setVisibility(View.VISIBLE);

                                            break;
                                        case 1:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            }).show(getFragmentManager(), logTag);
                }
                break;
            case R.id.message_device_bottom_mark_tv:
                // Progress and icon changes happen only when the request id is positive; the reply
                // is handled by handleDeleteEvent.
                markRequestId = appDataManager.msgReqMarkSelectedMessages(deviceInfo.getDeviceID(), true, deviceInfo.getChannelID());
                if (markRequestId > 0) {
                    showProgress(getResources().getString(R.string.message_device_marking));
                    titleBarRightIcon.setVisibility(View.VISIBLE);
                    titleBarRightText.setVisibility(View.INVISIBLE);
                    titleBarSecondRightIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.title_bar_left_back_iv:
                // In edit mode, back leaves editing instead of closing the screen.
                if (editMode) {
                    setEditMode(false);
                    messageAdapter.f();
                    editMode = false;
                    messageAdapter.setEditMode(false);
                    titleBarRightIcon.setVisibility(View.VISIBLE);
                    titleBarRightText.setVisibility(View.INVISIBLE);
                    titleBarSecondRightIcon.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.title_bar_second_right_iv:
                // The date picker is closed first so the two filters never show together.
                if (dateFilterShown) setDateFilterVisible(false);

                if (!typePickerFragment.isVisible()) {
                    typePickerFragment.show(i(), MessageTypePickerFragment.TAG);

                    // Posted to the list so it runs after the show call has been queued.
                    messageRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reset the picker when no filter is applied.
                            if (!hasActiveFilter()) {
                                typePickerFragment.setFilterChecked(false);
                                typePickerFragment.refreshTypeList();
                            }
                        }
                    });
                }
                break;
            case R.id.title_bar_right_iv:
                // Editing is offered only when the current snapshot holds at least one message.
                if (appDataManager.msgGetNumOfMessageInfo(deviceInfo.getDeviceID(), deviceInfo.getChannelID()) > 0) {

                    editMode = !editMode;
                    setEditMode(editMode);
                    updateBottomButtons();
                    updateSelectAllText();
                    titleBarRightIcon.setVisibility(View.INVISIBLE);
                    titleBarRightText.setVisibility(View.VISIBLE);
                    titleBarSecondRightIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.message_device_date_filter_space:
                if (dateFilterShown) setDateFilterVisible(false);
                break;
            case R.id.title_bar_right_tv:
                editMode = !editMode;
                setEditMode(editMode);
                updateBottomButtons();
                updateSelectAllText();

                titleBarRightIcon.setVisibility(View.VISIBLE);
                titleBarRightText.setVisibility(View.INVISIBLE);
                titleBarSecondRightIcon.setVisibility(View.VISIBLE);

                break;

            case R.id.message_device_cancel_filter_bt:
                // Clears the applied filter arrays but not pickedTypes or pickedSubtypes, then
                // takes an unfiltered snapshot and resets the picker's checked state.
                filterSubtypes = new int[]{0};
                filterTypes = new int[]{0};
                appDataManager.msgSnapshot(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
                messageAdapter.f();
                updateEmptyState();
                typePickerFragment.setFilterChecked(false);
                typePickerFragment.refreshTypeList();
                updateFilterIcon();
                break;

            case R.id.message_device_filter_date_layout:
                setDateFilterVisible(!dateFilterShown);
                break;

            case R.id.dialog_delete_item:
                // Marks the long-pressed row as selected and deletes the selection; no progress is
                // shown, and the reply goes through deleteRequestId to handleRefreshEvent.
                appDataManager.msgSetSelect(deviceInfo.getDeviceID(), pendingItemPosition, 1, deviceInfo.getChannelID());
                deleteRequestId = appDataManager.msgReqDeleteSelectedMessages(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
                deleteItemPopup.dismiss();
                break;
        }
    }

    @Override
    public void onButtonClickListener(int resultType, TipsDialog dialog) {
        // Every button of alertDialog just dismisses it.
        alertDialog.dismiss();
    }


    @Override
    public boolean isDateSelectable(int year, int monthOfYear, int dayOfMonth) {

        // Both calendars are cut to midnight so only the days are compared.
        Calendar passedCalendar = DateUtils.getCalendar();
        passedCalendar.set(year, monthOfYear, dayOfMonth);

        Calendar currentCalendar = DateUtils.getCalendar();
        clearTime(currentCalendar);
        clearTime(passedCalendar);

        boolean enabled = false;

        // Future days are refused without a message. Past days and today are refused with a toast
        // when appDataManager reports state 0 for that day.
        if (passedCalendar.getTimeInMillis() <= currentCalendar.getTimeInMillis()) {

            if (appDataManager.msgGetMessageDateState(deviceInfo.getDeviceID(), passedCalendar.getTimeInMillis(), deviceInfo.getChannelID()) == 0) {
                showToast(getResources().getString(R.string.message_date_picker_no_msg));
            } else {
                enabled = true;
            }
        }

        return enabled;
    }

    @Override
    public void onDateSet(TPDatePickerDialog datePicker, int year, int month, int dayOfMonth) {

        // The picked day becomes the shared selected date before the picker is closed.
        calendar.set(year, month, dayOfMonth);
        dateFilterText.setText(year + "-" + month + "-" + dayOfMonth);
        if (dateFilterShown) setDateFilterVisible(false);
        // A negative index means there is no message on that day, and the list stays where it is.
        // Otherwise the data index plus headerOffset gives the adapter position; for example,
        // index 12 with the header shown gives 13.
        int firstCellIndexOfDate = appDataManager.msgGetFirstIndexOfDate(deviceInfo.getDeviceID(),
                DateUtils.getTimeInMillis(year, month + 1, dayOfMonth), deviceInfo.getChannelID());
        if (firstCellIndexOfDate >= 0) {
            layoutManager.b(firstCellIndexOfDate + headerOffset, INVALID_INDEX);
        }
    }

    @Override
    public void onSelectionChanged(final int[] types, final int[] subtypes) {

        // The raw selection is kept for the picker getters, while the applied arrays below may be
        // expanded.
        pickedTypes = types;
        pickedSubtypes = subtypes;

        // Subtype -1 expands types[0] through DateUtils.getTypeMap into parallel arrays, with each
        // map value as a type and its key as a subtype. The order follows the HashMap's iteration
        // order.
        if (subtypes[0] == -1) {
            HashMap<Integer, Integer> typeMap;
            typeMap = DateUtils.getTypeMap(types[0]);

            int[] filterTypeLocal = new int[typeMap.size()];
            int[] filterSubtypeLocal = new int[typeMap.size()];

            int index = 0;
            for (Map.Entry<Integer, Integer> msg : typeMap.entrySet()) {
                filterTypeLocal[index] = msg.getValue();
                filterSubtypeLocal[index] = msg.getKey();
                index++;
            }
            filterTypes = filterTypeLocal;
            filterSubtypes = filterSubtypeLocal;
            appDataManager.msgSnapshot(deviceInfo.getDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
        } else if (subtypes[0] == 21) {
            filterTypes = new int[]{types[0], types[0]};
            filterSubtypes = new int[]{subtypes[0], 17};
            appDataManager.msgSnapshot(deviceInfo.getDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
        } else {
            // Any other selection is applied as given and shares the picker's arrays.
            filterTypes = types;
            filterSubtypes = subtypes;
            appDataManager.msgSnapshot(deviceInfo.getDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
        }
        messageAdapter.f();
        updateHeaderVisibility();

        // The icon is recomputed from the applied filter, and the date picker views are hidden
        // directly.
        setTypeFilterActive(false);
        updateEmptyState();
        ViewUtils.setVisibility(View.GONE, new View[]{dateFilterContainer, dateFilterSpace});
    }

    @Override
    public void onBackPressed() {
        // Leaves edit mode instead of finishing, like the title bar back icon.
        if (editMode) {
            editMode = false;
            setEditMode(false);
            messageAdapter.f();
        } else {
            finish();
        }
    }

    /**
     * @param position the index of the message to show
     */
    @SuppressLint("RestrictedApi")
    private void openMessageDetail(int position) {
        Intent intent = new Intent(MessageEventListActivity.this, MessageDetailActivity.class);
        intent.putExtra("message_device_info", deviceInfo);
        // The message is read at the given index in the current snapshot, and the filter arrays
        // and position are sent with it; request code 0 starts the detail screen.
        intent.putExtra("message_event_info", appDataManager.msgGetMessageAtIndex(deviceInfo.getDeviceID(), position, deviceInfo.getChannelID()));
        intent.putExtra("message_position_in_viewpager", position);
        intent.putExtra("message_filter_type", filterTypes);   // 筛选类别
        intent.putExtra("message_filter_subtype", filterSubtypes);   // 筛选类别
        intent.putExtra("message_cloud_storage_status", cloudStorageError);
        startActivityForResult(intent, 0, null);
    }

    private void authenticateThenOpen(int position) {
        // Saved because the auth reply arrives later through handleAuthEvent.
        pendingPosition = position;
        final CommonWithPicEditTextDialog authDialog = CommonWithPicEditTextDialog.newInstance(getString(R.string.video_auth_dialog_title),
                true, false, 4,
                getString(R.string.video_auth_dialog_title),
                getString(R.string.video_auth_dialog_help_for_message_text));
        authDialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                dialog.dismiss();
                DeviceBean deviceBean = appDataManager.devGetDeviceBeanById(deviceInfo.getDeviceIDLong(), 0);
                String auth = authDialog.getEditText().getText().toString();
                // Authenticates with the device's stored user name and the text entered; progress
                // is shown only for a positive request id.
                authRequestId = appDataManager.devReqAuthenticate(deviceBean.getDeviceID(), 0, deviceBean.getUserName(), auth);
                if (authRequestId > 0) {
                    showProgress(null);
                }
            }
        }).show(getFragmentManager(), logTag);
    }

    /**
     * Puts both the picked and the applied filters back to {0}, the no-filter value.
     */
    private void resetFilters() {
        pickedSubtypes = new int[]{0};
        pickedTypes = new int[]{0};
        filterSubtypes = new int[]{0};
        filterTypes = new int[]{0};
    }


    @Override
    public void onItemClick(int position) {

        // Negative positions are ignored.
        if (position < 0) return;

        if (!editMode) {
            // Opening a message first asks for authentication when the device requires it.
            if (appDataManager.devIsAuthenticationRequired(deviceInfo.getDeviceIDLong(), 0)) {
                authenticateThenOpen(position);
            } else {
                openMessageDetail(position);
            }
        } else {
            // In edit mode a tap toggles the row's selection and refreshes the bottom bar.
            toggleSelect(position);
            updateBottomButtons();
            updateSelectAllText();
        }
    }

    @Override
    public void onItemLongClick(int position, View view, int x, int y) {
        if (!editMode) {
            View popView = LayoutInflater.from(MessageEventListActivity.this).inflate(R.layout.dialog_delete_item, null);

            // The row stays highlighted while the popup is open and goes back to white when it is
            // dismissed.
            listItemDeviceView = view.findViewById(R.id.message_listitem_device_view);

            popView.findViewById(R.id.dialog_delete_item).setOnClickListener(MessageEventListActivity.this);

            listItemDeviceView.setBackgroundResource(R.color.light_gray_4);
            deleteItemPopup = new ActionPopupWindow(MessageEventListActivity.this, popView, view, x, y);

            deleteItemPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listItemDeviceView.setBackgroundResource(R.color.white);
                    // A reload deferred while the popup was open is attempted here;
                    // refreshMessages still applies its other conditions.
                    if (needsRefresh) {
                        MessageEventListActivity.this.refreshMessages(false);
                    }
                }
            });
            pendingItemPosition = position;
        }
    }

    /**
     * Reload the message list if an update is pending and the list can be reset, or if forced.
     */
    private void refreshMessages(boolean force) {
        // A reload needs a pending update, no scrolling, a first visible position within
        // headerOffset + 2 (positions 0 to 3 with the header shown), no active filter and no edit
        // mode; force skips all of these. Example: needsRefresh true and first visible position 5
        // with the header means no reload.
        if ((needsRefresh && !scrolling && layoutManager.s() <= headerOffset + 2 && !hasActiveFilter() && !editMode) || force) {
            // The snapshot is unfiltered, which matches the no-filter condition above.
            appDataManager.msgSnapshot(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
            messageAdapter.f();

            messageRecyclerView.f(0);
            /** set the flag false after refresh */
            needsRefresh = false;
            updateHeaderVisibility();
            updateEmptyState();
            showDateHeader(appDataManager.msgGetMessageAtIndex(deviceInfo.getDeviceID(), 0, deviceInfo.getChannelID()));
            if (typePickerFragment != null && typePickerFragment.isVisible()) {
                typePickerFragment.refreshTypeList();
            }
        }
        // Runs whether or not a reload happened, restoring the edit-mode title icons.
        if (editMode) {
            titleBarRightIcon.setVisibility(View.INVISIBLE);
            titleBarRightText.setVisibility(View.VISIBLE);
            titleBarSecondRightIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void retainVisibleIds() {
        ArrayList<Integer> oldIds = new ArrayList<>();
        // Number of visible rows, from the first and last visible positions; each child index is
        // turned into an adapter position.
        int childCount = layoutManager.u() - layoutManager.s() + 1;
        for (int i = 0; i < childCount; i++) {
            View view = messageRecyclerView.getChildAt(i);
            int id = messageRecyclerView.g(view);
            // Keeps only ids that were already recorded and are still on screen, so during a
            // scroll the list shrinks to rows that stayed visible.
            if (visibleItemIds.contains(Integer.valueOf(id))) {
                oldIds.add(id);
            }
        }
        visibleItemIds.clear();
        visibleItemIds.addAll(oldIds);
    }

    private void refreshNewlyVisibleItems() {
        int childCount = layoutManager.u() - layoutManager.s() + 1;
        for (int i = 0; i < childCount; i++) {
            View view = messageRecyclerView.getChildAt(i);
            int id = messageRecyclerView.g(view);
            // Positions below headerOffset are the header row and have no message to load.
            if (!visibleItemIds.contains(Integer.valueOf(id))
                    && id >= headerOffset) {
                // The item was not visible before the scroll started.
                MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) messageRecyclerView.b(view);
                // The adapter position minus headerOffset gives the message index.
                MessageBean item = messageAdapter.getMessage(id - headerOffset);
                messageAdapter.loadItemImage(holder, item);
            }
        }
        // Records every row now on screen as the base for the next scroll.
        visibleItemIds.clear();
        for (int i = 0; i < childCount; i++) {
            View view = messageRecyclerView.getChildAt(i);
            int id = messageRecyclerView.g(view);
            visibleItemIds.add(Integer.valueOf(id));
        }
    }

    private void handleImageLoadEvent(IPCAppEvent.AppEvent event) {
        int childCount = layoutManager.u() - layoutManager.s() + 1;
        for (int idx = 0; idx < childCount; idx++) {
            View childView = messageRecyclerView.getChildAt(idx);
            // Each row keeps the id of its image request as a view tag, with 0 when none is set;
            // only the row whose id matches the event gets the result.
            int requestId = childView.getTag(67108863) != null ? (Integer) childView.getTag(67108863) : 0;
            if (event.id == requestId) {
                Logger.log(logTag, "onImageLoadComplete: requestId = " + requestId
                        + "; event.param0 = " + event.param0 + ", lparm: " + event.lparam);
                MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) messageRecyclerView.b(childView);
                // param0 0 means success: the buffer bytes are decoded with the default charset
                // into a file name, and lparam 1 is passed as a flag. Any other param0 is treated
                // as a failure.
                if (event.param0 == 0) {
                    String fileName = new String(event.buffer);
                    messageAdapter.onImageLoaded(holder, fileName, event.lparam == 1L);
                } else {
                    messageAdapter.onImageLoadFailed(holder, event.param0, event.param1);
                }
            }
        }
    }

    private void handleDeviceSettingEvent(IPCAppEvent.AppEvent event) {
        dismissProgress();
        if (event.param0 == 0) {
            // On success, settings open with the SD-card option for type 0 devices; otherwise the
            // error from param1 is shown.
            openDeviceSettings(deviceInfo.getDeviceType() == 0);
        } else {
            showToast(appDataManager.getErrorMessage(event.param1));
        }
    }

    private void handleAuthEvent(IPCAppEvent.AppEvent event) {
        dismissProgress();
        if (event.param0 == 0) {
            // The completed authentication is recorded before the saved position is opened.
            appDataManager.AppConfigUpdateIsAuthenticationCompleted(true, deviceInfo.getDeviceIDLong());
            openMessageDetail(pendingPosition);
        } else {
            showToast(appDataManager.getErrorMessage(event.param1));
        }
    }

    private void handleDeleteEvent(IPCAppEvent.AppEvent event) {
        // Handles the reply matched through markRequestId. On success it leaves edit mode and
        // takes a new snapshot with the current filters.
        messageAdapter.f();
        dismissProgress();
        if (event.param0 == 0) {
            editMode = false;
            setEditMode(false);
            appDataManager.msgSnapshot(deviceInfo.getDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
            messageAdapter.f();
        } else {
            showToast(appDataManager.getErrorMessage(event.param1));
        }
    }

    private void handleRefreshEvent(IPCAppEvent.AppEvent event) { // refresh after delete
        // The snapshot is taken again whatever the result, so the list shows what remains after a
        // partial or failed delete; edit mode is cleared only on success.
        appDataManager.msgSnapshot(deviceInfo.getDeviceID(), filterTypes, filterSubtypes, deviceInfo.getChannelID());
        messageAdapter.f();
        updateHeaderVisibility();
        dismissProgress();
        updateEmptyState();
        if (event.param0 == 0) {
            editMode = false;
            setEditMode(false);
            messageAdapter.f();
        }
    }

    private void updateEmptyState() {
        // Zero messages in the current snapshot shows the empty layout and disables editing; the
        // cancel-filter button appears only when a filter is applied.
        if (appDataManager.msgGetNumOfMessageInfo(deviceInfo.getDeviceID(), deviceInfo.getChannelID()) == 0) {
            noMessageLayout.setVisibility(View.VISIBLE);
            dateFilterLayout.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.GONE);
            titleBarRightIcon.setImageResource(R.drawable.titlebar_edit_icon_light_dis);
            titleBarRightIcon.setEnabled(false);
            if (hasActiveFilter()) {
                cancelFilterButton.setVisibility(View.VISIBLE);
            } else {
                cancelFilterButton.setVisibility(View.GONE);
            }
        } else {
            noMessageLayout.setVisibility(View.GONE);
            dateFilterLayout.setVisibility(View.VISIBLE);
            messageRecyclerView.setVisibility(View.VISIBLE);
            titleBarRightIcon.setImageResource(R.drawable.selector_message_titlebar_edit_icon);
            titleBarRightIcon.setEnabled(true);
            // The filter icon and its enabled state are restored only when messages exist.
            updateFilterIcon();
            titleBarSecondRightIcon.setEnabled(true);
        }
    }

    private void updateSelectAllText() {
        // Label shows select-none when everything is selected and select-all otherwise.
        if (isAllSelected()) {
            bottomPickAllText.setText(getResources().getString(R.string.message_device_select_none));
        } else {
            bottomPickAllText.setText(getResources().getString(R.string.message_device_select_all));
        }
    }

    private void updateBottomButtons() {
        // Delete and mark are disabled and greyed out while nothing is selected.
        if (appDataManager.msgGetSelectedCount(deviceInfo.getDeviceID(), deviceInfo.getChannelID()) == 0) {
            bottomDeleteText.setTextColor(getResources().getColor(R.color.message_bottom_delete_text_dis));
            bottomDeleteText.setEnabled(false);
            bottomMarkText.setTextColor(getResources().getColor(R.color.message_bottom_mark_text_dis));
            bottomMarkText.setEnabled(false);
        } else {
            bottomDeleteText.setTextColor(getResources().getColor(R.color.message_bottom_delete_text));
            bottomDeleteText.setEnabled(true);
            bottomMarkText.setTextColor(getResources().getColor(R.color.message_bottom_mark_text));
            bottomMarkText.setEnabled(true);
        }
    }

    private void setDateFilterVisible(boolean active) {

        // The picker is synced to the shared date before it is shown or hidden.
        datePickerDialog.setSelectedDate(calendar);

        if (active) {
            // Opening the picker turns off the type filter state and edit mode first.
            if (filterDateActive) setTypeFilterActive(false);
            if (editMode) {
                editMode = false;
                setEditMode(false);
            }

            dateFilterContainer.startAnimation(MotionUtils.getShowAnimation(this));
            dateFilterSpace.startAnimation(MotionUtils.getAlphaAnimation(0.0F, 1.0F));
            dateFilterSpace.setVisibility(View.VISIBLE);
            dateFilterLayout.setBackgroundColor(getResources().getColor(R.color.message_date_day_background));

            dateFilterText.setText(calendar.get(Calendar.YEAR) + "-" +
                    DateUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                    DateUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
            ViewUtils.setVisibility(View.VISIBLE, new View[]{dateFilterContainer, dateFilterSpace});
        } else {
            dateFilterContainer.startAnimation(MotionUtils.getHideAnimation(this));
            dateFilterSpace.startAnimation(MotionUtils.getAlphaAnimation(1.0F, 0.0F));
            dateFilterSpace.setVisibility(View.GONE);
            dateFilterLayout.setBackgroundColor(getResources().getColor(R.color.message_list_item_date_background));
            dateFilterText.setText(calendar.get(Calendar.YEAR) + "-" +
                    DateUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                    DateUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
            ViewUtils.setVisibility(View.GONE, new View[]{dateFilterContainer, dateFilterSpace});
        }
        titleBarRightIcon.setVisibility(View.VISIBLE);
        titleBarRightText.setVisibility(View.INVISIBLE);
        titleBarSecondRightIcon.setVisibility(View.VISIBLE);

        // Written last, so methods called above still see the old value.
        dateFilterShown = active;
    }

    private void setTypeFilterActive(boolean active) {
        if (active) {
            // Turning the type filter on closes the date picker and edit mode and forces the
            // checked icon.
            if (dateFilterShown) {
                setDateFilterVisible(!dateFilterShown);
            }
            if (editMode) {
                setEditMode(!editMode);
            }
            titleBarSecondRightIcon.setImageResource(R.drawable.selector_message_type_filter_checked);
        } else {
            // Turning it off shows whatever the applied filter arrays imply.
            updateFilterIcon();
        }
        filterDateActive = active;
    }

    /**
     * Switch the icon of TypeFilter when filter is enable.
     */
    private void updateFilterIcon() {
        // The icon follows only the applied filter, through element 0 of the arrays.
        boolean filterActive = hasActiveFilter();
        if (filterActive) {
            titleBarSecondRightIcon.setImageResource(R.drawable.selector_message_type_filter_checked);
        } else {
            titleBarSecondRightIcon.setImageResource(R.drawable.selector_message_type_filter_unchecked);
        }
    }

    private void setEditMode(boolean editMode) {
        // The parameter hides the editMode field; callers update the field themselves.
        messageAdapter.setEditMode(editMode);

        if (editMode) {
            // Entering edit mode closes the date picker and clears the type filter state.
            if (dateFilterShown) {
                setDateFilterVisible(!dateFilterShown);
            }
            if (filterDateActive) {
                setTypeFilterActive(false);
            }

            bottomLayout.setVisibility(View.VISIBLE);

            titleBarRightIcon.setVisibility(View.INVISIBLE);
            titleBarRightText.setVisibility(View.VISIBLE);
            titleBarSecondRightIcon.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);

            titleBarRightIcon.setVisibility(View.VISIBLE);
            titleBarRightText.setVisibility(View.INVISIBLE);
            titleBarSecondRightIcon.setVisibility(View.VISIBLE);
        }
        // Each switch, in either direction, clears the selection.
        selectOrDeselectAll(false);
    }

    /**
     * Show date header.
     *
     * @param item the message whose time is shown; if null, the current time is shown
     */
    private void showDateHeader(MessageBean item) {
        long latestMsgTime;
        if (item == null) {
            // A null item means today's time, which is used while the header row is at the top.
            latestMsgTime = System.currentTimeMillis();
        } else {
            latestMsgTime = item.getTime();
        }

        String todayFormat = getResources().getString(R.string.message_device_time_years_format);
        // The pattern comes from a string resource, passed through DateUtils.getTimeFormat.
        String todayTimeStamp = DateUtils.getTimeFormat(todayFormat);
        String timeStampStr = ScreenUtils.formatTime(todayTimeStamp, latestMsgTime);

        dateFilterText.setText(timeStampStr);

        // The shared date moves to midnight of the shown day, so the picker opens on the day at
        // the top of the list.
        calendar.setTimeInMillis(latestMsgTime);
        clearTime(calendar);
        datePickerDialog.setSelectedDate(calendar);
    }

    /**
     * Package-private access to the raw picker selection, before any expansion by
     * onSelectionChanged.
     */
    final int[] getFilterTypes() {
        return pickedTypes;
    }

    final int[] getFilterSubtypes() {
        return pickedSubtypes;
    }

    private boolean hasActiveFilter() {
        // Only element 0 of each array is checked; {0} in both means no filter.
        return filterTypes[0] != 0 || filterSubtypes[0] != 0;
    }

    private void toggleSelect(int position) {
        MessageBean msg;
        msg = appDataManager.msgGetMessageAtIndex(deviceInfo.getDeviceID(), position, deviceInfo.getChannelID());
        // Sends 0 to clear and 1 to set, from the message's current state; a non-zero result is
        // reported as an error.
        int result = appDataManager.msgSetSelect(deviceInfo.getDeviceID(), position,
                msg.isSelect() ? 0 : 1, deviceInfo.getChannelID());
        if (result != 0) {
            showToast(getResources().getString(R.string.message_device_update_state_err));
        } else {
            // Child index is position minus the first visible adapter position plus headerOffset.
            // For example, position 7 with adapter position 4 first visible and the header shown
            // gives child 4.
            View view = messageRecyclerView.getChildAt(position - layoutManager.s() + headerOffset);
            MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) messageRecyclerView.b(view);
            messageAdapter.updateItemSelectState(holder,
                    appDataManager.msgGetMessageAtIndex(deviceInfo.getDeviceID(), position, deviceInfo.getChannelID()), editMode);
        }
    }

    private boolean isAllSelected() {
        return appDataManager.msgIsAllSelected(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
    }

    private void selectOrDeselectAll(boolean toSelectAll) {
        if (toSelectAll) {
            // A result of 0 means success, and only then is the adapter notified.
            int result = appDataManager.msgSelectAll(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
            if (result == 0) {
                messageAdapter.f();
            }
        } else {
            int result = appDataManager.msgDeselectAll(deviceInfo.getDeviceID(), deviceInfo.getChannelID());
            if (result == 0) {
                messageAdapter.f();
            }
        }
    }

    /**
     * Set time to 00:00:00.000
     */
    private void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public boolean handlePushMessage(PushMsgBean msgBean) {
        // Push type 0 is reported as handled here only when activityVisible and pushEnabled are
        // both true; other types are passed to the base class.
        return msgBean.mPushType == 0 ? activityVisible && pushEnabled : super.handlePushMessage(msgBean);
    }
}

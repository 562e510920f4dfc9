/*
 * Shows one device's doorbell call records grouped by day under a sticky header, lets the user
 * clear them all, and loads row thumbnails only once scrolling stops. onCreate registers the event
 * handler, then initData fetches the records and builds groups before initViews, because the views
 * read records and hand the recordGroups list to the adapter and the sticky decoration. The clear
 * action sends a cloud request whose id is kept in requestId. Its result arrives through the same
 * event handler that also delivers thumbnail results, and the two are told apart by id.
 */
package com.jaltatia.ipc.ui.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.base.util.AppUtils;
import lib.base.util.Logger;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CallRecordBean;
import com.jaltatia.ipc.bean.CallRecordGroupBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.EmptyViewCreator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.message.MessageDetailActivity;
import com.jaltatia.ipc.util.AppEventUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CallRecordListActivity extends BaseActivity implements CallRecordAdapter.CallRecordItemListener {
    private static final String TAG = CallRecordListActivity.class.getSimpleName();
    private View notifyTipLayout;
    private TitleBar titleBar;
    private RecyclerView recordListView;
    private LinearLayoutManager layoutManager;
    private StickyHeaderDecoration stickyHeaderDecoration;
    private CallRecordAdapter recordAdapter;
    /**
     * One list instance is shared by the adapter and the sticky decoration; buildGroups(false)
     * clears and refills it in place, so they see new content after notifyDataSetChanged.
     */
    private List<CallRecordGroupBean> recordGroups;
    /**
     * Flat record list from appContext, replaced on every reload; onRecordClick reports indexes
     * into it.
     */
    private ArrayList<CallRecordBean> records;
    /**
     * Despite the name, this holds adapter positions, not record ids: the rows seen at the last
     * idle state.
     */
    private ArrayList<Integer> visibleRecordIds = new ArrayList<>();
    private DeviceBean device;
    private int channelId;
    private IPCAppEvent.AppEventHandler eventHandler;
    /**
     * Id of the pending clear-all request, 0 when none; incoming events are compared against it
     * first.
     */
    private int requestId;

    /**
     * Supplies the full-size view the adapter shows when there is nothing to list; bindViewHolder
     * binds nothing, so the inflated layout is shown as is.
     */
    private EmptyViewCreator emptyViewCreator = new EmptyViewCreator() {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View emptyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_call_record_list_empty_view, viewGroup, false);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new EmptyViewCreator.EmptyViewHolder(emptyView);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder) {

        }
    };

    private void initData() {
        // Missing extras fall back to -1 for the device id and 0 for the channel.
        long deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        channelId = getIntent().getIntExtra("extra_channel_id", 0);
        device = appContext.devGetDeviceBeanById(deviceId, 0);
        records = appContext.cloudGetRingHistoryList();
        // true makes buildGroups create a fresh list instead of clearing the shared one, which
        // does not exist yet.
        buildGroups(true);
    }

    private void initEventHandler() {
        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // An event whose id equals requestId is the clear-all result; any other event is
                // matched against the request ids stored on on-screen rows as a thumbnail result.
                if (requestId == event.id) {
                    dismissLoading();
                    // param0 of 0 means success: records are refetched and regrouped; otherwise
                    // the error text for requestId is shown.
                    if (event.param0 == 0) {
                        reloadRecords();
                        showToast(getString(R.string.door_bell_call_record_already_clear_tips));
                    } else {
                        showToast(appContext.getErrorMessage(requestId));
                    }
                    // Resetting to 0 lets clearAllRecords send a new request.
                    requestId = 0;
                } else {
                    int start = layoutManager.N();
                    int end = layoutManager.P();
                    // count is the difference between the two layoutManager values plus one; child
                    // views at indexes 0 to count-1 are checked.
                    int count = end - start + 1;
                    for (int i = 0; i < count; i++) {
                        View childView = recordListView.getChildAt(i);
                        // the child's tag holds the id of its pending thumbnail request
                        int requestId = 0;
                        if (childView.getTag(67108863) != null) {
                            requestId = (int) childView.getTag(67108863);
                        }

                        if (event.id == requestId) {
                            Logger.d(TAG, "onImageLoadComplete: requestId = " + requestId
                                    + "; event.param0 = " + event.param0 + "; event.param1 = " + event.param1 + ", lparam: " + event.lparam);
                            CallRecordAdapter.CallRecordViewHolder viewHolder = (CallRecordAdapter.CallRecordViewHolder) recordListView.i(childView);
                            // param0 5 carries a file string in event.buffer, decoded with the
                            // platform default charset; param0 6 carries a state value in param1;
                            // other values change nothing.
                            if (event.param0 == 5) {
                                String file = new String(event.buffer);
                                recordAdapter.updateThumbnail(viewHolder, file);
                            } else if (event.param0 == 6) {
                                recordAdapter.updateThumbnailState(viewHolder, event.param1);
                            }
                        }
                    }
                }
            }
        };
    }

    private void initViews() {
        titleBar = findViewById(R.id.call_record_title);
        titleBar.setTitleText(getString(R.string.door_bell_call_record)).setLeftClickListener(this)
                .setRightText(getString(R.string.common_clear_all), this);
        // Clear-all is enabled only when there are records to clear.
        titleBar.setRightTextEnable(!records.isEmpty());
        notifyTipLayout = findViewById(R.id.call_record_notify_tip_layout);
        notifyTipLayout.setOnClickListener(this);
        recordListView = findViewById(R.id.call_record_list_rv);
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recordListView.setLayoutManager(layoutManager);
        recordAdapter = new CallRecordAdapter(recordGroups, this);
        recordAdapter.setEmptyViewCreator(emptyViewCreator);
        recordListView.setAdapter(recordAdapter);
        stickyHeaderDecoration = new StickyHeaderDecoration(this,
                (ViewGroup) findViewById(R.id.sticky_header),
                recordAdapter, layoutManager, recordGroups);

        // While dragging or settling, the adapter is told it is scrolling and the remembered
        // positions are pruned; on idle, thumbnails load for newly shown rows. onScrolled also
        // refreshes the sticky header on every scroll step.
        recordListView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recordAdapter.setScrolling(false);
                        updateVisibleItems();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recordAdapter.setScrolling(true);
                        retainVisibleIds();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                stickyHeaderDecoration.refresh();
                retainVisibleIds();
            }
        });
    }

    /**
     * Button 1 cancels and button 2 clears; only 2 starts the request, and the dialog is dismissed
     * either way.
     */
    private void showClearDialog() {
        TipsDialog.newInstance(getString(R.string.door_bell_call_record_clear_tips), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_clear_all), R.color.cancel_share_confirm_text_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        if (which == 2) {
                            clearAllRecords();
                        }
                        tipsDialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    private void clearAllRecords() {
        // A positive requestId means a clear request is still pending, so calls return
        // without sending another.
        if (requestId > 0) {
            return;
        }
        // A negative channelId is sent as 0, for example -1 becomes 0. A positive result means the
        // request was sent and a loading view stays until the matching event; any other result is
        // passed to getErrorMessage as an error.
        requestId = appContext.cloudReqCleanAllRingHistoryList(device.getCloudDeviceID(), channelId < 0 ? 0 : channelId);
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    /**
     * Keeps only the positions that were already remembered and are still on screen, and adds
     * none. A row that scrolls off and back therefore counts as new at the next idle state.
     */
    private void retainVisibleIds() {
        ArrayList<Integer> newIds = new ArrayList<>();
        int start = layoutManager.N();
        int end = layoutManager.P();
        int count = end - start + 1;
        for (int i = 0; i < count; i++) {
            View childView = recordListView.getChildAt(i);
            int position = recordListView.e(childView);
            if (visibleRecordIds.contains(position)) {
                newIds.add(position);
            }
        }
        visibleRecordIds.clear();
        visibleRecordIds.addAll(newIds);
    }

    /**
     * The first pass loads thumbnails for call-record rows whose position is not remembered, and
     * the instanceof check skips other row types such as headers. The second pass then remembers
     * every on-screen position. Example: after pruning leaves {5} and rows 5 to 8 are shown, rows
     * 6, 7 and 8 load and the set becomes {5, 6, 7, 8}.
     */
    private void updateVisibleItems() {
        int start = layoutManager.N();
        int end = layoutManager.P();
        int count = end - start + 1;

        // only items that became visible since the last idle state load their thumbnails
        for (int i = 0; i < count; i++) {
            View childView = recordListView.getChildAt(i);
            int position = recordListView.e(childView);
            RecyclerView.ViewHolder childHolder = recordListView.i(childView);
            if (!visibleRecordIds.contains(position) && childHolder instanceof CallRecordAdapter.CallRecordViewHolder) {
                CallRecordAdapter.CallRecordViewHolder viewHolder = (CallRecordAdapter.CallRecordViewHolder) childHolder;
                CallRecordBean record = recordAdapter.getRecord(position);
                recordAdapter.loadThumbnail(viewHolder, record);
            }
        }

        visibleRecordIds.clear();
        for (int i = 0; i < count; i++) {
            View childView = recordListView.getChildAt(i);
            int position = recordListView.e(childView);
            visibleRecordIds.add(position);
        }
    }

    /**
     * Order matters: the shared list is rebuilt in place, the adapter is notified, and then the
     * decoration gets the list and redraws the header.
     */
    private void reloadRecords() {
        records = appContext.cloudGetRingHistoryList();
        buildGroups(false);
        recordAdapter.notifyDataSetChanged();
        stickyHeaderDecoration.setGroups(recordGroups);
        stickyHeaderDecoration.refresh();
        if (records.isEmpty()) {
            // This only disables clear-all when the list becomes empty; nothing here re-enables
            // it.
            titleBar.setRightTextEnable(false);
        }
    }

    /**
     * Groups records by a day label. The LinkedHashMap keeps labels in the order their first
     * record appears, so group order follows the order of records. Records on the same day as
     * today get the localized today label; the rest use the formatted date.
     */
    private void buildGroups(boolean initialize) {
        DateFormat dateFormatter = new SimpleDateFormat(
                IPCApplication.instance.getString(R.string.playback_date_formatter), Locale.getDefault());
        Map<String, Boolean> expandMap = new HashMap<>();
        if (initialize) {
            recordGroups = new ArrayList<>();
        } else {
            // keep the expand state of groups across reloads
            for (CallRecordGroupBean group : recordGroups) {
                expandMap.put(group.getDate(), group.isExpand());
            }
            recordGroups.clear();
        }

        if (!records.isEmpty()) {
            LinkedHashMap<String, ArrayList<CallRecordBean>> groupMap = new LinkedHashMap<>();
            for (CallRecordBean record : records) {
                String date;
                // today is recomputed for each record and compared at day start, so any two times
                // on the same calendar day match.
                long today = AppUtils.toDayStartCalendar(AppEventUtil.getTodayCalendar().getTimeInMillis()).getTimeInMillis();
                long current = AppUtils.toDayStartCalendar(record.getTimeStamp()).getTimeInMillis();
                if (current == today) {
                    date = getString(R.string.chart_date_text_today);
                } else {
                    date = dateFormatter.format(record.getTimeStamp());
                }

                if (groupMap.containsKey(date)) {
                    groupMap.get(date).add(record);
                } else {
                    // This local list shadows the records field inside this block.
                    ArrayList<CallRecordBean> records = new ArrayList<>();
                    records.add(record);
                    groupMap.put(date, records);
                }
            }

            if (!groupMap.isEmpty()) {
                Set<String> dates = groupMap.keySet();
                for (String date : dates) {
                    CallRecordGroupBean recordGroup = new CallRecordGroupBean(date, groupMap.get(date));
                    if (!initialize && expandMap.containsKey(date)) {
                        recordGroup.setExpand(expandMap.get(date));
                    }
                    recordGroups.add(recordGroup);
                }
            }
        }
    }

    @Override
    public void onStickyRefresh() {
        stickyHeaderDecoration.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reloadRecords();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back arrow and the right text come from the title bar set up in initViews; the tip
        // layout opens the system notification settings.
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                showClearDialog();
                break;
            case R.id.call_record_notify_tip_layout:
                AppUtils.openNotificationSettings(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record_list);
        initEventHandler();
        appContext.registerEventListener(eventHandler);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        appContext.unregisterEventListener(eventHandler);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (notifyTipLayout != null) {
            notifyTipLayout.setVisibility(NotificationManagerCompat.from(this).areNotificationsEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRecordClick(CallRecordBean record) {
        int position = -1;
        for (CallRecordBean rec : records) {
            if (record.getTimeStamp() == rec.getTimeStamp()) {
                position = records.indexOf(rec);
            }
        }
        MessageDetailActivity.start(this, device, channelId, record, position, 1);
    }

    /**
     * The extra keys must match those read in initData; request code 1701 lets the caller tell
     * this screen's result apart from others.
     */
    public static void start(Activity activity, long deviceId, int channelId) {
        Intent intent = new Intent(activity, CallRecordListActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        activity.startActivityForResult(intent, 1701);
    }
}

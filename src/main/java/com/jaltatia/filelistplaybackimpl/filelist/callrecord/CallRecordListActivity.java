/*
 * Shows a device's call records grouped by day in a collapsible list with a sticky date header,
 * and requests each row's thumbnail only while the list is at rest. The view model drives it:
 * refresh state 0 builds the groups and a new adapter, state 1 regroups into the same list and
 * rebinds, a thumbnail stream updates rows matched by request id, and an empty flag swaps the list
 * for the empty layout. The views found in initView5 are used by these observer callbacks.
 * visiblePositions remembers which rows were bound at the last stop, so that when scrolling ends
 * only rows newly on screen are bound and request thumbnails.
 */
package com.jaltatia.filelistplaybackimpl.filelist.callrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListScreenBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import callrecord.viewmodel.CallRecordViewModel;
import callrecord.viewmodel.DownloadBean;

import com.jaltatia.filelistplaybackimpl.bean.CallRecordGroupBean;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;
import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import device2.DeviceCapabilities;

import androidx.core.app.NotificationManagerCompat;

import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallRecordListActivity extends BaseVMActivity<CallRecordViewModel, ListScreenBinding> implements CallRecordAdapter.OnGroupActionListener {

    public static final String TAG = "CallRecordListActivity";
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public CallRecordAdapter adapter;
    /**
     * Adapter positions on screen when scrolling last stopped; rows in it are not rebound at the
     * next stop, and while scrolling it is pruned to rows still on screen.
     */
    public final ArrayList<Integer> visiblePositions = new ArrayList<>();
    public TitleBar titleBar;
    public List<CallRecordGroupBean> groups;
    public ArrayList<CallRecordBean> allRecords;
    public LinearLayout emptyLayout;
    public CallRecordStickyHeader stickyHeader;
    public ConstraintLayout guideLayout;
    public TextView guideConfirmButton;
    public View notificationBanner;
    /**
     * Result of the recovery attempt in onCreate; onDestroy hands it back to decide whether
     * super.onDestroy is skipped.
     */
    public boolean pluginHandled;
    /**
     * Supplies the empty-state row for the adapter, sized MATCH_PARENT so it fills the list; it
     * has nothing to bind.
     */
    public final ViewProducer emptyViewProducer = new ViewProducer() {
        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(@NonNull ViewGroup parent) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_call_record_list_empty_view, parent, false);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new DefaultEmptyViewHolder(emptyView);
        }

        @Override
        public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
        }
    };

    /**
     * Retry from the fail image: runs the same placeholder-then-request path as a normal bind.
     */
    private void onCallRecordClick(CallRecordAdapter.ItemViewHolder holder, CallRecordBean bean, View view) {
        bindDownloadState(holder.itemView, holder, bean);
    }

    /**
     * Button id 2 is the clear-all button added in showDeleteDialog; any button, cancel (1)
     * included, closes the dialog.
     */
    private void onConfirmDialogClick(int type, TipsDialog dialog) {
        if (type == 2) {
            getViewModel().cleanAllRingHistory();
        }
        dialog.dismiss();
    }

    /**
     * State 0 is the initial load and builds a new adapter and sticky header; state 1 regroups in
     * place and relies on both already existing from an earlier state 0. Other values do nothing.
     */
    private void onLoadStatusChanged(Integer refreshState) {
        switch (refreshState) {
            case 0:
                allRecords = getViewModel().getCallRecords();
                // 更新右上角按钮状态
                DeviceCapabilities device = getViewModel().getDevice();
                // The clear-all action is only set up when isShareFromOthers is false; with no
                // records it is shown in the disabled colour and cannot be tapped.
                if (device != null && !device.isShareFromOthers()) {
                    if (allRecords.isEmpty()) {
                        titleBar.updateRightText(getString(R.string.common_clear_all), ContextCompat.getColor(this, R.color.call_record_clear_disabled));
                        titleBar.setRightTextEnable(false);
                    } else {
                        titleBar.updateRightText(getString(R.string.common_clear_all), this);
                        titleBar.setRightTextEnable(true);
                    }
                }
                // 重建分组数据
                rebuildGroups(true);
                setupRecyclerView();
                break;
            case 1:
                reloadRecords();
                break;
        }
    }

    private void updateEmptyState(Boolean isEmpty) {
        TPViewUtils.setVisibility(isEmpty ? View.VISIBLE : View.GONE, emptyLayout);
        TPViewUtils.setVisibility(isEmpty ? View.GONE : View.VISIBLE, recyclerView);
    }

    /**
     * Picks the guide text and image by whether the device model starts with a fixed prefix; with
     * no device the default pair is used. Taps on guideConfirmButton reach onClick, which hides
     * the guide.
     */
    public final void setupGuideView() {
        guideLayout = findViewById(R.id.listScreenContentLayout);
        guideConfirmButton = findViewById(R.id.listScreenActionText);
        guideConfirmButton.setOnClickListener(this);
        TextView guideTitleText = guideLayout.findViewById(R.id.listScreenTitleText);
        boolean isMesh = false;
        DeviceCapabilities device = getViewModel().getDevice();
        if (device != null && device.getModel().startsWith("TL-IPC44B")) {
            isMesh = true;
        }
        TPViewUtils.setText(guideTitleText, isMesh ? getString(R.string.call_record_guide_mesh) : getString(R.string.call_record_guide_default));
        ImageView guideImageView = guideLayout.findViewById(R.id.listScreenBannerImage);
        TPViewUtils.setImageDrawable(guideImageView, ContextCompat.getDrawable(this, isMesh ? R.drawable.call_record_guide_mesh : R.drawable.call_record_guide_default));
    }

    public final void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CallRecordAdapter(groups, this, this::bindRecordItem);
        adapter.setEmptyViewProducer(emptyViewProducer);
        recyclerView.setAdapter(adapter);
        stickyHeader = new CallRecordStickyHeader(this, findViewById(R.id.listScreenHeaderLayout), adapter, layoutManager, groups);
        // While the list moves, select mode is on and visiblePositions drops rows that have left
        // the screen; at rest select mode is off and rows that came into view are bound, which
        // starts their thumbnail requests because bindDownloadState only requests when idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        adapter.setSelectMode(false);
                        bindVisibleItems();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        adapter.setSelectMode(true);
                        removeStaleVisiblePositions();
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so a row that leaves and returns before the list
                // stops is forgotten and bound again at the stop.
                stickyHeader.updateStickyHeader();
                removeStaleVisiblePositions();
            }
        });
    }

    /**
     * Started for a result with request code 1701; onActivityResult reloads the records without
     * checking the code or result, once an adapter exists.
     */
    public static void launch(Activity activity, String cloudDeviceId, int channelId) {
        Intent intent = new Intent(activity, CallRecordListActivity.class);
        intent.putExtra("extra_cloud_device_id", cloudDeviceId);
        intent.putExtra("extra_channel_id", channelId);
        activity.startActivityForResult(intent, 1701);
    }

    @Override
    public ListScreenBinding createBinding() {
        return ListScreenBinding.inflate(getLayoutInflater());
    }

    @Override
    public CallRecordViewModel createViewModel() {
        return new ViewModelProvider(this).get(CallRecordViewModel.class);
    }

    /**
     * Clearing the request-id tag stops a recycled view from matching a thumbnail result meant for
     * the record it showed before; bindDownloadState sets a new tag only when a download is
     * actually started.
     */
    public void bindRecordItem(CallRecordAdapter.ItemViewHolder holder, CallRecordBean bean) {
        if (null == holder) {
            return;
        }
        if (null == bean) {
            return;
        }
        // 清除缩略图请求标记
        holder.itemView.setTag(67108863, null);
        bindDownloadState(holder.itemView, holder, bean);
        holder.failImageView.setOnClickListener(v -> onCallRecordClick(holder, bean, v));
    }

    /**
     * Thumbnail results are matched to rows by the request id stored in the view tag, not by
     * position, so a result for a row that was rebound or is off screen finds no match and is
     * dropped. Status 5 shows the file at getPath and 6 shows the failure reason; other statuses
     * change nothing. Ids of zero or below are ignored.
     */
    public final void onDownloadUpdate(@NonNull DownloadBean bean) {
        if (bean.getReqID() <= 0) {
            return;
        }
        int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
        for (int i = 0; i < visibleCount; i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView != null) {
                long currentReqId = -1;
                if (itemView.getTag(67108863) != null) {
                    // The tag holds the boxed long set in bindDownloadState; untagged rows keep
                    // -1, which never equals an accepted id because ids at or below zero returned
                    // early.
                    currentReqId = (long) itemView.getTag(67108863);
                }
                if (bean.getReqID() == currentReqId
                        && recyclerView.getChildViewHolder(itemView) instanceof CallRecordAdapter.ItemViewHolder) {
                    CallRecordAdapter.ItemViewHolder showBindItemViewHolder = (CallRecordAdapter.ItemViewHolder) recyclerView.getChildViewHolder(itemView);
                    switch (bean.getStatus()) {
                        case 5:
                            adapter.showLoadedImage(showBindItemViewHolder, bean.getPath());
                            break;
                        case 6:
                            adapter.showLoadFailed(showBindItemViewHolder, bean.getFailReason());
                            break;
                    }
                }
            }
        }
    }

    public final void showDeleteDialog() {
        TipsDialog.newInstance(getString(R.string.door_bell_call_record_clear_tips), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_clear_all), R.color.cancel_share_confirm_text_color)
                .setOnClickListener((type, dialog) -> {
                    onConfirmDialogClick(type, dialog);
                }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Stores true under the guide preference key, then switches the toolbar to a close icon on the
     * right and passes -1 for the left image before revealing the guide layout; closing goes
     * through onClick.
     */
    public final void showGuideIfNeeded() {
        if (getViewModel().shouldShowMeshCallGuide(this)) {
            SPUtils.putBoolean(this, "preview_mesh_call_record_show_guide", true);
            ((TitleBar) findViewById(R.id.listScreenToolbar)).updateCenterText(getString(R.string.call_record_guide_title)).updateRightImage(R.drawable.common_ic_close, this).updateLeftImage(-1, this);
            TPViewUtils.setVisibility(View.VISIBLE, guideLayout);
        }
    }

    /**
     * Finds the clicked record's index in allRecords by timestamp. The loop does not stop at a
     * match, so with equal timestamps the last match is taken, and its index comes from indexOf,
     * which returns the first element equal to it. When nothing matches, -1 is passed on.
     */
    @Override
    public void onRecordClick(CallRecordBean bean) {
        // 计算全局索引
        int index = -1;
        for (CallRecordBean record : allRecords) {
            if (bean.getTimeStamp() == record.getTimeStamp()) {
                index = allRecords.indexOf(record);
            }
        }
        getViewModel().openMessageDetail(this, bean, index, 1);
    }

    /**
     * On later loads the existing list object is cleared and refilled rather than replaced,
     * keeping the same object that setupRecyclerView gave to the adapter and sticky header. The
     * old expand flags are saved by date label first and put back on groups whose label still
     * exists. Groups appear in the order their first record appears in allRecords.
     */
    public final void rebuildGroups(boolean isFirstLoad) {
        Format dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.instance.getString(R.string.playback_date_formatter));
        Map<String, Boolean> oldExpandStates = new HashMap<>();
        if (isFirstLoad) {
            groups = new ArrayList<>();
        } else {
            // 保存旧的展开状态
            for (CallRecordGroupBean group : groups) {
                oldExpandStates.put(group.getDate(), group.isExpand());
            }
            groups.clear();
        }
        // With no records the groups list is left empty; on a reload it has already been cleared
        // above.
        if (allRecords.isEmpty()) {
            return;
        }
        // 创建LinkedHashMap按日期分组，保持顺序
        LinkedHashMap<String, ArrayList<CallRecordBean>> groupMap = new LinkedHashMap<>();
        for (CallRecordBean record : allRecords) {
            String dateKey;
            // Records from the current day share the today label instead of a formatted
            // date.
            if (TPTimeUtils.ignoreTimeInADay(record.getTimeStamp()).getTimeInMillis() ==
                    TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis()).getTimeInMillis()) {
                // Both timestamps are cut to the start of their day, so any time today matches.
                // The today label differs from a formatted date key, so after midnight the
                // previous day's group is rebuilt under a new key and its saved expand state is
                // not found.
                dateKey = getString(R.string.chart_date_text_today);
            } else {
                dateKey = dateFormat.format(record.getTimeStamp());
            }

            if (groupMap.containsKey(dateKey)) {
                ArrayList<CallRecordBean> list = groupMap.get(dateKey);
                if (list != null) {
                    list.add(record);
                }
            } else {
                ArrayList<CallRecordBean> list = new ArrayList<>();
                list.add(record);
                groupMap.put(dateKey, list);
            }
        }
        if (groupMap.isEmpty()) {
            return;
        }
        // 将分组结果添加到groups列表中
        for (Map.Entry<String, ArrayList<CallRecordBean>> entry : groupMap.entrySet()) {
            String date = entry.getKey();
            ArrayList<CallRecordBean> records = entry.getValue();
            CallRecordGroupBean group = new CallRecordGroupBean(date, records);
            // New groups, and every group on the first load, keep the expand state
            // CallRecordGroupBean starts with.
            if (!isFirstLoad && oldExpandStates.containsKey(date)) {
                Boolean oldExpand = oldExpandStates.get(date);
                group.setExpand(oldExpand != null && oldExpand);
            }
            groups.add(group);
        }
    }

    /**
     * Keeps only positions that are both remembered and still on screen; a row that scrolls off is
     * forgotten, so bindVisibleItems binds it again when it comes back.
     */
    public final void removeStaleVisiblePositions() {
        ArrayList<Integer> newPositions = new ArrayList<>();
        int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
        for (int i = 0; i < visibleCount; i++) {
            View v = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(v);
            if (visiblePositions.contains(position)) {
                newPositions.add(position);
            }
        }
        visiblePositions.clear();
        visiblePositions.addAll(newPositions);
    }

    /**
     * First binds on-screen rows that were not remembered, then records every on-screen position,
     * so the next stop skips rows that never left. Only ItemViewHolder rows are bound; header rows
     * are only recorded.
     */
    public final void bindVisibleItems() {
        int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
        // 绑定新进入屏幕的条目
        for (int i = 0; i < visibleCount; i++) {
            View v = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(v);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (!visiblePositions.contains(position) && holder instanceof CallRecordAdapter.ItemViewHolder) {
                bindRecordItem((CallRecordAdapter.ItemViewHolder) holder, adapter.getRecord(position));
            }
        }
        visiblePositions.clear();
        // 重新记录可见条目的位置
        for (int i = 0; i < visibleCount; i++) {
            View v = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(v);
            visiblePositions.add(position);
        }
    }

    /**
     * Regroups into the same list, rebinds every row and gives the groups to the sticky header;
     * only the empty case touches the clear-all button here.
     */
    public final void reloadRecords() {
        allRecords = getViewModel().getCallRecords();
        // 重建分组
        rebuildGroups(false);
        // 更新列表
        adapter.notifyDataSetChanged();
        stickyHeader.setGroups(groups);
        stickyHeader.updateStickyHeader();
        DeviceCapabilities device = getViewModel().getDevice();
        // 如果列表为空，更新右上角按钮状态
        if (device != null && !device.isShareFromOthers() && allRecords.isEmpty()) {
            titleBar.setRightTextEnable(false);
            titleBar.updateRightText(getString(R.string.common_clear_all), ContextCompat.getColor(this, R.color.call_record_clear_disabled));
        }
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // A missing device id becomes an empty string and a missing channel becomes -1 before the
        // device is loaded.
        String deviceId = getIntent().getStringExtra("extra_cloud_device_id");
        int channelId = getIntent().getIntExtra("extra_channel_id", -1);
        getViewModel().loadDevice(deviceId != null ? deviceId : "", channelId);
        getViewModel().loadRingHistory();
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.listScreenTitleBar);
        titleBar.updateCenterText(getString(R.string.door_bell_call_record))
                .updateLeftImage(this);
        notificationBanner = findViewById(R.id.listScreenEmptyPanel);
        notificationBanner.setOnClickListener(this);
        recyclerView = findViewById(R.id.listScreenItemList);
        emptyLayout = findViewById(R.id.listScreenFooterLayout);
        setupGuideView();
        showGuideIfNeeded();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().refreshResultData().observe(this, this::onLoadStatusChanged);
        getViewModel().thumbnailStatusData().observe(this, this::onDownloadUpdate);
        getViewModel().emptyStateData().observe(this, this::updateEmptyState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first load has built the list, that load will read the current records.
        if (adapter != null) {
            reloadRecords();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked and passed to the base class before the ids are handled; both the
        // close icon and the guide button hide the guide.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_back_iv) {
            finish();
        } else if (id == R.id.title_bar_right_tv) {
            showDeleteDialog();
        } else if (id == R.id.listScreenEmptyPanel) {
            TPSystemUtils.gotoNotificationSettingPage(this);
        } else if (id == R.id.title_bar_right_iv || id == R.id.listScreenActionText) {
            TPViewUtils.setVisibility(View.GONE, guideLayout);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When recovery handles the activity, super.onCreate is not called, so the base class's
        // creation steps are skipped.
        pluginHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (pluginHandled) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGroupExpandChanged() {
        stickyHeader.updateStickyHeader();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, pluginHandled)) return;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the banner follows changes made on the notification settings
        // page that tapping the banner opens.
        if (notificationBanner != null) {
            boolean isNotificationEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
            notificationBanner.setVisibility(isNotificationEnable ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Always shows the placeholder first, and requests only while idle, so during a fling rows
     * stay on the placeholder until bindVisibleItems binds them at rest. A negative request id
     * shows a failure at once, a cached file is shown directly, and otherwise the id is tagged on
     * the view so onDownloadUpdate can find the row.
     */
    public final void bindDownloadState(View itemView, CallRecordAdapter.ItemViewHolder holder, CallRecordBean bean) {
        adapter.showPlaceholder(holder);
        // 非滚动状态下申请缩略图
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // 本地有缓存直接加载
            DownloadResponseBean downloadResponseBean = getViewModel().downloadThumbnail(bean);
            long reqId = downloadResponseBean.getReqId();
            if (reqId < 0) {
                adapter.showLoadFailed(holder, -600609);
            } else if (downloadResponseBean.isExistInCache()) {
                adapter.showLoadedImage(holder, downloadResponseBean.getCachePath());
            } else {
                // 本地无缓存
                itemView.setTag(67108863, reqId);
            }
        }
    }
}

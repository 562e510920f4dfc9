/*
 * Shows the locally stored device list in a pull-to-refresh RecyclerView and routes row taps to
 * preview, settings, bind, delete, search and add screens. Backend requests are asynchronous. Each
 * request method on appDataManager returns an id that is kept in a field, and the single
 * appEventHandler later matches incoming events against those ids to finish loading, removal,
 * binding, cloud-storage auto-start or SD-card formatting. The handler is registered in initState
 * and unregistered in onDestroy. deviceList is handed to the adapter once and is only cleared,
 * refilled or shrunk in place, and each edit is followed by deviceAdapter.refreshData. A
 * StickyHeaderHolder pins an expanded expandable device above the list, driven by
 * updateStickyHeader after scrolls and data changes.
 */
package com.jaltatia.ipc.ui.mine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.LogUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCWindowConfig;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.FormatSDCardProgressDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.device.add.AddDeviceBySmartConfigActivity;
import com.jaltatia.ipc.ui.device.add.DeviceAddEntranceActivity;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.deviceSetting.NVROverviewActivity;
import com.jaltatia.ipc.ui.devicelist.DeviceListSearchActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.util.IPCUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the refresh listener for refreshLayout and as the adapter's DeviceListListener, so row
 * callbacks arrive in the on... methods below.
 */
public class MineLocalDeviceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceListAdapter.DeviceListListener {
    private static final String TAG = MineLocalDeviceActivity.class.getSimpleName();

    private TitleBar titleBar;
    private View recentView;
    private SwipeRefreshLayout refreshLayout;
    private StickyHeaderHolder stickyHeader;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyStateAdapter emptyAdapter;
    private EmptyStateAdapter footAdapter;

    private DeviceListAdapter deviceAdapter;
    private List<DeviceBean> deviceList = new ArrayList<>();

    /**
     * True from sending a list-load request until its event arrives. startRefresh and
     * loadDeviceList both check it so that at most one load is in flight.
     */
    private boolean loading;
    /**
     * Ids returned by appDataManager requests. The event handler compares each event's id against
     * these to pick its branch.
     */
    private int loadRequestId;
    private int removeRequestId;
    private int addRequestId;
    private int autoStartRequestId;
    /**
     * Device whose add request is pending. It is read again when the add and auto-start events
     * arrive, and showBindResult marks it bound.
     */
    private DeviceBean bindingDevice;
    /**
     * Device that is removed from deviceList when the removal event reports success.
     */
    private DeviceBean deletingDevice;

    /**
     * Maps each pending SD-format request id to its last reported percentage. An empty map means
     * no format is running.
     */
    private Map<Integer, Integer> formattingDevices;
    /**
     * Finished format counts for the current batch. They are reset to zero each time a result
     * dialog is shown, so the next batch starts from zero.
     */
    private int formatSuccessCount;
    private int formatFailCount;
    /**
     * Set after the first list-load event, so the SD-card selection prompt is offered once per
     * activity instance.
     */
    private boolean sdFormatChecked = false;
    private FormatSDCardProgressDialog formatProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_device);
        // initState has to run first. initViews hands deviceAdapter to the RecyclerView and calls
        // startRefresh, and the load event that follows needs the handler already registered.
        initState();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initState. Without it the handler would keep receiving
        // events after this activity is gone.
        appDataManager.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                startRefresh();
                break;
            // This case has no break. After it optionally flags a refresh result for the caller,
            // it runs on into the 301 branch, which also reloads and updates the recent-view bar.
            case 401:
                if (data != null && resultCode == 1 && data.getBooleanExtra("devicelist_refresh", false)) {
                    setResultRefresh();
                }
            case 301:
                startRefresh();
                updateRecentViewVisibility();
                break;
            // Results for 501 and 509 reload the list only when the child returns resultCode 1.
            case 501:
            case 509:
                if (resultCode == 1) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result code 1 with both extras tells the launching screen that the list changed. The 401
     * branch above reads the same devicelist_refresh extra from a child that answers in this form.
     */
    private void setResultRefresh() {
        Intent intent = new Intent();
        intent.putExtra("setting_need_refresh", true);
        intent.putExtra("devicelist_refresh", true);
        setResult(1, intent);
    }

    private void initState() {
        appDataManager.registerEventListener(appEventHandler);
        // deviceList is passed here once. The class never replaces the list; it only clears and
        // refills it before calling refreshData.
        deviceAdapter = new DeviceListAdapter(deviceList, this, appDataManager.appIsLogin());
        loading = false;
        formatFailCount = 0;
        formatSuccessCount = 0;
        formattingDevices = new HashMap<>();
        appDataManager.AppConfigSetListType(1);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.mine_local_device_bar);
        titleBar.setLeftBackClickListener(this);
        titleBar.setCenterText(getString(R.string.local_device_title));
        titleBar.setRightImage(R.drawable.selector_devicelist_add, this);
        titleBar.setSecondRightImage(R.drawable.selector_devicelist_search, this);

        recentView = findViewById(R.id.mine_local_device_recent_view);
        recentView.setOnClickListener(this);
        recentView.setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mine_local_device_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        refreshLayout.setOnRefreshListener(this);

        // The sticky header lives in its own container outside the RecyclerView, which is why
        // updateStickyHeader moves it with setTranslationY.
        stickyHeader = new StickyHeaderHolder((ViewGroup) findViewById(R.id.mine_local_device_recyclerview_stick_header));
        recyclerView = (RecyclerView) findViewById(R.id.mine_local_device_recycleview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateStickyHeader();
            }
        });

        // startRefresh only posts its work, so the load begins after initViews returns. The empty
        // and footer adapters are therefore attached before any data can arrive through
        // appEventHandler.
        startRefresh();

        // Handed to deviceAdapter as its empty-state view. The layout params are forced to
        // MATCH_PARENT so the no-device message fills the list area.
        emptyAdapter = new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devicelist_empty_view_online_default, parent, false);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(emptyView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                ((TextView) holder.itemView.findViewById(R.id.devicelist_empty_view_online_hint_tv)).setText(R.string.local_device_no_device);
            }
        };

        footAdapter = new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devicelist_foot_view, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        };

        deviceAdapter.setEmptyAdapter(emptyAdapter);
        deviceAdapter.setFootAdapter(footAdapter);

        // Each guide shows only once, because its SPUtils flag is written before the guide is
        // shown. This guide points at the add button, which is the title bar's right image.
        if (deviceList.isEmpty() && !SPUtils.getBoolean(this, "spk_local_device_show_guide", false)) {
            SPUtils.putBoolean(this, "spk_local_device_show_guide", true);
            IPCUtils.showAnchorGuide(this, titleBar.getRightImage(), null);
        }
        // The list-item guide uses the same once-only flag. It is also checked in the load branch
        // of appEventHandler, after deviceList has been filled.
        if (!deviceList.isEmpty() && !SPUtils.getBoolean(this, "spk_local_device_list_item_click_guide", false)) {
            SPUtils.putBoolean(this, "spk_local_device_list_item_click_guide", true);
            showListItemGuide();
        }
    }

    private void showListItemGuide() {
        // The last constructor argument makes the popup focusable. A tap on its content dismisses
        // it.
        final PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.view_local_device_item_click_guide, null),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        View contentView = popupWindow.getContentView();
        ImageView guideView = (ImageView) contentView.findViewById(R.id.local_device_item_click_guide);
        guideView.setBackgroundResource(R.drawable.local_device_preview_guide);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final View view = recyclerView;
        // Positioning is posted to the RecyclerView so that it runs after layout, when
        // getLocationOnScreen returns real coordinates. Adding half an item height puts the guide
        // on the first row. For example, a list top at 300px and an item height of 160px give y =
        // 380.
        view.post(new Runnable() {
            public void run() {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                int offset = getResources().getDimensionPixelSize(R.dimen.local_device_list_item_height) / 2;
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1] + offset);
            }
        });
    }

    /**
     * The work is posted to refreshLayout's queue, so on the first call from initViews it runs
     * after onCreate. loadDeviceList checks loading again because another load may have started in
     * between. This path passes false for the force flag.
     */
    private void startRefresh() {
        if (!loading) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadDeviceList(false);
                }
            });
        }
    }

    private void updateRecentViewVisibility() {
        IPCWindowConfig config = appDataManager.AppConfigGetPreviewWindowConfig(true);
        // The recent-devices bar is shown only when the preview window config holds at least one
        // valid selected device.
        if (config.getValidSelectedDevicesSize() == 0) {
            recentView.setVisibility(View.GONE);
        } else {
            recentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Button id 2 is confirm and 1 is cancel. Only confirm sends the removal request.
     */
    private void confirmDelete(final DeviceBean device) {
        TipsDialog.newInstance(getString(R.string.local_device_delete_tips), "", false, false)
                .addButton(2, getString(R.string.common_confirm))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog fragment) {
                        fragment.dismissAllowingStateLoss();
                        if (id == 2) {
                            removeRequestId = appDataManager.devReqRemoveDevice(device.getDeviceID(), 1);
                            // A non-positive id means the request was not sent, so nothing
                            // changes. Otherwise pull-to-refresh is detached while the removal is
                            // pending, and the remove branch of appEventHandler reattaches it
                            // whatever the outcome.
                            if (removeRequestId > 0) {
                                refreshLayout.setOnRefreshListener(null);
                                showLoading((String) null);
                                deletingDevice = device;
                            }
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    /**
     * A negative id means the load request failed to send, so loading and the spinner are reset at
     * once. Otherwise both are cleared in the load branch of appEventHandler.
     */
    private void loadDeviceList(boolean isForceLoad) {
        if (!loading) {
            loading = true;
            loadRequestId = appDataManager.devReqLoadList(1, isForceLoad, null);
            if (loadRequestId < 0) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A user pull forces the load, unlike startRefresh, and also re-reads whether the
        // recent-view bar should show.
        loadDeviceList(true);
        updateRecentViewVisibility();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mine_local_device_recent_view: {
                // Device ids and channel ids are copied in iteration order into parallel arrays
                // for the preview. A single window is the default only when exactly one valid
                // device is selected. For example, two selected devices give a two-element device
                // array and a multi-window layout.
                IPCWindowConfig windowConfig = appDataManager.AppConfigGetPreviewWindowConfig(true);
                VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                videoConfigureBean.setDefaultSingleWindow(windowConfig.getValidSelectedDevicesSize() == 1);
                videoConfigureBean.setSupportShare(false);
                videoConfigureBean.setPlayHistory(true);
                long[] deviceList = new long[windowConfig.getCurrentSelectedDevices().size()];
                int i = 0;
                for (long deviceId : windowConfig.getCurrentSelectedDevices()) {
                    deviceList[i++] = deviceId;
                }
                int[] channelList = new int[windowConfig.getCurrentSelectedChannels().size()];
                i = 0;
                for (int channelId : windowConfig.getCurrentSelectedChannels()) {
                    channelList[i++] = channelId;
                }
                PreviewActivity.start6(this, deviceList, channelList, 1, 0, videoConfigureBean);
                break;
            }
            case R.id.title_bar_left_back_iv:
                finish();
                break;
            case R.id.title_bar_second_right_iv:
                DeviceListSearchActivity.launch(this, 1);
                break;
            case R.id.title_bar_right_iv:
                DeviceAddEntranceActivity.startFromActivity(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDevicePreview(long deviceId) {
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setSupportShare(false);
        // Previews one whole device by passing channel -1, the same arguments the sticky header
        // uses for a non-expandable device.
        PreviewActivity.start6(this, new long[]{deviceId}, new int[]{-1}, 1, 0, videoConfigureBean);
    }

    @Override
    public void onDeviceUpdated(DeviceBean deviceBean, boolean isSpread) {
        // Expanding or collapsing a row can change which device owns the top rows, so the sticky
        // header is recomputed.
        updateStickyHeader();
    }

    @Override
    public void onChannelClick(DeviceBean deviceBean, int position) {
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        // position indexes the device's children list. An inactive channel opens the preview
        // locked to a single page, with window-count switching and database updates turned off.
        ChannelBean channelBean = (ChannelBean) deviceBean.getChildren().get(position);
        if (channelBean != null && !channelBean.isActive()) {
            videoConfigureBean.setLockInSinglePage(true);
            videoConfigureBean.setSupportSwitchWindowNum(false);
            videoConfigureBean.setUpdateDatabase(false);
        }
        videoConfigureBean.setSupportShare(false);
        PreviewActivity.start6(this, new long[]{deviceBean.getDeviceID()}, new int[]{channelBean.getChannelID()}, 1, 0, videoConfigureBean);
    }

    @Override
    public void onDeviceDelete(DeviceBean deviceBean) {
        confirmDelete(deviceBean);
    }

    @Override
    public void onDeviceBind(DeviceBean deviceBean) {
        // Starts a two-step bind. The add event triggers a cloud-storage auto-start request, and
        // showBindResult runs after that, with the loading dialog kept up across both steps. A
        // non-positive id means nothing was sent.
        addRequestId = appDataManager.devReqAddDevice(deviceBean.getIP(), deviceBean.getHttpPort(), deviceBean.getUserName(),
                deviceBean.getPassword(), deviceBean.getDeviceID(), deviceBean.getType(), 0, 0);
        if (addRequestId > 0) {
            showLoading((String) null);
            bindingDevice = deviceBean;
        }
    }

    @Override
    public void onSmartConfig(long deviceId) {
        // The device's QR code is stored through onboardSetQRCode before the smart-config screen
        // is launched for the same device id.
        DeviceBean deviceBean = appDataManager.devGetDeviceBeanById(deviceId, 1);
        appDataManager.onboardSetQRCode(deviceBean.getQRCode(), false);
        AddDeviceBySmartConfigActivity.start(this, 1, deviceId);
    }

    @Override
    public void onNvrOverview(long deviceId) {
        NVROverviewActivity.startFromActivity(this, deviceId, 1);
    }

    @Override
    public void onDeviceSettings(long deviceId) {
        DeviceSettingModifyActivity.startModifyActivity(this, deviceId, 1, 7, -1);
    }

    /**
     * getDeviceIndex maps an adapter position to an index in deviceList. A negative index or an
     * empty list hides the header. When the next position belongs to a different device, the
     * header is pushed up by however far that row intrudes. For example, a next-row top of 100px,
     * a header height of 120px and a decoration of 10px give 100 - 120 - 10 = -30, so the header
     * moves up 30px. When the row is lower, Math.min keeps the offset at 0.
     */
    private void updateStickyHeader() {
        int firstPosition = layoutManager.s();
        int deviceIndex = deviceAdapter.getDeviceIndex(firstPosition);
        if (deviceList.size() == 0 || deviceIndex < 0) {
            stickyHeader.bind(null);
            return;
        }
        stickyHeader.bind(deviceList.get(deviceIndex));
        if (layoutManager.u() != firstPosition) {
            // the next row belongs to another device: push the header up as that row reaches it
            if (deviceAdapter.getDeviceIndex(firstPosition + 1) != deviceIndex) {
                View view = layoutManager.c(firstPosition + 1);
                if (view != null) {
                    int offset = view.getTop() - stickyHeader.container.getHeight() - getResources().getDimensionPixelSize(R.dimen.devicelist_listmode_item_decoration_height);
                    stickyHeader.container.setTranslationY(Math.min(0, offset));
                }
            } else {
                stickyHeader.container.setTranslationY(0);
            }
        } else {
            stickyHeader.container.setTranslationY(0);
        }
    }

    // sticky header for nvr
    class StickyHeaderHolder {
        /**
         * container is the fixed view from the activity layout, and itemViewHolder wraps the row
         * inflated into it and is reused for every bind. device is the device currently pinned, or
         * null when the header is hidden.
         */
        final ViewGroup container;
        DeviceListAdapter.DeviceItemViewHolder itemViewHolder;
        volatile DeviceBean device;

        StickyHeaderHolder(ViewGroup container) {
            this.container = container;
            setupView();
        }

        /**
         * Inflates the list's own row layout into the container, fixes its height to one list item
         * and wires the click handlers. bind(null) then leaves the header hidden until
         * updateStickyHeader supplies a device.
         */
        private void setupView() {
            container.removeAllViews();
            itemViewHolder = null;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.devicelist_listmode_item_height);
            LayoutInflater.from(MineLocalDeviceActivity.this).inflate(R.layout.listitem_local_devicelist_item, container);
            container.setLayoutParams(params);
            itemViewHolder = new DeviceListAdapter.DeviceItemViewHolder(container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For an expandable device the header is hidden first and then the row is
                    // toggled; bind shows the header again only while that device is expanded. Any
                    // other device opens a whole-device preview.
                    if (device.isExpandable()) {
                        container.setVisibility(View.GONE);
                        int deviceIndex = deviceList.indexOf(device);
                        if (deviceAdapter.isExpanded(deviceIndex)) {
                            deviceAdapter.collapse(deviceIndex);
                        } else {
                            deviceAdapter.expand(deviceIndex);
                        }
                    } else {
                        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                        videoConfigureBean.setSupportShare(false);
                        PreviewActivity.start6(MineLocalDeviceActivity.this, new long[]{device.getDeviceID()},
                                new int[]{-1}, 1, 0, videoConfigureBean);
                    }
                }
            });
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers to delete the pinned device through the same
                    // confirmation dialog the list rows use.
                    confirmDelete(device);
                    // Returning true consumes the long click.
                    return true;
                }
            });
            bind(null);
        }

        /**
         * Handles three cases. A null device hides the header and forgets the current device. The
         * same device only has its visibility re-checked. A new device is stored and rebound.
         */
        void bind(DeviceBean deviceBean) {
            if (deviceBean == null) {
                container.setVisibility(View.GONE);
                device = null;
                return;
            }
            // For the same device, the row is rebound only when the header goes from hidden to
            // shown, and a visible header is hidden once its device is collapsed. Non-expandable
            // devices are left untouched here.
            if (deviceBean == device) {
                if (device.isExpandable() && itemViewHolder != null) {
                    if (container.getVisibility() == View.VISIBLE) {
                        if (!deviceAdapter.isExpanded(deviceList.indexOf(device))) {
                            container.setVisibility(View.GONE);
                        }
                    } else if (deviceAdapter.isExpanded(deviceList.indexOf(device))) {
                        DeviceListAdapter.bindItem(itemViewHolder, device, true, appDataManager.appIsLogin(), MineLocalDeviceActivity.this);
                        container.setVisibility(View.VISIBLE);
                        ViewCompat.n(container, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                    }
                }
                return;
            }
            device = deviceBean;
            if (itemViewHolder == null) {
                return;
            }
            // A new expandable device is bound and shown only while its row is expanded. Any other
            // device hides the header.
            if (device.isExpandable()) {
                DeviceListAdapter.bindItem(itemViewHolder, device, true, appDataManager.appIsLogin(), MineLocalDeviceActivity.this);
                container.setVisibility(deviceAdapter.isExpanded(deviceList.indexOf(deviceBean)) ? View.VISIBLE : View.GONE);
                ViewCompat.n(container, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * autoCreate comes from the auto-start event. When it is true, the device is re-read with type
     * 0, and its current cloud-storage service supplies an end time that is formatted and
     * highlighted in the message. The colour spans are applied through the dialog's update-view
     * callback. In both cases the device is then marked bound, the adapter is refreshed and a
     * refresh result is set for the caller.
     */
    private void showBindResult(boolean autoCreate) {
        String message;
        if (autoCreate) {
            DeviceBean device = appDataManager.devGetDeviceBeanById(bindingDevice.getDeviceID(), 0);
            CloudStorageServiceInfo serviceInfo = appDataManager.cloudStorageGetCurServiceInfo(device.getCloudDeviceID(), 0);
            SimpleDateFormat formatter = IPCUtils.toDateFormat(getString(R.string.playback_date_formatter));
            String endTime = formatter.format(serviceInfo.getEndTimeStamp());
            message = getString(R.string.device_add_cloud_storage_dialog, endTime);
            SpannableString boldTimeRender = StringUtils.setColorString(this, message, endTime, R.color.theme_highlight_on_bright_bg, null);
            TipsDialog dialog = TipsDialog.newInstance(getString(R.string.local_device_bind_success), message, false, false);
            SpannableString spannableString = StringUtils.setColorString(MineLocalDeviceActivity.this, message,
                    getString(R.string.device_add_cloud_time), R.color.theme_highlight_on_bright_bg, boldTimeRender);
            TipsDialog.TipsDialogUpdateViewListener onShowListener = new TipsDialog.TipsDialogUpdateViewListener() {
                @Override
                public void onUpdateContent() {
                    if (spannableString != null) {
                        dialog.updateColorContent(spannableString);
                    }
                }
            };

            dialog.addButton(2, getString(R.string.common_known))
                    .setUpdateViewListener(onShowListener)
                    .show(getFragmentManager(), TAG);
        } else {
            message = getString(R.string.local_device_bind_success_info);
            TipsDialog.newInstance(getString(R.string.local_device_bind_success), message, true, true)
                    .addButton(2, getString(R.string.common_known))
                    .show(getFragmentManager(), TAG);
        }
        bindingDevice.setIsBind(true);
        deviceAdapter.refreshData();
        setResultRefresh();
    }

    /**
     * Each event is matched against the stored request ids in this order, and only the first match
     * is handled. For load, remove, add and auto-start events, a param0 of 0 marks success.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (loadRequestId == event.id) {
                dismissLoading();
                loading = false;
                refreshLayout.setRefreshing(false);
                // On failure deviceList keeps its old contents, but loading and the spinner have
                // already been reset above.
                if (event.param0 == 0) {
                    deviceList.clear();
                    deviceList.addAll(appDataManager.devGetDeviceList(1));
                    // Channels flagged hidden are removed from each NVR's channel list through the
                    // iterator. Removing them inside a for-each loop would throw
                    // ConcurrentModificationException.
                    for (DeviceBean deviceBean : deviceList) {
                        if (deviceBean.isNVR()) {
                            ArrayList<ChannelBean> channelBeanList = deviceBean.getChannelList();
                            if (channelBeanList != null && channelBeanList.size() != 0) {
                                for (Iterator<ChannelBean> channelBeanIterator = channelBeanList.iterator(); channelBeanIterator.hasNext(); ) {
                                    ChannelBean channelBean = channelBeanIterator.next();
                                    if (channelBean.isHidden()) {
                                        channelBeanIterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    deviceAdapter.refreshData();
                    updateStickyHeader();
                    updateRecentViewVisibility();
                }
                if (!SPUtils.getBoolean(MineLocalDeviceActivity.this, "spk_local_device_list_item_click_guide", false) && !deviceList.isEmpty()) {
                    SPUtils.putBoolean(MineLocalDeviceActivity.this, "spk_local_device_list_item_click_guide", true);
                    showListItemGuide();
                }
                // The SD-card selection prompt is offered once, after the first load event,
                // whether or not that load succeeded. For each chosen device, a format request
                // goes to its first storage entry. A request that fails to send counts as a
                // failure at once. If no request was sent at all, the result is shown immediately
                // and the counters are reset.
                if (!sdFormatChecked) {
                    IPCUtils.showDeviceSelection(MineLocalDeviceActivity.this, 1, getFragmentManager(),
                            TAG, new IPCUtils.SelectionCallback() {
                                @Override
                                public void onSelected(List<DeviceBean> list) {
                                    formatProgressDialog = FormatSDCardProgressDialog.newInstance();
                                    formatProgressDialog.setDialogTitle(getString(R.string.sdcard_formating, list.size()));
                                    formatProgressDialog.show(getFragmentManager(), TAG);
                                    for (DeviceBean deviceBean : list) {
                                        List<DeviceStorageInfo> storageList = appDataManager.devGetSDInfos(deviceBean.getDeviceID(), 1);
                                        int requestId = appDataManager.devReqFormatSD(deviceBean.getDeviceID(), storageList.get(0).getDiskName(), 1);
                                        if (requestId < 0) {
                                            formatFailCount++;
                                        } else {
                                            formattingDevices.put(requestId, 0);
                                        }
                                    }
                                    if (formattingDevices.size() == 0) {
                                        formatProgressDialog.dismiss();
                                        IPCUtils.showFormatResult(formatSuccessCount, formatFailCount, MineLocalDeviceActivity.this, getFragmentManager(), TAG);
                                        formatFailCount = 0;
                                        formatSuccessCount = 0;
                                    }
                                }
                            });
                    sdFormatChecked = true;
                }
            } else if (removeRequestId == event.id) {
                dismissLoading();
                // Restores the refresh listener that confirmDelete detached, whether the removal
                // succeeded or not.
                refreshLayout.setOnRefreshListener(MineLocalDeviceActivity.this);
                if (event.param0 == 0) {
                    // Only on success is the device dropped from the local list, followed by the
                    // same view updates as after a load.
                    deviceList.remove(deletingDevice);
                    deviceAdapter.refreshData();
                    updateRecentViewVisibility();
                    updateStickyHeader();
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (addRequestId == event.id) {
                if (event.param0 == 0) {
                    // After a successful add, the device is re-read with type 0 and cloud-storage
                    // auto-start is requested. The loading dialog stays up until that event
                    // arrives. If the request cannot be sent, the plain bind result is shown
                    // instead.
                    DeviceBean deviceBean = appDataManager.devGetDeviceBeanById(bindingDevice.getDeviceID(), 0);
                    autoStartRequestId = appDataManager.cloudStorageReqAutoStartService(deviceBean.getCloudDeviceID(), 0, 0);
                    if (autoStartRequestId < 0) {
                        LogUtils.log(TAG, "send req  AutoStartService failed");
                        dismissLoading();
                        showBindResult(false);
                    }
                } else if (event.lparam == -20506L) {
                    TipsDialog.newInstance(getString(R.string.local_device_binded_by_other), getString(R.string.local_device_binded_by_other_info), true, true)
                            .addButton(2, getString(R.string.common_confirm))
                            .show(getFragmentManager(), TAG);
                    dismissLoading();
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                    dismissLoading();
                }
            } else if (formattingDevices.containsKey(event.id)) {
                // A param0 of 162 finishes a device as a success, 161 stores param1 as its current
                // percentage, and 163 or any negative value finishes it as a failure. Other values
                // change nothing, but the progress is still recomputed.
                if (event.param0 == 162) {
                    formattingDevices.remove(event.id);
                    formatSuccessCount++;
                } else if (event.param0 == 161) {
                    formattingDevices.put(event.id, event.param1);
                } else if (event.param0 == 163 || event.param0 < 0) {
                    formattingDevices.remove(event.id);
                    formatFailCount++;
                }
                // When the last pending format ends, the summary is shown, the counters are reset
                // and deviceList is refilled from devGetDeviceList.
                if (formattingDevices.size() == 0) {
                    formatProgressDialog.dismiss();
                    IPCUtils.showFormatResult(formatSuccessCount, formatFailCount, MineLocalDeviceActivity.this, getFragmentManager(), TAG);
                    formatFailCount = 0;
                    formatSuccessCount = 0;
                    deviceList.clear();
                    deviceList.addAll(appDataManager.devGetDeviceList(1));
                    deviceAdapter.refreshData();
                } else {
                    // Progress is the average over every device in the batch. This branch runs
                    // only while at least one request is pending, so the divisor is never zero.
                    // For example, one success, one failure and one device at 40% give (40 + 200)
                    // / 3 = 80.
                    Set<Integer> keySet = formattingDevices.keySet();
                    int totalPercentage = 0;
                    for (int key : keySet) {
                        totalPercentage += formattingDevices.get(key);
                    }
                    // finished devices count as 100% each
                    int progress = (totalPercentage + 100 * (formatFailCount + formatSuccessCount)) /
                            (formatFailCount + formatSuccessCount + formattingDevices.size());
                    formatProgressDialog.updateMessageAndProgress(progress + "%", progress);
                }
            } else if (autoStartRequestId == event.id) {
                dismissLoading();
                if (event.param0 != 0) {
                    LogUtils.log(TAG, "AutoStartService failed, error:" + event.param0);
                    showBindResult(false);
                } else {
                    boolean autoCreate = event.lparam == 1;
                    showBindResult(autoCreate);
                }
            }
        }
    };

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task instead of stacking a new
     * one. Request code 1001 lets the caller receive the result set by setResultRefresh.
     */
    public static void launchFromActivity(Activity activity) {
        Intent intent = new Intent(activity, MineLocalDeviceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Unlike launchFromActivity, no flags are set here, and the result is delivered to the
     * fragment.
     */
    public static void launchFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MineLocalDeviceActivity.class);
        fragment.startActivityForResult(intent, 1001);
    }
}

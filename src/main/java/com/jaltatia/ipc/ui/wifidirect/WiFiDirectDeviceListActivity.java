/*
 * Lists devices from the app context in a swipe-to-refresh RecyclerView and lets the user open a
 * live preview, remove a device or format SD cards. onCreate registers the app event handler,
 * initData registers the WiFi listener, and setupViews starts the first load. Every result arrives
 * later as an event whose id is matched against request ids stored in fields. Tapping an offline
 * device chains a WiFi scan, a connect to the network whose SSID equals the device's, an optional
 * password dialog, and then the preview. Format requests share one map of request id to progress,
 * so a single dialog can show the average over all devices.
 */
package com.jaltatia.ipc.ui.wifidirect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter2;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.FormatSDCardProgressDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.ui.share.ListDividerDecoration;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiDirectDeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = WiFiDirectWiFiListActivity.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    /**
     * Guards requestDeviceList so that only one list request is outstanding; stopRefresh clears it
     * when the response event arrives or the request could not be issued.
     */
    private boolean refreshing;
    /**
     * Id returned by devReqLoadList and compared with AppEvent.id; a negative value means no
     * request was issued.
     */
    private int deviceListRequestId;
    private EmptyStateAdapter emptyViewFactory;

    /**
     * Replaced as a whole by devGetDeviceList after each successful load and after each completed
     * format batch; it stays null until the first success, and getItemCount shows zero rows for
     * null.
     */
    private ArrayList<DeviceBean> deviceList;
    private DeviceListAdapter adapter;

    /**
     * Set by a row click; the scan branch compares its SSID with scan results, and startPreview
     * reads its device id.
     */
    private DeviceBean selectedDevice;

    private int wifiScanRequestId;
    /**
     * Scan entry whose SSID matched the selected device; connectWithPassword reuses it, so the
     * password path needs a successful scan first.
     */
    private TPWifiScanResult targetWifiResult;
    private int connectRequestId;

    private ActionPopupWindow deleteItemDialog;
    private int pendingRemovePosition;
    private int removeRequestId;
    /**
     * Compared by object when the remove result arrives, so the row removed is the device bound to
     * the clicked popup, not whatever sits at a stored index.
     */
    private DeviceBean pendingRemoveDevice;

    private FormatSDCardProgressDialog formatProgressDialog;
    /**
     * Success and failure counts for the current format batch; both are reset to zero once the
     * batch result is shown.
     */
    private int formatSuccessCount;
    private int formatFailCount;
    /**
     * Maps each outstanding format request id to its last reported progress, starting at 0; an
     * entry is removed when its request finishes.
     */
    private Map<Integer, Integer> pendingFormatRequests;
    /**
     * Limits the format prompt to one offer per activity instance, although every successful list
     * load reaches that code.
     */
    private boolean formatDialogShown = false;

    private ResourceCleaner.WifiEventListener wifiEventListener = new ResourceCleaner.WifiEventListener() {

        @Override
        public void onEventMainThread(ResourceCleaner.WifiEvent event) {
            // Type 0 events are checked against the scan request id and type 1 events against the
            // connect request id; events for any other request are ignored.
            switch (event.type) {
                case 0:
                    if (event.requestId == wifiScanRequestId) {
                        if (event.result == 0) {
                            // On result 0, event.data carries the list of scanned networks.
                            List<TPWifiScanResult> wifiScanResultList = (ArrayList<TPWifiScanResult>) event.data;
                            targetWifiResult = null;
                            // The first network whose SSID equals the device's SSID wins; break
                            // stops at it.
                            for (TPWifiScanResult wifiResult : wifiScanResultList) {
                                if (selectedDevice.getSSID().equals(wifiResult.getSsid())) {
                                    targetWifiResult = wifiResult;
                                    break;
                                }
                            }
                            // The loading indicator is dismissed only on failure paths here; on
                            // success it stays up until the connect event arrives.
                            if (targetWifiResult == null) {
                                dismissLoading();
                                showToast(getString(R.string.wifidirect_devicelist_devicewifinotfound));
                            } else {
                                // Auth 0 is an open network, so it is joined with an empty password
                                if (targetWifiResult.getAuth() == 0) {
                                    targetWifiResult.setPassword("");
                                    connectRequestId = ResourceCleaner.getInstance(getApplicationContext()).connectWifi(targetWifiResult,
                                            true);
                                } else {
                                    // A secured network is first tried with false as the second
                                    // argument; when that attempt returns -3, the dialog collects
                                    // a password and connectWithPassword retries with true.
                                    connectRequestId = ResourceCleaner.getInstance(getApplicationContext()).connectWifi(targetWifiResult,
                                            false);
                                }
                            }
                        } else {
                            dismissLoading();
                            showToast(getString(R.string.wifidirect_devicelist_wifinotfound));
                        }
                    }
                    break;
                case 1:
                    if (event.requestId == connectRequestId) {
                        // -3: the device network needs a password from the user
                        if (event.result == -3) {
                            dismissLoading();
                            showPasswordDialog();
                        } else if (event.result == 0) {
                            // Handler() binds to the looper of the thread that creates it, so the
                            // runnable runs on that thread 1000 ms later, and only then is the
                            // loader dismissed and the preview started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    startPreview();
                                }
                            }, 1000);
                        } else if (event.result == -2) {
                            // Result -2 and any other non-zero code both end in the same
                            // connect-failed dialog.
                            dismissLoading();
                            DateUtils.showConnectWifiFailedDialog(WiFiDirectDeviceListActivity.this, TAG);
                        } else {
                            dismissLoading();
                            DateUtils.showConnectWifiFailedDialog(WiFiDirectDeviceListActivity.this, TAG);
                        }
                    }
                    break;
            }
        }
    };

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // The three branches are tried in order: list load, device removal, then any
            // outstanding format request.
            if (event.id == deviceListRequestId) {
                stopRefresh();
                // The empty-state factory is attached only once a response arrives, never in
                // setupViews.
                adapter.setEmptyStateAdapter(emptyViewFactory);
                if (event.param0 == 0) {
                    deviceList = appContext.devGetDeviceList(2);
                    adapter.notifyDataSetChanged();

                    // The flag is saved before the guide is shown, so an empty list shows the
                    // guide once across launches, not on every refresh.
                    if (deviceList.isEmpty() && !AppSettings.getBoolean(WiFiDirectDeviceListActivity.this, "spk_wifidirect_device_show_guide", false)) {
                        AppSettings.putBoolean(WiFiDirectDeviceListActivity.this, "spk_wifidirect_device_show_guide", true);
                        TitleBar titleBar = (TitleBar) findViewById(R.id.wifidirect_devicelist_titlebar);
                        DateUtils.showGuide(WiFiDirectDeviceListActivity.this, titleBar.getRightImage(), null);
                    }

                    if (!formatDialogShown) {
                        // DateUtils decides which devices are offered for formatting; the callback
                        // receives the devices to format.
                        DateUtils.showFormatSDCardDialog(WiFiDirectDeviceListActivity.this, 2, getFragmentManager(), TAG, new DateUtils.FormatSDCardCallback() {
                            @Override
                            public void onFormatSDCard(List<DeviceBean> devices) {
                                formatProgressDialog = FormatSDCardProgressDialog.newInstance();
                                formatProgressDialog.setMessage(getString(R.string.sdcard_formating, devices.size()));
                                formatProgressDialog.show(getFragmentManager(), TAG);

                                for (DeviceBean deviceBean : devices) {
                                    // Only the first storage entry of each device is formatted.
                                    List<DeviceStorageInfo> sdInfos = appContext.devGetSDInfos(deviceBean.getDeviceID(), 2);
                                    DeviceStorageInfo sdcardInfo = sdInfos.get(0);
                                    int requestId = appContext.devReqFormatSD(deviceBean.getDeviceID(),
                                            sdcardInfo.getDiskName(), 2);
                                    // A negative id means the request was not issued, so it counts
                                    // as a failure at once; accepted ids enter the map at 0
                                    // progress.
                                    if (requestId >= 0) {
                                        pendingFormatRequests.put(requestId, 0);
                                    } else {
                                        formatFailCount++;
                                    }
                                }
                                // If no request was issued, no format events will follow, so the
                                // result is shown and the counters reset here; otherwise the
                                // handler's format branch does this once the map drains.
                                if (pendingFormatRequests.size() == 0) {
                                    formatProgressDialog.dismiss();
                                    DateUtils.showFormatSDCardResult(formatSuccessCount, formatFailCount, WiFiDirectDeviceListActivity.this,
                                            getFragmentManager(), TAG);
                                    formatFailCount = 0;
                                    formatSuccessCount = 0;
                                }
                            }
                        });
                        formatDialogShown = true;
                    }
                } else {
                    // param1 carries the code that getErrorMessage turns into text.
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == removeRequestId) {
                dismissLoading();
                adapter.setEmptyStateAdapter(emptyViewFactory);

                if (event.param0 == 0) {
                    deviceList.remove(pendingRemoveDevice);
                    adapter.notifyDataSetChanged();
                }
                // The toast appears on success and on failure alike, with text from param1.
                showToast(appContext.getErrorMessage(event.param1));
            } else if (pendingFormatRequests.containsKey(event.id)) {
                // 162 ends a request as a success and 161 stores param1 as that request's
                // progress; 163 or any negative value ends it as a failure. Any other value leaves
                // the map as it was.
                if (event.param0 == 162) {
                    pendingFormatRequests.remove(event.id);
                    formatSuccessCount++;
                } else if (event.param0 == 161) {
                    pendingFormatRequests.put(event.id, event.param1);
                } else if (event.param0 == 163 || event.param0 < 0) {
                    pendingFormatRequests.remove(event.id);
                    formatFailCount++;
                }

                // When the last request finishes, the summary is shown, the counters reset, and
                // the list is reloaded from the app context.
                if (pendingFormatRequests.size() == 0) {
                    formatProgressDialog.dismiss();
                    DateUtils.showFormatSDCardResult(formatSuccessCount, formatFailCount, WiFiDirectDeviceListActivity.this,
                            getFragmentManager(), TAG);
                    formatFailCount = 0;
                    formatSuccessCount = 0;
                    deviceList = appContext.devGetDeviceList(2);
                    adapter.notifyDataSetChanged();
                } else {
                    // Finished requests count as 100 each, pending ones add their reported progress
                    int totalPercent = 0;
                    for (Integer requestId : pendingFormatRequests.keySet()) {
                        totalPercent = totalPercent + pendingFormatRequests.get(requestId);
                    }
                    int total = formatFailCount + formatSuccessCount + pendingFormatRequests.size();
                    // Example: 1 succeeded, 0 failed, 2 pending at 40 and 60 gives (100 + 100) / 3
                    // = 66 by integer division. total can't be zero here because the map is not
                    // empty in this branch.
                    int percent = (totalPercent + 100 * (formatFailCount + formatSuccessCount)) / total;
                    formatProgressDialog.setProgress(percent + "%", percent);
                }
            }
        }
    };

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before setupViews, whose startRefresh issues the first load whose response
        // this handler must catch.
        appContext.registerEventListener(appEventHandler);

        initData();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both listeners are released here; the WiFi listener was registered in initData.
        appContext.unregisterEventListener(appEventHandler);

        ResourceCleaner.getInstance(getApplicationContext()).unregisterListener(wifiEventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity triggers a reload, whatever its request or result code.
        startRefresh();
    }

    private void initData() {
        formatFailCount = 0;
        formatSuccessCount = 0;
        // The map must exist before any event reaches the handler, which calls containsKey on it
        // for every event that matches neither request id.
        pendingFormatRequests = new HashMap<>();

        ResourceCleaner.getInstance(getApplicationContext()).registerListener(wifiEventListener);
    }

    private void setupViews() {
        setContentView(R.layout.activity_wifidirect_devicelist);
        TitleBar titleBar = (TitleBar) findViewById(R.id.wifidirect_devicelist_titlebar);
        titleBar.setStyle(4);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getString(R.string.wifidirect_devicelist_title));
        // The add button also serves as the anchor for the first-run guide shown when the list is
        // empty.
        titleBar.setRightImage(R.drawable.selector_devicelist_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiDirectSwitchConnectTypeActivity.start(WiFiDirectDeviceListActivity.this);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wifidirect_devicelist_refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        // refreshLayout must be assigned before this call, because startRefresh uses it.
        startRefresh();

        RecyclerView deviceListView = (RecyclerView) findViewById(R.id.wifidirect_devicelist_list);
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter();
        deviceListView.setAdapter(adapter);
        deviceListView.addItemDecoration(new ListDividerDecoration(this, 1));

        emptyViewFactory = new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
                LayoutInflater flater = LayoutInflater.from(parent.getContext());
                View view = flater.inflate(R.layout.layout_devicelist_empty_view_online_default, parent, false);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                return new EmptyStateAdapter.EmptyViewHolder(view);
            }

            @Override
            public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
                TextView textView = (TextView) holder.itemView.findViewById(R.id.devicelist_empty_view_online_hint_tv);
                textView.setText(R.string.wifidirect_devicelist_empty_hint);
            }
        };
    }

    @Override
    public void onRefresh() {
        requestDeviceList(true);
    }

    /**
     * The flag goes straight to devReqLoadList: true from a user swipe, false from startRefresh.
     */
    private void requestDeviceList(boolean b) {
        if (!refreshing) {
            refreshing = true;
            deviceListRequestId = appContext.devReqLoadList(2, b, null);
            // A negative id means nothing will answer, so the spinner and the flag are cleared at
            // once; otherwise they stay set until the response event.
            if (deviceListRequestId < 0) {
                stopRefresh();
            }
        }
    }

    private void startRefresh() {
        // setRefreshing does not call onRefresh, so the spinner is shown by hand and the request
        // issued directly.
        refreshLayout.setRefreshing(true);
        requestDeviceList(false);
    }

    private void stopRefresh() {
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    private void showPasswordDialog() {
        CommonWithPicEditTextDialog dialog = CommonWithPicEditTextDialog
                .newInstance(getString(R.string.onboarding_device_enter_password_dialog), true, false, 2);

        dialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                dialog.dismiss();
                // The typed text becomes the network password for the retry.
                connectWithPassword(dialog.getEditText().getClearEditText().getText().toString());
            }
        }).show(getFragmentManager(), TAG);
    }

    /**
     * Needs targetWifiResult from an earlier successful scan. Overwriting connectRequestId means
     * only the retry's event is matched from now on.
     */
    public void connectWithPassword(String password) {
        showLoading((String) null);
        targetWifiResult.setPassword(password);
        connectRequestId = ResourceCleaner.getInstance(getApplicationContext()).connectWifi(targetWifiResult, true);
    }

    private void startPreview() {
        VideoConfigureBean configureBean = new VideoConfigureBean();
        configureBean.setSupportSwitchWindowNum(false);
        configureBean.setSupportSpeech(false);
        configureBean.setSupportShare(false);
        configureBean.setLockInSinglePage(true);
        configureBean.setUpdateDatabase(false);

        // A single device id is passed, and the bean locks the preview to a single page.
        PreviewActivity.start6(this, new long[]{selectedDevice.getDeviceID()}, new int[]{-1},
                2, 0, configureBean);
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, WiFiDirectDeviceListActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are finished, instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    class DeviceListAdapter extends BaseRecyclerAdapter2 {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDeviceViewHolder((DeviceViewHolder) holder, position);
        }

        /**
         * Raw coordinates of the latest ACTION_DOWN on any row, written by the touch listener and
         * read when a long press opens the popup.
         */
        private float touchRawX, touchRawY;

        public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(WiFiDirectDeviceListActivity.this);
            View view = inflater.inflate(R.layout.listitem_wifidirect_device, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list, before the first successful load, shows zero rows.
            return deviceList == null ? 0 : deviceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public void bindDeviceViewHolder(DeviceViewHolder holder, int position) {
            final DeviceBean device = deviceList.get(position);
            // With a cover image, fisheye devices get a black background and FIT_CENTER, others
            // white and FIT_XY, and the offline label follows the online state; without one, the
            // label is hidden and the default cover differs between online and offline.
            if (device.getCoverUri() != null && !device.getCoverUri().isEmpty()) {
                if (device.isSupportFishEye()) {
                    holder.coverView.setBackgroundColor(getResources().getColor(R.color.black));
                    holder.coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.coverView.setBackgroundColor(getResources().getColor(R.color.white));
                    holder.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ImageLoader.getInstance().displayImage(device.getCoverUri(), holder.coverView, DateUtils.getCoverImageOptions(true, false));
                holder.disconnectedView.setVisibility(device.isOnline() ? View.GONE : View.VISIBLE);
            } else {
                holder.disconnectedView.setVisibility(View.GONE);
                holder.coverView.setImageResource(device.isOnline()
                        ? R.drawable.device_cover_ipc_default : R.drawable.device_cover_ipc_offline);
            }

            holder.nameView.setText(device.getAlias());
            holder.ssidView.setText(device.getSSID());
            boolean sdcardWarn = DateUtils.shouldShowSDCardWarning(device, 2);
            holder.sdcardIcon.setVisibility(sdcardWarn ? View.VISIBLE : View.GONE);
            // The click listener is set only when the warning icon is visible.
            if (sdcardWarn) {
                holder.sdcardIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceSettingModifyActivity.startModifyActivity(WiFiDirectDeviceListActivity.this,
                                device.getDeviceID(), 2, 7, -1);
                    }
                });
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDevice = device;
                    // Online devices go straight to the preview; offline ones go through the scan
                    // and connect chain handled by wifiEventListener.
                    if (selectedDevice.isOnline()) {
                        startPreview();
                    } else {
                        // Offline devices are reached by scanning for and joining their own network
                        showLoading((String) null);
                        wifiScanRequestId = ResourceCleaner.getInstance(getApplicationContext()).scanWifi(
                                new WifiConnectCallback(), null);
                        // A negative scan id means no scan event will come, so the loader is
                        // dismissed here without a message.
                        if (wifiScanRequestId < 0) {
                            dismissLoading();
                        }
                    }
                }
            });

            // Remember the touch position so the delete popup can be shown there
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchRawX = event.getRawX();
                        touchRawY = event.getRawY();
                    }
                    // Returning false leaves the event unconsumed, so click and long-click
                    // handling still run.
                    return false;
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at long-press time, and the device bound to this row is
                    // the one removed when the action is clicked.
                    pendingRemovePosition = holder.getAdapterPosition();

                    // The popup is placed at the raw touch point recorded by the ACTION_DOWN
                    // handler.
                    deleteItemDialog = new ActionPopupWindow(WiFiDirectDeviceListActivity.this,
                            R.layout.dialog_delete_item, v, (int) touchRawX, (int) touchRawY);
                    deleteItemDialog.setOnActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading((String) null);
                            removeRequestId = appContext.devReqRemoveDevice(
                                    device.getDeviceID(),
                                    2);
                            pendingRemoveDevice = device;
                            deleteItemDialog.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }

        /**
         * Looks up the row's child views once, when the holder is created, so binding does not
         * search the view tree again.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder {
            ViewGroup itemLayout;
            TextView nameView;
            TextView ssidView;
            ImageView coverView;
            ImageView sdcardIcon;
            TextView disconnectedView;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                itemLayout = (ViewGroup) itemView.findViewById(R.id.wifidirect_devicelistitem);
                nameView = (TextView) itemView.findViewById(R.id.wifidirect_devicelistitem_name);
                ssidView = (TextView) itemView.findViewById(R.id.wifidirect_devicelistitem_ssid);
                coverView = (ImageView) itemView.findViewById(R.id.wifidirect_devicelistitem_cover);
                sdcardIcon = (ImageView) itemView.findViewById(R.id.wifidirect_devicelistitem_sdcard);
                disconnectedView = (TextView) itemView.findViewById(R.id.wifidirect_devicelistitem_disconnected);
            }
        }
    }

    /**
     * Passed to scanWifi; it is built with a fixed string for its base class, and accept hands
     * every decision to that base class unchanged.
     */
    public class WifiConnectCallback extends ResourceCleaner.WifiConnectCallbackBase {

        public WifiConnectCallback() {
            super("MERCURY_IPC");
        }

        @Override
        public boolean accept(TPWifiScanResult scanResult) {
            return super.accept(scanResult);
        }
    }
}

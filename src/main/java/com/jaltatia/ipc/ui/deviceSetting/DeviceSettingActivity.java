/*
 * Shows and manages the settings screen for one device or for one channel of it, picked by the
 * device ID, list type and channel ID passed in the starting intent. onCreate reads the extras,
 * looks up the device bean, registers an app event handler and builds the header, cover image and
 * either the settings fragment or, for a device shared by another account, the share details with
 * a cancel-share button. Requests to the app context return an ID that is stored in a field;
 * handleAppEvent later matches incoming events against those IDs. Results go back to the caller
 * with result code 1 plus a refresh or delete flag.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareInfoBean;
import com.jaltatia.ipc.bean.ShareInfoDeviceBean;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceSettingActivity extends com.jaltatia.ipc.ui.deviceSetting.BaseDeviceSettingActivity implements View.OnClickListener{
    /**
     * Read from the "extra_list_type" extra, -1 when absent; only value 0 enables the
     * client-connection item and its count request.
     */
    private int listType;
    /**
     * -1 means the whole device is being configured; any other value selects one channel of that
     * device.
     */
    private int channelId;
    private IPCAppContext appContext;

    private DeviceBean deviceBean;
    private ShareInfoDeviceBean shareInfoBean;

    private TitleBar titleBar;
    private ImageView deviceCoverIv;
    private RelativeLayout deviceNameLayout;
    private TextView deviceNameTv;
    private TextView serialNumberTv;

    private TextView ownerTv;
    private TextView permissionTv;

    private ListView periodListView;
    private ListView weekListView;
    private TextView expandTv;

    /**
     * These adapters are built on periodList and weekList themselves, so refilling those lists in
     * place and calling notifyDataSetChanged updates the rows.
     */
    private ArrayAdapter periodAdapter;
    private ArrayAdapter weekAdapter;

    private List<String> periodList;
    private List<String> weekList;

    private SettingItemView clientConnectionItem;

    /**
     * Request IDs returned by the app context; handleAppEvent compares each incoming event's id
     * with these to know which request finished.
     */
    private int clientInfoCountReqId;
    private int clientInfosReqId;

    /**
     * Cached online state, set in initData and again on each onResume after the device bean is
     * reloaded.
     */
    private boolean online;
    /**
     * Per-feature flag string from the starting intent, read by isFeatureEnabled one character at
     * a time.
     */
    private String loadResult;

    /**
     * Tag for the settings fragment, reused as the dialog tag and the log tag.
     */
    private final String fragmentTag = this.getClass().getSimpleName();

    private boolean shareDetailExpanded = false;

    private int cancelShareReqId;

    private IPCAppEvent.AppEventHandler appEventHandler;


    private String snapshotUri = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);

        initData();
        initEventHandler();
        appContext.registerEventListener(appEventHandler);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshDeviceBean already calls finish when the device is gone, so only an early return
        // is needed.
        if (refreshDeviceBean() == null) {
            return;
        }
        online = deviceBean.isOnline();
        // Channel mode: the name row opens the rename screen only when the channel is active and
        // online and the device is not one shared by another account.
        if (channelId != -1) {
            ChannelBean cb = deviceBean.getChannelBeanByID(channelId);
            if (cb == null) {
                finish();
                return;
            }
            if (!cb.isActive() || !cb.isOnline() || deviceBean.isOthers()) {
                deviceNameLayout.setClickable(false);
                findViewById(R.id.setting_item_enter_iv).setVisibility(View.GONE);
            } else {
                deviceNameLayout.setClickable(true);
                findViewById(R.id.setting_item_enter_iv).setVisibility(View.VISIBLE);
            }
        } else {
            if (!online || deviceBean.isOthers()) {
                deviceNameLayout.setClickable(false);
                findViewById(R.id.setting_item_enter_iv).setVisibility(View.GONE);
            } else {
                deviceNameLayout.setClickable(true);
                findViewById(R.id.setting_item_enter_iv).setVisibility(View.VISIBLE);
            }

            // Same condition under which initViews created clientConnectionItem, so the item is
            // never touched when it was left unset. The count request result arrives in
            // handleAppEvent and fills the item's right text.
            if (listType == 0) {
                if (!deviceBean.isOthers()) {
                    clientConnectionItem.setVisibility(!deviceBean.isSupportClientConnectionInfo() || !online
                            ? View.GONE : View.VISIBLE);
                    clientInfoCountReqId = appContext.devReqGetNumOfClientConnectionInfos(deviceId, listType);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count request is only issued when listType is 0, so only then is it cancelled; the
        // handler registered in onCreate is always removed.
        if (listType == 0) {
            appContext.appCancelTask(clientInfoCountReqId);
        }
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying the "setting_need_refresh" flag triggers a reload. Request code 1
        // comes from tapping the device name; 508 is also accepted.
        if (resultCode == 1 && data.getBooleanExtra("setting_need_refresh", false)) {
            if (requestCode == 1 || requestCode == 508) {
                if (refreshDeviceBean() == null) {
                    return;
                }
                if (channelId == -1) {
                    deviceNameTv.setText(deviceBean.getAlias());
                } else {
                    ChannelBean cb = deviceBean.getChannelBeanByID(channelId);
                    if (cb == null) {
                        finish();
                        return;
                    }
                    deviceNameTv.setText(cb.getAlias());
                }

                // The fragment reloads its device and rebuilds its views so changes made on the
                // child screen show at once, and the refresh flag is passed on to this screen's
                // caller.
                BaseDeviceSettingFragment fragment = getCurrentSettingFragment();
                if (fragment != null) {
                    fragment.loadDevice();
                    fragment.initSettingView();
                }
                setResultNeedRefresh();
            }
        }
    }

    @Override
    public String getDeviceTypeName() {
        // Type 0 maps to "ipc"; every other type maps to "nvr".
        return deviceBean.getType() == 0 ? "ipc" : "nvr";
    }

    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        loadResult = getIntent().getStringExtra("setting_load_result");
        // The bean is used right away, so the device must exist in the app context for the given
        // ID and list type.
        deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        online = deviceBean.isOnline();
        snapshotUri = getIntent().getStringExtra("setting_snapshot_uri");

        // Share details are only needed for devices shared by another account; the whole device
        // uses channel 0 in the lookup. Only the first entry is used, and only if it is
        // device-level share info. The period and week lists are created here because
        // getSharePeriods and getShareWeeks clear and refill them rather than creating new ones.
        if (deviceBean.isOthers()) {
            ArrayList<ShareInfoBean> infoList = appContext.shareGetShareInfoByDeviceID(deviceId,
                    channelId == -1 ? 0 : channelId, false);
            if (infoList != null && !infoList.isEmpty() && infoList.get(0) instanceof ShareInfoDeviceBean) {
                shareInfoBean = (ShareInfoDeviceBean) infoList.get(0);
            }
            periodList = new ArrayList<>();
            weekList = new ArrayList<>();
        }
    }

    private void initViews() {

        initTitleBar(deviceBean.getType(), channelId);
        deviceNameLayout = (RelativeLayout) findViewById(R.id.device_name_setting_relativelayout);
        deviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        serialNumberTv = (TextView) findViewById(R.id.device_sequence_number_tv);
        deviceCoverIv = (ImageView) findViewById(R.id.device_iv);

        // If the channel no longer exists the screen closes and returns early, so no click
        // listener or settings fragment is set up.
        if (channelId != -1) {
            ChannelBean cb = deviceBean.getChannelBeanByID(channelId);
            if (cb == null) {
                finish();
                return;
            }
            serialNumberTv.setVisibility(View.GONE);
            deviceNameTv.setText(cb.getAlias());
            loadCoverImage(cb.getCoverUri());
        } else {
            // A serial number "ABC123" is shown as "(ABC123)"; an empty one hides the view.
            serialNumberTv.setText(deviceBean.getSerialNumber().isEmpty() ? "" : "(" + deviceBean.getSerialNumber() + ")");
            serialNumberTv.setVisibility(deviceBean.getSerialNumber().isEmpty() ? View.GONE : View.VISIBLE);
            deviceNameTv.setText(deviceBean.getAlias());
            loadCoverImage(deviceBean.getCoverUri());

            if (listType == 0 && !deviceBean.isOthers()) {
                initClientConnectionItem();
            }
        }

        deviceNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeviceNameClicked(v);
            }
        });

        // For a device shared by another account with a known owner ID, the settings container is
        // hidden and replaced by the cancel-share button and the share detail block.
        if ((listType == 0) && deviceBean.isOthers() && shareInfoBean != null && shareInfoBean.getOwnerTPLinkID() != null) {
            findViewById(R.id.container).setVisibility(View.GONE);

            findViewById(R.id.setting_off_share_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_off_share_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShareOffDialog();
                }
            });

            findViewById(R.id.share_detail_info_layout).setVisibility(View.VISIBLE);

            ownerTv = (TextView) findViewById(R.id.share_detail_info_owner);
            periodListView = (ListView) findViewById(R.id.share_detail_info_period_expandable_listview);
            weekListView = (ListView) findViewById(R.id.share_detail_info_week_expandable_listview);
            expandTv = (TextView) findViewById(R.id.share_detail_info_time_expand_tv);
            permissionTv = (TextView) findViewById(R.id.share_detail_info_permission_tv);

            // Details start collapsed; bindShareInfo reads this flag to decide which lists to show
            // first.
            shareDetailExpanded = false;
            expandTv.setText(getString(R.string.share_to_expand_hint));
            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleShareDetail();
                }
            });

            bindShareInfo(shareInfoBean);
        }

        initSettingFragment(deviceBean.getType(), channelId);
    }

    /**
     * Refills the same list objects that back the adapters with the collapsed or expanded content,
     * then flips the hint text and the flag.
     */
    private void toggleShareDetail() {
        if (shareDetailExpanded) {
            periodList = getSharePeriods(shareInfoBean.getShareTimePeriodString(), false);
            weekList = getShareWeeks(shareInfoBean.getShareTimePeriodString(), false);
            periodAdapter.notifyDataSetChanged();
            weekAdapter.notifyDataSetChanged();
            expandTv.setText(R.string.share_to_expand_hint);
            shareDetailExpanded = false;
        } else {
            periodList = getSharePeriods(shareInfoBean.getShareTimePeriodString(), true);
            weekList = getShareWeeks(shareInfoBean.getShareTimePeriodString(), true);
            periodAdapter.notifyDataSetChanged();
            weekAdapter.notifyDataSetChanged();
            expandTv.setText(R.string.share_to_shrink_hint);
            shareDetailExpanded = true;
        }
    }

    /**
     * Builds the expanded lists first to see if there is anything to fold: with at most one period
     * row and one week row the toggle is hidden and the full content is shown. Otherwise the lists
     * are rebuilt with the current expanded flag, collapsed on first display, and the toggle is
     * shown.
     */
    private void bindShareInfo(ShareInfoDeviceBean shareInfoBean) {
        permissionTv.setText(shareInfoBean.getPermissionsString());
        ownerTv.setText(shareInfoBean.getOwnerTPLinkID());

        String periodAndWeek = shareInfoBean.getShareTimePeriodString();
        periodList = getSharePeriods(periodAndWeek, true);
        weekList = getShareWeeks(periodAndWeek, true);

        if (periodList.size() <= 1 && weekList.size() <= 1) {
            expandTv.setVisibility(View.GONE);
            periodAdapter = new ArrayAdapter(this, R.layout.listitem_share_detail_info, R.id.listitem_share_detail_info_tv, periodList);
            weekAdapter = new ArrayAdapter(this, R.layout.listitem_share_detail_info, R.id.listitem_share_detail_info_tv, weekList);
            periodListView.setAdapter(periodAdapter);
            weekListView.setAdapter(weekAdapter);
        } else {
            expandTv.setVisibility(View.VISIBLE);
            periodList = getSharePeriods(periodAndWeek, shareDetailExpanded);
            weekList = getShareWeeks(periodAndWeek, shareDetailExpanded);

            periodAdapter = new ArrayAdapter(this, R.layout.listitem_share_detail_info, R.id.listitem_share_detail_info_tv, periodList);
            weekAdapter = new ArrayAdapter(this, R.layout.listitem_share_detail_info, R.id.listitem_share_detail_info_tv, weekList);
            periodListView.setAdapter(periodAdapter);
            weekListView.setAdapter(weekAdapter);
        }
    }

    /**
     * The share string is space-separated periods with the weekday list as the last token. For
     * "08:00-12:00 14:00-18:00 Mon、Tue" the expanded result is both periods and the collapsed
     * result only "08:00-12:00". A string with no space yields an empty list.
     */
    private
    @NonNull
    List<String> getSharePeriods(String periodAndWeek, boolean isExpand) {
        periodList.clear();
        List<String> timeWeekList = Arrays.asList(periodAndWeek.split(" "));
        for (int i = 0; i < timeWeekList.size() - 1; i++) {
            periodList.add(timeWeekList.get(i));
        }
        if (!isExpand && timeWeekList.size() > 1) {
            periodList.clear();
            periodList.add(timeWeekList.get(0));
        }
        return periodList;
    }

    private
    @NonNull
    List<String> getShareWeeks(String periodAndWeek, boolean isExpand) {
        // Splits the last space-separated token on "、" and groups days into rows of up to three.
        // With five days "Mon、Tue、Wed、Thu、Fri", the collapsed result is ["Mon、Tue、Wed"] and the
        // expanded one adds "Thu、Fri". Three or fewer days always give a single row.
        weekList.clear();
        StringBuilder weekBuilder = new StringBuilder();
        List<String> timeWeekList = Arrays.asList(periodAndWeek.split(" "));
        List<String> weekStringList = Arrays.asList(timeWeekList.get(timeWeekList.size() - 1).split("、"));
        if (weekStringList.size() <= 3) {
            for (int i = 0; i < weekStringList.size(); i++) {
                if (i == weekStringList.size() - 1) {
                    weekBuilder.append(weekStringList.get(i));
                } else {
                    weekBuilder.append(weekStringList.get(i) + "、");
                }
            }
            weekList.add(weekBuilder.toString());
            if (!isExpand) {
                return weekList;
            }
        } else {
            // Only this branch can produce a second row, holding every day from the fourth onward.
            for (int i = 0; i < 3; i++) {
                if (i == 2) {
                    weekBuilder.append(weekStringList.get(i));
                } else {
                    weekBuilder.append(weekStringList.get(i) + "、");
                }
            }
            weekList.add(weekBuilder.toString());
            if (!isExpand) {
                return weekList;
            }
            StringBuilder week2Builder = new StringBuilder();
            for (int i = 3; i < weekStringList.size(); i++) {
                if (i == weekStringList.size() - 1) {
                    week2Builder.append(weekStringList.get(i));
                } else {
                    week2Builder.append(weekStringList.get(i) + "、");
                }
            }
            weekList.add(week2Builder.toString());
        }
        return weekList;
    }

    /**
     * Visible only when the device supports client connection info and is online; onResume
     * re-evaluates this. Tapping the item requests the full client info list.
     */
    private void initClientConnectionItem() {
        clientConnectionItem = (SettingItemView) findViewById(R.id.setting_client_item);
        clientConnectionItem
                .setLeftTopText("")
                .setOnItemClickListener(new SettingItemView.ItemClickListener() {
                    @Override
                    public void onItemClick(SettingItemView view) {
                        requestClientConnectionInfos();
                    }

                    @Override
                    public void onSwitchClick(SettingItemView view) {
                        // do nothing
                    }
                })
                .setVisibility(deviceBean.isSupportClientConnectionInfo() && online ? View.VISIBLE : View.GONE);
    }

    /**
     * A positive request ID means the request is pending, so the loading view stays up until
     * handleAppEvent sees the matching event; any other value is an error code turned into a
     * toast.
     */
    private void requestClientConnectionInfos() {
        clientInfosReqId = appContext.devReqGetClientConnectionInfos(deviceId, listType);
        if (clientInfosReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(clientInfosReqId));
        }
    }

    private void loadCoverImage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            // With no cover URI a default picture is used: the IPC picture for type 0 devices and
            // for any single channel, the NVR picture otherwise.
            if (deviceBean.getType() == 0 || channelId != -1) {
                deviceCoverIv.setImageResource(R.drawable.device_cover_ipc_default);
            } else {
                deviceCoverIv.setImageResource(R.drawable.device_cover_nvr_default);
            }
        } else {
            // Fisheye covers get a black background and are scaled to fit inside the view rather
            // than filled.
            if (deviceBean.isSupportFishEye()) {
                deviceCoverIv.setBackgroundColor(getResources().getColor(R.color.black));
                deviceCoverIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            deviceCoverIv.setImageURI(Uri.parse(uri));
        }
    }

    private void showShareOffDialog() {
        // Button 1 only closes the dialog; button 2 also starts the cancel-share request. Every
        // button press dismisses the dialog.
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.setting_share_off),
                getString(R.string.setting_share_off_warning),
                false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.setting_share_off), R.color.cancel_share_confirm_text_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnType, TipsDialog tipsDialog) {
                        switch (btnType) {
                            case 2:
                                cancelShare();
                                break;
                        }
                        tipsDialog.dismiss();
                    }
                });
        dialog.show(getFragmentManager(), fragmentTag);
    }

    private void cancelShare() {
        // Channel 0 stands for the whole device here, as in the share info lookup in initData.
        cancelShareReqId = appContext.shareReqCancelShareInfoByDevice(false, deviceBean.getDeviceID(),
                channelId == -1 ? 0 : channelId);
        // A negative ID is an error code shown at once; any other value shows the loading view
        // until handleAppEvent receives the matching event.
        if (cancelShareReqId < 0) {
            showToast(appContext.getErrorMessage(cancelShareReqId));
        } else {
            showLoading((String) null);
        }
    }

    private void initEventHandler() {
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
    }

    /**
     * For every request param0 of 0 means success. On failure param1 holds the error code; for the
     * count request, success puts the count in param1.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == cancelShareReqId) {
            dismissLoading();
            if (event.param0 == 0) {
                // A successful cancel returns result 1 with "setting_delete_success" so the caller
                // can drop the device, then closes this screen.
                Intent data = new Intent();
                data.putExtra("setting_delete_success", true);
                setResult(1, data);
                finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == clientInfoCountReqId) {
            if (event.param0 == 0) {
                clientConnectionItem.setRightText(String.valueOf(event.param1));
            }
        } else if (event.id == clientInfosReqId) {
            dismissLoading();
            if (event.param0 == 0) {
                // Once the client info list has loaded, the modify screen opens with request code
                // 20.
                openNameModify(20);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }


    private void initTitleBar(int type, int channelId) {
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);

        titleBar.getLeftIv().setTag(getString(R.string.operands_back));
        // Any channel uses the IPC title; otherwise type 0 gets the IPC title, type 1 the NVR
        // title, and other types keep the title bar's own text.
        if (channelId != -1) {
            titleBar.setCenterTextColor(getString(R.string.setting_ipc_fragment_title), getResources().getColor(R.color.black));
        } else {
            switch (type) {
                case 0:
                    titleBar.setCenterTextColor(getString(R.string.setting_ipc_fragment_title), getResources().getColor(R.color.black));
                    break;
                case 1:
                    titleBar.setCenterTextColor(getString(R.string.setting_nvr_fragment_title), getResources().getColor(R.color.black));
                    break;
            }
        }

        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
    }

    private void initSettingFragment(int deviceType, int channelId) {
        FragmentManager fm = getFragmentManager();
        // After a configuration change the fragment manager restores the fragment under the same
        // tag, so a new one is added only when none exists.
        if (fm.findFragmentByTag(fragmentTag) == null) {
            // Channels always get the IPC settings fragment; for the whole device type 0 gets IPC,
            // type 1 NVR, and other types get no fragment.
            if (channelId != -1) {
                fm.beginTransaction().replace(R.id.container, new IPCSettingFragment(), fragmentTag).commit();
            } else {
                switch (deviceType) {
                    case 0:
                        fm.beginTransaction().replace(R.id.container, new IPCSettingFragment(), fragmentTag).commit();
                        break;
                    case 1:
                        fm.beginTransaction().replace(R.id.container, new NVRSettingFragment(), fragmentTag).commit();
                        break;
                }
            }
        }
    }

    /**
     * Result code 1 with this flag is what onActivityResult here and the caller check before
     * reloading.
     */
    public void setResultNeedRefresh() {
        Intent data = new Intent();
        data.putExtra("setting_need_refresh", true);
        setResult(1, data);
    }

    public BaseDeviceSettingFragment getCurrentSettingFragment() {
        // Returns null until the fragment transaction from initSettingFragment has been committed
        // and run.
        return (BaseDeviceSettingFragment) getFragmentManager().findFragmentByTag(fragmentTag);
    }

    /**
     * Reloads the bean from the app context so edits made elsewhere are seen; when the device is
     * gone it logs, finishes the activity and returns null, so callers must stop on null.
     */
    public DeviceBean refreshDeviceBean() {
        deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        if (deviceBean == null) {
            Logger.e(fragmentTag, "Error, do not get valid device through id " + deviceId);
            finish();
        }
        return deviceBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public int getListType() {
        return listType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void onBackClick(View v) {
        finish();
    }

    public boolean isOnline() {
        return online;
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    public String getLoadResult() {
        return loadResult;
    }

    // A '0' at the given position (or no load result at all) counts as enabled
    public boolean isFeatureEnabled(int bitIndex) {
        if (loadResult == null || loadResult.isEmpty()) {
            return true;
        } else {
            boolean ret = true;
            try {
                ret = Integer.parseInt(String.valueOf(loadResult.charAt(bitIndex))) == 0;
            } catch (NumberFormatException e) {
                Logger.log(fragmentTag, "parse string to integer failed");
                ret = false;
            }

            return ret;
        }
    }

    public void onDeviceNameClicked(View v) {
        openNameModify(1);
    }

    /**
     * Request code 1 (rename) or 20 (client info) comes back through onActivityResult; the channel
     * ID is passed so a channel can be edited on its own.
     */
    public void openNameModify(int reqCode) {
        DeviceSettingModifyActivity.startModifyActivity(this, deviceBean.getDeviceID(), listType, reqCode, channelId);
    }

    // Call in fragment
    public static void startFromFragment(Fragment fragment, long deviceId, int listType, int channelId, String loadResult) {
        // All three starters use request code 402; the caller then receives result code 1 with the
        // refresh or delete flag set by this screen.
        Intent intent = new Intent(fragment.getActivity(), DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_load_result", loadResult);
        fragment.startActivityForResult(intent, 402);
    }


    public static void startFromActivity(Activity activity, long deviceId, int listType, int channelId, String loadResult) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_load_result", loadResult);
        activity.startActivityForResult(intent, 402);
    }

    /**
     * Same as startFromActivity but also passes a snapshot URI that fragments can read through
     * getSnapshotUri.
     */
    public static void startFromActivityWithSnapshot(Activity activity, long deviceId, int listType, int channelId, String snapshot, String loadResult) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_snapshot_uri", snapshot);
        intent.putExtra("setting_load_result", loadResult);
        activity.startActivityForResult(intent, 402);
    }


}

/*
 * Hosts one device-setting edit screen. A static start helper packs the device id, list type,
 * channel id and a numeric modify tag into the intent; onCreate reads them, and the tag picks
 * which fragment fills the container. The fragment calls back into the request methods, each of
 * which stores the returned request id and shows a loading indicator. The registered event handler
 * later matches a reply by that id, hides loading, and either shows an error or calls
 * finishModify, which sets the caller's result and closes the screen for most tags. The listener
 * registered in onCreate is removed in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.ModifyPasswordAndPortDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.umeng.socialize.UMShareAPI;

public class DeviceSettingModifyActivity extends BaseDeviceSettingActivity implements View.OnClickListener {
    private final String tag = this.getClass().getSimpleName();
    public static DeviceSettingModifyActivity instance = null;

    private int channelId;
    private int modifyTag;
    private int listType;
    /**
     * Holds the id returned by the most recent request method. A reply with any other id is
     * ignored, so a newer request hides the reply to an older one.
     */
    private int requestId;

    /**
     * Taken from the intent's own extra, else from the same key inside the device bundle; it stays
     * null when neither has it.
     */
    private String snapshotUri = null;

    private TitleBar titleBar;
    private ModifyPasswordAndPortDialog passwordDialog;
    private IPCAppContext appContext;
    private DeviceBean deviceBean;

    private IPCAppEvent.AppEventHandler appEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance field points at the most recently created activity of this class
        // until that activity is destroyed.
        instance = this;

        setContentView(R.layout.activity_modify_device_setting);

        // initData must run first because it creates appContext and appEventHandler, and the
        // register call below uses both.
        initData();
        initViews();

        appContext.registerEventListener(appEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
        // Clearing only while the field still points here means a newer instance, created before
        // this one is destroyed, is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every activity result is also handed to the share SDK, which needs it to deliver its own
        // share or login results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        // Missing extras default to -1. The last startModifyActivity overload puts no channel id,
        // so channelId is -1 on that path.
        listType = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);

        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // Only the reply to the latest request is handled; events with other ids pass
                // through untouched.
                if (requestId == event.id) {
                    dismissLoading();
                    Logger.log(DeviceSettingModifyActivity.this.tag, event.toString());
                    // A param0 of 0 leads to finishModify, and for tag 12 the text for param1 is
                    // shown first. Any other value only shows that text and leaves the screen
                    // open.
                    if (event.param0 == 0) {
                        // port modification
                        if (modifyTag == 12) {
                            showToast(appContext.getErrorMessage(event.param1));
                        }
                        finishModify();
                    } else {
                        showToast(appContext.getErrorMessage(event.param1));
                    }
                }
            }
        };

        // Loads and caches the bean before the views are built, so getDeviceBean returns it from
        // the start.
        loadDeviceBean();

        snapshotUri = getIntent().getStringExtra("setting_snapshot_uri");
        // A null or empty direct extra falls back to the snapshot key stored inside the device
        // bundle.
        if (snapshotUri == null || snapshotUri.isEmpty()) {
            Bundle deviceBundle = getIntent().getBundleExtra("setting_device_bundle");
            if (deviceBundle != null) {
                snapshotUri = deviceBundle.getString("setting_snapshot_uri");
            }
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.setting_modify_title_bar);
        titleBar.getLeftIv().setTag(getString(R.string.operands_back));
        titleBar.updateLeftImage(0, null);

        addModifyFragment();
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    private void addModifyFragment() {
        FragmentManager fm = getFragmentManager();
        // A fragment is added only when none with this tag exists, so a recreated activity keeps
        // its restored fragment. modifyTag is always read from the intent.
        modifyTag = getIntent().getIntExtra("setting_device_modify_tag", -1);
        if (getModifyFragment() == null) {
            // The bundle goes to the fragment factory as it is. It is null when the starting
            // overload supplied none.
            Bundle bundle = getIntent().getParcelableExtra("setting_device_bundle");
            // Only the listed tags create a fragment. Any other value, including the -1 default,
            // only writes a log line and leaves the container empty.
            switch (modifyTag) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                case 401:
                case 402:
                case 901:
                case 1301:
                case 1401:
                case 1501:
                case 1502:
                case 1503:
                case 2101:
                case 2102:
                case 2401:
                case 2402:
                    // Using the class tag lets getModifyFragment find this fragment again through
                    // findFragmentByTag.
                    fm.beginTransaction().replace(R.id.modify_device_setting_container,
                            BaseModifyDeviceSettingInfoFragment.createFragment(modifyTag, bundle), tag).commit();
                    break;
                default:
                    Logger.log(tag, "I'm afraid this is a bug");
            }
        }
    }

    /**
     * Returns null until the committed transaction has run, and whenever no fragment was added for
     * the tag.
     */
    public BaseModifyDeviceSettingInfoFragment getModifyFragment() {
        FragmentManager fm = getFragmentManager();
        return (BaseModifyDeviceSettingInfoFragment) fm.findFragmentByTag(tag);
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    /**
     * A tag of 0 sets no result. Any other tag gives the caller result code 1 with
     * setting_need_refresh, plus one flag chosen by tag: 5 voice call mode, 12 port, 3
     * sensibility.
     */
    public void finishModify() {
        if (modifyTag != 0) {
            Intent data = new Intent();
            if (modifyTag == 5) {
                data.putExtra("setting_voice_call_mode_changed", true);
            } else if (modifyTag == 12) {
                // For tag 12 the fragment must be a SettingAboutDeviceFragment. When its modify
                // result is 0, the bean is reloaded and its HTTP port is written back. The dialog
                // stored by modifyHttpPort or modifyPassword is then dismissed, so one of them
                // must have run first.
                if (((SettingAboutDeviceFragment)getModifyFragment()).getModifyResult() == 0) {
                    ((SettingAboutDeviceFragment)getModifyFragment()).setPortNumberText(String.valueOf(loadDeviceBean().getHttpPort()));
                }
                getPasswordDialog().dismiss();
                data.putExtra("setting_device_port_changed", true);
            } else if (modifyTag == 3) {
                data.putExtra("setting_movement_detecting_sensibility_changed", true);
            }
            data.putExtra("setting_need_refresh", true);
            setResult(1, data);
        }

        // Tags 7, 901, 14, 12 and 5 keep the activity open after the result is set; every other
        // tag closes it.
        if (modifyTag != 7
                && modifyTag != 901
                && modifyTag != 14
                && modifyTag != 12
                && modifyTag != 5) {
            finish();
        }
    }

    public int getListType() {
        return listType;
    }

    /**
     * Fetches from the app context on each call and replaces the cached bean, so a later
     * getDeviceBean sees the fresh copy.
     */
    public DeviceBean loadDeviceBean() {
        deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        return deviceBean;
    }

    public void setPasswordDialog(ModifyPasswordAndPortDialog dialog) {
        passwordDialog = dialog;
    }

    public ModifyPasswordAndPortDialog getPasswordDialog() {
        return passwordDialog;
    }

    /**
     * An id above 0 starts the loading indicator and waits for the matching event. A value of 0 or
     * below goes straight to getErrorMessage, and the dialog is dismissed at once.
     */
    public void modifyHttpPort(long deviceID, int port, ModifyPasswordAndPortDialog dialog) {
        setPasswordDialog(dialog);
        requestId = IPCApplication.instance.getAppContext().devReqModifyDeviceHttpPort(deviceID, port, listType);
        if (requestId >  0) {
            showLoading("");
        } else {
            dialog.dismiss();
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    /**
     * Unlike the port and password requests, this uses the activity's own deviceId and channelId
     * rather than a passed bean.
     */
    public void modifyAlias(String alias) {
        requestId = IPCApplication.instance.getAppContext().devReqModifyDeviceAlias(deviceId, alias, listType, channelId);
        if (requestId >  0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    public void modifyPassword(DeviceBean deviceBean, String password, ModifyPasswordAndPortDialog dialog) {
        setPasswordDialog(dialog);
        requestId = IPCApplication.instance.getAppContext().devReqModifyDevicePassword(deviceBean.getDeviceID(), password, listType);
        if (requestId >  0) {
            showLoading("");
        } else {
            dialog.dismiss();
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    public void setRecordPlan(DeviceBean deviceBean, int recordPlan) {
        requestId = IPCApplication.instance.getAppContext().devReqSetRecordPlan(deviceBean.getDeviceID(), 0, recordPlan, listType);
        if (requestId >  0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    public void setVoiceCallMode(DeviceBean deviceBean, int voiceCallMode) {
        requestId = IPCApplication.instance.getAppContext().devReqSetVoiceCallMode(deviceBean.getDeviceID(), voiceCallMode, listType);
        if (requestId >  0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    /**
     * Every overload uses the modify tag as the request code, so the caller's onActivityResult
     * gets the tag back as requestCode.
     */
    public static void startModifyActivity(Activity from, long deviceid, int listType, int modifyTag, int channelId) {
        Intent intent = new Intent(from, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceid);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        from.startActivityForResult(intent, modifyTag);
    }

    public static void startModifyActivity(Activity from, long deviceid, int listType, int modifyTag, int channelId, Bundle deviceBundle) {
        Intent intent = new Intent(from, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceid);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_device_bundle", deviceBundle);
        from.startActivityForResult(intent, modifyTag);
    }

    public static void startModifyActivity(Activity from, Fragment fragment, long deviceid, int channelId, int listType, int requestCode, Bundle deviceBundle) {
        Intent intent = new Intent(from, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceid);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", requestCode);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_device_bundle", deviceBundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The from argument must be a DeviceSettingActivity, because it is cast to read the snapshot
     * URI. The URI is passed on only when it is non-null.
     */
    public static void startModifyActivity(Activity from, Fragment fragment, long deviceid, int listType, int requestCode, int channelId) {
        Intent intent = new Intent(from, DeviceSettingModifyActivity.class);
        if (((DeviceSettingActivity) from).getSnapshotUri() != null) {
            intent.putExtra("setting_snapshot_uri",
                    ((DeviceSettingActivity) from).getSnapshotUri());
        }
        intent.putExtra("extra_device_id", deviceid);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", requestCode);
        intent.putExtra("extra_channel_id", channelId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * No channel id is put, so the opened screen reads -1 for it.
     */
    public static void startModifyActivity(Activity from, Fragment fragment, long deviceid, int listType, int requestCode, Bundle deviceBundle) {
        Intent intent = new Intent(from, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceid);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", requestCode);
        intent.putExtra("setting_device_bundle", deviceBundle);
        fragment.startActivityForResult(intent, requestCode);
    }
}

/*
 * Hosts one second-level device setting screen, showing the Fragment chosen by an integer screen
 * tag. A static start method packs the device id, list type, channel id, tag, an optional bundle
 * and an optional slide-up flag into the intent. initViews reads these back, loads the device and
 * resolves a cover snapshot URI. initData then adds the Fragment and, for low-power devices,
 * watches wake-up progress. The tag is also the request code; it decides which channels get tabs,
 * which result extras finishWithResult sets and whether the screen closes. Alias, password/port
 * and binding requests go through mRequestProvider, and the jobs named in getStringList are
 * cancelled in onDestroy.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import binding.ActivityDeviceSettingModifyBinding;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DevCallback;
import app.devicesetting.pwd.DeviceWakeUpViewModel;
import app.device.callback.StatusListener;
import app.filter.codes.LampSettings;
import app.filter.codes.ServiceLocator;
import app.utils.AppRecoveryUtils;
import app.utils.UtilsKt;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.common.ModifyPasswordAndPortDialog;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.LampCapabilityBean;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * 设置项的二级界面，每个二级界面做成一个Fragment
 * 每次打开一个二级界面，都需要唯一指定
 */
public class DeviceSettingModifyActivity extends BaseSettingActivity<ActivityDeviceSettingModifyBinding> implements SettingChannelTabSelectView.OnChannelSelectListener {
    /**
     * The simple class name is the Fragment tag used by both the replace in addInfoFragment and
     * findInfoFragment, so the two lookups must keep using this same value.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Passed to loadDeviceSettingsAsync and added to getStringList in initView, so onDestroy can
     * cancel a pending port request by this name.
     */
    public final String modifyPortTag = tag + "_reqModifyDevicePort";
    public final String aliasRequestTag = tag + "_devReqModifyDeviceAlias";
    /**
     * Dialog tag handed to showPirDetectTips after a successful alias change on a sleeping
     * doorbell.
     */
    public final String nextTimeDialogTag = tag + "_work_next_time_dialog";
    //界面标签
    public int modifyTag;
    //当前二级界面对应Fragment
    public BaseModifyDeviceSettingInfoFragment infoFragment;

    /**
     * Static accessors let the anonymous callbacks below read these fields through an explicit
     * activity reference.
     */
    public static int getModifyTag(@NonNull DeviceSettingModifyActivity deviceSettingModifyActivity) {
        return deviceSettingModifyActivity.modifyTag;
    }

    public static String getTag(@NonNull DeviceSettingModifyActivity deviceSettingModifyActivity) {
        return deviceSettingModifyActivity.tag;
    }

    public static String getNextTimeDialogTag(@NonNull DeviceSettingModifyActivity deviceSettingModifyActivity) {
        return deviceSettingModifyActivity.nextTimeDialogTag;
    }

    /**
     * Resolved in initViews: the intent extra first, then the bundle entry, then the device or
     * channel cover.
     */
    public String snapshotUri = null;
    public boolean fromBottom;
    public TitleBar titleBar;
    /**
     * True when AppRecoveryUtils took over creation in onCreate. onDestroy passes it back so the
     * same utility can decide whether normal teardown runs.
     */
    public boolean isBlocked;
    public ModifyPasswordAndPortDialog passwordAndPortDialog;
    /**
     * 带bundle的启动方式
     *
     * @param activity  上层activity引用
     * @param deviceId  设备id
     * @param listType  列表显示类型
     * @param modifyTag 界面标签，同时作为requestCode
     * @param channelId 通道id
     * @param bundle    上层activity传入Fragment的内容
     */
    public static void startWithBundleForResult(@NonNull Activity activity, long deviceId, int listType, int modifyTag, int channelId, @Nullable Bundle bundle) {
        // The tag is stored in the intent and also used as the request code, so the caller's
        // onActivityResult can tell which setting screen returned.
        Intent intent = new Intent(activity, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_device_bundle", bundle);
        activity.startActivityForResult(intent, modifyTag);
    }

    /**
     * Same extras as startWithBundleForResult plus "is_from_bottom", which makes finish play
     * exit_to_bottom to match the enter_from_bottom animation started here.
     */
    public static void startFromBottomWithBundle(@NonNull Activity activity, long deviceId, int listType, int modifyTag, int channelId, @Nullable Bundle bundle) {
        Intent intent = new Intent(activity, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_device_bundle", bundle);
        intent.putExtra("is_from_bottom", true);
        activity.startActivityForResult(intent, modifyTag);
        activity.overridePendingTransition(R.anim.enter_from_bottom, 0);
    }

    /**
     * Puts no device or channel id, so initViews reads -1L for mLastRequestTime and -1 for
     * mDeviceIndex and loads the device with those values.
     */
    public static void startFromBottomForResult(Activity activity, int listType, int modifyTag, @Nullable Bundle bundle) {
        Intent intent = new Intent(activity, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("setting_device_bundle", bundle);
        intent.putExtra("is_from_bottom", true);
        activity.startActivityForResult(intent, modifyTag);
        activity.overridePendingTransition(R.anim.enter_from_bottom, 0);
    }

    public static void startForResult(@NonNull Activity activity, long deviceId, int listType, int modifyTag, int channelId) {
        Intent intent = new Intent(activity, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        activity.startActivityForResult(intent, modifyTag);
    }

    /**
     * The snapshot extra is copied only when the caller is a DeviceSettingActivity with a non-null
     * URI; otherwise initViews falls back to the device or channel cover. Starting through the
     * Fragment sends the result to that Fragment's onActivityResult.
     */
    public static void startFromFragmentWithSnapshot(@NonNull Activity activity, @NonNull Fragment fragment, long deviceId, int listType, int modifyTag, int channelId) {
        Intent intent = new Intent(activity, DeviceSettingModifyActivity.class);
        if (activity instanceof DeviceSettingActivity) {
            if (((DeviceSettingActivity) activity).getSnapshotUri() != null)
                intent.putExtra("setting_snapshot_uri", ((DeviceSettingActivity) activity).getSnapshotUri());
        }
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        fragment.startActivityForResult(intent, modifyTag);
    }

    /**
     * 带bundle跳转
     *
     * @param context
     * @param fragment
     * @param deviceId
     * @param channelId
     * @param listType
     * @param modifyTag
     * @param bundle
     */
    public static void startFromFragmentWithBundle(@NonNull Activity context, @NonNull Fragment fragment, long deviceId, int channelId, int listType, int modifyTag, @Nullable Bundle bundle) {
        Intent intent = new Intent(context, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_device_bundle", bundle);
        fragment.startActivityForResult(intent, modifyTag);
    }

    /**
     * Starts through the Fragment for the result, but the slide-up transition must be set on the
     * hosting Activity.
     */
    public static void startFromBottomFromFragment(@NonNull Activity activity, @NonNull Fragment fragment, long deviceId, int channelId, int listType, int modifyTag, @Nullable Bundle bundle) {
        Intent intent = new Intent(activity, DeviceSettingModifyActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_device_modify_tag", modifyTag);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_device_bundle", bundle);
        intent.putExtra("is_from_bottom", true);
        fragment.startActivityForResult(intent, modifyTag);
        activity.overridePendingTransition(R.anim.enter_from_bottom, 0);
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so it replaces the default
        // transition; only screens opened with "is_from_bottom" slide down.
        super.finish();
        if (fromBottom) {
            overridePendingTransition(0, R.anim.exit_to_bottom);
        }
    }

    @Override
    public ActivityDeviceSettingModifyBinding createBinding() {
        return ActivityDeviceSettingModifyBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // Registers the port request tag so onDestroy's cancelJobs covers an unfinished
        // modifyPassword call.
        getStringList().add(modifyPortTag);
    }

    @Override
    public void initViews() {
        // Field names do not match their extras: mChannelId takes the list type, mLastRequestTime
        // the device id, and mDeviceIndex the channel id. These same three values are passed to
        // getDeviceSettingById.
        mChannelId = getIntent().getIntExtra("extra_list_type", -1);
        mLastRequestTime = getIntent().getLongExtra("extra_device_id", -1L);
        mDeviceIndex = getIntent().getIntExtra("extra_channel_id", -1);
        fromBottom = getIntent().getBooleanExtra("is_from_bottom", false);
        // Must run before the next line, which reads mDevice.
        refreshDeviceForSetting();
        mCloudDeviceId = mDevice.getCloudDeviceID();
        snapshotUri = getIntent().getStringExtra("setting_snapshot_uri");
        // An empty string counts as missing, so a blank extra still falls through to the bundle
        // and then to the cover lookups.
        if (snapshotUri == null || snapshotUri.isEmpty()) {
            Bundle bundle = getIntent().getBundleExtra("setting_device_bundle");
            if (bundle != null)
                snapshotUri = bundle.getString("setting_snapshot_uri");
        }
        if (snapshotUri == null || snapshotUri.isEmpty()) {
            // A channel id of -1 means the whole device. For a gun-ball device the loop takes the
            // cover of the first channel that supports dual stitch; channels checked before it set
            // the URI to an empty string.
            if (mDeviceIndex == -1) {
                if (mDevice.isGunBallDevice()) {
                    for (ChannelForSetting channelForSetting : mDevice.getChannelList()) {
                        if (channelForSetting.isSupportDualStitch()) {
                            snapshotUri = channelForSetting.getCoverUri();
                            break;
                        }
                        snapshotUri = "";
                    }
                } else {
                    snapshotUri = mDevice.getCoverUri();
                }
            } else {
                // A channel that getChannelBeanByID does not find gives an empty URI instead of
                // null.
                if (mDevice.getChannelBeanByID(mDeviceIndex) != null) {
                    ChannelForCover channelForCover = mDevice.getChannelBeanByID(mDeviceIndex);
                    snapshotUri = channelForCover == null ? "" : channelForCover.getCoverUri();
                } else
                    snapshotUri = "";
            }
        }
        // mPresenter stays null for other devices, and observeViewModel then registers no
        // observers.
        if (mDevice.isSupportLowPower()) {
            mPresenter = new ViewModelProvider(this).get(DeviceWakeUpViewModel.class);
        }
    }

    @Override
    public int getRefreshLayoutId() {
        return R.id.device_setting_modify_srl;
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.device_setting_title_bar);
        titleBar.getLeftIv().setTag(getString(R.string.common_back_carrel));
        // Sets the back-button tag before addInfoFragment, so the Fragment sees a configured title
        // bar.
        titleBar.updateLeftImage(0, null);
        addInfoFragment();
        observeViewModel();
    }

    /**
     * Returns null until a Fragment was committed under this tag. The cast assumes only
     * BaseModifyDeviceSettingInfoFragment subclasses are added with it.
     */
    public BaseModifyDeviceSettingInfoFragment findInfoFragment() {
        return (BaseModifyDeviceSettingInfoFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public DeviceForSetting getDeviceForSetting() {
        return mDevice;
    }

    public int getChannelId() {
        return mDeviceIndex;
    }

    public int getListType() {
        return mChannelId;
    }

    public ModifyPasswordAndPortDialog getPasswordAndPortDialog() {
        return passwordAndPortDialog;
    }

    public void setPasswordAndPortDialog(ModifyPasswordAndPortDialog passwordAndPortDialog) {
        this.passwordAndPortDialog = passwordAndPortDialog;
    }

    /**
     * Reloads mDevice from the current id, list type and channel. Call it again after mDeviceIndex
     * changes, as onChannelSelected does.
     */
    public DeviceForSetting refreshDeviceForSetting() {
        return mDevice = mRequestProvider.getDeviceSettingById(mLastRequestTime, mChannelId, mDeviceIndex);
    }

    /**
     * 若设备支持多通道，设置tab布局
     */
    public void setupChannelTabs() {
        SettingChannelTabSelectView channelTabBar = findViewById(R.id.channel_tabs_setting);
        ArrayList<Integer> channelToSupport = new ArrayList<>();
        // Each channel id is checked with its own device lookup in isChannelSupported, so only
        // channels that pass the current tag's check become tabs.
        for (int channelId : mDevice.getChannelIdList()) {
            if (isChannelSupported(channelId)) {
                channelToSupport.add(channelId);
            }
        }
        channelTabBar.bindData(mDevice, mDeviceIndex, channelToSupport);
        channelTabBar.setListener(this);
        // The title divider is hidden while the tab bar is visible, so only one separator line
        // shows under the title.
        titleBar.updateDividerVisibility(channelTabBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void observeViewModel() {
        DeviceWakeUpViewModel mPresenter = this.mPresenter;
        if (mPresenter != null) {
            // A progress value of 0 or below ends the wake-up with an error dialog. A positive
            // value, for example 40, updates the wake-up dialog to that value.
            mPresenter.getProgressData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer val) {
                    if (val <= 0) {
                        dismissDialogs();
                        showWakeUpErrorDialog();
                    } else {
                        showWakeUpDialog(val);
                    }
                }
            });

            // A completion status of 0 reloads the Fragment's content through onFirstShow; any
            // other status shows the wake-up error. Dialogs are dismissed first in both cases.
            this.mPresenter.getCompleteData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer status) {
                    dismissDialogs();
                    if (status != 0) {
                        showWakeUpErrorDialog();
                    } else {
                        reloadInfoFragment();
                    }
                }
            });
        }
    }

    public void reloadInfoFragment() {
        if (infoFragment != null) {
            infoFragment.onFirstShow();
        }
    }

    /**
     * Decides per screen tag whether a channel gets a tab. For example, tag 2 needs the channel's
     * message-push support, and tags 6 and 49 only need the device online. Tags not listed return
     * false, so no channel passes.
     */
    private boolean isChannelSupported(int channelId) {
        DeviceForSetting device = mRequestProvider.getDeviceSettingById(mLastRequestTime, mChannelId, channelId);
        ChannelForSetting channelBean = device.getChannelBeanByID(channelId);
        switch (modifyTag) {
            case 2:
                return channelBean != null && channelBean.isSupportMessagePush();

            case 18:
                // Lamp support is read from a lamp capability fetched for this cloud device,
                // channel and list type.
                LampCapabilityBean lampCapability = DeviceSettingHelper.INSTANCE.getLampCapability(mCloudDeviceId, channelId, mChannelId);
                return LampSettings.INSTANCE.isLampModeSupported(device.getDevID(), channelId, mChannelId, lampCapability);

            case 36:
                // Tag 36 passes for a channel with target tracking, or for any found channel when
                // the device supports sound tracking.
                return channelBean != null && (channelBean.isSupportTargetTrack() || device.isSupportSoundTrack());

            case 49:
            case 6:
                return device.isOnline();

            case 66:
                return SettingManagerContext.INSTANCE.isSupportedChannel(channelId);

            case 4:
                return device.isSupportIPCAlarm();

            case 5:
                return device.isSupportVoiceCallMode() && device.isSupportSpeech();

            case 802:
                return device.isOnline() && device.isSupportSpeakerVolume();

            case 801:
                return device.isOnline() && device.isSupportMicrophoneVolume();

            case 26:
                return device.isOnline() && device.isSupportRecordPlan();

            case 24:
                return channelBean != null && channelBean.isSupportGreeter();

            case 25:
                return device.isOnline() && device.isSupportScenceFlip(channelId);

            default:
                return false;
        }
    }

    /**
     * 修改设备名称
     *
     * @param alias     新名字
     * @param newChanId 所要修改通道的id
     */
    public void modifyDeviceAlias(@NonNull final String alias, final int newChanId) {
        // The request goes out under aliasRequestTag with the device type and a 1/0 flag from
        // isDepositFromOthers.
        mRequestProvider.setSnapshotConfig(getScope(), mCloudDeviceId, alias, mChannelId, newChanId, mDevice.getType(), mDevice.isDepositFromOthers() ? 1 : 0, new DevCallback() {

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                // A negative error lets UtilsKt try to wake the device or show the error. Retrying
                // re-runs this whole method with the same alias and channel, and the offline
                // option opens the offline help screen.
                if (response.getError() < 0) {
                    UtilsKt.wakeUpDeviceOrShowError(
                            DeviceSettingModifyActivity.this,
                            response.getError(),
                            mDevice,
                            getSupportFragmentManager(),
                            getTag(DeviceSettingModifyActivity.this),
                            () -> retryModifyAlias(alias, newChanId),
                            null,
                            () -> openOfflineHelp()
                    );
                } else {
                    DeviceSettingManagerImpl settingManager = DeviceSettingManagerImpl.INSTANCE;
                    // The local alias is updated before the response body is parsed, so the stored
                    // name changes even when the body is missing or unreadable.
                    settingManager.updateDeviceAlias("", mCloudDeviceId, newChanId, mChannelId, alias);
                    SuccessResponseBean successResponseBean = TPGson.fromJson(response.getData(), SuccessResponseBean.class);
                    // Online defaults to true and is replaced only when the parsed response
                    // carries a non-null online value.
                    Boolean cloudOnline = Boolean.TRUE;
                    if (successResponseBean != null
                            && successResponseBean.getResult() != null
                            && successResponseBean.getResult().getOnline() != null) {
                        cloudOnline = successResponseBean.getResult().getOnline();
                    }
                    // A sleeping doorbell gets a tip whose content depends on whether the
                    // channel's detection info supports PIR; no detection info counts as
                    // unsupported.
                    if (UtilsKt.isDryDoorbellSleeping(cloudOnline, mDevice.isSupportShadow(), mDevice.getSubType())) {
                        DetectionInfoBean pirDetection = SettingManagerContext.INSTANCE.getDetectionInfo(mDevice.getDevID(), mDeviceIndex, mChannelId);
                        boolean isSupportPir = pirDetection == null ? false : pirDetection.isSupportPirDet();
                        UtilsKt.showPirDetectTips(getSupportFragmentManager(), getNextTimeDialogTag(DeviceSettingModifyActivity.this), isSupportPir, null);
                    }
                    // finishWithResult puts cloudOnline into the result only for tag 101. The
                    // dispatch on the next line still runs after finish has been requested.
                    finishWithResult(cloudOnline);
                    settingManager.dispatchDeviceTask(mCloudDeviceId, "", newChanId, mChannelId);
                }
            }

            @Override
            public void onLoading() {
                showLoadingText("");
            }

            // Kotlin function types expect Unit, so these helpers return Unit.INSTANCE to back the
            // lambdas passed to wakeUpDeviceOrShowError.
            private Unit retryModifyAlias(final String alias, final int channelId) {
                modifyDeviceAlias(alias, channelId);
                return Unit.INSTANCE;
            }

            private Unit openOfflineHelp() {
                StartDeviceAddActivity starter = ServiceLocator.INSTANCE.getStartDeviceAddActivity();
                starter.startDeviceAddOfflineHelpActivity(DeviceSettingModifyActivity.this, mChannelId, mLastRequestTime, false, false);
                return Unit.INSTANCE;
            }
        }, aliasRequestTag);
    }

    /**
     * 修改设备密码和端口
     */
    public void modifyPassword(@NonNull final String password, final int port, final ModifyPasswordAndPortDialog dialog) {
        // The dialog is stored so finishWithResult can dismiss it on the tag 12 path.
        setPasswordAndPortDialog(dialog);
        mRequestProvider.loadDeviceSettingsAsync(password, port, mChannelId, new StatusListener() {
            @Override
            public void onLoading() {
                showLoadingText("");
            }

            @Override
            public void onFinish(int errCode) {
                dismissLoading();
                // The dialog closes on both success and failure. On failure the error text comes
                // from TPNetworkContext for that code.
                dialog.dismiss();

                if (errCode == 0) {
                    // Only the port screen (tag 12) shows the success toast before returning the
                    // result.
                    if (getModifyTag(DeviceSettingModifyActivity.this) == 12) {
                        showToast2(getString(R.string.device_setting_port_modify_success));
                    }
                    finishWithResult(null);
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
                }
            }
        }, modifyPortTag);
    }

    public void bindCloudDevice(@NonNull DeviceForSetting bindingDevice, int bindingChannelId) {
        // A negative code is shown as a network error message, and any other value is ignored.
        int errCode = mRequestProvider.getIntValue(bindingDevice.getCloudDeviceID(), mDeviceIndex, bindingChannelId);
        if (errCode < 0) {
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
        }
    }

    /**
     * A tag of 0 sets no result at all. Any other tag returns result code 1 with
     * "setting_need_refresh" plus one screen-specific flag; for example, tag 3 adds the
     * sensitivity-changed flag.
     */
    public void finishWithResult(@Nullable Boolean cloudOnline) {
        //需要刷新列表
        if (modifyTag != 0) {
            Intent intent = new Intent();
            if (modifyTag == 5) {
                intent.putExtra("setting_voice_call_mode_changed", true);
            } else if (modifyTag == 12) {
                // For tag 12 the port text is refreshed from a reloaded device only when the
                // about-device Fragment has pending state 0. The stored password dialog is then
                // dismissed.
                if (((SettingAboutDeviceFragment) findInfoFragment()).getPendingState() == 0) {
                    ((SettingAboutDeviceFragment) findInfoFragment()).setPortText(String.valueOf(refreshDeviceForSetting().getHttpPort()));
                }
                getPasswordAndPortDialog().dismiss();
                intent.putExtra("setting_device_port_changed", true);
            } else if (modifyTag == 3) {
                intent.putExtra("setting_movement_detecting_sensibility_changed", true);
            } else if (modifyTag == 301) {
                intent.putExtra("setting_movement_detecting_distance_changed", true);
            } else if (modifyTag == 101 && cloudOnline != null) {
                intent.putExtra("setting_is_cloud_online", cloudOnline);
            }
            intent.putExtra("setting_need_refresh", true);
            setResult(1, intent);
        }
        // Tags 7, 901, 14, 12 and 5 set the result but keep the screen open. Every other tag,
        // including 0, closes it.
        if (modifyTag != 7
                && modifyTag != 901
                && modifyTag != 14
                && modifyTag != 12
                && modifyTag != 5)
            finish();
    }

    /**
     * Implemented by Fragments that must reload when the user switches channel tabs.
     */
    public interface ChannelIndexListener {
        void onChannelIndexChanged(int channelIndex);
    }

    public void setRefreshing(boolean refresh) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void onChannelSelected(int channelIndex) {
        // The channel must be updated before the device reload, which reads mDeviceIndex.
        mDeviceIndex = channelIndex;
        refreshDeviceForSetting();
        if (infoFragment instanceof ChannelIndexListener) {
            ((ChannelIndexListener) infoFragment).onChannelIndexChanged(channelIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Pull-to-refresh is passed on to the Fragment found by tag. Nothing else happens when
        // none is attached.
        BaseModifyDeviceSettingInfoFragment infoFragment = findInfoFragment();
        if (infoFragment != null) {
            infoFragment.refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        BaseModifyDeviceSettingInfoFragment fragment = null;
        // The Fragment can consume Back by returning true; otherwise, or with no Fragment, the
        // activity handles it normally.
        if ((fragment = findInfoFragment()) == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // When the recovery utility reports it handled the state, the method returns before
        // super.onDestroy and before the pending jobs are cancelled.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) {
            return;
        }
        super.onDestroy();
        mRequestProvider.cancelJobs(getStringList());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When recovery blocks creation, super.onCreate is skipped and isBlocked records this for
        // onDestroy.
        isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (!isBlocked) {
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * 添加所需的二级界面Fragment
     */
    private void addInfoFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Read here rather than in initViews, and before the early return, so a restored Fragment
        // still leaves modifyTag set.
        modifyTag = getIntent().getIntExtra("setting_device_modify_tag", -1);
        // If a fragment with this tag is already attached, no new one is added, so the screen
        // never stacks two info fragments; a restored one becomes infoFragment.
        if (findInfoFragment() != null) {
            infoFragment = findInfoFragment();
            return;
        }
        // The same bundle the start methods put under "setting_device_bundle" is passed on to the
        // Fragment factory.
        Bundle bundle = getIntent().getParcelableExtra("setting_device_bundle");
        // Only the listed tags create a Fragment. The factory may still return null, and then
        // nothing is added and infoFragment stays null.
        switch (modifyTag) {
            case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
            case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19: case 20:
            case 23: case 24: case 25: case 26: case 27: case 28: case 29: case 30: case 31: case 32:
            case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41: case 42:
            case 43: case 44: case 45: case 46: case 47: case 48: case 49:
            case 51: case 52: case 53:
            case 55: case 56: case 57: case 58:
            case 61: case 62: case 63: case 64: case 65: case 66: case 67: case 68:
            case 70: case 71: case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79:
            case 80: case 81:
            case 101: case 102: case 103:
            case 105: case 106:
            case 201: case 202: case 203: case 204: case 205: case 206: case 207: case 208: case 209:
            case 210:
            case 301:
            case 401: case 402:
            case 801: case 802:
            case 901:
            case 1301:
            case 1401: case 1402:
            case 1501: case 1502: case 1503: case 1504: case 1505:
            case 1801: case 1802:
            case 2101: case 2102:
            case 2401: case 2402:
            case 3601:
            case 4601:
            case 4701: case 4702:
            case 4801: case 4802:
            case 4901:
            case 5001: case 5002: case 5003:
            case 5101: case 5102: case 5103: case 5104: case 5105: case 5106: case 5107: case 5108:
            case 5501:
            case 5701: case 5702:
            case 6101: case 6102: case 6103: case 6104:
            case 6801:
                BaseModifyDeviceSettingInfoFragment fragment = BaseModifyDeviceSettingInfoFragment.createFragmentByType(modifyTag, bundle);
                if (fragment != null) {
                    infoFragment = fragment;
                    manager.beginTransaction().replace(R.id.device_setting_container, fragment, tag).commit();
                }
                break;
            default:
                // Any other tag only logs, leaving the container empty and infoFragment null.
                TPLog.d(tag, "I'm afraid this is a bug");
                break;
        }
    }
}

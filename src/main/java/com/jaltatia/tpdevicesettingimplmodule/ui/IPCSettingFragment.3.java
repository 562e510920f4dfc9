package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import androidx.core.content.ContextCompat;
import com.alibaba.android.arouter.launcher.ARouter;
import app.devicesetting.AlarmTimeState;
import app.devicesetting.AudioAlarmClockPlanStore;
import app.devicesetting.DevCallback;
import app.devicesetting.DoorbellSettingManager;
import app.devicesetting.SettingLowPowerRequests;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.gson.TPGson;
import com.jaltatia.manager.BaseSingletonCompanion;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorBellResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorbellMsgNotifySwitch;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo;
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean;
import com.jaltatia.tplibcomm.bean.SuperDefinitionConfig;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.ShareService;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import app.utils.CommonHelper;
import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.ResourceIds;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;
import app.binding5.DeviceSettingsBinding2;
import callbacks.ResponseHandler;
import callback.LoadingCallback;
import app.device.callback.StatusListener;

/*
 * One section of the IPC settings screen class: view setup for its items and buttons,
 * status refreshes, and callbacks from device requests.
 */
public class IPCSettingFragment
    extends BaseDeviceSettingFragment<DeviceSettingsBinding2>
    implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

  public static final String TAG;

  public static final String REMOTE_CHANNEL_PWD_REQ_TAG;

  public static final String EXIT_WIFI_DIRECT_REQ_TAG;

  public static final String DIALOG_TAG;

  public SettingItemView voiceAlarmItem;

  public SettingItemView weatherItem;

  public int channelId;

  public SettingItemView shadowItemOne;

  public boolean shadowSwitchOn;

  public SettingItemView remoteStatusItem;

  public SettingItemView extraSettingItem;

  public SettingItemView offlineAlarmItem;

  public SettingItemView channelSettingItem;

  public boolean hasChannelOverride;

  public DoorbellCapabilityBean doorbellCapability;

  public SettingItemView securityItem;

  public DeviceStorageInfo storageInfo;

  public boolean isFirstLoad;

  public SettingItemView alarmSettingItem2;

  public SettingItemView extraItem;

  public int settingMode;

  public SettingItemView superDefinitionItem;

  public Button bottomActionButton;

  public SettingItemView storageItem;

  public SettingItemView wifiItem;

  public Button cameraActionButton;

  public View rootView;

  public SettingItemView mediaEncryptSwitchItem;

  public SettingItemView mediaEncryptOptionItem;

  public SettingItemView devicePasswordItem;

  public GunBallDeviceCalibDialog gunBallCalibDialog;

  public DeviceWifiConnectionInfo wifiConnectionInfo;

  public boolean isChannelActive;

  public boolean hasPermission;

  public boolean isChannelOnline;

  public boolean channelListInitialized = false;

  public int retryCount = 0;

  public interface BooleanCallback {
    void onResult(Boolean value);
  }

  public final void initAlarmItem(View contentView) {
    alarmSettingItem2 = contentView.findViewById(IdRes.setting_alarm_item);
    // Hidden for ringtone-type devices: subtype 3 with a channel selected, or any battery
    // doorbell.
    boolean hasRingtone =
        (device.getSubType() == 3 && channelId != -1) || device.isBatteryDoorbell();
    boolean needShow = false;
    // Subtype 1 with a channel selected ignores the ringtone rule. It needs permission and a
    // non-null channel that is both online and active.
    if (device.getSubType() == 1 && channelId != -1) {
      ChannelForCover gunBallChannel = device.getChannelBeanByID(channelId);
      if (hasPermission && gunBallChannel != null && gunBallChannel.isOnline() && gunBallChannel.isActive()) {
        needShow = true;
      }
    } else if (!hasRingtone && hasPermission) {
      needShow = true;
    }
    if (needShow) {
      alarmSettingItem2.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
    } else {
      alarmSettingItem2.setVisibility(View.GONE);
    }
  }

  public final void initActionButton(View contentView) {
    cameraActionButton = contentView.findViewById(IdRes.camera_display_btn);
    ChannelForCover selfChannel = device.getChannelBeanByID(channelId);
    // && binds tighter than ||, so this reads as isStrictNVRDevice() || (isCameraDisplay() &&
    // isOnline()). A strict NVR device therefore shows the button even when offline.
    boolean showButton =
        channelId != -1 && selfChannel != null && selfChannel.isActive()
            && (device.isStrictNVRDevice() || device.isCameraDisplay() && device.isOnline());
    // This method only ever makes the button visible and never hides it. The listener is attached
    // in every case.
    if (showButton) {
      cameraActionButton.setVisibility(View.VISIBLE);
    }
    cameraActionButton.setOnClickListener(this);
  }

  public final void onSwitchResult(int error) {
    // Return before touching views once the activity is gone, since the reply can arrive after
    // teardown.
    if (settingActivity.isDestroyed()) {
      return;
    }
    if (error == 0) {
      device = settingActivity.getDevice();
      // On success the stored flag is flipped locally rather than re-read from the device. A
      // repeated success callback would flip it back.
      SettingManagerContext.INSTANCE.setExtraSwitchOn(!SettingManagerContext.INSTANCE.isExtraSwitchOn());
      extraItem.updateSwitchStatus(SettingManagerContext.INSTANCE.isExtraSwitchOn());
    } else {
      showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
    }
  }

  /**
   * Pass through the current channel and index, so the reply reports status for this channel only.
   */
  public final void requestDeviceStatus() {
    DoorbellSettingManager.INSTANCE.getVoiceMessage(
        getMainScope(),
        device.getCloudDeviceID(),
        channelId,
        channelIndex,
        this::onSecurityStatusResult);
  }

  public final void refreshShadowItems() {
    if (!isChannelActive) {
      shadowItemOne.setVisibility(View.GONE);
      remoteStatusItem.setVisibility(View.GONE);
      extraSettingItem.setVisibility(View.GONE);
      return;
    }
    shadowSwitchOn = cloudProvider.isRemoteSwitchOn();

    boolean isPasswordValid = false;
    ChannelForSetting remoteChannel = device.getChannelBeanByID(channelId);
    if (remoteChannel != null) {
      isPasswordValid = !remoteChannel.isChannelPwdError();
    }

    String remoteStatusHint =
        device.isDoorbellMate()
            ? getString(StringRes.remote_switch_hint_doorbell_mate)
            : getString(StringRes.remote_switch_hint);

    shadowItemOne
        .setOnItemViewClickListener(this)
        .setTwoLineWithSwitchStyle(
            getString(StringRes.remote_switch_title), remoteStatusHint, shadowSwitchOn)
        .setVisibility(isChannelActive ? View.VISIBLE : View.GONE);
    if (shadowSwitchOn) {
      remoteStatusItem
          .setOnItemViewClickListener(isPasswordValid ? null : this)
          .setSingleLineWithRightTextStyle("")
          .setNextIvVisibility(!isPasswordValid)
          .setVisibility(View.VISIBLE);
      remoteStatusItem.updateRightTv(
          getString(isPasswordValid ? StringRes.remote_status_normal : StringRes.remote_status_pwd_error),
          ContextCompat.getColor(
              requireContext(), isPasswordValid ? ColorRes.status_normal : ColorRes.status_warning));

      extraSettingItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle("")
          .setVisibility(View.GONE);
    } else {
      remoteStatusItem.setVisibility(View.GONE);
      extraSettingItem.setVisibility(View.GONE);
    }
  }

  public final void startShare() {
    ShareService shareService =
        (ShareService) ARouter.getInstance().build("/Share/ShareService").navigation();
    int channelID = channelId;
    // Multi-sensor devices share through their first online channel. If none is online, the method
    // returns silently with no request and no message.
    if (device.isMultiSensorStrictIPC()) {
      if (getOnlineChannelIds().isEmpty()) return;
      channelID = getOnlineChannelIds().get(0);
    }
    shareService.reqShareInfo(
        true,
        device.getCloudDeviceID(),
        channelID,
        new ShareReqCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment.this.showLoading((String) null);
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.setChannelStatus(IPCSettingFragment.this, error);
          }
        });
  }

  public final void initChannelItem(View contentView) {
    channelSettingItem = contentView.findViewById(IdRes.multi_sensor_item);
    int visibility =
        !device.isOthers() && (hasSmartChannel()) && hasPermission ? View.VISIBLE : View.GONE;
    TPViewUtils.setVisibility(visibility, channelSettingItem);

    channelSettingItem
        .setSubTitleTvSingleLine(false)
        .setOnItemViewClickListener(this);
    channelSettingItem.updateRightTv(getMultiSensorStatusText());
  }

  public final void initBottomButton(View contentView) {
    bottomActionButton = contentView.findViewById(IdRes.bottom_action_btn);
    bottomActionButton.setVisibility(View.VISIBLE);
    // Index 2 gets the local variant, which is shown only while the device is online. All other
    // indexes get the default variant, which is hidden when a channel override is set. The VISIBLE
    // set above is always overwritten here.
    if (channelIndex != 2) {
      bottomActionButton.setText(getString(StringRes.bottom_action_default));
      bottomActionButton.setTag(getString(StringRes.bottom_action_default_tag));
      bottomActionButton.setTextColor(
          ContextCompat.getColor(requireContext(), ColorRes.bottom_action_default_color));
      bottomActionButton.setVisibility(hasChannelOverride ? View.GONE : View.VISIBLE);
    } else {
      bottomActionButton.setText(getString(StringRes.bottom_action_local));
      bottomActionButton.setTag(getString(StringRes.bottom_action_local_tag));
      bottomActionButton.setTextColor(
          ContextCompat.getColor(requireContext(), ColorRes.bottom_action_local_color));
      bottomActionButton.setVisibility(device.isOnline() ? View.VISIBLE : View.GONE);
    }
    bottomActionButton.setOnClickListener(this);
    initExtraButtons(contentView);
  }

  public final void checkShadow() {
    // With shadow support, the detection page is reached only after the async shadow query reports
    // back through onShadowStatusResult.
    if (device.isSupportShadow()) {
      queryShadowEnabled(this::onShadowStatusResult);
    } else {
      openDetectionSetting();
    }
  }

  public final void fetchDoorbellMsgSwitch() {
    networkProvider.requestGalriNixInfo(
        getMainScope(),
        device.getDevID(),
        channelId,
        channelIndex,
        new DevCallback() {
          @Override
          public void onResponse(DevResponse result) {
            if (result.getError() == 0) {
              DoorBellResponseBean doorBellResponseBean =
                  TPGson.fromJson(result.getData(), DoorBellResponseBean.class);
              // The stored flag and the item are updated only when the ring section and its switch
              // are both present. Otherwise a successful reply changes nothing.
              if (doorBellResponseBean != null && doorBellResponseBean.getDoorBellRing() != null) {
                DoorbellMsgNotifySwitch doorbellMsgNotifySwitch =
                    doorBellResponseBean.getDoorBellRing().getMsgNotifySwitch();
                if (doorbellMsgNotifySwitch != null) {
                  boolean isEnableDecorPush = doorbellMsgNotifySwitch.getEnable();
                  SettingManagerContext.INSTANCE.setDoorbellMsgNotifyEnabled(isEnableDecorPush);
                  IPCSettingFragment fragment = IPCSettingFragment.this;
                  IPCSettingFragment.updateDoorbellMsgItem(
                      fragment, IPCSettingFragment.getContentView(fragment));
                }
              }
            } else {
              IPCSettingFragment.this.showToast(
                  TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
            }
          }

          @Override
          public void onLoading() {}
        });
  }

  public final void updateStorageItem() {
    storageItem.updateRightTv(null);
    if (isFirstLoad) {
      isFirstLoad = false;
      if (storageInfo == null) return;
    }

    // A null storageInfo is read as status 0 and shows "no card". On the first load the method
    // returns early, after clearing the right text, instead of showing that.
    switch (storageInfo != null ? storageInfo.getStatus() : 0) {
      case 0:
      case 8:
      case 5:
        updateStatusText(getString(StringRes.storage_status_no_card), ColorRes.status_warning, true);
        break;
      case 1:
        updateStatusText(getString(StringRes.storage_status_unformatted), ColorRes.status_warning, true);
        break;
      // Integer division by 1073741824 (2^30 bytes) floors the value. 8.9 GiB becomes 8 and counts
      // as sufficient, while 7.99 GiB becomes 7 and counts as insufficient.
      case 2:
        // Less than 8 GB of free space counts as insufficient
        if (storageInfo != null
            && storageInfo.getAvaliableTotalSpace() / 1073741824L < 8L) {
          updateStatusText(getString(StringRes.storage_status_insufficient), ColorRes.status_warning, true);
        } else {
          updateStatusText(getString(StringRes.storage_status_normal), ColorRes.status_ok, true);
        }
        break;
      case 3:
        updateStatusText(getString(StringRes.storage_status_insufficient), ColorRes.status_warning, true);
        break;
      case 4:
        updateStatusText(getString(StringRes.storage_status_normal), ColorRes.status_ok, true);
        break;
      case 7:
        if (SettingManagerContext.INSTANCE.isSdQuotaAvailable(device.isSupportSdQuota())) {
          updateStatusText(getString(StringRes.storage_status_normal), ColorRes.status_ok, true);
        } else {
          updateStatusText(getString(StringRes.storage_status_quota_exceeded), ColorRes.status_warning, true);
        }
        break;
      case 9:
        updateStatusText(getString(StringRes.storage_status_busy), ColorRes.status_warning, true);
        break;
      default:
        updateStatusText(getString(StringRes.storage_status_abnormal), ColorRes.status_warning, true);
    }
    // The order of these checks matters. This one overrides the status text from the switch for
    // every status except 1 (unformatted). The full-storage check below runs last, so it overrides
    // everything else.
    if (storageInfo != null
        && (storageInfo.getStatus() != 1)
        && SettingUtil.INSTANCE.isStorageAbnormal(storageInfo)) {
      updateStatusText(getString(StringRes.storage_status_abnormal), ColorRes.status_warning, true);
    }
    if (isStorageFull()) {
      updateStatusText(getString(StringRes.storage_status_quota_exceeded), ColorRes.status_warning, true);
    }
  }

  public final void requestAction() {
    infoProvider.reqDeviceAction(
        device.getCloudDeviceID(),
        channelIndex,
        new LoadingCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment fragment = IPCSettingFragment.this;
            fragment.showLoading(fragment.getString(StringRes.request_loading_text));
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.setChannelMode(IPCSettingFragment.this, error);
          }
        });
  }

  public final void initOfflineAlarmItem(View contentView) {
    offlineAlarmItem = contentView.findViewById(IdRes.offline_alarm_item);
    // The subtype is read from settingActivity.mDevice, not from device. A battery doorbell keeps
    // the item only when that subtype is 10.
    if (device.isBatteryDoorbell() && settingActivity.mDevice.getSubType() != 10) {
      offlineAlarmItem.setVisibility(View.GONE);
      return;
    } else {
      offlineAlarmItem.setVisibility(View.VISIBLE);
    }

    DeviceOfflineAlarmBean deviceOfflineAlarmBean =
        SettingManagerContext.INSTANCE.getDeviceOfflineAlarm(device.isNVR(), channelId);
    if (device.isNVR() && channelId != -1) {
      offlineAlarmItem.updateSubTitleTv(getString(StringRes.offline_alarm_hint_channel));
    } else {
      offlineAlarmItem.updateSubTitleTv(getString(StringRes.offline_alarm_hint_device));
    }
    offlineAlarmItem
        .setSubTitleTvSingleLine(false)
        .setOnItemViewClickListener(this)
        .setVisibility(View.VISIBLE);
    // The on/off text is set only after the alarm data has been fetched. Until then the right text
    // keeps whatever it held before.
    if (deviceOfflineAlarmBean != null && deviceOfflineAlarmBean.hasGetData()) {
      offlineAlarmItem.updateRightTv(
          getString(deviceOfflineAlarmBean.isEnable() ? StringRes.common_on : StringRes.common_off));
    }
  }

  public final void initVoiceAlarmItem(View contentView) {
    voiceAlarmItem = contentView.findViewById(IdRes.voice_alarm_item);
    if (device.isSupportVoiceAlarm() && hasPermission) {
      ArrayList<AudioAlarmClockPlanBean> planList =
          AudioAlarmClockPlanStore.Companion.getInstance().getPlans();
      int openPlan = 0;
      // Only enabled plans are counted. For example, 2 enabled plans out of 3 shows the count text
      // with 2, and 0 enabled shows "off".
      for (int i = 0; i < planList.size(); i++) {
        AudioAlarmClockPlanBean bean = planList.get(i);
        if (bean.isEnabled()) {
          openPlan++;
        }
      }

      voiceAlarmItem
          .setOnItemViewClickListener(this)
          .setEnable(settingActivity.isAuthorized(46))
          .updateRightTv(
          openPlan == 0
              ? getString(StringRes.common_off)
              : getString(StringRes.voice_alarm_plan_count, openPlan))
          .setVisibility(View.VISIBLE);
    } else {
      voiceAlarmItem.setVisibility(View.GONE);
    }
  }

  public final void verifyAndProceed() {
    // A channel id of -1 addresses the whole device. Only that case checks the password before
    // opening a page. A specific channel goes straight to the change-password page.
    if (channelId != -1) {
      openChangePassword();
    } else {
      if (channelIndex == 0) {
        infoProvider.reqVerifyPassword(
            device.getCloudDeviceID(),
            channelId,
            channelIndex,
            "",
            false,
            new DevCallback() {
              @Override
              public void onLoading() {
                IPCSettingFragment.this.showLoading(null);
              }

              @Override
              public void onResponse(DevResponse result) {
                IPCSettingFragment.this.dismissLoading();
                // Error 0 and -40407 both take the success path, and -40401 takes the failure
                // path. Any other error only shows its message.
                if (result.getError() == 0 || result.getError() == -40407) {
                  IPCSettingFragment.onVerifySuccess(IPCSettingFragment.this);
                } else if (result.getError() == -40401) {
                  IPCSettingFragment.onVerifyFailed(IPCSettingFragment.this);
                } else {
                  IPCSettingFragment.this.showToast(
                      TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
                }
              }
            });
      } else {
        // When channelIndex is not 0, the password stored on the device object decides the route.
        // An empty password opens the access setting and a non-empty one opens the change-password
        // page.
        if (TextUtils.isEmpty(device.getPassword())) {
          openAccessSetting();
        } else {
          openChangePassword();
        }
      }
    }
  }

  public final void queryShadowEnabled(BooleanCallback callback) {
    TPDeviceInfoStorageContext.INSTANCE.cloudGetDeviceOnlineStatus(
        getMainScope(),
        device.getCloudDeviceID(),
        new ResponseHandler<Boolean>() {
          @Override
          public void onRequest() {
            IPCSettingFragment.this.showLoading("");
          }

          @Override
          public void onResponse(int errorCode, Boolean isOnline, String msg) {
            IPCSettingFragment.this.dismissLoading();
            callback.onResult(isOnline);
          }
        });
  }

  public final void updateSuperDefinitionItem() {
    if (superDefinitionItem != null && getActivity() != null) {
      // The key must match the one used wherever this config is written. The account id is
      // included only when channelIndex is 0. With account "a1", device "d2" and channel 3 it
      // reads "accounta1_deviced2_channel3_super_definition_config". For any other index, the
      // "account" prefix is followed directly by "_device".
      String key =
          String.format(
              "account%s_device%s_channel%d_super_definition_config",
              channelIndex == 0
                  ? ServiceLocator.INSTANCE.getAccountService().getAccountId()
                  : "",
              device.getDevID(),
              channelId);
      String superDefinitionJson =
          SPUtils.getString(getActivity(), key, "");
      SuperDefinitionConfig superDefinitionConfig =
          CommonHelper.fromJson(superDefinitionJson, SuperDefinitionConfig.class);
      // When nothing is stored or the JSON does not parse to a config, a fresh default config
      // supplies the on/off text.
      if (superDefinitionConfig == null) {
        superDefinitionConfig = new SuperDefinitionConfig();
      }
      superDefinitionItem.updateRightTv(
          getString(superDefinitionConfig.getEnabled() ? StringRes.common_on : StringRes.common_off));
    }
  }

  public final void requestDeletion() {
    infoProvider.reqDelete(
        getMainScope(),
        device.getDevID(),
        channelIndex,
        channelId,
        new LoadingCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment.this.showLoading("");
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.this.dismissLoading();
            if (error == 0) {
              // The pet-detect refresh runs only after a successful delete. Failures just show the
              // error message.
              IPCSettingFragment.refreshPetDetect(IPCSettingFragment.this);
            } else {
              IPCSettingFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
            }
          }
        });
  }

  public final void initMediaEncryptItems(View contentView) {
    mediaEncryptSwitchItem = contentView.findViewById(IdRes.media_encrypt_switch_item);
    devicePasswordItem = contentView.findViewById(IdRes.media_encrypt_key_item);
    mediaEncryptOptionItem = contentView.findViewById(IdRes.device_password_item);
    // Without permission, or with a channel override, all three items are hidden and none gets a
    // listener.
    if (!hasPermission || hasChannelOverride) {
      mediaEncryptSwitchItem.setVisibility(View.GONE);
      devicePasswordItem.setVisibility(View.GONE);
      mediaEncryptOptionItem.setVisibility(View.GONE);
    } else {
      boolean isShowMediaEncrypt =
          device.isSupportMediaEncrypt();
      // This item never appears together with the media-encrypt items. Indexes 1 and 2 always
      // qualify, and index 0 needs verification-change-password support.
      boolean isShowVerificationChangePwd =
          !device.isSupportMediaEncrypt()
              && ((channelIndex == 0 && device.isSupportVerificationChangePwd())
                  || channelIndex == 1 || channelIndex == 2);
      // Without permission 18, a cheap battery doorbell shows a plain text row with no arrow
      // instead of a disabled switch.
      if (device.isCheapBatteryDoorbell()
          && !settingActivity.isAuthorized(18)) {
        mediaEncryptSwitchItem.setTwoLineWithRightTextStyle("").setRightNextIvVisible(false);
      } else {
        mediaEncryptSwitchItem
            .setEnable(settingActivity.isAuthorized(18))
            .setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isMediaEncryptEnabled())
            .setClickable(false);
      }
      mediaEncryptSwitchItem
          .setOnItemViewClickListener(this)
          .setVisibility(isShowMediaEncrypt ? View.VISIBLE : View.GONE);

      devicePasswordItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle(
              getString(StringRes.media_encrypt_key_title),
              "", 0)
          .setVisibility(isShowMediaEncrypt ? View.VISIBLE : View.GONE);

      mediaEncryptOptionItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle("")
          .setVisibility(isShowVerificationChangePwd ? View.VISIBLE : View.GONE);
    }
  }

  public final void initVoiceMessageItem() {
    securityItem
        .setOnItemViewClickListener(this)
        .setSubTitleTvSingleLine(false)
        .setTwoLineWithRightTextStyle(
            getString(SettingManagerContext.INSTANCE.isVoiceMessageEnabled() ? StringRes.common_on : StringRes.common_off))
        .setVisibility(
            hasPermission
                    && device.isBatteryDoorbell()
                    && doorbellCapability.isSupportVoiceMessage()
                ? View.VISIBLE
                : View.GONE);
  }

  public final void handleDeviceEntry() {
    // A restricted device stops here with a toast before any page or cloud request is opened.
    if (ServiceLocator.INSTANCE.getDeviceService().isDeviceRestricted(this.device.getCloudDeviceID())) {
      showToast(getString(StringRes.device_service_unavailable_toast));
      return;
    }
    // A multi-SIM device with two SIM cards loads the cloud device state first instead of opening
    // the device page directly.
    if (device.isMultipleSIMCardDevice() && SettingUtil.INSTANCE.hasTwoTpSimCards()) {
      loadCloudDeviceState();
    } else {
      ServiceLocator.INSTANCE.getDeviceService().openDevicePage(
          this,
          device.getDevID(),
          device.getChannelID(),
          device.getCloudDeviceID(),
          false, true);
    }
  }

  public final void requestSwitchChange() {
    SettingLowPowerRequests.INSTANCE.devReqGetPowerMode(
        getMainScope(),
        device.getCloudDeviceID(),
        channelId, channelIndex,
        new DevCallback() {
          @Override
          public void onLoading() {}

          @Override
          public void onResponse(DevResponse devResponse) {
            if (devResponse.getError() == 0) {
              // The loading callback is empty, so this request runs without a spinner.
              IPCSettingFragment.refreshWifiDirect(IPCSettingFragment.this);
            } else {
              IPCSettingFragment.this.showToast(
                  TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
            }
          }
        });
  }

  public final void updateWifiItem() {
    wifiItem = rootView.findViewById(IdRes.wifi_item);
    wifiItem.setVisibility(View.VISIBLE);
    // With no connection info, the item is shown but its right side is left untouched.
    if (wifiConnectionInfo != null) {
      wifiItem.updateRightDynamicIvVisibility(true);
      if (doorbellCapability.isRepeaterBatteryDoorbell()) {
        // For a repeater, a zero reading on either link, or a zero status for the downstream link,
        // shows "no signal".
        if (getChannelStatus(wifiConnectionInfo.getDownstreamRssi()) == 0
            || wifiConnectionInfo.getRssi() == 0
            || wifiConnectionInfo.getDownstreamRssi() == 0) {
          wifiItem
              .updateRightTv(getString(StringRes.wifi_no_signal))
              .updateRightDynamicIv(ResourceIds.wifi_signal_none);
        } else {
          // A repeater uses the weaker of its two links. For example, RSSI -50 and a downstream of
          // -70 give the icon for -70.
          wifiItem.updateRightDynamicIv(
              getWifiIconResId(
                  Math.min(wifiConnectionInfo.getRssi(), wifiConnectionInfo.getDownstreamRssi())));
          wifiItem.updateRightTv(wifiConnectionInfo.getSsid());
        }
      } else {
        if (getChannelStatus(wifiConnectionInfo.getRssi()) == 0) {
          wifiItem
              .updateRightTv(getString(StringRes.wifi_no_signal))
              .updateRightDynamicIv(ResourceIds.wifi_signal_none);
        } else {
          wifiItem.updateRightDynamicIv(getWifiIconResId(wifiConnectionInfo.getRssi()));
          wifiItem.updateRightTv(wifiConnectionInfo.getSsid());
        }
      }
    }
    wifiItem.setVisibility(View.VISIBLE);
    // Run after the item is made visible, because the title's visibility depends on it.
    updateTitleVisibility();
  }

  public final void requestReset() {
    infoProvider.reqReset(device.getCloudDeviceID(), channelIndex,
        new StatusListener() {
          @Override
          public void onLoading() {
            IPCSettingFragment.this.showLoading("");
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.this.dismissLoading();
            // These four codes all continue to the pet-detect check as if the reset succeeded.
            // Every other code only shows its error message.
            switch (error) {
              case 0:
              case -15:
              case -2:
              case -600117:
                IPCSettingFragment.startPetDetectCheck(IPCSettingFragment.this);
                break;
              default:
                IPCSettingFragment.this.showToast(
                    TPNetworkContext.INSTANCE.getErrorMessage(error));
                break;
            }
          }
        },
        EXIT_WIFI_DIRECT_REQ_TAG);
  }

  public final void updateEmptyView() {
    // The section title is shown while any of its items is visible
    if (rootView.findViewById(IdRes.media_encrypt_switch_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.media_encrypt_key_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.device_password_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.security_section_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.security_section_last_item).getVisibility() == View.VISIBLE) {
      rootView.findViewById(IdRes.security_section_title).setVisibility(View.VISIBLE);
    } else {
      rootView.findViewById(IdRes.security_section_title).setVisibility(View.GONE);
    }
  }

  public final void initWeatherItem(View contentView) {
    weatherItem = contentView.findViewById(IdRes.weather_item);
    if (device.isSupportWeather() && hasPermission) {
      BaseSingletonCompanion companion = AlarmTimeState.Companion;
      // A null enabled value counts as off.
      boolean weatherEnabled =
          ((AlarmTimeState) companion.getInstance()).getWeatherInfo().getEnabled() != null
              ? ((AlarmTimeState) companion.getInstance()).getWeatherInfo().getEnabled().booleanValue()
              : false;
      weatherItem
          .setOnItemViewClickListener(this)
          .setEnable(settingActivity.isAuthorized(45))
          .updateRightTv(
          getString(weatherEnabled ? StringRes.common_on : StringRes.common_off))
          .setVisibility(View.VISIBLE);
    } else {
      weatherItem.setVisibility(View.GONE);
    }
  }

  public final void openModifyPage() {
    DeviceSettingModifyActivity.startFromFragmentWithSnapshot(
        getActivity(),
        this,
        device.getDeviceID(),
        channelIndex,
        58,
        channelId);
  }
}

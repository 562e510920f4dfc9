/*
 * Shows an action sheet with alarm push, alarm and lens mask switches for one camera or for a
 * whole group, and hands the chosen states back when it is dismissed. The constructor first works
 * out, from the online cameras, which features any of them support and whether each feature is on
 * for all of them, then builds the switches from those values. Toggling a switch only flips local
 * state and records which switch it was. Tapping OK or the mask dismisses the sheet, and onDismiss
 * passes the states, the shown switch codes and the cameras to OnConfirmListener. eventHandler
 * matches an app event against requestId and, on failure, reverts the last toggled switch.
 */
package com.jaltatia.devmanager.ui.devicegroup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.AppEvent;
import com.jaltatia.tplibcomm.bean.AppEventHandler;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.popupwindow.BaseActionSheetPopupWindow;
import com.jaltatia.uifoundation.view.SettingItemView;

import java.util.LinkedList;
import java.util.List;

import resources.R;
import app.track.TrackProxy;

public class GroupSettingPopupWindow extends BaseActionSheetPopupWindow implements SettingItemView.OnItemViewClickListener,
        View.OnClickListener, PopupWindow.OnDismissListener {

    private SettingItemView alarmPushSwitch;
    private SettingItemView alarmSwitch;
    private SettingItemView lensMaskSwitch;
    // 1: alarm push, 2: alarm, 4: lens mask
    private int pendingSwitchType;

    private TextView titleView;

    private final CommonBaseActivity activity;
    private final List<GroupCameraBean> cameras;
    private final boolean singleCamera;
    private final int pageType;
    private final String groupName;
    /**
     * Holds the codes of the switches actually shown, in display order. It is filled during
     * initViews and passed to the listener.
     */
    private List<Integer> switchTypes;

    private boolean hasAlarmPushSupport;
    private boolean hasAlarmSupport;
    private boolean hasLensMaskSupport;
    private boolean alarmPushEnabled;
    private boolean alarmEnabled;
    private boolean lensMaskEnabled;
    /**
     * Compared with incoming event ids, and set to -1 once an event is handled so that an event
     * repeating the same id is ignored.
     */
    private int requestId;
    private boolean confirmed;
    private OnConfirmListener confirmListener;

    /**
     * Only an event whose id equals requestId reaches handleAppEvent.
     */
    private final AppEventHandler eventHandler = new AppEventHandler() {
        @Override
        public void onEventMainThread(AppEvent event) {
            if (event.getId() == requestId) {
                requestId = -1;
                handleAppEvent(event);
            }
        }
    };

    public interface OnConfirmListener {
        void onConfirm(boolean isUpdated, List<Integer> switchTypes, List<GroupCameraBean> updatedCameras,
                       boolean alarmPushStatus, boolean alarmStatus, boolean lensMaskStatus);
    }

    public GroupSettingPopupWindow(CommonBaseActivity activity, List<GroupCameraBean> cameras,
                                   boolean singleCamera, int pageType, String groupName) {
        // A width and height of -1 are MATCH_PARENT, so the sheet's mask area spans the window and
        // catches taps outside the menu.
        super(LayoutInflater.from(activity).inflate(R.layout.device_setting_popwin, null), -1, -1);
        this.activity = activity;
        this.cameras = cameras;
        this.singleCamera = singleCamera;
        this.pageType = pageType;
        this.groupName = groupName;
        // parseCameraStates must run before initViews, which reads the support and enabled flags
        // it sets.
        parseCameraStates();
        initViews();
    }

    private void parseCameraStates() {
        switchTypes = new LinkedList<>();
        confirmed = false;
        hasAlarmPushSupport = false;
        hasAlarmSupport = false;
        hasLensMaskSupport = false;
        // The enabled flags start true and are cleared by any online camera that lacks the feature
        // or has it off, so a switch starts on only when every online camera has it on. For
        // example, camera A with push on and camera B without push support give
        // hasAlarmPushSupport true but alarmPushEnabled false.
        alarmPushEnabled = true;
        alarmEnabled = true;
        lensMaskEnabled = true;
        boolean allOffline = true;
        for (GroupCameraBean camera : cameras) {
            // Offline cameras neither add support nor turn a switch off.
            if (!camera.isOnline()) {
                continue;
            }
            allOffline = false;
            if (camera.isSupportAlarmPush()) {
                hasAlarmPushSupport = true;
                if (!camera.isAlarmPush()) {
                    alarmPushEnabled = false;
                }
            } else {
                alarmPushEnabled = false;
            }

            if (camera.isSupportAlarm()) {
                hasAlarmSupport = true;
                if (!camera.isAlarm()) {
                    alarmEnabled = false;
                }
            } else {
                alarmEnabled = false;
            }

            if (camera.isSupportLensMask()) {
                hasLensMaskSupport = true;
                if (!camera.isLenMask()) {
                    lensMaskEnabled = false;
                }
            } else {
                lensMaskEnabled = false;
            }
        }
        // With no online camera, or an empty list, the true defaults would survive, so all three
        // switches are forced off.
        if (allOffline) {
            alarmPushEnabled = false;
            alarmEnabled = false;
            lensMaskEnabled = false;
        }
    }

    @Override
    public View getMaskView() {
        return getContentView().findViewById(R.id.device_setting_popwin_content_mask_ll);
    }

    @Override
    public View getMenuView() {
        return getContentView().findViewById(R.id.device_setting_popwin_content_anchor_ll);
    }

    private void initAlarmPushSwitch() {
        alarmPushSwitch = (SettingItemView) getContentView().findViewById(R.id.device_setting_item_alarm_push);
        // For a single camera an unsupported switch is hidden. For a group it is still shown, even
        // when no online camera supports it.
        if (!hasAlarmPushSupport && singleCamera) {
            alarmPushSwitch.setVisibility(View.GONE);
            return;
        }
        // Codes are added in the order the init methods run, giving 1, 2, 4 when all three
        // switches are shown.
        switchTypes.add(1);
        alarmPushSwitch.updateLeftIv(R.drawable.topnav_icon_push);
        alarmPushSwitch.setSingleLineWithSwitchStyle(BaseApplication.instance.getString(R.string.common_text_revamp_laws_msg_push2), alarmPushEnabled);
        alarmPushSwitch.setOnItemViewClickListener(this);
    }

    private void initAlarmSwitch() {
        alarmSwitch = (SettingItemView) getContentView().findViewById(R.id.device_setting_item_alarm);
        if (!hasAlarmSupport && singleCamera) {
            alarmSwitch.setVisibility(View.GONE);
            return;
        }
        switchTypes.add(2);
        alarmSwitch.updateLeftIv(R.drawable.alarm_push_topnav_icon_notification_border_push);
        alarmSwitch.setSingleLineWithSwitchStyle(BaseApplication.instance.getString(R.string.camera_settings_alarm_title), alarmEnabled);
        alarmSwitch.setOnItemViewClickListener(this);
    }

    private void initLensMaskSwitch() {
        lensMaskSwitch = (SettingItemView) getContentView().findViewById(R.id.device_setting_item_lens_mask);
        if (!hasLensMaskSupport && singleCamera) {
            lensMaskSwitch.setVisibility(View.GONE);
            return;
        }
        switchTypes.add(4);
        lensMaskSwitch.updateLeftIv(R.drawable.group_lens_mask_icon);
        lensMaskSwitch.setSingleLineWithSwitchStyle(BaseApplication.instance.getString(R.string.recording_privacy_title), lensMaskEnabled);
        lensMaskSwitch.setOnItemViewClickListener(this);
    }

    private void initViews() {
        setOnDismissListener(this);
        getContentView().findViewById(R.id.device_setting_popwin_content_mask_ll).setOnClickListener(this);
        getContentView().findViewById(R.id.device_setting_popwin_bottom_ok_tv).setOnClickListener(this);

        titleView = (TextView) getContentView().findViewById(R.id.device_setting_popwin_bottom_title_tv);
        if (singleCamera) {
            // In single-camera mode, cameras must hold at least one element.
            titleView.setText(cameras.get(0).getName());
        } else {
            titleView.setText(BaseApplication.instance.getText(R.string.tab_device_group));
        }

        initAlarmPushSwitch();
        initAlarmSwitch();
        initLensMaskSwitch();
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        TrackProxy.INSTANCE.trackClick(v);
        // The mask cancels and OK confirms. Both only dismiss the sheet, and the result is
        // delivered from onDismiss.
        if (id == R.id.device_setting_popwin_content_mask_ll) {
            confirmed = false;
            dismiss();
        } else if (id == R.id.device_setting_popwin_bottom_ok_tv) {
            confirmed = true;
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including ones not started by onClick; confirmed then keeps its
        // last value, which is false unless OK was tapped.
        if (confirmListener != null) {
            // The flags include toggles made in the sheet, and the camera list passed on is the
            // original one, not filtered to changed cameras.
            confirmListener.onConfirm(confirmed, switchTypes, cameras, alarmPushEnabled, alarmEnabled, lensMaskEnabled);
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {
        int id = itemView.getId();
        if (id == R.id.device_setting_item_alarm_push) {
            pendingSwitchType = 1;
            alarmPushEnabled = !alarmPushEnabled;
            alarmPushSwitch.updateSwitchStatus(alarmPushEnabled);
        } else if (id == R.id.device_setting_item_alarm) {
            pendingSwitchType = 2;
            alarmEnabled = !alarmEnabled;
            alarmSwitch.updateSwitchStatus(alarmEnabled);
        } else if (id == R.id.device_setting_item_lens_mask) {
            pendingSwitchType = 4;
            lensMaskEnabled = !lensMaskEnabled;
            lensMaskSwitch.updateSwitchStatus(lensMaskEnabled);
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
    }

    private void handleAppEvent(AppEvent event) {
        // The loading indicator is dismissed whatever the outcome; a param0 of 0 takes the success
        // path.
        activity.dismissLoading();
        if (event.getParam0() == 0) {
            if (activity instanceof GroupProtectModeActivity) {
                ((GroupProtectModeActivity) activity).markModeLoaded();
            }
        } else {
            // request failed: revert the switch that was toggled
            switch (pendingSwitchType) {
                case 1:
                    alarmPushEnabled = !alarmPushEnabled;
                    alarmPushSwitch.updateSwitchStatus(alarmPushEnabled);
                    break;
                case 2:
                    alarmEnabled = !alarmEnabled;
                    alarmSwitch.updateSwitchStatus(alarmEnabled);
                    break;
                case 4:
                    lensMaskEnabled = !lensMaskEnabled;
                    lensMaskSwitch.updateSwitchStatus(lensMaskEnabled);
                    break;
                default:
                    break;
            }
            // The toast text is the network error message looked up from param1.
            activity.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(event.getParam1()));
        }
    }
}

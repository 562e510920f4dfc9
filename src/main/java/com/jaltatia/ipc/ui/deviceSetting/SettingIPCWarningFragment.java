/*
 * Shows a camera channel's alarm settings: an on/off switch, a voice type row, an alarm mode row,
 * a time period row, and a list of detection events with their sound and light alarm state. The
 * fragment reads the device bean and capability beans through ipcAppContext and sends change
 * requests that return an integer id. It keeps those ids in fields and matches them against events
 * delivered to appEventHandler, which it registers in onCreateView and unregisters in
 * onDestroyView. Sub-pages open through DeviceSettingModifyActivity with request codes, and
 * onActivityResult reloads state and redraws the rows when they return.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.ui.deviceSetting.recordPlan.SettingRecordPlanCustomActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for the three selectable rows and as the item listener for the
 * alarm switch row.
 */
public class SettingIPCWarningFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.ItemClickListener {
    private SettingItemView alarmSwitchItem;

    private RelativeLayout voiceTypeLayout;
    private RelativeLayout timeSelectLayout;
    private RelativeLayout alarmModeLayout;

    private TextView voiceTypeTv;
    private TextView timeSelectTv;
    private TextView alarmModeTv;

    private RecyclerView smartDetectionRv;
    private SmartDetectionAdapter smartDetectionAdapter;

    private PlanBean alarmPlan;
    /**
     * Combined alarm state computed by refreshAlarmState. It decides which rows are shown and
     * which value toggleAlarmSwitch sends.
     */
    private boolean alarmEnabled;

    /**
     * Id returned by the last switch request. handleAppEvent compares it with event.id to
     * recognise the reply; zero or negative means the request was refused.
     */
    private int alarmSwitchRequestId;
    /**
     * Id of the pending custom audio list request, matched the same way as alarmSwitchRequestId.
     */
    private int audioListRequestId;

    /**
     * Linkage capability for this device and channel. initData, onActivityResult and every adapter
     * bind overwrite it with a fresh copy.
     */
    private LinkageCapabilityBean linkageCapability;
    /**
     * Created in initData. It has to exist before onCreateView registers it, and the same instance
     * must be passed to unregister.
     */
    private IPCAppEvent.AppEventHandler appEventHandler;
    private View rootView;

    /**
     * Detection type of the last tapped list item. It is kept in a field because
     * openDetectionSettings may run later, from handleAppEvent, once the audio list reply arrives.
     */
    private int detectionType;

    /**
     * initData has to run before initViews, because initViews reads alarmEnabled, deviceBean and
     * the capability beans that initData loads. The listener is registered last, so replies only
     * reach views that already exist.
     */
    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_setting_ipc_warning, container, false);
        initData();
        initViews(rootView);

        ipcAppContext.registerEventListener(appEventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the handler registered in onCreateView, so device replies stop reaching
        // views that have been torn down.
        ipcAppContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from any sub-page reloads the device bean and linkage capability and
        // redraws the rows. alarmEnabled is not recomputed here.
        if (resultCode == 1) {
            deviceBean = settingActivity.loadDeviceBean();
            linkageCapability = ipcAppContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
            updateAlarmViews(alarmEnabled);
        }

        // 1502 is the request code openDetectionSettings uses, so the event list is rebuilt after
        // the detection settings page returns, whatever its result code.
        if (requestCode == 1502) {
            initSmartDetectionList(rootView);
        }
    }

    @Override
    public void onItemClick(SettingItemView item) {

    }

    @Override
    public void onSwitchClick(SettingItemView item) {
        // Only the alarm switch row reacts. Its checked state is not changed here; handleAppEvent
        // sets it once the device replies.
        if (item.getId() == R.id.ipc_alarm_switch_item) {
            toggleAlarmSwitch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 打开铃声选择
            case R.id.warning_voice_type_select_relativeLayout:
                openVoiceTypeSelect();
                break;

            // 进入报警方式设置页面
            case R.id.setting_device_alarm_mode_relativeLayout:
                openAlarmModeSelect();
                break;

            // 打开选择时间段页面
            case R.id.warning_time_select_relativeLayout:
                openTimePlanSelect();
                break;
        }
    }

    private void initData() {
        // The host has to be a DeviceSettingModifyActivity, otherwise this cast throws.
        // settingActivity must be assigned before refreshAlarmState, which calls loadDeviceBean on
        // it.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        // The list type of the host is used as the channel id for every device call in this
        // fragment.
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        // Replaces the deviceBean just read with a freshly loaded copy and computes alarmEnabled.
        refreshAlarmState();

        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };

        linkageCapability = ipcAppContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
    }

    private void refreshAlarmState() {
        deviceBean = settingActivity.loadDeviceBean();
        // && binds tighter than ||, so the alarm counts as on when separate sound is supported and
        // enabled, or separate light is supported and enabled, or the general device alarm status
        // is true. For example, separate sound supported but disabled, no separate light, and
        // device status true gives true.
        alarmEnabled = deviceBean.isSupportSeparateSoundAlarm() && deviceBean.isSoundAlarmEnable()
                || deviceBean.isSupportSeparateLightAlarm() && deviceBean.isLightAlarmEnable()
                || deviceBean.getDeviceAlarmStatus();
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Replies are matched by request id. param0 nonzero marks a failure, and param1 is the
        // code turned into the toast text.
        if (alarmSwitchRequestId == event.id) {
            dismissLoading();
            if (event.param0 != 0) {
                showToast(ipcAppContext.getErrorMessage(event.param1));
            }
            // State is reloaded even after a failure, so the switch falls back to the device's
            // real value rather than the value the user tapped.
            refreshAlarmState();
            alarmSwitchItem.setSwitchChecked(alarmEnabled);
            updateAlarmViews(alarmEnabled);
            // The event list depends on alarmEnabled, so it is rebuilt along with the rows.
            initSmartDetectionList(rootView);
        } else if (audioListRequestId == event.id) {
            dismissLoading();
            if (event.param0 != 0) {
                showToast(ipcAppContext.getErrorMessage(event.param1));
            } else {
                // The custom audio list has loaded, so the detection page opens with the type
                // stored in detectionType.
                openDetectionSettings();
            }
        }
    }

    private void initViews(View rootView) {
        initTitleBar();
        voiceTypeLayout = rootView.findViewById(R.id.warning_voice_type_select_relativeLayout);
        voiceTypeLayout.setOnClickListener(this);
        voiceTypeTv = rootView.findViewById(R.id.warning_voice_type_show_tv);

        alarmModeLayout = rootView.findViewById(R.id.setting_device_alarm_mode_relativeLayout);
        alarmModeLayout.setOnClickListener(this);
        alarmModeTv = rootView.findViewById(R.id.setting_device_alarm_mode_tv);

        timeSelectLayout = rootView.findViewById(R.id.warning_time_select_relativeLayout);
        timeSelectLayout.setOnClickListener(this);
        timeSelectTv = rootView.findViewById(R.id.warning_time_select_show_tv);

        alarmSwitchItem = rootView.findViewById(R.id.ipc_alarm_switch_item);
        // The switch starts from the alarmEnabled value initData computed. The list and rows are
        // then drawn from that same value.
        alarmSwitchItem.setDetailSwitch(alarmEnabled)
                .setOnItemClickListener(this);
        initSmartDetectionList(rootView);
        updateAlarmViews(alarmEnabled);
    }

    /**
     * Called at setup, after a switch reply and after the detection page returns. Each call makes
     * a new adapter with the current type list.
     */
    private void initSmartDetectionList(View rootView) {
        List<Integer> detectionTypes = getSmartDetectionTypes();
        smartDetectionRv = rootView.findViewById(R.id.setting_smart_detection_rv);
        smartDetectionRv.setNestedScrollingEnabled(false);
        smartDetectionRv.setHasFixedSize(true);

        TextView titleTv = rootView.findViewById(R.id.setting_smart_detection_list_title_tv);

        if (!detectionTypes.isEmpty()) {
            // The title and list appear only when at least one type qualifies and the alarm is on.
            // With the alarm off they stay hidden even when types exist.
            ViewUtils.setVisibility(alarmEnabled ? View.VISIBLE : View.GONE, titleTv, smartDetectionRv);
            smartDetectionAdapter = new SmartDetectionAdapter(getActivity(), R.layout.listitem_setting_smart_detection_event_alarm);
            smartDetectionRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            smartDetectionRv.setAdapter(smartDetectionAdapter);
            smartDetectionAdapter.setData(detectionTypes);
        } else {
            ViewUtils.setVisibility(View.GONE, titleTv, smartDetectionRv);
        }
    }

    /**
     * Builds the event codes shown in the list. A code is added only when the detection is
     * supported and switched on, and the linkage capability supports a sound or a light alarm for
     * it. The order of the checks sets the display order, and each code matches a case in
     * SmartDetectionAdapter.bindItem.
     */
    private List<Integer> getSmartDetectionTypes() {
        List<Integer> types = new LinkedList<>();

        // Fresh local copies of both beans, read on every call. This local shadows the field of
        // the same name.
        LinkageCapabilityBean linkageCapability = ipcAppContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        DetectionInfoBean detectionInfo = ipcAppContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);

        if ((detectionInfo.isSupportPeopleDet() && detectionInfo.isPeopleDetOn()) &&
                (linkageCapability.isSupportPpdSoundAlarm() || linkageCapability.isSupportPpdLightAlarm())) {
            types.add(3);
        }

        if ((detectionInfo.isSupportFd() && detectionInfo.isFdOn()) &&
                (linkageCapability.isSupportFdSoundAlarm() || linkageCapability.isSupportFdLightAlarm())) {
            types.add(17);
        }

        if ((detectionInfo.isSupportMd() && detectionInfo.isMdOn()) &&
                (linkageCapability.isSupportMdSoundAlarm() || linkageCapability.isSupportMdLightAlarm())) {
            // For example, with motion detection supported and on, and only its light alarm
            // supported by the linkage capability, the or-clause is still true, so 0 is added.
            types.add(0);
        }

        if ((detectionInfo.isSupportOd() && detectionInfo.isOdOn()) &&
                (linkageCapability.isSupportOdSoundAlarm() || linkageCapability.isSupportOdLightAlarm())) {
            types.add(1);
        }

        if ((detectionInfo.isSupportLcd() && detectionInfo.isLcdOn()) &&
                (linkageCapability.isSupportLcdSoundAlarm() || linkageCapability.isSupportLcdLightAlarm())) {
            types.add(4);
        }

        if ((detectionInfo.isSupportId() && detectionInfo.isIdOn()) &&
                (linkageCapability.isSupportIdSoundAlarm() || linkageCapability.isSupportIdLightAlarm())) {
            types.add(2);
        }

        if ((detectionInfo.isSupportEr() && detectionInfo.isErOn()) &&
                (linkageCapability.isSupportErSoundAlarm() || linkageCapability.isSupportErLightAlarm())) {
            types.add(5);
        }

        if ((detectionInfo.isSupportLr() && detectionInfo.isLrOn()) &&
                (linkageCapability.isSupportLrSoundAlarm() || linkageCapability.isSupportLrLightAlarm())) {
            types.add(6);
        }

        if ((detectionInfo.isSupportWd() && detectionInfo.isWdOn()) &&
                (linkageCapability.isSupportWdSoundAlarm() || linkageCapability.isSupportWdLightAlarm())) {
            types.add(7);
        }

        if ((detectionInfo.isSupportPg() && detectionInfo.isPgOn()) &&
                (linkageCapability.isSupportPgSoundAlarm() || linkageCapability.isSupportPgLightAlarm())) {
            types.add(8);
        }

        if ((detectionInfo.isSupportFm() && detectionInfo.isFmOn()) &&
                (linkageCapability.isSupportFmSoundAlarm() || linkageCapability.isSupportFmLightAlarm())) {
            types.add(9);
        }

        if ((detectionInfo.isSupportPd() && detectionInfo.isPdOn()) &&
                (linkageCapability.isSupportPdSoundAlarm() || linkageCapability.isSupportPdLightAlarm())) {
            types.add(10);
        }

        if ((detectionInfo.isSupportCd() && detectionInfo.isCdOn()) &&
                (linkageCapability.isSupportCdSoundAlarm() || linkageCapability.isSupportCdLightAlarm())) {
            types.add(18);
        }

        if ((detectionInfo.isSupportTlt() && detectionInfo.isTltOn()) &&
                (linkageCapability.isSupportTltSoundAlarm() || linkageCapability.isSupportTltLightAlarm())) {
            types.add(13);
        }

        if ((detectionInfo.isSupportTl() && detectionInfo.isTlOn()) &&
                (linkageCapability.isSupportTlSoundAlarm() || linkageCapability.isSupportTlLightAlarm())) {
            types.add(11);
        }

        if ((detectionInfo.isSupportTt() && detectionInfo.isTtOn()) &&
                (linkageCapability.isSupportTtSoundAlarm() || linkageCapability.isSupportTtLightAlarm())) {
            types.add(12);
        }

        if ((detectionInfo.isSupportAe() && detectionInfo.isAeOn()) &&
                (linkageCapability.isSupportAeSoundAlarm() || linkageCapability.isSupportAeLightAlarm())) {
            types.add(16);
        }

        if ((detectionInfo.isSupportWfd() && detectionInfo.isWfdOn()) &&
                (linkageCapability.isSupportWfdSoundAlarm() || linkageCapability.isSupportWfdLightAlarm())) {
            types.add(14);
        }

        if ((detectionInfo.isSupportSc() && detectionInfo.isScOn()) &&
                (linkageCapability.isSupportScSoundAlarm() || linkageCapability.isSupportScLightAlarm())) {
            types.add(15);
        }

        return types;
    }

    private void requestUserDefAudioList() {
        // A positive id means the request was sent. The result arrives later in handleAppEvent.
        // Otherwise the value itself is passed to getErrorMessage for the toast.
        audioListRequestId = ipcAppContext.devReqGetUserDefAudioAlarmList(deviceBean.getDeviceID(), channelId, false);
        if (audioListRequestId > 0) {
            showLoading("");
        } else {
            showToast(ipcAppContext.getErrorMessage(audioListRequestId));
        }
    }

    /**
     * Stores the tapped type. When the device supports user-defined alarm audio, the audio list is
     * fetched first and the page opens from the reply; otherwise the page opens at once.
     */
    private void updateDetectionType(int detectionType) {
        this.detectionType = detectionType;
        if (ipcAppContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId).IsSupportUserDefAudioAlarm()) {
            requestUserDefAudioList();
        } else {
            openDetectionSettings();
        }
    }

    private void openDetectionSettings() {
        Bundle data = new Bundle();
        // The receiving page reads these two keys. The alarm flag marks that it was opened from
        // this alarm screen.
        data.putInt("setting_detection_type", detectionType);
        data.putBoolean("setting_entrance_is_alarm", true);
        // Request code 1502 is what onActivityResult checks to rebuild the event list.
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 1502, data);
    }

    /**
     * 根据提示音开关情况更改其它选项是否显示
     * @param isAlarmOn 提示音开关
     */
    private void updateAlarmViews(boolean isAlarmOn) {
        if (isAlarmOn) {
            voiceTypeLayout.setVisibility(View.VISIBLE);
            // Voice type 0 shows the warning text, and any other value shows the remind text.
            voiceTypeTv.setText(deviceBean.getDeviceAlarmVoiceType() == 0
                    ? getString(R.string.setting_ipc_warning_voice_type_warning) : getString(R.string.setting_ipc_warning_voice_type_remind));

            //支持分开控制响铃和灯光报警
            if (deviceBean.isSupportSeparateSoundAlarm() || deviceBean.isSupportSeparateLightAlarm()){
                // Devices with separate sound or light control hide the mode row. The voice type
                // row stays only when separate sound is supported and per-event separate audio is
                // not, so it overrides the VISIBLE set above.
                boolean isSupportAlarmAudioType = ipcAppContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId).IsSupportEventSeparateAudioAlarm();
                alarmModeLayout.setVisibility(View.GONE);
                voiceTypeLayout.setVisibility(!isSupportAlarmAudioType && deviceBean.isSupportSeparateSoundAlarm() ? View.VISIBLE : View.GONE);
            }else {
                alarmModeLayout.setVisibility(View.VISIBLE);
                //只支持响铃报警
                if (deviceBean.isSupportDeviceAlarm() && !deviceBean.isSupportLightAlarm()) {
                    alarmModeTv.setText(getString(R.string.setting_ipc_warning_mode_sound));
                }
                //只支持灯光报警
                else if (!deviceBean.isSupportSoundAlarm() && deviceBean.isSupportLightAlarm()){
                    voiceTypeLayout.setVisibility(View.GONE);
                    alarmModeTv.setText(getString(R.string.setting_ipc_warning_mode_light));
                }
                //两者都支持 支持三个选择
                else if (deviceBean.isSupportLightAlarm() && deviceBean.isSupportSoundAlarm()) {
                    // Mode 1 shows sound, 2 shows light and hides the voice row, 3 shows both. Any
                    // other value leaves the text unchanged.
                    if (deviceBean.getDeviceAlarmMode() == 1){
                        alarmModeTv.setText(getString(R.string.setting_ipc_warning_mode_sound));
                    }
                    else if (deviceBean.getDeviceAlarmMode() == 2){
                        voiceTypeLayout.setVisibility(View.GONE);
                        alarmModeTv.setText(getString(R.string.setting_ipc_warning_mode_light));
                    }
                    else if (deviceBean.getDeviceAlarmMode() == 3){
                        alarmModeTv.setText(getString(R.string.setting_ipc_warning_mode_sound_and_light));
                    }
                }
                
                //只有单一的报警方式时不可调节，隐藏箭头
                if ((deviceBean.isSupportDeviceAlarm() && !deviceBean.isSupportLightAlarm()) ||
                        (!deviceBean.isSupportSoundAlarm() && deviceBean.isSupportLightAlarm())){
                    // With a single mode, the arrow is hidden, the row stops reacting to taps, and
                    // the text moves to the right edge with a 12dp margin. Nothing in this method
                    // restores these changes on a later call.
                    rootView.findViewById(R.id.setting_device_alarm_mode_next_iv).setVisibility(View.GONE);
                    alarmModeLayout.setClickable(false);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alarmModeTv.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = ScreenUtils.dpToPx(12, getActivity());
                    alarmModeTv.setLayoutParams(layoutParams);
                }

            }

            //报警时间段
            timeSelectLayout.setVisibility(View.VISIBLE);
            // In separate control mode the time row shows no summary; openTimePlanSelect sends
            // that case to a separate schedule page.
            if (deviceBean.isSupportSeparateLightAlarm()||deviceBean.isSupportSeparateSoundAlarm()){
                timeSelectTv.setText("");
            }else {
                // An enabled plan shows its start, end and weekdays through the period string. A
                // disabled plan shows the 24-hour text.
                alarmPlan = ipcAppContext.devGetDeviceAlarmPlan(deviceBean.getDeviceID(), channelId);
                if (alarmPlan.isPlanEnable()) {
                    timeSelectTv.setText(getString(R.string.device_motion_detect_active_time_period, alarmPlan.getStartTimeString(settingActivity), alarmPlan.getEndTimeString(settingActivity), alarmPlan.getWeekdaysString(settingActivity)));
                } else {
                    timeSelectTv.setText(getResources().getString(R.string.setting_msg_notification_24h));
                }
            }

        } else {
            // Alarm off hides all three rows. The switch row itself stays visible.
            ViewUtils.setVisibility(View.GONE, alarmModeLayout, voiceTypeLayout, timeSelectLayout);
        }
    }

    /**
     * 选择铃声
     */
    private void openVoiceTypeSelect() {
        // 401 is the request code for the voice type page. Its result comes back through
        // onActivityResult.
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                401, new Bundle());
    }

    /**
     * 进入报警方式设置页面
     */
    private void openAlarmModeSelect() {
        // 402 is the request code for the alarm mode page.
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                402, new Bundle());
    }

    /**
     * 选择计划设置
     */
    private void openTimePlanSelect() {
        // 设备支持响铃、灯光独立控制时跳转至计划页面
        if (deviceBean.isSupportSeparateLightAlarm() || deviceBean.isSupportSeparateSoundAlarm()){
            // Separate control devices open the custom schedule page with -1 and true as passed
            // here, and the normal alarm plan page is skipped.
            SettingRecordPlanCustomActivity.startForAlarmingScheduleResult(getActivity(), this, -1, true, deviceBean.getDeviceID(), channelId);
            return;
        }
        Bundle data = new Bundle();
        // The page type tells the shared time plan fragment to work on the alarm plan.
        data.putInt("setting_page_type", SettingAlarmTimePlanFragment.PAGE_TYPE_ALARM);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                201, data);
    }

    /**
     * 切换提示音开关
     */
    private void toggleAlarmSwitch() {
        if (deviceBean.isSupportSeparateSoundAlarm()||deviceBean.isSupportSeparateLightAlarm()){
            // The request sends the opposite of the current alarmEnabled. In separate mode the
            // same value goes to both sound and light, so toggling on enables both and toggling
            // off disables both.
            alarmSwitchRequestId = ipcAppContext.devReqSetMsgAlarmSeparateMode(deviceBean.getDeviceID(), !alarmEnabled, !alarmEnabled, channelId);
        }else {
            alarmSwitchRequestId = ipcAppContext.devReqSetDeviceAlarmEnabled(deviceBean.getDeviceID(), !alarmEnabled, channelId);
        }
        // A positive id shows loading until handleAppEvent receives the reply. Otherwise the toast
        // shows the error for the returned value.
        if (alarmSwitchRequestId > 0) {
            showLoading("");
        } else {
            showToast(ipcAppContext.getErrorMessage(alarmSwitchRequestId));
        }
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_ipc_warning_title));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not just this fragment.
                settingActivity.finish();
            }
        });
    }


    /**
     * Binds one row per event code from getSmartDetectionTypes. It is an inner class, so it reads
     * and writes the fragment's fields directly.
     */
    public class SmartDetectionAdapter extends BaseRecyclerAdapter<Integer> {

        public SmartDetectionAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            // Final so the click listener below can capture it.
            final int type = dataList.get(position);

            // The capability is reloaded on every bind, so each row shows the device's current
            // sound and light flags and the fragment field is updated as well.
            linkageCapability = ipcAppContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);

            TextView typeTv = holder.getView(R.id.item_smart_detection_type_tv);
            ImageView typeIv = holder.getView(R.id.item_smart_detection_type_iv);
            TextView alarmModeTv = holder.getView(R.id.item_smart_detection_alarm_mode_tv);

            int typeNameRes = 0;
            int typeIconRes = 0;
            boolean soundEnabled = false;
            boolean lightEnabled = false;
            // Each case sets the label, the icon and the two enable flags for one event code. The
            // cases match the codes added in getSmartDetectionTypes.
            switch (type) {
                case 3:
                    typeNameRes = R.string.setting_human_shape_detection;
                    typeIconRes = R.drawable.message_type_people;
                    soundEnabled = linkageCapability.isPpdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isPpdLightAlarmEnable();
                    break;
                case 17:
                    typeNameRes = R.string.setting_face_detect;
                    typeIconRes = R.drawable.face_detect;
                    soundEnabled = linkageCapability.isFdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isFdLightAlarmEnable();
                    break;
                case 0:
                    typeNameRes = R.string.setting_movement_detecting;
                    typeIconRes = R.drawable.message_type_motion_quick;
                    soundEnabled = linkageCapability.isMdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isMdLightAlarmEnable();
                    break;
                case 1:
                    typeNameRes = R.string.message_type_tamper;
                    typeIconRes = R.drawable.shelter;
                    soundEnabled = linkageCapability.isOdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isOdLightAlarmEnable();
                    break;
                case 4:
                    typeNameRes = R.string.setting_line_crossing_detection;
                    typeIconRes = R.drawable.message_type_line_crossing;
                    soundEnabled = linkageCapability.isLcdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isLcdLightAlarmEnable();
                    break;
                case 2:
                    typeNameRes = R.string.setting_regional_invasion_detection;
                    typeIconRes = R.drawable.message_type_regional_invasion;
                    soundEnabled = linkageCapability.isIdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isIdLightAlarmEnable();
                    break;
                case 5:
                    typeNameRes = R.string.setting_enter_region;
                    typeIconRes = R.drawable.region_enter;
                    soundEnabled = linkageCapability.isErSoundAlarmEnable();
                    lightEnabled = linkageCapability.isErLightAlarmEnable();
                    break;
                case 6:
                    typeNameRes = R.string.setting_leave_region;
                    typeIconRes = R.drawable.region_exit;
                    soundEnabled = linkageCapability.isLrSoundAlarmEnable();
                    lightEnabled = linkageCapability.isLrLightAlarmEnable();
                    break;
                case 7:
                    typeNameRes = R.string.setting_wander_detect;
                    typeIconRes = R.drawable.human_hovering;
                    soundEnabled = linkageCapability.isWdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isWdLightAlarmEnable();
                    break;
                case 8:
                    typeNameRes = R.string.setting_people_gather;
                    typeIconRes = R.drawable.human_crowd;
                    soundEnabled = linkageCapability.isPgSoundAlarmEnable();
                    lightEnabled = linkageCapability.isPgLightAlarmEnable();
                    break;
                case 9:
                    typeNameRes = R.string.setting_fast_move;
                    typeIconRes = R.drawable.move_quick;
                    soundEnabled = linkageCapability.isFmSoundAlarmEnable();
                    lightEnabled = linkageCapability.isFmLightAlarmEnable();
                    break;
                case 10:
                    typeNameRes = R.string.setting_park_detect;
                    typeIconRes = R.drawable.car_park;
                    soundEnabled = linkageCapability.isPdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isPdLightAlarmEnable();
                    break;
                case 18:
                    typeNameRes = R.string.setting_car_detect;
                    typeIconRes = R.drawable.car_detect;
                    soundEnabled = linkageCapability.isCdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isCdLightAlarmEnable();
                    break;
                case 13:
                    typeNameRes = R.string.setting_things_leave_take;
                    typeIconRes = R.drawable.thing_lefttake;
                    soundEnabled = linkageCapability.isTltSoundAlarmEnable();
                    lightEnabled = linkageCapability.isTltLightAlarmEnable();
                    break;
                case 11:
                    typeNameRes = R.string.setting_things_leave;
                    typeIconRes = R.drawable.thing_left;
                    soundEnabled = linkageCapability.isTlSoundAlarmEnable();
                    lightEnabled = linkageCapability.isTlLightAlarmEnable();
                    break;
                case 12:
                    typeNameRes = R.string.setting_things_take;
                    typeIconRes = R.drawable.thing_take;
                    soundEnabled = linkageCapability.isTtSoundAlarmEnable();
                    lightEnabled = linkageCapability.isTtLightAlarmEnable();
                    break;
                case 16:
                    typeNameRes = R.string.setting_audio_exception;
                    typeIconRes = R.drawable.sounderror;
                    soundEnabled = linkageCapability.isAeSoundAlarmEnable();
                    lightEnabled = linkageCapability.isAeLightAlarmEnable();
                    break;
                case 14:
                    typeNameRes = R.string.setting_weak_focus_detect;
                    typeIconRes = R.drawable.lens_blur;
                    soundEnabled = linkageCapability.isWfdSoundAlarmEnable();
                    lightEnabled = linkageCapability.isWfdLightAlarmEnable();
                    break;
                case 15:
                    typeNameRes = R.string.setting_scene_change;
                    typeIconRes = R.drawable.scene_change;
                    soundEnabled = linkageCapability.isScSoundAlarmEnable();
                    lightEnabled = linkageCapability.isScLightAlarmEnable();
                    break;
            }

            typeTv.setText(typeNameRes);
            typeIv.setImageResource(typeIconRes);

            // Both flags give the combined label, one flag gives its own label, and neither gives
            // the none label. For example, sound false and light true shows light.
            if (soundEnabled && lightEnabled) {
                ViewUtils.setText(alarmModeTv, getString(R.string.setting_ipc_warning_mode_separate_sound_and_light));
            } else if (soundEnabled) {
                ViewUtils.setText(alarmModeTv, getString(R.string.setting_ipc_warning_mode_sound));
            } else if (lightEnabled) {
                ViewUtils.setText(alarmModeTv, getString(R.string.setting_ipc_warning_mode_light));
            } else {
                ViewUtils.setText(alarmModeTv, getString(R.string.setting_ipc_warning_mode_none));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detection settings for this row's code, going through the audio
                    // list fetch first when the device supports custom audio.
                    updateDetectionType(type);
                }
            });
        }
    }
}

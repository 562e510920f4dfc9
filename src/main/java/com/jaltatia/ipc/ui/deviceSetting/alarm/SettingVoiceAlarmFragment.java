/*
 * Shows a device's voice alarm plans and lets the user add, edit, toggle and delete them, keeping
 * the list in step with the device SDK. Plans are fetched from deviceSdkFacade and sorted by hour,
 * then minute. They are held in one list that is shared by the adapter and passed to the editor.
 * Adding or editing opens another modify screen with request code 44, and a result of 1 reloads
 * the list. Toggles and deletes are sent as requests whose ids handleAppEvent matches against SDK
 * events; it reverts a failed toggle and reloads after a successful delete.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import core.utils.common.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.AudioAlarmClockPlanBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.share.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingVoiceAlarmFragment extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener, AudioAlarmTimeAdapter.AudioAlarmTimeListener {
    /**
     * Once the list holds this many plans, the add button is disabled and the tip is shown.
     */
    public static final int MAX_ALARM_COUNT = 4;

    private View tipLayout;
    private View contentLayout;
    private RecyclerView timeRecyclerView;
    private AudioAlarmTimeAdapter timeAdapter;
    private Button openButton;
    private Button addButton;
    private TextView tipsTv;
    /**
     * The same instance is given to timeAdapter and put in the editor bundle; reloadPlans refills
     * it in place rather than replacing it, so the adapter keeps showing current data.
     */
    private ArrayList<AudioAlarmClockPlanBean> alarmPlans;
    private Comparator<AudioAlarmClockPlanBean> planComparator;
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };
    private int modifyRequestId;
    private int deleteRequestId;
    /**
     * Position and new switch state of the pending toggle, kept so that a failed reply can set the
     * switch back.
     */
    private int modifyPosition;
    private boolean modifyEnabled;
    private int refreshRequestId;

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        planComparator = new Comparator<AudioAlarmClockPlanBean>() {
            @Override
            public int compare(AudioAlarmClockPlanBean lhs, AudioAlarmClockPlanBean rhs) {
                // Orders by hour, then minute: 07:30 and 07:05 share an hour, so the minutes
                // decide and 07:05 comes first.
                int hourDifference = lhs.getHour().compareTo(rhs.getHour());
                if (hourDifference != 0) {
                    return hourDifference;
                } else {
                    return lhs.getMinute().compareTo(rhs.getMinute());
                }
            }
        };
        ArrayList<AudioAlarmClockPlanBean> tmpPlans =
                deviceSdkFacade.devGetAudioAlarmClockPlanList(deviceBean.getDeviceID(), deviceBean.getChannelID(), listType);
        // alarmPlans receives the sorted copy, so list positions follow time order rather than the
        // order returned by the SDK.
        Collections.sort(tmpPlans, planComparator);
        alarmPlans = new ArrayList<>();
        alarmPlans.addAll(tmpPlans);
    }

    private void initView(View root) {
        initTitleBar();
        contentLayout = root.findViewById(R.id.setting_voice_alarm_content_layout);
        tipLayout = root.findViewById(R.id.setting_voice_alarm_tip_layout);
        openButton = (Button) root.findViewById(R.id.setting_voice_alarm_open_btn);
        addButton = (Button) root.findViewById(R.id.setting_voice_alarm_add_btn);
        tipsTv = (TextView) root.findViewById(R.id.setting_voice_alarm_tips_tv);
        // Both updates read alarmPlans, so initData must have run first.
        updateVisibility();
        updateAddButton();

        ViewUtils.setOnClickListeners(this, new View[]{addButton, openButton});
        initTimeList(root);
    }

    private void openTimeEditor(int position) {
        Bundle extra = new Bundle();
        extra.putParcelableArrayList("setting_alarm_time_list", alarmPlans);
        extra.putInt("setting_alarm_time_position", position);
        // The position is -1 from the add and open buttons and the tapped list position from
        // onItemClick.
        extra.putInt("setting_alarm_type", 1);

        // onActivityResult checks for this request code 44 before reloading.
        DeviceSettingModifyActivity.startModifyForResult(modifyActivity, this, deviceBean.getDeviceID(), channelId, listType,
                44, extra);
        modifyActivity.overridePendingTransition(R.anim.view_bottom_in, R.anim.view_alpha_keep);
    }

    private void initTitleBar() {
        titleBarHelper.setExtraViewVisibility(View.GONE);
        titleBarHelper.setLeftClickListener(this);
    }

    /**
     * Exactly one of the two layouts is visible: the list when there is at least one plan, the tip
     * when there are none.
     */
    private void updateVisibility() {
        contentLayout.setVisibility(alarmPlans.size() > 0 ? View.VISIBLE : View.GONE);
        tipLayout.setVisibility(alarmPlans.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void reloadPlans() {
        ArrayList<AudioAlarmClockPlanBean> tmpPlans =
                deviceSdkFacade.devGetAudioAlarmClockPlanList(deviceBean.getDeviceID(), deviceBean.getChannelID(), listType);
        Collections.sort(tmpPlans, planComparator);
        alarmPlans.clear();
        alarmPlans.addAll(tmpPlans);
        // The adapter is notified after the in-place refill; the add button is not updated here,
        // so callers follow with updateAddButton.
        timeAdapter.e();
        updateVisibility();
    }

    private void updateAddButton() {
        if (alarmPlans.size() >= MAX_ALARM_COUNT) {
            tipsTv.setVisibility(View.VISIBLE);
            addButton.setEnabled(false);
        } else {
            tipsTv.setVisibility(View.GONE);
            addButton.setEnabled(true);
        }
    }

    @Override
    public void onItemDelete(int itemPosition) {
        // Sends the plan's own index rather than its list position, because the local list has
        // been re-sorted.
        int[] deletes = {alarmPlans.get(itemPosition).getIndex()};
        deleteRequestId = deviceSdkFacade.devReqDeleteAudioAlarmClockPlans(deviceBean.getDeviceID(), deviceBean.getChannelID(), listType, deletes);
        if (deleteRequestId > 0) {
            showLoading("");
        } else {
            showToast(deviceSdkFacade.getErrorMessage(deleteRequestId));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 for request 44 triggers a reload; any other result leaves the list as it
        // is.
        if (resultCode == 1 && requestCode == 44) {
            reloadPlans();
            updateAddButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                modifyActivity.finish();
                break;
            case R.id.setting_voice_alarm_add_btn:
            case R.id.setting_voice_alarm_open_btn:
                openTimeEditor(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_voice_alarm, container, false);
        // Registered before any request can be sent, so no reply is missed; onDestroy unregisters
        // it.
        deviceSdkFacade.registerEventListener(appEventHandler);
        initData();
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkFacade.unregisterEventListener(appEventHandler);
    }

    private void initTimeList(View root) {
        timeRecyclerView = (RecyclerView) root.findViewById(R.id.setting_voice_alarm_time_rv);
        timeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                getResources().getDrawable(R.drawable.shape_divider));
        divider.setShowLastDivider(false);
        timeRecyclerView.addItemDecoration(divider);
        timeAdapter = new AudioAlarmTimeAdapter(getActivity(), R.layout.listitem_setting_audio_alarm_time, this, alarmPlans);
        timeRecyclerView.setAdapter(timeAdapter);
    }

    @Override
    public void onItemClick(int itemPosition) {
        openTimeEditor(itemPosition);
    }

    @Override
    public void onSwitchChanged(int itemPosition, boolean isEnabled) {
        modifyPosition = itemPosition;
        modifyEnabled = isEnabled;
        AudioAlarmClockPlanBean planBean = alarmPlans.get(itemPosition);
        modifyRequestId = deviceSdkFacade.devReqModifyAudioAlarmClockPlan(deviceBean.getDeviceID(), deviceBean.getChannelID(), listType, planBean);
        if (modifyRequestId > 0) {
            showLoading("");
        } else {
            showToast(deviceSdkFacade.getErrorMessage(modifyRequestId));
        }
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (modifyRequestId == event.id) {
            dismissLoading();
            // On a successful modify nothing changes, since the switch already shows the new
            // state; on failure the switch is flipped back to its previous state.
            if (event.param0 != 0) {
                // revert the switch to its previous state
                timeAdapter.setSwitchState(modifyPosition, !modifyEnabled);
                showToast(deviceSdkFacade.getErrorMessage(event.param1));
            }
        } else if (deleteRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                // A successful delete reloads the list from the SDK, which also hides the list and
                // shows the tip if it is now empty, and re-enables adding below the limit.
                reloadPlans();
                updateAddButton();
                timeAdapter.e();
            } else {
                showToast(deviceSdkFacade.getErrorMessage(event.param1));
            }
        } else if (refreshRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                reloadPlans();
                updateAddButton();
            } else {
                showToast(deviceSdkFacade.getErrorMessage(event.param0));
            }
        }
    }
}

/*
 * Manages a device's weather forecast settings: the on/off switch, the city, and up to four report
 * times. initData reads the enabled flag and city id from the device bean and the plan from
 * appContext's cached copy, sorted by time. Every device change goes out as a devReq* call that
 * returns a request id, and onAppEvent routes completion events by comparing that id with the
 * three stored ids. Editing or adding a time opens SettingWeatherAlarmTimeFragment with request
 * code 38, and choosing a city uses request code 40. Both reload or refresh on result 1. The city
 * state lives in the WeatherCityManager singleton, which is released in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import base.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.SettingAlarmTimeBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.deviceSetting.SettingItemView;
import com.jaltatia.ipc.ui.share.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SettingWeatherFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener,
        AlarmTimeAdapter.AlarmTimeAdapterListener {
    /**
     * At four entries the add button is disabled and the limit tip is shown.
     */
    private static final int MAX_ALARM_TIMES = 4;

    private AnimationSwitch weatherSwitch;
    private SettingItemView cityItem;
    private View contentLayout;
    private View tipLayout;
    private TextView tipsText;
    private GifImageView tipGif;
    private Button openButton;
    private Button addAlarmButton;
    private RecyclerView alarmTimeRecyclerView;

    /**
     * Flipped before the device confirms the change and flipped back if the request fails, so it
     * can briefly disagree with the device.
     */
    private boolean weatherEnabled;
    private ArrayList<SettingAlarmTimeBean> alarmTimeList;
    private AlarmTimeAdapter alarmTimeAdapter;
    private Comparator<SettingAlarmTimeBean> alarmTimeComparator;

    /**
     * Three separate ids let onAppEvent tell apart results for the switch, plan fetch and plan
     * save, even when several requests are in flight.
     */
    private int switchRequestId;
    private int getPlanRequestId;
    private int setPlanRequestId;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    /**
     * Receives the result of WeatherCityManager.loadCityInfo. Only what == 0 is handled, and the
     * full name is then read from the manager rather than from the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler cityNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String fullName = WeatherCityManager.getInstance().getCityFullName();
                cityItem.updateValueText(fullName);
            }
        }
    };

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        weatherEnabled = settingActivity.getDeviceBean().isWeatherEnable();
        String cityId = settingActivity.getDeviceBean().getWeatherCityId();
        // The city id goes into the shared manager here, before initCityItem and loadCityName read
        // the name from it.
        WeatherCityManager.getInstance().setCityId(cityId);

        alarmTimeList = new ArrayList<>();
        ArrayList<SettingAlarmTimeBean> settingAlarmTimeBeans = appContext.devGetWeatherForecastPlan(settingActivity.getDeviceBean().getDeviceID(),
                channelId, listId);
        alarmTimeComparator = new Comparator<SettingAlarmTimeBean>() {
            @Override
            public int compare(SettingAlarmTimeBean t1, SettingAlarmTimeBean t2) {
                int hourCompare = t1.getAlarmHour().compareTo(t2.getAlarmHour());
                if (hourCompare != 0) {
                    return hourCompare;
                }
                return t1.getAlarmMinute().compareTo(t2.getAlarmMinute());
            }
        };
        // Sorted with the same hour-then-minute string order as the editor, so list positions line
        // up with the positions passed to the editor.
        Collections.sort(settingAlarmTimeBeans, alarmTimeComparator);
        alarmTimeList.addAll(settingAlarmTimeBeans);
    }

    private void initView(View root) {
        initTitleBar();
        contentLayout = root.findViewById(R.id.setting_weather_content_layout);

        tipGif = root.findViewById(R.id.setting_weather_tip_iv);
        // If the GIF fails to load, the failure is only logged and the tip image is left empty.
        try {
            GifDrawable drawable = new GifDrawable(getResources(), R.drawable.weather_forecast_audio_command);
            tipGif.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        tipLayout = root.findViewById(R.id.setting_weather_tip_layout);
        addAlarmButton = root.findViewById(R.id.setting_weather_alarm_add_btn);
        openButton = root.findViewById(R.id.setting_weather_open_btn);
        tipsText = root.findViewById(R.id.setting_weather_tips_tv);
        // Called after tipsText and addAlarmButton are found and after initData filled the list,
        // because it reads all three.
        updateAddButton();
        weatherSwitch = root.findViewById(R.id.setting_weather_switch);
        weatherSwitch.setSwitchStatus(weatherEnabled);

        ViewUtils.setOnClickListener(this, addAlarmButton, openButton, weatherSwitch);
        initCityItem(root);
        initRecyclerView(root);
        updateVisibility();
    }

    /**
     * Position -1 tells the editor to append a new entry; any other position edits that entry. The
     * editor sends the whole list back to the device, so this fragment only reloads on return.
     */
    private void openAlarmTimeEditor(int position) {
        Bundle data = new Bundle();
        data.putParcelableArrayList("setting_alarm_time_list", alarmTimeList);
        data.putInt("setting_alarm_time_position", position);
        data.putInt("setting_alarm_type", 0);
        DeviceSettingModifyActivity.startForResult(settingActivity, this, deviceBean.getDeviceID(),
                channelId, listId, 38, data);
        settingActivity.overridePendingTransition(R.anim.view_bottom_in, R.anim.view_alpha_keep);
    }

    private void initTitleBar() {
        titleBar.setRightVisibility(View.GONE);
        titleBar.setLeftIconClickListener(this);
    }

    /**
     * The new value is set before the request because the request carries it. For example, enabled
     * false becomes true, and the request is sent with true. If the request cannot be sent, the
     * value returns to false at once. If the device later reports failure, onSetWeatherEnableEvent
     * flips it back.
     */
    private void toggleWeatherEnable() {
        weatherEnabled = !weatherEnabled;
        switchRequestId = appContext.devReqSetWeatherForecastInfo(settingActivity.getDeviceBean().getDeviceID(),
                channelId, listId, weatherEnabled, WeatherCityManager.getInstance().getCityId());
        if (switchRequestId > 0) {
            showLoading("");
        } else {
            weatherEnabled = !weatherEnabled;
            showToast(appContext.getErrorMessage(switchRequestId));
        }
        // Animates to the resulting value in both branches, so the switch ends on whatever
        // weatherEnabled now holds.
        weatherSwitch.startSwitchAnimation(weatherEnabled);
    }

    /**
     * The completion is handled by onGetPlanEvent, which reloads from the cache on success.
     */
    private void requestWeatherPlan() {
        getPlanRequestId = appContext.devReqGetWeatherForecastPlan(settingActivity.getDeviceBean().getDeviceID(), channelId, listId);
        if (getPlanRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(getPlanRequestId));
        }
    }

    /**
     * Sends the list as it currently stands; it is still time-ordered, because it changes only
     * through a sorted reload, an in-place toggle or a removal.
     */
    private void saveAlarmPlan() {
        setPlanRequestId = appContext.devReqSetWeatherForecastPlan(settingActivity.getDeviceBean().getDeviceID(),
                channelId, listId, alarmTimeList, alarmTimeList.size());
        if (setPlanRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(setPlanRequestId));
        }
    }

    /**
     * Confirm (button 2) leaves the screen even without a city; cancel only closes the dialog.
     */
    private void showNoCityDialog() {
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.setting_weather_not_chose_city_hint), null, true, true);
        dialog.addButton(1, getString(R.string.common_cancel));
        dialog.addButton(2, getString(R.string.common_confirm), R.color.red);
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                dialog.dismiss();
                if (id == 2) {
                    settingActivity.finish();
                }
            }
        });
        dialog.show(getFragmentManager(), dialogTag);
    }

    private void updateVisibility() {
        cityItem.setVisibility(weatherEnabled ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(weatherEnabled ? View.VISIBLE : View.GONE);
        tipLayout.setVisibility(weatherEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Refills the same list instance that the adapter was built with instead of assigning a new
     * list. updateAddButton then re-checks the four-entry limit against the new size.
     */
    private void reloadAlarmTimes() {
        alarmTimeList.clear();
        ArrayList<SettingAlarmTimeBean> settingAlarmTimeBeans = appContext.devGetWeatherForecastPlan(settingActivity.getDeviceBean().getDeviceID(),
                channelId, listId);
        Collections.sort(settingAlarmTimeBeans, alarmTimeComparator);
        alarmTimeList.addAll(settingAlarmTimeBeans);
        updateAddButton();
        alarmTimeAdapter.e();
    }

    @Override
    public boolean onBackPressed() {
        // Enabling forecasts without a city name is not allowed to exit silently; the user must
        // confirm leaving in the dialog.
        if (weatherEnabled && TextUtils.isEmpty(WeatherCityManager.getInstance().getCityName())) {
            showNoCityDialog();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1 is what the alarm editor sets on success. For request 38 the list is reloaded
        // from the cache, and for request 40 the city name is refreshed.
        if (resultCode == 1) {
            if (requestCode == 38) {
                reloadAlarmTimes();
            } else if (requestCode == 40) {
                loadCityName();
            }
        }
    }

    /**
     * A cached city is shown at once; otherwise the name arrives later through cityNameHandler.
     */
    private void loadCityName() {
        if (WeatherCityManager.getInstance().isCityInfoLoaded()) {
            String fullName = WeatherCityManager.getInstance().getCityFullName();
            cityItem.updateValueText(fullName);
        } else {
            WeatherCityManager.getInstance().loadCityInfo(cityNameHandler);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_back_iv:
                // Same rule as onBackPressed: the back icon may not leave while enabled without a
                // city name.
                if (weatherEnabled && TextUtils.isEmpty(WeatherCityManager.getInstance().getCityName())) {
                    showNoCityDialog();
                } else {
                    settingActivity.finish();
                }
                break;
            case R.id.setting_weather_open_btn:
            // The open button on the tip layout and the switch both toggle, so enabling works from
            // either view.
            case R.id.setting_weather_switch:
                toggleWeatherEnable();
                break;
            case R.id.setting_weather_alarm_add_btn:
                openAlarmTimeEditor(-1);
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_weather, container, false);
        appContext.registerEventListener(eventHandler);
        initData();
        initView(rootView);
        // Runs after initView because it writes to cityItem.
        loadCityName();
        // The list is only refreshed while enabled; when disabled the content layout that holds it
        // is hidden.
        if (weatherEnabled) {
            reloadAlarmTimes();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
        // Clears the shared city state and drops queued handler messages, so a late city result
        // cannot reach cityItem after destruction.
        WeatherCityManager.getInstance().release();
        cityNameHandler.removeCallbacksAndMessages(null);
    }

    private void initCityItem(View root) {
        cityItem = root.findViewById(R.id.setting_weather_city_item);
        cityItem.setValueText(WeatherCityManager.getInstance().getCityName())
                .setOnItemClickListener(new SettingItemView.OnSettingItemClickListener() {
                    @Override
                    public void onItemSwitchClicked(SettingItemView item) {

                    }

                    @Override
                    public void onItemClicked(SettingItemView item) {
                        // The manager receives the current flag before the city screen opens with
                        // request code 40.
                        WeatherCityManager.getInstance().setWeatherEnabled(weatherEnabled);
                        Bundle data = new Bundle();
                        DeviceSettingModifyActivity.startForResult(settingActivity, SettingWeatherFragment.this, deviceBean.getDeviceID(),
                                channelId, listId, 40, data);
                    }
                });
        if (weatherEnabled) {
            cityItem.setVisibility(View.VISIBLE);
        } else {
            cityItem.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads whether or not the save succeeded, so after a failure the list again shows what
     * devGetWeatherForecastPlan returns and the local delete or toggle is replaced by it.
     */
    private void onSetPlanEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            reloadAlarmTimes();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
            reloadAlarmTimes();
        }
    }

    private void onSetWeatherEnableEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // The flag was already flipped in toggleWeatherEnable, so on success only the visible
            // layout and the list need to catch up.
            updateVisibility();
            reloadAlarmTimes();
        } else {
            weatherEnabled = !weatherEnabled;
            weatherSwitch.startSwitchAnimation(weatherEnabled);
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void initRecyclerView(View root) {
        alarmTimeRecyclerView = root.findViewById(R.id.setting_weather_alarm_time_rv);
        alarmTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 1,
                getResources().getDrawable(R.drawable.shape_divider));
        // No divider is drawn under the last row.
        decoration.setDrawLastDivider(false);
        alarmTimeRecyclerView.addItemDecoration(decoration);
        alarmTimeAdapter = new AlarmTimeAdapter(getActivity(), R.layout.listitem_setting_alarm_time, this, alarmTimeList);
        alarmTimeRecyclerView.setAdapter(alarmTimeAdapter);
    }

    private void onGetPlanEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            reloadAlarmTimes();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    @Override
    public void onAlarmTimeEdit(int position) {
        openAlarmTimeEditor(position);
    }

    @Override
    public void onAlarmTimeEnableChanged(int position, boolean b) {
        // Changes the entry in place and then saves the whole plan; onSetPlanEvent reloads
        // afterwards.
        alarmTimeList.get(position).setIsAlarm(b);
        saveAlarmPlan();
    }

    @Override
    public void deleteAlarmTime(int position) {
        // The add button state is only re-evaluated after the save result triggers
        // reloadAlarmTimes.
        alarmTimeList.remove(position);
        saveAlarmPlan();
    }

    private void updateAddButton() {
        // For example, 4 entries hide the add option and show the tip, while 3 entries re-enable
        // it.
        if (alarmTimeList.size() >= MAX_ALARM_TIMES) {
            tipsText.setVisibility(View.VISIBLE);
            addAlarmButton.setEnabled(false);
        } else {
            tipsText.setVisibility(View.GONE);
            addAlarmButton.setEnabled(true);
        }
    }

    /**
     * Events whose id matches none of the three stored ids are ignored.
     */
    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (switchRequestId == event.id) {
            onSetWeatherEnableEvent(event);
        } else if (getPlanRequestId == event.id) {
            onGetPlanEvent(event);
        } else if (setPlanRequestId == event.id) {
            onSetPlanEvent(event);
        }
    }
}

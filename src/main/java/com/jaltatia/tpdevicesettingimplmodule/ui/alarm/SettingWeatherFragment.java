/*
 * Shows and edits a device's weather forecast setting: an on/off switch, a city location item and
 * up to four scheduled report times listed through AlarmTimeAdapter. The alarm times and weather
 * info are read from the AlarmTimeState singleton through the getters, and the requests and the
 * list both use what it returns. Switch toggles, deletions and edits are applied locally first and
 * then sent through alarmTimeSetter; only the weather switch is reverted if the device reports an
 * error. The plan is fetched when the view is initialised and again when the fragment is hidden,
 * and a successful fetch rebinds all views. The alarm editor and the city page are opened with
 * codes 38 and 40, whose results refresh the list or the location text.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.AlarmTimeState;

import callbacks.ResponseHandler;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;


import app.binding5.SettingWeatherBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;


import app.track.TrackProxy;


import weather.city.WeatherSettingManager;

public class SettingWeatherFragment extends BaseModifyDeviceSettingInfoFragment<SettingWeatherBinding> implements View.OnClickListener, AlarmTimeAdapter.AlarmItemListener {
    public SettingItemView stItemLocation;
    public AnimationSwitch asWeather;
    public RecyclerView rvAlarmList;
    public AlarmTimeAdapter alarmTimeAdapter;
    public Button btAdd, btAllow;
    public TextView tvNumberLimit;
    public View clWeather, clWeatherContent, clWeatherOff;
    public ImageView ivWeatherTop;
    /**
     * Orders alarms by hour, then by minute: 07:30 comes before 08:05, and 08:05 before 08:40. It
     * is built in initData.
     */
    public Comparator<SettingAlarmTimeBean> alarmTimeComparator;
    /**
     * Main-looper handler given to the weather manager's location request; it holds the fragment
     * only through a weak reference.
     */
    public final Handler handler = new FragmentHandler(this);

    public final ArrayList<SettingAlarmTimeBean> getAlarmTimes() {
        return AlarmTimeState.Companion.getInstance().getAlarmTimes();
    }

    public final WeatherInfoBean getWeatherInfo() {
        return AlarmTimeState.Companion.getInstance().getWeatherInfo();
    }

    /**
     * A null enabled flag counts as off.
     */
    public final boolean isWeatherOn() {
        Boolean isWeatherOn = getWeatherInfo().getEnabled();
        return isWeatherOn != null && isWeatherOn;
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        bindViews(rootView);
        updateRightText();
        // Shows the alarm state already held before the device answers; loadAlarms below then
        // fetches fresh data.
        if (isWeatherOn()) {
            refreshList();
        }
        loadAlarms(true);
    }

    @Override
    public void onHide() {
        // Refetches the plan without a spinner whenever the fragment is hidden.
        loadAlarms(false);
    }

    public final void initRecyclerView(View view) {
        rvAlarmList = view.findViewById(R.id.rv_alarm_list);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(getActivity()));
        TPDividerItemDecoration decoration = new TPDividerItemDecoration(getActivity(), 1, ContextCompat.getDrawable(requireContext(), R.drawable.mTPSplitLineColor1));
        decoration.setLastItemDividerVisible(false);
        // Drops an earlier divider so that running bindViews again after each successful load does
        // not stack dividers.
        if (rvAlarmList.getItemDecorationCount() > 0) {
            rvAlarmList.removeItemDecorationAt(0);
        }
        rvAlarmList.addItemDecoration(decoration);
        // The adapter starts with the state's list, and refreshList hands it the current list
        // again through setData after each change.
        alarmTimeAdapter = new AlarmTimeAdapter(getActivity(), R.layout.recycler_item_alarm_time, this, getAlarmTimes());
        rvAlarmList.setAdapter(alarmTimeAdapter);
    }

    public final void initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(this);
    }

    @Override
    public SettingWeatherBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        return SettingWeatherBinding.inflate(inflater, parent, false);
    }

    public final void bindViews(View rootView) {
        initTitleBar();
        clWeather = rootView.findViewById(R.id.cl_weather);
        clWeatherContent = rootView.findViewById(R.id.cl_weather_time);
        ivWeatherTop = rootView.findViewById(R.id.iv_weather);
        // The animated header image is cached in memory only, not on disk.
        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, R.drawable.weather_report_gif, ivWeatherTop, new TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(true));
        clWeatherOff = rootView.findViewById(R.id.cl_weather_off);
        btAdd = rootView.findViewById(R.id.bt_add_alarm);
        btAllow = rootView.findViewById(R.id.bt_allow);
        tvNumberLimit = rootView.findViewById(R.id.alarm_number_limit);
        updateAddButton();
        asWeather = rootView.findViewById(R.id.as_alarm);
        asWeather.initAnimationSwitch(isWeatherOn());
        TPViewUtils.setOnClickListenerTo(this, btAdd, btAllow, asWeather);
        initSettingItem(rootView);
        initRecyclerView(rootView);
        updateVisibility();
    }

    public final void initSettingItem(View rootView) {
        stItemLocation = rootView.findViewById(R.id.stAlarmLocationSetting);
        stItemLocation.setSingleLineWithRightTextStyle(WeatherSettingManager.getInstance().getCityName())
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.mTPSplitLineColor3))
                .setOnItemViewClickListener(new SettingItemView.OnItemViewClickListener() {
                    @Override
                    public void onItemViewClicked(SettingItemView view) {
                        // Passes the current switch state to the weather manager, then opens the
                        // city page with code 40, the same value onActivityResult checks for.
                        WeatherSettingManager.getInstance().setWeatherEnabled(isWeatherOn());

                        Bundle bundle = new Bundle();
                        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, SettingWeatherFragment.this, deviceForSetting.getDeviceID(), channelId, listType, 40, bundle);
                    }

                    @Override
                    public void onItemSwitchClicked(SettingItemView view) {
                    }
                });
        if (isWeatherOn()) {
            stItemLocation.setVisibility(View.VISIBLE);
        } else {
            stItemLocation.setVisibility(View.GONE);
        }
    }

    public final void openAlarmEditor(int position) {
        Bundle bundle = new Bundle();
        // The editor receives the whole list plus the index to edit, and its result returns under
        // code 38.
        bundle.putParcelableArrayList("setting_alarm_time_list", getAlarmTimes());
        bundle.putInt("setting_alarm_time_position", position);
        bundle.putInt("setting_alarm_type", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 38, bundle);
        settingActivity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onAlarmSwitchChanged(int position, boolean isChecked) {
        // Stores the new flag in the state list, then sends the whole plan rather than just this
        // entry.
        getAlarmTimes().get(position).setIsAlarm(isChecked);
        saveAlarms();
    }

    public final void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        WeatherInfoBean info = AlarmTimeState.Companion.getInstance().getWeatherInfo();
        String locationId = info.getCityId();
        // Seeds the weather manager with the city saved on the device, so the toggle request and
        // the city page start from it.
        WeatherSettingManager.getInstance().setCityId(locationId);
        alarmTimeComparator = new Comparator<SettingAlarmTimeBean>() {
            @Override
            public int compare(SettingAlarmTimeBean lhs, SettingAlarmTimeBean rhs) {
                // Hours decide the order through their own compareTo; minutes are compared only
                // when the hours are equal.
                int c = lhs.getAlarmHour().compareTo(rhs.getAlarmHour());
                if (c != 0) {
                    return c;
                } else {
                    return lhs.getAlarmMinute().compareTo(rhs.getAlarmMinute());
                }
            }
        };
    }

    public final void toggleWeather() {
        // The flag is flipped and the switch animated before the device confirms, so the request
        // below sends the new value.
        showLoading("");
        getWeatherInfo().setEnabled(!isWeatherOn());
        // isWeatherOn() here reads the already-flipped flag: when off is toggled, true is sent
        // together with the manager's city id.
        alarmTimeSetter.devReqSetWeatherForecastInfo(getMainScope(), settingActivity.getDeviceForSetting().getDevID(), channelId, listType, isWeatherOn(), WeatherSettingManager.getInstance().getCityId(), weatherResult -> onSwitchResponse(weatherResult));
        asWeather.startSwitchAnimation(isWeatherOn());
    }

    private Unit onSwitchResponse(Integer errorCode) {
        // Posts the handling onto the switch's message queue so view updates run on its UI thread;
        // Unit satisfies the Kotlin callback type.
        asWeather.post(() -> onSwitchResult(errorCode));
        return Unit.INSTANCE;
    }

    private void onSwitchResult(Integer errorCode) {
        dismissLoading();
        // Zero is success: the on or off layout is applied and the list is re-sorted and shown.
        if (errorCode == 0) {
            updateVisibility();
            refreshList();
        } else {
            // Revert the optimistic toggle after a failed request
            getWeatherInfo().setEnabled(!isWeatherOn());
            asWeather.startSwitchAnimation(isWeatherOn());
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }

    public final void loadAlarms(boolean showLoading) {
        if (showLoading) {
            showLoading("");
        }
        alarmTimeSetter.devReqGetWeatherForecastPlan(deviceForSetting.getDevID(), channelId, listType, new ResponseHandler<ArrayList<SettingAlarmTimeBean>>() {
            @Override
            public void onResponse(int responseCode, ArrayList<SettingAlarmTimeBean> result, String message) {
                // The result is sorted and stored before the response code is checked.
                Collections.sort(result, alarmTimeComparator);
                AlarmTimeState.Companion.getInstance().setAlarmTimes(result);
                setActivityLoading(false);
                dismissLoading();
                if (responseCode == 0) {
                    // On success the data and all view bindings are rebuilt, including a new
                    // adapter.
                    initData();
                    bindViews(rootView);
                    refreshList();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(responseCode));
                }
            }

            @Override
            public void onRequest() {
            }
        });
    }

    public final void saveAlarms() {
        showLoading("");
        // Sends the full list together with its count; deletions and switch changes both persist
        // through this call.
        alarmTimeSetter.devReqSetWeatherForecastPlan(getMainScope(), settingActivity.getDeviceForSetting().getDevID(), channelId, listType, getAlarmTimes(), getAlarmTimes().size(), responseCode -> onAlarmSaveResponse(responseCode));
    }

    private Unit onAlarmSaveResponse(Integer errorCode) {
        // No UI work is posted once the fragment is detached.
        if (!isDetached()) {
            rvAlarmList.post(() -> onAlarmSaved(errorCode));
        }
        return Unit.INSTANCE;
    }

    private void onAlarmSaved(Integer errorCode) {
        setActivityLoading(false);
        dismissLoading();
        if (errorCode != 0) {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        // The list is refreshed even when saving fails, so it keeps showing the local edits.
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 marks a completed child page; 38 is the alarm editor and 40 the city page
        // opened above.
        if (resultCode == 1) {
            if (requestCode == 38) {
                refreshList();
            } else if (requestCode == 40) {
                updateRightText();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving with the forecast on but no city chosen asks for confirmation first; the title
        // bar's back button in onClick follows the same rule.
        if (isWeatherOn() && TextUtils.isEmpty(WeatherSettingManager.getInstance().getCityName())) {
            showExitDialog();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        // The switch and the allow button both toggle the forecast.
        if (id == R.id.as_alarm || id == R.id.bt_allow) {
            toggleWeather();
        } else if (id == R.id.base_title_bar_tv_left) {
            if (isWeatherOn() && TextUtils.isEmpty(WeatherSettingManager.getInstance().getCityName())) {
                showExitDialog();
            } else {
                settingActivity.finish();
            }
        } else if (id == R.id.bt_add_alarm) {
            // Opens the editor with position -1, since no existing row is chosen.
            openAlarmEditor(-1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeatherSettingManager.getInstance().release();
    }

    public final void showExitDialog() {
        final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.devicesetting_alarm_schedule_weather_report_exit_dialog_content), null, true, true);
        tipsDialog.addButton(1, getString(R.string.cancel));
        // Button id 2 is the red exit action that finishes the activity; id 1 only closes the
        // dialog.
        tipsDialog.addButton(2, getString(R.string.dialog_exit), R.color.mRedColor);
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                tipsDialog.dismiss();
                if (id == 2) {
                    settingActivity.finish();
                }
            }
        });
        tipsDialog.show(getChildFragmentManager(), getTAG());
    }

    public final void updateVisibility() {
        boolean isOn = isWeatherOn();
        // One flag drives four views: when on, the location item and the schedule are shown; when
        // off, only the off panel is shown.
        clWeather.setBackground(ContextCompat.getDrawable(requireContext(), isOn ? R.drawable.mTPOnlineBgEnable : R.color.mTransparentColor0));
        stItemLocation.setVisibility(isOn ? View.VISIBLE : View.GONE);
        clWeatherContent.setVisibility(isOn ? View.VISIBLE : View.GONE);
        clWeatherOff.setVisibility(isOn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClicked(int position) {
        openAlarmEditor(position);
    }

    @Override
    public void onItemDeleted(int position) {
        // The entry is removed locally before the save request, so a failed save still leaves it
        // out of the shown list.
        getAlarmTimes().remove(position);
        saveAlarms();
    }

    public final void refreshList() {
        // Sorts in place, so new or edited entries take their time-ordered slot before the adapter
        // is notified.
        Collections.sort(getAlarmTimes(), alarmTimeComparator);
        updateAddButton();
        alarmTimeAdapter.setData(getAlarmTimes());
        alarmTimeAdapter.notifyDataSetChanged();
        // Hides the list completely when no alarms remain.
        TPViewUtils.setVisibility(alarmTimeAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE, rvAlarmList);
    }

    public final void updateRightText() {
        // If the location is not known yet, a request is made, and FragmentHandler fills in the
        // text when message 0 arrives.
        if (WeatherSettingManager.getInstance().isLocationReady()) {
            String location = WeatherSettingManager.getInstance().getLocationName();
            stItemLocation.updateRightTv(location);
        } else {
            WeatherSettingManager.getInstance().requestLocation(handler);
        }
    }

    public final void updateAddButton() {
        // At four or more entries the add button is disabled and the limit note is shown: with 3
        // entries it stays enabled, and after a fourth is added it is disabled.
        if (getAlarmTimes().size() >= 4) {
            tvNumberLimit.setVisibility(View.VISIBLE);
            btAdd.setEnabled(false);
        } else {
            tvNumberLimit.setVisibility(View.GONE);
            btAdd.setEnabled(true);
        }
    }

    // Shows the location text once the weather manager reports it is available
    public static class FragmentHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while a location request is still
         * pending.
         */
        public final WeakReference<SettingWeatherFragment> settingWeatherFragmentRef;

        public FragmentHandler(SettingWeatherFragment activity) {
            super(Looper.getMainLooper());
            settingWeatherFragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingWeatherFragment fragment = settingWeatherFragmentRef.get();
            // Messages other than 0, or ones arriving after the fragment was collected, are
            // ignored.
            if (msg.what == 0 && fragment != null) {
                String location = WeatherSettingManager.getInstance().getLocationName();
                fragment.stItemLocation.updateRightTv(location);
            }
        }
    }
}

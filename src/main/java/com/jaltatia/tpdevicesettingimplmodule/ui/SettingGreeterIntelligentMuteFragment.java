/*
 * Lets the user edit a greeter's intelligent mute setting: an on/off switch, a trigger time picked
 * from a list, and a mute duration picked on a wheel. Each edit changes a local copy of the shared
 * GreeterConfig in `bean` and then goes through saveMuteSettings, which sends every mute field to
 * cloudVoiceApi. When the response arrives, `bean` is replaced by a fresh copy of the shared
 * config and refreshUi redraws from it. The trigger time and duration rows are shown only while
 * mute is enabled.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.devicesetting.GreeterConfig;
import app.binding5.SwitchItemBinding;
import app.toast.TimeSelectDialog;
import app.track.TrackProxy;
import callbacks.ResponseHandler;

import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterBean;
import com.jaltatia.tplibcomm.ui.dialog.SettingSelectDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;



public class SettingGreeterIntelligentMuteFragment extends BaseModifyDeviceSettingInfoFragment<SwitchItemBinding> implements View.OnClickListener {

    public static final String TAG = "SettingGreeterIntelligentMuteFragment";

    public TextView triggerTimeText;
    public TextView durationText;
    public AnimationSwitch muteSwitch;
    public RelativeLayout triggerTimeLayout;
    public RelativeLayout durationLayout;
    /**
     * Working copy of the greeter settings that the pickers and the switch edit before saving; it
     * is replaced after every save response.
     */
    public GreeterBean bean;
    /**
     * Display strings for the trigger time choices, built in initData; a choice's index plus 2 is
     * the trigger time value.
     */
    public final ArrayList<String> triggerTimeOptions = new ArrayList<>();
    /**
     * Minute values "1" to "30" for the middle wheel of the duration picker.
     */
    public final ArrayList<String> durationOptions = new ArrayList<>();
    public String selectedTriggerTime;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must run before bindViews, because bindViews ends in refreshUi, which reads
        // `bean`.
        initData();
        bindViews(rootView);
    }

    public final void updateTitle() {
        titleBar.updateLeftImage(this);
        titleBar.updateCenterText(getString(R.string.intelligentMuteTitle), ContextCompat.getColor(requireContext(), R.color.titleTextColor));
    }

    @Override
    public boolean needsTitleBar() {
        return false;
    }

    @Override
    public SwitchItemBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        return SwitchItemBinding.inflate(inflater, parent, false);
    }

    public final void bindViews(View view) {
        updateTitle();
        muteSwitch = (AnimationSwitch) view.findViewById(R.id.intelligentMuteSwitch);
        muteSwitch.setOnClickListener(this);
        triggerTimeLayout = (RelativeLayout) view.findViewById(R.id.triggerTimeLayout);
        triggerTimeLayout.setOnClickListener(this);
        triggerTimeText = (TextView) view.findViewById(R.id.triggerTimeText);
        durationLayout = (RelativeLayout) view.findViewById(R.id.muteDurationLayout);
        durationLayout.setOnClickListener(this);
        durationText = (TextView) view.findViewById(R.id.muteDurationText);
        refreshUi();
    }

    public final void showTriggerTimePicker() {
        // The current label has the same form as the option strings, so indexOf finds the
        // preselected row; it gives -1 when the text matches no option.
        selectedTriggerTime = triggerTimeText.getText().toString();
        SettingSelectDialog.newInstance(getString(R.string.triggerTimeDialogTitle), triggerTimeOptions, triggerTimeOptions.indexOf(selectedTriggerTime)).setListener(new SettingSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(SettingSelectDialog dialog, String selectedItem) {
                dialog.dismiss();
                // Converts the chosen index back to a trigger time: picking the third option, "4"
                // plus the unit, gives index 2 and a trigger time of 4.
                bean.setTriggerTime(triggerTimeOptions.indexOf(selectedItem) + 2);
                saveMuteSettings();
            }
        }).show(getParentFragmentManager(), TAG);
    }

    public final void toggleMuteEnable() {
        // The flag is flipped and sent at once; the switch animates and the rows show or hide
        // without waiting for the response, and refreshUi later redraws from the config.
        bean.setMuteEnable(!bean.isMuteEnable());
        saveMuteSettings();
        muteSwitch.startSwitchAnimation(bean.isMuteEnable());
        setDurationVisibility(bean.isMuteEnable());
    }

    public final void showDurationPicker() {
        new TimeSelectDialog.TimeSelectBuilder(settingActivity)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, 0, true, false)
                .add(durationOptions, (bean.getSeconds() / 60) - 1, true, true)
                .add(TPMultiWheelDialog.SECOND_LABELS, 0, true, false)
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String... strArr) {
                        // strArr[1] is the middle wheel's label, so choosing "5" stores 300
                        // seconds.
                        bean.setSeconds(Integer.valueOf(strArr[1]) * 60);
                        saveMuteSettings();
                    }
                }).build().showFromBottom();
    }

    public final void saveMuteSettings() {
        cloudVoiceApi.setGreeterMute(getMainScope(), deviceForSetting.getDevID(), channelId, listType, bean.isMuteEnable(), bean.getTriggerTime(), bean.getSeconds(), new ResponseHandler<Unit>() {
            @Override
            public void onResponse(int error, Unit response, String msg) {
                dismissLoading();
                // A nonzero error only raises a toast; the steps below run after both success and
                // failure.
                if (error != 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
                // Reloads from the shared config so the screen shows the config's values, not the
                // edits just sent.
                bean = GreeterConfig.Companion.getInstance().copyConfig();
                refreshUi();
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    public final void setDurationVisibility(boolean isMuteEnable) {
        // 0 and 8 are View.VISIBLE and View.GONE; both setting rows follow the mute switch.
        TPViewUtils.setVisibility(isMuteEnable ? 0 : 8, triggerTimeLayout, durationLayout);
    }

    public final void refreshUi() {
        muteSwitch.initAnimationSwitch(bean.isMuteEnable());
        String triggerTime = bean.getTriggerTime() + getString(R.string.triggerTimeUnit);
        triggerTimeText.setText(triggerTime);
        // Seconds are shown as whole minutes by integer division, so 90 seconds is shown as 1.
        String duration = bean.getSeconds() / 60 + getString(R.string.minuteUnit);
        durationText.setText(duration);
        setDurationVisibility(bean.isMuteEnable());
    }

    public final void initData() {
        bean = GreeterConfig.Companion.getInstance().copyConfig();
        // Adds four options for trigger times 2 through 5.
        for (int i = 0; i < 4; i++) {
            triggerTimeOptions.add((i + 2) + getString(R.string.triggerTimeUnit));
        }
        for (int i = 0; i < 30; i++) {
            durationOptions.add((Integer.toString(i + 1)));
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // The title bar back button closes the whole settings activity.
        if (id == R.id.titleBarLeftButton) {
            settingActivity.finish();
        } else if (id == R.id.intelligentMuteSwitch) {
            toggleMuteEnable();
        } else if (id == R.id.triggerTimeLayout) {
            showTriggerTimePicker();
        } else if (id == R.id.muteDurationLayout) {
            showDurationPicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Gives typed access to the solar controller's power supply time page. It covers the turn-on-now
 * option with its tip, the periodic plan option, the period container with start and end time
 * rows, and the schedule status row. inflate builds devset_power_solar_power_supply_time and
 * passes the root to bind. bind resolves eight children in order and throws naming the first one
 * missing. The root must be a LinearLayout, and the fields never change after construction.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the solar controller's power supply time page: the now/plan choice, the start and end times and the plan state.
 */
public final class FragmentSolarControllerPowerSupplyTimeSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView turnOnNow;

    @NonNull
    public final TextView tipTurnOnNow;

    @NonNull
    public final TextView periodicPlan;

    @NonNull
    public final LinearLayout llPeriodSetting;

    @NonNull
    public final LinearLayout llStartEndTime;

    @NonNull
    public final SettingItemView startTime;

    @NonNull
    public final SettingItemView endTime;

    @NonNull
    public final SettingItemView scheduleStatus;

    /**
     * Accepts the views unchecked; bind resolves and null-checks each one before calling this.
     */
    public FragmentSolarControllerPowerSupplyTimeSettingBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView turnOnNow,
            @NonNull TextView tipTurnOnNow,
            @NonNull TextView periodicPlan,
            @NonNull LinearLayout llPeriodSetting,
            @NonNull LinearLayout llStartEndTime,
            @NonNull SettingItemView startTime,
            @NonNull SettingItemView endTime,
            @NonNull SettingItemView scheduleStatus) {
        this.rootView = rootView;
        this.turnOnNow = turnOnNow;
        this.tipTurnOnNow = tipTurnOnNow;
        this.periodicPlan = periodicPlan;
        this.llPeriodSetting = llPeriodSetting;
        this.llStartEndTime = llStartEndTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scheduleStatus = scheduleStatus;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSolarControllerPowerSupplyTimeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach; the caller adds getRoot() to its own container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSolarControllerPowerSupplyTimeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand below so that bind gets the layout root; with attach true the
        // inflater would return the parent instead. A true attachToParent requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.devset_power_solar_power_supply_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSolarControllerPowerSupplyTimeSettingBinding bind(@NonNull View view) {
        // Holds the id being looked up; it still holds the failing id when a break jumps out.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_solar_supply_turn_on_now;
            TextView turnOnNow = ViewBindings.findChildViewById(view, id);
            if (turnOnNow == null) {
                break missingId;
            }

            id = R.id.power_solar_supply_tip_turn_on_now;
            TextView tipTurnOnNow = ViewBindings.findChildViewById(view, id);
            if (tipTurnOnNow == null) {
                break missingId;
            }

            id = R.id.power_solar_supply_periodic_plan;
            TextView periodicPlan = ViewBindings.findChildViewById(view, id);
            if (periodicPlan == null) {
                break missingId;
            }

            // findChildViewById searches below the root's children, so nested views such as the
            // start and end time rows are found however deep they sit.
            id = R.id.power_solar_supply_period_setting;
            LinearLayout llPeriodSetting = ViewBindings.findChildViewById(view, id);
            if (llPeriodSetting == null) {
                break missingId;
            }

            id = R.id.power_solar_supply_start_end_time;
            LinearLayout llStartEndTime = ViewBindings.findChildViewById(view, id);
            if (llStartEndTime == null) {
                break missingId;
            }

            // If start_time and schedule_status are both missing, the error names
            // power_solar_supply_start_time, the earlier lookup.
            id = R.id.power_solar_supply_start_time;
            SettingItemView startTime = ViewBindings.findChildViewById(view, id);
            if (startTime == null) {
                break missingId;
            }

            id = R.id.power_solar_supply_end_time;
            SettingItemView endTime = ViewBindings.findChildViewById(view, id);
            if (endTime == null) {
                break missingId;
            }

            id = R.id.power_solar_supply_schedule_status;
            SettingItemView scheduleStatus = ViewBindings.findChildViewById(view, id);
            if (scheduleStatus == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after all eight lookups succeed. A wrong root
            // type that also lacks a child therefore reports the missing child first.
            return new FragmentSolarControllerPowerSupplyTimeSettingBinding((LinearLayout) view, turnOnNow, tipTurnOnNow, periodicPlan, llPeriodSetting, llStartEndTime, startTime, endTime, scheduleStatus);
        }
        // The numeric id becomes a package:id/name string, for example ending in
        // id/power_solar_supply_end_time.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

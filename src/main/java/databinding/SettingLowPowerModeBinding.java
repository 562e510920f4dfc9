/*
 * Binds the devset_power_low_power_mode layout for a low-power settings page, exposing its root
 * LinearLayout and eleven child views (setting items, containers and text views) as final fields.
 * Callers get an instance from either inflate overload, which inflates the layout and hands the
 * root to bind, or from bind on a view inflated elsewhere. bind finds each child by id and fails
 * with a NullPointerException naming the first absent view, so a binding returned by bind holds
 * every view. getRoot returns the same root that was bound.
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
 * Binding for the low-power (battery) setting page: power mode, protection, battery text and the AOV items.
 */
public final class SettingLowPowerModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView powerModeItem;

    @NonNull
    public final LinearLayout protectionContainer;

    @NonNull
    public final SettingItemView protectionItem;

    @NonNull
    public final LinearLayout protectionLayout;

    @NonNull
    public final TextView batteryText;

    @NonNull
    public final TextView sleepIntervalLabel;

    @NonNull
    public final TextView sleepIntervalHint;

    @NonNull
    public final SettingItemView recordDurationItem;

    @NonNull
    public final SettingItemView resolutionItem;

    @NonNull
    public final SettingItemView recordTimeItem;

    @NonNull
    public final SettingItemView detIntervalItem;

    /**
     * Public constructor: it stores what it is given with no lookup or null check, so the non-null
     * guarantee comes from bind, not from here.
     */
    public SettingLowPowerModeBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView powerModeItem,
            @NonNull LinearLayout protectionContainer,
            @NonNull SettingItemView protectionItem,
            @NonNull LinearLayout protectionLayout,
            @NonNull TextView batteryText,
            @NonNull TextView sleepIntervalLabel,
            @NonNull TextView sleepIntervalHint,
            @NonNull SettingItemView recordDurationItem,
            @NonNull SettingItemView resolutionItem,
            @NonNull SettingItemView recordTimeItem,
            @NonNull SettingItemView detIntervalItem) {
        this.rootView = rootView;
        this.powerModeItem = powerModeItem;
        this.protectionContainer = protectionContainer;
        this.protectionItem = protectionItem;
        this.protectionLayout = protectionLayout;
        this.batteryText = batteryText;
        this.sleepIntervalLabel = sleepIntervalLabel;
        this.sleepIntervalHint = sleepIntervalHint;
        this.recordDurationItem = recordDurationItem;
        this.resolutionItem = resolutionItem;
        this.recordTimeItem = recordTimeItem;
        this.detIntervalItem = detIntervalItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingLowPowerModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingLowPowerModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build the root's layout params for that
        // parent without attaching it; attaching is done separately below and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.devset_power_low_power_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingLowPowerModeBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // id is reassigned before each lookup so that, on a break, it still holds the id that
            // failed.
            id = R.id.power_low_power_power_mode_item;
            SettingItemView powerModeItem = ViewBindings.findChildViewById(view, id);
            if (powerModeItem == null) {
                break missingId;
            }

            id = R.id.power_low_power_protection_container;
            LinearLayout protectionContainer = ViewBindings.findChildViewById(view, id);
            if (protectionContainer == null) {
                break missingId;
            }

            id = R.id.power_low_power_protection_item;
            SettingItemView protectionItem = ViewBindings.findChildViewById(view, id);
            if (protectionItem == null) {
                break missingId;
            }

            id = R.id.power_low_power_protection_layout;
            LinearLayout protectionLayout = ViewBindings.findChildViewById(view, id);
            if (protectionLayout == null) {
                break missingId;
            }

            id = R.id.power_low_power_battery_text;
            TextView batteryText = ViewBindings.findChildViewById(view, id);
            if (batteryText == null) {
                break missingId;
            }

            id = R.id.power_low_power_sleep_interval_label;
            TextView sleepIntervalLabel = ViewBindings.findChildViewById(view, id);
            if (sleepIntervalLabel == null) {
                break missingId;
            }

            id = R.id.power_low_power_sleep_interval_hint;
            TextView sleepIntervalHint = ViewBindings.findChildViewById(view, id);
            if (sleepIntervalHint == null) {
                break missingId;
            }

            id = R.id.power_low_power_record_duration_item;
            SettingItemView recordDurationItem = ViewBindings.findChildViewById(view, id);
            if (recordDurationItem == null) {
                break missingId;
            }

            id = R.id.power_low_power_resolution_item;
            SettingItemView resolutionItem = ViewBindings.findChildViewById(view, id);
            if (resolutionItem == null) {
                break missingId;
            }

            id = R.id.power_low_power_record_time_item;
            SettingItemView recordTimeItem = ViewBindings.findChildViewById(view, id);
            if (recordTimeItem == null) {
                break missingId;
            }

            // Last lookup: if detIntervalItem alone is missing, all ten earlier views have been
            // found, id holds R.id.power_low_power_det_interval_item and the error names that
            // resource.
            id = R.id.power_low_power_det_interval_item;
            SettingItemView detIntervalItem = ViewBindings.findChildViewById(view, id);
            if (detIntervalItem == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the cast needs the layout's root to
            // be a LinearLayout, or it throws ClassCastException.
            return new SettingLowPowerModeBinding((LinearLayout) view, powerModeItem, protectionContainer, protectionItem, protectionLayout, batteryText, sleepIntervalLabel, sleepIntervalHint, recordDurationItem, resolutionItem, recordTimeItem, detIntervalItem);
        }
        // Reached only by a break; getResourceName turns the numeric id into its
        // package:type/entry name, so the message tells which view the layout lacks.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the devset_power_reboot layout, exposing its root LinearLayout and fourteen child views: a
 * progress bar, an AnimationSwitch, setting items, row containers, text and icon views and a
 * ProgressButton. The inflate overloads inflate that layout and pass the root to bind, and bind
 * also accepts a view inflated elsewhere. bind finds each child by id in field order inside a
 * labeled block, and the first one not found ends binding with a NullPointerException naming its
 * resource, so a binding from bind never holds a missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the reboot page: the reboot button and progress, the timed reboot rows and the LTE switch.
 */
public final class SettingRebootBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final AnimationSwitch animationSwitch;

    @NonNull
    public final SettingItemView autoRebootItem;

    @NonNull
    public final LinearLayout timingLayout;

    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final LinearLayout timingRow;

    @NonNull
    public final TextView weekdayText;

    @NonNull
    public final LinearLayout solarRow;

    @NonNull
    public final ImageView solarIcon;

    @NonNull
    public final TextView repeatText;

    @NonNull
    public final SettingItemView modeItem;

    @NonNull
    public final ProgressButton rebootButton;

    @NonNull
    public final LinearLayout progressLayout;

    @NonNull
    public final TextView rebootTimeText;

    /**
     * Public constructor that stores its fifteen arguments unchecked; only bind makes sure they
     * are the layout's views.
     */
    public SettingRebootBinding(
            @NonNull LinearLayout rootView,
            @NonNull ProgressBar loadingView,
            @NonNull AnimationSwitch animationSwitch,
            @NonNull SettingItemView autoRebootItem,
            @NonNull LinearLayout timingLayout,
            @NonNull LinearLayout optionsLayout,
            @NonNull LinearLayout timingRow,
            @NonNull TextView weekdayText,
            @NonNull LinearLayout solarRow,
            @NonNull ImageView solarIcon,
            @NonNull TextView repeatText,
            @NonNull SettingItemView modeItem,
            @NonNull ProgressButton rebootButton,
            @NonNull LinearLayout progressLayout,
            @NonNull TextView rebootTimeText) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.animationSwitch = animationSwitch;
        this.autoRebootItem = autoRebootItem;
        this.timingLayout = timingLayout;
        this.optionsLayout = optionsLayout;
        this.timingRow = timingRow;
        this.weekdayText = weekdayText;
        this.solarRow = solarRow;
        this.solarIcon = solarIcon;
        this.repeatText = repeatText;
        this.modeItem = modeItem;
        this.rebootButton = rebootButton;
        this.progressLayout = progressLayout;
        this.rebootTimeText = rebootTimeText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingRebootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingRebootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false uses the parent only for layout params; the addView
        // below then attaches the root, which needs a non-null parent.
        View root = inflater.inflate(R.layout.devset_power_reboot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view must be the inflated devset_power_reboot root, or any LinearLayout holding these
     * ids; lookups search only its descendants, and id always holds the id being tried.
     */
    @NonNull
    public static SettingRebootBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_reboot_loading_view;
            ProgressBar loadingView = ViewBindings.findChildViewById(view, id);
            if (loadingView == null) {
                break missingId;
            }

            // Some field names differ from their ids: animationSwitch is bound from
            // R.id.timingToggleId and autoRebootItem from R.id.timingSwitchId, so trace a view to
            // the layout by its id, not by the field name.
            id = R.id.timingToggleId;
            AnimationSwitch animationSwitch = ViewBindings.findChildViewById(view, id);
            if (animationSwitch == null) {
                break missingId;
            }

            id = R.id.timingSwitchId;
            SettingItemView autoRebootItem = ViewBindings.findChildViewById(view, id);
            if (autoRebootItem == null) {
                break missingId;
            }

            id = R.id.power_reboot_timing_layout;
            LinearLayout timingLayout = ViewBindings.findChildViewById(view, id);
            if (timingLayout == null) {
                break missingId;
            }

            id = R.id.power_reboot_options_layout;
            LinearLayout optionsLayout = ViewBindings.findChildViewById(view, id);
            if (optionsLayout == null) {
                break missingId;
            }

            // timingRow is bound from R.id.repeatPickerId and, below, solarRow from
            // R.id.repeatModifyId; the field names do not follow those ids.
            id = R.id.repeatPickerId;
            LinearLayout timingRow = ViewBindings.findChildViewById(view, id);
            if (timingRow == null) {
                break missingId;
            }

            id = R.id.power_reboot_weekday_text;
            TextView weekdayText = ViewBindings.findChildViewById(view, id);
            if (weekdayText == null) {
                break missingId;
            }

            id = R.id.repeatModifyId;
            LinearLayout solarRow = ViewBindings.findChildViewById(view, id);
            if (solarRow == null) {
                break missingId;
            }

            id = R.id.power_reboot_solar_icon;
            ImageView solarIcon = ViewBindings.findChildViewById(view, id);
            if (solarIcon == null) {
                break missingId;
            }

            id = R.id.power_reboot_repeat_text;
            TextView repeatText = ViewBindings.findChildViewById(view, id);
            if (repeatText == null) {
                break missingId;
            }

            id = R.id.power_reboot_mode_item;
            SettingItemView modeItem = ViewBindings.findChildViewById(view, id);
            if (modeItem == null) {
                break missingId;
            }

            // findChildViewById returns the view cast to the variable's type, so a view under
            // rebootConfirmId that is not a ProgressButton throws ClassCastException instead of
            // reaching the break.
            id = R.id.rebootConfirmId;
            ProgressButton rebootButton = ViewBindings.findChildViewById(view, id);
            if (rebootButton == null) {
                break missingId;
            }

            id = R.id.power_reboot_progress_layout;
            LinearLayout progressLayout = ViewBindings.findChildViewById(view, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.power_reboot_time_text;
            TextView rebootTimeText = ViewBindings.findChildViewById(view, id);
            if (rebootTimeText == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned non-null.
            return new SettingRebootBinding((LinearLayout) view, loadingView, animationSwitch, autoRebootItem, timingLayout, optionsLayout, timingRow, weekdayText, solarRow, solarIcon, repeatText, modeItem, rebootButton, progressLayout, rebootTimeText);
        }
        // Only a break gets here; for example, if power_reboot_solar_icon is absent, the eight
        // lookups before it succeed, id holds R.id.power_reboot_solar_icon, and the remaining five
        // views are never searched.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

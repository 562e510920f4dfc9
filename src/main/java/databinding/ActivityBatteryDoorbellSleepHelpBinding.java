/*
 * Wraps the sleep-help layout's root, its title bar and two tip text views as final fields.
 * inflate turns the layout resource into views and calls bind. bind checks the three IDs in order
 * and throws NullPointerException naming the first one it cannot find.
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
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_battery_doorbell_sleep_help: the battery doorbell's sleep help (why live view waits while the doorbell sleeps, with links to add the device again and to its settings).
 */
public final class ActivityBatteryDoorbellSleepHelpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Field names differ from the layout IDs: titleBar maps to sleep_help_title_bar, and the two
     * tip fields map to sleep_help_add_device_tv and sleep_help_modify_setting_tv. Search the
     * layout by these IDs, not by field name.
     */
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tipsAddDeviceTv;

    @NonNull
    public final TextView tipsModifySettingTv;

    /**
     * Private; only bind creates instances, once all three views are found.
     */
    private ActivityBatteryDoorbellSleepHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tipsAddDeviceTv, @NonNull TextView tipsModifySettingTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tipsAddDeviceTv = tipsAddDeviceTv;
        this.tipsModifySettingTv = tipsModifySettingTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatteryDoorbellSleepHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatteryDoorbellSleepHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only lends layout params. The addView below attaches
        // the root, and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_battery_doorbell_sleep_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatteryDoorbellSleepHelpBinding bind(@NonNull View rootView) {
        // Keeps the ID of the current lookup so that a break leaves behind the one that failed.
        int id;
        missingId:
        {
            id = R.id.sleep_help_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.sleep_help_add_device_tv;
            TextView tipsAddDeviceTv = ViewBindings.findChildViewById(rootView, id);
            if (tipsAddDeviceTv == null) {
                break missingId;
            }
            id = R.id.sleep_help_modify_setting_tv;
            TextView tipsModifySettingTv = ViewBindings.findChildViewById(rootView, id);
            if (tipsModifySettingTv == null) {
                break missingId;
            }
            // The cast requires the layout's LinearLayout root; any other view type throws
            // ClassCastException.
            return new ActivityBatteryDoorbellSleepHelpBinding((LinearLayout) rootView, titleBar, tipsAddDeviceTv, tipsModifySettingTv);
        }
        // Example: if sleep_help_modify_setting_tv is absent while the first two exist, id still
        // holds that ID here, and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

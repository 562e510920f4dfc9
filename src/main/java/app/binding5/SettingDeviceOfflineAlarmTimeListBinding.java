/*
 * Binds setting_device_offline_alarm_time_list: a RecyclerView of plans, a hint TextView and an
 * add-plan TextView under a LinearLayout root. inflate builds the tree and hands it to bind, which
 * finds the three ids in order and constructs the binding only when none is missing. A missing one
 * raises NullPointerException with its resource name.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_device_offline_alarm_time_list: the offline alarm's time plans.
 */
public final class SettingDeviceOfflineAlarmTimeListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView planList;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView addPlanButton;

    /**
     * Private, so instances only come from bind and all three views are non-null.
     */
    private SettingDeviceOfflineAlarmTimeListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView planList, @NonNull TextView hintText, @NonNull TextView addPlanButton) {
        this.rootView = rootView;
        this.planList = planList;
        this.hintText = hintText;
        this.addPlanButton = addPlanButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDeviceOfflineAlarmTimeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceOfflineAlarmTimeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so bind receives the layout's LinearLayout root;
        // attachToParent true adds it to parent, which then cannot be null.
        View root = inflater.inflate(R.layout.setting_device_offline_alarm_time_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceOfflineAlarmTimeListBinding bind(@NonNull View rootView) {
        // Kept current before each lookup, so after a break it is the id that was not found.
        int id;
        missingId:
        {
            id = R.id.planList;
            RecyclerView planList = ViewBindings.findChildViewById(rootView, id);
            if (planList == null) {
                break missingId;
            }
            id = R.id.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }
            // The field addPlanButton is bound to the id addTimePlanButton.
            id = R.id.addTimePlanButton;
            TextView addPlanButton = ViewBindings.findChildViewById(rootView, id);
            if (addPlanButton == null) {
                break missingId;
            }
            return new SettingDeviceOfflineAlarmTimeListBinding((LinearLayout) rootView, planList, hintText, addPlanButton);
        }
        // The message carries the resource name of the missing id rather than its int value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

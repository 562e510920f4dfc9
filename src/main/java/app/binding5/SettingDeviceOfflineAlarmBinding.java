/*
 * Binds setting_device_offline_alarm: a SettingItemView switch, a RelativeLayout entry for the
 * time plan list and a TextView for the plan count, under a LinearLayout root. inflate creates the
 * tree and defers to bind, which looks the three ids up in that order and creates the binding only
 * when all are found. Otherwise it throws NullPointerException naming the absent id.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_device_offline_alarm: the offline alarm switch and its time plan entry.
 */
public final class SettingDeviceOfflineAlarmBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView switchItem;

    @NonNull
    public final RelativeLayout timeListEntry;

    @NonNull
    public final TextView planCountText;

    /**
     * Private, so every instance comes from bind with all three views found.
     */
    private SettingDeviceOfflineAlarmBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView switchItem, @NonNull RelativeLayout timeListEntry, @NonNull TextView planCountText) {
        this.rootView = rootView;
        this.switchItem = switchItem;
        this.timeListEntry = timeListEntry;
        this.planCountText = planCountText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDeviceOfflineAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceOfflineAlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the LinearLayout root; attaching is then done
        // by addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.setting_device_offline_alarm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceOfflineAlarmBinding bind(@NonNull View rootView) {
        // Carries the id of the current lookup out of the block when a view is missing.
        int id;
        missingId:
        {
            // The field names differ from the ids: switchItem is offlineAlarmSwitch and
            // timeListEntry is offlineAlarmTimeEntry.
            id = R.id.offlineAlarmSwitch;
            SettingItemView switchItem = ViewBindings.findChildViewById(rootView, id);
            if (switchItem == null) {
                break missingId;
            }
            id = R.id.offlineAlarmTimeEntry;
            RelativeLayout timeListEntry = ViewBindings.findChildViewById(rootView, id);
            if (timeListEntry == null) {
                break missingId;
            }
            id = R.id.planCountText;
            TextView planCountText = ViewBindings.findChildViewById(rootView, id);
            if (planCountText == null) {
                break missingId;
            }
            return new SettingDeviceOfflineAlarmBinding((LinearLayout) rootView, switchItem, timeListEntry, planCountText);
        }
        // Converts the id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

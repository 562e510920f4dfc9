/*
 * Binds robot_setting_appointment_edit, a LinearLayout holding three SettingItemView rows and a
 * TPWheelPickerView. inflate creates the view tree and calls bind. bind finds the four children by
 * id and either returns a binding over all of them or throws a NullPointerException naming the
 * first missing id.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_appointment_edit: the views its callers use. */
public final class RobotSettingAppointmentEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView repeatSetting;

    @NonNull
    public final SettingItemView mapSetting;

    @NonNull
    public final SettingItemView cleanSetting;

    @NonNull
    public final TPWheelPickerView wheelPicker;

    private RobotSettingAppointmentEditBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView repeatSetting, @NonNull SettingItemView mapSetting, @NonNull SettingItemView cleanSetting, @NonNull TPWheelPickerView wheelPicker) {
        this.rootView = rootView;
        this.repeatSetting = repeatSetting;
        this.mapSetting = mapSetting;
        this.cleanSetting = cleanSetting;
        this.wheelPicker = wheelPicker;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingAppointmentEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingAppointmentEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; the explicit addView is the only attachment
        // point. It runs before bind, so a bind failure leaves the view already added to parent.
        View root = inflater.inflate(R.layout.robot_setting_appointment_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingAppointmentEditBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.repeat_setting;
            SettingItemView repeatSetting = ViewBindings.findChildViewById(rootView, id);
            if (repeatSetting == null) {
                break missingId;
            }
            id = R.id.map_setting;
            SettingItemView mapSetting = ViewBindings.findChildViewById(rootView, id);
            if (mapSetting == null) {
                break missingId;
            }
            id = R.id.clean_setting;
            SettingItemView cleanSetting = ViewBindings.findChildViewById(rootView, id);
            if (cleanSetting == null) {
                break missingId;
            }
            // The picker is looked up last, so it is reported missing only when all three setting
            // rows are present.
            id = R.id.wheel_picker;
            TPWheelPickerView wheelPicker = ViewBindings.findChildViewById(rootView, id);
            if (wheelPicker == null) {
                break missingId;
            }
            return new RobotSettingAppointmentEditBinding((LinearLayout) rootView, repeatSetting, mapSetting, cleanSetting, wheelPicker);
        }
        // Resolves the failing id to its resource name for the message. A missing map_setting, for
        // instance, produces a message naming map_setting rather than a number.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

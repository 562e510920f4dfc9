/*
 * Inflates or wraps the ring schedule edit layout and keeps a typed reference to its one wheel
 * picker. inflate builds the tree detached and passes its root to bind. bind returns a binding
 * only once the picker is found; otherwise it throws with the picker id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.melsaro.ipc.R;

/**
 * Binding for doorbell_setting_ring_schedule_edit: the wheel picker of a ring period's start and
 * end.
 */
public final class DoorbellSettingRingScheduleEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TPWheelPickerView wheelPicker;

    public DoorbellSettingRingScheduleEditBinding(
            @NonNull LinearLayout rootView,
            @NonNull TPWheelPickerView wheelPicker
    ) {
        this.rootView = rootView;
        this.wheelPicker = wheelPicker;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DoorbellSettingRingScheduleEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoorbellSettingRingScheduleEditBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToRoot false, the parent only supplies layout params and bind receives the
        // layout's own root, not the parent.
        View root = inflater.inflate(R.layout.doorbell_setting_ring_schedule_edit, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoorbellSettingRingScheduleEditBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id is set before the search, so the code after the labeled block can name this view
            // in its message.
            id = R.id.wheel_picker;
            // findChildViewById is generic, so if the view with this id is not a TPWheelPickerView
            // the assignment throws ClassCastException.
            TPWheelPickerView wheelPicker = ViewBindings.findChildViewById(rootView, id);
            if (wheelPicker == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new DoorbellSettingRingScheduleEditBinding((LinearLayout) rootView, wheelPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

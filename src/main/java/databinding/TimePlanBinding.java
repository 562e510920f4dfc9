/*
 * Exposes the time plan layout's weekday picker and wheel picker as typed fields over a
 * LinearLayout root. inflate turns time_plan into a view tree and calls bind. bind finds both
 * pickers by id and builds the instance, or throws and names the first id it could not find.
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
import com.jaltatia.uifoundation.view.WeekdayPicker;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.melsaro.ipc.R;

/**
 * Binding for the layout time_plan: the time plan editor's day picker and time wheels.
 */
public final class TimePlanBinding implements ViewBinding {
    /**
     * This root field is public, so callers can read it directly as well as through getRoot. Both
     * give the same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final WeekdayPicker weekdayPicker;

    @NonNull
    public final TPWheelPickerView wheelPicker;

    private TimePlanBinding(@NonNull LinearLayout rootView, @NonNull WeekdayPicker weekdayPicker, @NonNull TPWheelPickerView wheelPicker) {
        this.rootView = rootView;
        this.weekdayPicker = weekdayPicker;
        this.wheelPicker = wheelPicker;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimePlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Calling with attachToParent true and a null parent fails at addView.
        View root = inflater.inflate(R.layout.time_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimePlanBinding bind(@NonNull View rootView) {
        // On a break this still holds the failed id. For example, if weekdayPicker is found but
        // wheelPicker is not, the message names wheelPicker.
        int id;
        missingId:
        {
            id = R.id.weekdayPicker;
            WeekdayPicker weekdayPicker = ViewBindings.findChildViewById(rootView, id);
            if (weekdayPicker == null) {
                break missingId;
            }
            id = R.id.wheelPicker;
            TPWheelPickerView wheelPicker = ViewBindings.findChildViewById(rootView, id);
            if (wheelPicker == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root.
            return new TimePlanBinding((LinearLayout) rootView, weekdayPicker, wheelPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

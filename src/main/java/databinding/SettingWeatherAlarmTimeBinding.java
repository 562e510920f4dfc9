/*
 * Binds the weather alarm time layout: two wheel pickers for hour and minute, plus the repeat and
 * report-today items. bind resolves the four children by id in that order and throws a
 * NullPointerException naming the first one absent, so a returned binding has no null field. Both
 * inflate overloads create the layout without attaching it through the inflater and then call
 * bind. No picker values or ranges are set here, because the binding only holds references.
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
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.wheelpicker.WheelPicker;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_weather_alarm_time: the report time wheels, the repeat days and the report-today item.
 */
public final class SettingWeatherAlarmTimeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * hourPicker and minutePicker come from the ids hour_picker and minute_picker. Both have the
     * same type, so swapping those ids in the layout would not be caught here.
     */
    @NonNull
    public final WheelPicker hourPicker;

    @NonNull
    public final WheelPicker minutePicker;

    @NonNull
    public final SettingItemView repeatItem;

    @NonNull
    public final SettingItemView reportTodayItem;

    /**
     * Private, so every instance comes from bind with all four views resolved.
     */
    private SettingWeatherAlarmTimeBinding(@NonNull LinearLayout rootView, @NonNull WheelPicker hourPicker, @NonNull WheelPicker minutePicker, @NonNull SettingItemView repeatItem, @NonNull SettingItemView reportTodayItem) {
        this.rootView = rootView;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.repeatItem = repeatItem;
        this.reportTodayItem = reportTodayItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingWeatherAlarmTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingWeatherAlarmTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means inflate returns the root itself. When attachToParent is true,
        // addView attaches it and needs a non-null parent.
        View root = inflater.inflate(R.layout.setting_weather_alarm_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingWeatherAlarmTimeBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so after a break it identifies the missing view.
        int id;
        missingId:
        {
            id = R.id.hour_picker;
            WheelPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
            if (hourPicker == null) {
                break missingId;
            }
            id = R.id.minute_picker;
            WheelPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
            if (minutePicker == null) {
                break missingId;
            }
            id = R.id.repeatItem;
            SettingItemView repeatItem = ViewBindings.findChildViewById(rootView, id);
            if (repeatItem == null) {
                break missingId;
            }
            id = R.id.reportTodayItem;
            SettingItemView reportTodayItem = ViewBindings.findChildViewById(rootView, id);
            if (reportTodayItem == null) {
                break missingId;
            }
            return new SettingWeatherAlarmTimeBinding((LinearLayout) rootView, hourPicker, minutePicker, repeatItem, reportTodayItem);
        }
        // Example: if repeatItem is missing, both pickers have been found, id is R.id.repeatItem,
        // and reportTodayItem is never looked up. The message ends in id/repeatItem.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

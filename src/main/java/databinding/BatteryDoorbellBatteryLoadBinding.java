/*
 * Wraps the FrameLayout root of battery_doorbell_battery_load and looks up no child views.
 * BatteryDoorbellBatteryBinding.bind builds it from the view found under bat_progress_layout, and
 * inflate can also build it alone.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for the layout battery_doorbell_battery_load: the battery page's loading view (the wake-up progress, and the icon and text a tap retries with).
 */
public final class BatteryDoorbellBatteryLoadBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    private BatteryDoorbellBatteryLoadBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryDoorbellBatteryLoadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryDoorbellBatteryLoadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.battery_doorbell_battery_load, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryDoorbellBatteryLoadBinding bind(@NonNull View rootView) {
        return new BatteryDoorbellBatteryLoadBinding((FrameLayout) rootView);
    }
}

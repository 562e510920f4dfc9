/*
 * Inflates device_add_power_save_intro and keeps only its LinearLayout root. inflate routes
 * through bind, which does no child lookups.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_power_save_intro (what power saving does, shown under its link): its root.
 */
public final class PowerSaveIntroBinding implements ViewBinding {
    /**
     * Public and final; set once by the private constructor.
     */
    @NonNull
    public final LinearLayout rootView;

    private PowerSaveIntroBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PowerSaveIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PowerSaveIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only shapes the layout params here. The root is attached below only if
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.device_add_power_save_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PowerSaveIntroBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new PowerSaveIntroBinding((LinearLayout) rootView);
    }
}

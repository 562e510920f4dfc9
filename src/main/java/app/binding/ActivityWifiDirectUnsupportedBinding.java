/*
 * Holds just the root LinearLayout of activity_wifi_direct_unsupported, with no child fields, so
 * both inflate overloads and bind reduce to inflating and casting.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for activity_wifi_direct_unsupported (a device that can't connect over Wi-Fi direct).
 */
public final class ActivityWifiDirectUnsupportedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityWifiDirectUnsupportedBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWifiDirectUnsupportedBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attach, so the root has no parent layout params and is not placed in
        // any view tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWifiDirectUnsupportedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wifi_direct_unsupported, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWifiDirectUnsupportedBinding bind(@NonNull View rootView) {
        // No lookups run here, so this never reports a missing view; the only failure is
        // ClassCastException when the root is not a LinearLayout.
        return new ActivityWifiDirectUnsupportedBinding((LinearLayout) rootView);
    }
}

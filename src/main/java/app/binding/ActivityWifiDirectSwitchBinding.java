/*
 * Wraps only the root LinearLayout of activity_wifi_direct_switch; no child views are looked up or
 * held, so children are reached only through the root.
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
 * Binding for activity_wifi_direct_switch (Wi-Fi direct: what connecting directly means, the not-supported link and the next button).
 */
public final class ActivityWifiDirectSwitchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityWifiDirectSwitchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWifiDirectSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWifiDirectSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so attaching happens through addView; with attachToParent true the
        // parent must be non-null.
        View root = inflater.inflate(R.layout.activity_wifi_direct_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWifiDirectSwitchBinding bind(@NonNull View rootView) {
        // Checks nothing but the root's type: it never throws for missing children, and a root
        // that is not a LinearLayout throws ClassCastException.
        return new ActivityWifiDirectSwitchBinding((LinearLayout) rootView);
    }
}

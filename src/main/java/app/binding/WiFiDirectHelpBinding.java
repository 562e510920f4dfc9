/*
 * Inflates the wifi_direct_help layout or wraps an existing root, and keeps that root as a
 * LinearLayout without binding any child view.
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
 * Binding for wifi_direct_help (Wi-Fi direct help: the title bar and three tips).
 */
public final class WiFiDirectHelpBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    private WiFiDirectHelpBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WiFiDirectHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WiFiDirectHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the new root; when attachToParent is true, addView below
        // attaches it and parent must be non-null.
        View root = inflater.inflate(R.layout.wifi_direct_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WiFiDirectHelpBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new WiFiDirectHelpBinding((LinearLayout) rootView);
    }
}

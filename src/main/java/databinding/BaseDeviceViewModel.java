/*
 * A view binding for activity_wifi_connect_change that keeps only the root LinearLayout. inflate
 * passes the inflated tree to bind, which casts it and looks up no child views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_wifi_connect_change: its root; the screen looks up its views by id.
 */
public final class BaseDeviceViewModel implements ViewBinding {
    /**
     * Public and final, so callers can read the root directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    private BaseDeviceViewModel(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseDeviceViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseDeviceViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wifi_connect_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseDeviceViewModel bind(@NonNull View rootView) {
        return new BaseDeviceViewModel((LinearLayout) rootView);
    }
}

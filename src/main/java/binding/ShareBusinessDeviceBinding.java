/*
 * Inflates cloudsvc_share_business_device and keeps its LinearLayout root. The constructor is
 * private, so instances come only from bind, which each inflate overload calls after optionally
 * adding the root to its parent.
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
 * Binding for cloudsvc_share_business_device: the business share's device list; the screen looks up its views by id.
 */
public final class ShareBusinessDeviceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private ShareBusinessDeviceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareBusinessDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareBusinessDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the new root rather than the parent; calling addView with a
        // null parent throws when attachToParent is true.
        View root = inflater.inflate(R.layout.cloudsvc_share_business_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareBusinessDeviceBinding bind(@NonNull View rootView) {
        // No child views are looked up, so the only failure here is a cast error when the root is
        // not a LinearLayout.
        return new ShareBusinessDeviceBinding((LinearLayout) rootView);
    }
}

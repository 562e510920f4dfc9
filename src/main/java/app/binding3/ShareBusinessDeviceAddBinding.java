/*
 * Gives typed access to the root of cloudsvc_share_business_device_add, whether the view is
 * inflated here or passed in; the binding holds the root alone and finds no children, so bind
 * succeeds for any LinearLayout root.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_share_business_device_add: adding devices to a business share; the screen looks up its views by id.
 */
public final class ShareBusinessDeviceAddBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private ShareBusinessDeviceAddBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareBusinessDeviceAddBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and never attaches, leaving the caller to place the returned
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareBusinessDeviceAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is never attached by the inflater itself; the step below adds it to parent
        // only when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.cloudsvc_share_business_device_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareBusinessDeviceAddBinding bind(@NonNull View rootView) {
        return new ShareBusinessDeviceAddBinding((LinearLayout) rootView);
    }
}

/*
 * Inflates the fragment_onboarding_reprepare_device layout or wraps an existing root, and holds
 * just that root as a ScrollView, checking no child views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_onboarding_reprepare_device (how to get the device ready again): its root; the fragment looks up its tip and options by id.
 */
public final class ReprepareDeviceBinding implements ViewBinding {
    /**
     * Set once in the private constructor; getRoot returns this same reference.
     */
    @NonNull
    public final ScrollView rootView;

    private ReprepareDeviceBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ReprepareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReprepareDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the new root; the parent, if given, only supplies layout
        // params here, and attaching happens in the next step.
        View root = inflater.inflate(R.layout.fragment_onboarding_reprepare_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReprepareDeviceBinding bind(@NonNull View rootView) {
        // A root of any other class throws ClassCastException here.
        return new ReprepareDeviceBinding((ScrollView) rootView);
    }
}

/*
 * Inflates share_my_shared_devices and wraps its FrameLayout root. bind only casts the root, and
 * both inflate overloads end in bind after the optional addView.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_my_shared_devices (the my-shares tab); its callers look their views up by id, so it holds the root.
 */
public final class ShareMySharedDevicesBinding implements ViewBinding {
    public final FrameLayout rootView;

    public ShareMySharedDevicesBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ShareMySharedDevicesBinding bind(View rootView) {
        // With no child lookups, the only failure here is a ClassCastException when the root is
        // not a FrameLayout.
        return new ShareMySharedDevicesBinding((FrameLayout) rootView);
    }

    public static ShareMySharedDevicesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareMySharedDevicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated root itself; attachToParent true then adds it to
        // parent, which must be non-null.
        View root = inflater.inflate(R.layout.share_my_shared_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

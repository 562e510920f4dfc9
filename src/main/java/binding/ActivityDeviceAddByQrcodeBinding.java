/*
 * Turns activity_device_add_by_qrcode into a ViewBinding holding only its FrameLayout root;
 * inflate creates the tree and defers to bind, and bind does no child lookups, so it succeeds for
 * any FrameLayout passed in.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_device_add_by_qrcode: its root; the screen looks up its views by id.
 */
public final class ActivityDeviceAddByQrcodeBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;


    private ActivityDeviceAddByQrcodeBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceAddByQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceAddByQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; when attachToParent is true it must be non-null,
        // since addView is called on it next.
        View root = inflater.inflate(R.layout.activity_device_add_by_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceAddByQrcodeBinding bind(@NonNull View rootView) {
        // Fails with ClassCastException if the root is not a FrameLayout.
        return new ActivityDeviceAddByQrcodeBinding((FrameLayout) rootView);
    }
}

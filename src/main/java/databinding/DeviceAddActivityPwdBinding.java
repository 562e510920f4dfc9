/*
 * Wraps only the RelativeLayout root of device_add_activity_pwd. inflate and bind do no child
 * lookups, so they never fail for a missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for device_add_activity_pwd (a device's new password, typed twice): its root; its screen
 * looks its views up by id.
 */
public final class DeviceAddActivityPwdBinding implements ViewBinding {
    /**
     * Public here, so callers can read the root directly as well as through getRoot.
     */
    @NonNull
    public final RelativeLayout rootView;

    private DeviceAddActivityPwdBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddActivityPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddActivityPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; with attachToParent true the root is added to parent, which must
        // then be non-null.
        View root = inflater.inflate(R.layout.device_add_activity_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddActivityPwdBinding bind(@NonNull View rootView) {
        // bind's only check is this cast, which throws a ClassCastException for a root that is not
        // a RelativeLayout.
        return new DeviceAddActivityPwdBinding((RelativeLayout) rootView);
    }
}

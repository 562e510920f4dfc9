/*
 * Holds just the root view of the password page layout, with no child fields: inflate produces the
 * tree and bind wraps whatever view it receives, of any type, without searching it.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for camera_display_modify_pwd: the display password page: title bar, old and new password fields and the confirm button (looked up by id).
 */
public final class CameraDisplayModifyPwdBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private CameraDisplayModifyPwdBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraDisplayModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraDisplayModifyPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the layout root as the result. When attachToParent is
        // true the root is added to parent by hand, so parent must not be null.
        View root = inflater.inflate(R.layout.camera_display_modify_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraDisplayModifyPwdBinding bind(@NonNull View rootView) {
        return new CameraDisplayModifyPwdBinding(rootView);
    }
}

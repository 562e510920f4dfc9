/*
 * Binds setting_device_transfer_verify: a hint TextView, a CommonVerifyCodeView for code input and
 * a resend TextView under a LinearLayout root. inflate builds the view tree and passes it to bind,
 * which checks the three ids in order and constructs the binding only if all are found. Otherwise
 * it throws NullPointerException with the first missing id's resource name.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.CommonVerifyCodeView;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_device_transfer_verify: the verification code input, where it was sent, and resend.
 */
public final class SettingDeviceTransferVerifyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final CommonVerifyCodeView verifyCodeView;

    @NonNull
    public final TextView resendView;

    /**
     * Private, so bind is the only way to obtain a binding and its three views are always present.
     */
    private SettingDeviceTransferVerifyBinding(@NonNull LinearLayout rootView, @NonNull TextView hintView, @NonNull CommonVerifyCodeView verifyCodeView, @NonNull TextView resendView) {
        this.rootView = rootView;
        this.hintView = hintView;
        this.verifyCodeView = verifyCodeView;
        this.resendView = resendView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDeviceTransferVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceTransferVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root itself for bind's cast; attaching happens
        // through addView and needs parent to be non-null.
        View root = inflater.inflate(R.layout.setting_device_transfer_verify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceTransferVerifyBinding bind(@NonNull View rootView) {
        // Updated before each lookup; after a break it identifies the missing view.
        int id;
        missingId:
        {
            // Lookups go hintView, verifyCodeView, resendView; a null result stops the rest.
            id = R.id.hintView;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }
            id = R.id.verifyCodeView;
            CommonVerifyCodeView verifyCodeView = ViewBindings.findChildViewById(rootView, id);
            if (verifyCodeView == null) {
                break missingId;
            }
            id = R.id.resendView;
            TextView resendView = ViewBindings.findChildViewById(rootView, id);
            if (resendView == null) {
                break missingId;
            }
            // Reached only when all three were found; the root cast fails with ClassCastException
            // if it is not a LinearLayout.
            return new SettingDeviceTransferVerifyBinding((LinearLayout) rootView, hintView, verifyCodeView, resendView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

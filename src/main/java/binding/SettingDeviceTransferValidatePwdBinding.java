/*
 * Inflates setting_device_transfer_validate_pwd, hands the fresh root to bind, and bind resolves
 * hintTv, passwordEdt and forgetPasswordTv in that order beneath a LinearLayout root. It throws at
 * the first absent id, so callers get either all three views or an exception.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_device_transfer_validate_pwd: the device password input, its hint and the forgotten-password link.
 */
public final class SettingDeviceTransferValidatePwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView hintTv;

    /**
     * Stored as TPCommonEditTextCombine; the binding only keeps the reference and reads no text
     * from it.
     */
    @NonNull
    public final TPCommonEditTextCombine passwordEdt;

    @NonNull
    public final TextView forgetPasswordTv;

    private SettingDeviceTransferValidatePwdBinding(@NonNull LinearLayout rootView, @NonNull TextView hintTv, @NonNull TPCommonEditTextCombine passwordEdt, @NonNull TextView forgetPasswordTv) {
        this.rootView = rootView;
        this.hintTv = hintTv;
        this.passwordEdt = passwordEdt;
        this.forgetPasswordTv = forgetPasswordTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDeviceTransferValidatePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDeviceTransferValidatePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_device_transfer_validate_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDeviceTransferValidatePwdBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup so that, after any break, it identifies the view that was
        // null. For example, with hintTv and passwordEdt found but forgetPasswordTv absent, the
        // thrown message ends with forgetPasswordTv's resource name.
        missingId:
        {
            id = R.id.hintTv;
            TextView hintTv = ViewBindings.findChildViewById(rootView, id);
            if (hintTv == null) {
                break missingId;
            }
            id = R.id.passwordEdt;
            TPCommonEditTextCombine passwordEdt = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdt == null) {
                break missingId;
            }
            id = R.id.forgetPasswordTv;
            TextView forgetPasswordTv = ViewBindings.findChildViewById(rootView, id);
            if (forgetPasswordTv == null) {
                break missingId;
            }
            return new SettingDeviceTransferValidatePwdBinding((LinearLayout) rootView, hintTv, passwordEdt, forgetPasswordTv);
        }
        // Resolving the name needs rootView's Resources, so the message is built only on this
        // failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the device transfer layout: a LinearLayout root holding a TPCommonEditTextCombine input, a
 * tip TextView and a Button. bind looks them up as phoneInput, tipTextView and confirmButton, in
 * that order. On the first one missing it throws a NullPointerException whose message carries that
 * resource's full name. A returned binding therefore has all three fields set.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.melsaro.ipc.R;

/**
 * Binding for the layout device_transfer: the receiving account's input, the tip and the confirm button.
 */
public final class DeviceTransferBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TPCommonEditTextCombine phoneInput;

    @NonNull
    public final TextView tipTextView;

    @NonNull
    public final Button confirmButton;

    private DeviceTransferBinding(@NonNull LinearLayout rootView, @NonNull TPCommonEditTextCombine phoneInput, @NonNull TextView tipTextView, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.phoneInput = phoneInput;
        this.tipTextView = tipTextView;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root; a true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.device_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceTransferBinding bind(@NonNull View rootView) {
        // Tracks the id under lookup so the message after a break names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.phoneInput;
            TPCommonEditTextCombine phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }
            id = R.id.tipTextView;
            TextView tipTextView = ViewBindings.findChildViewById(rootView, id);
            if (tipTextView == null) {
                break missingId;
            }
            id = R.id.confirmButton;
            // A view under this id that is not a Button fails with a ClassCastException at this
            // assignment, not with the missing-view message.
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            // The root must be a LinearLayout for this cast to succeed.
            return new DeviceTransferBinding((LinearLayout) rootView, phoneInput, tipTextView, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

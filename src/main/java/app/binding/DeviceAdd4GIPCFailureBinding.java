/*
 * Builds the screen's view holder either by inflating device_add_4g_ipc_failure or by wrapping an
 * existing tree. Both inflate overloads end in bind, which resolves the hotline text, the service
 * tips and the recharge button, and fails at once if any is absent. After that the screen reads
 * the views from the final fields with no further lookups.
 */
package app.binding;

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

import com.melsaro.ipc.R;

/**
 * Binding for device_add_4g_ipc_failure: its root and the views its screen uses.
 */
public final class DeviceAdd4GIPCFailureBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView textHotline;

    @NonNull
    public final TextView connectServiceTips;

    @NonNull
    public final Button btnRecharge;

    private DeviceAdd4GIPCFailureBinding(@NonNull LinearLayout rootView, @NonNull TextView textHotline, @NonNull TextView connectServiceTips, @NonNull Button btnRecharge) {
        this.rootView = rootView;
        this.textHotline = textHotline;
        this.connectServiceTips = connectServiceTips;
        this.btnRecharge = btnRecharge;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAdd4GIPCFailureBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent, so the root gets no layout params from a parent and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAdd4GIPCFailureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which bind needs; the parent still supplies layout params, and the root is added by hand
        // below.
        View root = inflater.inflate(R.layout.device_add_4g_ipc_failure, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAdd4GIPCFailureBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this block skips the constructor and lands on the throw, with id still
        // holding the missing view, e.g. btn_recharge if only the button is absent.
        missingId:
        {
            id = R.id.text_hotline;
            TextView textHotline = ViewBindings.findChildViewById(rootView, id);
            if (textHotline == null) {
                break missingId;
            }
            id = R.id.connect_service_tips;
            TextView connectServiceTips = ViewBindings.findChildViewById(rootView, id);
            if (connectServiceTips == null) {
                break missingId;
            }
            id = R.id.btn_recharge;
            Button btnRecharge = ViewBindings.findChildViewById(rootView, id);
            if (btnRecharge == null) {
                break missingId;
            }
            // Throws ClassCastException unless the inflated root is a LinearLayout.
            return new DeviceAdd4GIPCFailureBinding((LinearLayout) rootView, textHotline, connectServiceTips, btnRecharge);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the Wi-Fi direct password dialog. bind requires a title bar and a password field below the
 * root, throwing for the first one it cannot find. It then builds the binding, and callers reach
 * the root only through getRoot. Both inflate overloads finish in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for wifi_direct_enter_device_password (Wi-Fi direct: the device password dialog's title bar and password field).
 */
public final class DeviceListView implements ViewBinding {
    /**
     * Unlike most bindings here, the root is private and reachable only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TPCommonEditTextCombine passwordEdit;

    private DeviceListView(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TPCommonEditTextCombine passwordEdit) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.passwordEdit = passwordEdit;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListView inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceListView inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. The optional attach below needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.wifi_direct_enter_device_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceListView bind(@NonNull View rootView) {
        // The title bar is checked first, so when both views are absent the message names the
        // title bar's id.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.wifi_direct_enter_password_title_bar);
        if (titleBar == null) {
            // The message is built only on failure. getResourceName turns the numeric id into its
            // resource name.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.wifi_direct_enter_password_title_bar));
        }
        // Runs only after the title bar was found. findChildViewById never matches the root
        // itself.
        TPCommonEditTextCombine passwordEdit = ViewBindings.findChildViewById(rootView, R.id.wifi_direct_enter_password_edit);
        if (passwordEdit == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.wifi_direct_enter_password_edit));
        }
        // The cast comes last, so a root that is not a LinearLayout throws ClassCastException only
        // after both children are found.
        return new DeviceListView((LinearLayout) rootView, titleBar, passwordEdit);
    }
}

/*
 * Binds the devset_power_device_wifi layout: a LinearLayout root plus six children held in
 * one-letter fields. bind searches the six ids in a fixed order, stops at the first absent one by
 * breaking out of a labelled block, and then throws one NullPointerException naming that id.
 * inflate only creates the view tree and passes it to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.ClearEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the device Wi-Fi (AP) page; its callers name the views b (channel item), c (SSID field), d (SSID underline), e (SSID error text), h (SSID prefix) and i (password field).
 */
public final class FragmentSettingDeviceWifiBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Fields are declared in the order b, h, c, d, e, i, which matches both the lookup order in
     * bind and the constructor's parameter order, not alphabetical order.
     */
    @NonNull
    public final SettingItemView b;

    @NonNull
    public final TextView h;

    @NonNull
    public final ClearEditText c;

    /**
     * Typed as plain View, so whatever class sits under power_device_wifi_ssid_underline is
     * accepted.
     */
    @NonNull
    public final View d;

    @NonNull
    public final TextView e;

    @NonNull
    public final TPCommonEditTextCombine i;

    /**
     * Public and unchecked: only instances built by bind are known to hold non-null views of the
     * declared types.
     */
    public FragmentSettingDeviceWifiBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView b,
            @NonNull TextView h,
            @NonNull ClearEditText c,
            @NonNull View d,
            @NonNull TextView e,
            @NonNull TPCommonEditTextCombine i) {
        this.rootView = rootView;
        this.b = b;
        this.h = h;
        this.c = c;
        this.d = d;
        this.e = e;
        this.i = i;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingDeviceWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates devset_power_device_wifi with attachToRoot false; attachToParent true then adds the
     * root with addView, so parent must be non-null in that case.
     */
    @NonNull
    public static FragmentSettingDeviceWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.devset_power_device_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingDeviceWifiBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_device_wifi_channel_item;
            // The generic lookup casts on assignment, so a view of the wrong class throws
            // ClassCastException here rather than breaking out.
            SettingItemView b = ViewBindings.findChildViewById(view, id);
            if (b == null) {
                break missingId;
            }

            id = R.id.power_device_wifi_ssid_prefix;
            TextView h = ViewBindings.findChildViewById(view, id);
            if (h == null) {
                break missingId;
            }

            id = R.id.power_device_wifi_ssid;
            ClearEditText c = ViewBindings.findChildViewById(view, id);
            if (c == null) {
                break missingId;
            }

            id = R.id.power_device_wifi_ssid_underline;
            View d = ViewBindings.findChildViewById(view, id);
            if (d == null) {
                break missingId;
            }

            id = R.id.power_device_wifi_ssid_error;
            TextView e = ViewBindings.findChildViewById(view, id);
            if (e == null) {
                break missingId;
            }

            id = R.id.power_device_wifi_password;
            TPCommonEditTextCombine i = ViewBindings.findChildViewById(view, id);
            if (i == null) {
                break missingId;
            }

            return new FragmentSettingDeviceWifiBinding((LinearLayout) view, b, h, c, d, e, i);
        }
        // id still holds the id whose lookup returned null, for example
        // power_device_wifi_ssid_error if only that view is absent.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Wraps the LinearLayout root of setting_device_info; the inflate overloads build the view tree
 * and both end in bind, which only casts and stores the root.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the device info layout setting_device_info; its callers look their views up by id, so it holds the root.
 */
public final class SettingDeviceInfoBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingDeviceInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No child is looked up, so nothing else is validated here; bind fails only by
     * ClassCastException when the root is not a LinearLayout.
     */
    public static SettingDeviceInfoBinding bind(View rootView) {
        return new SettingDeviceInfoBinding((LinearLayout) rootView);
    }

    public static SettingDeviceInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingDeviceInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_device_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Holds the LinearLayout root of setting_device_control. inflate creates the tree and defers to
 * bind, which casts the root and keeps it; the page that uses the binding finds child views by id
 * itself.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the device control layout setting_device_control; its callers look their views up by id, so it holds the root.
 */
public final class SettingDeviceControlBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingDeviceControlBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingDeviceControlBinding bind(View rootView) {
        return new SettingDeviceControlBinding((LinearLayout) rootView);
    }

    public static SettingDeviceControlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater returns the layout's own root for bind to cast; attachToParent
     * true then adds it to parent, which must not be null.
     */
    public static SettingDeviceControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_device_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

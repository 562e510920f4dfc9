/*
 * Inflates setting_firmware_upgrade and wraps its LinearLayout root. The one-argument inflate
 * delegates with a null parent and no attach, and every inflate ends in bind, whose cast throws
 * ClassCastException for any other root type.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the firmware upgrade layout setting_firmware_upgrade; its callers look their views up by id, so it holds the root.
 */
public final class SettingFirmwareUpgradeBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingFirmwareUpgradeBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingFirmwareUpgradeBinding bind(View rootView) {
        return new SettingFirmwareUpgradeBinding((LinearLayout) rootView);
    }

    public static SettingFirmwareUpgradeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingFirmwareUpgradeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the call returns the new root; it is added to parent only when
        // attachToParent is true, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.setting_firmware_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

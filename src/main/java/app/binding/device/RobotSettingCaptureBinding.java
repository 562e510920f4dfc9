/*
 * Wraps a small layout holding two SettingItemView rows: bind resolves both by id and exposes them
 * as final fields, and inflate only creates the view tree before delegating to bind.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_capture: the views its callers use. */
public final class RobotSettingCaptureBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView itemPrivacyPolicy;

    @NonNull
    public final SettingItemView itemCapture;

    /**
     * Only bind calls this, after both lookups returned non-null views.
     */
    private RobotSettingCaptureBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView itemPrivacyPolicy, @NonNull SettingItemView itemCapture) {
        this.rootView = rootView;
        this.itemPrivacyPolicy = itemPrivacyPolicy;
        this.itemCapture = itemCapture;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so this returns the inflated root itself, which bind must receive;
        // a given parent only shapes layout params, and it must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.robot_setting_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingCaptureBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Checked first, so if both rows are missing the error names this id.
            id = R.id.item_privacy_policy;
            SettingItemView itemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (itemPrivacyPolicy == null) {
                break missingId;
            }
            id = R.id.item_capture;
            SettingItemView itemCapture = ViewBindings.findChildViewById(rootView, id);
            if (itemCapture == null) {
                break missingId;
            }
            // rootView must be a LinearLayout; any other type throws ClassCastException here.
            return new RobotSettingCaptureBinding((LinearLayout) rootView, itemPrivacyPolicy, itemCapture);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException carrying the resource name, not from a null dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

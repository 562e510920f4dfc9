/*
 * Binds a settings screen made of three SettingItemView rows and a LinearLayout area, all found by
 * id under one LinearLayout root. inflate builds the tree and calls bind, and bind may also be
 * given a tree inflated elsewhere. Any missing id makes bind throw, so a returned binding always
 * has all four views.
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

/** View binding of layout robot_setting_preview: the views its callers use. */
public final class RobotSettingPreviewBinding implements ViewBinding {
    /**
     * The view bind was given, kept so getRoot can return it to whoever attaches the screen.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView robotSettingPreviewSwitchItem;

    @NonNull
    public final SettingItemView robotSettingPreviewPasswordItem;

    @NonNull
    public final SettingItemView robotSettingPreviewPrivacyPolicyItem;

    /**
     * Typed LinearLayout, so bind's lookup throws ClassCastException if this id belongs to a view
     * of another class.
     */
    @NonNull
    public final LinearLayout robotSettingPreviewAlertLayout;

    /**
     * Reached only through bind, after each view has passed its null check. The argument order
     * must match bind's call, and the three SettingItemView parameters would accept each other's
     * views without a compile error.
     */
    private RobotSettingPreviewBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView robotSettingPreviewSwitchItem, @NonNull SettingItemView robotSettingPreviewPasswordItem, @NonNull SettingItemView robotSettingPreviewPrivacyPolicyItem, @NonNull LinearLayout robotSettingPreviewAlertLayout) {
        this.rootView = rootView;
        this.robotSettingPreviewSwitchItem = robotSettingPreviewSwitchItem;
        this.robotSettingPreviewPasswordItem = robotSettingPreviewPasswordItem;
        this.robotSettingPreviewPrivacyPolicyItem = robotSettingPreviewPrivacyPolicyItem;
        this.robotSettingPreviewAlertLayout = robotSettingPreviewAlertLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no parent layout params for the root, and the returned tree is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate's result the new root rather than parent; if attachToParent is true,
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.robot_setting_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingPreviewBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the error path knows which one returned null.
        int id;
        missingId:
        {
            // Lookups go in field order and stop at the first absent view.
            id = R.id.robot_setting_preview_switch_item;
            SettingItemView robotSettingPreviewSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingPreviewSwitchItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_preview_password_item;
            SettingItemView robotSettingPreviewPasswordItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingPreviewPasswordItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_preview_privacy_policy_item;
            SettingItemView robotSettingPreviewPrivacyPolicyItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingPreviewPrivacyPolicyItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_preview_alert_layout;
            LinearLayout robotSettingPreviewAlertLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingPreviewAlertLayout == null) {
                break missingId;
            }
            // The cast throws ClassCastException unless the root is a LinearLayout.
            return new RobotSettingPreviewBinding((LinearLayout) rootView, robotSettingPreviewSwitchItem, robotSettingPreviewPasswordItem, robotSettingPreviewPrivacyPolicyItem, robotSettingPreviewAlertLayout);
        }
        // Converts the failing id to its full resource name for the message; for example, an
        // absent alert layout yields robot_setting_preview_alert_layout's name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

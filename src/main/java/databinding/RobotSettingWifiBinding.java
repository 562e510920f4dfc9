/*
 * Holds typed references to the views of the robot_setting_wifi layout: three SettingItemViews, a
 * TextView, a Button and two nested LinearLayouts. inflate creates the layout and passes its root
 * to bind. bind finds each of the seven views by id in a fixed order and throws a
 * NullPointerException naming the first one absent. All fields are final and set once by the
 * private constructor, which only bind calls.
 */
package databinding;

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
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_wifi: the views its callers use. */
public final class RobotSettingWifiBinding implements ViewBinding {
    /**
     * Root of the layout, cast from the view passed to bind, so the layout's top element must be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView enhanceSwitchItem;

    @NonNull
    public final SettingItemView wifiSwitchItem;

    @NonNull
    public final SettingItemView enhanceConditionItem;

    @NonNull
    public final TextView ssidText;

    @NonNull
    public final Button refreshButton;

    /**
     * A LinearLayout below the root, separate from rootView even though both have the same type.
     */
    @NonNull
    public final LinearLayout enhanceGroup;

    @NonNull
    public final LinearLayout wifiSwitchGroup;

    /**
     * Arguments are positional: three SettingItemViews and two LinearLayouts share types, so a
     * swap among them in bind compiles unnoticed.
     */
    private RobotSettingWifiBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView enhanceSwitchItem, @NonNull SettingItemView wifiSwitchItem, @NonNull SettingItemView enhanceConditionItem, @NonNull TextView ssidText, @NonNull Button refreshButton, @NonNull LinearLayout enhanceGroup, @NonNull LinearLayout wifiSwitchGroup) {
        this.rootView = rootView;
        this.enhanceSwitchItem = enhanceSwitchItem;
        this.wifiSwitchItem = wifiSwitchItem;
        this.enhanceConditionItem = enhanceConditionItem;
        this.ssidText = ssidText;
        this.refreshButton = refreshButton;
        this.enhanceGroup = enhanceGroup;
        this.wifiSwitchGroup = wifiSwitchGroup;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates without attaching and adds the root to parent afterwards if asked;
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static RobotSettingWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_setting_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingWifiBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so after a break it still identifies the view that was
        // missing.
        int id;
        missingId:
        {
            // Order matters for the error: if enhance_switch_item and wifi_switch_item are both
            // missing, only enhance_switch_item is reported.
            id = R.id.enhance_switch_item;
            SettingItemView enhanceSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (enhanceSwitchItem == null) {
                break missingId;
            }
            id = R.id.wifi_switch_item;
            SettingItemView wifiSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (wifiSwitchItem == null) {
                break missingId;
            }
            id = R.id.enhance_condition_item;
            SettingItemView enhanceConditionItem = ViewBindings.findChildViewById(rootView, id);
            if (enhanceConditionItem == null) {
                break missingId;
            }
            id = R.id.ssid_text;
            TextView ssidText = ViewBindings.findChildViewById(rootView, id);
            if (ssidText == null) {
                break missingId;
            }
            id = R.id.refresh_button;
            Button refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }
            id = R.id.enhance_group;
            LinearLayout enhanceGroup = ViewBindings.findChildViewById(rootView, id);
            if (enhanceGroup == null) {
                break missingId;
            }
            id = R.id.wifi_switch_group;
            LinearLayout wifiSwitchGroup = ViewBindings.findChildViewById(rootView, id);
            if (wifiSwitchGroup == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeed.
            return new RobotSettingWifiBinding((LinearLayout) rootView, enhanceSwitchItem, wifiSwitchItem, enhanceConditionItem, ssidText, refreshButton, enhanceGroup, wifiSwitchGroup);
        }
        // Turns the id into its package:type/name form for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

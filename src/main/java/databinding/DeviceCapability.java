/*
 * Wraps an inflated robot_setting_wifi_enhance_condition layout. inflate builds the view tree and
 * hands it to bind, which finds the two SettingItemView children by id and passes them, with the
 * LinearLayout root, to the private constructor. Every field is final and set once, so callers
 * read the views straight from the binding.
 */
package databinding;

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

/** View binding of layout robot_setting_wifi_enhance_condition: the views its callers use. */
public final class DeviceCapability implements ViewBinding {
    /**
     * The view bind was given, cast to LinearLayout and returned by getRoot; a root of any other
     * type makes bind throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView robotSettingWifiEnhanceConditionOnBaseStationItem;

    @NonNull
    public final SettingItemView robotSettingWifiEnhanceConditionAlwaysItem;

    /**
     * Private, so every instance comes from bind after both children have been found.
     */
    private DeviceCapability(@NonNull LinearLayout rootView, @NonNull SettingItemView robotSettingWifiEnhanceConditionOnBaseStationItem, @NonNull SettingItemView robotSettingWifiEnhanceConditionAlwaysItem) {
        this.rootView = rootView;
        this.robotSettingWifiEnhanceConditionOnBaseStationItem = robotSettingWifiEnhanceConditionOnBaseStationItem;
        this.robotSettingWifiEnhanceConditionAlwaysItem = robotSettingWifiEnhanceConditionAlwaysItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceCapability inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceCapability inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and adding the view below keeps the parent's layout params on the
        // root while making inflate return the inflated root rather than the parent; when
        // attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.robot_setting_wifi_enhance_condition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceCapability bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump to one shared throw. id holds the last id
        // tried, so the message names the first missing child: with the on-base-station item
        // absent, id still holds its id at the break and the second lookup never runs.
        missingId:
        {
            id = R.id.robot_setting_wifi_enhance_condition_on_base_station_item;
            SettingItemView robotSettingWifiEnhanceConditionOnBaseStationItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingWifiEnhanceConditionOnBaseStationItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_wifi_enhance_condition_always_item;
            SettingItemView robotSettingWifiEnhanceConditionAlwaysItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingWifiEnhanceConditionAlwaysItem == null) {
                break missingId;
            }
            return new DeviceCapability((LinearLayout) rootView, robotSettingWifiEnhanceConditionOnBaseStationItem, robotSettingWifiEnhanceConditionAlwaysItem);
        }
        // getResourceName turns the int id into its full name, of the form package:id/entry, for
        // the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Holds typed references to the rows of one settings screen, eight SettingItemView rows plus a
 * plain section view, so callers can fill and wire them without repeated lookups. inflate creates
 * the tree from the layout and passes it to bind, and bind alone can wrap a tree that was already
 * inflated. bind checks each id in turn and either returns a binding with all nine fields set or
 * throws, so no field is null on a returned instance.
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

/** View binding of layout robot_setting_basic_info: the views its callers use. */
public final class RobotSettingBasicInfoBinding implements ViewBinding {
    /**
     * The view bind was given, cast to LinearLayout; getRoot hands out this same object.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so only View methods such as visibility are reachable without a cast.
     */
    @NonNull
    public final View groupSection;

    @NonNull
    public final SettingItemView itemGroup;

    @NonNull
    public final SettingItemView itemFirmware;

    @NonNull
    public final SettingItemView itemRobotName;

    @NonNull
    public final SettingItemView itemRobotDynamic;

    @NonNull
    public final SettingItemView itemType;

    @NonNull
    public final SettingItemView itemSn;

    @NonNull
    public final SettingItemView itemIpAddress;

    @NonNull
    public final SettingItemView itemIpPort;

    /**
     * Private: instances come only from bind, which passes views already checked against null.
     * Arguments are positional and eight share one type, so swapping two in bind's call still
     * compiles and silently misassigns rows.
     */
    private RobotSettingBasicInfoBinding(@NonNull LinearLayout rootView, @NonNull View groupSection, @NonNull SettingItemView itemGroup, @NonNull SettingItemView itemFirmware, @NonNull SettingItemView itemRobotName, @NonNull SettingItemView itemRobotDynamic, @NonNull SettingItemView itemType, @NonNull SettingItemView itemSn, @NonNull SettingItemView itemIpAddress, @NonNull SettingItemView itemIpPort) {
        this.rootView = rootView;
        this.groupSection = groupSection;
        this.itemGroup = itemGroup;
        this.itemFirmware = itemFirmware;
        this.itemRobotName = itemRobotName;
        this.itemRobotDynamic = itemRobotDynamic;
        this.itemType = itemType;
        this.itemSn = itemSn;
        this.itemIpAddress = itemIpAddress;
        this.itemIpPort = itemIpPort;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingBasicInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only lends layout params here; the separate addView keeps the returned view the
        // layout's own root, which bind needs for its cast and lookups.
        View root = inflater.inflate(R.layout.robot_setting_basic_info, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingBasicInfoBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so the failure path after the block can name it.
        int id;
        missingId:
        {
            // Lookups run in field order; the first one that returns null ends the block, so later
            // ids are never checked and only the first missing view is reported.
            id = R.id.group_section;
            View groupSection = ViewBindings.findChildViewById(rootView, id);
            if (groupSection == null) {
                break missingId;
            }
            id = R.id.item_group;
            SettingItemView itemGroup = ViewBindings.findChildViewById(rootView, id);
            if (itemGroup == null) {
                break missingId;
            }
            id = R.id.item_firmware;
            SettingItemView itemFirmware = ViewBindings.findChildViewById(rootView, id);
            if (itemFirmware == null) {
                break missingId;
            }
            id = R.id.item_robot_name;
            SettingItemView itemRobotName = ViewBindings.findChildViewById(rootView, id);
            if (itemRobotName == null) {
                break missingId;
            }
            id = R.id.item_robot_dynamic;
            SettingItemView itemRobotDynamic = ViewBindings.findChildViewById(rootView, id);
            if (itemRobotDynamic == null) {
                break missingId;
            }
            id = R.id.item_type;
            SettingItemView itemType = ViewBindings.findChildViewById(rootView, id);
            if (itemType == null) {
                break missingId;
            }
            id = R.id.item_sn;
            SettingItemView itemSn = ViewBindings.findChildViewById(rootView, id);
            if (itemSn == null) {
                break missingId;
            }
            id = R.id.item_ip_address;
            SettingItemView itemIpAddress = ViewBindings.findChildViewById(rootView, id);
            if (itemIpAddress == null) {
                break missingId;
            }
            id = R.id.item_ip_port;
            SettingItemView itemIpPort = ViewBindings.findChildViewById(rootView, id);
            if (itemIpPort == null) {
                break missingId;
            }
            // Reached only when all nine lookups succeeded; the cast throws ClassCastException if
            // the root view is not a LinearLayout.
            return new RobotSettingBasicInfoBinding((LinearLayout) rootView, groupSection, itemGroup, itemFirmware, itemRobotName, itemRobotDynamic, itemType, itemSn, itemIpAddress, itemIpPort);
        }
        // Example: if item_sn is absent, id still holds R.id.item_sn, so the exception message
        // ends with that id's resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

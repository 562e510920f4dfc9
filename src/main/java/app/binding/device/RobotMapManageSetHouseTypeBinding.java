/*
 * Binds the robot_map_manage_set_house_type layout, whose root is a LinearLayout, to typed fields:
 * two SettingItemView rows, a tip TextView and a TitleBar. Both inflate overloads end in bind, so
 * every instance comes from one place that has confirmed all four children exist. Lookup goes
 * single item, multi item, tip text, then title bar. The first absent id ends the search and is
 * reported by resource name in a NullPointerException.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_manage_set_house_type: the views its callers use. */
public final class RobotMapManageSetHouseTypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView robotMapManageSetHouseTypeSingleItem;

    @NonNull
    public final SettingItemView robotMapManageSetHouseTypeMultiItem;

    @NonNull
    public final TextView robotMapManageSetHouseTypeTipTv;

    @NonNull
    public final TitleBar robotMapManageSetHouseTypeTitleBar;

    private RobotMapManageSetHouseTypeBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView robotMapManageSetHouseTypeSingleItem, @NonNull SettingItemView robotMapManageSetHouseTypeMultiItem, @NonNull TextView robotMapManageSetHouseTypeTipTv, @NonNull TitleBar robotMapManageSetHouseTypeTitleBar) {
        this.rootView = rootView;
        this.robotMapManageSetHouseTypeSingleItem = robotMapManageSetHouseTypeSingleItem;
        this.robotMapManageSetHouseTypeMultiItem = robotMapManageSetHouseTypeMultiItem;
        this.robotMapManageSetHouseTypeTipTv = robotMapManageSetHouseTypeTipTv;
        this.robotMapManageSetHouseTypeTitleBar = robotMapManageSetHouseTypeTitleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapManageSetHouseTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapManageSetHouseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater. Passing false there and calling addView
        // afterwards gives the same result, while parent still supplies layout parameters. When
        // attachToParent is true, parent has to be non-null for the addView call.
        View root = inflater.inflate(R.layout.robot_map_manage_set_house_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapManageSetHouseTypeBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last value survives a break; each step assigns
        // it before the lookup that may fail.
        int id;
        missingId:
        {
            id = R.id.robot_map_manage_set_house_type_single_item;
            SettingItemView robotMapManageSetHouseTypeSingleItem = ViewBindings.findChildViewById(rootView, id);
            if (robotMapManageSetHouseTypeSingleItem == null) {
                break missingId;
            }
            id = R.id.robot_map_manage_set_house_type_multi_item;
            SettingItemView robotMapManageSetHouseTypeMultiItem = ViewBindings.findChildViewById(rootView, id);
            if (robotMapManageSetHouseTypeMultiItem == null) {
                break missingId;
            }
            id = R.id.robot_map_manage_set_house_type_tip_tv;
            TextView robotMapManageSetHouseTypeTipTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapManageSetHouseTypeTipTv == null) {
                break missingId;
            }
            id = R.id.robot_map_manage_set_house_type_title_bar;
            TitleBar robotMapManageSetHouseTypeTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (robotMapManageSetHouseTypeTitleBar == null) {
                break missingId;
            }
            // This is the normal exit: all four lookups succeeded, so the return skips the throw
            // after the block. The root cast assumes the caller passed this layout's LinearLayout
            // root.
            return new RobotMapManageSetHouseTypeBinding((LinearLayout) rootView, robotMapManageSetHouseTypeSingleItem, robotMapManageSetHouseTypeMultiItem, robotMapManageSetHouseTypeTipTv, robotMapManageSetHouseTypeTitleBar);
        }
        // getResourceName turns the numeric id into its full resource name. For example, a missing
        // tip view yields a message ending in robot_map_manage_set_house_type_tip_tv.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

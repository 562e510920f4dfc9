/*
 * Binds the mop-raise settings layout: a LinearLayout root with four SettingItemView rows, a
 * switch row and three further items, each looked up by ID and kept in a final field. Both inflate
 * overloads funnel into bind. bind checks the rows in a fixed order and either returns a binding
 * holding all four or throws. The binding only holds view references and keeps no setting values
 * of its own.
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

/** View binding of layout fragment_robot_setting_mop_raise: the views its callers use. */
public final class FragmentRobotSettingMopRaiseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView switchItem;

    @NonNull
    public final SettingItemView firstItem;

    @NonNull
    public final SettingItemView secondItem;

    @NonNull
    public final SettingItemView thirdItem;

    private FragmentRobotSettingMopRaiseBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView switchItem, @NonNull SettingItemView firstItem, @NonNull SettingItemView secondItem, @NonNull SettingItemView thirdItem) {
        this.rootView = rootView;
        this.switchItem = switchItem;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRobotSettingMopRaiseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRobotSettingMopRaiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can derive layout params for the root.
        // Attaching happens in the next step, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_robot_setting_mop_raise, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRobotSettingMopRaiseBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order switch, first, second, third, and the first one that returns
        // null breaks out with id still set to its resource ID. For example, if switch_item is
        // found but first_item is absent, id is R.id.first_item, the message names that entry, and
        // second_item and third_item are never searched.
        missingId:
        {
            id = R.id.switch_item;
            SettingItemView switchItem = ViewBindings.findChildViewById(rootView, id);
            if (switchItem == null) {
                break missingId;
            }
            id = R.id.first_item;
            SettingItemView firstItem = ViewBindings.findChildViewById(rootView, id);
            if (firstItem == null) {
                break missingId;
            }
            id = R.id.second_item;
            SettingItemView secondItem = ViewBindings.findChildViewById(rootView, id);
            if (secondItem == null) {
                break missingId;
            }
            id = R.id.third_item;
            SettingItemView thirdItem = ViewBindings.findChildViewById(rootView, id);
            if (thirdItem == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, so binding a tree with another root type throws
            // ClassCastException even when all four rows exist.
            return new FragmentRobotSettingMopRaiseBinding((LinearLayout) rootView, switchItem, firstItem, secondItem, thirdItem);
        }
        // getResourceName gives the full package:type/entry form. It throws
        // Resources.NotFoundException itself if the ID has no entry in these resources.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

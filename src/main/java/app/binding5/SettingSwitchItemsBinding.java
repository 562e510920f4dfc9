/*
 * Wraps the inflated setting_switch_items layout. inflate builds the view tree, attaches it only
 * when asked, and hands it to bind. bind looks up the two switch items and the hint text, and
 * throws a NullPointerException naming the first id it cannot find. The fields never change after
 * construction.
 */
package app.binding5;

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
import com.melsaro.ipc.R;

/**
 * Binding for setting_switch_items: a setting page's two switch items and its hint (the passenger
 * flow and forced removal alarm pages).
 */
public final class SettingSwitchItemsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView firstItem;

    @NonNull
    public final SettingItemView secondItem;

    @NonNull
    public final TextView hintTv;

    public SettingSwitchItemsBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView firstItem,
            @NonNull SettingItemView secondItem,
            @NonNull TextView hintTv
    ) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.hintTv = hintTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingSwitchItemsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with parent but attach false lets the root take its layout params from parent
        // and still returns the root rather than parent. addView then attaches it by hand, which
        // throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.setting_switch_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingSwitchItemsBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup just tried, so a break out of the block leaves it
        // naming the missing view. The lookups run in layout order, and the first absent view is
        // the one reported.
        int id;
        missingId:
        {
            id = R.id.setting_switch_first_item;
            SettingItemView firstItem = ViewBindings.findChildViewById(rootView, id);
            if (firstItem == null) {
                break missingId;
            }
            id = R.id.setting_switch_second_item;
            SettingItemView secondItem = ViewBindings.findChildViewById(rootView, id);
            if (secondItem == null) {
                break missingId;
            }
            id = R.id.setting_switch_hint_tv;
            TextView hintTv = ViewBindings.findChildViewById(rootView, id);
            if (hintTv == null) {
                break missingId;
            }

            return new SettingSwitchItemsBinding((LinearLayout) rootView, firstItem, secondItem, hintTv);
        }
        // getResourceName gives the id in package:type/entry form, and that name ends the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

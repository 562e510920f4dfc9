/*
 * View binding for the robot_setting_after_sale layout: inflate builds the layout and passes its
 * root to bind, which finds the hotline item by ID and keeps it with the root. The root is cast to
 * LinearLayout, and a missing item makes bind throw with that item's resource name.
 */
package com.jaltatia.tprobotimplmodule.databinding;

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

/** View binding of layout robot_setting_after_sale: the views its callers use. */
public final class RobotSettingAfterSaleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView hotlineItem;

    private RobotSettingAfterSaleBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView hotlineItem) {
        this.rootView = rootView;
        this.hotlineItem = hotlineItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingAfterSaleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is left unattached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingAfterSaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.robot_setting_after_sale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingAfterSaleBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id set to the missing ID, which the message after the
        // block reports.
        missingId:
        {
            id = R.id.hotline_item;
            SettingItemView hotlineItem = ViewBindings.findChildViewById(rootView, id);
            if (hotlineItem == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws.
            return new RobotSettingAfterSaleBinding((LinearLayout) rootView, hotlineItem);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * View binding for the robot_setting_about layout. inflate builds the layout and hands its root to
 * bind, which looks up the four setting items by ID and keeps them with the root in one object
 * whose fields never change. bind casts the root to LinearLayout, and the first lookup that finds
 * nothing ends the search and throws.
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

/** View binding of layout robot_setting_about: the views its callers use. */
public final class RobotSettingAboutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView modelItem;

    @NonNull
    public final SettingItemView devIdItem;

    @NonNull
    public final SettingItemView ipItem;

    @NonNull
    public final SettingItemView userNameItem;

    /**
     * Private, so instances come only from bind, and only once all four views have been found.
     */
    private RobotSettingAboutBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView modelItem, @NonNull SettingItemView devIdItem, @NonNull SettingItemView ipItem, @NonNull SettingItemView userNameItem) {
        this.rootView = rootView;
        this.modelItem = modelItem;
        this.devIdItem = devIdItem;
        this.ipItem = ipItem;
        this.userNameItem = userNameItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: layout params from a parent are not applied and the view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the root itself when asked, so bind gets the
        // layout's own root rather than the parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_setting_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingAboutBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the ID that was not
        // found, so the message after the block names that view.
        missingId:
        {
            id = R.id.model_item;
            SettingItemView modelItem = ViewBindings.findChildViewById(rootView, id);
            if (modelItem == null) {
                break missingId;
            }
            id = R.id.dev_id_item;
            SettingItemView devIdItem = ViewBindings.findChildViewById(rootView, id);
            if (devIdItem == null) {
                break missingId;
            }
            id = R.id.ip_item;
            SettingItemView ipItem = ViewBindings.findChildViewById(rootView, id);
            if (ipItem == null) {
                break missingId;
            }
            id = R.id.user_name_item;
            SettingItemView userNameItem = ViewBindings.findChildViewById(rootView, id);
            if (userNameItem == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new RobotSettingAboutBinding((LinearLayout) rootView, modelItem, devIdItem, ipItem, userNameItem);
        }
        // Reached only by a break; the message carries the full resource name of the missing ID,
        // for example the one for ip_item when that item is absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

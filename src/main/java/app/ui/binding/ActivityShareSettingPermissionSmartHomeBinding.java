/*
 * Holds typed references to the smart-home permission screen's views, found once. Both inflate
 * overloads end in bind, which looks up each of the four children by id under the root and fails
 * on the first missing one; the root itself is cast to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout share_setting_permission_smart_home: the title bar, the description, the
 * permission list and the sharing settings row of the smart-home permission screen.
 */
public final class ActivityShareSettingPermissionSmartHomeBinding implements ViewBinding {
    public final LinearLayout root;
    public final TitleBar shareTitleBar;
    public final TextView shareDescriptionTv;
    public final RecyclerView sharePermissionRecyclerView;
    public final SettingItemView shareSettingItem;

    public ActivityShareSettingPermissionSmartHomeBinding(LinearLayout root, TitleBar shareTitleBar, TextView shareDescriptionTv,
            RecyclerView sharePermissionRecyclerView, SettingItemView shareSettingItem) {
        this.root = root;
        this.shareTitleBar = shareTitleBar;
        this.shareDescriptionTv = shareDescriptionTv;
        this.sharePermissionRecyclerView = sharePermissionRecyclerView;
        this.shareSettingItem = shareSettingItem;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityShareSettingPermissionSmartHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityShareSettingPermissionSmartHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the layout still gets the parent's layout params;
        // attaching is done just below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.share_setting_permission_smart_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityShareSettingPermissionSmartHomeBinding bind(View rootView) {
        // The order of these ids fixes the order of the views, which the casts at construction
        // rely on: index 2 is read as the RecyclerView.
        int[] ids = {R.id.shareTitleBar, R.id.shareDescriptionTv, R.id.sharePermissionRecyclerView, R.id.shareSettingItem};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Names the first missing id, so a layout lacking the description gives that
                // view's resource name, and nothing is bound.
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // A root that is not a LinearLayout, or a child of another class at its id, fails here
        // with ClassCastException.
        return new ActivityShareSettingPermissionSmartHomeBinding((LinearLayout) rootView, (TitleBar) views[0], (TextView) views[1],
                (RecyclerView) views[2], (SettingItemView) views[3]);
    }
}

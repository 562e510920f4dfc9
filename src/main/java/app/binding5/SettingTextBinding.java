/*
 * Binds the setting_text layout, a LinearLayout holding one SettingItemView and one TextView that
 * bind finds by id; inflate builds the tree and calls bind.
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

import com.melsaro.ipc.R;


import com.jaltatia.uifoundation.view.SettingItemView;

public final class SettingTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    @NonNull public final SettingItemView itemView;
    @NonNull public final TextView textView;

    /**
     * Two lookups, item view then text view. If the item view is absent, the text view is never
     * searched for and the throw names setting_text_item_view.
     */
    public static SettingTextBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.setting_text_item_view;
        SettingItemView itemView = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
        if (itemView != null) {
            id = R.id.setting_text_text_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                // rootView must be a LinearLayout or this cast throws ClassCastException.
                return new SettingTextBinding((LinearLayout) rootView, itemView, textView);
            }
        }
        // A required child view is missing; report it by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so root is the layout root itself and is attached afterwards only
        // if requested; bind then checks both ids.
        View root = inflater.inflate(R.layout.setting_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Stores the views unchecked; bind calls it only after both lookups succeed.
     */
    public SettingTextBinding(@NonNull LinearLayout rootLayout,
                              @NonNull SettingItemView itemView,
                              @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.itemView = itemView;
        this.textView = textView;
    }
}

/*
 * Binds the setting_list layout: bind finds a title text, two setting items and the LinearLayout
 * between them by id, then wraps them with the ConstraintLayout root. inflate builds the tree and
 * calls bind. A missing id ends the lookups and is reported by name.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.SettingItemView;

public final class SettingListBinding implements ViewBinding {
    /**
     * rootView cast in bind, not found by id; getRoot returns it.
     */
    public final ConstraintLayout rootLayout;
    @NonNull public final TextView titleText;
    @NonNull public final SettingItemView firstSettingItem;
    @NonNull public final LinearLayout settingItemLayout;
    @NonNull public final SettingItemView secondSettingItem;

    /**
     * Checks, in order, the title text, first item, item layout and second item. Each search
     * covers rootView's descendants only, and the first null skips the rest: with the title
     * missing, no other id is tried and id names setting_list_title_text.
     */
    public static SettingListBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.setting_list_title_text;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = R.id.setting_list_first_item;
            SettingItemView firstSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (firstSettingItem != null) {
                id = R.id.setting_list_item_layout;
                LinearLayout settingItemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (settingItemLayout != null) {
                    id = R.id.setting_list_second_item;
                    SettingItemView secondSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
                    if (secondSettingItem != null) {
                        // rootView must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        return new SettingListBinding((ConstraintLayout) rootView, titleText, firstSettingItem,
                                settingItemLayout, secondSettingItem);
                    }
                }
            }
        }
        // A required child view is missing; report it by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // id is left at the failed lookup, giving its full resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached by inflate itself, so root is the layout's own root view; parent only
        // supplies its LayoutParams.
        View root = inflater.inflate(R.layout.setting_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public SettingListBinding(@NonNull ConstraintLayout rootLayout,
                              @NonNull TextView titleText,
                              @NonNull SettingItemView firstSettingItem,
                              @NonNull LinearLayout settingItemLayout,
                              @NonNull SettingItemView secondSettingItem) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.firstSettingItem = firstSettingItem;
        this.settingItemLayout = settingItemLayout;
        this.secondSettingItem = secondSettingItem;
    }
}

/*
 * Binds the recycler_setting layout: inflate builds the tree and passes it to bind, which finds
 * five required children by id and wraps them with the root. The first missing child stops the
 * lookups and is reported by name in a NullPointerException, and getRoot returns the LinearLayout
 * root.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;


import com.jaltatia.uifoundation.view.SettingItemView;

public final class RecyclerSettingBinding implements ViewBinding {
    /**
     * Set from rootView itself in bind, not found by id; getRoot returns it.
     */
    public final LinearLayout rootLayout;
    @NonNull public final SettingItemView firstSettingItem;
    /**
     * Only the RecyclerView widget is bound here. No adapter or layout manager is set in this
     * class, so the caller must attach those before any items appear.
     */
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final SettingItemView secondSettingItem;
    @NonNull public final TextView descriptionText;
    @NonNull public final LinearLayout itemLayout;

    /**
     * Looks up the five ids in the order first item, list, second item, description text, item
     * layout. Each lookup searches only rootView's descendants, and a null result skips the rest;
     * for example, a layout without recycler_setting_second_item fails on the third check.
     */
    public static RecyclerSettingBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.recycler_setting_first_item;
        SettingItemView firstSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
        if (firstSettingItem != null) {
            id = R.id.recycler_setting_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.recycler_setting_second_item;
                SettingItemView secondSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
                if (secondSettingItem != null) {
                    id = R.id.recycler_setting_description_text;
                    TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (descriptionText != null) {
                        id = R.id.recycler_setting_item_layout;
                        LinearLayout itemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (itemLayout != null) {
                            // rootView must be a LinearLayout or this cast throws
                            // ClassCastException.
                            return new RecyclerSettingBinding((LinearLayout) rootView, firstSettingItem, recyclerView,
                                    secondSettingItem, descriptionText, itemLayout);
                        }
                    }
                }
            }
        }
        // A required child view is missing; report it by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // id still holds the failed lookup's id, so the message carries that view's full resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so inflate returns the layout root; the optional addView below then
        // attaches that root.
        View root = inflater.inflate(R.layout.recycler_setting, parent, false);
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

    public RecyclerSettingBinding(@NonNull LinearLayout rootLayout,
                                  @NonNull SettingItemView firstSettingItem,
                                  @NonNull RecyclerView recyclerView,
                                  @NonNull SettingItemView secondSettingItem,
                                  @NonNull TextView descriptionText,
                                  @NonNull LinearLayout itemLayout) {
        this.rootLayout = rootLayout;
        this.firstSettingItem = firstSettingItem;
        this.recyclerView = recyclerView;
        this.secondSettingItem = secondSettingItem;
        this.descriptionText = descriptionText;
        this.itemLayout = itemLayout;
    }
}

/*
 * Binds a settings list screen rooted in a LinearLayout: a caption, a RelativeLayout item, an
 * included item wrapped in IncludedItemBinding, a RecyclerView, a SettingItemView, a TitleBar and
 * a text view. Every child is required; bind resolves them in that order and throws at the first
 * absent one, using missingId to build the exception with the id's resource name. The inflate
 * overloads inflate without attaching, optionally add the view to the parent, and delegate to
 * bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import common.IncludedItemBinding;
import app.res.IdRes;
import app.res.LayoutRes;

public final class SettingsListBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView caption;
    public final RelativeLayout itemOne;

    @NonNull
    public final IncludedItemBinding itemTwo;


    public final RecyclerView recyclerView;

    @NonNull
    public final SettingItemView itemThree;

    @NonNull
    public final TitleBar titlebar;

    public final TextView text;

    /**
     * The constructor does not check its arguments; only bind enforces that all of them are
     * present.
     */
    public SettingsListBinding(
            @NonNull LinearLayout rootView,
            TextView caption,
            RelativeLayout itemOne,
            @NonNull IncludedItemBinding itemTwo,
            RecyclerView recyclerView,
            @NonNull SettingItemView itemThree,
            @NonNull TitleBar titlebar,
            TextView text
    ) {
        this.rootView = rootView;
        this.caption = caption;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.recyclerView = recyclerView;
        this.itemThree = itemThree;
        this.titlebar = titlebar;
        this.text = text;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the views of an inflated layout; throws if a required view is missing.
     */
    @NonNull
    public static SettingsListBinding bind(@NonNull View root) {
        // All ids are read up front so each check can pass the exact id that failed to missingId.
        int id_caption = IdRes.settings_list_caption;
        int id_item_one = IdRes.settings_list_item_one;
        int id_item_two = IdRes.settings_list_item_two;
        int id_recycler_view = IdRes.settings_list_recycler_view;
        int id_item_three = IdRes.settings_list_item_three;
        int id_titlebar = IdRes.settings_list_titlebar;
        int id_text = IdRes.settings_list_text;

        TextView caption = ViewBindings.findChildViewById(root, id_caption);
        if (caption == null) {
            throw missingId(root, id_caption);
        }

        RelativeLayout itemOne = ViewBindings.findChildViewById(root, id_item_one);
        if (itemOne == null) {
            throw missingId(root, id_item_one);
        }

        // Included layout, bound by its own binding
        View included = ViewBindings.findChildViewById(root, id_item_two);
        if (included == null) {
            throw missingId(root, id_item_two);
        }
        // IncludedItemBinding.bind receives the include's root view; any exception it throws
        // leaves this method unchanged.
        IncludedItemBinding itemTwo = IncludedItemBinding.bind(included);

        RecyclerView recyclerView = ViewBindings.findChildViewById(root, id_recycler_view);
        if (recyclerView == null) {
            throw missingId(root, id_recycler_view);
        }

        SettingItemView itemThree = ViewBindings.findChildViewById(root, id_item_three);
        if (itemThree == null) {
            throw missingId(root, id_item_three);
        }

        TitleBar titlebar = ViewBindings.findChildViewById(root, id_titlebar);
        if (titlebar == null) {
            throw missingId(root, id_titlebar);
        }

        TextView text = ViewBindings.findChildViewById(root, id_text);
        if (text == null) {
            throw missingId(root, id_text);
        }

        // The root is cast last, so a root that is not a LinearLayout throws ClassCastException
        // only after all children were found.
        return new SettingsListBinding(
                (LinearLayout) root,
                caption, itemOne, itemTwo, recyclerView, itemThree, titlebar, text
        );
    }

    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root element's layout_ attributes are ignored and the view is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is false so the inflater returns v itself; when attachToParent is true,
        // parent must be non-null because addView is called on it.
        View v = inflater.inflate(LayoutRes.settings_list, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

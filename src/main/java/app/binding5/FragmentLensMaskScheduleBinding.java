/*
 * Binds fragment_lens_mask_schedule under a LinearLayout root. The layout holds a schedule switch
 * row, a description row, an empty-state text, a content layout, the plan RecyclerView and an add
 * button. inflate builds the tree and passes its root to bind, which checks the six ids in turn
 * and throws on the first one missing. The error is built by a small helper shared by all six
 * checks.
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
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_lens_mask_schedule: the schedule switch, its description, the plan list and
 * the add button.
 */
public final class FragmentLensMaskScheduleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView switchItem;

    @NonNull
    public final SettingItemView descItem;

    /**
     * A TextView separate from the list, found under empty_view; bind does not decide when it
     * shows.
     */
    @NonNull
    public final TextView emptyView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView addButton;

    public FragmentLensMaskScheduleBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView switchItem,
            @NonNull SettingItemView descItem,
            @NonNull TextView emptyView,
            @NonNull LinearLayout contentLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView addButton
    ) {
        this.rootView = rootView;
        this.switchItem = switchItem;
        this.descItem = descItem;
        this.emptyView = emptyView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.addButton = addButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLensMaskScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLensMaskScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params; addView attaches the root afterwards and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_lens_mask_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLensMaskScheduleBinding bind(@NonNull View rootView) {
        // Each id is written twice, once for the lookup and once for the error, so changing one
        // without the other would report the wrong view name.
        SettingItemView switchItem = ViewBindings.findChildViewById(rootView, R.id.lens_mask_schedule_switch_item);
        if (switchItem == null) {
            // The helper returns the exception instead of throwing it, so the throw at the call
            // site shows both the compiler and the reader that this branch ends.
            throw missingId(rootView, R.id.lens_mask_schedule_switch_item);
        }
        SettingItemView descItem = ViewBindings.findChildViewById(rootView, R.id.desc_item);
        if (descItem == null) {
            throw missingId(rootView, R.id.desc_item);
        }
        TextView emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
        if (emptyView == null) {
            throw missingId(rootView, R.id.empty_view);
        }
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
        if (contentLayout == null) {
            throw missingId(rootView, R.id.content_layout);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (recyclerView == null) {
            throw missingId(rootView, R.id.recycler_view);
        }
        TextView addButton = ViewBindings.findChildViewById(rootView, R.id.add_button);
        if (addButton == null) {
            throw missingId(rootView, R.id.add_button);
        }
        // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new FragmentLensMaskScheduleBinding((LinearLayout) rootView, switchItem, descItem, emptyView, contentLayout, recyclerView, addButton);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        // Resolves the id to its resource name, for example one ending in id/add_button when the
        // add button is absent.
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

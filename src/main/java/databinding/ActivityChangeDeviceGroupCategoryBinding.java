/*
 * Holds the group-change layout's root, title bar and list. inflate creates the views and calls
 * bind. bind resolves change_group_title_bar and then change_group_recycler_view, and throws
 * NullPointerException naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the screen that puts one device (or channel) into another group.
 */
public final class ActivityChangeDeviceGroupCategoryBinding implements ViewBinding {
    /**
     * Private here, unlike the public root field in the other bindings of this package, so outside
     * code reaches the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Backed by the layout ID change_group_title_bar, not title_bar.
     */
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityChangeDeviceGroupCategoryBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangeDeviceGroupCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangeDeviceGroupCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching is left to addView below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_change_device_group_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangeDeviceGroupCategoryBinding bind(@NonNull View rootView) {
        // Holds the ID being checked, so that after a break it names the view that was not found.
        int id;
        missingId:
        {
            id = R.id.change_group_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.change_group_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Both lookups succeeded; the cast expects this layout's LinearLayout root and throws
            // ClassCastException otherwise.
            return new ActivityChangeDeviceGroupCategoryBinding((LinearLayout) rootView, titleBar, recyclerView);
        }
        // Reached only by a break; e.g. if the list is missing, id is
        // R.id.change_group_recycler_view, and its full resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

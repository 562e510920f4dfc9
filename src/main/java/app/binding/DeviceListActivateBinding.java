/*
 * Binds the activation list screen. bind looks up nine child views by id in a fixed order and
 * stops at the first absent one. If all are found, it hands them with the root to a private
 * constructor, so each public field is set once and stays final. Both inflate overloads route
 * through bind, so a layout lacking any of these ids fails as soon as it is inflated rather than
 * when a field is first used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for device_list_activate (new devices found on the network for activation: status, select all, the list, help and activate), with the views its screen uses.
 */
public final class DeviceListActivateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final LinearLayout selectAllLayout;

    @NonNull
    public final CheckBox selectAllCheckBox;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView helpView;

    @NonNull
    public final Button activateButton;

    /**
     * Receives only views that bind has already found, so the constructor itself checks nothing.
     */
    private DeviceListActivateBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView statusText, @NonNull LinearLayout selectAllLayout, @NonNull CheckBox selectAllCheckBox, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull LinearLayout emptyLayout, @NonNull TextView helpView, @NonNull Button activateButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.statusText = statusText;
        this.selectAllLayout = selectAllLayout;
        this.selectAllCheckBox = selectAllCheckBox;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
        this.helpView = helpView;
        this.activateButton = activateButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListActivateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceListActivateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters at this point. Attachment, when requested,
        // happens after inflation and requires a non-null parent.
        View root = inflater.inflate(R.layout.device_list_activate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceListActivateBinding bind(@NonNull View rootView) {
        // Holds the id being looked up at each step, so after a break it names exactly the view
        // that was missing.
        int id;
        // The labeled block lets each failed lookup jump straight to the error code after it. The
        // success path returns from inside, so control reaches the error code only by a break.
        missingId: {
            id = R.id.title_bar;
            // ViewBindings.findChildViewById searches the root's children and their descendants
            // but not the root itself, and returns null when no view carries the id.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.select_all_layout;
            LinearLayout selectAllLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectAllLayout == null) {
                break missingId;
            }
            id = R.id.select_all_check_box;
            CheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCheckBox == null) {
                break missingId;
            }
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.help_view;
            TextView helpView = ViewBindings.findChildViewById(rootView, id);
            if (helpView == null) {
                break missingId;
            }
            id = R.id.activate_button;
            Button activateButton = ViewBindings.findChildViewById(rootView, id);
            if (activateButton == null) {
                break missingId;
            }
            // The cast runs only after all nine lookups succeed. A root that is not a LinearLayout
            // throws ClassCastException here.
            return new DeviceListActivateBinding((LinearLayout) rootView, titleBar, statusText, selectAllLayout, selectAllCheckBox, swipeRefresh, recyclerView, emptyLayout, helpView, activateButton);
        }
        // Resolves the numeric id to its resource name for the message. For example, a layout
        // missing both help_view and activate_button reports only help_view, because help_view is
        // checked first.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

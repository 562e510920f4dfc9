/*
 * Binds a popup layout that shows details for one heat-map area. The FrameLayout root holds a mask
 * view, a LinearLayout menu, a close icon, title and description texts, and a warning icon with
 * its text. bind finds each view by ID and stores it in a public final field, and the caller
 * showing the popup fills in and wires up these fields directly. The inflate overloads only
 * inflate the layout and pass the root on. bind alone decides whether the tree is complete.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout heat_map_area_detail_popup_window: the views its callers use. */
public final class HeatMapAreaDetailBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed only as View, so any widget class placed under heat_map_area_detail_mask_view passes
     * the lookup.
     */
    @NonNull
    public final View maskView;

    @NonNull
    public final LinearLayout menuView;

    @NonNull
    public final ImageView closeView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final ImageView warningIcon;

    @NonNull
    public final TextView warningText;

    private HeatMapAreaDetailBinding(@NonNull FrameLayout rootView, @NonNull View maskView, @NonNull LinearLayout menuView, @NonNull ImageView closeView, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull ImageView warningIcon, @NonNull TextView warningText) {
        this.rootView = rootView;
        this.maskView = maskView;
        this.menuView = menuView;
        this.closeView = closeView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.warningIcon = warningIcon;
        this.warningText = warningText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeatMapAreaDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeatMapAreaDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params, and attaching is done by hand below.
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.heat_map_area_detail_popup_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeatMapAreaDetailBinding bind(@NonNull View rootView) {
        int id;
        // Seven lookups run in the order of the fields above, and the first one that returns null
        // breaks out with id still set to that view's ID. If only the close icon is missing, the
        // loop has already found the mask and menu, then stops at
        // R.id.heat_map_area_detail_close_view. The remaining four views are never searched.
        missingId:
        {
            id = R.id.heat_map_area_detail_mask_view;
            View maskView = ViewBindings.findChildViewById(rootView, id);
            if (maskView == null) {
                break missingId;
            }
            id = R.id.heat_map_area_detail_menu_view;
            // Each typed lookup assumes the view under the ID is of the declared class; a
            // different widget class there fails with a ClassCastException rather than a
            // missing-view error.
            LinearLayout menuView = ViewBindings.findChildViewById(rootView, id);
            if (menuView == null) {
                break missingId;
            }
            id = R.id.heat_map_area_detail_close_view;
            ImageView closeView = ViewBindings.findChildViewById(rootView, id);
            if (closeView == null) {
                break missingId;
            }
            id = R.id.heat_map_area_detail_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.heat_map_area_detail_description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.heat_map_area_detail_warning_icon;
            ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
            if (warningIcon == null) {
                break missingId;
            }
            id = R.id.heat_map_area_detail_warning_text;
            TextView warningText = ViewBindings.findChildViewById(rootView, id);
            if (warningText == null) {
                break missingId;
            }
            // The root must be a FrameLayout for this cast to succeed, independent of the seven
            // child checks.
            return new HeatMapAreaDetailBinding((FrameLayout) rootView, maskView, menuView, closeView, titleText, descriptionText, warningIcon, warningText);
        }
        // Built with concat, so a missing close icon yields a message ending in
        // id/heat_map_area_detail_close_view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Holds typed references to the views of the grid_panel layout, so callers can reach its button,
 * grid, three images and title without repeated lookups. inflate builds the tree from
 * R.layout.grid_panel, optionally adds it to a parent, and always hands the root to bind. bind
 * looks up seven child IDs in a fixed order and either constructs the binding or throws, naming
 * the first ID it could not find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;

public final class GridPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final GridView gridView;

    @NonNull
    public final ImageView imageFirst;

    @NonNull
    public final ImageView imageSecond;

    @NonNull
    public final ImageView imageThird;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters follow the order of bind's lookups, not the field order. Three of them are
     * ImageView, so swapping them at a call site still compiles and silently mislabels the images.
     */
    public GridPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
            @NonNull ImageView imageFirst, @NonNull ImageView imageSecond,
            @NonNull ConstraintLayout contentLayout, @NonNull GridView gridView,
            @NonNull TextView titleText, @NonNull ImageView imageThird) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.contentLayout = contentLayout;
        this.gridView = gridView;
        this.titleText = titleText;
        this.imageThird = imageThird;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GridPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so a non-null parent only supplies layout parameters
        // for the root. The explicit addView below does the attach, so parent must be non-null
        // whenever attachToParent is true.
        View view = inflater.inflate(R.layout.grid_panel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static GridPanelBinding bind(@NonNull View rootView) {
        // One id variable is reassigned before every lookup, so when a lookup returns null and
        // control falls out of the nested ifs, id still holds the failing ID. For example, if
        // grid_image_second is absent, the first two lookups succeed and id is left as
        // R.id.grid_image_second for the message.
        int id;
        id = R.id.grid_action_button;
        Button actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = R.id.grid_image_first;
            ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
            if (imageFirst != null) {
                id = R.id.grid_image_second;
                ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
                if (imageSecond != null) {
                    id = R.id.grid_content_layout;
                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = R.id.grid_view;
                        GridView gridView = ViewBindings.findChildViewById(rootView, id);
                        if (gridView != null) {
                            id = R.id.grid_title_text;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = R.id.grid_image_third;
                                ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
                                if (imageThird != null) {
                                    // The cast requires the layout's top view to be a
                                    // ConstraintLayout; any other root type throws
                                    // ClassCastException here.
                                    return new GridPanelBinding((ConstraintLayout) rootView, actionButton, imageFirst, imageSecond, contentLayout, gridView, titleText, imageThird);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed lookup; getResourceName turns the numeric ID into its
        // package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the battery_cell_state layout: a ConstraintLayout root with one TextView and five
 * ImageViews, checked in a fixed order. Either inflate overload ends in bind. The constructor is
 * private, so bind is the only way to build an instance, and every instance holds all six
 * children.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for battery_cell_state: the battery shown as cells, and the text shown instead of them when there is no level.
 */
public final class LoadingStateBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Looked up under R.id.battery_cell_state_content.
     */
    @NonNull
    public final TextView loadingContent;

    /**
     * The five grid fields map one to one onto battery_cell_state_grid1 to
     * battery_cell_state_grid5, in that order.
     */
    @NonNull
    public final ImageView batteryGrid1;

    @NonNull
    public final ImageView batteryGrid2;

    @NonNull
    public final ImageView batteryGrid3;

    @NonNull
    public final ImageView batteryGrid4;

    @NonNull
    public final ImageView batteryGrid5;

    private LoadingStateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView loadingContent, @NonNull ImageView batteryGrid1, @NonNull ImageView batteryGrid2, @NonNull ImageView batteryGrid3, @NonNull ImageView batteryGrid4, @NonNull ImageView batteryGrid5) {
        this.rootView = rootView;
        this.loadingContent = loadingContent;
        this.batteryGrid1 = batteryGrid1;
        this.batteryGrid2 = batteryGrid2;
        this.batteryGrid3 = batteryGrid3;
        this.batteryGrid4 = batteryGrid4;
        this.batteryGrid5 = batteryGrid5;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. The addView below
        // does the attaching and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.battery_cell_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingStateBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break out of this labeled block carries the id of the
        // first missing child. If grid3 is absent, for example, the content and the first two
        // grids are found, the third grid check breaks, and the message names
        // battery_cell_state_grid3 in the package:type/entry form that getResourceName returns.
        missingId: {
            id = R.id.battery_cell_state_content;
            TextView loadingContent = ViewBindings.findChildViewById(rootView, id);
            if (loadingContent == null) {
                break missingId;
            }
            id = R.id.battery_cell_state_grid1;
            ImageView batteryGrid1 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid1 == null) {
                break missingId;
            }
            id = R.id.battery_cell_state_grid2;
            ImageView batteryGrid2 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid2 == null) {
                break missingId;
            }
            id = R.id.battery_cell_state_grid3;
            ImageView batteryGrid3 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid3 == null) {
                break missingId;
            }
            id = R.id.battery_cell_state_grid4;
            ImageView batteryGrid4 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid4 == null) {
                break missingId;
            }
            id = R.id.battery_cell_state_grid5;
            ImageView batteryGrid5 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid5 == null) {
                break missingId;
            }
            // The cast needs a ConstraintLayout root; any other type throws ClassCastException
            // before the binding is built.
            return new LoadingStateBinding((ConstraintLayout) rootView, loadingContent, batteryGrid1, batteryGrid2, batteryGrid3, batteryGrid4, batteryGrid5);
        }
        // This is reached only through a break, so id here always holds the id whose lookup
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

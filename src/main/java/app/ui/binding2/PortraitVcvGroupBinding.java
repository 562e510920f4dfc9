/*
 * Typed access to the layout multi_sensor_portrait_vcv_group: a ConstraintLayout root with upper
 * and lower FrameLayout containers, a handle frame with its icon, and an included info block bound
 * through VcvGroupInfoBinding. inflate creates the tree and passes it to bind. bind checks the
 * five ids in order and either builds the binding or throws naming the first absent id, so a
 * caller never gets a binding with a null view.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class PortraitVcvGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout upVcvGridContainer;

    @NonNull
    public final FrameLayout handleLayout;

    @NonNull
    public final ImageView handleIcon;

    @NonNull
    public final FrameLayout belowVcvGridContainer;

    /**
     * Nested binding for the included block with id vcv_group_info; its watermark and progress bar
     * views are reached through this field.
     */
    @NonNull
    public final VcvGroupInfoBinding infoBinding;

    private PortraitVcvGroupBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout upVcvGridContainer, @NonNull FrameLayout handleLayout, @NonNull ImageView handleIcon, @NonNull FrameLayout belowVcvGridContainer, @NonNull VcvGroupInfoBinding infoBinding) {
        this.rootView = rootView;
        this.upVcvGridContainer = upVcvGridContainer;
        this.handleLayout = handleLayout;
        this.handleIcon = handleIcon;
        this.belowVcvGridContainer = belowVcvGridContainer;
        this.infoBinding = infoBinding;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PortraitVcvGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PortraitVcvGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.multi_sensor_portrait_vcv_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortraitVcvGroupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.up_vcv_grid_container;
            FrameLayout upVcvGridContainer = ViewBindings.findChildViewById(rootView, id);
            if (upVcvGridContainer == null) {
                break missingId;
            }
            id = R.id.handle_layout;
            FrameLayout handleLayout = ViewBindings.findChildViewById(rootView, id);
            if (handleLayout == null) {
                break missingId;
            }
            id = R.id.handle_icon;
            ImageView handleIcon = ViewBindings.findChildViewById(rootView, id);
            if (handleIcon == null) {
                break missingId;
            }
            id = R.id.below_vcv_grid_container;
            FrameLayout belowVcvGridContainer = ViewBindings.findChildViewById(rootView, id);
            if (belowVcvGridContainer == null) {
                break missingId;
            }
            id = R.id.vcv_group_info;
            // Taken as a plain View because the include's root is handed to
            // VcvGroupInfoBinding.bind, which does its own type cast and child checks.
            View infoBindingView = ViewBindings.findChildViewById(rootView, id);
            if (infoBindingView == null) {
                break missingId;
            }
            // This nested bind can still throw. If the included block lacks layout_watermark or
            // progress_bar, the message names that inner id rather than vcv_group_info, and no
            // PortraitVcvGroupBinding is made.
            VcvGroupInfoBinding infoBinding = VcvGroupInfoBinding.bind(infoBindingView);
            return new PortraitVcvGroupBinding((ConstraintLayout) rootView, upVcvGridContainer, handleLayout, handleIcon, belowVcvGridContainer, infoBinding);
        }
        // Example: when handle_icon is missing, the first two lookups succeed and id was last set
        // to R.id.handle_icon. getResourceName then turns it into the full package:id/handle_icon
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

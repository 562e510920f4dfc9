/*
 * Typed access to the layout multi_sensor_land_vcv_group: a ConstraintLayout root holding a
 * ConstraintLayout float layer and a LinearLayout of switch tabs. inflate builds the tree and
 * passes it to bind. bind requires both ids and either returns a binding or throws naming the
 * first absent one.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class LayoutGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clLandMultiFloatLayer;

    @NonNull
    public final LinearLayout lyVcvSwitchTabs;

    private LayoutGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLandMultiFloatLayer, @NonNull LinearLayout lyVcvSwitchTabs) {
        this.rootView = rootView;
        this.clLandMultiFloatLayer = clLandMultiFloatLayer;
        this.lyVcvSwitchTabs = lyVcvSwitchTabs;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. addView below attaches the root only when
        // asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.multi_sensor_land_vcv_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGroupBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds the id that was not found. For
        // example, it holds R.id.ly_vcv_switch_tabs when only the float layer exists.
        int id;
        missingId: {
            id = R.id.cl_land_multi_float_layer;
            ConstraintLayout clLandMultiFloatLayer = ViewBindings.findChildViewById(rootView, id);
            if (clLandMultiFloatLayer == null) {
                break missingId;
            }
            id = R.id.ly_vcv_switch_tabs;
            LinearLayout lyVcvSwitchTabs = ViewBindings.findChildViewById(rootView, id);
            if (lyVcvSwitchTabs == null) {
                break missingId;
            }
            // The root is cast only after both children are found, so a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new LayoutGroupBinding((ConstraintLayout) rootView, clLandMultiFloatLayer, lyVcvSwitchTabs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

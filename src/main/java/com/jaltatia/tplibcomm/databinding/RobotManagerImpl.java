/*
 * Binds the views of view_switch_mode, whose children land directly in the caller's parent.
 * inflate puts the layout into the parent and binds the parent itself, so getRoot returns that
 * parent and not a view of the layout. bind looks up the container, the slider and the two tab
 * texts in order, and throws a NullPointerException naming the first id not found.
 */
package com.jaltatia.tplibcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for view_switch_mode (SwitchModeView's two-tab switch): the container, the sliding
 * highlight and the two tab texts. The layout's root is a merge, so inflate needs a parent.
 */
public final class RobotManagerImpl implements ViewBinding {
    /**
     * A plain View, not a layout type, since bind is handed whatever parent the layout was
     * inflated into.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout switchModeContainer;
    @NonNull
    public final View switchModeSlider;
    @NonNull
    public final TextView switchModeFirstTv;
    @NonNull
    public final TextView switchModeSecondTv;

    private RobotManagerImpl(@NonNull View rootView, @NonNull ConstraintLayout switchModeContainer,
            @NonNull View switchModeSlider, @NonNull TextView switchModeFirstTv,
            @NonNull TextView switchModeSecondTv) {
        this.rootView = rootView;
        this.switchModeContainer = switchModeContainer;
        this.switchModeSlider = switchModeSlider;
        this.switchModeFirstTv = switchModeFirstTv;
        this.switchModeSecondTv = switchModeSecondTv;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotManagerImpl inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Checked before inflating, so a null parent fails with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the layout's children become direct
        // children of parent.
        inflater.inflate(R.layout.view_switch_mode, parent);
        // Binds parent, since the layout leaves no root of its own; lookups then search parent's
        // children.
        return bind(parent);
    }

    @NonNull
    public static RobotManagerImpl bind(@NonNull View rootView) {
        int id = R.id.switch_mode_container;
        missingId:
        {
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.switch_mode_slider;
            View slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }
            id = R.id.switch_mode_first_tv;
            TextView first = ViewBindings.findChildViewById(rootView, id);
            if (first == null) {
                break missingId;
            }
            id = R.id.switch_mode_second_tv;
            TextView second = ViewBindings.findChildViewById(rootView, id);
            if (second == null) {
                break missingId;
            }
            // rootView is kept uncast, so any view type is accepted as the root.
            return new RobotManagerImpl(rootView, container, slider, first, second);
        }
        // Names the missing id; for example, the message ends in id/switch_mode_slider when the
        // slider is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

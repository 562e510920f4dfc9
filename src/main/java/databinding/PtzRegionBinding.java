/*
 * Binds the PTZ region layout, which has portrait and landscape variants, and exposes only its
 * root and the optional motor panel container. bind never throws for a missing view. It returns a
 * binding whose previewMotorLayout is null when the inflated variant lacks that view, so callers
 * must null-check the field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for ptz_region (portrait) and layout-land/ptz_region: the PTZ region screen's motor panel
 * container, which only the portrait layout has; the screen looks up its other views by id.
 */
public final class PtzRegionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @Nullable
    public final FrameLayout previewMotorLayout;

    private PtzRegionBinding(@NonNull ConstraintLayout rootView, @Nullable FrameLayout previewMotorLayout) {
        this.rootView = rootView;
        this.previewMotorLayout = previewMotorLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PtzRegionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PtzRegionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching happens below and needs a non-null
        // parent when the flag is true.
        View root = inflater.inflate(R.layout.ptz_region, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PtzRegionBinding bind(@NonNull View rootView) {
        // findViewById also matches the root itself, unlike the child-only lookup the other
        // bindings use, and a null result is kept rather than reported.
        FrameLayout previewMotorLayout = rootView.findViewById(R.id.preview_motor_layout);
        // The cast requires both layout variants to have a ConstraintLayout root, or it throws
        // ClassCastException.
        return new PtzRegionBinding((ConstraintLayout) rootView, previewMotorLayout);
    }
}

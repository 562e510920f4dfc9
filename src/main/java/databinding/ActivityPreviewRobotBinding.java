/*
 * Binds the activity_preview_robot layout to an object that holds only its root, typed as
 * ConstraintLayout. Both inflate overloads route through bind, which casts the view and checks no
 * child ids, so any ConstraintLayout root binds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_preview_robot: its root (the screen looks its views up by id).
 */
public final class ActivityPreviewRobotBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;


    private ActivityPreviewRobotBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPreviewRobotBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the caller places the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPreviewRobotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes the root's layout params without attaching it; attaching below
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_preview_robot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPreviewRobotBinding bind(@NonNull View rootView) {
        // A root that is not a ConstraintLayout fails here with ClassCastException.
        return new ActivityPreviewRobotBinding((ConstraintLayout) rootView);
    }
}

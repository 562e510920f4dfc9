/*
 * Wraps the followed faces' layout in a binding that keeps only its root LinearLayout. Both
 * inflate overloads inflate the layout detached and pass the root to bind, which does no child
 * lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for followed_face_list, the followed faces' page: only its root (the page looks its
 * views up by id).
 */
public final class FollowedFaceListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Private, so instances come only from inflate or bind.
     */
    private FollowedFaceListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowedFaceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowedFaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, bind gets the layout's own root and the parent only supplies
        // layout params. A non-null parent is required when attachToParent is true.
        View root = inflater.inflate(R.layout.followed_face_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FollowedFaceListBinding bind(@NonNull View rootView) {
        // Without child lookups, a missing view never makes this throw; only a root that is not a
        // LinearLayout does, with ClassCastException.
        return new FollowedFaceListBinding((LinearLayout) rootView);
    }
}

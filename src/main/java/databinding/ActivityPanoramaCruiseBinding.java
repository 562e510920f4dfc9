/*
 * Binds the activity_panorama_cruise layout to an object that holds only its root LinearLayout.
 * Both inflate overloads end in bind, which just casts the given view, so no child id is required
 * to be present.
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
 * Binding for activity_panorama_cruise: its root (the panorama cruise screen looks its views up by id).
 */
public final class ActivityPanoramaCruiseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;


    private ActivityPanoramaCruiseBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPanoramaCruiseBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attaching: the caller must add the returned root to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPanoramaCruiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs the root's layout params here; attaching happens below, and then
        // the parent must not be null.
        View root = inflater.inflate(R.layout.activity_panorama_cruise, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPanoramaCruiseBinding bind(@NonNull View rootView) {
        // A root of another type fails the cast with ClassCastException; no child lookup happens.
        return new ActivityPanoramaCruiseBinding((LinearLayout) rootView);
    }
}

/*
 * Wraps the camera discovery layout as a binding whose only field is the root LinearLayout. Both
 * inflate forms funnel into bind, which performs the cast and nothing else.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for display_dev_discover (the cameras a display finds on its network): its
 * root; the screen looks up its views by id.
 */
public final class DisplayDevDiscoverBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private DisplayDevDiscoverBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DisplayDevDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent and false flag give a detached root whose layout attributes are not
        // turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DisplayDevDiscoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly. A true attachToParent adds the root afterwards and
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.display_dev_discover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DisplayDevDiscoverBinding bind(@NonNull View rootView) {
        // Throws ClassCastException for any root that is not a LinearLayout. No child id is
        // verified.
        return new DisplayDevDiscoverBinding((LinearLayout) rootView);
    }
}

/*
 * Binds activity_main and exposes its LinearLayout root, a FrameLayout container and the
 * LinearLayout tabLayout. bind looks up the two children in order, stops at the first missing one
 * and throws naming it; when both exist it builds the binding through the private constructor.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for activity_main: its root and the views its callers use, all required.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final LinearLayout tabLayout;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout tabLayout) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.tabLayout = tabLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false; the parent only supplies layout params, and attaching is left
        // to addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The container is looked up first, so if both children are missing only
        // main_activity_fragment_container is reported.
        int id = R.id.main_activity_fragment_container;
        missingId:
        {
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // Overwrites id before the second lookup; a failure here therefore reports
            // main_activity_tab_layout.
            id = R.id.main_activity_tab_layout;
            LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // Casting the root to LinearLayout happens only after both children were found, and
            // throws ClassCastException for another root type.
            return new ActivityMainBinding((LinearLayout) rootView, fragmentContainer, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates the toolbar layout or wraps an existing root, and keeps only that root as a
 * FrameLayout, with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for toolbar, the bar included in swipe_list: its root (no caller reads a view of it).
 */
public final class ToolbarBinding implements ViewBinding {
    /**
     * Set once by the private constructor from the cast in bind.
     */
    @NonNull
    public final FrameLayout rootView;


    private ToolbarBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the new root; attaching is done after, which needs parent
        // non-null.
        View root = inflater.inflate(R.layout.toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // A root that is not a FrameLayout throws ClassCastException here.
        return new ToolbarBinding((FrameLayout) rootView);
    }
}

/*
 * Holds the inflated thumb_preview root as a ViewBinding: inflate builds the tree, adds it to a
 * parent if asked, and passes it to bind, which wraps the root as a plain View with no cast and no
 * child lookups.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for thumb_preview: a picture of the display album shown full size, paged, with back and more buttons (looked up by id).
 */
public final class ThumbPreviewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ThumbPreviewBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ThumbPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThumbPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the parent still shapes the root's layout params, but addView
        // below does the attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.thumb_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThumbPreviewBinding bind(@NonNull View rootView) {
        return new ThumbPreviewBinding(rootView);
    }
}

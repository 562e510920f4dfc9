/*
 * Wraps the inflated root of activity_face_album as a RelativeLayout binding; both inflate
 * overloads end in bind, which only casts the root, so the page finds its child views itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The root of activity_face_album (a face list page); the page looks up its views itself. The root is a
 * RelativeLayout.
 */
public final class ActivityFaceAlbumBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public ActivityFaceAlbumBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityFaceAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFaceAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than parent; the
        // addView below then attaches it, and throws NullPointerException if attachToParent is
        // true with a null parent.
        View root = inflater.inflate(R.layout.activity_face_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFaceAlbumBinding bind(View rootView) {
        return new ActivityFaceAlbumBinding((RelativeLayout) rootView);
    }
}

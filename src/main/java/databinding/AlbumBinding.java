/*
 * Wraps an inflated album layout so callers can reach its root LinearLayout. The inflate overloads
 * build the view tree and pass it to bind, which only casts the root and looks up no child views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the album screen layout (album); its callers look their views up by id, so it holds the root.
 */
public final class AlbumBinding implements ViewBinding {
    public final LinearLayout rootView;

    public AlbumBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException if rootView is not a LinearLayout.
     */
    public static AlbumBinding bind(View rootView) {
        return new AlbumBinding((LinearLayout) rootView);
    }

    public static AlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout parameters.
     * When attachToParent is true the root is added by hand, and parent must then be non-null or
     * addView throws NullPointerException.
     */
    public static AlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

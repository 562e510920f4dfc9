/*
 * Wraps the root of album_grid in a typed binding. Both inflate overloads end in bind, which only
 * casts the root, so callers look up child views from getRoot themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the album layout album_grid; its callers look their views up by id, so it holds the root.
 */
public final class AlbumGridBinding implements ViewBinding {
    public final LinearLayout rootView;

    public AlbumGridBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AlbumGridBinding bind(View rootView) {
        return new AlbumGridBinding((LinearLayout) rootView);
    }

    public static AlbumGridBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attachToRoot false, so it supplies layout params
     * without adding the view; addView then runs only on request. A true attachToParent with a
     * null parent throws NullPointerException.
     */
    public static AlbumGridBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.album_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

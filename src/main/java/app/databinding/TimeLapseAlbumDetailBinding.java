/*
 * Wraps the root LinearLayout of time_lapse_album_detail. The two inflate methods build it and
 * pass it to bind, which casts it without checking any child view. The public constructor lets a
 * caller wrap a root it already has.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The views of time_lapse_album_detail (a time-lapse mission's video): the screen looks its views up by id itself, so only the root is held.
 */
public final class TimeLapseAlbumDetailBinding implements ViewBinding {
    public final LinearLayout rootView;

    public TimeLapseAlbumDetailBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TimeLapseAlbumDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimeLapseAlbumDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent true needs a non-null parent, because the view is added to it explicitly
        // below.
        View root = inflater.inflate(R.layout.time_lapse_album_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static TimeLapseAlbumDetailBinding bind(View rootView) {
        return new TimeLapseAlbumDetailBinding((LinearLayout) rootView);
    }
}

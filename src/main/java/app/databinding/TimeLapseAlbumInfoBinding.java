/*
 * Holds the root, title bar and info text of time_lapse_album_info. inflate builds the layout and
 * passes it to bind, which finds the two child views by id and wraps them together with the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * The views of time_lapse_album_info (a time-lapse mission's info): the title bar and the info text.
 */
public final class TimeLapseAlbumInfoBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBar titleBar;
    public final TextView albumInfoTv;

    public TimeLapseAlbumInfoBinding(LinearLayout rootView, TitleBar titleBar, TextView albumInfoTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.albumInfoTv = albumInfoTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TimeLapseAlbumInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimeLapseAlbumInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.time_lapse_album_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimeLapseAlbumInfoBinding bind(View rootView) {
        // Neither lookup is checked: findViewById returns null for an id it does not find, so
        // titleBar or albumInfoTv can be null, and that shows only when a caller uses the field.
        // findViewById also matches rootView itself, not just its children.
        return new TimeLapseAlbumInfoBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.time_lapse_album_info_title_bar),
                rootView.findViewById(R.id.album_info_tv));
    }
}

/*
 * Wraps the root LinearLayout of the media_picker layout. inflate builds it from the layout and
 * passes it to bind, which only casts it and checks no child view. The single-argument inflate
 * uses no parent and does not attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the media picker screen (media_picker); its views are looked up by the screen.
 */
public final class MediaPickerBinding implements ViewBinding {
    public final LinearLayout rootView;

    public MediaPickerBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static MediaPickerBinding bind(View rootView) {
        return new MediaPickerBinding((LinearLayout) rootView);
    }

    public static MediaPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MediaPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.media_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

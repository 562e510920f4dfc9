/*
 * Wraps the inflated root of face_list_add_from_history as a RelativeLayout binding. The
 * one-argument inflate passes no parent and no attach; the three-argument form inflates, attaches
 * the root if asked, then hands it to bind, which only casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The root of face_list_add_from_history (the faces picked from the visit history); the picker
 * looks up its views itself. The root is a RelativeLayout.
 */
public final class FaceListAddFromHistoryBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public FaceListAddFromHistoryBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FaceListAddFromHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FaceListAddFromHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached makes this return the layout's root even when parent is given. The
        // explicit addView then attaches it, and throws NullPointerException when attachToParent
        // is true with a null parent.
        View root = inflater.inflate(R.layout.face_list_add_from_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FaceListAddFromHistoryBinding bind(View rootView) {
        return new FaceListAddFromHistoryBinding((RelativeLayout) rootView);
    }
}

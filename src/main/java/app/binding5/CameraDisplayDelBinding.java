/*
 * Keeps only the root of the delete page layout. Callers find its children themselves, since bind
 * stores the view it is given without looking anything up or checking its type.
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
 * Binding for camera_display_del: the album's delete page: title bar, the thumbnails to tick and the delete button (looked up by id).
 */
public final class CameraDisplayDelBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private CameraDisplayDelBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraDisplayDelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraDisplayDelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate always passes false to the inflater and adds the root afterwards when asked,
        // which needs a non-null parent; the same root then goes to bind.
        View root = inflater.inflate(R.layout.camera_display_del, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraDisplayDelBinding bind(@NonNull View rootView) {
        return new CameraDisplayDelBinding(rootView);
    }
}

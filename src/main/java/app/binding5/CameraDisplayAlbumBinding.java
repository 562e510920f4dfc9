/*
 * Wraps the root of the album layout and nothing more: bind does no lookups, checks or casts, so
 * it accepts any View, and the root is reachable only through getRoot.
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
 * Binding for camera_display_album: the display album screen's frame, which holds the album and delete pages (its screen looks its views up by id).
 */
public final class CameraDisplayAlbumBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private CameraDisplayAlbumBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraDisplayAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraDisplayAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached and then added by hand, so the return value stays the
        // layout's root. attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.camera_display_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraDisplayAlbumBinding bind(@NonNull View rootView) {
        return new CameraDisplayAlbumBinding(rootView);
    }
}

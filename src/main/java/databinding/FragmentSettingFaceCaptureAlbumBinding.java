package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_face_capture_album (the face album switch page); its page looks its views up by id, so it holds the root.
 */
public final class FragmentSettingFaceCaptureAlbumBinding implements ViewBinding {
    public final LinearLayout rootView;

    public FragmentSettingFaceCaptureAlbumBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSettingFaceCaptureAlbumBinding bind(View rootView) {
        return new FragmentSettingFaceCaptureAlbumBinding((LinearLayout) rootView);
    }

    public static FragmentSettingFaceCaptureAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setting_face_capture_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_face_capture (the face capture page's album and notification rows); its page looks its views up by id, so it holds the root.
 */
public final class FragmentSettingFaceCaptureBinding implements ViewBinding {
    public final LinearLayout rootView;

    public FragmentSettingFaceCaptureBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSettingFaceCaptureBinding bind(View rootView) {
        return new FragmentSettingFaceCaptureBinding((LinearLayout) rootView);
    }

    public static FragmentSettingFaceCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setting_face_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

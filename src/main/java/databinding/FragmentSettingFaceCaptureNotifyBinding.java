package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_face_capture_notify (the face notification page); its page looks its views up by id, so it holds the root.
 */
public final class FragmentSettingFaceCaptureNotifyBinding implements ViewBinding {
    public final ScrollView rootView;

    public FragmentSettingFaceCaptureNotifyBinding(ScrollView rootView) {
        this.rootView = rootView;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentSettingFaceCaptureNotifyBinding bind(View rootView) {
        return new FragmentSettingFaceCaptureNotifyBinding((ScrollView) rootView);
    }

    public static FragmentSettingFaceCaptureNotifyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setting_face_capture_notify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

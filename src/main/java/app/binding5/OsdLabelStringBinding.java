package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the device name / label text layout osd_label_string; its callers look their views up by id, so it holds the root.
 */
public final class OsdLabelStringBinding implements ViewBinding {
    public final LinearLayout rootView;

    public OsdLabelStringBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OsdLabelStringBinding bind(View rootView) {
        return new OsdLabelStringBinding((LinearLayout) rootView);
    }

    public static OsdLabelStringBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OsdLabelStringBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.osd_label_string, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

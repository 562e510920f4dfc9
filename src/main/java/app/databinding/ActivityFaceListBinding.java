package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The root of the visit history's face list, which shows the views of activity_face_album; the page
 * looks up its views itself. The root is a RelativeLayout.
 */
public final class ActivityFaceListBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public ActivityFaceListBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityFaceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFaceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_face_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFaceListBinding bind(View rootView) {
        // The root must be a RelativeLayout or this cast throws ClassCastException.
        return new ActivityFaceListBinding((RelativeLayout) rootView);
    }
}

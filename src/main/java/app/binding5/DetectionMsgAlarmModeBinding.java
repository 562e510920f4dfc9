/*
 * Wraps the alarm mode layout's root cast to LinearLayout and finds no children; inflate builds
 * the tree and bind only casts it.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for detection_msg_alarm_mode: the page looks its views up by id on the root, so the
 * binding holds the root alone.
 */
public final class DetectionMsgAlarmModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Public, so a caller holding the root can wrap it directly without bind.
     */
    public DetectionMsgAlarmModeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetectionMsgAlarmModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetectionMsgAlarmModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the root is returned. addView runs by hand only when
        // asked and needs a non-null parent.
        View root = inflater.inflate(R.layout.detection_msg_alarm_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetectionMsgAlarmModeBinding bind(@NonNull View rootView) {
        // Any root type besides LinearLayout fails here with a ClassCastException.
        return new DetectionMsgAlarmModeBinding((LinearLayout) rootView);
    }
}

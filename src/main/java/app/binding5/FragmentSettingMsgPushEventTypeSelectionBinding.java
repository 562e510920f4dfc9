/*
 * Wraps the inflated fragment_setting_msg_push_event_type_selection layout and holds only its
 * ScrollView root. bind makes no child lookups, so it can fail only on a null root or on a root
 * that is not a ScrollView.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_setting_msg_push_event_type_selection: its page looks its views up by id, so
 * only the root is held.
 */
public final class FragmentSettingMsgPushEventTypeSelectionBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    public FragmentSettingMsgPushEventTypeSelectionBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingMsgPushEventTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingMsgPushEventTypeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent lends layout params only; addView below does the attaching, so bind gets the
        // inflated root rather than parent.
        View root = inflater.inflate(R.layout.fragment_setting_msg_push_event_type_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingMsgPushEventTypeSelectionBinding bind(@NonNull View rootView) {
        // Checked at run time because @NonNull is only an annotation; the exception message names
        // the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the root is not a ScrollView.
        return new FragmentSettingMsgPushEventTypeSelectionBinding((ScrollView) rootView);
    }
}

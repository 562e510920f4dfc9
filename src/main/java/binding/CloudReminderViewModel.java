/*
 * Inflates activity_camera_display_bind_channel and wraps its LinearLayout root as a ViewBinding;
 * bind only casts the root, so it makes no child lookups and never reports a missing view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for activity_camera_display_bind_channel (a display's channel bound to its camera, then the camera's cloud storage offered): its root; the page looks up its views by id.
 */
public final class CloudReminderViewModel implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private CloudReminderViewModel(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudReminderViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudReminderViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent lends only layout params; the root is added to it below when attachToParent is
        // true, which needs parent non-null.
        View root = inflater.inflate(R.layout.activity_camera_display_bind_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudReminderViewModel bind(@NonNull View rootView) {
        // The cast is the only check: a root that is not a LinearLayout fails with
        // ClassCastException.
        return new CloudReminderViewModel((LinearLayout) rootView);
    }
}

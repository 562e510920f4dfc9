/*
 * Binds the four views of time_lapse_task_footer. inflate builds the layout and hands its root to
 * bind, and TimeLapseTaskDetailBinding also calls bind on the footer view it finds. bind looks up
 * the info text, the spinner and the two buttons by id in order. It throws, naming the id, at the
 * first one absent, so a returned binding has no null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_task_footer: a not-yet-started time-lapse task's description with its cancel and edit buttons and the storage check's spinner.
 */
public final class TimeLapseTaskFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView editButton;

    private TimeLapseTaskFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView infoText, @NonNull ProgressBar loadingView, @NonNull TextView cancelButton, @NonNull TextView editButton) {
        this.rootView = rootView;
        this.infoText = infoText;
        this.loadingView = loadingView;
        this.cancelButton = cancelButton;
        this.editButton = editButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseTaskFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseTaskFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned root is the layout's LinearLayout. attachToParent
        // true then adds it to parent, which must not be null.
        View root = inflater.inflate(R.layout.time_lapse_task_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseTaskFooterBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each search lets the throw name the first missing view. For example,
        // with no cancel button, id is time_lapse_footer_cancel_btn and the edit button is not
        // searched. The lookups cover only the children of rootView, not rootView itself.
        missingId: {
            id = R.id.time_lapse_footer_info_tv;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            id = R.id.time_lapse_footer_loading_view;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.time_lapse_footer_cancel_btn;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.time_lapse_footer_edit_btn;
            TextView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }
            // rootView must be a LinearLayout. When bound from the detail layout, it is the view
            // found there by the footer's include id.
            return new TimeLapseTaskFooterBinding((LinearLayout) rootView, infoText, loadingView, cancelButton, editButton);
        }
        // Reached only through a break, with id naming the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

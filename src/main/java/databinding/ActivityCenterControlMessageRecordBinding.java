/*
 * Keeps the message-record layout's root, title bar, record-state image and text, message list and
 * empty-state layout as final fields. inflate creates the tree and calls bind. bind fetches each
 * view with findViewById and constructs the binding directly, with no check that any view was
 * found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_center_control_message_record: its root and the views its callers use.
 */
public final class ActivityCenterControlMessageRecordBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ImageView recordStateIv;

    @NonNull
    public final TextView recordStateTv;

    @NonNull
    public final RecyclerView messageListRv;

    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * Private; bind is the only caller, passing views in the same order as the fields.
     */
    private ActivityCenterControlMessageRecordBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ImageView recordStateIv, @NonNull TextView recordStateTv, @NonNull RecyclerView messageListRv, @NonNull LinearLayout emptyLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recordStateIv = recordStateIv;
        this.recordStateTv = recordStateTv;
        this.messageListRv = messageListRv;
        this.emptyLayout = emptyLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCenterControlMessageRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate; the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCenterControlMessageRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the root only borrows parent's layout params. The addView
        // below attaches it, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_center_control_message_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCenterControlMessageRecordBinding bind(@NonNull View rootView) {
        // Uses plain findViewById with no null checks, so any of the five IDs missing from the
        // layout yields a null field while bind still returns normally.
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        ImageView recordStateIv = rootView.findViewById(R.id.recordStateIv);
        TextView recordStateTv = rootView.findViewById(R.id.recordStateTv);
        RecyclerView messageListRv = rootView.findViewById(R.id.messageListRv);
        LinearLayout emptyLayout = rootView.findViewById(R.id.emptyLayout);
        // Argument order must match the constructor; recordStateIv and recordStateTv differ in
        // type, but a mistake between same-typed views would still compile. The cast throws
        // ClassCastException for a root that is not a LinearLayout.
        return new ActivityCenterControlMessageRecordBinding((LinearLayout) rootView, titleBar, recordStateIv, recordStateTv, messageListRv, emptyLayout);
    }
}

/*
 * Binds cloud_sync_video by checking, in a fixed order, that each required child exists, and fails
 * on the first one absent. A binding is built only after all seven are found, so every field of a
 * returned binding is non-null. The included note is kept as a bare view wrapped in a lambda
 * binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for cloud_sync_video: two windows of one synchronous playback split by a draggable
 * divider, the playing time, and the note between the windows.
 */
public final class CloudSyncVideoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ConstraintLayout topContainer;

    @NonNull
    public final ConstraintLayout bottomContainer;

    @NonNull
    public final Guideline middleGuideline;

    @NonNull
    public final View maskView;

    @NonNull
    public final ImageView dragHandleImg;

    @NonNull
    public final TextView tvTime;

    /** The included note; its root is all the fragment uses. */
    @NonNull
    public final ViewBinding infoLayout;

    /**
     * Private, so bind is the only way to build one, and only after its checks pass.
     */
    private CloudSyncVideoBinding(@NonNull ConstraintLayout container, @NonNull ConstraintLayout topContainer,
            @NonNull ConstraintLayout bottomContainer, @NonNull Guideline middleGuideline, @NonNull View maskView,
            @NonNull ImageView dragHandleImg, @NonNull TextView tvTime, @NonNull ViewBinding infoLayout) {
        this.container = container;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.middleGuideline = middleGuideline;
        this.maskView = maskView;
        this.dragHandleImg = dragHandleImg;
        this.tvTime = tvTime;
        this.infoLayout = infoLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return container;
    }

    @NonNull
    public static CloudSyncVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloud_sync_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudSyncVideoBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break it names the first missing
        // view. For example, if the top container is found but the bottom one is not, the break
        // leaves id at cloud_sync_bottom_container and the message names that entry.
        int id = R.id.cloud_sync_top_container;
        missingId:
        {
            // ViewBindings.findChildViewById searches the root's children and their descendants,
            // not the root itself, and returns null when no view has the id.
            ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }
            id = R.id.cloud_sync_bottom_container;
            ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }
            id = R.id.cloud_sync_middle_guideline;
            Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
            if (middleGuideline == null) {
                break missingId;
            }
            id = R.id.cloud_sync_mask_view;
            View maskView = ViewBindings.findChildViewById(rootView, id);
            if (maskView == null) {
                break missingId;
            }
            id = R.id.cloud_sync_drag_handle;
            ImageView dragHandleImg = ViewBindings.findChildViewById(rootView, id);
            if (dragHandleImg == null) {
                break missingId;
            }
            id = R.id.cloud_sync_time_tv;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }
            id = R.id.cloud_sync_info_layout;
            final View infoView = ViewBindings.findChildViewById(rootView, id);
            if (infoView == null) {
                break missingId;
            }
            // getRoot is ViewBinding's only abstract method, so the lambda is a binding whose root
            // is infoView. A root of a class other than ConstraintLayout throws ClassCastException
            // at the cast.
            return new CloudSyncVideoBinding((ConstraintLayout) rootView, topContainer, bottomContainer,
                    middleGuideline, maskView, dragHandleImg, tvTime, () -> infoView);
        }
        // getResourceName gives the full package:type/entry name of the id that failed.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

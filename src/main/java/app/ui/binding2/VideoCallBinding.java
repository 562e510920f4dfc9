/*
 * Typed access to the video call screen: inflate builds play_video_call and hands the root to
 * bind. bind looks up fifteen child views by id in a fixed order and returns a binding only when
 * every one is present. The first absent id stops the search and becomes the message of a
 * NullPointerException, so a screen either gets all its views or fails at setup, before any of
 * them is used.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding of the video call screen (layout play_video_call): the remote/camera containers, the
 * movable small window, the status text and the call buttons with their labels. All required.
 */
public final class VideoCallBinding implements ViewBinding {
    /**
     * Public, so callers can read it directly as well as through getRoot; both give the same
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Found under the id video_call_title_bar. Several field names drop that video_call_ prefix,
     * so search the layout by the ids used in bind, not by field name.
     */
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final FrameLayout videoCallMainlyContainer;
    @NonNull
    public final TextView callStatusText;
    /**
     * Bound from video_call_local_preview_layout, while videoCallPreviewContainer below comes from
     * video_call_preview_container; the two are separate frames.
     */
    @NonNull
    public final FrameLayout localPreviewLayout;
    @NonNull
    public final FrameLayout videoCallPreviewContainer;
    @NonNull
    public final LinearLayout callingControlsLayout;
    /**
     * Each button has its TextView label as a separate field. The pairs are camera toggle, hang up
     * and answer, while switchCameraButton has no label view.
     */
    @NonNull
    public final ImageView cameraToggleButton;
    @NonNull
    public final TextView cameraToggleText;
    @NonNull
    public final ImageView switchCameraButton;
    @NonNull
    public final LinearLayout actionsLayout;
    @NonNull
    public final ImageView hangUpButton;
    @NonNull
    public final TextView hangUpText;
    @NonNull
    public final LinearLayout answerLayout;
    @NonNull
    public final ImageView answerButton;
    @NonNull
    public final TextView answerText;

    /**
     * Private: instances come only from bind, which guarantees every argument is non-null.
     * Positions matter because several ImageView, TextView and LinearLayout arguments sit next to
     * one another, and a swap would still compile.
     */
    private VideoCallBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout videoCallMainlyContainer, @NonNull TextView callStatusText, @NonNull FrameLayout localPreviewLayout, @NonNull FrameLayout videoCallPreviewContainer, @NonNull LinearLayout callingControlsLayout, @NonNull ImageView cameraToggleButton, @NonNull TextView cameraToggleText, @NonNull ImageView switchCameraButton, @NonNull LinearLayout actionsLayout, @NonNull ImageView hangUpButton, @NonNull TextView hangUpText, @NonNull LinearLayout answerLayout, @NonNull ImageView answerButton, @NonNull TextView answerText) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.videoCallMainlyContainer = videoCallMainlyContainer;
        this.callStatusText = callStatusText;
        this.localPreviewLayout = localPreviewLayout;
        this.videoCallPreviewContainer = videoCallPreviewContainer;
        this.callingControlsLayout = callingControlsLayout;
        this.cameraToggleButton = cameraToggleButton;
        this.cameraToggleText = cameraToggleText;
        this.switchCameraButton = switchCameraButton;
        this.actionsLayout = actionsLayout;
        this.hangUpButton = hangUpButton;
        this.hangUpText = hangUpText;
        this.answerLayout = answerLayout;
        this.answerButton = answerButton;
        this.answerText = answerText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater give the root layout params from it. Attaching is
        // done below with addView only when asked, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.play_video_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCallBinding bind(@NonNull View view) {
        // id is assigned before each lookup, so once a break leaves the labeled block it still
        // names the view that was not found.
        int id;
        missingId:
        {
            // Lookups follow the fields' declaration order. Changing this order changes only which
            // missing id is reported when several are absent.
            id = R.id.video_call_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(view, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.video_call_mainly_container;
            FrameLayout videoCallMainlyContainer = ViewBindings.findChildViewById(view, id);
            if (videoCallMainlyContainer == null) {
                break missingId;
            }
            id = R.id.video_call_status_text;
            TextView callStatusText = ViewBindings.findChildViewById(view, id);
            if (callStatusText == null) {
                break missingId;
            }
            id = R.id.video_call_local_preview_layout;
            FrameLayout localPreviewLayout = ViewBindings.findChildViewById(view, id);
            if (localPreviewLayout == null) {
                break missingId;
            }
            id = R.id.video_call_preview_container;
            FrameLayout videoCallPreviewContainer = ViewBindings.findChildViewById(view, id);
            if (videoCallPreviewContainer == null) {
                break missingId;
            }
            id = R.id.video_call_calling_controls_layout;
            LinearLayout callingControlsLayout = ViewBindings.findChildViewById(view, id);
            if (callingControlsLayout == null) {
                break missingId;
            }
            id = R.id.video_call_camera_toggle_button;
            ImageView cameraToggleButton = ViewBindings.findChildViewById(view, id);
            if (cameraToggleButton == null) {
                break missingId;
            }
            id = R.id.video_call_camera_toggle_text;
            TextView cameraToggleText = ViewBindings.findChildViewById(view, id);
            if (cameraToggleText == null) {
                break missingId;
            }
            id = R.id.video_call_switch_camera_button;
            ImageView switchCameraButton = ViewBindings.findChildViewById(view, id);
            if (switchCameraButton == null) {
                break missingId;
            }
            id = R.id.video_call_actions_layout;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(view, id);
            if (actionsLayout == null) {
                break missingId;
            }
            id = R.id.video_call_hang_up_button;
            ImageView hangUpButton = ViewBindings.findChildViewById(view, id);
            if (hangUpButton == null) {
                break missingId;
            }
            id = R.id.video_call_hang_up_text;
            TextView hangUpText = ViewBindings.findChildViewById(view, id);
            if (hangUpText == null) {
                break missingId;
            }
            id = R.id.video_call_answer_layout;
            LinearLayout answerLayout = ViewBindings.findChildViewById(view, id);
            if (answerLayout == null) {
                break missingId;
            }
            id = R.id.video_call_answer_button;
            ImageView answerButton = ViewBindings.findChildViewById(view, id);
            if (answerButton == null) {
                break missingId;
            }
            id = R.id.video_call_answer_text;
            TextView answerText = ViewBindings.findChildViewById(view, id);
            if (answerText == null) {
                break missingId;
            }
            // The root is cast only here, after all fifteen children are found. A root that is not
            // a ConstraintLayout fails with ClassCastException instead of the missing-view
            // message.
            return new VideoCallBinding((ConstraintLayout) view, titleBar, videoCallMainlyContainer, callStatusText, localPreviewLayout, videoCallPreviewContainer, callingControlsLayout, cameraToggleButton, cameraToggleText, switchCameraButton, actionsLayout, hangUpButton, hangUpText, answerLayout, answerButton, answerText);
        }
        // Example: if the layout lacks video_call_hang_up_text, the first eleven lookups succeed
        // and id was last set to R.id.video_call_hang_up_text. The message then ends in that
        // entry's full package:id/video_call_hang_up_text resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

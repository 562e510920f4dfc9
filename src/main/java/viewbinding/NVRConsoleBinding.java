/*
 * Collects the 48 required child views of the nvr_console layout under its LinearLayout root and
 * exposes them as final fields, with the root itself kept private behind getRoot. inflate loads
 * the layout, optionally adds it to a parent, and hands the root to bind, which is the only path
 * to the private constructor. bind tries the ids one after another inside a labelled block and
 * either builds the binding from every view or breaks out and throws, naming the first id it could
 * not find. Most children are typed only as View, so type checks happen just for the eleven with a
 * narrower type.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_console (the views its screen uses).
 */
public final class NVRConsoleBinding implements ViewBinding {
    /**
     * Private, unlike the children; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The first child sought; it and the next two are the only lookups whose ids use camelCase
     * names in R.id, the rest use snake_case, so search the layout by the exact id spelling.
     */
    @NonNull
    public final LinearLayout layoutTimelineRoot;

    /**
     * bind assigns the view under viewPortraitLayout to a ProgressButton, so the layout must
     * declare that widget type there or bind throws ClassCastException.
     */
    @NonNull
    public final ProgressButton viewPortraitLayout;

    @NonNull
    public final ImageView progressBackground;

    /**
     * From here through llayoutSpeak each child is typed only as View: bind accepts any widget
     * under these ids, and a caller that needs text, image or scroll calls must cast the field
     * itself.
     */
    @NonNull
    public final View tvVideoOnlineRatio;

    @NonNull
    public final View tvVideoOnlineCount;

    @NonNull
    public final View tvAlarmCount;

    @NonNull
    public final View rlNvrHintContainer;

    @NonNull
    public final View rlStorageNormalContainer;

    @NonNull
    public final View rlStorageExpandContainer;

    @NonNull
    public final View rlHardDiskLeft;

    @NonNull
    public final View rlHardDiskRight;

    @NonNull
    public final View tvRecordMode;

    @NonNull
    public final View tvRecordModeHint;

    @NonNull
    public final View tvLoopPeriod;

    @NonNull
    public final View rlStorageInfoContainer;

    @NonNull
    public final View tvStorageExpandMode;

    @NonNull
    public final View ivStorageExpandArrow;

    @NonNull
    public final View clCapacityExpandPanel;

    @NonNull
    public final View ivPanelArrow;

    /**
     * Typed View, so the field gives no scroll calls without a cast by the caller.
     */
    @NonNull
    public final View scrollView;

    /**
     * Kept as View as well; bind does not check what kind of list or container sits under this id.
     */
    @NonNull
    public final View rvPlaybackMessages;

    @NonNull
    public final View rlPlaybackMessageEmpty;

    @NonNull
    public final View rlPlaybackMessageLoading;

    @NonNull
    public final View rlCapacityDetect;

    @NonNull
    public final View rlNetworkSpeaker;

    @NonNull
    public final View rlMultiMedia;

    @NonNull
    public final View clUploadPrompt;

    @NonNull
    public final View tvUploadPrompt;

    @NonNull
    public final View tvUploadGoLook;

    @NonNull
    public final View ivUploadPromptClose;

    @NonNull
    public final View tvUploadCount;

    @NonNull
    public final View llayoutPlaybackTag;

    @NonNull
    public final View tvPlaybackTag;

    @NonNull
    public final View rlGotoRecordFiles;

    @NonNull
    public final View tvGotoRecordFiles;

    @NonNull
    public final View rlHistoryStorageExpand;

    @NonNull
    public final View llayoutSpeak;

    /**
     * These eight are the only children typed TextView, so setText works on them directly; bind
     * throws ClassCastException if any of their ids holds a view that is not a TextView.
     */
    @NonNull
    public final TextView tvCurrentTime;

    @NonNull
    public final TextView tvCapacity;

    @NonNull
    public final TextView tvRecordCount;

    @NonNull
    public final TextView tvAbnormalCount;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvStatusHint;

    @NonNull
    public final TextView tvUsedSpace;

    @NonNull
    public final TextView tvFreeSpace;

    /**
     * The last three return to plain View typing, so any widget under their ids is accepted.
     */
    @NonNull
    public final View tvOutsideUpload;

    @NonNull
    public final View tvAitts;

    @NonNull
    public final View tvCancel;

    /**
     * Private, so only bind builds one and every field is a view it found; the 49 parameters must
     * stay in the same order as the call in bind, since many share the type View and a swap would
     * still compile while binding fields to the wrong views.
     */
    private NVRConsoleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutTimelineRoot, @NonNull ProgressButton viewPortraitLayout, @NonNull ImageView progressBackground, @NonNull View tvVideoOnlineRatio, @NonNull View tvVideoOnlineCount, @NonNull View tvAlarmCount, @NonNull View rlNvrHintContainer, @NonNull View rlStorageNormalContainer, @NonNull View rlStorageExpandContainer, @NonNull View rlHardDiskLeft, @NonNull View rlHardDiskRight, @NonNull View tvRecordMode, @NonNull View tvRecordModeHint, @NonNull View tvLoopPeriod, @NonNull View rlStorageInfoContainer, @NonNull View tvStorageExpandMode, @NonNull View ivStorageExpandArrow, @NonNull View clCapacityExpandPanel, @NonNull View ivPanelArrow, @NonNull View scrollView, @NonNull View rvPlaybackMessages, @NonNull View rlPlaybackMessageEmpty, @NonNull View rlPlaybackMessageLoading, @NonNull View rlCapacityDetect, @NonNull View rlNetworkSpeaker, @NonNull View rlMultiMedia, @NonNull View clUploadPrompt, @NonNull View tvUploadPrompt, @NonNull View tvUploadGoLook, @NonNull View ivUploadPromptClose, @NonNull View tvUploadCount, @NonNull View llayoutPlaybackTag, @NonNull View tvPlaybackTag, @NonNull View rlGotoRecordFiles, @NonNull View tvGotoRecordFiles, @NonNull View rlHistoryStorageExpand, @NonNull View llayoutSpeak, @NonNull TextView tvCurrentTime, @NonNull TextView tvCapacity, @NonNull TextView tvRecordCount, @NonNull TextView tvAbnormalCount, @NonNull TextView tvStatus, @NonNull TextView tvStatusHint, @NonNull TextView tvUsedSpace, @NonNull TextView tvFreeSpace, @NonNull View tvOutsideUpload, @NonNull View tvAitts, @NonNull View tvCancel) {
        this.rootView = rootView;
        this.layoutTimelineRoot = layoutTimelineRoot;
        this.viewPortraitLayout = viewPortraitLayout;
        this.progressBackground = progressBackground;
        this.tvVideoOnlineRatio = tvVideoOnlineRatio;
        this.tvVideoOnlineCount = tvVideoOnlineCount;
        this.tvAlarmCount = tvAlarmCount;
        this.rlNvrHintContainer = rlNvrHintContainer;
        this.rlStorageNormalContainer = rlStorageNormalContainer;
        this.rlStorageExpandContainer = rlStorageExpandContainer;
        this.rlHardDiskLeft = rlHardDiskLeft;
        this.rlHardDiskRight = rlHardDiskRight;
        this.tvRecordMode = tvRecordMode;
        this.tvRecordModeHint = tvRecordModeHint;
        this.tvLoopPeriod = tvLoopPeriod;
        this.rlStorageInfoContainer = rlStorageInfoContainer;
        this.tvStorageExpandMode = tvStorageExpandMode;
        this.ivStorageExpandArrow = ivStorageExpandArrow;
        this.clCapacityExpandPanel = clCapacityExpandPanel;
        this.ivPanelArrow = ivPanelArrow;
        this.scrollView = scrollView;
        this.rvPlaybackMessages = rvPlaybackMessages;
        this.rlPlaybackMessageEmpty = rlPlaybackMessageEmpty;
        this.rlPlaybackMessageLoading = rlPlaybackMessageLoading;
        this.rlCapacityDetect = rlCapacityDetect;
        this.rlNetworkSpeaker = rlNetworkSpeaker;
        this.rlMultiMedia = rlMultiMedia;
        this.clUploadPrompt = clUploadPrompt;
        this.tvUploadPrompt = tvUploadPrompt;
        this.tvUploadGoLook = tvUploadGoLook;
        this.ivUploadPromptClose = ivUploadPromptClose;
        this.tvUploadCount = tvUploadCount;
        this.llayoutPlaybackTag = llayoutPlaybackTag;
        this.tvPlaybackTag = tvPlaybackTag;
        this.rlGotoRecordFiles = rlGotoRecordFiles;
        this.tvGotoRecordFiles = tvGotoRecordFiles;
        this.rlHistoryStorageExpand = rlHistoryStorageExpand;
        this.llayoutSpeak = llayoutSpeak;
        this.tvCurrentTime = tvCurrentTime;
        this.tvCapacity = tvCapacity;
        this.tvRecordCount = tvRecordCount;
        this.tvAbnormalCount = tvAbnormalCount;
        this.tvStatus = tvStatus;
        this.tvStatusHint = tvStatusHint;
        this.tvUsedSpace = tvUsedSpace;
        this.tvFreeSpace = tvFreeSpace;
        this.tvOutsideUpload = tvOutsideUpload;
        this.tvAitts = tvAitts;
        this.tvCancel = tvCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRConsoleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, leaving the caller to place the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRConsoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, shapes the layout params, while attaching happens only in the
        // addView below; attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.nvr_console, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRConsoleBinding bind(@NonNull View rootView) {
        // id is first set inside the block before any break, so it is definitely assigned wherever
        // the block is left by break and the message after it always names the failing lookup.
        int id;
        missingId:
        {
            // Each step sets id, looks the view up and breaks on null; the generic
            // findChildViewById takes its result type from the variable, so a widget of the wrong
            // type throws ClassCastException at this assignment rather than reaching the null
            // check.
            id = R.id.layoutTimelineRoot;
            LinearLayout layoutTimelineRoot = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimelineRoot == null) {
                break missingId;
            }

            id = R.id.viewPortraitLayout;
            // The ProgressButton check happens here, through the assignment's implied cast.
            ProgressButton viewPortraitLayout = ViewBindings.findChildViewById(rootView, id);
            if (viewPortraitLayout == null) {
                break missingId;
            }

            id = R.id.progressBackground;
            ImageView progressBackground = ViewBindings.findChildViewById(rootView, id);
            if (progressBackground == null) {
                break missingId;
            }

            id = R.id.tv_video_online_ratio;
            // For View-typed targets no narrower cast is implied, so absence is the only way these
            // lookups can fail.
            View tvVideoOnlineRatio = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoOnlineRatio == null) {
                break missingId;
            }

            id = R.id.tv_video_online_count;
            View tvVideoOnlineCount = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoOnlineCount == null) {
                break missingId;
            }

            id = R.id.tv_alarm_count;
            View tvAlarmCount = ViewBindings.findChildViewById(rootView, id);
            if (tvAlarmCount == null) {
                break missingId;
            }

            id = R.id.rl_nvr_hint_container;
            View rlNvrHintContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlNvrHintContainer == null) {
                break missingId;
            }

            id = R.id.rl_storage_normal_container;
            View rlStorageNormalContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlStorageNormalContainer == null) {
                break missingId;
            }

            id = R.id.rl_storage_expand_container;
            View rlStorageExpandContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlStorageExpandContainer == null) {
                break missingId;
            }

            // Worked case: if rl_hard_disk_right alone is absent, ten lookups succeed, the
            // eleventh breaks, and the message names rl_hard_disk_right; none of the 37 lookups
            // after it run.
            id = R.id.rl_hard_disk_left;
            View rlHardDiskLeft = ViewBindings.findChildViewById(rootView, id);
            if (rlHardDiskLeft == null) {
                break missingId;
            }

            id = R.id.rl_hard_disk_right;
            View rlHardDiskRight = ViewBindings.findChildViewById(rootView, id);
            if (rlHardDiskRight == null) {
                break missingId;
            }

            id = R.id.tv_record_mode;
            View tvRecordMode = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordMode == null) {
                break missingId;
            }

            id = R.id.tv_record_mode_hint;
            View tvRecordModeHint = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordModeHint == null) {
                break missingId;
            }

            id = R.id.tv_loop_period;
            View tvLoopPeriod = ViewBindings.findChildViewById(rootView, id);
            if (tvLoopPeriod == null) {
                break missingId;
            }

            id = R.id.rl_storage_info_container;
            View rlStorageInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlStorageInfoContainer == null) {
                break missingId;
            }

            id = R.id.tv_storage_expand_mode;
            View tvStorageExpandMode = ViewBindings.findChildViewById(rootView, id);
            if (tvStorageExpandMode == null) {
                break missingId;
            }

            id = R.id.iv_storage_expand_arrow;
            View ivStorageExpandArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivStorageExpandArrow == null) {
                break missingId;
            }

            id = R.id.cl_capacity_expand_panel;
            View clCapacityExpandPanel = ViewBindings.findChildViewById(rootView, id);
            if (clCapacityExpandPanel == null) {
                break missingId;
            }

            id = R.id.iv_panel_arrow;
            View ivPanelArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivPanelArrow == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            View scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.rv_playback_messages;
            View rvPlaybackMessages = ViewBindings.findChildViewById(rootView, id);
            if (rvPlaybackMessages == null) {
                break missingId;
            }

            // Presence is all that is checked; a view hidden with GONE in the layout is still
            // found and counts as present.
            id = R.id.rl_playback_message_empty;
            View rlPlaybackMessageEmpty = ViewBindings.findChildViewById(rootView, id);
            if (rlPlaybackMessageEmpty == null) {
                break missingId;
            }

            id = R.id.rl_playback_message_loading;
            View rlPlaybackMessageLoading = ViewBindings.findChildViewById(rootView, id);
            if (rlPlaybackMessageLoading == null) {
                break missingId;
            }

            id = R.id.rl_capacity_detect;
            View rlCapacityDetect = ViewBindings.findChildViewById(rootView, id);
            if (rlCapacityDetect == null) {
                break missingId;
            }

            id = R.id.rl_network_speaker;
            View rlNetworkSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (rlNetworkSpeaker == null) {
                break missingId;
            }

            id = R.id.rl_multi_media;
            View rlMultiMedia = ViewBindings.findChildViewById(rootView, id);
            if (rlMultiMedia == null) {
                break missingId;
            }

            // Each lookup starts again from the root, not from inside the upload prompt container,
            // and returns the first match in child order, so an id repeated elsewhere under the
            // root may resolve to that other view.
            id = R.id.cl_upload_prompt;
            View clUploadPrompt = ViewBindings.findChildViewById(rootView, id);
            if (clUploadPrompt == null) {
                break missingId;
            }

            id = R.id.tv_upload_prompt;
            View tvUploadPrompt = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadPrompt == null) {
                break missingId;
            }

            id = R.id.tv_upload_go_look;
            View tvUploadGoLook = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadGoLook == null) {
                break missingId;
            }

            id = R.id.iv_upload_prompt_close;
            View ivUploadPromptClose = ViewBindings.findChildViewById(rootView, id);
            if (ivUploadPromptClose == null) {
                break missingId;
            }

            id = R.id.tv_upload_count;
            View tvUploadCount = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadCount == null) {
                break missingId;
            }

            id = R.id.llayout_playback_tag;
            View llayoutPlaybackTag = ViewBindings.findChildViewById(rootView, id);
            if (llayoutPlaybackTag == null) {
                break missingId;
            }

            id = R.id.tv_playback_tag;
            View tvPlaybackTag = ViewBindings.findChildViewById(rootView, id);
            if (tvPlaybackTag == null) {
                break missingId;
            }

            id = R.id.rl_goto_record_files;
            View rlGotoRecordFiles = ViewBindings.findChildViewById(rootView, id);
            if (rlGotoRecordFiles == null) {
                break missingId;
            }

            id = R.id.tv_goto_record_files;
            View tvGotoRecordFiles = ViewBindings.findChildViewById(rootView, id);
            if (tvGotoRecordFiles == null) {
                break missingId;
            }

            id = R.id.rl_history_storage_expand;
            View rlHistoryStorageExpand = ViewBindings.findChildViewById(rootView, id);
            if (rlHistoryStorageExpand == null) {
                break missingId;
            }

            id = R.id.llayout_speak;
            View llayoutSpeak = ViewBindings.findChildViewById(rootView, id);
            if (llayoutSpeak == null) {
                break missingId;
            }

            // From here the target type is TextView again, so these eight lookups also check the
            // widget type.
            id = R.id.tv_current_time;
            TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentTime == null) {
                break missingId;
            }

            id = R.id.tv_capacity;
            TextView tvCapacity = ViewBindings.findChildViewById(rootView, id);
            if (tvCapacity == null) {
                break missingId;
            }

            id = R.id.tv_record_count;
            TextView tvRecordCount = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordCount == null) {
                break missingId;
            }

            id = R.id.tv_abnormal_count;
            TextView tvAbnormalCount = ViewBindings.findChildViewById(rootView, id);
            if (tvAbnormalCount == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_status_hint;
            TextView tvStatusHint = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusHint == null) {
                break missingId;
            }

            id = R.id.tv_used_space;
            TextView tvUsedSpace = ViewBindings.findChildViewById(rootView, id);
            if (tvUsedSpace == null) {
                break missingId;
            }

            id = R.id.tv_free_space;
            TextView tvFreeSpace = ViewBindings.findChildViewById(rootView, id);
            if (tvFreeSpace == null) {
                break missingId;
            }

            // Back to View targets for the last three ids, where only absence can stop bind.
            id = R.id.tv_outside_upload;
            View tvOutsideUpload = ViewBindings.findChildViewById(rootView, id);
            if (tvOutsideUpload == null) {
                break missingId;
            }

            id = R.id.tv_aitts;
            View tvAitts = ViewBindings.findChildViewById(rootView, id);
            if (tvAitts == null) {
                break missingId;
            }

            // The last lookup; control reaches the return below only when all 48 views have been
            // found.
            id = R.id.tv_cancel;
            View tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            // Argument order mirrors the constructor; the cast of the root to LinearLayout is the
            // last check and throws ClassCastException for a root of another type.
            return new NVRConsoleBinding((LinearLayout) rootView, layoutTimelineRoot, viewPortraitLayout, progressBackground, tvVideoOnlineRatio, tvVideoOnlineCount, tvAlarmCount, rlNvrHintContainer, rlStorageNormalContainer, rlStorageExpandContainer, rlHardDiskLeft, rlHardDiskRight, tvRecordMode, tvRecordModeHint, tvLoopPeriod, rlStorageInfoContainer, tvStorageExpandMode, ivStorageExpandArrow, clCapacityExpandPanel, ivPanelArrow, scrollView, rvPlaybackMessages, rlPlaybackMessageEmpty, rlPlaybackMessageLoading, rlCapacityDetect, rlNetworkSpeaker, rlMultiMedia, clUploadPrompt, tvUploadPrompt, tvUploadGoLook, ivUploadPromptClose, tvUploadCount, llayoutPlaybackTag, tvPlaybackTag, rlGotoRecordFiles, tvGotoRecordFiles, rlHistoryStorageExpand, llayoutSpeak, tvCurrentTime, tvCapacity, tvRecordCount, tvAbnormalCount, tvStatus, tvStatusHint, tvUsedSpace, tvFreeSpace, tvOutsideUpload, tvAitts, tvCancel);
        }
        // This missingId is a plain String; labels live in a namespace of their own, so sharing
        // the block's name does not clash, and getResourceName gives the id's package:type/name
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first absent id is reported; once that view is present in the layout, a later
        // run may report the next one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

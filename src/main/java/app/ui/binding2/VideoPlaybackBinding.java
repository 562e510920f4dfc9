/*
 * Binds the large playback screen rooted at a ConstraintLayout: title bar, video pager, fish-eye
 * layout, time picker, speed controls, a timeline list, many icons and texts, and two nested
 * bindings for included layouts. inflate creates R.layout.video_playback_sync and calls bind. bind
 * interleaves two kinds of lookup. Required views sit in a nested chain of null checks that
 * updates id and ends in a thrown NullPointerException. Optional views are fetched without any
 * check and may leave their fields null. The constructor runs only when every required view has
 * been found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.databinding.OverlayBinding;
import com.melsaro.ipc.R;

import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tpplayimplement.ui.common.MultiSensorSnapshotRecordPreviewLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;

public final class VideoPlaybackBinding implements ViewBinding {
    public final ConstraintLayout root;
    /**
     * May be null: headerLayout, leftIcon, rightIcon, controlPanel, itemBinding, snapshotIcon,
     * spacer, timeText, durationText, toolsLayout, playIcon, speedText, contentLayout,
     * progressLayout, actionLayout, both check boxes, moreIcon, both guidelines, bottomPanel,
     * separator and closeIcon. bind fetches each of these without a check, so callers must test
     * them before use.
     */
    public final RelativeLayout headerLayout;
    /**
     * Filled from the view with id status_bar_space. It is the first required view bind checks.
     */
    public final View divider;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ConstraintLayout controlPanel;
    public final RelativeLayout bottomBar;
    public final TextView titleText;
    /**
     * Nested binding for the view with id item_binding. It is null when that view is absent, and
     * otherwise holds what SettingsLayoutBinding.bind returned for it.
     */
    public final SettingsLayoutBinding itemBinding;
    public final VideoFishEyeLayout fishEyeView;
    public final ImageView snapshotIcon;
    public final Space spacer;
    /**
     * Nested binding built from the view with id portrait_content_layout. That view is required,
     * so bind reaches the constructor only after finding it and passing it to OverlayBinding.bind.
     */
    public final OverlayBinding statusBinding;
    public final TextView timeText;
    public final TextView dateText;
    public final TextView durationText;
    public final LinearLayout toolsLayout;
    public final ImageView playIcon;
    public final TextView speedText;
    public final LinearLayout timelineLayout;
    public final RecyclerView thumbnailList;
    public final ConstraintLayout contentLayout;
    public final FrameLayout videoContainer;
    public final RelativeLayout overlayLayout;
    public final ConstraintLayout infoPanel;
    public final RelativeLayout progressLayout;
    /**
     * wheelPicker comes from time_picker, lockIcon from speed_button, menuLayout from
     * control_bar_layout, backIcon from snapshot_button and hintText from drag_time_text. All five
     * are required.
     */
    public final TPWheelPickerView wheelPicker;
    public final ImageView lockIcon;
    public final LinearLayout menuLayout;
    public final ImageView backIcon;
    public final TextView hintText;
    /**
     * Receives the same object as root, because bind passes the cast root view for both
     * parameters. Changes made through either field act on one view.
     */
    public final ConstraintLayout playbackLayout;
    public final LinearLayout actionLayout;
    public final TitleBar titleBar;
    public final VideoPager videoPager;
    public final MultiSensorSnapshotRecordPreviewLayout multiSensorPreview;
    public final TPSettingCheckBox firstCheckBox;
    public final TPSettingCheckBox secondCheckBox;
    public final ImageView moreIcon;
    public final Guideline startGuide;
    public final Guideline endGuide;
    public final ConstraintLayout bottomPanel;
    public final View separator;
    /**
     * errorText comes from record_type_text and retryText from download_button. They are the last
     * two required views in bind.
     */
    public final TextView errorText;
    public final TextView retryText;
    public final ImageView closeIcon;

    public VideoPlaybackBinding(
            final ConstraintLayout root,
            final RelativeLayout headerLayout,
            final View divider,
            final ImageView leftIcon,
            final ImageView rightIcon,
            final ConstraintLayout controlPanel,
            final RelativeLayout bottomBar,
            final TextView titleText,
            final SettingsLayoutBinding itemBinding,
            final VideoFishEyeLayout fishEyeView,
            final ImageView snapshotIcon,
            final Space spacer,
            final OverlayBinding statusBinding,
            final TextView timeText,
            final TextView dateText,
            final TextView durationText,
            final LinearLayout toolsLayout,
            final ImageView playIcon,
            final TextView speedText,
            final LinearLayout timelineLayout,
            final RecyclerView thumbnailList,
            final ConstraintLayout contentLayout,
            final FrameLayout videoContainer,
            final RelativeLayout overlayLayout,
            final ConstraintLayout infoPanel,
            final RelativeLayout progressLayout,
            final TPWheelPickerView wheelPicker,
            final ImageView lockIcon,
            final LinearLayout menuLayout,
            final ImageView backIcon,
            final TextView hintText,
            final ConstraintLayout playbackLayout,
            final LinearLayout actionLayout,
            final TitleBar titleBar,
            final VideoPager videoPager,
            final MultiSensorSnapshotRecordPreviewLayout multiSensorPreview,
            final TPSettingCheckBox firstCheckBox,
            final TPSettingCheckBox secondCheckBox,
            final ImageView moreIcon,
            final Guideline startGuide,
            final Guideline endGuide,
            final ConstraintLayout bottomPanel,
            final View separator,
            final TextView errorText,
            final TextView retryText,
            final ImageView closeIcon
    ) {
        // Assignment order differs from parameter order. Every field is final and assigned exactly
        // once, so the order has no effect on the result.
        this.wheelPicker = wheelPicker;
        this.lockIcon = lockIcon;
        this.menuLayout = menuLayout;
        this.backIcon = backIcon;
        this.hintText = hintText;
        this.playbackLayout = playbackLayout;
        this.actionLayout = actionLayout;
        this.titleBar = titleBar;
        this.videoPager = videoPager;
        this.multiSensorPreview = multiSensorPreview;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.moreIcon = moreIcon;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.bottomPanel = bottomPanel;
        this.separator = separator;
        this.errorText = errorText;
        this.retryText = retryText;
        this.closeIcon = closeIcon;
        this.root = root;
        this.headerLayout = headerLayout;
        this.divider = divider;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.controlPanel = controlPanel;
        this.bottomBar = bottomBar;
        this.titleText = titleText;
        this.itemBinding = itemBinding;
        this.fishEyeView = fishEyeView;
        this.snapshotIcon = snapshotIcon;
        this.spacer = spacer;
        this.statusBinding = statusBinding;
        this.timeText = timeText;
        this.dateText = dateText;
        this.durationText = durationText;
        this.toolsLayout = toolsLayout;
        this.playIcon = playIcon;
        this.speedText = speedText;
        this.timelineLayout = timelineLayout;
        this.thumbnailList = thumbnailList;
        this.contentLayout = contentLayout;
        this.videoContainer = videoContainer;
        this.overlayLayout = overlayLayout;
        this.infoPanel = infoPanel;
        this.progressLayout = progressLayout;
    }

    public static VideoPlaybackBinding bind(final View view) {
        // headerLayout is optional, so its id is passed directly and never stored in id. A missing
        // header leaves null instead of throwing.
        final RelativeLayout headerLayout = ViewBindings.findChildViewById(view, R.id.header_layout);
        // id of the last required view looked up, reported when it is missing
        int id = R.id.status_bar_space;
        final View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            // These three optional lookups leave id untouched, so a later error still names the
            // last required view tried.
            final ImageView leftIcon = ViewBindings.findChildViewById(view, R.id.left_icon);
            final ImageView rightIcon = ViewBindings.findChildViewById(view, R.id.right_icon);
            final ConstraintLayout controlPanel = ViewBindings.findChildViewById(view, R.id.control_panel);
            id = R.id.lan_storage_layout;
            // bottomBar is filled from lan_storage_layout and titleText from storage_usage_text.
            // Both are required.
            final RelativeLayout bottomBar = ViewBindings.findChildViewById(view, id);
            if (bottomBar != null) {
                id = R.id.storage_usage_text;
                final TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    // item_binding is optional and does not update id. Its nested bind runs only
                    // when the view exists, and it runs before the remaining required checks, so a
                    // later failure discards the nested binding.
                    final View itemView = ViewBindings.findChildViewById(view, R.id.item_binding);
                    final SettingsLayoutBinding itemBinding = (itemView != null) ? SettingsLayoutBinding.bind(itemView) : null;
                    id = R.id.fish_eye_layout;
                    final VideoFishEyeLayout fishEyeView = ViewBindings.findChildViewById(view, id);
                    if (fishEyeView != null) {
                        final ImageView snapshotIcon = ViewBindings.findChildViewById(view, R.id.snapshot_icon);
                        final Space spacer = ViewBindings.findChildViewById(view, R.id.spacer);
                        id = R.id.portrait_content_layout;
                        // Required, unlike itemView. If it is missing, the throw names
                        // portrait_content_layout. Once found, only the nested OverlayBinding
                        // built from it is kept.
                        final View statusView = ViewBindings.findChildViewById(view, id);
                        if (statusView != null) {
                            final OverlayBinding statusBinding = OverlayBinding.bind(statusView);
                            final TextView timeText = ViewBindings.findChildViewById(view, R.id.time_text);
                            id = R.id.date_text;
                            final TextView dateText = ViewBindings.findChildViewById(view, id);
                            if (dateText != null) {
                                // durationText, toolsLayout, playIcon and speedText are optional
                                // lookups made between the dateText check and the next required
                                // one.
                                final TextView durationText = ViewBindings.findChildViewById(view, R.id.duration_text);
                                final LinearLayout toolsLayout = ViewBindings.findChildViewById(view, R.id.tools_layout);
                                final ImageView playIcon = ViewBindings.findChildViewById(view, R.id.play_icon);
                                final TextView speedText = ViewBindings.findChildViewById(view, R.id.speed_text);
                                id = R.id.speed_layout;
                                // timelineLayout comes from speed_layout, thumbnailList from
                                // speed_list, videoContainer from time_axis_container,
                                // overlayLayout from storage_usage_layout and infoPanel from
                                // time_picker_layout. Each is required in that order.
                                final LinearLayout timelineLayout = ViewBindings.findChildViewById(view, id);
                                if (timelineLayout != null) {
                                    id = R.id.speed_list;
                                    final RecyclerView thumbnailList = ViewBindings.findChildViewById(view, id);
                                    if (thumbnailList != null) {
                                        final ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, R.id.content_layout);
                                        id = R.id.time_axis_container;
                                        final FrameLayout videoContainer = ViewBindings.findChildViewById(view, id);
                                        if (videoContainer != null) {
                                            id = R.id.storage_usage_layout;
                                            final RelativeLayout overlayLayout = ViewBindings.findChildViewById(view, id);
                                            if (overlayLayout != null) {
                                                id = R.id.time_picker_layout;
                                                final ConstraintLayout infoPanel = ViewBindings.findChildViewById(view, id);
                                                if (infoPanel != null) {
                                                    // progressLayout is optional, so its absence is not
                                                    // reported even though it sits between two required
                                                    // checks.
                                                    final RelativeLayout progressLayout = ViewBindings.findChildViewById(view, R.id.progress_layout);
                                                    id = R.id.time_picker;
                                                    final TPWheelPickerView wheelPicker = ViewBindings.findChildViewById(view, id);
                                                    if (wheelPicker != null) {
                                                        id = R.id.speed_button;
                                                        final ImageView lockIcon = ViewBindings.findChildViewById(view, id);
                                                        if (lockIcon != null) {
                                                            id = R.id.control_bar_layout;
                                                            final LinearLayout menuLayout = ViewBindings.findChildViewById(view, id);
                                                            if (menuLayout != null) {
                                                                id = R.id.snapshot_button;
                                                                final ImageView backIcon = ViewBindings.findChildViewById(view, id);
                                                                if (backIcon != null) {
                                                                    id = R.id.drag_time_text;
                                                                    final TextView hintText = ViewBindings.findChildViewById(view, id);
                                                                    if (hintText != null) {
                                                                        // The root is cast only here, deep in the chain, so
                                                                        // a root of another type throws ClassCastException
                                                                        // only after every earlier required view was found.
                                                                        // This same reference later fills both root and
                                                                        // playbackLayout.
                                                                        final ConstraintLayout root = (ConstraintLayout) view;
                                                                        final LinearLayout actionLayout = ViewBindings.findChildViewById(view, R.id.action_layout);
                                                                        id = R.id.title_bar;
                                                                        final TitleBar titleBar = ViewBindings.findChildViewById(view, id);
                                                                        if (titleBar != null) {
                                                                            id = R.id.video_pager;
                                                                            final VideoPager videoPager = ViewBindings.findChildViewById(view, id);
                                                                            if (videoPager != null) {
                                                                                id = R.id.snapshot_preview_layout;
                                                                                final MultiSensorSnapshotRecordPreviewLayout multiSensorPreview = ViewBindings.findChildViewById(view, id);
                                                                                if (multiSensorPreview != null) {
                                                                                    // Seven optional lookups in a row, from
                                                                                    // first_check_box to separator. None of them updates
                                                                                    // id, so their absence never changes the error
                                                                                    // message.
                                                                                    final TPSettingCheckBox firstCheckBox = ViewBindings.findChildViewById(view, R.id.first_check_box);
                                                                                    final TPSettingCheckBox secondCheckBox = ViewBindings.findChildViewById(view, R.id.second_check_box);
                                                                                    final ImageView moreIcon = ViewBindings.findChildViewById(view, R.id.more_icon);
                                                                                    final Guideline startGuide = ViewBindings.findChildViewById(view, R.id.start_guide);
                                                                                    final Guideline endGuide = ViewBindings.findChildViewById(view, R.id.end_guide);
                                                                                    final ConstraintLayout bottomPanel = ViewBindings.findChildViewById(view, R.id.bottom_panel);
                                                                                    final View separator = ViewBindings.findChildViewById(view, R.id.separator);
                                                                                    id = R.id.record_type_text;
                                                                                    final TextView errorText = ViewBindings.findChildViewById(view, id);
                                                                                    if (errorText != null) {
                                                                                        id = R.id.download_button;
                                                                                        final TextView retryText = ViewBindings.findChildViewById(view, id);
                                                                                        if (retryText != null) {
                                                                                            // closeIcon is fetched after the final required
                                                                                            // check, so it can never affect whether bind throws.
                                                                                            final ImageView closeIcon = ViewBindings.findChildViewById(view, R.id.close_icon);
                                                                                            // Many neighbouring parameters share a type
                                                                                            // (TextView, ImageView, ConstraintLayout), so
                                                                                            // swapping two arguments here would still compile.
                                                                                            // Match each argument against the constructor
                                                                                            // parameter of the same name when editing this call.
                                                                                            return new VideoPlaybackBinding(root, headerLayout, divider, leftIcon, rightIcon, controlPanel, bottomBar, titleText, itemBinding, fishEyeView, snapshotIcon, spacer, statusBinding, timeText, dateText, durationText, toolsLayout, playIcon, speedText, timelineLayout, thumbnailList, contentLayout, videoContainer, overlayLayout, infoPanel, progressLayout, wheelPicker, lockIcon, menuLayout, backIcon, hintText, root, actionLayout, titleBar, videoPager, multiSensorPreview, firstCheckBox, secondCheckBox, moreIcon, startGuide, endGuide, bottomPanel, separator, errorText, retryText, closeIcon);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id names the first required view that was missing. If video_pager is absent, for
        // example, the message ends in id/video_pager even when later required views are absent
        // too. Missing optional views never lead here.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static VideoPlaybackBinding inflate(final LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no parent layout params and stays detached
        // until a caller adds it.
        return inflate(layoutInflater, null, false);
    }

    public static VideoPlaybackBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        // attachToRoot is always false, so attaching happens only through addView. attachToParent
        // set to true with a null viewGroup throws there, before bind runs.
        final View inflate = layoutInflater.inflate(R.layout.video_playback_sync, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the cast root view, which is the same object as playbackLayout.
        return this.root;
    }
}

/*
 * Inflates or wraps the video_preview layout and exposes its children as typed final fields: a
 * pager, a wheel picker, a section axis bar, a fish-eye layout, check boxes, guidelines, spacers,
 * icons and texts, plus two optional nested bindings and one required overlay binding. inflate
 * always ends in bind, which walks the ids with ViewBindings.findChildViewById. Some lookups are
 * null-checked and throw a NullPointerException naming the id. The rest are stored as found, null
 * included, so callers must check those fields before use. The nested panels are bound only when
 * their container view exists.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ImageOverlayBinding;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.melsaro.ipc.R;

/**
 * {@link R.layout#video_preview} 对应的 ViewBinding。
 */
public final class VideoPreviewBinding implements ViewBinding {

    /**
     * This is the view given to bind, cast to ConstraintLayout; getRoot returns it.
     */
    public final ConstraintLayout rootLayout;
    public final RelativeLayout headerLayout;
    /**
     * Bound from event_progress_layout with no null check, so it may be null.
     */
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final ImageView iconImage;
    /**
     * This is the event_play_check_box view. It is not null-checked.
     */
    public final TPSettingCheckBox autoSwitch;
    public final SeekBar seekBar;
    public final TextView valueText;
    /**
     * This is portrait_top_view, kept as a plain View. It is required: bind throws if the layout
     * lacks it.
     */
    public final View dividerView;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ConstraintLayout controlLayout;
    /**
     * Holds record_type_layout and is required, as is statusText, which comes from
     * storage_info_text.
     */
    public final RelativeLayout footerLayout;
    public final TextView statusText;
    public final LinearLayout buttonsLayout;
    public final ImageView closeIcon;
    /**
     * Holds the download_button view cast to TextView. Any TextView subclass, Button included,
     * passes that cast. It may be null.
     */
    public final TextView captionText;
    /**
     * Null when preview_optional_panel is absent. Otherwise it is the result of
     * SettingsLayoutBinding.bind on that view.
     */
    public final SettingsLayoutBinding optionalPanel;
    public final LinearLayout bottomLayout;
    public final ImageView shareIcon;
    /**
     * Required: bind throws if fish_eye_layout is absent.
     */
    public final VideoFishEyeLayout fishEyeView;
    public final TextView labelText;
    /**
     * sectionLayout comes from date_bar and hintText from page_switch_guide. Both are required.
     */
    public final LinearLayout sectionLayout;
    public final TextView hintText;
    public final ImageView cornerIcon;
    /**
     * The five Space fields and cornerIcon are looked up without checks and may be null.
     */
    public final Space spacerTop;
    public final ImageView navIcon;
    public final ImageView backIcon;
    public final Space spacerMiddle;
    public final ImageView menuIcon;
    public final Space spacerBottomLeft;
    public final Space spacerBottomMid;
    public final Space spacerBottomRight;
    /**
     * Comes from thumbnail_image and is required.
     */
    public final ImageView overlayIcon;
    /**
     * Built by ImageOverlayBinding.bind on the preview_overlay view. bind requires that container
     * and throws before this step if it is missing.
     */
    public final ImageOverlayBinding overlayBinding;
    public final TextView timeText;
    public final TextView dateText;
    public final TextView tipText;
    public final SectionAxisAmplifyBar amplifyBar;
    public final TPSettingCheckBox muteCheckBox;
    public final ImageView flashIcon;
    public final LinearLayout bottomBarLayout;
    /**
     * Holds the speed_list RecyclerView, which is required.
     */
    public final RecyclerView thumbnailList;
    public final ImageView pointerIcon;
    public final ConstraintLayout mainLayout;
    public final FrameLayout containerFrame;
    /**
     * containerFrame (fragment_container), toolbarLayout (toolbar_layout), secondaryLayout
     * (page_switch_layout) and titleBar (title_bar) are all required. mainLayout and overlayLayout
     * may be null.
     */
    public final RelativeLayout toolbarLayout;
    public final ConstraintLayout secondaryLayout;
    public final TitleBar titleBar;
    public final RelativeLayout overlayLayout;
    public final VideoPager videoPager;
    public final TPWheelPickerView wheelPicker;
    /**
     * zoomInIcon and zoomOutIcon come from step_forward_icon and step_backward_icon. Both are
     * required.
     */
    public final ImageView zoomInIcon;
    public final ImageView zoomOutIcon;
    /**
     * Follows the same rule as optionalPanel. It comes from preview_extra_panel through
     * CheckBoxLayoutBinding.bind and is null when that view is absent.
     */
    public final CheckBoxLayoutBinding extraPanelBinding;
    /**
     * shuffleCheckBox, repeatCheckBox and lockCheckBox map to sound_check_box_land,
     * record_check_box_land and record_check_box. None is checked, so all may be null.
     */
    public final TPSettingCheckBox shuffleCheckBox;
    public final TPSettingCheckBox repeatCheckBox;
    public final TPSettingCheckBox lockCheckBox;
    /**
     * Both guidelines are unchecked lookups and may be null.
     */
    public final Guideline topGuideline;
    public final Guideline bottomGuideline;
    public final View separatorView;
    public final ImageView previewIcon;
    /**
     * Holds the play_check_box view cast to ImageView and is required. elapsedText and
     * durationText, the fields after it, are required as well.
     */
    public final ImageView playIcon;
    public final TextView elapsedText;
    public final TextView durationText;
    /**
     * The last lookup in bind. It is unchecked and may be null.
     */
    public final ImageView fullscreenIcon;

    /**
     * Stores each argument as given and checks nothing. A direct caller can therefore pass null
     * even for fields that bind treats as required.
     */
    public VideoPreviewBinding(ConstraintLayout rootLayout,
                               RelativeLayout headerLayout,
                               LinearLayout contentLayout,
                               TextView titleText,
                               ImageView iconImage,
                               TPSettingCheckBox autoSwitch,
                               SeekBar seekBar,
                               TextView valueText,
                               View dividerView,
                               ImageView leftIcon,
                               ImageView rightIcon,
                               ConstraintLayout controlLayout,
                               RelativeLayout footerLayout,
                               TextView statusText,
                               LinearLayout buttonsLayout,
                               ImageView closeIcon,
                               TextView captionText,
                               SettingsLayoutBinding optionalPanel,
                               LinearLayout bottomLayout,
                               ImageView shareIcon,
                               VideoFishEyeLayout fishEyeView,
                               TextView labelText,
                               LinearLayout sectionLayout,
                               TextView hintText,
                               ImageView cornerIcon,
                               Space spacerTop,
                               ImageView navIcon,
                               ImageView backIcon,
                               Space spacerMiddle,
                               ImageView menuIcon,
                               Space spacerBottomLeft,
                               Space spacerBottomMid,
                               Space spacerBottomRight,
                               ImageView overlayIcon,
                               ImageOverlayBinding overlayBinding,
                               TextView timeText,
                               TextView dateText,
                               TextView tipText,
                               SectionAxisAmplifyBar amplifyBar,
                               TPSettingCheckBox muteCheckBox,
                               ImageView flashIcon,
                               LinearLayout bottomBarLayout,
                               RecyclerView thumbnailList,
                               ImageView pointerIcon,
                               ConstraintLayout mainLayout,
                               FrameLayout containerFrame,
                               RelativeLayout toolbarLayout,
                               ConstraintLayout secondaryLayout,
                               TitleBar titleBar,
                               RelativeLayout overlayLayout,
                               VideoPager videoPager,
                               TPWheelPickerView wheelPicker,
                               ImageView zoomInIcon,
                               ImageView zoomOutIcon,
                               CheckBoxLayoutBinding extraPanelBinding,
                               TPSettingCheckBox shuffleCheckBox,
                               TPSettingCheckBox repeatCheckBox,
                               TPSettingCheckBox lockCheckBox,
                               Guideline topGuideline,
                               Guideline bottomGuideline,
                               View separatorView,
                               ImageView previewIcon,
                               ImageView playIcon,
                               TextView elapsedText,
                               TextView durationText,
                               ImageView fullscreenIcon) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.autoSwitch = autoSwitch;
        this.seekBar = seekBar;
        this.valueText = valueText;
        this.dividerView = dividerView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.controlLayout = controlLayout;
        this.footerLayout = footerLayout;
        this.statusText = statusText;
        this.buttonsLayout = buttonsLayout;
        this.closeIcon = closeIcon;
        this.captionText = captionText;
        this.optionalPanel = optionalPanel;
        this.bottomLayout = bottomLayout;
        this.shareIcon = shareIcon;
        this.fishEyeView = fishEyeView;
        this.labelText = labelText;
        this.sectionLayout = sectionLayout;
        this.hintText = hintText;
        this.cornerIcon = cornerIcon;
        this.spacerTop = spacerTop;
        this.navIcon = navIcon;
        this.backIcon = backIcon;
        this.spacerMiddle = spacerMiddle;
        this.menuIcon = menuIcon;
        this.spacerBottomLeft = spacerBottomLeft;
        this.spacerBottomMid = spacerBottomMid;
        this.spacerBottomRight = spacerBottomRight;
        this.overlayIcon = overlayIcon;
        this.overlayBinding = overlayBinding;
        this.timeText = timeText;
        this.dateText = dateText;
        this.tipText = tipText;
        this.amplifyBar = amplifyBar;
        this.muteCheckBox = muteCheckBox;
        this.flashIcon = flashIcon;
        this.bottomBarLayout = bottomBarLayout;
        this.thumbnailList = thumbnailList;
        this.pointerIcon = pointerIcon;
        this.mainLayout = mainLayout;
        this.containerFrame = containerFrame;
        this.toolbarLayout = toolbarLayout;
        this.secondaryLayout = secondaryLayout;
        this.titleBar = titleBar;
        this.overlayLayout = overlayLayout;
        this.videoPager = videoPager;
        this.wheelPicker = wheelPicker;
        this.zoomInIcon = zoomInIcon;
        this.zoomOutIcon = zoomOutIcon;
        this.extraPanelBinding = extraPanelBinding;
        this.shuffleCheckBox = shuffleCheckBox;
        this.repeatCheckBox = repeatCheckBox;
        this.lockCheckBox = lockCheckBox;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.separatorView = separatorView;
        this.previewIcon = previewIcon;
        this.playIcon = playIcon;
        this.elapsedText = elapsedText;
        this.durationText = durationText;
        this.fullscreenIcon = fullscreenIcon;
    }

    public static VideoPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated without attaching so the parent only lends layout params. It is added
     * by hand when attachToParent is true, which needs a non-null parent, and bind then runs on
     * the new root.
     */
    public static VideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order and the first required id that is absent ends the method, so
     * later ids are never checked. Every cast can throw ClassCastException if the view under an id
     * has another class. The root cast happens last, in the constructor call.
     */
    public static VideoPreviewBinding bind(View view) {
        // Reassigned on every lookup, checked or not. Only the value set right before a throw is
        // ever read.
        int id;

        // Views without a null check are optional in this layout and may be null.
        RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id = R.id.preview_header_layout);
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = R.id.event_progress_layout);
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id = R.id.display_mode_text);
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id = R.id.display_mode_icon);
        TPSettingCheckBox autoSwitch = (TPSettingCheckBox) ViewBindings.findChildViewById(view, id = R.id.event_play_check_box);
        SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, id = R.id.event_progress_seek_bar);
        TextView valueText = (TextView) ViewBindings.findChildViewById(view, id = R.id.cell_mode_text);
        // This is the first required lookup. Example: if both portrait_top_view and
        // storage_info_text are absent, the message names portrait_top_view, and storage_info_text
        // is never reached.
        View dividerView = ViewBindings.findChildViewById(view, id = R.id.portrait_top_view);
        if (dividerView == null) {
            throw missingView(view, id);
        }
        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.prev_day_icon);
        ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.next_day_icon);
        ConstraintLayout controlLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id = R.id.time_picker_layout);
        RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id = R.id.record_type_layout);
        if (footerLayout == null) {
            throw missingView(view, id);
        }
        TextView statusText = (TextView) ViewBindings.findChildViewById(view, id = R.id.storage_info_text);
        if (statusText == null) {
            throw missingView(view, id);
        }
        LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = R.id.landscape_side_layout);
        ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.preview_close_icon);
        TextView captionText = (TextView) ViewBindings.findChildViewById(view, id = R.id.download_button);
        // The container is found first and passed to SettingsLayoutBinding.bind only when present.
        // An absent panel therefore leaves the field null instead of raising an exception here.
        View optionalPanelView = ViewBindings.findChildViewById(view, id = R.id.preview_optional_panel);
        SettingsLayoutBinding optionalPanel = optionalPanelView != null ? SettingsLayoutBinding.bind(optionalPanelView) : null;
        LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = R.id.landscape_bottom_layout);
        ImageView shareIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.snapshot_icon);
        VideoFishEyeLayout fishEyeView = (VideoFishEyeLayout) ViewBindings.findChildViewById(view, id = R.id.fish_eye_layout);
        if (fishEyeView == null) {
            throw missingView(view, id);
        }
        TextView labelText = (TextView) ViewBindings.findChildViewById(view, id = R.id.display_mode_text_land);
        LinearLayout sectionLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = R.id.date_bar);
        if (sectionLayout == null) {
            throw missingView(view, id);
        }
        TextView hintText = (TextView) ViewBindings.findChildViewById(view, id = R.id.page_switch_guide);
        if (hintText == null) {
            throw missingView(view, id);
        }
        ImageView cornerIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.landscape_extra_icon);
        Space spacerTop = (Space) ViewBindings.findChildViewById(view, id = R.id.preview_spacer_top);
        ImageView navIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.time_pick_icon);
        ImageView backIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.prev_page_icon);
        Space spacerMiddle = (Space) ViewBindings.findChildViewById(view, id = R.id.preview_spacer_middle);
        ImageView menuIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.next_page_icon);
        Space spacerBottomLeft = (Space) ViewBindings.findChildViewById(view, id = R.id.preview_spacer_bottom_left);
        Space spacerBottomMid = (Space) ViewBindings.findChildViewById(view, id = R.id.preview_spacer_bottom_mid);
        Space spacerBottomRight = (Space) ViewBindings.findChildViewById(view, id = R.id.preview_spacer_bottom_right);
        ImageView overlayIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.thumbnail_image);
        if (overlayIcon == null) {
            throw missingView(view, id);
        }
        // Unlike the two optional panels, this container is required. It is checked before
        // ImageOverlayBinding.bind runs, so that call never receives null.
        View overlayView = ViewBindings.findChildViewById(view, id = R.id.preview_overlay);
        if (overlayView == null) {
            throw missingView(view, id);
        }
        ImageOverlayBinding overlayBinding = ImageOverlayBinding.bind(overlayView);
        // drag_time_text is unchecked, while date_text on the next lookup is required.
        TextView timeText = (TextView) ViewBindings.findChildViewById(view, id = R.id.drag_time_text);
        TextView dateText = (TextView) ViewBindings.findChildViewById(view, id = R.id.date_text);
        if (dateText == null) {
            throw missingView(view, id);
        }
        TextView tipText = (TextView) ViewBindings.findChildViewById(view, id = R.id.fast_review_guide);
        SectionAxisAmplifyBar amplifyBar = (SectionAxisAmplifyBar) ViewBindings.findChildViewById(view, id = R.id.section_axis_bar);
        TPSettingCheckBox muteCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, id = R.id.sound_check_box);
        ImageView flashIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.snapshot_icon_land);
        LinearLayout bottomBarLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = R.id.bottom_tool_layout);
        if (bottomBarLayout == null) {
            throw missingView(view, id);
        }
        // The RecyclerView under speed_list is required. Its check runs after
        // bottom_tool_layout's, so a layout lacking both reports bottom_tool_layout.
        RecyclerView thumbnailList = (RecyclerView) ViewBindings.findChildViewById(view, id = R.id.speed_list);
        if (thumbnailList == null) {
            throw missingView(view, id);
        }
        ImageView pointerIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.tab_indicator);
        ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id = R.id.preview_main_layout);
        FrameLayout containerFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = R.id.fragment_container);
        if (containerFrame == null) {
            throw missingView(view, id);
        }
        RelativeLayout toolbarLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id = R.id.toolbar_layout);
        if (toolbarLayout == null) {
            throw missingView(view, id);
        }
        ConstraintLayout secondaryLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id = R.id.page_switch_layout);
        if (secondaryLayout == null) {
            throw missingView(view, id);
        }
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id = R.id.title_bar);
        if (titleBar == null) {
            throw missingView(view, id);
        }
        // preview_overlay_layout sits between two required lookups but is itself unchecked.
        RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id = R.id.preview_overlay_layout);
        VideoPager videoPager = (VideoPager) ViewBindings.findChildViewById(view, id = R.id.video_pager);
        if (videoPager == null) {
            throw missingView(view, id);
        }
        TPWheelPickerView wheelPicker = (TPWheelPickerView) ViewBindings.findChildViewById(view, id = R.id.time_wheel_picker);
        if (wheelPicker == null) {
            throw missingView(view, id);
        }
        ImageView zoomInIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.step_forward_icon);
        if (zoomInIcon == null) {
            throw missingView(view, id);
        }
        ImageView zoomOutIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.step_backward_icon);
        if (zoomOutIcon == null) {
            throw missingView(view, id);
        }
        // Uses the same pattern as preview_optional_panel: the field stays null when
        // preview_extra_panel is absent.
        View extraPanelView = ViewBindings.findChildViewById(view, id = R.id.preview_extra_panel);
        CheckBoxLayoutBinding extraPanelBinding = extraPanelView != null ? CheckBoxLayoutBinding.bind(extraPanelView) : null;
        TPSettingCheckBox shuffleCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, id = R.id.sound_check_box_land);
        TPSettingCheckBox repeatCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, id = R.id.record_check_box_land);
        TPSettingCheckBox lockCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, id = R.id.record_check_box);
        Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(view, id = R.id.preview_top_guideline);
        Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(view, id = R.id.preview_bottom_guideline);
        View separatorView = ViewBindings.findChildViewById(view, id = R.id.portrait_middle_view);
        ImageView previewIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.album_icon);
        if (previewIcon == null) {
            throw missingView(view, id);
        }
        // play_check_box is read as an ImageView. If that id holds a view of another class, this
        // line throws ClassCastException rather than the missing-view exception.
        ImageView playIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.play_check_box);
        if (playIcon == null) {
            throw missingView(view, id);
        }
        TextView elapsedText = (TextView) ViewBindings.findChildViewById(view, id = R.id.event_elapsed_text);
        if (elapsedText == null) {
            throw missingView(view, id);
        }
        TextView durationText = (TextView) ViewBindings.findChildViewById(view, id = R.id.event_duration_text);
        if (durationText == null) {
            throw missingView(view, id);
        }
        ImageView fullscreenIcon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.preview_fullscreen_icon);

        // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
        // type, such as ImageView or TextView, so a swapped pair still compiles but stores the
        // wrong view in each field.
        return new VideoPreviewBinding((ConstraintLayout) view,
                headerLayout,
                contentLayout,
                titleText,
                iconImage,
                autoSwitch,
                seekBar,
                valueText,
                dividerView,
                leftIcon,
                rightIcon,
                controlLayout,
                footerLayout,
                statusText,
                buttonsLayout,
                closeIcon,
                captionText,
                optionalPanel,
                bottomLayout,
                shareIcon,
                fishEyeView,
                labelText,
                sectionLayout,
                hintText,
                cornerIcon,
                spacerTop,
                navIcon,
                backIcon,
                spacerMiddle,
                menuIcon,
                spacerBottomLeft,
                spacerBottomMid,
                spacerBottomRight,
                overlayIcon,
                overlayBinding,
                timeText,
                dateText,
                tipText,
                amplifyBar,
                muteCheckBox,
                flashIcon,
                bottomBarLayout,
                thumbnailList,
                pointerIcon,
                mainLayout,
                containerFrame,
                toolbarLayout,
                secondaryLayout,
                titleBar,
                overlayLayout,
                videoPager,
                wheelPicker,
                zoomInIcon,
                zoomOutIcon,
                extraPanelBinding,
                shuffleCheckBox,
                repeatCheckBox,
                lockCheckBox,
                topGuideline,
                bottomGuideline,
                separatorView,
                previewIcon,
                playIcon,
                elapsedText,
                durationText,
                fullscreenIcon);
    }

    /**
     * Returned rather than thrown, so each call site reads throw missingView(...). getResourceName
     * resolves the id for the message and throws Resources.NotFoundException for an id the
     * resources do not define.
     */
    private static NullPointerException missingView(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}

/*
 * Holds typed references to the views of a large settings screen rooted in a ConstraintLayout,
 * grouped by field name into alarm, arming schedule, HA option, fisheye, stranger, title, option
 * and detection views. bind walks the views in one fixed order: optional ones are stored as found
 * or left null, while a missing required one sends control out of a labeled block to a
 * NullPointerException naming it. Included sub-layouts are wrapped by their own binding classes'
 * bind methods. The inflate overloads only inflate and delegate to bind, so every presence check
 * lives in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import common.OverlayBinding;
import common.ToggleRowBinding;
import app.res.IdRes;
import app.res.LayoutRes;

public final class MainSettingsBinding implements ViewBinding {
    /**
     * Same object as parentLayout, because bind passes the cast root for both constructor
     * arguments.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @Nullable
    public final RelativeLayout alarmSettingsTitleLt;
    @Nullable
    public final ImageView alarmSettingsTitleBack;
    @Nullable
    public final TextView alarmSettingsTitleName;
    @Nullable
    public final ImageView alarmSettingsTitleRight;
    @Nullable
    public final TextView alarmSettingsTitleRightText;
    /**
     * Required: bind throws if this layout is absent, so an instance made by bind always has it.
     */
    @NonNull
    public final RelativeLayout alarmSoundSpeakerLt;
    @Nullable
    public final TextView alarmSoundSpeakerName;
    @Nullable
    public final LinearLayout alarmSoundSpeakerVolumeLt;

    /**
     * Binding of an included layout, built only when the include's root view is found; otherwise
     * null.
     */
    @Nullable
    public final TitleIconBinding alarmSoundTimeSelect;
    @Nullable
    public final ImageView checkboxEventScene;

    @Nullable
    public final ImageView checkboxEventTime;

    @Nullable
    public final TPSettingCheckBox checkboxLinkage;

    @Nullable
    public final ImageView checkboxOriginal;

    @Nullable
    public final ImageView checkboxSnapshot;
    /**
     * Carries no annotation, but bind stores whatever its lookup returns without checking, so this
     * can be null.
     */
    public final FrameLayout flAlarmSettingsTitle;

    @Nullable
    public final TextView mTvActionAlarmSettingsItem;
    public final TextView mTvActionAlarmSettingsItemDescription;

    @Nullable
    public final ImageView mivActionAlarmSettingsItem;
    /**
     * The arming schedule row and the two divider views below are all checked by bind, so a bound
     * instance always has them.
     */
    @NonNull
    public final LinearLayout mllArmingSchedule;
    @NonNull
    public final View mvArmingScheduleDivider;
    @NonNull
    public final View mvHaOptionDivider;

    /**
     * Optional arrow; bind looks it up after the two dividers and leaves it null when absent.
     */
    @Nullable
    public final ImageView mIvArmingScheduleArrow;

    /**
     * From here through mTvHaOptionSnapshotMessage, bind requires each view except
     * mLlHaOptionSnapshot, which it leaves null when absent; mvHaOptionFooter after them is also
     * left null when absent.
     */
    public final LinearLayout mllHaOption;
    public final ImageView mIvHaOptionRtspIcon;
    public final TextView mTvHaOptionRtspContent;
    public final TextView mTvHaOptionRtspMessage;
    public final LinearLayout mLlHaOptionSnapshot;

    public final LinearLayout mLlHaOptionRtsp;
    public final ImageView mCivHaSense;
    public final TextView mTvHaOptionSnapshotContent;
    public final LinearLayout mLlHaOptionContent;
    public final TextView mTvHaOptionSnapshotMessage;
    public final View mvHaOptionFooter;
    /**
     * Not looked up: it is the root itself, because findChildViewById searches only below the root
     * and would never return it.
     */
    @NonNull
    public final ConstraintLayout parentLayout;
    @Nullable
    public final ConstraintLayout magicFaceScreenTitle;
    /**
     * Of the three fisheye fields, bind requires the layout and the text and leaves the icon null
     * when absent.
     */
    @NonNull
    public final VideoFishEyeLayout fishEyeLayout;
    @Nullable
    public final ImageView fishEyeIcon;
    @NonNull
    public final TextView fishEyeText;
    /**
     * Wraps the included stranger label layout; unlike the other included bindings here this one
     * is required, so the include must be present.
     */
    @NonNull
    public final OverlayBinding strangerLabelSwitch;
    /**
     * The seek bar, its divider, the list and the list text are all required by bind;
     * faceListEmptyLayout after them is optional.
     */
    @NonNull
    public final SeekBar strangerLabelSeekBar;
    @NonNull
    public final View strangerLabelSeekBarDivider;
    @NonNull
    public final RecyclerView strangerList;
    @NonNull
    public final TextView strangerListText;
    @Nullable
    public final ConstraintLayout faceListEmptyLayout;
    /**
     * Required by bind; the title and option views that follow, down to titleRightIcon, are all
     * optional.
     */
    @NonNull
    public final TitleBar titleBar;
    @Nullable
    public final FrameLayout titleFrame;
    @Nullable
    public final TextView titleText;
    @Nullable
    public final RelativeLayout titleLayout;
    @Nullable
    public final ImageView titleLeftIcon;
    @Nullable
    public final ConstraintLayout optionLayout;
    @Nullable
    public final TextView optionText;
    @Nullable
    public final TPSettingCheckBox optionCheckBox;
    @Nullable
    public final ImageView titleRightIcon;
    /**
     * Required content container; bind throws if it is absent.
     */
    @NonNull
    public final FrameLayout contentFrame;
    /**
     * Optional include, wrapped by ToggleRowBinding only when its root view exists.
     */
    @Nullable
    public final ToggleRowBinding motionDetectTitle;
    /**
     * Both progress hint images are required; the switch and overlay layouts after them are
     * optional.
     */
    @NonNull
    public final ImageView motionProgressHint;
    @NonNull
    public final ImageView soundAlarmProgressHint;
    @Nullable
    public final ConstraintLayout soundAlarmSwitch;
    @Nullable
    public final ConstraintLayout overlayLayout;
    @Nullable
    public final TPSettingCheckBox motionDetectMode;
    /**
     * Optional include, wrapped by FishEyeControlBinding only when its root view exists.
     */
    @Nullable
    public final FishEyeControlBinding multiMotionDetectTitle;
    /**
     * Required; personalIdentifyDetectCheckBox and playbackFilterVideoTypeArrow after it are
     * optional.
     */
    @NonNull
    public final TPSettingCheckBox personalDetectCheckBox;
    @Nullable
    public final TPSettingCheckBox personalIdentifyDetectCheckBox;
    @Nullable
    public final ImageView playbackFilterVideoTypeArrow;

    public MainSettingsBinding(
            @NonNull ConstraintLayout rootView,
            @Nullable RelativeLayout alarmSettingsTitleLt,
            @Nullable ImageView alarmSettingsTitleBack,
            @Nullable TextView alarmSettingsTitleName,
            @Nullable ImageView alarmSettingsTitleRight,
            @Nullable TextView alarmSettingsTitleRightText,
            @NonNull RelativeLayout alarmSoundSpeakerLt,
            @Nullable TextView alarmSoundSpeakerName,
            @Nullable LinearLayout alarmSoundSpeakerVolumeLt,
            @Nullable TitleIconBinding alarmSoundTimeSelect,
            @Nullable ImageView checkboxEventScene,
            @Nullable ImageView checkboxEventTime,
            @Nullable TPSettingCheckBox checkboxLinkage,
            @Nullable ImageView checkboxOriginal,
            @Nullable ImageView checkboxSnapshot,
            @Nullable FrameLayout flAlarmSettingsTitle,
            @Nullable TextView mTvActionAlarmSettingsItem,
            @Nullable TextView mTvActionAlarmSettingsItemDescription,
            @Nullable ImageView mivActionAlarmSettingsItem,
            @NonNull LinearLayout mllArmingSchedule,
            @NonNull View mvArmingScheduleDivider,
            @NonNull View mvHaOptionDivider,
            @Nullable ImageView mIvArmingScheduleArrow,
            @NonNull LinearLayout mllHaOption,
            @NonNull ImageView mIvHaOptionRtspIcon,
            @NonNull TextView mTvHaOptionRtspContent,
            @NonNull TextView mTvHaOptionRtspMessage,
            @Nullable LinearLayout mLlHaOptionSnapshot,
            @NonNull LinearLayout mLlHaOptionRtsp,
            @NonNull ImageView mCivHaSense,
            @NonNull TextView mTvHaOptionSnapshotContent,
            @NonNull LinearLayout mLlHaOptionContent,
            @NonNull TextView mTvHaOptionSnapshotMessage,
            @Nullable View mvHaOptionFooter,
            @NonNull ConstraintLayout parentLayout,
            @Nullable ConstraintLayout magicFaceScreenTitle,
            @NonNull VideoFishEyeLayout fishEyeLayout,
            @Nullable ImageView fishEyeIcon,
            @NonNull TextView fishEyeText,
            @NonNull OverlayBinding strangerLabelSwitch,
            @NonNull SeekBar strangerLabelSeekBar,
            @NonNull View strangerLabelSeekBarDivider,
            @NonNull RecyclerView strangerList,
            @NonNull TextView strangerListText,
            @Nullable ConstraintLayout faceListEmptyLayout,
            @NonNull TitleBar titleBar,
            @Nullable FrameLayout titleFrame,
            @Nullable TextView titleText,
            @Nullable RelativeLayout titleLayout,
            @Nullable ImageView titleLeftIcon,
            @Nullable ConstraintLayout optionLayout,
            @Nullable TextView optionText,
            @Nullable TPSettingCheckBox optionCheckBox,
            @Nullable ImageView titleRightIcon,
            @NonNull FrameLayout contentFrame,
            @Nullable ToggleRowBinding motionDetectTitle,
            @NonNull ImageView motionProgressHint,
            @NonNull ImageView soundAlarmProgressHint,
            @Nullable ConstraintLayout soundAlarmSwitch,
            @Nullable ConstraintLayout overlayLayout,
            @Nullable TPSettingCheckBox motionDetectMode,
            @Nullable FishEyeControlBinding multiMotionDetectTitle,
            @NonNull TPSettingCheckBox personalDetectCheckBox,
            @Nullable TPSettingCheckBox personalIdentifyDetectCheckBox,
            @Nullable ImageView playbackFilterVideoTypeArrow) {
        this.rootView = rootView;
        this.alarmSettingsTitleLt = alarmSettingsTitleLt;
        this.alarmSettingsTitleBack = alarmSettingsTitleBack;
        this.alarmSettingsTitleName = alarmSettingsTitleName;
        this.alarmSettingsTitleRight = alarmSettingsTitleRight;
        this.alarmSettingsTitleRightText = alarmSettingsTitleRightText;
        this.alarmSoundSpeakerLt = alarmSoundSpeakerLt;
        this.alarmSoundSpeakerName = alarmSoundSpeakerName;
        this.alarmSoundSpeakerVolumeLt = alarmSoundSpeakerVolumeLt;
        this.alarmSoundTimeSelect = alarmSoundTimeSelect;
        this.checkboxEventScene = checkboxEventScene;
        this.checkboxEventTime = checkboxEventTime;
        this.checkboxLinkage = checkboxLinkage;
        this.checkboxOriginal = checkboxOriginal;
        this.checkboxSnapshot = checkboxSnapshot;
        this.flAlarmSettingsTitle = flAlarmSettingsTitle;
        this.mTvActionAlarmSettingsItem = mTvActionAlarmSettingsItem;
        this.mTvActionAlarmSettingsItemDescription = mTvActionAlarmSettingsItemDescription;
        this.mivActionAlarmSettingsItem = mivActionAlarmSettingsItem;
        this.mllArmingSchedule = mllArmingSchedule;
        this.mvArmingScheduleDivider = mvArmingScheduleDivider;
        this.mvHaOptionDivider = mvHaOptionDivider;
        this.mIvArmingScheduleArrow = mIvArmingScheduleArrow;
        this.mllHaOption = mllHaOption;
        this.mIvHaOptionRtspIcon = mIvHaOptionRtspIcon;
        this.mTvHaOptionRtspContent = mTvHaOptionRtspContent;
        this.mTvHaOptionRtspMessage = mTvHaOptionRtspMessage;
        this.mLlHaOptionSnapshot = mLlHaOptionSnapshot;
        this.mLlHaOptionRtsp = mLlHaOptionRtsp;
        this.mCivHaSense = mCivHaSense;
        this.mTvHaOptionSnapshotContent = mTvHaOptionSnapshotContent;
        this.mLlHaOptionContent = mLlHaOptionContent;
        this.mTvHaOptionSnapshotMessage = mTvHaOptionSnapshotMessage;
        this.mvHaOptionFooter = mvHaOptionFooter;
        this.parentLayout = parentLayout;
        this.magicFaceScreenTitle = magicFaceScreenTitle;
        this.fishEyeLayout = fishEyeLayout;
        this.fishEyeIcon = fishEyeIcon;
        this.fishEyeText = fishEyeText;
        this.strangerLabelSwitch = strangerLabelSwitch;
        this.strangerLabelSeekBar = strangerLabelSeekBar;
        this.strangerLabelSeekBarDivider = strangerLabelSeekBarDivider;
        this.strangerList = strangerList;
        this.strangerListText = strangerListText;
        this.faceListEmptyLayout = faceListEmptyLayout;
        this.titleBar = titleBar;
        this.titleFrame = titleFrame;
        this.titleText = titleText;
        this.titleLayout = titleLayout;
        this.titleLeftIcon = titleLeftIcon;
        this.optionLayout = optionLayout;
        this.optionText = optionText;
        this.optionCheckBox = optionCheckBox;
        this.titleRightIcon = titleRightIcon;
        this.contentFrame = contentFrame;
        this.motionDetectTitle = motionDetectTitle;
        this.motionProgressHint = motionProgressHint;
        this.soundAlarmProgressHint = soundAlarmProgressHint;
        this.soundAlarmSwitch = soundAlarmSwitch;
        this.overlayLayout = overlayLayout;
        this.motionDetectMode = motionDetectMode;
        this.multiMotionDetectTitle = multiMotionDetectTitle;
        this.personalDetectCheckBox = personalDetectCheckBox;
        this.personalIdentifyDetectCheckBox = personalIdentifyDetectCheckBox;
        this.playbackFilterVideoTypeArrow = playbackFilterVideoTypeArrow;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout root that ViewBinding expects; it is the same object as
        // parentLayout.
        return rootView;
    }

    @NonNull
    public static MainSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root element's layout_ attributes are ignored and the view is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the new root rather than the
        // parent, while parent, when given, still provides layout params. attachToParent true with
        // a null parent throws NullPointerException at addView.
        View root = inflater.inflate(LayoutRes.main_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainSettingsBinding bind(@NonNull View rootView) {
        // Declared outside the block so the error path after it can read the id of the lookup that
        // failed.
        int id;

        // Optional views may stay null; a missing required view leaves the block and is reported below.
        missingId:
        {
            // Every lookup goes through ViewBindings.findChildViewById, which returns null for a
            // root that is not a ViewGroup and otherwise returns the first match among the root's
            // children in child order, so with duplicate ids the earlier subtree wins.
            id = IdRes.alarm_settings_title_lt;
            RelativeLayout alarmSettingsTitleLt = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.alarm_settings_title_back;
            ImageView alarmSettingsTitleBack = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.alarm_settings_title_name;
            TextView alarmSettingsTitleName = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.alarm_settings_title_right;
            ImageView alarmSettingsTitleRight = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.alarm_settings_title_right_text;
            TextView alarmSettingsTitleRightText = (TextView) ViewBindings.findChildViewById(rootView, id);

            // First required view: if the root is not a ViewGroup, every lookup returns null and
            // the thrown message names this id.
            id = IdRes.alarm_sound_speaker_lt;
            RelativeLayout alarmSoundSpeakerLt = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (alarmSoundSpeakerLt == null) {
                break missingId;
            }

            id = IdRes.alarm_sound_speaker_name;
            TextView alarmSoundSpeakerName = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.alarm_sound_speaker_volume_lt;
            LinearLayout alarmSoundSpeakerVolumeLt = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.alarm_sound_time_select;
            // The include is found by the include's id; only when found is it handed to
            // TitleIconBinding.bind, and any exception that method throws propagates out of bind
            // unchanged.
            View vIncludedTimeSec = ViewBindings.findChildViewById(rootView, id);
            TitleIconBinding alarmSoundTimeSelect = vIncludedTimeSec != null ? TitleIconBinding.bind(vIncludedTimeSec) : null;

            id = IdRes.checkbox_event_scene;
            ImageView checkboxEventScene = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.checkbox_event_time;
            ImageView checkboxEventTime = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.checkbox_linkage;
            TPSettingCheckBox checkboxLinkage = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.checkbox_original;
            ImageView checkboxOriginal = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.checkbox_snapshot;
            ImageView checkboxSnapshot = (ImageView) ViewBindings.findChildViewById(rootView, id);

            // Neither this lookup nor the two text views after it are checked, so each of those
            // fields may hold null.
            id = IdRes.fl_alarm_settings_title;
            FrameLayout flAlarmSettingsTitle = (FrameLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.tv_action_alarm_settings_item;
            TextView mTvActionAlarmSettingsItem = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.tv_action_alarm_settings_item_description;
            TextView mTvActionAlarmSettingsItemDescription = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.iv_action_alarm_settings_item;
            ImageView mivActionAlarmSettingsItem = (ImageView) ViewBindings.findChildViewById(rootView, id);

            // From here on, required lookups alternate with optional ones; each break comes right
            // after the failed view's id was stored, so the message names the right view.
            id = IdRes.ll_arming_schedule;
            LinearLayout mllArmingSchedule = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mllArmingSchedule == null) {
                break missingId;
            }

            id = IdRes.v_arming_schedule_divider;
            View mvArmingScheduleDivider = ViewBindings.findChildViewById(rootView, id);
            if (mvArmingScheduleDivider == null) {
                break missingId;
            }

            id = IdRes.v_ha_option_divider;
            View mvHaOptionDivider = ViewBindings.findChildViewById(rootView, id);
            if (mvHaOptionDivider == null) {
                break missingId;
            }

            id = IdRes.iv_arming_schedule_arrow;
            ImageView mIvArmingScheduleArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.ll_ha_option;
            LinearLayout mllHaOption = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mllHaOption == null) {
                break missingId;
            }

            id = IdRes.iv_ha_option_rtsp_icon;
            ImageView mIvHaOptionRtspIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mIvHaOptionRtspIcon == null) {
                break missingId;
            }

            id = IdRes.tv_ha_option_rtsp_content;
            TextView mTvHaOptionRtspContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mTvHaOptionRtspContent == null) {
                break missingId;
            }

            id = IdRes.tv_ha_option_rtsp_message;
            TextView mTvHaOptionRtspMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mTvHaOptionRtspMessage == null) {
                break missingId;
            }

            // Optional: a missing snapshot row does not stop binding, although the snapshot
            // content and message text views below are required.
            id = IdRes.ll_ha_option_snapshot;
            LinearLayout mLlHaOptionSnapshot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.ll_ha_option_rtsp;
            LinearLayout mLlHaOptionRtsp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mLlHaOptionRtsp == null) {
                break missingId;
            }

            id = IdRes.civ_ha_sense;
            ImageView mCivHaSense = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mCivHaSense == null) {
                break missingId;
            }

            id = IdRes.tv_ha_option_snapshot_content;
            TextView mTvHaOptionSnapshotContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mTvHaOptionSnapshotContent == null) {
                break missingId;
            }

            id = IdRes.ll_ha_option_content;
            LinearLayout mLlHaOptionContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mLlHaOptionContent == null) {
                break missingId;
            }

            id = IdRes.tv_ha_option_snapshot_message;
            TextView mTvHaOptionSnapshotMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mTvHaOptionSnapshotMessage == null) {
                break missingId;
            }

            // Footer is optional; bind continues without it.
            id = IdRes.v_ha_option_footer;
            View mvHaOptionFooter = ViewBindings.findChildViewById(rootView, id);

            // The root is cast here, after the earlier lookups; a root that is not a
            // ConstraintLayout throws ClassCastException at this line, unless a required view
            // above already failed.
            ConstraintLayout parentLayout = (ConstraintLayout) rootView;

            id = IdRes.magic_face_screen_title;
            ConstraintLayout magicFaceScreenTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.fish_eye_layout;
            VideoFishEyeLayout fishEyeLayout = (VideoFishEyeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fishEyeLayout == null) {
                break missingId;
            }

            id = IdRes.fish_eye_icon;
            ImageView fishEyeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.fish_eye_text;
            TextView fishEyeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fishEyeText == null) {
                break missingId;
            }

            id = IdRes.stranger_label_switch;
            // The include view is checked before OverlayBinding.bind is called, so a missing
            // include reports this id, while failures inside OverlayBinding.bind come from that
            // method instead.
            View vIncludedStrangerLabel = ViewBindings.findChildViewById(rootView, id);
            if (vIncludedStrangerLabel == null) {
                break missingId;
            }
            OverlayBinding strangerLabelSwitch = OverlayBinding.bind(vIncludedStrangerLabel);

            id = IdRes.stranger_label_seek_bar;
            SeekBar strangerLabelSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (strangerLabelSeekBar == null) {
                break missingId;
            }

            id = IdRes.stranger_label_seek_bar_divider;
            // The local name differs from the field, but this value is passed to the
            // strangerLabelSeekBarDivider parameter.
            View vStrangerLabelSeekBarDivider = ViewBindings.findChildViewById(rootView, id);
            if (vStrangerLabelSeekBarDivider == null) {
                break missingId;
            }

            id = IdRes.stranger_list;
            RecyclerView strangerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (strangerList == null) {
                break missingId;
            }

            id = IdRes.stranger_list_text;
            TextView strangerListText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (strangerListText == null) {
                break missingId;
            }

            id = IdRes.face_list_empty_layout;
            ConstraintLayout faceListEmptyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.title_bar;
            // titleBar is required even though the surrounding title and option views are
            // optional.
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = IdRes.title_frame;
            FrameLayout titleFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.title_layout;
            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.title_left_icon;
            ImageView titleLeftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.option_layout;
            ConstraintLayout optionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.option_text;
            TextView optionText = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.option_check_box;
            TPSettingCheckBox optionCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.title_right_icon;
            ImageView titleRightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.content_frame;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = IdRes.motion_detect_title;
            // Same optional-include pattern as alarmSoundTimeSelect: null when the include is
            // absent.
            View vMotionDetectTitle = ViewBindings.findChildViewById(rootView, id);
            ToggleRowBinding motionDetectTitle = vMotionDetectTitle != null ? ToggleRowBinding.bind(vMotionDetectTitle) : null;

            id = IdRes.motion_progress_hint;
            ImageView motionProgressHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (motionProgressHint == null) {
                break missingId;
            }

            id = IdRes.sound_alarm_progress_hint;
            ImageView soundAlarmProgressHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (soundAlarmProgressHint == null) {
                break missingId;
            }

            id = IdRes.sound_alarm_switch;
            ConstraintLayout soundAlarmSwitch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.overlay_layout;
            ConstraintLayout overlayLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.motion_detect_mode;
            TPSettingCheckBox motionDetectMode = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.multi_motion_detect_title;
            // Optional include again; FishEyeControlBinding.bind runs only when the view exists,
            // and its exceptions propagate.
            View vMultiMotionDetectTitle = ViewBindings.findChildViewById(rootView, id);
            FishEyeControlBinding multiMotionDetectTitle = vMultiMotionDetectTitle != null ? FishEyeControlBinding.bind(vMultiMotionDetectTitle) : null;

            id = IdRes.personal_detect_check_box;
            TPSettingCheckBox personalDetectCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (personalDetectCheckBox == null) {
                break missingId;
            }

            id = IdRes.personal_identify_detect_check_box;
            TPSettingCheckBox personalIdentifyDetectCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            id = IdRes.playback_filter_video_type_arrow;
            // Last lookup, and optional, so reaching the return means every required view was
            // found.
            ImageView playbackFilterVideoTypeArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);

            // parentLayout appears twice, first as rootView and again as parentLayout, so both
            // fields hold the same root.
            return new MainSettingsBinding(
                    parentLayout,
                    alarmSettingsTitleLt,
                    alarmSettingsTitleBack,
                    alarmSettingsTitleName,
                    alarmSettingsTitleRight,
                    alarmSettingsTitleRightText,
                    alarmSoundSpeakerLt,
                    alarmSoundSpeakerName,
                    alarmSoundSpeakerVolumeLt,
                    alarmSoundTimeSelect,
                    checkboxEventScene,
                    checkboxEventTime,
                    checkboxLinkage,
                    checkboxOriginal,
                    checkboxSnapshot,
                    flAlarmSettingsTitle,
                    mTvActionAlarmSettingsItem,
                    mTvActionAlarmSettingsItemDescription,
                    mivActionAlarmSettingsItem,
                    mllArmingSchedule,
                    mvArmingScheduleDivider,
                    mvHaOptionDivider,
                    mIvArmingScheduleArrow,
                    mllHaOption,
                    mIvHaOptionRtspIcon,
                    mTvHaOptionRtspContent,
                    mTvHaOptionRtspMessage,
                    mLlHaOptionSnapshot,
                    mLlHaOptionRtsp,
                    mCivHaSense,
                    mTvHaOptionSnapshotContent,
                    mLlHaOptionContent,
                    mTvHaOptionSnapshotMessage,
                    mvHaOptionFooter,
                    parentLayout,
                    magicFaceScreenTitle,
                    fishEyeLayout,
                    fishEyeIcon,
                    fishEyeText,
                    strangerLabelSwitch,
                    strangerLabelSeekBar,
                    vStrangerLabelSeekBarDivider,
                    strangerList,
                    strangerListText,
                    faceListEmptyLayout,
                    titleBar,
                    titleFrame,
                    titleText,
                    titleLayout,
                    titleLeftIcon,
                    optionLayout,
                    optionText,
                    optionCheckBox,
                    titleRightIcon,
                    contentFrame,
                    motionDetectTitle,
                    motionProgressHint,
                    soundAlarmProgressHint,
                    soundAlarmSwitch,
                    overlayLayout,
                    motionDetectMode,
                    multiMotionDetectTitle,
                    personalDetectCheckBox,
                    personalIdentifyDetectCheckBox,
                    playbackFilterVideoTypeArrow
            );
        }
        // Reached only by a break; id then holds the id of the first required view not found. For
        // example, a layout lacking content_frame but holding every earlier required view gets a
        // message naming content_frame.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

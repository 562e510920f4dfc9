/*
 * Holds references to the views of the LayoutIds.preview layout in final fields, so callers can
 * reach each control without repeated lookups. The inflate overloads inflate that layout and pass
 * its top view to bind. bind looks up each child by its ViewIds constant, wraps included
 * sub-layouts in their own binding classes, and hands everything to the constructor, which only
 * stores the references. A @Nullable field stays null when its view is absent; a missing @NonNull
 * view makes bind throw before any object is built. The instance keeps no other state, and getRoot
 * returns the view that was given to bind.
 */
package app.ui.binding2;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.motor.LayoutIds;
import app.motor.ViewIds;

import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.MotorToast;
import com.jaltatia.tplibcomm.ui.view.PreviewFocusingBarView;
import com.jaltatia.tplibcomm.ui.view.SuperDefinitionSubVideoView;
import com.jaltatia.tpplayimplement.ui.common.AutoScrollView;
import com.jaltatia.uifoundation.button.TouchButton;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.WarningBanner;
import com.jaltatia.uifoundation.view.seekbar.MultipleZoomSeekBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;

/**
 * Implements ViewBinding so code written against that interface can reach the top view through
 * getRoot. Every field is public and final and is set once by the constructor. An instance is
 * therefore a fixed record of the view objects found at bind time. It does not follow later
 * changes to the hierarchy: a view removed or replaced afterwards is still the one the field
 * points at.
 */
public final class PreviewBinding implements ViewBinding {
    /**
     * The view passed to bind and returned by getRoot; when it comes from inflate, it is the top
     * view of LayoutIds.preview. It is never looked up by id, so it is present even when every
     * child lookup fails.
     */
    @NonNull
    public final View root;

    /**
     * Null when no view below root carries ViewIds.backImage; callers must check it before use.
     */
    @Nullable
    public final ImageView backImage;

    /**
     * Sub-binding built from the view found at ViewIds.playbackControl. When that view is missing,
     * bind never calls PlaybackControlBinding.bind and this stays null.
     */
    @Nullable
    public final PlaybackControlBinding playbackControl;

    /**
     * One of a set of TPSettingCheckBox toggles looked up independently. Any of them may be null
     * on its own, so a layout can carry any subset without breaking bind.
     */
    @Nullable
    public final TPSettingCheckBox alarmCheckBox;

    /**
     * Optional container. If a view under this id is not a RelativeLayout, the cast in bind fails
     * with ClassCastException rather than leaving this null.
     */
    @Nullable
    public final RelativeLayout topBar;

    /**
     * Optional text, separate from the required titleBar that bind checks much later; a layout may
     * drop this one freely.
     */
    @Nullable
    public final TextView titleText;

    /**
     * Optional toggle; like the other checkboxes, it is resolved before any required view is
     * checked.
     */
    @Nullable
    public final TPSettingCheckBox motionCheckBox;

    @Nullable
    public final TPSettingCheckBox soundCheckBox;

    @Nullable
    public final ImageView snapshotImage;

    /**
     * Optional toggle; its null state is unrelated to whether the required record views are
     * present.
     */
    @Nullable
    public final TPSettingCheckBox recordCheckBox;

    @Nullable
    public final TPSettingCheckBox privacyCheckBox;

    @Nullable
    public final ImageView thumbnailImage;

    @Nullable
    public final ImageView previewImage;

    /**
     * Optional Guideline at ViewIds.guideline, not to be confused with guidelineAlt, whose absence
     * makes bind throw.
     */
    @Nullable
    public final Guideline guideline;

    /**
     * The last optional lookup before the first required one, bottomLayout.
     */
    @Nullable
    public final LinearLayout controlsLayout;

    /**
     * Not looked up by id: bind passes the same view it uses for root, so for every instance built
     * by bind, previewRoot and root are the same object.
     */
    @NonNull
    public final View previewRoot;

    /**
     * The first required view that bind checks. If it is missing, the exception names
     * ViewIds.bottomLayout and no lookup after it runs.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * Built from the view at ViewIds.seekBar, an id whose name differs from this field's. It is
     * null when that view is absent and is looked up only after bottomLayout is found.
     */
    @Nullable
    public final SeekBarBinding seekBarBinding;

    @Nullable
    public final TextView timeText;

    @Nullable
    public final ImageView fullscreenImage;

    @Nullable
    public final ImageView muteImage;

    /**
     * Wraps the view at ViewIds.zoomFeature with PreviewFeatureBinding; null when no view carries
     * that id.
     */
    @Nullable
    public final PreviewFeatureBinding zoomBinding;

    /**
     * Optional, even though the two zoom images that follow it are required.
     */
    @Nullable
    public final RelativeLayout zoomLayout;

    /**
     * Required; its check is the second one bind makes.
     */
    @NonNull
    public final ImageView zoomInImage;

    /**
     * Required and checked right after zoomInImage, so a layout missing both reports only
     * zoomInImage.
     */
    @NonNull
    public final ImageView zoomOutImage;

    /**
     * Required together with presetText; bind checks the layout first, then the text.
     */
    @NonNull
    public final RelativeLayout presetLayout;

    @NonNull
    public final TextView presetText;

    /**
     * Wraps the view at ViewIds.fisheyeSettings with SettingsLayoutBinding; null when that view is
     * absent.
     */
    @Nullable
    public final SettingsLayoutBinding fisheyeBinding;

    @Nullable
    public final View fisheyeDivider;

    /**
     * Optional RelativeLayout at ViewIds.fisheyeLayout. Its id and view are separate from those of
     * the required fishEyeLayout, whose name differs only in letter case.
     */
    @Nullable
    public final RelativeLayout fisheyeLayout;

    @Nullable
    public final TextView fisheyeText;

    /**
     * Required VideoFishEyeLayout at ViewIds.fishEyeLayout; bind throws naming that id when it is
     * missing.
     */
    @NonNull
    public final VideoFishEyeLayout fishEyeLayout;

    /**
     * Required; checked directly after fishEyeLayout.
     */
    @NonNull
    public final LinearLayout fishEyeControls;

    /**
     * Optional image, looked up between two required checks.
     */
    @Nullable
    public final ImageView fishEyeImage;

    /**
     * Required label, distinct from the optional fisheyeText at ViewIds.fisheyeText.
     */
    @NonNull
    public final TextView fishEyeLabel;

    /**
     * Optional focusing bar; along with the three focusing fields after it, it may be null on its
     * own.
     */
    @Nullable
    public final PreviewFocusingBarView focusingBarView;

    @Nullable
    public final TextView focusingText;

    @Nullable
    public final RelativeLayout focusingLayout;

    @Nullable
    public final TextView focusingHint;

    /**
     * Wraps the view at ViewIds.recordLabel with IconLabelBinding; null when that view is absent.
     */
    @Nullable
    public final IconLabelBinding recordBinding;

    /**
     * Required, along with recordPanel and guidelineAlt, checked in that order.
     */
    @NonNull
    public final ImageView recordImage;

    @NonNull
    public final ConstraintLayout recordPanel;

    /**
     * Required Guideline, whereas the Guideline in field guideline is optional.
     */
    @NonNull
    public final Guideline guidelineAlt;

    @Nullable
    public final ImageView recordStatusImage;

    @Nullable
    public final RelativeLayout snapshotLayout;

    @Nullable
    public final ConstraintLayout snapshotPanel;

    @Nullable
    public final TextView snapshotText;

    @Nullable
    public final ConstraintLayout snapshotContainer;

    @Nullable
    public final RelativeLayout snapshotRoot;

    /**
     * Wraps the view at ViewIds.snapshotCard with CardItemBinding; null when that view is absent.
     */
    @Nullable
    public final CardItemBinding snapshotBinding;

    @Nullable
    public final ImageView snapshotIconOne;

    @Nullable
    public final ImageView snapshotIconTwo;

    /**
     * Optional panel, looked up before the required ptzUpImage.
     */
    @Nullable
    public final ConstraintLayout ptzPanel;

    /**
     * Required; it is checked before ptzDivider.
     */
    @NonNull
    public final ImageView ptzUpImage;

    /**
     * Required, but typed as plain View with no cast, so any view class under ViewIds.ptzDivider
     * satisfies bind.
     */
    @NonNull
    public final View ptzDivider;

    /**
     * The left, right, down, center and home image/panel pairs are each optional, unlike
     * ptzUpImage.
     */
    @Nullable
    public final ImageView ptzLeftImage;

    @Nullable
    public final ConstraintLayout ptzLeftPanel;

    @Nullable
    public final ImageView ptzRightImage;

    @Nullable
    public final ConstraintLayout ptzRightPanel;

    @Nullable
    public final ImageView ptzDownImage;

    @Nullable
    public final ConstraintLayout ptzDownPanel;

    @Nullable
    public final LinearLayout ptzButtons;

    @Nullable
    public final ImageView ptzCenterImage;

    @Nullable
    public final ConstraintLayout ptzCenterPanel;

    @Nullable
    public final ImageView ptzHomeImage;

    @Nullable
    public final ConstraintLayout ptzHomePanel;

    /**
     * Optional TouchButton.
     */
    @Nullable
    public final TouchButton touchButton;

    /**
     * Wraps the view at ViewIds.ptzControl with PlaybackControlBinding2, a different class from
     * the PlaybackControlBinding used for playbackControl.
     */
    @Nullable
    public final PlaybackControlBinding2 ptzBinding;

    @Nullable
    public final RelativeLayout ptzLayout;

    /**
     * Wraps the view at ViewIds.motionControl with ChannelControlBinding; null when that view is
     * absent.
     */
    @Nullable
    public final ChannelControlBinding motionBinding;

    @Nullable
    public final View motionDivider;

    /**
     * Points at the ViewStub itself. Once a ViewStub is inflated it replaces itself in the
     * hierarchy, so this field keeps pointing at the detached stub, not at the inflated content.
     */
    @Nullable
    public final ViewStub viewStub;

    /**
     * Wraps the view at ViewIds.statusItem with GridItemBinding; null when that view is absent.
     */
    @Nullable
    public final GridItemBinding statusBinding;

    @Nullable
    public final TextView statusText;

    /**
     * Optional; the joystick container, panel and image fields after it are each looked up on
     * their own.
     */
    @Nullable
    public final JoyStick joyStick;

    @Nullable
    public final LinearLayout joyStickLayout;

    @Nullable
    public final ConstraintLayout joyStickPanel;

    @Nullable
    public final ImageView joyStickImage;

    @Nullable
    public final ConstraintLayout speedPanel;

    @Nullable
    public final ImageView speedImage;

    @Nullable
    public final RoundProgressBar roundProgressBar;

    @Nullable
    public final ImageView progressImage;

    /**
     * Optional MotorToast found by id like any other view.
     */
    @Nullable
    public final MotorToast motorToast;

    /**
     * Optional android.widget.Space.
     */
    @Nullable
    public final Space space;

    @Nullable
    public final ImageView spaceImage;

    @Nullable
    public final View spaceDivider;

    @Nullable
    public final LinearLayout alarmLayout;

    @Nullable
    public final ImageView alarmImage;

    /**
     * Required; it is the first required view after the long run of optional PTZ, joystick,
     * progress and alarm lookups.
     */
    @NonNull
    public final TitleBar titleBar;

    /**
     * Wraps the view at ViewIds.alarmItem with AlarmBinding; null when that view is absent.
     */
    @Nullable
    public final AlarmBinding alarmBinding;

    @Nullable
    public final ImageView alarmIcon;

    @Nullable
    public final ConstraintLayout alarmPanel;

    @Nullable
    public final AutoScrollView autoScrollView;

    @Nullable
    public final ImageView autoScrollImage;

    /**
     * Required VideoPager, checked after titleBar.
     */
    @NonNull
    public final VideoPager videoPager;

    /**
     * Wraps the view at ViewIds.presetItem with PresetBinding; null when that view is absent.
     */
    @Nullable
    public final PresetBinding presetBinding;

    @Nullable
    public final View presetDivider;

    /**
     * Optional banner, even though the two warning images after it are required.
     */
    @Nullable
    public final WarningBanner warningBanner;

    @NonNull
    public final ImageView warningImage;

    /**
     * Required; checked directly after warningImage.
     */
    @NonNull
    public final ImageView warningIcon;

    /**
     * Optional, unlike the two warning images before it.
     */
    @Nullable
    public final ImageView warningMarker;

    /**
     * Required; checked after both warning images.
     */
    @NonNull
    public final SuperDefinitionSubVideoView superDefinitionSubVideoView;

    /**
     * Optional toggle, one of five checkboxes looked up in sequence; any of them may be null.
     */
    @Nullable
    public final TPSettingCheckBox flipCheckBox;

    @Nullable
    public final TPSettingCheckBox mirrorCheckBox;

    @Nullable
    public final TPSettingCheckBox nightCheckBox;

    @Nullable
    public final TPSettingCheckBox gridCheckBox;

    @Nullable
    public final TPSettingCheckBox audioCheckBox;

    /**
     * Optional, although the three extra views after it are required.
     */
    @Nullable
    public final LinearLayout extraLayout;

    /**
     * Required, then extraImageTwo and extraText, in that order.
     */
    @NonNull
    public final ImageView extraImageOne;

    @NonNull
    public final ImageView extraImageTwo;

    @NonNull
    public final TextView extraText;

    /**
     * Optional; together with zoomLabel, it is looked up only after every required view has been
     * found.
     */
    @Nullable
    public final MultipleZoomSeekBar zoomSeekBar;

    @Nullable
    public final TextView zoomLabel;

    public PreviewBinding(@NonNull View root,
                          @Nullable ImageView backImage,
                          @Nullable PlaybackControlBinding playbackControl,
                          @Nullable TPSettingCheckBox alarmCheckBox,
                          @Nullable RelativeLayout topBar,
                          @Nullable TextView titleText,
                          @Nullable TPSettingCheckBox motionCheckBox,
                          @Nullable TPSettingCheckBox soundCheckBox,
                          @Nullable ImageView snapshotImage,
                          @Nullable TPSettingCheckBox recordCheckBox,
                          @Nullable TPSettingCheckBox privacyCheckBox,
                          @Nullable ImageView thumbnailImage,
                          @Nullable ImageView previewImage,
                          @Nullable Guideline guideline,
                          @Nullable LinearLayout controlsLayout,
                          @NonNull View previewRoot,
                          @NonNull LinearLayout bottomLayout,
                          @Nullable SeekBarBinding seekBarBinding,
                          @Nullable TextView timeText,
                          @Nullable ImageView fullscreenImage,
                          @Nullable ImageView muteImage,
                          @Nullable PreviewFeatureBinding zoomBinding,
                          @Nullable RelativeLayout zoomLayout,
                          @NonNull ImageView zoomInImage,
                          @NonNull ImageView zoomOutImage,
                          @NonNull RelativeLayout presetLayout,
                          @NonNull TextView presetText,
                          @Nullable SettingsLayoutBinding fisheyeBinding,
                          @Nullable View fisheyeDivider,
                          @Nullable RelativeLayout fisheyeLayout,
                          @Nullable TextView fisheyeText,
                          @NonNull VideoFishEyeLayout fishEyeLayout,
                          @NonNull LinearLayout fishEyeControls,
                          @Nullable ImageView fishEyeImage,
                          @NonNull TextView fishEyeLabel,
                          @Nullable PreviewFocusingBarView focusingBarView,
                          @Nullable TextView focusingText,
                          @Nullable RelativeLayout focusingLayout,
                          @Nullable TextView focusingHint,
                          @Nullable IconLabelBinding recordBinding,
                          @NonNull ImageView recordImage,
                          @NonNull ConstraintLayout recordPanel,
                          @NonNull Guideline guidelineAlt,
                          @Nullable ImageView recordStatusImage,
                          @Nullable RelativeLayout snapshotLayout,
                          @Nullable ConstraintLayout snapshotPanel,
                          @Nullable TextView snapshotText,
                          @Nullable ConstraintLayout snapshotContainer,
                          @Nullable RelativeLayout snapshotRoot,
                          @Nullable CardItemBinding snapshotBinding,
                          @Nullable ImageView snapshotIconOne,
                          @Nullable ImageView snapshotIconTwo,
                          @Nullable ConstraintLayout ptzPanel,
                          @NonNull ImageView ptzUpImage,
                          @NonNull View ptzDivider,
                          @Nullable ImageView ptzLeftImage,
                          @Nullable ConstraintLayout ptzLeftPanel,
                          @Nullable ImageView ptzRightImage,
                          @Nullable ConstraintLayout ptzRightPanel,
                          @Nullable ImageView ptzDownImage,
                          @Nullable ConstraintLayout ptzDownPanel,
                          @Nullable LinearLayout ptzButtons,
                          @Nullable ImageView ptzCenterImage,
                          @Nullable ConstraintLayout ptzCenterPanel,
                          @Nullable ImageView ptzHomeImage,
                          @Nullable ConstraintLayout ptzHomePanel,
                          @Nullable TouchButton touchButton,
                          @Nullable PlaybackControlBinding2 ptzBinding,
                          @Nullable RelativeLayout ptzLayout,
                          @Nullable ChannelControlBinding motionBinding,
                          @Nullable View motionDivider,
                          @Nullable ViewStub viewStub,
                          @Nullable GridItemBinding statusBinding,
                          @Nullable TextView statusText,
                          @Nullable JoyStick joyStick,
                          @Nullable LinearLayout joyStickLayout,
                          @Nullable ConstraintLayout joyStickPanel,
                          @Nullable ImageView joyStickImage,
                          @Nullable ConstraintLayout speedPanel,
                          @Nullable ImageView speedImage,
                          @Nullable RoundProgressBar roundProgressBar,
                          @Nullable ImageView progressImage,
                          @Nullable MotorToast motorToast,
                          @Nullable Space space,
                          @Nullable ImageView spaceImage,
                          @Nullable View spaceDivider,
                          @Nullable LinearLayout alarmLayout,
                          @Nullable ImageView alarmImage,
                          @NonNull TitleBar titleBar,
                          @Nullable AlarmBinding alarmBinding,
                          @Nullable ImageView alarmIcon,
                          @Nullable ConstraintLayout alarmPanel,
                          @Nullable AutoScrollView autoScrollView,
                          @Nullable ImageView autoScrollImage,
                          @NonNull VideoPager videoPager,
                          @Nullable PresetBinding presetBinding,
                          @Nullable View presetDivider,
                          @Nullable WarningBanner warningBanner,
                          @NonNull ImageView warningImage,
                          @NonNull ImageView warningIcon,
                          @Nullable ImageView warningMarker,
                          @NonNull SuperDefinitionSubVideoView superDefinitionSubVideoView,
                          @Nullable TPSettingCheckBox flipCheckBox,
                          @Nullable TPSettingCheckBox mirrorCheckBox,
                          @Nullable TPSettingCheckBox nightCheckBox,
                          @Nullable TPSettingCheckBox gridCheckBox,
                          @Nullable TPSettingCheckBox audioCheckBox,
                          @Nullable LinearLayout extraLayout,
                          @NonNull ImageView extraImageOne,
                          @NonNull ImageView extraImageTwo,
                          @NonNull TextView extraText,
                          @Nullable MultipleZoomSeekBar zoomSeekBar,
                          @Nullable TextView zoomLabel) {
        this.root = root;
        this.backImage = backImage;
        this.playbackControl = playbackControl;
        this.alarmCheckBox = alarmCheckBox;
        this.topBar = topBar;
        this.titleText = titleText;
        this.motionCheckBox = motionCheckBox;
        this.soundCheckBox = soundCheckBox;
        this.snapshotImage = snapshotImage;
        this.recordCheckBox = recordCheckBox;
        this.privacyCheckBox = privacyCheckBox;
        this.thumbnailImage = thumbnailImage;
        this.previewImage = previewImage;
        this.guideline = guideline;
        this.controlsLayout = controlsLayout;
        // Receives whatever the caller supplies; bind passes the same view here as for root.
        this.previewRoot = previewRoot;
        this.bottomLayout = bottomLayout;
        this.seekBarBinding = seekBarBinding;
        this.timeText = timeText;
        this.fullscreenImage = fullscreenImage;
        this.muteImage = muteImage;
        this.zoomBinding = zoomBinding;
        this.zoomLayout = zoomLayout;
        this.zoomInImage = zoomInImage;
        this.zoomOutImage = zoomOutImage;
        this.presetLayout = presetLayout;
        this.presetText = presetText;
        this.fisheyeBinding = fisheyeBinding;
        this.fisheyeDivider = fisheyeDivider;
        this.fisheyeLayout = fisheyeLayout;
        this.fisheyeText = fisheyeText;
        this.fishEyeLayout = fishEyeLayout;
        this.fishEyeControls = fishEyeControls;
        this.fishEyeImage = fishEyeImage;
        this.fishEyeLabel = fishEyeLabel;
        this.focusingBarView = focusingBarView;
        this.focusingText = focusingText;
        this.focusingLayout = focusingLayout;
        this.focusingHint = focusingHint;
        this.recordBinding = recordBinding;
        this.recordImage = recordImage;
        this.recordPanel = recordPanel;
        this.guidelineAlt = guidelineAlt;
        this.recordStatusImage = recordStatusImage;
        this.snapshotLayout = snapshotLayout;
        this.snapshotPanel = snapshotPanel;
        this.snapshotText = snapshotText;
        this.snapshotContainer = snapshotContainer;
        this.snapshotRoot = snapshotRoot;
        this.snapshotBinding = snapshotBinding;
        this.snapshotIconOne = snapshotIconOne;
        this.snapshotIconTwo = snapshotIconTwo;
        this.ptzPanel = ptzPanel;
        this.ptzUpImage = ptzUpImage;
        this.ptzDivider = ptzDivider;
        this.ptzLeftImage = ptzLeftImage;
        this.ptzLeftPanel = ptzLeftPanel;
        this.ptzRightImage = ptzRightImage;
        this.ptzRightPanel = ptzRightPanel;
        this.ptzDownImage = ptzDownImage;
        this.ptzDownPanel = ptzDownPanel;
        this.ptzButtons = ptzButtons;
        this.ptzCenterImage = ptzCenterImage;
        this.ptzCenterPanel = ptzCenterPanel;
        this.ptzHomeImage = ptzHomeImage;
        this.ptzHomePanel = ptzHomePanel;
        this.touchButton = touchButton;
        this.ptzBinding = ptzBinding;
        this.ptzLayout = ptzLayout;
        this.motionBinding = motionBinding;
        this.motionDivider = motionDivider;
        this.viewStub = viewStub;
        this.statusBinding = statusBinding;
        this.statusText = statusText;
        this.joyStick = joyStick;
        this.joyStickLayout = joyStickLayout;
        this.joyStickPanel = joyStickPanel;
        this.joyStickImage = joyStickImage;
        this.speedPanel = speedPanel;
        this.speedImage = speedImage;
        this.roundProgressBar = roundProgressBar;
        this.progressImage = progressImage;
        this.motorToast = motorToast;
        this.space = space;
        this.spaceImage = spaceImage;
        this.spaceDivider = spaceDivider;
        this.alarmLayout = alarmLayout;
        this.alarmImage = alarmImage;
        this.titleBar = titleBar;
        this.alarmBinding = alarmBinding;
        this.alarmIcon = alarmIcon;
        this.alarmPanel = alarmPanel;
        this.autoScrollView = autoScrollView;
        this.autoScrollImage = autoScrollImage;
        this.videoPager = videoPager;
        this.presetBinding = presetBinding;
        this.presetDivider = presetDivider;
        this.warningBanner = warningBanner;
        this.warningImage = warningImage;
        this.warningIcon = warningIcon;
        this.warningMarker = warningMarker;
        this.superDefinitionSubVideoView = superDefinitionSubVideoView;
        this.flipCheckBox = flipCheckBox;
        this.mirrorCheckBox = mirrorCheckBox;
        this.nightCheckBox = nightCheckBox;
        this.gridCheckBox = gridCheckBox;
        this.audioCheckBox = audioCheckBox;
        this.extraLayout = extraLayout;
        this.extraImageOne = extraImageOne;
        this.extraImageTwo = extraImageTwo;
        this.extraText = extraText;
        this.zoomSeekBar = zoomSeekBar;
        this.zoomLabel = zoomLabel;
    }

    /**
     * Returns the view bind received, never a child. For inflate callers, this is the top view of
     * LayoutIds.preview, already in parent when attachToParent was true.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, the top view's layout_ attributes
     * get no LayoutParams from a container, and the caller must add getRoot() to a hierarchy.
     */
    @NonNull
    public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates LayoutIds.preview, adds it to parent when asked, then binds it. bind runs after
     * addView, so if a required view is missing, the exception is thrown with the top view already
     * added to parent.
     */
    @NonNull
    public static PreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets LayoutInflater build the top view's LayoutParams from
        // parent without attaching it. Attaching is left to the explicit addView below.
        View root = inflater.inflate(LayoutIds.preview, parent, false);
        // attachToParent true needs a non-null parent, because addView is then called on it; with
        // false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // All lookups live in bind, so a layout problem surfaces the same way whether the
        // hierarchy came from inflate or from elsewhere.
        return bind(root);
    }

    /**
     * Builds a PreviewBinding from an already inflated hierarchy; it neither inflates nor attaches
     * anything. It returns a fully built instance or throws, never a partial one. Calling it twice
     * on the same view yields two instances that point at the same view objects.
     */
    @NonNull
    public static PreviewBinding bind(@NonNull View view) {
        // ViewBindings.findChildViewById searches only below view, not view itself, and returns
        // the first match in child order. If two descendants share an id, the earlier child's
        // subtree wins. If view is not a ViewGroup, every lookup returns null, and bind ends by
        // naming bottomLayout.
        ImageView backImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.backImage);
        // Included layouts are found as plain views first; their own binding class is applied only
        // when that view exists.
        View playbackControlView = ViewBindings.findChildViewById(view, ViewIds.playbackControl);
        // Any exception thrown inside PlaybackControlBinding.bind leaves this method before a
        // single required view is checked.
        PlaybackControlBinding playbackControl = playbackControlView != null
                ? PlaybackControlBinding.bind(playbackControlView) : null;
        // Each cast assumes the view under that id has the declared class. A view of another class
        // ends bind with ClassCastException, not with the missing-view message.
        TPSettingCheckBox alarmCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, ViewIds.alarmCheckBox);
        RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(view, ViewIds.topBar);
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.titleText);
        TPSettingCheckBox motionCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, ViewIds.motionCheckBox);
        TPSettingCheckBox soundCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, ViewIds.soundCheckBox);
        ImageView snapshotImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.snapshotImage);
        TPSettingCheckBox recordCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, ViewIds.recordCheckBox);
        TPSettingCheckBox privacyCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view, ViewIds.privacyCheckBox);
        ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.thumbnailImage);
        ImageView previewImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.previewImage);
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, ViewIds.guideline);
        LinearLayout controlsLayout = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.controlsLayout);
        // Views that are absent from some layout variants may be null; the rest are required.
        int id = ViewIds.bottomLayout;
        // From here on, id always holds the last required id looked up. The nested ifs fall
        // through to the throw at the end when such a lookup returns null, and the throw reads id
        // to name the missing view.
        LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        // Each required view opens one nested block, and only the innermost block returns. A
        // failed null check therefore skips every lookup after it and jumps straight to the throw.
        if (bottomLayout != null) {
            // Optional lookups inside a block run only once the enclosing required views were
            // found; their order among themselves does not affect the result.
            View seekBarView = ViewBindings.findChildViewById(view, ViewIds.seekBar);
            SeekBarBinding seekBarBinding = seekBarView != null ? SeekBarBinding.bind(seekBarView) : null;
            TextView timeText = (TextView) ViewBindings.findChildViewById(view, ViewIds.timeText);
            ImageView fullscreenImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.fullscreenImage);
            ImageView muteImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.muteImage);
            // The zoom feature include is found by ViewIds.zoomFeature and bound only when
            // present.
            View zoomBindingView = ViewBindings.findChildViewById(view, ViewIds.zoomFeature);
            PreviewFeatureBinding zoomBinding = zoomBindingView != null
                    ? PreviewFeatureBinding.bind(zoomBindingView) : null;
            RelativeLayout zoomLayout = (RelativeLayout) ViewBindings.findChildViewById(view, ViewIds.zoomLayout);
            // id is reassigned before each required lookup. For example, a layout that has
            // bottomLayout but not zoomInImage skips this block with id equal to
            // ViewIds.zoomInImage, and the message names that view.
            id = ViewIds.zoomInImage;
            ImageView zoomInImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (zoomInImage != null) {
                id = ViewIds.zoomOutImage;
                ImageView zoomOutImage = (ImageView) ViewBindings.findChildViewById(view, id);
                // Required checks run in a fixed order, and only the first missing view is
                // reported. A layout lacking both zoomOutImage and videoPager throws naming
                // zoomOutImage alone.
                if (zoomOutImage != null) {
                    id = ViewIds.presetLayout;
                    RelativeLayout presetLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                    if (presetLayout != null) {
                        id = ViewIds.presetText;
                        TextView presetText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (presetText != null) {
                            // The settings include at ViewIds.fisheyeSettings is bound with
                            // SettingsLayoutBinding only when it exists.
                            View fisheyeBindingView = ViewBindings.findChildViewById(view, ViewIds.fisheyeSettings);
                            SettingsLayoutBinding fisheyeBinding = fisheyeBindingView != null
                                    ? SettingsLayoutBinding.bind(fisheyeBindingView) : null;
                            View fisheyeDivider = ViewBindings.findChildViewById(view, ViewIds.fisheyeDivider);
                            RelativeLayout fisheyeLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                    ViewIds.fisheyeLayout);
                            TextView fisheyeText = (TextView) ViewBindings.findChildViewById(view, ViewIds.fisheyeText);
                            // ViewIds.fishEyeLayout is a different id from ViewIds.fisheyeLayout
                            // looked up above; only this one is required.
                            id = ViewIds.fishEyeLayout;
                            VideoFishEyeLayout fishEyeLayout = (VideoFishEyeLayout) ViewBindings.findChildViewById(view, id);
                            if (fishEyeLayout != null) {
                                id = ViewIds.fishEyeControls;
                                LinearLayout fishEyeControls = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (fishEyeControls != null) {
                                    // Optional image looked up between two required checks; its
                                    // null state does not affect the path.
                                    ImageView fishEyeImage = (ImageView) ViewBindings.findChildViewById(view,
                                            ViewIds.fishEyeImage);
                                    id = ViewIds.fishEyeLabel;
                                    TextView fishEyeLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (fishEyeLabel != null) {
                                        PreviewFocusingBarView focusingBarView = (PreviewFocusingBarView) ViewBindings
                                                .findChildViewById(view, ViewIds.focusingBarView);
                                        TextView focusingText = (TextView) ViewBindings.findChildViewById(view,
                                                ViewIds.focusingText);
                                        RelativeLayout focusingLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                ViewIds.focusingLayout);
                                        TextView focusingHint = (TextView) ViewBindings.findChildViewById(view,
                                                ViewIds.focusingHint);
                                        // The record label include is bound before recordImage is
                                        // checked, so that binding work is discarded if
                                        // recordImage turns out to be missing.
                                        View recordBindingView = ViewBindings.findChildViewById(view, ViewIds.recordLabel);
                                        IconLabelBinding recordBinding = recordBindingView != null
                                                ? IconLabelBinding.bind(recordBindingView) : null;
                                        id = ViewIds.recordImage;
                                        ImageView recordImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (recordImage != null) {
                                            id = ViewIds.recordPanel;
                                            ConstraintLayout recordPanel = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                            if (recordPanel != null) {
                                                // guidelineAlt is required here, while guideline
                                                // near the top of bind is optional.
                                                id = ViewIds.guidelineAlt;
                                                Guideline guidelineAlt = (Guideline) ViewBindings.findChildViewById(view, id);
                                                if (guidelineAlt != null) {
                                                    ImageView recordStatusImage = (ImageView) ViewBindings.findChildViewById(view,
                                                            ViewIds.recordStatusImage);
                                                    RelativeLayout snapshotLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotLayout);
                                                    ConstraintLayout snapshotPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotPanel);
                                                    TextView snapshotText = (TextView) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotText);
                                                    ConstraintLayout snapshotContainer = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotContainer);
                                                    RelativeLayout snapshotRoot = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotRoot);
                                                    // The snapshot card include at ViewIds.snapshotCard
                                                    // is bound with CardItemBinding only when present.
                                                    View snapshotBindingView = ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotCard);
                                                    CardItemBinding snapshotBinding = snapshotBindingView != null
                                                            ? CardItemBinding.bind(snapshotBindingView) : null;
                                                    ImageView snapshotIconOne = (ImageView) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotIconOne);
                                                    ImageView snapshotIconTwo = (ImageView) ViewBindings.findChildViewById(view,
                                                            ViewIds.snapshotIconTwo);
                                                    // ptzPanel is looked up before the required
                                                    // ptzUpImage; its value is kept only if every later
                                                    // required view is found.
                                                    ConstraintLayout ptzPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                            ViewIds.ptzPanel);
                                                    id = ViewIds.ptzUpImage;
                                                    ImageView ptzUpImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                                    if (ptzUpImage != null) {
                                                        id = ViewIds.ptzDivider;
                                                        // No cast is applied, so any view under
                                                        // ViewIds.ptzDivider passes this check.
                                                        View ptzDivider = ViewBindings.findChildViewById(view, id);
                                                        if (ptzDivider != null) {
                                                            ImageView ptzLeftImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzLeftImage);
                                                            ConstraintLayout ptzLeftPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzLeftPanel);
                                                            ImageView ptzRightImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzRightImage);
                                                            ConstraintLayout ptzRightPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzRightPanel);
                                                            ImageView ptzDownImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzDownImage);
                                                            ConstraintLayout ptzDownPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzDownPanel);
                                                            LinearLayout ptzButtons = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzButtons);
                                                            ImageView ptzCenterImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzCenterImage);
                                                            ConstraintLayout ptzCenterPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzCenterPanel);
                                                            ImageView ptzHomeImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzHomeImage);
                                                            ConstraintLayout ptzHomePanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzHomePanel);
                                                            TouchButton touchButton = (TouchButton) ViewBindings.findChildViewById(view,
                                                                    ViewIds.touchButton);
                                                            // ViewIds.ptzControl is bound with
                                                            // PlaybackControlBinding2, a different class from
                                                            // the one used for ViewIds.playbackControl.
                                                            View ptzBindingView = ViewBindings.findChildViewById(view, ViewIds.ptzControl);
                                                            PlaybackControlBinding2 ptzBinding = ptzBindingView != null
                                                                    ? PlaybackControlBinding2.bind(ptzBindingView) : null;
                                                            RelativeLayout ptzLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.ptzLayout);
                                                            // The motion include at ViewIds.motionControl is
                                                            // bound with ChannelControlBinding only when
                                                            // present.
                                                            View motionBindingView = ViewBindings.findChildViewById(view,
                                                                    ViewIds.motionControl);
                                                            ChannelControlBinding motionBinding = motionBindingView != null
                                                                    ? ChannelControlBinding.bind(motionBindingView) : null;
                                                            View motionDivider = ViewBindings.findChildViewById(view, ViewIds.motionDivider);
                                                            // The ViewStub is only located, not inflated;
                                                            // inflating it is left to callers.
                                                            ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(view, ViewIds.viewStub);
                                                            // The status include at ViewIds.statusItem is bound
                                                            // with GridItemBinding only when present.
                                                            View statusBindingView = ViewBindings.findChildViewById(view, ViewIds.statusItem);
                                                            GridItemBinding statusBinding = statusBindingView != null
                                                                    ? GridItemBinding.bind(statusBindingView) : null;
                                                            TextView statusText = (TextView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.statusText);
                                                            JoyStick joyStick = (JoyStick) ViewBindings.findChildViewById(view, ViewIds.joyStick);
                                                            LinearLayout joyStickLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.joyStickLayout);
                                                            ConstraintLayout joyStickPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.joyStickPanel);
                                                            ImageView joyStickImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.joyStickImage);
                                                            ConstraintLayout speedPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.speedPanel);
                                                            ImageView speedImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.speedImage);
                                                            RoundProgressBar roundProgressBar = (RoundProgressBar) ViewBindings.findChildViewById(view,
                                                                    ViewIds.roundProgressBar);
                                                            ImageView progressImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.progressImage);
                                                            MotorToast motorToast = (MotorToast) ViewBindings.findChildViewById(view,
                                                                    ViewIds.motorToast);
                                                            Space space = (Space) ViewBindings.findChildViewById(view, ViewIds.space);
                                                            ImageView spaceImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.spaceImage);
                                                            View spaceDivider = ViewBindings.findChildViewById(view, ViewIds.spaceDivider);
                                                            LinearLayout alarmLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                    ViewIds.alarmLayout);
                                                            ImageView alarmImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                    ViewIds.alarmImage);
                                                            // Example: with every earlier required view present
                                                            // but ViewIds.titleBar missing, id becomes
                                                            // ViewIds.titleBar, the if below is skipped, and
                                                            // control drops through every closing brace to the
                                                            // throw. This happens even though all the optional
                                                            // lookups above have already run.
                                                            id = ViewIds.titleBar;
                                                            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id);
                                                            if (titleBar != null) {
                                                                // The alarm include at ViewIds.alarmItem is bound
                                                                // with AlarmBinding only when present.
                                                                View alarmBindingView = ViewBindings.findChildViewById(view,
                                                                        ViewIds.alarmItem);
                                                                AlarmBinding alarmBinding = alarmBindingView != null
                                                                        ? AlarmBinding.bind(alarmBindingView) : null;
                                                                ImageView alarmIcon = (ImageView) ViewBindings.findChildViewById(view,
                                                                        ViewIds.alarmIcon);
                                                                ConstraintLayout alarmPanel = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                                        ViewIds.alarmPanel);
                                                                AutoScrollView autoScrollView = (AutoScrollView) ViewBindings.findChildViewById(view,
                                                                        ViewIds.autoScrollView);
                                                                ImageView autoScrollImage = (ImageView) ViewBindings.findChildViewById(view,
                                                                        ViewIds.autoScrollImage);
                                                                // videoPager is the next required view; the alarm
                                                                // and auto-scroll lookups before it stay optional.
                                                                id = ViewIds.videoPager;
                                                                VideoPager videoPager = (VideoPager) ViewBindings.findChildViewById(view, id);
                                                                if (videoPager != null) {
                                                                    // The preset include at ViewIds.presetItem is bound
                                                                    // with PresetBinding only when present.
                                                                    View presetBindingView = ViewBindings.findChildViewById(view,
                                                                            ViewIds.presetItem);
                                                                    PresetBinding presetBinding = presetBindingView != null
                                                                            ? PresetBinding.bind(presetBindingView) : null;
                                                                    View presetDivider = ViewBindings.findChildViewById(view,
                                                                            ViewIds.presetDivider);
                                                                    WarningBanner warningBanner = (WarningBanner) ViewBindings.findChildViewById(view,
                                                                            ViewIds.warningBanner);
                                                                    // The two warning images are both required, while
                                                                    // warningBanner before them and warningMarker after
                                                                    // them are not.
                                                                    id = ViewIds.warningImage;
                                                                    ImageView warningImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                    if (warningImage != null) {
                                                                        id = ViewIds.warningIcon;
                                                                        ImageView warningIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                        if (warningIcon != null) {
                                                                            ImageView warningMarker = (ImageView) ViewBindings.findChildViewById(view,
                                                                                    ViewIds.warningMarker);
                                                                            // superDefinitionSubVideoView is required; the five
                                                                            // checkboxes after it are looked up only once it is
                                                                            // found.
                                                                            id = ViewIds.superDefinitionSubVideoView;
                                                                            SuperDefinitionSubVideoView superDefinitionSubVideoView = (SuperDefinitionSubVideoView) ViewBindings
                                                                                    .findChildViewById(view, id);
                                                                            if (superDefinitionSubVideoView != null) {
                                                                                TPSettingCheckBox flipCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view,
                                                                                        ViewIds.flipCheckBox);
                                                                                TPSettingCheckBox mirrorCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view,
                                                                                        ViewIds.mirrorCheckBox);
                                                                                TPSettingCheckBox nightCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view,
                                                                                        ViewIds.nightCheckBox);
                                                                                TPSettingCheckBox gridCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view,
                                                                                        ViewIds.gridCheckBox);
                                                                                TPSettingCheckBox audioCheckBox = (TPSettingCheckBox) ViewBindings.findChildViewById(view,
                                                                                        ViewIds.audioCheckBox);
                                                                                LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                                        ViewIds.extraLayout);
                                                                                // The three extra views are the last required
                                                                                // checks; passing them means the constructor will
                                                                                // run.
                                                                                id = ViewIds.extraImageOne;
                                                                                ImageView extraImageOne = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                                if (extraImageOne != null) {
                                                                                    id = ViewIds.extraImageTwo;
                                                                                    ImageView extraImageTwo = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                                    if (extraImageTwo != null) {
                                                                                        id = ViewIds.extraText;
                                                                                        TextView extraText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (extraText != null) {
                                                                                            // These last two optional lookups run only once
                                                                                            // every required view has been found, just before
                                                                                            // construction.
                                                                                            MultipleZoomSeekBar zoomSeekBar = (MultipleZoomSeekBar) ViewBindings.findChildViewById(view,
                                                                                                    ViewIds.zoomSeekBar);
                                                                                            TextView zoomLabel = (TextView) ViewBindings.findChildViewById(view,
                                                                                                    ViewIds.zoomLabel);
                                                                                            // Arguments must follow the constructor's parameter
                                                                                            // list exactly, because many neighbours share a
                                                                                            // type. view appears twice, as root and as
                                                                                            // previewRoot.
                                                                                            return new PreviewBinding(view, backImage, playbackControl, alarmCheckBox, topBar,
                                                                                                    titleText, motionCheckBox, soundCheckBox, snapshotImage, recordCheckBox,
                                                                                                    privacyCheckBox, thumbnailImage, previewImage, guideline, controlsLayout,
                                                                                                    view, bottomLayout, seekBarBinding, timeText, fullscreenImage, muteImage,
                                                                                                    zoomBinding, zoomLayout, zoomInImage, zoomOutImage, presetLayout,
                                                                                                    presetText, fisheyeBinding, fisheyeDivider, fisheyeLayout, fisheyeText,
                                                                                                    fishEyeLayout, fishEyeControls, fishEyeImage, fishEyeLabel,
                                                                                                    focusingBarView, focusingText, focusingLayout, focusingHint, recordBinding,
                                                                                                    recordImage, recordPanel, guidelineAlt, recordStatusImage,
                                                                                                    snapshotLayout, snapshotPanel, snapshotText, snapshotContainer,
                                                                                                    snapshotRoot, snapshotBinding, snapshotIconOne, snapshotIconTwo, ptzPanel,
                                                                                                    ptzUpImage, ptzDivider, ptzLeftImage, ptzLeftPanel, ptzRightImage,
                                                                                                    ptzRightPanel, ptzDownImage, ptzDownPanel, ptzButtons, ptzCenterImage,
                                                                                                    ptzCenterPanel, ptzHomeImage, ptzHomePanel, touchButton, ptzBinding,
                                                                                                    ptzLayout, motionBinding, motionDivider, viewStub, statusBinding,
                                                                                                    statusText, joyStick, joyStickLayout, joyStickPanel, joyStickImage,
                                                                                                    speedPanel, speedImage, roundProgressBar, progressImage, motorToast,
                                                                                                    space, spaceImage, spaceDivider, alarmLayout, alarmImage, titleBar,
                                                                                                    alarmBinding, alarmIcon, alarmPanel, autoScrollView, autoScrollImage,
                                                                                                    videoPager, presetBinding, presetDivider, warningBanner, warningImage,
                                                                                                    warningIcon, warningMarker, superDefinitionSubVideoView, flipCheckBox,
                                                                                                    mirrorCheckBox, nightCheckBox, gridCheckBox, audioCheckBox, extraLayout,
                                                                                                    extraImageOne, extraImageTwo, extraText, zoomSeekBar, zoomLabel);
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
        // Reached only when a required lookup returned null, because the sole return sits in the
        // innermost block; id then holds that view's id.
        Resources resources = view.getResources();
        // getResourceName returns the full package:type/entry name for id, and throws
        // Resources.NotFoundException if id has no resource entry.
        String missingId = resources.getResourceName(id);
        // The message carries the resource name, so a stack trace shows which required view the
        // layout lacks, rather than a bare null dereference later on.
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

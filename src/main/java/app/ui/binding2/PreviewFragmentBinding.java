/*
 * Collects references to the views of the preview_fragment layout into one object. bind looks most
 * views up without a check and leaves them null when missing, so a tree that lacks them still
 * binds. Ten views are required, and bind throws when any of them is absent. Included sub-layouts
 * are wrapped by calling their own binding class's bind on the found view, so their required
 * children are checked too. The inflate overloads create the tree from R.layout.preview_fragment
 * and pass it to bind, which can also be called directly on a tree inflated elsewhere.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.R;

import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.PreviewFocusingBarView;
import com.jaltatia.tpplayimplement.ui.common.MultiSensorSnapshotRecordPreviewLayout;
import com.jaltatia.tpplayimplement.ui.common.PreviewCustomFeatureView;
import com.jaltatia.uifoundation.button.TouchButton;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.seekbar.MultipleZoomSeekBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;

public final class PreviewFragmentBinding implements ViewBinding {
  /**
   * Typed as plain View, unlike the smaller bindings, because bind never casts it; any root class
   * is accepted.
   */
  @NonNull
  public final View rootView;

  @Nullable
  public final ConstraintLayout ivRecordContainer;

  @Nullable
  public final TPSettingCheckBox videoRecordMonitor;

  @Nullable
  public final RelativeLayout ivIntellContainer;

  @Nullable
  public final TextView ivNameContainer;

  @Nullable
  public final TPSettingCheckBox videoRecordOsd;

  @Nullable
  public final ImageView ivAl;

  @Nullable
  public final TPSettingCheckBox videoRecordVoice;

  @Nullable
  public final TPSettingCheckBox wallTwoFirstSetting;

  @Nullable
  public final ImageView ivBg;

  @Nullable
  public final ImageView ivBitrate;

  @Nullable
  public final LinearLayout ivHumanFaceContainer;

  @Nullable
  public final TextView ivName1;

  @Nullable
  public final ImageView ivBoost;

  @Nullable
  public final ImageView ivBuyChn;

  @Nullable
  public final ImageView ivCall;

  @Nullable
  public final PreviewCustomFeatureView ivCruiseTrack;

  @Nullable
  public final TextView videoContinuePlayBtn;

  @Nullable
  public final ConstraintLayout ivRemoteContainer1;

  @Nullable
  public final TextView videoRecordTime;

  @Nullable
  public final RelativeLayout ivLightContainer;

  @Nullable
  public final TextView videoSoundTips;

  /**
   * Holds a SettingsLayoutBinding built from the view with id iv_al_controls, not that view
   * itself; it is null when that view is absent.
   */
  @Nullable
  public final SettingsLayoutBinding ivAlControls;

  @Nullable
  public final View placeholderView;

  @Nullable
  public final RelativeLayout videoContainer;

  @Nullable
  public final TextView videoTalkTips;

  @Nullable
  public final PreviewFocusingBarView previewFocusingBar;

  @Nullable
  public final ImageView ivCollectionPhoto;

  @Nullable
  public final ConstraintLayout videoBottomToolContainer;

  @Nullable
  public final TouchButton ivFullScreenRr1;

  @Nullable
  public final BitrateContainerBinding ivBitrateContainer;

  @Nullable
  public final RelativeLayout videoStreamTip;

  /**
   * Built by ChannelControlBinding.bind from the view with id iv_boost_container. When non-null it
   * therefore has all fourteen of that class's children set and a ConstraintLayout root.
   */
  @Nullable
  public final ChannelControlBinding ivBoostContainer;

  @Nullable
  public final View coverView;

  @Nullable
  public final GridItemBinding ivBuyChnContainer;

  @Nullable
  public final JoyStick ivJoystickBtnContainer;

  @Nullable
  public final LinearLayout ivLandContainer;

  @Nullable
  public final ImageView ivRemote;

  @Nullable
  public final ConstraintLayout ivRemoteContainer;

  @Nullable
  public final ImageView ivRotate;

  @Nullable
  public final RoundProgressBar ivRotateContainer;

  @Nullable
  public final ImageView ivShortcutFunctionA;

  @Nullable
  public final ImageView ivShortcutFunctionB;

  @Nullable
  public final ConstraintLayout ivShortcutFunctionC;

  @Nullable
  public final ImageView ivSnapshot;

  @Nullable
  public final ConstraintLayout ivSnapshotContainer;

  @Nullable
  public final VideoFishEyeLayout ivSnapshotContainer1;

  @Nullable
  public final ImageView ivSound;

  @Nullable
  public final ConstraintLayout ivSoundContainer;

  @Nullable
  public final RelativeLayout ivSoundContainer1;

  @Nullable
  public final ImageView ivSounds;

  @Nullable
  public final ImageView ivMoreRr8;

  @Nullable
  public final PresetBinding ivMoreRr8Container;

  @Nullable
  public final View ivMoreRr8Container1;

  @NonNull
  public final ImageView ivSun;

  @NonNull
  public final LinearLayout ivSunContainer;

  @NonNull
  public final ImageView ivSunlight;

  @NonNull
  public final TextView ivSunlightContainer;

  @NonNull
  public final TitleBar ivTitleBar;

  /**
   * Nullable even though it sits among required fields: bind looks up iv_volume_btns_container
   * without a check and wraps it in VolumeButtonsBinding only when the view is found.
   */
  @Nullable
  public final VolumeButtonsBinding ivVolumeBtnsContainer;

  /**
   * Required and separate from the nullable sub-binding above; it is bound from
   * iv_volume_btns_container1.
   */
  @NonNull
  public final VideoPager ivVolumeBtnsContainer1;

  @NonNull
  public final MultiSensorSnapshotRecordPreviewLayout llMultiPreviewBtnContainer;

  @NonNull
  public final TPSettingCheckBox metadataCbFace;

  @NonNull
  public final TPSettingCheckBox metadataCbHuman;

  /**
   * Optional, while the neighbouring face, human and rf checkboxes are required; bind fetches
   * metadata_cb_pd without a check.
   */
  @Nullable
  public final TPSettingCheckBox metadataCbPd;

  @NonNull
  public final TPSettingCheckBox metadataCbRf;

  @Nullable
  public final MultipleZoomSeekBar tilerOverlapSeekbar;

  @Nullable
  public final TextView tilerTitle;

  /**
   * Plain assignment in parameter order. The parameter list must stay in step with the call at the
   * end of bind, where many adjacent arguments share a type, so swapping two of them would still
   * compile.
   */
  public PreviewFragmentBinding(@NonNull View rootView,
      @Nullable ConstraintLayout ivRecordContainer, @Nullable TPSettingCheckBox videoRecordMonitor,
      @Nullable RelativeLayout ivIntellContainer, @Nullable TextView ivNameContainer,
      @Nullable TPSettingCheckBox videoRecordOsd, @Nullable ImageView ivAl,
      @Nullable TPSettingCheckBox videoRecordVoice, @Nullable TPSettingCheckBox wallTwoFirstSetting,
      @Nullable ImageView ivBg, @Nullable ImageView ivBitrate,
      @Nullable LinearLayout ivHumanFaceContainer, @Nullable TextView ivName1,
      @Nullable ImageView ivBoost, @Nullable ImageView ivBuyChn, @Nullable ImageView ivCall,
      @Nullable PreviewCustomFeatureView ivCruiseTrack, @Nullable TextView videoContinuePlayBtn,
      @Nullable ConstraintLayout ivRemoteContainer1, @Nullable TextView videoRecordTime,
      @Nullable RelativeLayout ivLightContainer, @Nullable TextView videoSoundTips,
      @Nullable SettingsLayoutBinding ivAlControls, @Nullable View placeholderView,
      @Nullable RelativeLayout videoContainer, @Nullable TextView videoTalkTips,
      @Nullable PreviewFocusingBarView previewFocusingBar, @Nullable ImageView ivCollectionPhoto,
      @Nullable ConstraintLayout videoBottomToolContainer, @Nullable TouchButton ivFullScreenRr1,
      @Nullable BitrateContainerBinding ivBitrateContainer, @Nullable RelativeLayout videoStreamTip,
      @Nullable ChannelControlBinding ivBoostContainer, @Nullable View coverView,
      @Nullable GridItemBinding ivBuyChnContainer, @Nullable JoyStick ivJoystickBtnContainer,
      @Nullable LinearLayout ivLandContainer, @Nullable ImageView ivRemote,
      @Nullable ConstraintLayout ivRemoteContainer, @Nullable ImageView ivRotate,
      @Nullable RoundProgressBar ivRotateContainer, @Nullable ImageView ivShortcutFunctionA,
      @Nullable ImageView ivShortcutFunctionB, @Nullable ConstraintLayout ivShortcutFunctionC,
      @Nullable ImageView ivSnapshot, @Nullable ConstraintLayout ivSnapshotContainer,
      @Nullable VideoFishEyeLayout ivSnapshotContainer1, @Nullable ImageView ivSound,
      @Nullable ConstraintLayout ivSoundContainer, @Nullable RelativeLayout ivSoundContainer1,
      @Nullable ImageView ivSounds, @Nullable ImageView ivMoreRr8,
      @Nullable PresetBinding ivMoreRr8Container, @Nullable View ivMoreRr8Container1,
      @NonNull ImageView ivSun, @NonNull LinearLayout ivSunContainer,
      @NonNull ImageView ivSunlight, @NonNull TextView ivSunlightContainer,
      @NonNull TitleBar ivTitleBar, @Nullable VolumeButtonsBinding ivVolumeBtnsContainer,
      @NonNull VideoPager ivVolumeBtnsContainer1,
      @NonNull MultiSensorSnapshotRecordPreviewLayout llMultiPreviewBtnContainer,
      @NonNull TPSettingCheckBox metadataCbFace, @NonNull TPSettingCheckBox metadataCbHuman,
      @Nullable TPSettingCheckBox metadataCbPd, @NonNull TPSettingCheckBox metadataCbRf,
      @Nullable MultipleZoomSeekBar tilerOverlapSeekbar, @Nullable TextView tilerTitle) {
    this.rootView = rootView;
    this.ivRecordContainer = ivRecordContainer;
    this.videoRecordMonitor = videoRecordMonitor;
    this.ivIntellContainer = ivIntellContainer;
    this.ivNameContainer = ivNameContainer;
    this.videoRecordOsd = videoRecordOsd;
    this.ivAl = ivAl;
    this.videoRecordVoice = videoRecordVoice;
    this.wallTwoFirstSetting = wallTwoFirstSetting;
    this.ivBg = ivBg;
    this.ivBitrate = ivBitrate;
    this.ivHumanFaceContainer = ivHumanFaceContainer;
    this.ivName1 = ivName1;
    this.ivBoost = ivBoost;
    this.ivBuyChn = ivBuyChn;
    this.ivCall = ivCall;
    this.ivCruiseTrack = ivCruiseTrack;
    this.videoContinuePlayBtn = videoContinuePlayBtn;
    this.ivRemoteContainer1 = ivRemoteContainer1;
    this.videoRecordTime = videoRecordTime;
    this.ivLightContainer = ivLightContainer;
    this.videoSoundTips = videoSoundTips;
    this.ivAlControls = ivAlControls;
    this.placeholderView = placeholderView;
    this.videoContainer = videoContainer;
    this.videoTalkTips = videoTalkTips;
    this.previewFocusingBar = previewFocusingBar;
    this.ivCollectionPhoto = ivCollectionPhoto;
    this.videoBottomToolContainer = videoBottomToolContainer;
    this.ivFullScreenRr1 = ivFullScreenRr1;
    this.ivBitrateContainer = ivBitrateContainer;
    this.videoStreamTip = videoStreamTip;
    this.ivBoostContainer = ivBoostContainer;
    this.coverView = coverView;
    this.ivBuyChnContainer = ivBuyChnContainer;
    this.ivJoystickBtnContainer = ivJoystickBtnContainer;
    this.ivLandContainer = ivLandContainer;
    this.ivRemote = ivRemote;
    this.ivRemoteContainer = ivRemoteContainer;
    this.ivRotate = ivRotate;
    this.ivRotateContainer = ivRotateContainer;
    this.ivShortcutFunctionA = ivShortcutFunctionA;
    this.ivShortcutFunctionB = ivShortcutFunctionB;
    this.ivShortcutFunctionC = ivShortcutFunctionC;
    this.ivSnapshot = ivSnapshot;
    this.ivSnapshotContainer = ivSnapshotContainer;
    this.ivSnapshotContainer1 = ivSnapshotContainer1;
    this.ivSound = ivSound;
    this.ivSoundContainer = ivSoundContainer;
    this.ivSoundContainer1 = ivSoundContainer1;
    this.ivSounds = ivSounds;
    this.ivMoreRr8 = ivMoreRr8;
    this.ivMoreRr8Container = ivMoreRr8Container;
    this.ivMoreRr8Container1 = ivMoreRr8Container1;
    this.ivSun = ivSun;
    this.ivSunContainer = ivSunContainer;
    this.ivSunlight = ivSunlight;
    this.ivSunlightContainer = ivSunlightContainer;
    this.ivTitleBar = ivTitleBar;
    this.ivVolumeBtnsContainer = ivVolumeBtnsContainer;
    this.ivVolumeBtnsContainer1 = ivVolumeBtnsContainer1;
    this.llMultiPreviewBtnContainer = llMultiPreviewBtnContainer;
    this.metadataCbFace = metadataCbFace;
    this.metadataCbHuman = metadataCbHuman;
    this.metadataCbPd = metadataCbPd;
    this.metadataCbRf = metadataCbRf;
    this.tilerOverlapSeekbar = tilerOverlapSeekbar;
    this.tilerTitle = tilerTitle;
  }

  /**
   * Returns the View given to bind; after inflate, this is the root of preview_fragment.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Works in three phases. First come the unchecked lookups and sub-binding construction, then a
   * labelled block for required views with a few optional lookups mixed in, then construction. All
   * lookups use ViewBindings.findChildViewById, which searches the descendants of rootView and
   * returns null when none has the id.
   */
  @NonNull
  public static PreviewFragmentBinding bind(@NonNull View rootView) {
    // Optional views are looked up without a check and stay null when absent.
    ConstraintLayout ivRecordContainer = ViewBindings.findChildViewById(rootView, R.id.iv_record_container);
    TPSettingCheckBox videoRecordMonitor = ViewBindings.findChildViewById(rootView, R.id.video_record_monitor);
    RelativeLayout ivIntellContainer = ViewBindings.findChildViewById(rootView, R.id.iv_intell_container);
    TextView ivNameContainer = ViewBindings.findChildViewById(rootView, R.id.iv_name_container);
    TPSettingCheckBox videoRecordOsd = ViewBindings.findChildViewById(rootView, R.id.video_record_osd);
    ImageView ivAl = ViewBindings.findChildViewById(rootView, R.id.iv_al);
    TPSettingCheckBox videoRecordVoice = ViewBindings.findChildViewById(rootView, R.id.video_record_voice);
    TPSettingCheckBox wallTwoFirstSetting = ViewBindings.findChildViewById(rootView, R.id.wall_two_first_setting);
    ImageView ivBg = ViewBindings.findChildViewById(rootView, R.id.iv_bg);
    ImageView ivBitrate = ViewBindings.findChildViewById(rootView, R.id.iv_bitrate);
    LinearLayout ivHumanFaceContainer = ViewBindings.findChildViewById(rootView, R.id.iv_human_face_container);
    TextView ivName1 = ViewBindings.findChildViewById(rootView, R.id.iv_name1);
    ImageView ivBoost = ViewBindings.findChildViewById(rootView, R.id.iv_boost);
    ImageView ivBuyChn = ViewBindings.findChildViewById(rootView, R.id.iv_buy_chn);
    ImageView ivCall = ViewBindings.findChildViewById(rootView, R.id.iv_call);
    PreviewCustomFeatureView ivCruiseTrack = ViewBindings.findChildViewById(rootView, R.id.iv_cruise_track);
    TextView videoContinuePlayBtn = ViewBindings.findChildViewById(rootView, R.id.video_continue_play_btn);
    ConstraintLayout ivRemoteContainer1 = ViewBindings.findChildViewById(rootView, R.id.iv_remote_container1);
    TextView videoRecordTime = ViewBindings.findChildViewById(rootView, R.id.video_record_time);
    RelativeLayout ivLightContainer = ViewBindings.findChildViewById(rootView, R.id.iv_light_container);
    TextView videoSoundTips = ViewBindings.findChildViewById(rootView, R.id.video_sound_tips);
    // Fetched as plain View because only the wrapping binding is stored; the raw view is not kept.
    View ivAlControls = ViewBindings.findChildViewById(rootView, R.id.iv_al_controls);
    // The included view is wrapped only when found. Because SettingsLayoutBinding.bind runs here,
    // before any required check, an exception from it surfaces first even if required top-level
    // views are also missing.
    SettingsLayoutBinding binding_ivAlControls = ivAlControls != null ? SettingsLayoutBinding.bind(ivAlControls) : null;
    View placeholderView = ViewBindings.findChildViewById(rootView, R.id.placeholder_view);
    RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, R.id.video_container);
    TextView videoTalkTips = ViewBindings.findChildViewById(rootView, R.id.video_talk_tips);
    PreviewFocusingBarView previewFocusingBar = ViewBindings.findChildViewById(rootView, R.id.preview_focusing_bar);
    ImageView ivCollectionPhoto = ViewBindings.findChildViewById(rootView, R.id.iv_collection_photo);
    ConstraintLayout videoBottomToolContainer = ViewBindings.findChildViewById(rootView, R.id.video_bottom_tool_container);
    TouchButton ivFullScreenRr1 = ViewBindings.findChildViewById(rootView, R.id.iv_full_screen_rr1);
    View ivBitrateContainer = ViewBindings.findChildViewById(rootView, R.id.iv_bitrate_container);
    // Same pattern as iv_al_controls: the constructor receives the BitrateContainerBinding or
    // null, never the View found here.
    BitrateContainerBinding binding_ivBitrateContainer = ivBitrateContainer != null ? BitrateContainerBinding.bind(ivBitrateContainer) : null;
    RelativeLayout videoStreamTip = ViewBindings.findChildViewById(rootView, R.id.video_stream_tip);
    View ivBoostContainer = ViewBindings.findChildViewById(rootView, R.id.iv_boost_container);
    // ChannelControlBinding.bind throws NullPointerException naming the first of its own children
    // that is missing, and ClassCastException if this included view is not a ConstraintLayout.
    // Either one aborts this bind entirely.
    ChannelControlBinding binding_ivBoostContainer = ivBoostContainer != null ? ChannelControlBinding.bind(ivBoostContainer) : null;
    View coverView = ViewBindings.findChildViewById(rootView, R.id.cover_view);
    View ivBuyChnContainer = ViewBindings.findChildViewById(rootView, R.id.iv_buy_chn_container);
    // A GridItemBinding is created only when iv_buy_chn_container exists; otherwise the field
    // stays null.
    GridItemBinding binding_ivBuyChnContainer = ivBuyChnContainer != null ? GridItemBinding.bind(ivBuyChnContainer) : null;
    JoyStick ivJoystickBtnContainer = ViewBindings.findChildViewById(rootView, R.id.iv_joystick_btn_container);
    LinearLayout ivLandContainer = ViewBindings.findChildViewById(rootView, R.id.iv_land_container);
    ImageView ivRemote = ViewBindings.findChildViewById(rootView, R.id.iv_remote);
    ConstraintLayout ivRemoteContainer = ViewBindings.findChildViewById(rootView, R.id.iv_remote_container);
    ImageView ivRotate = ViewBindings.findChildViewById(rootView, R.id.iv_rotate);
    RoundProgressBar ivRotateContainer = ViewBindings.findChildViewById(rootView, R.id.iv_rotate_container);
    ImageView ivShortcutFunctionA = ViewBindings.findChildViewById(rootView, R.id.iv_shortcut_function_a);
    ImageView ivShortcutFunctionB = ViewBindings.findChildViewById(rootView, R.id.iv_shortcut_function_b);
    ConstraintLayout ivShortcutFunctionC = ViewBindings.findChildViewById(rootView, R.id.iv_shortcut_function_c);
    ImageView ivSnapshot = ViewBindings.findChildViewById(rootView, R.id.iv_snapshot);
    ConstraintLayout ivSnapshotContainer = ViewBindings.findChildViewById(rootView, R.id.iv_snapshot_container);
    VideoFishEyeLayout ivSnapshotContainer1 = ViewBindings.findChildViewById(rootView, R.id.iv_snapshot_container1);
    ImageView ivSound = ViewBindings.findChildViewById(rootView, R.id.iv_sound);
    ConstraintLayout ivSoundContainer = ViewBindings.findChildViewById(rootView, R.id.iv_sound_container);
    RelativeLayout ivSoundContainer1 = ViewBindings.findChildViewById(rootView, R.id.iv_sound_container1);
    ImageView ivSounds = ViewBindings.findChildViewById(rootView, R.id.iv_sounds);
    ImageView ivMoreRr8 = ViewBindings.findChildViewById(rootView, R.id.iv_more_rr8);
    View ivMoreRr8Container = ViewBindings.findChildViewById(rootView, R.id.iv_more_rr8_container);
    // Wrapped in PresetBinding when present, whereas iv_more_rr8_container1 below is stored as a
    // bare View with no sub-binding.
    PresetBinding binding_ivMoreRr8Container = ivMoreRr8Container != null ? PresetBinding.bind(ivMoreRr8Container) : null;
    View ivMoreRr8Container1 = ViewBindings.findChildViewById(rootView, R.id.iv_more_rr8_container1);

    // Breaking out of the block reports the first required view that is missing.
    int id;
    // Only statements that assign id can be reported. The unchecked lookups inside the block use
    // R.id constants directly, so they leave id untouched.
    missingId: {
      id = R.id.iv_sun;
      // Example: if iv_sun is present but iv_sun_container is absent, id holds
      // R.id.iv_sun_container when the break fires, and the thrown message names that entry.
      ImageView ivSun = ViewBindings.findChildViewById(rootView, id);
      if (ivSun == null) {
        break missingId;
      }

      id = R.id.iv_sun_container;
      LinearLayout ivSunContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivSunContainer == null) {
        break missingId;
      }

      id = R.id.iv_sunlight;
      ImageView ivSunlight = ViewBindings.findChildViewById(rootView, id);
      if (ivSunlight == null) {
        break missingId;
      }

      id = R.id.iv_sunlight_container;
      TextView ivSunlightContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivSunlightContainer == null) {
        break missingId;
      }

      id = R.id.iv_title_bar;
      TitleBar ivTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBar == null) {
        break missingId;
      }

      // Looked up without assigning id, so its absence never leaves the block.
      // VolumeButtonsBinding.bind is reached only after the first five required views are found.
      View ivVolumeBtnsContainer = ViewBindings.findChildViewById(rootView, R.id.iv_volume_btns_container);
      VolumeButtonsBinding binding_ivVolumeBtnsContainer = ivVolumeBtnsContainer != null ? VolumeButtonsBinding.bind(ivVolumeBtnsContainer) : null;

      id = R.id.iv_volume_btns_container1;
      VideoPager ivVolumeBtnsContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeBtnsContainer1 == null) {
        break missingId;
      }

      id = R.id.ll_multi_preview_btn_container;
      MultiSensorSnapshotRecordPreviewLayout llMultiPreviewBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMultiPreviewBtnContainer == null) {
        break missingId;
      }

      id = R.id.metadata_cb_face;
      TPSettingCheckBox metadataCbFace = ViewBindings.findChildViewById(rootView, id);
      if (metadataCbFace == null) {
        break missingId;
      }

      id = R.id.metadata_cb_human;
      TPSettingCheckBox metadataCbHuman = ViewBindings.findChildViewById(rootView, id);
      if (metadataCbHuman == null) {
        break missingId;
      }

      // An optional lookup between required checks; because id is left alone, a missing
      // metadata_cb_pd can never become the reported id.
      TPSettingCheckBox metadataCbPd = ViewBindings.findChildViewById(rootView, R.id.metadata_cb_pd);

      id = R.id.metadata_cb_rf;
      TPSettingCheckBox metadataCbRf = ViewBindings.findChildViewById(rootView, id);
      if (metadataCbRf == null) {
        break missingId;
      }

      // The last two lookups are optional and cannot make the bind fail.
      MultipleZoomSeekBar tilerOverlapSeekbar = ViewBindings.findChildViewById(rootView, R.id.tiler_overlap_seekbar);
      TextView tilerTitle = ViewBindings.findChildViewById(rootView, R.id.tiler_title);

      // Reached only when all ten required lookups succeeded; unlike the smaller bindings,
      // rootView is passed on without a cast.
      return new PreviewFragmentBinding(rootView, ivRecordContainer, videoRecordMonitor,
          ivIntellContainer, ivNameContainer, videoRecordOsd, ivAl, videoRecordVoice,
          wallTwoFirstSetting, ivBg, ivBitrate, ivHumanFaceContainer, ivName1, ivBoost, ivBuyChn,
          ivCall, ivCruiseTrack, videoContinuePlayBtn, ivRemoteContainer1, videoRecordTime,
          ivLightContainer, videoSoundTips, binding_ivAlControls, placeholderView, videoContainer,
          videoTalkTips, previewFocusingBar, ivCollectionPhoto, videoBottomToolContainer,
          ivFullScreenRr1, binding_ivBitrateContainer, videoStreamTip, binding_ivBoostContainer,
          coverView, binding_ivBuyChnContainer, ivJoystickBtnContainer, ivLandContainer, ivRemote,
          ivRemoteContainer, ivRotate, ivRotateContainer, ivShortcutFunctionA, ivShortcutFunctionB,
          ivShortcutFunctionC, ivSnapshot, ivSnapshotContainer, ivSnapshotContainer1, ivSound,
          ivSoundContainer, ivSoundContainer1, ivSounds, ivMoreRr8, binding_ivMoreRr8Container,
          ivMoreRr8Container1, ivSun, ivSunContainer, ivSunlight, ivSunlightContainer, ivTitleBar,
          binding_ivVolumeBtnsContainer, ivVolumeBtnsContainer1, llMultiPreviewBtnContainer,
          metadataCbFace, metadataCbHuman, metadataCbPd, metadataCbRf, tilerOverlapSeekbar,
          tilerTitle);
    }
    // Resolves the int left in id by the failed check to a name ending in, for example,
    // id/iv_title_bar, so the exception points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PreviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent makes the inflater ignore the layout root's layout_ attributes and
    // leaves the new view detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so that the root gets LayoutParams suited to it; attachment happens
    // afterwards through addView. parent must therefore be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Running bind on the fresh tree applies the same required-view checks, so a layout missing
    // one of them fails during inflate rather than later.
    return bind(root);
  }
}

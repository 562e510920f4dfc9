/*
 * Holds the views of the voice setting layout, where some views are required and others may be
 * absent. inflate builds the tree and passes it to bind, which looks up views in a fixed order.
 * bind stops as soon as a required view is missing and keeps null for absent optional ones. The
 * @Nullable fields mirror those optional lookups, so callers must null-check them before use,
 * while bind guarantees the @NonNull fields.
 */
package app.ui.binding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tplibcomm.ui.view.VoiceMessageContentLayout;
import com.jaltatia.uifoundation.layout.ScaledFrameLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;

import app.res2.LayoutIds;
import app.res2.ResIdsSecond;

/**
 * Immutable after construction. The constructor takes the views positionally in field order, so
 * adding a view means changing the field, the constructor and the single call in bind together.
 */
public final class VoiceSettingBinding implements ViewBinding {
   @NonNull
   public final RelativeLayout rootView;

   @NonNull
   public final ImageView avatarImage;

   /**
    * Optional: bind stores whatever the lookup returns, null included.
    */
   @Nullable
   public final ConstraintLayout constraintContainer;

   @Nullable
   public final ImageView iconImage;

   @Nullable
   public final FrameLayout frameContainer;

   @NonNull
   public final ScaledFrameLayout scaledFrame;

   @NonNull
   public final ImageView pictureImage;

   @Nullable
   public final TextView headerText;

   @NonNull
   public final View dividerView;

   @Nullable
   public final TextView subtitleText;

   @NonNull
   public final View separatorView;

   @Nullable
   public final TextView labelText;

   @Nullable
   public final LinearLayout rowLayout;

   @Nullable
   public final TextView valueText;

   @Nullable
   public final ImageView arrowImage;

   @Nullable
   public final TextView hintText;

   @Nullable
   public final TextView captionText;

   @Nullable
   public final LinearLayout footerLayout;

   @Nullable
   public final ImageView statusImage;

   @Nullable
   public final TextView statusText;

   @NonNull
   public final View bottomDivider;

   /**
    * Not looked up by ID: bind sets it to the root view itself, so it is the same object as
    * rootView.
    */
   @NonNull
   public final RelativeLayout contentRoot;

   @NonNull
   public final ImageView badgeImage;

   @NonNull
   public final View badgeDivider;

   @NonNull
   public final TextView badgeText;

   @NonNull
   public final View trailDivider;

   @NonNull
   public final TextView footerText;

   @Nullable
   public final ImageView footerImage;

   @NonNull
   public final TPSettingCheckBox settingCheckBox;

   @NonNull
   public final SeekBar volumeSeekBar;

   @NonNull
   public final TextView durationText;

   @NonNull
   public final VoiceMessageContentLayout voiceMessageLayout;

   public VoiceSettingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatarImage,
                              @Nullable ConstraintLayout constraintContainer,
                              @Nullable ImageView iconImage, @Nullable FrameLayout frameContainer,
                              @NonNull ScaledFrameLayout scaledFrame,
                              @NonNull ImageView pictureImage, @Nullable TextView headerText,
                              @NonNull View dividerView, @Nullable TextView subtitleText,
                              @NonNull View separatorView, @Nullable TextView labelText,
                              @Nullable LinearLayout rowLayout, @Nullable TextView valueText,
                              @Nullable ImageView arrowImage, @Nullable TextView hintText,
                              @Nullable TextView captionText, @Nullable LinearLayout footerLayout,
                              @Nullable ImageView statusImage, @Nullable TextView statusText,
                              @NonNull View bottomDivider, @NonNull RelativeLayout contentRoot,
                              @NonNull ImageView badgeImage, @NonNull View badgeDivider,
                              @NonNull TextView badgeText, @NonNull View trailDivider,
                              @NonNull TextView footerText, @Nullable ImageView footerImage,
                              @NonNull TPSettingCheckBox settingCheckBox,
                              @NonNull SeekBar volumeSeekBar, @NonNull TextView durationText,
                              @NonNull VoiceMessageContentLayout voiceMessageLayout) {
      // Stores each reference as given, including nulls for optional views. No lookup or check
      // happens here, so direct callers must supply the required views themselves.
      this.rootView = rootView;
      this.avatarImage = avatarImage;
      this.constraintContainer = constraintContainer;
      this.iconImage = iconImage;
      this.frameContainer = frameContainer;
      this.scaledFrame = scaledFrame;
      this.pictureImage = pictureImage;
      this.headerText = headerText;
      this.dividerView = dividerView;
      this.subtitleText = subtitleText;
      this.separatorView = separatorView;
      this.labelText = labelText;
      this.rowLayout = rowLayout;
      this.valueText = valueText;
      this.arrowImage = arrowImage;
      this.hintText = hintText;
      this.captionText = captionText;
      this.footerLayout = footerLayout;
      this.statusImage = statusImage;
      this.statusText = statusText;
      this.bottomDivider = bottomDivider;
      this.contentRoot = contentRoot;
      this.badgeImage = badgeImage;
      this.badgeDivider = badgeDivider;
      this.badgeText = badgeText;
      this.trailDivider = trailDivider;
      this.footerText = footerText;
      this.footerImage = footerImage;
      this.settingCheckBox = settingCheckBox;
      this.volumeSeekBar = volumeSeekBar;
      this.durationText = durationText;
      this.voiceMessageLayout = voiceMessageLayout;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static VoiceSettingBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates detached and without a parent, so the root keeps default layout parameters.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VoiceSettingBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot false keeps the return value as the layout root. Attaching afterwards with
      // addView happens only when asked, so a true flag needs a non-null parent.
      View root = inflater.inflate(LayoutIds.voiceSetting, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * Resolves views in field order. Required lookups first assign their ID to id and break out on
    * null. Optional lookups pass their ID straight to findChildViewById and never touch id, so
    * after a break id still holds the required ID that failed. Example: if avatarImage,
    * scaledFrame and pictureImage are found but dividerView is not, id equals the divider ID and
    * the message names it, whatever the optional lookups in between returned.
    */
   @NonNull
   public static VoiceSettingBinding bind(@NonNull View rootView) {
      // Views looked up without a null check are optional in this layout.
      int id;
      missingId: {
         id = ResIdsSecond.voiceSettingAvatarImage;
         ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
         if (avatarImage == null) {
            break missingId;
         }

         // An absent constraint container stays null and does not stop binding. The same holds for
         // every lookup below that has no null check.
         ConstraintLayout constraintContainer =
            ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingConstraintContainer);

         ImageView iconImage = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingIconImage);

         FrameLayout frameContainer =
            ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingFrameContainer);

         id = ResIdsSecond.voiceSettingScaledFrame;
         ScaledFrameLayout scaledFrame = ViewBindings.findChildViewById(rootView, id);
         if (scaledFrame == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingPictureImage;
         ImageView pictureImage = ViewBindings.findChildViewById(rootView, id);
         if (pictureImage == null) {
            break missingId;
         }

         TextView headerText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingHeaderText);

         id = ResIdsSecond.voiceSettingDividerView;
         View dividerView = ViewBindings.findChildViewById(rootView, id);
         if (dividerView == null) {
            break missingId;
         }

         TextView subtitleText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingSubtitleText);

         id = ResIdsSecond.voiceSettingSeparatorView;
         View separatorView = ViewBindings.findChildViewById(rootView, id);
         if (separatorView == null) {
            break missingId;
         }

         TextView labelText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingLabelText);

         LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingRowLayout);

         TextView valueText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingValueText);

         ImageView arrowImage = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingArrowImage);

         TextView hintText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingHintText);

         TextView captionText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingCaptionText);

         LinearLayout footerLayout =
            ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingFooterLayout);

         ImageView statusImage = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingStatusImage);

         TextView statusText = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingStatusText);

         // bottomDivider is the last required lookup before contentRoot is derived. If it is
         // missing, binding stops before the cast below runs.
         id = ResIdsSecond.voiceSettingBottomDivider;
         View bottomDivider = ViewBindings.findChildViewById(rootView, id);
         if (bottomDivider == null) {
            break missingId;
         }

         // The root is cast here, before the remaining lookups. A root that is not a
         // RelativeLayout throws ClassCastException at this point rather than reporting a missing
         // ID.
         RelativeLayout contentRoot = (RelativeLayout) rootView;

         id = ResIdsSecond.voiceSettingBadgeImage;
         ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
         if (badgeImage == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingBadgeDivider;
         View badgeDivider = ViewBindings.findChildViewById(rootView, id);
         if (badgeDivider == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingBadgeText;
         TextView badgeText = ViewBindings.findChildViewById(rootView, id);
         if (badgeText == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingTrailDivider;
         View trailDivider = ViewBindings.findChildViewById(rootView, id);
         if (trailDivider == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingFooterText;
         TextView footerText = ViewBindings.findChildViewById(rootView, id);
         if (footerText == null) {
            break missingId;
         }

         // The footer image is optional even though the footer text above it is required, so the
         // binding can hold footer text with a null image.
         ImageView footerImage = ViewBindings.findChildViewById(rootView, ResIdsSecond.voiceSettingFooterImage);

         id = ResIdsSecond.voiceSettingCheckBox;
         // The check box and the three lookups after it are all required; any one of them missing
         // fails the whole bind.
         TPSettingCheckBox settingCheckBox = ViewBindings.findChildViewById(rootView, id);
         if (settingCheckBox == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingSeekBar;
         SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
         if (volumeSeekBar == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingDurationText;
         TextView durationText = ViewBindings.findChildViewById(rootView, id);
         if (durationText == null) {
            break missingId;
         }

         id = ResIdsSecond.voiceSettingMessageLayout;
         VoiceMessageContentLayout voiceMessageLayout = ViewBindings.findChildViewById(rootView, id);
         if (voiceMessageLayout == null) {
            break missingId;
         }

         // rootView and contentRoot both receive the same RelativeLayout. Optional arguments may
         // be null here, matching their @Nullable constructor parameters.
         return new VoiceSettingBinding((RelativeLayout) rootView, avatarImage, constraintContainer,
            iconImage, frameContainer, scaledFrame, pictureImage, headerText, dividerView,
            subtitleText, separatorView, labelText, rowLayout, valueText, arrowImage, hintText,
            captionText, footerLayout, statusImage, statusText, bottomDivider, contentRoot,
            badgeImage, badgeDivider, badgeText, trailDivider, footerText, footerImage,
            settingCheckBox, volumeSeekBar, durationText, voiceMessageLayout);
      }
      // Reached only after a break. id then holds the last ID assigned, which is always that of
      // the required view whose lookup returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

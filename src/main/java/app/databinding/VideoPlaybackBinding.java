/*
 * Connects one inflated playback-screen view tree to a single object of typed references, so
 * callers can use the screen's views without repeated id lookups. The two inflate methods turn the
 * layout resource into views, and both then pass its root to bind. bind looks up each child id in
 * a fixed order, casts each result to its declared type, and wraps included sub-layouts in their
 * own nested bindings. Lookups whose result is checked stop binding at the first absent view and
 * raise an exception that names it; every other lookup may leave its field null. The finished
 * object is immutable, and getRoot returns the same root view that bind received.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.databinding.OverlayBinding;
import app.common.databinding.SpeedControlBinding;
import com.melsaro.ipc.R;

import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;

public final class VideoPlaybackBinding implements ViewBinding {
    /**
     * Set to the view tree's root, which is the same object that bind also passes as
     * constraintLayoutSixth, so both fields always hold one reference. getRoot returns this field.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public final RelativeLayout headerLayout;
    @Nullable
    public final ImageView imageBack;
    @Nullable
    public final TextView titleText;
    @Nullable
    public final ImageView imageFirst;
    @Nullable
    public final ImageView imageSecond;
    @Nullable
    public final ImageView imageThird;
    @Nullable
    public final CheckedTextView checkedTextFirst;
    /**
     * Holds a nested binding built by SettingItemBinding.bind on the included view's root, not a
     * view. The binding is null when that root is absent, so its inner views can only be reached
     * after checking it for null. includeSecond follows the same rule with a separate instance of
     * the same binding type.
     */
    @Nullable
    public final SettingItemBinding includeFirst;
    @Nullable
    public final SettingItemBinding includeSecond;
    @Nullable
    public final LinearLayout linearLayoutFirst;
    @Nullable
    public final TextView textSecond;
    @Nullable
    public final CloudStorageListMaskingLayout cloudStorageListLayout;
    @Nullable
    public final ImageView imageFourth;
    @Nullable
    public final ConstraintLayout constraintLayoutSecond;
    @Nullable
    public final TextView textThird;
    @Nullable
    public final TextView textFourth;
    /**
     * Nested binding for the included view with id playback_scale_control. It is optional, so it
     * is null when that id is absent.
     */
    @Nullable
    public final ScaleControlBinding includeThird;
    @Nullable
    public final RelativeLayout relativeLayoutSecond;
    @Nullable
    public final ConstraintLayout constraintLayoutThird;
    @Nullable
    public final View dividerFirst;
    /**
     * Bound from main_video_layout, the first lookup in bind that is checked for null, so it is
     * never null on an object that bind returns.
     */
    @NonNull
    public final RelativeLayout relativeLayoutThird;
    @Nullable
    public final TextView textFifth;
    @Nullable
    public final ConstraintLayout constraintLayoutFourth;
    @Nullable
    public final ImageView imageFifth;
    @Nullable
    public final TextView textSixth;
    @Nullable
    public final RelativeLayout relativeLayoutFourth;
    /**
     * Bound from file_list_layout and checked in bind, so it is non-null on any object that bind
     * returns.
     */
    @NonNull
    public final RelativeLayout relativeLayoutFifth;
    @Nullable
    public final TextView textSeventh;
    @NonNull
    public final ImageView imageSixth;
    @NonNull
    public final TextView textEighth;
    @Nullable
    public final ImageView imageSeventh;
    @Nullable
    public final RelativeLayout relativeLayoutSixth;
    @Nullable
    public final ImageView imageEighth;
    @Nullable
    public final CheckedTextView checkedTextSecond;
    @Nullable
    public final ConstraintLayout constraintLayoutFifth;
    @Nullable
    public final FrameLayout frameLayoutFirst;
    @Nullable
    public final CheckedTextView checkedTextThird;
    /**
     * This field and includeFifth hold two independent ImageOverlayBinding instances, one for each
     * of two separate included views. Each one is null when its own root is absent.
     */
    @Nullable
    public final ImageOverlayBinding includeFourth;
    @Nullable
    public final ImageOverlayBinding includeFifth;
    @Nullable
    public final ImageView imageNinth;
    @Nullable
    public final CheckedTextView checkedTextFourth;
    /**
     * Typed as plain View because bind stores the lookup result without a cast, so any View
     * subclass is accepted here. Unlike dividerFirst, this lookup is checked, so the field is
     * never null.
     */
    @NonNull
    public final View dividerSecond;
    @NonNull
    public final RelativeLayout relativeLayoutSeventh;
    @NonNull
    public final LinearLayout linearLayoutSecond;
    @NonNull
    public final LinearLayout linearLayoutThird;
    @NonNull
    public final ImageView imageTenth;
    @NonNull
    public final TextView textNinth;
    @NonNull
    public final TextView textTenth;
    /**
     * An optional nested binding for playback_progress. It may be null even though the seek bar
     * and the time text views next to it are required.
     */
    @Nullable
    public final ProgressBarBinding includeSixth;
    @NonNull
    public final LinearLayout linearLayoutFourth;
    @NonNull
    public final ImageView imageEleventh;
    @NonNull
    public final TextView textEleventh;
    @NonNull
    public final LinearLayout linearLayoutFifth;
    @NonNull
    public final TextView textTwelfth;
    @Nullable
    public final View dividerThird;
    /**
     * The same reference as rootLayout. bind obtains it by casting the root view instead of
     * looking up an id.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutSixth;
    @Nullable
    public final ConstraintLayout constraintLayoutSeventh;
    @Nullable
    public final ImageView imageTwelfth;
    @NonNull
    public final TextView textThirteenth;
    /**
     * Required. bind fails with the progress_seek_bar resource name if this view is absent.
     */
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final View dividerFourth;
    /**
     * Required. bind only stores this reference and attaches no adapter or layout manager to it.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView textFourteenth;
    /**
     * Required custom title bar. bind throws before this object is built if title_bar is absent.
     */
    @NonNull
    public final TitleBar titleBar;
    @Nullable
    public final LinearLayout linearLayoutSixth;
    @Nullable
    public final TPSettingCheckBox settingCheckBoxFirst;
    /**
     * Required container bound from fragment_container.
     */
    @NonNull
    public final FrameLayout frameLayoutSecond;
    @Nullable
    public final ConstraintLayout constraintLayoutEighth;
    @Nullable
    public final ImageView imageThirteenth;
    @Nullable
    public final Space space;
    /**
     * Required custom view. Its type comes from the declared cast in bind, so a view of another
     * class under fish_eye_layout makes bind throw ClassCastException.
     */
    @NonNull
    public final VideoFishEyeLayout fishEyeLayout;
    /**
     * One of only two nested bindings that are required. bind checks that the overlay_view root
     * exists before calling OverlayBinding.bind, so this field is never null.
     */
    @NonNull
    public final OverlayBinding includeSeventh;
    @Nullable
    public final SectionAxisAmplifyBar sectionAxisAmplifyBar;
    @Nullable
    public final ConstraintLayout constraintLayoutNinth;
    @Nullable
    public final TextView textFifteenth;
    @Nullable
    public final TextView textSixteenth;
    @Nullable
    public final TextView textSeventeenth;
    @Nullable
    public final ImageView imageFourteenth;
    @Nullable
    public final TextView textEighteenth;
    @Nullable
    public final TextView textNineteenth;
    @Nullable
    public final ImageView imageFifteenth;
    @Nullable
    public final TextView textTwentieth;
    @NonNull
    public final ImageView imageSixteenth;
    @NonNull
    public final ImageView imageSeventeenth;
    /**
     * Required nested binding for speed_control_layout. It is built only after a null check on the
     * included root, in the same way as includeSeventh.
     */
    @NonNull
    public final SpeedControlBinding includeEighth;
    @Nullable
    public final LinearLayout linearLayoutSeventh;
    @Nullable
    public final LinearLayout linearLayoutEighth;
    @Nullable
    public final TPSettingCheckBox settingCheckBoxSecond;
    /**
     * Optional nested binding for playback_fish_eye_control. It is null when that included view is
     * absent.
     */
    @Nullable
    public final FishEyeControlBinding includeNinth;
    /**
     * This field and the next two checkboxes are required. The checkboxes held in
     * settingCheckBoxFirst, settingCheckBoxSecond and settingCheckBoxSixth are optional and may be
     * null.
     */
    @NonNull
    public final TPSettingCheckBox settingCheckBoxThird;
    @NonNull
    public final TPSettingCheckBox settingCheckBoxFourth;
    @NonNull
    public final TPSettingCheckBox settingCheckBoxFifth;
    @Nullable
    public final TPSettingCheckBox settingCheckBoxSixth;
    @Nullable
    public final FrameLayout frameLayoutThird;
    @Nullable
    public final ImageView imageEighteenth;
    /**
     * The last field, matching the last constructor parameter and the last argument that bind
     * passes.
     */
    @Nullable
    public final VideoScaleModeButton scaleModeButton;

    public VideoPlaybackBinding(
        @NonNull ConstraintLayout rootLayout,
        @Nullable RelativeLayout headerLayout,
        @Nullable ImageView imageBack,
        @Nullable TextView titleText,
        @Nullable ImageView imageFirst,
        @Nullable ImageView imageSecond,
        @Nullable ImageView imageThird,
        @Nullable CheckedTextView checkedTextFirst,
        @Nullable SettingItemBinding includeFirst,
        @Nullable SettingItemBinding includeSecond,
        @Nullable LinearLayout linearLayoutFirst,
        @Nullable TextView textSecond,
        @Nullable CloudStorageListMaskingLayout cloudStorageListLayout,
        @Nullable ImageView imageFourth,
        @Nullable ConstraintLayout constraintLayoutSecond,
        @Nullable TextView textThird,
        @Nullable TextView textFourth,
        @Nullable ScaleControlBinding includeThird,
        @Nullable RelativeLayout relativeLayoutSecond,
        @Nullable ConstraintLayout constraintLayoutThird,
        @Nullable View dividerFirst,
        @NonNull RelativeLayout relativeLayoutThird,
        @Nullable TextView textFifth,
        @Nullable ConstraintLayout constraintLayoutFourth,
        @Nullable ImageView imageFifth,
        @Nullable TextView textSixth,
        @Nullable RelativeLayout relativeLayoutFourth,
        @NonNull RelativeLayout relativeLayoutFifth,
        @Nullable TextView textSeventh,
        @NonNull ImageView imageSixth,
        @NonNull TextView textEighth,
        @Nullable ImageView imageSeventh,
        @Nullable RelativeLayout relativeLayoutSixth,
        @Nullable ImageView imageEighth,
        @Nullable CheckedTextView checkedTextSecond,
        @Nullable ConstraintLayout constraintLayoutFifth,
        @Nullable FrameLayout frameLayoutFirst,
        @Nullable CheckedTextView checkedTextThird,
        @Nullable ImageOverlayBinding includeFourth,
        @Nullable ImageOverlayBinding includeFifth,
        @Nullable ImageView imageNinth,
        @Nullable CheckedTextView checkedTextFourth,
        @NonNull View dividerSecond,
        @NonNull RelativeLayout relativeLayoutSeventh,
        @NonNull LinearLayout linearLayoutSecond,
        @NonNull LinearLayout linearLayoutThird,
        @NonNull ImageView imageTenth,
        @NonNull TextView textNinth,
        @NonNull TextView textTenth,
        @Nullable ProgressBarBinding includeSixth,
        @NonNull LinearLayout linearLayoutFourth,
        @NonNull ImageView imageEleventh,
        @NonNull TextView textEleventh,
        @NonNull LinearLayout linearLayoutFifth,
        @NonNull TextView textTwelfth,
        @Nullable View dividerThird,
        @NonNull ConstraintLayout constraintLayoutSixth,
        @Nullable ConstraintLayout constraintLayoutSeventh,
        @Nullable ImageView imageTwelfth,
        @NonNull TextView textThirteenth,
        @NonNull SeekBar seekBar,
        @NonNull View dividerFourth,
        @NonNull RecyclerView recyclerView,
        @NonNull TextView textFourteenth,
        @NonNull TitleBar titleBar,
        @Nullable LinearLayout linearLayoutSixth,
        @Nullable TPSettingCheckBox settingCheckBoxFirst,
        @NonNull FrameLayout frameLayoutSecond,
        @Nullable ConstraintLayout constraintLayoutEighth,
        @Nullable ImageView imageThirteenth,
        @Nullable Space space,
        @NonNull VideoFishEyeLayout fishEyeLayout,
        @NonNull OverlayBinding includeSeventh,
        @Nullable SectionAxisAmplifyBar sectionAxisAmplifyBar,
        @Nullable ConstraintLayout constraintLayoutNinth,
        @Nullable TextView textFifteenth,
        @Nullable TextView textSixteenth,
        @Nullable TextView textSeventeenth,
        @Nullable ImageView imageFourteenth,
        @Nullable TextView textEighteenth,
        @Nullable TextView textNineteenth,
        @Nullable ImageView imageFifteenth,
        @Nullable TextView textTwentieth,
        @NonNull ImageView imageSixteenth,
        @NonNull ImageView imageSeventeenth,
        @NonNull SpeedControlBinding includeEighth,
        @Nullable LinearLayout linearLayoutSeventh,
        @Nullable LinearLayout linearLayoutEighth,
        @Nullable TPSettingCheckBox settingCheckBoxSecond,
        @Nullable FishEyeControlBinding includeNinth,
        @NonNull TPSettingCheckBox settingCheckBoxThird,
        @NonNull TPSettingCheckBox settingCheckBoxFourth,
        @NonNull TPSettingCheckBox settingCheckBoxFifth,
        @Nullable TPSettingCheckBox settingCheckBoxSixth,
        @Nullable FrameLayout frameLayoutThird,
        @Nullable ImageView imageEighteenth,
        @Nullable VideoScaleModeButton scaleModeButton
    ) {
        // Each final field is assigned exactly once here. After construction the references cannot
        // be changed to point at other views.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.imageBack = imageBack;
        this.titleText = titleText;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.checkedTextFirst = checkedTextFirst;
        this.includeFirst = includeFirst;
        this.includeSecond = includeSecond;
        this.linearLayoutFirst = linearLayoutFirst;
        this.textSecond = textSecond;
        this.cloudStorageListLayout = cloudStorageListLayout;
        this.imageFourth = imageFourth;
        this.constraintLayoutSecond = constraintLayoutSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.includeThird = includeThird;
        this.relativeLayoutSecond = relativeLayoutSecond;
        this.constraintLayoutThird = constraintLayoutThird;
        this.dividerFirst = dividerFirst;
        this.relativeLayoutThird = relativeLayoutThird;
        this.textFifth = textFifth;
        this.constraintLayoutFourth = constraintLayoutFourth;
        this.imageFifth = imageFifth;
        this.textSixth = textSixth;
        this.relativeLayoutFourth = relativeLayoutFourth;
        this.relativeLayoutFifth = relativeLayoutFifth;
        this.textSeventh = textSeventh;
        this.imageSixth = imageSixth;
        this.textEighth = textEighth;
        this.imageSeventh = imageSeventh;
        this.relativeLayoutSixth = relativeLayoutSixth;
        this.imageEighth = imageEighth;
        this.checkedTextSecond = checkedTextSecond;
        this.constraintLayoutFifth = constraintLayoutFifth;
        this.frameLayoutFirst = frameLayoutFirst;
        this.checkedTextThird = checkedTextThird;
        this.includeFourth = includeFourth;
        this.includeFifth = includeFifth;
        this.imageNinth = imageNinth;
        this.checkedTextFourth = checkedTextFourth;
        this.dividerSecond = dividerSecond;
        this.relativeLayoutSeventh = relativeLayoutSeventh;
        this.linearLayoutSecond = linearLayoutSecond;
        this.linearLayoutThird = linearLayoutThird;
        this.imageTenth = imageTenth;
        this.textNinth = textNinth;
        this.textTenth = textTenth;
        this.includeSixth = includeSixth;
        this.linearLayoutFourth = linearLayoutFourth;
        this.imageEleventh = imageEleventh;
        this.textEleventh = textEleventh;
        this.linearLayoutFifth = linearLayoutFifth;
        this.textTwelfth = textTwelfth;
        this.dividerThird = dividerThird;
        this.constraintLayoutSixth = constraintLayoutSixth;
        this.constraintLayoutSeventh = constraintLayoutSeventh;
        this.imageTwelfth = imageTwelfth;
        this.textThirteenth = textThirteenth;
        this.seekBar = seekBar;
        this.dividerFourth = dividerFourth;
        this.recyclerView = recyclerView;
        this.textFourteenth = textFourteenth;
        this.titleBar = titleBar;
        this.linearLayoutSixth = linearLayoutSixth;
        this.settingCheckBoxFirst = settingCheckBoxFirst;
        this.frameLayoutSecond = frameLayoutSecond;
        this.constraintLayoutEighth = constraintLayoutEighth;
        this.imageThirteenth = imageThirteenth;
        this.space = space;
        this.fishEyeLayout = fishEyeLayout;
        this.includeSeventh = includeSeventh;
        this.sectionAxisAmplifyBar = sectionAxisAmplifyBar;
        this.constraintLayoutNinth = constraintLayoutNinth;
        this.textFifteenth = textFifteenth;
        this.textSixteenth = textSixteenth;
        this.textSeventeenth = textSeventeenth;
        this.imageFourteenth = imageFourteenth;
        this.textEighteenth = textEighteenth;
        this.textNineteenth = textNineteenth;
        this.imageFifteenth = imageFifteenth;
        this.textTwentieth = textTwentieth;
        this.imageSixteenth = imageSixteenth;
        this.imageSeventeenth = imageSeventeenth;
        this.includeEighth = includeEighth;
        this.linearLayoutSeventh = linearLayoutSeventh;
        this.linearLayoutEighth = linearLayoutEighth;
        this.settingCheckBoxSecond = settingCheckBoxSecond;
        this.includeNinth = includeNinth;
        this.settingCheckBoxThird = settingCheckBoxThird;
        this.settingCheckBoxFourth = settingCheckBoxFourth;
        this.settingCheckBoxFifth = settingCheckBoxFifth;
        this.settingCheckBoxSixth = settingCheckBoxSixth;
        this.frameLayoutThird = frameLayoutThird;
        this.imageEighteenth = imageEighteenth;
        this.scaleModeButton = scaleModeButton;
    }

    /**
     * Implements ViewBinding by returning the root that bind received. For an object made by
     * inflate, this is the newly inflated layout root, not the parent it may have been added to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, LayoutInflater ignores the layout_
     * parameters on the layout root, and the returned root is not attached anywhere.
     */
    @NonNull
    public static VideoPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the video_playback layout and binds it in one step. When attachToParent is true,
     * parent must be non-null, because it is used directly with addView.
     */
    @NonNull
    public static VideoPlaybackBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Always passes false for attachToRoot. LayoutInflater then returns the layout's own root,
        // with layout params generated from parent when parent is given, instead of returning
        // parent itself. bind needs that layout root, because its lookups and its root cast depend
        // on it.
        View root = inflater.inflate(R.layout.video_playback, parent, false);
        // Attaching is done by hand after inflation, so that the view given to bind is still the
        // layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any addView call. If a required view is missing, the exception
        // from bind comes after the root has already been added to parent.
        return bind(root);
    }

    /**
     * Builds the binding from an already inflated tree whose root must be a ConstraintLayout. Each
     * id is looked up under rootView and cast to its declared type, so a view of the wrong class
     * makes it throw ClassCastException. An absent required view makes it throw
     * NullPointerException naming that id, and absent optional views become null fields. A
     * successful call always returns a new object and does not change the views.
     */
    @NonNull
    public static VideoPlaybackBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block, so it keeps its value after a break and the code
        // after the block can name the view that was missing.
        int id;
        // Optional views may be null; a missing required view aborts binding with its resource name.
        missingId: {
            // Every lookup first assigns its id to id. A break therefore leaves id holding the id
            // of the lookup that failed, and the error names that view.
            id = R.id.header_layout;
            // ViewBindings.findChildViewById returns null when no matching view exists under
            // rootView. For optional views like this one, that null is simply stored.
            RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_back;
            ImageView imageBack = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_first;
            ImageView imageFirst = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_second;
            ImageView imageSecond = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_third;
            ImageView imageThird = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.date_tab_tv;
            CheckedTextView checkedTextFirst = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.include_first;
            View includeFirstView = ViewBindings.findChildViewById(rootView, id);
            // The ternary keeps null from ever reaching SettingItemBinding.bind. An absent include
            // makes the nested binding null instead of failing the whole bind.
            SettingItemBinding includeFirst = includeFirstView != null ? SettingItemBinding.bind(includeFirstView) : null;

            id = R.id.include_second;
            View includeSecondView = ViewBindings.findChildViewById(rootView, id);
            SettingItemBinding includeSecond = includeSecondView != null ? SettingItemBinding.bind(includeSecondView) : null;

            id = R.id.date_layout;
            LinearLayout linearLayoutFirst = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_second;
            TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.list_masking_layout;
            CloudStorageListMaskingLayout cloudStorageListLayout = (CloudStorageListMaskingLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.cloud_rule_close_iv;
            ImageView imageFourth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.cloud_banner_layout;
            ConstraintLayout constraintLayoutSecond = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.cloud_tip_text;
            TextView textThird = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.cloud_tip_button;
            TextView textFourth = (TextView) ViewBindings.findChildViewById(rootView, id);

            // Field names and resource ids do not always match. This include is stored in
            // includeThird, so lookups must be traced by id, not by field name.
            id = R.id.playback_scale_control;
            View includeThirdView = ViewBindings.findChildViewById(rootView, id);
            ScaleControlBinding includeThird = includeThirdView != null ? ScaleControlBinding.bind(includeThirdView) : null;

            id = R.id.cloud_service_layout;
            RelativeLayout relativeLayoutSecond = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.cloud_rule_layout;
            ConstraintLayout constraintLayoutThird = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.divider_first;
            View dividerFirst = ViewBindings.findChildViewById(rootView, id);

            // The first required view. If it is absent, id still holds main_video_layout when the
            // break leaves the block.
            id = R.id.main_video_layout;
            RelativeLayout relativeLayoutThird = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            // break skips all later lookups and the constructor call, and jumps straight to the
            // exception after the labeled block.
            if (relativeLayoutThird == null) {
                break missingId;
            }

            id = R.id.text_fifth;
            TextView textFifth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.cloud_service_tip_layout;
            ConstraintLayout constraintLayoutFourth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_fifth;
            ImageView imageFifth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_sixth;
            TextView textSixth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.relative_layout_fourth;
            RelativeLayout relativeLayoutFourth = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.file_list_layout;
            RelativeLayout relativeLayoutFifth = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            // Required. When it is missing, bind stops here, and the optional lookups above it
            // have been done for nothing.
            if (relativeLayoutFifth == null) {
                break missingId;
            }

            id = R.id.text_seventh;
            TextView textSeventh = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_play_hint;
            ImageView imageSixth = (ImageView) ViewBindings.findChildViewById(rootView, id);
            // Required, even though imageFifth and imageSeventh nearby are optional.
            if (imageSixth == null) {
                break missingId;
            }

            id = R.id.time_tv;
            TextView textEighth = (TextView) ViewBindings.findChildViewById(rootView, id);
            // Required. A missing time_tv fails bind here, before any later required view is
            // checked.
            if (textEighth == null) {
                break missingId;
            }

            id = R.id.image_seventh;
            ImageView imageSeventh = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.relative_layout_sixth;
            RelativeLayout relativeLayoutSixth = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_eighth;
            ImageView imageEighth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.event_tab_tv;
            CheckedTextView checkedTextSecond = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.date_select_layout;
            ConstraintLayout constraintLayoutFifth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.video_container;
            FrameLayout frameLayoutFirst = (FrameLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.filter_tab_tv;
            CheckedTextView checkedTextThird = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.include_fourth;
            View includeFourthView = ViewBindings.findChildViewById(rootView, id);
            // This include and the next are bound independently. Either one can be null without
            // affecting the other.
            ImageOverlayBinding includeFourth = includeFourthView != null ? ImageOverlayBinding.bind(includeFourthView) : null;

            id = R.id.include_fifth;
            View includeFifthView = ViewBindings.findChildViewById(rootView, id);
            ImageOverlayBinding includeFifth = includeFifthView != null ? ImageOverlayBinding.bind(includeFifthView) : null;

            id = R.id.image_ninth;
            ImageView imageNinth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.time_tab_tv;
            CheckedTextView checkedTextFourth = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);

            // Required, yet stored without a cast, so any View type under cloud_banner_divider
            // passes this check.
            id = R.id.cloud_banner_divider;
            View dividerSecond = ViewBindings.findChildViewById(rootView, id);
            if (dividerSecond == null) {
                break missingId;
            }

            // This check and the run of checks after it, up to current_time_tv, all break to the
            // same exception. Only the first absent one in this order is reported, even when
            // several are missing.
            id = R.id.toolbar_layout;
            RelativeLayout relativeLayoutSeventh = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (relativeLayoutSeventh == null) {
                break missingId;
            }

            id = R.id.title_bar_layout;
            LinearLayout linearLayoutSecond = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutSecond == null) {
                break missingId;
            }

            id = R.id.date_picker_layout;
            LinearLayout linearLayoutThird = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutThird == null) {
                break missingId;
            }

            id = R.id.date_select_iv;
            ImageView imageTenth = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageTenth == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView textNinth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textNinth == null) {
                break missingId;
            }

            id = R.id.current_time_tv;
            TextView textTenth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTenth == null) {
                break missingId;
            }

            // Optional include: its absence leaves includeSixth null, but the required progress
            // views around it are still enforced.
            id = R.id.playback_progress;
            View includeSixthView = ViewBindings.findChildViewById(rootView, id);
            ProgressBarBinding includeSixth = includeSixthView != null ? ProgressBarBinding.bind(includeSixthView) : null;

            id = R.id.play_list_layout;
            LinearLayout linearLayoutFourth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutFourth == null) {
                break missingId;
            }

            // Required. In this lookup and the next, the resource ids use camelCase unlike most
            // others, and that spelling must match the layout exactly.
            id = R.id.downloadHintIcon;
            ImageView imageEleventh = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageEleventh == null) {
                break missingId;
            }

            id = R.id.downloadHintText;
            TextView textEleventh = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textEleventh == null) {
                break missingId;
            }

            id = R.id.menu_item_layout;
            LinearLayout linearLayoutFifth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutFifth == null) {
                break missingId;
            }

            id = R.id.hintText;
            TextView textTwelfth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTwelfth == null) {
                break missingId;
            }

            // Optional and stored as plain View in dividerThird. A null result is allowed here.
            id = R.id.time_background_view;
            View dividerThird = ViewBindings.findChildViewById(rootView, id);

            // Takes the root by casting it instead of by lookup, because findChildViewById
            // searches only below rootView and cannot return the root itself. This line does not
            // assign id, but no break follows before id is set again, so error reporting is
            // unaffected.
            ConstraintLayout constraintLayoutSixth = (ConstraintLayout) rootView;

            id = R.id.play_control_layout;
            ConstraintLayout constraintLayoutSeventh = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.favorite_iv;
            ImageView imageTwelfth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            // Required, together with the seek bar and divider checks that follow.
            id = R.id.end_time_tv;
            TextView textThirteenth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textThirteenth == null) {
                break missingId;
            }

            id = R.id.progress_seek_bar;
            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.top_bar_divider;
            View dividerFourth = ViewBindings.findChildViewById(rootView, id);
            if (dividerFourth == null) {
                break missingId;
            }

            // Required. bind hands over the view exactly as inflated, with no adapter set.
            id = R.id.file_list_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.play_speed_tv;
            TextView textFourteenth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textFourteenth == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.linear_layout_sixth;
            LinearLayout linearLayoutSixth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            // Optional. The same checkbox type is required under other ids further down, so each
            // id's rule is set on its own line.
            id = R.id.quality_cb;
            TPSettingCheckBox settingCheckBoxFirst = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            // Required container. Its absence fails bind after the title bar has already passed
            // its check.
            id = R.id.fragment_container;
            FrameLayout frameLayoutSecond = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutSecond == null) {
                break missingId;
            }

            id = R.id.bottom_panel;
            ConstraintLayout constraintLayoutEighth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_thirteenth;
            ImageView imageThirteenth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.space;
            Space space = (Space) ViewBindings.findChildViewById(rootView, id);

            // Required. The cast to the custom layout type happens before the null check, so a
            // null result passes the cast and is then caught by the check.
            id = R.id.fish_eye_layout;
            VideoFishEyeLayout fishEyeLayout = (VideoFishEyeLayout) ViewBindings.findChildViewById(rootView, id);
            if (fishEyeLayout == null) {
                break missingId;
            }

            // Unlike optional includes, the included root is checked before its nested binding is
            // made. OverlayBinding.bind is therefore only ever given a non-null view.
            id = R.id.overlay_view;
            View includeSeventhView = ViewBindings.findChildViewById(rootView, id);
            if (includeSeventhView == null) {
                break missingId;
            }
            // Runs only when the overlay root exists. Any exception thrown inside the nested bind
            // reaches the caller directly, not through the missing-view path here.
            OverlayBinding includeSeventh = OverlayBinding.bind(includeSeventhView);

            // Optional custom bar. It is stored as null when section_axis_amp_bar is absent.
            id = R.id.section_axis_amp_bar;
            SectionAxisAmplifyBar sectionAxisAmplifyBar = (SectionAxisAmplifyBar) ViewBindings.findChildViewById(rootView, id);

            id = R.id.filter_bar_layout;
            ConstraintLayout constraintLayoutNinth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_fifteenth;
            TextView textFifteenth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_sixteenth;
            TextView textSixteenth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_seventeenth;
            TextView textSeventeenth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_fourteenth;
            ImageView imageFourteenth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_eighteenth;
            TextView textEighteenth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_nineteenth;
            TextView textNineteenth = (TextView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_fifteenth;
            ImageView imageFifteenth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.text_twentieth;
            TextView textTwentieth = (TextView) ViewBindings.findChildViewById(rootView, id);

            // Required. This check and the next one are the last required plain views before the
            // required speed-control include.
            id = R.id.screen_rotate_iv;
            ImageView imageSixteenth = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageSixteenth == null) {
                break missingId;
            }

            id = R.id.share_iv;
            ImageView imageSeventeenth = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageSeventeenth == null) {
                break missingId;
            }

            // Required include, handled like overlay_view: it breaks on an absent root and binds
            // only a present one.
            id = R.id.speed_control_layout;
            View includeEighthView = ViewBindings.findChildViewById(rootView, id);
            if (includeEighthView == null) {
                break missingId;
            }
            SpeedControlBinding includeEighth = SpeedControlBinding.bind(includeEighthView);

            id = R.id.linear_layout_seventh;
            LinearLayout linearLayoutSeventh = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.linear_layout_eighth;
            LinearLayout linearLayoutEighth = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.zoom_cb;
            TPSettingCheckBox settingCheckBoxSecond = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            // Optional include, using the same null-guarded ternary as the other optional
            // includes.
            id = R.id.playback_fish_eye_control;
            View includeNinthView = ViewBindings.findChildViewById(rootView, id);
            FishEyeControlBinding includeNinth = includeNinthView != null ? FishEyeControlBinding.bind(includeNinthView) : null;

            // The first of three required checkboxes, checked in this order: play_cb, then
            // sound_cb, then record_cb. For example, if both sound_cb and record_cb are absent,
            // the error names sound_cb.
            id = R.id.play_cb;
            TPSettingCheckBox settingCheckBoxThird = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (settingCheckBoxThird == null) {
                break missingId;
            }

            id = R.id.sound_cb;
            TPSettingCheckBox settingCheckBoxFourth = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (settingCheckBoxFourth == null) {
                break missingId;
            }

            id = R.id.record_cb;
            TPSettingCheckBox settingCheckBoxFifth = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (settingCheckBoxFifth == null) {
                break missingId;
            }

            // Optional, unlike the three checkboxes just above.
            id = R.id.full_screen_cb;
            TPSettingCheckBox settingCheckBoxSixth = (TPSettingCheckBox) ViewBindings.findChildViewById(rootView, id);

            id = R.id.playback_container;
            FrameLayout frameLayoutThird = (FrameLayout) ViewBindings.findChildViewById(rootView, id);

            id = R.id.image_eighteenth;
            ImageView imageEighteenth = (ImageView) ViewBindings.findChildViewById(rootView, id);

            // The last lookup. If it succeeds and no earlier break happened, the constructor call
            // below always runs.
            id = R.id.scaleModeButton;
            VideoScaleModeButton scaleModeButton = (VideoScaleModeButton) ViewBindings.findChildViewById(rootView, id);

            // The argument order mirrors the constructor's parameter list. constraintLayoutSixth
            // appears twice, first as rootLayout and again at its own position, so both fields
            // hold the root.
            return new VideoPlaybackBinding(
                    constraintLayoutSixth,
                    headerLayout,
                    imageBack,
                    titleText,
                    imageFirst,
                    imageSecond,
                    imageThird,
                    checkedTextFirst,
                    includeFirst,
                    includeSecond,
                    linearLayoutFirst,
                    textSecond,
                    cloudStorageListLayout,
                    imageFourth,
                    constraintLayoutSecond,
                    textThird,
                    textFourth,
                    includeThird,
                    relativeLayoutSecond,
                    constraintLayoutThird,
                    dividerFirst,
                    relativeLayoutThird,
                    textFifth,
                    constraintLayoutFourth,
                    imageFifth,
                    textSixth,
                    relativeLayoutFourth,
                    relativeLayoutFifth,
                    textSeventh,
                    imageSixth,
                    textEighth,
                    imageSeventh,
                    relativeLayoutSixth,
                    imageEighth,
                    checkedTextSecond,
                    constraintLayoutFifth,
                    frameLayoutFirst,
                    checkedTextThird,
                    includeFourth,
                    includeFifth,
                    imageNinth,
                    checkedTextFourth,
                    dividerSecond,
                    relativeLayoutSeventh,
                    linearLayoutSecond,
                    linearLayoutThird,
                    imageTenth,
                    textNinth,
                    textTenth,
                    includeSixth,
                    linearLayoutFourth,
                    imageEleventh,
                    textEleventh,
                    linearLayoutFifth,
                    textTwelfth,
                    dividerThird,
                    constraintLayoutSixth,
                    constraintLayoutSeventh,
                    imageTwelfth,
                    textThirteenth,
                    seekBar,
                    dividerFourth,
                    recyclerView,
                    textFourteenth,
                    titleBar,
                    linearLayoutSixth,
                    settingCheckBoxFirst,
                    frameLayoutSecond,
                    constraintLayoutEighth,
                    imageThirteenth,
                    space,
                    fishEyeLayout,
                    includeSeventh,
                    sectionAxisAmplifyBar,
                    constraintLayoutNinth,
                    textFifteenth,
                    textSixteenth,
                    textSeventeenth,
                    imageFourteenth,
                    textEighteenth,
                    textNineteenth,
                    imageFifteenth,
                    textTwentieth,
                    imageSixteenth,
                    imageSeventeenth,
                    includeEighth,
                    linearLayoutSeventh,
                    linearLayoutEighth,
                    settingCheckBoxSecond,
                    includeNinth,
                    settingCheckBoxThird,
                    settingCheckBoxFourth,
                    settingCheckBoxFifth,
                    settingCheckBoxSixth,
                    frameLayoutThird,
                    imageEighteenth,
                    scaleModeButton
            );
        }
        // Reached only through a break. id then holds the id of the required view that was not
        // found, and getResourceName turns it into the full package:type/entry name. For example,
        // an absent progress seek bar gives a name ending in id/progress_seek_bar.
        String resourceName = rootView.getResources().getResourceName(id);
        // Uses NullPointerException to report a missing required view. Callers of bind or inflate
        // see this exception type and not a lookup-specific one.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

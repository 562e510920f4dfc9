/*
 * Gives typed references to the views that the battery doorbell add page exposes: a title bar,
 * guide text and pictures in a scroll view, the device picture with its light image and tip, a
 * second scroll view with three help blocks, and two buttons. Three references are not plain views
 * but binding objects for included layouts, made by passing the found include view to that class's
 * own bind. inflate creates the tree and calls bind. bind resolves twenty-six IDs in a fixed
 * order, stops at the first missing one and throws NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_device_add_battery_doorbell: a page of the battery doorbell's add flow (title, guide text and picture, the device's picture with its light and tip, the help blocks, two buttons).
 */
public final class ActivityDeviceAddBatteryDoorbellBinding implements ViewBinding {
    /**
     * The LinearLayout passed to bind; getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar deviceAddBatteryDoorbellTitleBar;

    @NonNull
    public final TextView deviceAddBatteryDoorbellTitleTv;

    /**
     * Guide scroll view, looked up on its own even though the guide text and image fields are held
     * separately too.
     */
    @NonNull
    public final ScrollView deviceAddBatteryDoorbellGuideScrollView;

    @NonNull
    public final TextView deviceAddBatteryDoorbellGuideTv;

    @NonNull
    public final TextView deviceAddBatteryDoorbellGuideSubTv;

    /**
     * Guide picture; with the two guide text views it forms the guide content reached through
     * their own fields.
     */
    @NonNull
    public final ImageView deviceAddBatteryDoorbellGuideIv;

    /**
     * Not a View: this is the binding object of an included layout, built in bind from the view
     * with ID device_add_battery_doorbell_reset_extended_layout. Use this object, not a raw view,
     * to reach the included layout.
     */
    @NonNull
    public final LayoutDeviceAddExtendedHelpBinding deviceAddBatteryDoorbellResetExtendedLayout;

    /**
     * Device block views: the container, the image frame, the device picture, the light picture
     * and the tip text. Each is looked up separately, so callers can change one without walking
     * the tree.
     */
    @NonNull
    public final LinearLayout deviceAddBatteryDoorbellDevLayout;

    @NonNull
    public final FrameLayout deviceAddBatteryDoorbellDevImageLayout;

    @NonNull
    public final ImageView deviceAddBatteryDoorbellDevIv;

    @NonNull
    public final ImageView deviceAddBatteryDoorbellDevLightIv;

    @NonNull
    public final TextView deviceAddBatteryDoorbellDevTipsTv;

    /**
     * A binding of a different class, LayoutDeviceAddOpenHelpBinding, built from the open-help
     * include.
     */
    @NonNull
    public final LayoutDeviceAddOpenHelpBinding deviceAddBatteryDoorbellOpenHelpLayout;

    /**
     * Second scroll view, independent of the guide one; both are held at once.
     */
    @NonNull
    public final ScrollView deviceAddBatteryDoorbellHelpScrollView;

    /**
     * The three help blocks follow one pattern of title, content and image. Only the second block
     * also carries an extended-help include.
     */
    @NonNull
    public final TextView deviceAddBatteryDoorbellHelpInfo1TitleTv;

    @NonNull
    public final TextView deviceAddBatteryDoorbellHelpInfo1ContentTv;

    @NonNull
    public final ImageView deviceAddBatteryDoorbellHelpInfo1Iv;

    @NonNull
    public final TextView deviceAddBatteryDoorbellHelpInfo2TitleTv;

    @NonNull
    public final TextView deviceAddBatteryDoorbellHelpInfo2ContentTv;

    @NonNull
    public final ImageView deviceAddBatteryDoorbellHelpInfo2Iv;

    /**
     * Same binding type as deviceAddBatteryDoorbellResetExtendedLayout, but bound from a different
     * include, so the two objects are separate and refer to different views.
     */
    @NonNull
    public final LayoutDeviceAddExtendedHelpBinding deviceAddBatteryDoorbellHelpInfo2ExtendedLayout;

    @NonNull
    public final TextView deviceAddBatteryDoorbellHelpInfo3TitleTv;

    @NonNull
    public final TextView deviceAddBatteryDoorbellHelpInfo3ContentTv;

    @NonNull
    public final ImageView deviceAddBatteryDoorbellHelpInfo3Iv;

    /**
     * Both buttons are typed as TextView, so only TextView methods are available on them without a
     * cast.
     */
    @NonNull
    public final TextView deviceAddBatteryDoorbellSecondaryBtn;

    @NonNull
    public final TextView deviceAddBatteryDoorbellPrimaryBtn;

    /**
     * Private; only bind calls it, with twenty-seven arguments in the same order as the fields.
     * Adding a view means changing the field list, this signature, the assignments and the call in
     * bind together.
     */
    private ActivityDeviceAddBatteryDoorbellBinding(@NonNull LinearLayout rootView, @NonNull TitleBar deviceAddBatteryDoorbellTitleBar, @NonNull TextView deviceAddBatteryDoorbellTitleTv, @NonNull ScrollView deviceAddBatteryDoorbellGuideScrollView, @NonNull TextView deviceAddBatteryDoorbellGuideTv, @NonNull TextView deviceAddBatteryDoorbellGuideSubTv, @NonNull ImageView deviceAddBatteryDoorbellGuideIv, @NonNull LayoutDeviceAddExtendedHelpBinding deviceAddBatteryDoorbellResetExtendedLayout, @NonNull LinearLayout deviceAddBatteryDoorbellDevLayout, @NonNull FrameLayout deviceAddBatteryDoorbellDevImageLayout, @NonNull ImageView deviceAddBatteryDoorbellDevIv, @NonNull ImageView deviceAddBatteryDoorbellDevLightIv, @NonNull TextView deviceAddBatteryDoorbellDevTipsTv, @NonNull LayoutDeviceAddOpenHelpBinding deviceAddBatteryDoorbellOpenHelpLayout, @NonNull ScrollView deviceAddBatteryDoorbellHelpScrollView, @NonNull TextView deviceAddBatteryDoorbellHelpInfo1TitleTv, @NonNull TextView deviceAddBatteryDoorbellHelpInfo1ContentTv, @NonNull ImageView deviceAddBatteryDoorbellHelpInfo1Iv, @NonNull TextView deviceAddBatteryDoorbellHelpInfo2TitleTv, @NonNull TextView deviceAddBatteryDoorbellHelpInfo2ContentTv, @NonNull ImageView deviceAddBatteryDoorbellHelpInfo2Iv, @NonNull LayoutDeviceAddExtendedHelpBinding deviceAddBatteryDoorbellHelpInfo2ExtendedLayout, @NonNull TextView deviceAddBatteryDoorbellHelpInfo3TitleTv, @NonNull TextView deviceAddBatteryDoorbellHelpInfo3ContentTv, @NonNull ImageView deviceAddBatteryDoorbellHelpInfo3Iv, @NonNull TextView deviceAddBatteryDoorbellSecondaryBtn, @NonNull TextView deviceAddBatteryDoorbellPrimaryBtn) {
        this.rootView = rootView;
        this.deviceAddBatteryDoorbellTitleBar = deviceAddBatteryDoorbellTitleBar;
        this.deviceAddBatteryDoorbellTitleTv = deviceAddBatteryDoorbellTitleTv;
        this.deviceAddBatteryDoorbellGuideScrollView = deviceAddBatteryDoorbellGuideScrollView;
        this.deviceAddBatteryDoorbellGuideTv = deviceAddBatteryDoorbellGuideTv;
        this.deviceAddBatteryDoorbellGuideSubTv = deviceAddBatteryDoorbellGuideSubTv;
        this.deviceAddBatteryDoorbellGuideIv = deviceAddBatteryDoorbellGuideIv;
        this.deviceAddBatteryDoorbellResetExtendedLayout = deviceAddBatteryDoorbellResetExtendedLayout;
        this.deviceAddBatteryDoorbellDevLayout = deviceAddBatteryDoorbellDevLayout;
        this.deviceAddBatteryDoorbellDevImageLayout = deviceAddBatteryDoorbellDevImageLayout;
        this.deviceAddBatteryDoorbellDevIv = deviceAddBatteryDoorbellDevIv;
        this.deviceAddBatteryDoorbellDevLightIv = deviceAddBatteryDoorbellDevLightIv;
        this.deviceAddBatteryDoorbellDevTipsTv = deviceAddBatteryDoorbellDevTipsTv;
        this.deviceAddBatteryDoorbellOpenHelpLayout = deviceAddBatteryDoorbellOpenHelpLayout;
        this.deviceAddBatteryDoorbellHelpScrollView = deviceAddBatteryDoorbellHelpScrollView;
        this.deviceAddBatteryDoorbellHelpInfo1TitleTv = deviceAddBatteryDoorbellHelpInfo1TitleTv;
        this.deviceAddBatteryDoorbellHelpInfo1ContentTv = deviceAddBatteryDoorbellHelpInfo1ContentTv;
        this.deviceAddBatteryDoorbellHelpInfo1Iv = deviceAddBatteryDoorbellHelpInfo1Iv;
        this.deviceAddBatteryDoorbellHelpInfo2TitleTv = deviceAddBatteryDoorbellHelpInfo2TitleTv;
        this.deviceAddBatteryDoorbellHelpInfo2ContentTv = deviceAddBatteryDoorbellHelpInfo2ContentTv;
        this.deviceAddBatteryDoorbellHelpInfo2Iv = deviceAddBatteryDoorbellHelpInfo2Iv;
        this.deviceAddBatteryDoorbellHelpInfo2ExtendedLayout = deviceAddBatteryDoorbellHelpInfo2ExtendedLayout;
        this.deviceAddBatteryDoorbellHelpInfo3TitleTv = deviceAddBatteryDoorbellHelpInfo3TitleTv;
        this.deviceAddBatteryDoorbellHelpInfo3ContentTv = deviceAddBatteryDoorbellHelpInfo3ContentTv;
        this.deviceAddBatteryDoorbellHelpInfo3Iv = deviceAddBatteryDoorbellHelpInfo3Iv;
        this.deviceAddBatteryDoorbellSecondaryBtn = deviceAddBatteryDoorbellSecondaryBtn;
        this.deviceAddBatteryDoorbellPrimaryBtn = deviceAddBatteryDoorbellPrimaryBtn;
    }

    /**
     * Returns the same LinearLayout object that bind received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceAddBatteryDoorbellBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate; the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceAddBatteryDoorbellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only lends layout params. The addView below attaches the root and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_add_battery_doorbell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceAddBatteryDoorbellBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it holds the ID that failed.
        int id;
        missingId:
        {
            // Order here decides which ID is reported when several are missing: only the first
            // absent one in this sequence is named.
            id = R.id.device_add_battery_doorbell_title_bar;
            TitleBar deviceAddBatteryDoorbellTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellTitleBar == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_title_tv;
            TextView deviceAddBatteryDoorbellTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellTitleTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_guide_scroll_view;
            ScrollView deviceAddBatteryDoorbellGuideScrollView = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellGuideScrollView == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_guide_tv;
            TextView deviceAddBatteryDoorbellGuideTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellGuideTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_guide_sub_tv;
            TextView deviceAddBatteryDoorbellGuideSubTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellGuideSubTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_guide_iv;
            ImageView deviceAddBatteryDoorbellGuideIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellGuideIv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_reset_extended_layout;
            // The include view is found as a plain View first. Only after the null check is it
            // handed to the nested bind, so a missing include is reported here under its own ID.
            View deviceAddBatteryDoorbellResetExtendedLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellResetExtendedLayoutView == null) {
                break missingId;
            }
            // Any exception thrown by the nested bind passes straight out and skips the report
            // below, since only a break reaches that code. The include's inner views are not
            // looked up here, only through the nested binding.
            LayoutDeviceAddExtendedHelpBinding deviceAddBatteryDoorbellResetExtendedLayout = LayoutDeviceAddExtendedHelpBinding.bind(deviceAddBatteryDoorbellResetExtendedLayoutView);
            id = R.id.device_add_battery_doorbell_dev_layout;
            LinearLayout deviceAddBatteryDoorbellDevLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellDevLayout == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_dev_image_layout;
            FrameLayout deviceAddBatteryDoorbellDevImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellDevImageLayout == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_dev_iv;
            ImageView deviceAddBatteryDoorbellDevIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellDevIv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_dev_light_iv;
            ImageView deviceAddBatteryDoorbellDevLightIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellDevLightIv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_dev_tips_tv;
            TextView deviceAddBatteryDoorbellDevTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellDevTipsTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_open_help_layout;
            View deviceAddBatteryDoorbellOpenHelpLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellOpenHelpLayoutView == null) {
                break missingId;
            }
            // Same pattern as the reset include, but with the open-help include and a different
            // binding class.
            LayoutDeviceAddOpenHelpBinding deviceAddBatteryDoorbellOpenHelpLayout = LayoutDeviceAddOpenHelpBinding.bind(deviceAddBatteryDoorbellOpenHelpLayoutView);
            id = R.id.device_add_battery_doorbell_help_scroll_view;
            ScrollView deviceAddBatteryDoorbellHelpScrollView = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpScrollView == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_1_title_tv;
            TextView deviceAddBatteryDoorbellHelpInfo1TitleTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo1TitleTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_1_content_tv;
            TextView deviceAddBatteryDoorbellHelpInfo1ContentTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo1ContentTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_1_iv;
            ImageView deviceAddBatteryDoorbellHelpInfo1Iv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo1Iv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_2_title_tv;
            TextView deviceAddBatteryDoorbellHelpInfo2TitleTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo2TitleTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_2_content_tv;
            TextView deviceAddBatteryDoorbellHelpInfo2ContentTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo2ContentTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_2_iv;
            ImageView deviceAddBatteryDoorbellHelpInfo2Iv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo2Iv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_2_extended_layout;
            View deviceAddBatteryDoorbellHelpInfo2ExtendedLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo2ExtendedLayoutView == null) {
                break missingId;
            }
            // A second, separate extended-help binding, made from the include with the help_info_2
            // extended ID. It does not share views with the reset one.
            LayoutDeviceAddExtendedHelpBinding deviceAddBatteryDoorbellHelpInfo2ExtendedLayout = LayoutDeviceAddExtendedHelpBinding.bind(deviceAddBatteryDoorbellHelpInfo2ExtendedLayoutView);
            id = R.id.device_add_battery_doorbell_help_info_3_title_tv;
            TextView deviceAddBatteryDoorbellHelpInfo3TitleTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo3TitleTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_3_content_tv;
            TextView deviceAddBatteryDoorbellHelpInfo3ContentTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo3ContentTv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_help_info_3_iv;
            ImageView deviceAddBatteryDoorbellHelpInfo3Iv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellHelpInfo3Iv == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_secondary_btn;
            TextView deviceAddBatteryDoorbellSecondaryBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellSecondaryBtn == null) {
                break missingId;
            }
            id = R.id.device_add_battery_doorbell_primary_btn;
            TextView deviceAddBatteryDoorbellPrimaryBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddBatteryDoorbellPrimaryBtn == null) {
                break missingId;
            }
            // Argument order must match the constructor. Many neighbours share a type (TextView,
            // ImageView, ScrollView, the extended-help binding), so a swap would still compile yet
            // bind the wrong view. The cast throws ClassCastException if the root is not a
            // LinearLayout.
            return new ActivityDeviceAddBatteryDoorbellBinding((LinearLayout) rootView, deviceAddBatteryDoorbellTitleBar, deviceAddBatteryDoorbellTitleTv, deviceAddBatteryDoorbellGuideScrollView, deviceAddBatteryDoorbellGuideTv, deviceAddBatteryDoorbellGuideSubTv, deviceAddBatteryDoorbellGuideIv, deviceAddBatteryDoorbellResetExtendedLayout, deviceAddBatteryDoorbellDevLayout, deviceAddBatteryDoorbellDevImageLayout, deviceAddBatteryDoorbellDevIv, deviceAddBatteryDoorbellDevLightIv, deviceAddBatteryDoorbellDevTipsTv, deviceAddBatteryDoorbellOpenHelpLayout, deviceAddBatteryDoorbellHelpScrollView, deviceAddBatteryDoorbellHelpInfo1TitleTv, deviceAddBatteryDoorbellHelpInfo1ContentTv, deviceAddBatteryDoorbellHelpInfo1Iv, deviceAddBatteryDoorbellHelpInfo2TitleTv, deviceAddBatteryDoorbellHelpInfo2ContentTv, deviceAddBatteryDoorbellHelpInfo2Iv, deviceAddBatteryDoorbellHelpInfo2ExtendedLayout, deviceAddBatteryDoorbellHelpInfo3TitleTv, deviceAddBatteryDoorbellHelpInfo3ContentTv, deviceAddBatteryDoorbellHelpInfo3Iv, deviceAddBatteryDoorbellSecondaryBtn, deviceAddBatteryDoorbellPrimaryBtn);
        }
        // Example: if every view up to the guide image is found but
        // device_add_battery_doorbell_reset_extended_layout is absent, id holds that include's ID
        // here and the message names it. The later views are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

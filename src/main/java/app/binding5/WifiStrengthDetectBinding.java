/*
 * Inflates wifi_strength_detect and binds its 31 required children into final fields, from the
 * status and network name texts through the Wi-Fi and chime strength groups to three buttons.
 * inflate always finishes through bind, which tries the ids one by one in a fixed order inside a
 * labeled block. The first lookup that returns null breaks out, and its id, still held in a local,
 * is turned into a NullPointerException message. Only when all 31 are found is the constructor
 * called, with the root cast to LinearLayout.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for wifi_strength_detect: the Wi-Fi / chime signal detection: status, network name, the
 * locate hint, the detecting, result, low-power, error and failure blocks, and their retry buttons.
 * The Wi-Fi signal block sits in a ConstraintLayout and its icon in a RelativeLayout (the page sets
 * their layout params).
 */
public final class WifiStrengthDetectBinding implements ViewBinding {
    /**
     * The inflated root itself; bind casts it to LinearLayout, so a layout with another root type
     * fails there.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView detectStatusTv;

    @NonNull
    public final TextView wifiNameTv;

    @NonNull
    public final ImageView doorbellIv;

    @NonNull
    public final ImageView locateIv;

    @NonNull
    public final TextView locateDescTv;

    @NonNull
    public final TextView locateTipTv;

    @NonNull
    public final TextView detectDescTv;

    @NonNull
    public final LinearLayout detectingLayout;

    @NonNull
    public final ImageView detectingIv;

    @NonNull
    public final LinearLayout lowPowerLayout;

    @NonNull
    public final ConstraintLayout detectResultLayout;

    @NonNull
    public final LinearLayout wifiStrengthLayout;

    @NonNull
    public final TextView wifiStrengthTitleTv;

    @NonNull
    public final RelativeLayout wifiIconLayout;

    @NonNull
    public final ImageView wifiStrengthIv;

    @NonNull
    public final TextView wifiStrengthLevelTv;

    @NonNull
    public final TextView wifiStrengthValueTv;

    @NonNull
    public final TextView wifiStrengthTipTv;

    @NonNull
    public final LinearLayout wifiMeasureLayout;

    @NonNull
    public final TextView latencyValueTv;

    /**
     * Typed as plain View, so any view class under chime_section_divider passes the lookup; it is
     * the only child with no narrower type.
     */
    @NonNull
    public final View chimeSectionDivider;

    @NonNull
    public final TextView chimeSectionTitle;

    @NonNull
    public final ImageView chimeStrengthIv;

    @NonNull
    public final TextView chimeStrengthLevelTv;

    @NonNull
    public final TextView chimeStrengthValueTv;

    @NonNull
    public final TextView chimeStrengthTipTv;

    /**
     * One of three Button fields, with errorRetryBtn and retryBtn; each must be a Button or a
     * subclass at runtime or bind fails on the cast.
     */
    @NonNull
    public final Button detectAgainBtn;

    @NonNull
    public final LinearLayout detectErrorLayout;

    @NonNull
    public final Button errorRetryBtn;

    @NonNull
    public final LinearLayout detectFailLayout;

    @NonNull
    public final Button retryBtn;

    /**
     * Public and unchecked: it stores whatever it is given, so only instances from bind are sure
     * to have every field found. With 14 TextView and 6 LinearLayout parameters, swapping two of
     * the same type still compiles, so this order must match the call at the end of bind.
     */
    public WifiStrengthDetectBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView detectStatusTv,
            @NonNull TextView wifiNameTv,
            @NonNull ImageView doorbellIv,
            @NonNull ImageView locateIv,
            @NonNull TextView locateDescTv,
            @NonNull TextView locateTipTv,
            @NonNull TextView detectDescTv,
            @NonNull LinearLayout detectingLayout,
            @NonNull ImageView detectingIv,
            @NonNull LinearLayout lowPowerLayout,
            @NonNull ConstraintLayout detectResultLayout,
            @NonNull LinearLayout wifiStrengthLayout,
            @NonNull TextView wifiStrengthTitleTv,
            @NonNull RelativeLayout wifiIconLayout,
            @NonNull ImageView wifiStrengthIv,
            @NonNull TextView wifiStrengthLevelTv,
            @NonNull TextView wifiStrengthValueTv,
            @NonNull TextView wifiStrengthTipTv,
            @NonNull LinearLayout wifiMeasureLayout,
            @NonNull TextView latencyValueTv,
            @NonNull View chimeSectionDivider,
            @NonNull TextView chimeSectionTitle,
            @NonNull ImageView chimeStrengthIv,
            @NonNull TextView chimeStrengthLevelTv,
            @NonNull TextView chimeStrengthValueTv,
            @NonNull TextView chimeStrengthTipTv,
            @NonNull Button detectAgainBtn,
            @NonNull LinearLayout detectErrorLayout,
            @NonNull Button errorRetryBtn,
            @NonNull LinearLayout detectFailLayout,
            @NonNull Button retryBtn
    ) {
        this.rootView = rootView;
        this.detectStatusTv = detectStatusTv;
        this.wifiNameTv = wifiNameTv;
        this.doorbellIv = doorbellIv;
        this.locateIv = locateIv;
        this.locateDescTv = locateDescTv;
        this.locateTipTv = locateTipTv;
        this.detectDescTv = detectDescTv;
        this.detectingLayout = detectingLayout;
        this.detectingIv = detectingIv;
        this.lowPowerLayout = lowPowerLayout;
        this.detectResultLayout = detectResultLayout;
        this.wifiStrengthLayout = wifiStrengthLayout;
        this.wifiStrengthTitleTv = wifiStrengthTitleTv;
        this.wifiIconLayout = wifiIconLayout;
        this.wifiStrengthIv = wifiStrengthIv;
        this.wifiStrengthLevelTv = wifiStrengthLevelTv;
        this.wifiStrengthValueTv = wifiStrengthValueTv;
        this.wifiStrengthTipTv = wifiStrengthTipTv;
        this.wifiMeasureLayout = wifiMeasureLayout;
        this.latencyValueTv = latencyValueTv;
        this.chimeSectionDivider = chimeSectionDivider;
        this.chimeSectionTitle = chimeSectionTitle;
        this.chimeStrengthIv = chimeStrengthIv;
        this.chimeStrengthLevelTv = chimeStrengthLevelTv;
        this.chimeStrengthValueTv = chimeStrengthValueTv;
        this.chimeStrengthTipTv = chimeStrengthTipTv;
        this.detectAgainBtn = detectAgainBtn;
        this.detectErrorLayout = detectErrorLayout;
        this.errorRetryBtn = errorRetryBtn;
        this.detectFailLayout = detectFailLayout;
        this.retryBtn = retryBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WifiStrengthDetectBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root gets no layout params from a container and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WifiStrengthDetectBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the parent only shapes the root's layout params; addView below
        // attaches it and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.wifi_strength_detect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Every binding from inflate therefore has all 31 views, or the call has thrown; nothing
        // partial is returned.
        return bind(root);
    }

    @NonNull
    public static WifiStrengthDetectBinding bind(@NonNull View rootView) {
        // Set before each lookup and not changed after a failure, so when control leaves the block
        // it holds the id that came back null.
        int id;
        missingId:
        {
            // The first of 31 lookups; findChildViewById searches below the root and returns null
            // rather than throwing when the id is absent.
            id = R.id.detect_status_tv;
            TextView detectStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (detectStatusTv == null) {
                break missingId;
            }
            id = R.id.wifi_name_tv;
            TextView wifiNameTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiNameTv == null) {
                break missingId;
            }
            id = R.id.doorbell_iv;
            // Each lookup uses the same generic call; the assignment's cast throws
            // ClassCastException if the view under this id has an unrelated type, which surfaces
            // differently from a missing id.
            ImageView doorbellIv = ViewBindings.findChildViewById(rootView, id);
            if (doorbellIv == null) {
                break missingId;
            }
            id = R.id.locate_iv;
            ImageView locateIv = ViewBindings.findChildViewById(rootView, id);
            if (locateIv == null) {
                break missingId;
            }
            id = R.id.locate_desc_tv;
            TextView locateDescTv = ViewBindings.findChildViewById(rootView, id);
            if (locateDescTv == null) {
                break missingId;
            }
            id = R.id.locate_tip_tv;
            TextView locateTipTv = ViewBindings.findChildViewById(rootView, id);
            if (locateTipTv == null) {
                break missingId;
            }
            id = R.id.detect_desc_tv;
            TextView detectDescTv = ViewBindings.findChildViewById(rootView, id);
            if (detectDescTv == null) {
                break missingId;
            }
            // Order only decides which id is reported: if detecting_layout and retry_btn are both
            // missing, the message names detecting_layout because its break comes first.
            id = R.id.detecting_layout;
            LinearLayout detectingLayout = ViewBindings.findChildViewById(rootView, id);
            if (detectingLayout == null) {
                break missingId;
            }
            id = R.id.detecting_iv;
            ImageView detectingIv = ViewBindings.findChildViewById(rootView, id);
            if (detectingIv == null) {
                break missingId;
            }
            id = R.id.low_power_layout;
            LinearLayout lowPowerLayout = ViewBindings.findChildViewById(rootView, id);
            if (lowPowerLayout == null) {
                break missingId;
            }
            id = R.id.detect_result_layout;
            // The only ConstraintLayout lookup; the view under detect_result_layout must be one or
            // a subclass, or this assignment throws ClassCastException.
            ConstraintLayout detectResultLayout = ViewBindings.findChildViewById(rootView, id);
            if (detectResultLayout == null) {
                break missingId;
            }
            // wifi_strength_layout is tried before the title, the icon layout and the icon, level,
            // value and tip views that share its prefix.
            id = R.id.wifi_strength_layout;
            LinearLayout wifiStrengthLayout = ViewBindings.findChildViewById(rootView, id);
            if (wifiStrengthLayout == null) {
                break missingId;
            }
            id = R.id.wifi_strength_title_tv;
            TextView wifiStrengthTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiStrengthTitleTv == null) {
                break missingId;
            }
            id = R.id.wifi_icon_layout;
            // Same type rule as the ConstraintLayout above but for RelativeLayout; changing this
            // container's type in the layout breaks bind.
            RelativeLayout wifiIconLayout = ViewBindings.findChildViewById(rootView, id);
            if (wifiIconLayout == null) {
                break missingId;
            }
            id = R.id.wifi_strength_iv;
            ImageView wifiStrengthIv = ViewBindings.findChildViewById(rootView, id);
            if (wifiStrengthIv == null) {
                break missingId;
            }
            id = R.id.wifi_strength_level_tv;
            TextView wifiStrengthLevelTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiStrengthLevelTv == null) {
                break missingId;
            }
            id = R.id.wifi_strength_value_tv;
            TextView wifiStrengthValueTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiStrengthValueTv == null) {
                break missingId;
            }
            id = R.id.wifi_strength_tip_tv;
            TextView wifiStrengthTipTv = ViewBindings.findChildViewById(rootView, id);
            if (wifiStrengthTipTv == null) {
                break missingId;
            }
            id = R.id.wifi_measure_layout;
            LinearLayout wifiMeasureLayout = ViewBindings.findChildViewById(rootView, id);
            if (wifiMeasureLayout == null) {
                break missingId;
            }
            id = R.id.latency_value_tv;
            TextView latencyValueTv = ViewBindings.findChildViewById(rootView, id);
            if (latencyValueTv == null) {
                break missingId;
            }
            id = R.id.chime_section_divider;
            // The declared View type matches any view, so for this id only absence, not type, can
            // fail the lookup.
            View chimeSectionDivider = ViewBindings.findChildViewById(rootView, id);
            if (chimeSectionDivider == null) {
                break missingId;
            }
            id = R.id.chime_section_title;
            TextView chimeSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (chimeSectionTitle == null) {
                break missingId;
            }
            // The chime group mirrors the Wi-Fi group: icon, level, value and tip, looked up in
            // that same order after the divider and title.
            id = R.id.chime_strength_iv;
            ImageView chimeStrengthIv = ViewBindings.findChildViewById(rootView, id);
            if (chimeStrengthIv == null) {
                break missingId;
            }
            id = R.id.chime_strength_level_tv;
            TextView chimeStrengthLevelTv = ViewBindings.findChildViewById(rootView, id);
            if (chimeStrengthLevelTv == null) {
                break missingId;
            }
            id = R.id.chime_strength_value_tv;
            TextView chimeStrengthValueTv = ViewBindings.findChildViewById(rootView, id);
            if (chimeStrengthValueTv == null) {
                break missingId;
            }
            id = R.id.chime_strength_tip_tv;
            TextView chimeStrengthTipTv = ViewBindings.findChildViewById(rootView, id);
            if (chimeStrengthTipTv == null) {
                break missingId;
            }
            // The three Buttons come last, interleaved with the error and failure containers; a
            // missing retry_btn is only reported once all 30 earlier lookups have passed.
            id = R.id.detect_again_btn;
            Button detectAgainBtn = ViewBindings.findChildViewById(rootView, id);
            if (detectAgainBtn == null) {
                break missingId;
            }
            // detect_error_layout sits between detect_again_btn and error_retry_btn in the order,
            // so an error block lacking its button is reported as error_retry_btn.
            id = R.id.detect_error_layout;
            LinearLayout detectErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (detectErrorLayout == null) {
                break missingId;
            }
            id = R.id.error_retry_btn;
            Button errorRetryBtn = ViewBindings.findChildViewById(rootView, id);
            if (errorRetryBtn == null) {
                break missingId;
            }
            id = R.id.detect_fail_layout;
            LinearLayout detectFailLayout = ViewBindings.findChildViewById(rootView, id);
            if (detectFailLayout == null) {
                break missingId;
            }
            id = R.id.retry_btn;
            Button retryBtn = ViewBindings.findChildViewById(rootView, id);
            if (retryBtn == null) {
                break missingId;
            }
            // Reached only when no lookup broke out; the root cast throws ClassCastException for a
            // root that is not a LinearLayout. Views are only found and stored, with no text,
            // visibility or listener set, so each keeps what the layout declares.
            return new WifiStrengthDetectBinding((LinearLayout) rootView, detectStatusTv, wifiNameTv, doorbellIv, locateIv, locateDescTv, locateTipTv, detectDescTv, detectingLayout, detectingIv, lowPowerLayout, detectResultLayout, wifiStrengthLayout, wifiStrengthTitleTv, wifiIconLayout, wifiStrengthIv, wifiStrengthLevelTv, wifiStrengthValueTv, wifiStrengthTipTv, wifiMeasureLayout, latencyValueTv, chimeSectionDivider, chimeSectionTitle, chimeStrengthIv, chimeStrengthLevelTv, chimeStrengthValueTv, chimeStrengthTipTv, detectAgainBtn, detectErrorLayout, errorRetryBtn, detectFailLayout, retryBtn);
        }
        // Only a break gets here; getResourceName turns the saved id into its full resource name.
        // For example, a layout lacking wifi_name_tv passes detect_status_tv and reports
        // wifi_name_tv. The local reuses the label's name, which Java allows because labels and
        // variables are in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Collects the video stream settings views of one inflated layout into final fields. inflate
 * creates the tree without attaching it, adds it to a parent only when asked, and delegates to
 * bind. bind resolves ten descendant views one after another and throws on the first one absent,
 * so any binding it returns has all of them. The view model field stands apart: bind never sets
 * it, so it stays null until the page assigns it.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;
import devicesetting.viewmodel.VideoSettingViewModel;

/**
 * Binding for setting_video_stream_info: the stream's resolution, frame rate, bitrate, quality,
 * encoding and smart codec items.
 */
public final class SettingVideoStreamInfoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView resolutionItem;

    @NonNull
    public final SettingItemView frameRateItem;

    @NonNull
    public final SettingItemView bitrateTypeItem;

    @NonNull
    public final SettingItemView qualityItem;

    @NonNull
    public final SettingItemView digitalQualityItem;

    @NonNull
    public final SettingItemView bitrateItem;

    @NonNull
    public final SettingItemView encodeTypeItem;

    @NonNull
    public final LinearLayout extraLongStorageGroup;

    @NonNull
    public final SettingItemView smartCodecSwitchItem;

    @NonNull
    public final SettingItemView smartCodecItem;

    /** The layout's data variable (set by the page; no expression reads it in this layout). */
    @Nullable
    public VideoSettingViewModel viewModel;

    /**
     * Takes views that are already resolved. bind is the path that checks them, so calling this
     * directly skips the missing-view checks.
     */
    public SettingVideoStreamInfoBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView resolutionItem,
            @NonNull SettingItemView frameRateItem,
            @NonNull SettingItemView bitrateTypeItem,
            @NonNull SettingItemView qualityItem,
            @NonNull SettingItemView digitalQualityItem,
            @NonNull SettingItemView bitrateItem,
            @NonNull SettingItemView encodeTypeItem,
            @NonNull LinearLayout extraLongStorageGroup,
            @NonNull SettingItemView smartCodecSwitchItem,
            @NonNull SettingItemView smartCodecItem
    ) {
        this.rootView = rootView;
        this.resolutionItem = resolutionItem;
        this.frameRateItem = frameRateItem;
        this.bitrateTypeItem = bitrateTypeItem;
        this.qualityItem = qualityItem;
        this.digitalQualityItem = digitalQualityItem;
        this.bitrateItem = bitrateItem;
        this.encodeTypeItem = encodeTypeItem;
        this.extraLongStorageGroup = extraLongStorageGroup;
        this.smartCodecSwitchItem = smartCodecSwitchItem;
        this.smartCodecItem = smartCodecItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent.
     */
    @NonNull
    public static SettingVideoStreamInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingVideoStreamInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent here while attach stays false lets the inflater build layout params for
        // the root from parent and still return the root. addView below attaches it when asked,
        // and then needs a non-null parent.
        View root = inflater.inflate(R.layout.setting_video_stream_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingVideoStreamInfoBinding bind(@NonNull View rootView) {
        // Lookups go in layout order and stop at the first null. findChildViewById walks the whole
        // subtree under rootView, so items nested in inner groups are found as well.
        SettingItemView resolutionItem = ViewBindings.findChildViewById(rootView, R.id.resolution_item);
        if (resolutionItem == null) {
            throw missingId(rootView, R.id.resolution_item);
        }
        SettingItemView frameRateItem = ViewBindings.findChildViewById(rootView, R.id.frame_rate_item);
        if (frameRateItem == null) {
            throw missingId(rootView, R.id.frame_rate_item);
        }
        SettingItemView bitrateTypeItem = ViewBindings.findChildViewById(rootView, R.id.bitrate_type_item);
        if (bitrateTypeItem == null) {
            throw missingId(rootView, R.id.bitrate_type_item);
        }
        SettingItemView qualityItem = ViewBindings.findChildViewById(rootView, R.id.quality_item);
        if (qualityItem == null) {
            throw missingId(rootView, R.id.quality_item);
        }
        SettingItemView digitalQualityItem = ViewBindings.findChildViewById(rootView, R.id.digital_quality_item);
        if (digitalQualityItem == null) {
            throw missingId(rootView, R.id.digital_quality_item);
        }
        SettingItemView bitrateItem = ViewBindings.findChildViewById(rootView, R.id.bitrate_item);
        if (bitrateItem == null) {
            throw missingId(rootView, R.id.bitrate_item);
        }
        SettingItemView encodeTypeItem = ViewBindings.findChildViewById(rootView, R.id.encode_type_item);
        if (encodeTypeItem == null) {
            throw missingId(rootView, R.id.encode_type_item);
        }
        // This group is a LinearLayout, unlike the items around it. A view of another type under
        // this id would fail the cast of findChildViewById's result at this assignment.
        LinearLayout extraLongStorageGroup = ViewBindings.findChildViewById(rootView, R.id.extra_long_storage_group);
        if (extraLongStorageGroup == null) {
            throw missingId(rootView, R.id.extra_long_storage_group);
        }
        SettingItemView smartCodecSwitchItem = ViewBindings.findChildViewById(rootView, R.id.smart_codec_switch_item);
        if (smartCodecSwitchItem == null) {
            throw missingId(rootView, R.id.smart_codec_switch_item);
        }
        SettingItemView smartCodecItem = ViewBindings.findChildViewById(rootView, R.id.smart_codec_item);
        if (smartCodecItem == null) {
            throw missingId(rootView, R.id.smart_codec_item);
        }
        // The unchecked cast requires the layout's root element to be a LinearLayout.
        return new SettingVideoStreamInfoBinding((LinearLayout) rootView, resolutionItem, frameRateItem, bitrateTypeItem, qualityItem, digitalQualityItem, bitrateItem, encodeTypeItem, extraLongStorageGroup, smartCodecSwitchItem, smartCodecItem);
    }

    /**
     * Returns the exception rather than throwing it, so each call site reads as throw
     * missingId(...). The message ends with the id's full resource name.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

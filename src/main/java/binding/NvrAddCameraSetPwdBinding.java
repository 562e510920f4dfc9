/*
 * Binds the tester_ipc_device_setting layout: a LinearLayout root plus 26 required child views.
 * These are a TitleBar, a SmartRefreshLayout, a NestedScrollView, image and text views,
 * SettingItemView rows, two VolumeSeekBar controls and their layouts. Both inflate overloads end
 * in bind, which looks the views up one by one in a fixed order inside a labeled block. The first
 * missing id breaks out and raises NullPointerException naming that id. Only when all 26 views are
 * found is the binding built, and the constructor just stores them.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout tester_ipc_device_setting (a tester's camera: its name, password, settings rows, volumes and removal).
 */
public final class NvrAddCameraSetPwdBinding implements ViewBinding {
    /**
     * Private; reachable only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Bound from tester_ipc_setting_refresh_layout; nothing in this binding configures it.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Looked up under the root independently of refreshLayout; the binding does not check how the
     * two are nested.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout channelInfoLayout;

    /**
     * coverImage, aliasText, channelTagView and channelArrow are each looked up from the root, not
     * through channelInfoLayout.
     */
    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView aliasText;

    @NonNull
    public final TextView channelTagView;

    @NonNull
    public final ImageView channelArrow;

    /**
     * Bound from R.id.devicePwdItem.
     */
    @NonNull
    public final SettingItemView devicePwdItem;

    /**
     * Typed as plain View, so a view of any class with this id is accepted.
     */
    @NonNull
    public final View devicePwdDivider;

    @NonNull
    public final LinearLayout settingGroupLayout;

    /**
     * Bound from R.id.linkChnToDevItem.
     */
    @NonNull
    public final SettingItemView linkChnToDevItem;

    /**
     * Bound from R.id.osdSettingItem.
     */
    @NonNull
    public final SettingItemView osdItem;

    /**
     * Bound from R.id.alarmSettingItem; the id, not the field name, decides which row this is.
     */
    @NonNull
    public final SettingItemView linkItem;

    /**
     * Bound from R.id.deviceSettingItem.
     */
    @NonNull
    public final SettingItemView connectPortItem;

    /**
     * Bound from R.id.nvrChannelSettingItem.
     */
    @NonNull
    public final SettingItemView nightVisionItem;

    /**
     * Bound from R.id.nightVisionModeItem.
     */
    @NonNull
    public final SettingItemView rotateItem;

    /**
     * Bound from R.id.wdrSettingItem.
     */
    @NonNull
    public final SettingItemView wdrItem;

    /**
     * Plain View, like devicePwdDivider.
     */
    @NonNull
    public final View settingGroupDivider;

    @NonNull
    public final LinearLayout micVolumeLayout;

    /**
     * Its range and listener are not set by this binding. micVolumeText is a separate TextView
     * that is looked up on its own.
     */
    @NonNull
    public final VolumeSeekBar micVolumeSeekBar;

    @NonNull
    public final TextView micVolumeText;

    @NonNull
    public final LinearLayout speakerVolumeLayout;

    @NonNull
    public final VolumeSeekBar speakerVolumeSeekBar;

    @NonNull
    public final TextView speakerVolumeText;

    /**
     * Typed as TextView, not Button, so it matches whatever the layout declares under
     * tester_ipc_setting_delete_button only if that view is a TextView or subclass.
     */
    @NonNull
    public final TextView deleteButton;

    /**
     * Arguments arrive in the same order bind looks them up. The constructor only assigns them, so
     * every presence check has to happen in bind.
     */
    private NvrAddCameraSetPwdBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SmartRefreshLayout refreshLayout, @NonNull NestedScrollView scrollView, @NonNull LinearLayout channelInfoLayout, @NonNull ImageView coverImage, @NonNull TextView aliasText, @NonNull TextView channelTagView, @NonNull ImageView channelArrow, @NonNull SettingItemView devicePwdItem, @NonNull View devicePwdDivider, @NonNull LinearLayout settingGroupLayout, @NonNull SettingItemView linkChnToDevItem, @NonNull SettingItemView osdItem, @NonNull SettingItemView linkItem, @NonNull SettingItemView connectPortItem, @NonNull SettingItemView nightVisionItem, @NonNull SettingItemView rotateItem, @NonNull SettingItemView wdrItem, @NonNull View settingGroupDivider, @NonNull LinearLayout micVolumeLayout, @NonNull VolumeSeekBar micVolumeSeekBar, @NonNull TextView micVolumeText, @NonNull LinearLayout speakerVolumeLayout, @NonNull VolumeSeekBar speakerVolumeSeekBar, @NonNull TextView speakerVolumeText, @NonNull TextView deleteButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.channelInfoLayout = channelInfoLayout;
        this.coverImage = coverImage;
        this.aliasText = aliasText;
        this.channelTagView = channelTagView;
        this.channelArrow = channelArrow;
        this.devicePwdItem = devicePwdItem;
        this.devicePwdDivider = devicePwdDivider;
        this.settingGroupLayout = settingGroupLayout;
        this.linkChnToDevItem = linkChnToDevItem;
        this.osdItem = osdItem;
        this.linkItem = linkItem;
        this.connectPortItem = connectPortItem;
        this.nightVisionItem = nightVisionItem;
        this.rotateItem = rotateItem;
        this.wdrItem = wdrItem;
        this.settingGroupDivider = settingGroupDivider;
        this.micVolumeLayout = micVolumeLayout;
        this.micVolumeSeekBar = micVolumeSeekBar;
        this.micVolumeText = micVolumeText;
        this.speakerVolumeLayout = speakerVolumeLayout;
        this.speakerVolumeSeekBar = speakerVolumeSeekBar;
        this.speakerVolumeText = speakerVolumeText;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NvrAddCameraSetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrAddCameraSetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. The addView below attaches only on request and then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.tester_ipc_device_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrAddCameraSetPwdBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Labeled block: each null lookup breaks out of it, skipping the return and falling
        // through to the throw.
        missingId:
        {
            // Each step sets id before its lookup; doing the lookup first would leave the previous
            // id in place and misreport a failure.
            id = R.id.tester_ipc_setting_title_bar;
            // findChildViewById searches under the root. A view found with the wrong class fails
            // at this assignment with ClassCastException, not at the null check.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_channel_info_layout;
            LinearLayout channelInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (channelInfoLayout == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_alias_text;
            TextView aliasText = ViewBindings.findChildViewById(rootView, id);
            if (aliasText == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_channel_tag;
            TextView channelTagView = ViewBindings.findChildViewById(rootView, id);
            if (channelTagView == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_channel_arrow;
            ImageView channelArrow = ViewBindings.findChildViewById(rootView, id);
            if (channelArrow == null) {
                break missingId;
            }

            // This and the SettingItemView rows below use ids without the tester_ipc_setting_
            // prefix, but lookup and failure work the same way.
            id = R.id.devicePwdItem;
            SettingItemView devicePwdItem = ViewBindings.findChildViewById(rootView, id);
            if (devicePwdItem == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_pwd_divider;
            View devicePwdDivider = ViewBindings.findChildViewById(rootView, id);
            if (devicePwdDivider == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_group_layout;
            LinearLayout settingGroupLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingGroupLayout == null) {
                break missingId;
            }

            id = R.id.linkChnToDevItem;
            SettingItemView linkChnToDevItem = ViewBindings.findChildViewById(rootView, id);
            if (linkChnToDevItem == null) {
                break missingId;
            }

            id = R.id.osdSettingItem;
            SettingItemView osdItem = ViewBindings.findChildViewById(rootView, id);
            if (osdItem == null) {
                break missingId;
            }

            // Example: if alarmSettingItem is absent, id holds R.id.alarmSettingItem at the break,
            // and the lookups from deviceSettingItem onward never run.
            id = R.id.alarmSettingItem;
            SettingItemView linkItem = ViewBindings.findChildViewById(rootView, id);
            if (linkItem == null) {
                break missingId;
            }

            id = R.id.deviceSettingItem;
            SettingItemView connectPortItem = ViewBindings.findChildViewById(rootView, id);
            if (connectPortItem == null) {
                break missingId;
            }

            id = R.id.nvrChannelSettingItem;
            SettingItemView nightVisionItem = ViewBindings.findChildViewById(rootView, id);
            if (nightVisionItem == null) {
                break missingId;
            }

            id = R.id.nightVisionModeItem;
            SettingItemView rotateItem = ViewBindings.findChildViewById(rootView, id);
            if (rotateItem == null) {
                break missingId;
            }

            id = R.id.wdrSettingItem;
            SettingItemView wdrItem = ViewBindings.findChildViewById(rootView, id);
            if (wdrItem == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_group_divider;
            View settingGroupDivider = ViewBindings.findChildViewById(rootView, id);
            if (settingGroupDivider == null) {
                break missingId;
            }

            // The mic and then speaker controls follow the same layout, seek bar, text order, and
            // every one is required.
            id = R.id.tester_ipc_setting_mic_volume_layout;
            LinearLayout micVolumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (micVolumeLayout == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_mic_volume_seek_bar;
            VolumeSeekBar micVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (micVolumeSeekBar == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_mic_volume_text;
            TextView micVolumeText = ViewBindings.findChildViewById(rootView, id);
            if (micVolumeText == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_speaker_volume_layout;
            LinearLayout speakerVolumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (speakerVolumeLayout == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_speaker_volume_seek_bar;
            VolumeSeekBar speakerVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (speakerVolumeSeekBar == null) {
                break missingId;
            }

            id = R.id.tester_ipc_setting_speaker_volume_text;
            TextView speakerVolumeText = ViewBindings.findChildViewById(rootView, id);
            if (speakerVolumeText == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means all 26 views were found.
            id = R.id.tester_ipc_setting_delete_button;
            TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // The root cast runs only after every child lookup has succeeded, and it throws
            // ClassCastException if the root is not a LinearLayout.
            return new NvrAddCameraSetPwdBinding((LinearLayout) rootView, titleBar, refreshLayout, scrollView, channelInfoLayout, coverImage, aliasText, channelTagView, channelArrow, devicePwdItem, devicePwdDivider, settingGroupLayout, linkChnToDevItem, osdItem, linkItem, connectPortItem, nightVisionItem, rotateItem, wdrItem, settingGroupDivider, micVolumeLayout, micVolumeSeekBar, micVolumeText, speakerVolumeLayout, speakerVolumeSeekBar, speakerVolumeText, deleteButton);
        }
        // Reached only through a break. getResourceName turns the numeric id into a readable name.
        // The local String can share the label's name because Java keeps labels in a separate
        // namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // concat appends the id name to the fixed prefix before the NullPointerException is
        // thrown.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

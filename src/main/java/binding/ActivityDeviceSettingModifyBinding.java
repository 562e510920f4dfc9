/*
 * Binds activity_device_setting_modify, finding four required views below a LinearLayout root and
 * exposing them as public fields. Both inflate overloads end in bind, which looks the views up in
 * a fixed order and either returns a complete binding or throws, so bind never hands back a
 * binding with a missing view. The constructor is public, so code may also build one from views it
 * already has, without those checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tpdevicesettingimplmodule.ui.SettingChannelTabSelectView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_device_setting_modify: the title bar, the channel tabs and the swipe-refresh
 * layout around the setting page's container, all required.
 */
public final class ActivityDeviceSettingModifyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar deviceSettingTitleBar;

    @NonNull
    public final SettingChannelTabSelectView channelTabsSetting;

    @NonNull
    public final SwipeRefreshLayout deviceSettingModifySrl;

    @NonNull
    public final FrameLayout deviceSettingContainer;

    public ActivityDeviceSettingModifyBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar deviceSettingTitleBar,
            @NonNull SettingChannelTabSelectView channelTabsSetting,
            @NonNull SwipeRefreshLayout deviceSettingModifySrl,
            @NonNull FrameLayout deviceSettingContainer
    ) {
        this.rootView = rootView;
        this.deviceSettingTitleBar = deviceSettingTitleBar;
        this.channelTabsSetting = channelTabsSetting;
        this.deviceSettingModifySrl = deviceSettingModifySrl;
        this.deviceSettingContainer = deviceSettingContainer;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceSettingModifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceSettingModifyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent gives the inflater layout params without attaching; attaching is done by hand
        // below, only when attachToParent is set, and then parent must be non-null.
        View root = inflater.inflate(R.layout.activity_device_setting_modify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceSettingModifyBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so when a nested check fails control
        // falls through to the throw with that id; for example, if the title bar is found but
        // channel_tabs_setting is not, the message names channel_tabs_setting.
        int id = R.id.device_setting_title_bar;
        TitleBar deviceSettingTitleBar = ViewBindings.findChildViewById(rootView, id);
        if (deviceSettingTitleBar != null) {
            id = R.id.channel_tabs_setting;
            SettingChannelTabSelectView channelTabsSetting = ViewBindings.findChildViewById(rootView, id);
            if (channelTabsSetting != null) {
                id = R.id.device_setting_modify_srl;
                SwipeRefreshLayout deviceSettingModifySrl = ViewBindings.findChildViewById(rootView, id);
                if (deviceSettingModifySrl != null) {
                    id = R.id.device_setting_container;
                    FrameLayout deviceSettingContainer = ViewBindings.findChildViewById(rootView, id);
                    if (deviceSettingContainer != null) {
                        // All four lookups succeeded; the cast needs the layout's root to be a
                        // LinearLayout.
                        return new ActivityDeviceSettingModifyBinding((LinearLayout) rootView, deviceSettingTitleBar,
                                channelTabsSetting, deviceSettingModifySrl, deviceSettingContainer);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name turns the numeric id into a
        // readable one for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

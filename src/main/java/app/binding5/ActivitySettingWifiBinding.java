/*
 * Gathers the Wi-Fi settings screen's views into one object whose fields callers read directly.
 * inflate creates the layout tree, adds its root to a parent only when asked, and passes that root
 * to bind. bind finds each child once with findViewById and hands them all to the private
 * constructor. bind makes no null checks, so an id that is not found in the tree is stored as null
 * in its field.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_setting_wifi: its root and the views its callers use.
 */
public final class ActivitySettingWifiBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView currentSsidTv;

    @NonNull
    public final ImageView currentSignalIv;

    @NonNull
    public final LinearLayout ssidListLayout;

    @NonNull
    public final LinearLayout addWifiLayout;

    @NonNull
    public final TextView addWifiBtn;

    /**
     * Private, so bind is the only way to build an instance, and every field comes from the same
     * lookup pass over one root.
     */
    private ActivitySettingWifiBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView currentSsidTv, @NonNull ImageView currentSignalIv, @NonNull LinearLayout ssidListLayout, @NonNull LinearLayout addWifiLayout, @NonNull TextView addWifiBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.currentSsidTv = currentSsidTv;
        this.currentSignalIv = currentSignalIv;
        this.ssidListLayout = ssidListLayout;
        this.addWifiLayout = addWifiLayout;
        this.addWifiBtn = addWifiBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingWifiBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a container and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching even when attachToParent is true, so the call returns the
        // layout's own root rather than the parent. When attachToParent is true, parent must be
        // non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_setting_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingWifiBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.setting_wifi_title_bar);
        TextView currentSsidTv = rootView.findViewById(R.id.setting_wifi_current_ssid_tv);
        ImageView currentSignalIv = rootView.findViewById(R.id.setting_wifi_current_signal_iv);
        LinearLayout ssidListLayout = rootView.findViewById(R.id.setting_wifi_ssid_list_layout);
        LinearLayout addWifiLayout = rootView.findViewById(R.id.setting_wifi_add_layout);
        TextView addWifiBtn = rootView.findViewById(R.id.add_wifi_btn);
        // The root must be a LinearLayout; any other type fails here with a ClassCastException.
        return new ActivitySettingWifiBinding((LinearLayout) rootView, titleBar, currentSsidTv, currentSignalIv, ssidListLayout, addWifiLayout, addWifiBtn);
    }
}

/*
 * Binds layout activity_setting_wifi_config to its title bar, title and tip texts, the parts of
 * the SSID row, the password row, and the confirm and connect texts. inflate hands the new tree to
 * bind. bind gathers ten views by id and passes them, with the root, to the private constructor.
 * bind does no null checks, so each field holds exactly what findViewById returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_setting_wifi_config: its root and the views its callers use.
 */
public final class ActivitySettingWifiConfigBinding implements ViewBinding {
    /**
     * Public here as well as returned by getRoot; both give the same LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView wifiTipTv;

    @NonNull
    public final LinearLayout ssidLayout;

    @NonNull
    public final TextView ssidLabelTv;

    /**
     * Typed as plain View, so callers get only View methods on it unless they cast.
     */
    @NonNull
    public final View ssidUnderline;

    @NonNull
    public final TextView ssidTipTv;

    @NonNull
    public final LinearLayout passwordLayout;

    /**
     * The confirm and connect controls are TextViews, not Buttons; they take click listeners
     * through View like any other view.
     */
    @NonNull
    public final TextView confirmBtn;

    @NonNull
    public final TextView connectBtn;

    /**
     * Takes the ten views in the same order bind collects them; any reordering must be made in
     * both places.
     */
    private ActivitySettingWifiConfigBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView titleTv, @NonNull TextView wifiTipTv, @NonNull LinearLayout ssidLayout, @NonNull TextView ssidLabelTv, @NonNull View ssidUnderline, @NonNull TextView ssidTipTv, @NonNull LinearLayout passwordLayout, @NonNull TextView confirmBtn, @NonNull TextView connectBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleTv = titleTv;
        this.wifiTipTv = wifiTipTv;
        this.ssidLayout = ssidLayout;
        this.ssidLabelTv = ssidLabelTv;
        this.ssidUnderline = ssidUnderline;
        this.ssidTipTv = ssidTipTv;
        this.passwordLayout = passwordLayout;
        this.confirmBtn = confirmBtn;
        this.connectBtn = connectBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingWifiConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingWifiConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps attaching out of the inflater; addView below does it and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_setting_wifi_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingWifiConfigBinding bind(@NonNull View rootView) {
        // View.findViewById searches the root itself as well as its descendants and returns the
        // first view with a matching id.
        TitleBar titleBar = rootView.findViewById(R.id.setting_wifi_config_title_bar);
        TextView titleTv = rootView.findViewById(R.id.setting_wifi_config_title_tv);
        TextView wifiTipTv = rootView.findViewById(R.id.setting_wifi_config_wifi_tip_tv);
        LinearLayout ssidLayout = rootView.findViewById(R.id.setting_wifi_config_ssid_layout);
        TextView ssidLabelTv = rootView.findViewById(R.id.setting_wifi_config_ssid_label_tv);
        View ssidUnderline = rootView.findViewById(R.id.setting_wifi_config_ssid_underline);
        TextView ssidTipTv = rootView.findViewById(R.id.setting_wifi_config_ssid_tip_tv);
        LinearLayout passwordLayout = rootView.findViewById(R.id.setting_wifi_config_password_layout);
        TextView confirmBtn = rootView.findViewById(R.id.setting_wifi_config_confirm_btn);
        TextView connectBtn = rootView.findViewById(R.id.setting_wifi_config_connect_btn);
        // This cast throws ClassCastException if the root is not a LinearLayout.
        return new ActivitySettingWifiConfigBinding((LinearLayout) rootView, titleBar, titleTv, wifiTipTv, ssidLayout, ssidLabelTv, ssidUnderline, ssidTipTv, passwordLayout, confirmBtn, connectBtn);
    }
}

/*
 * Binds activity_device_add_power_save under a LinearLayout root, holding the title bar, switch,
 * status text, intro link, confirm button and a nested binding for the included intro layout.
 * inflate builds the tree and passes it to bind, which finds each view with findViewById and
 * passes the results straight to the private constructor, so the fields hold whatever those
 * lookups return. The intro layout's view is handed to PowerSaveIntroBinding.bind rather than
 * stored as a plain view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_device_add_power_save (power saving chosen for a new battery device): the
 * title bar, the switch and its state, the link that opens what power saving does, and Confirm.
 */
public final class ChannelTabs implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar deviceAddPowerSaveTitleBar;

    @NonNull
    public final AnimationSwitch deviceAddPowerSaveSwitch;

    @NonNull
    public final TextView deviceAddPowerSaveStatusTv;

    @NonNull
    public final TextView deviceAddPowerSaveIntroTv;

    /**
     * Holds the nested binding built in bind from the device_add_power_save_intro_layout view, not
     * that view itself.
     */
    @NonNull
    public final PowerSaveIntroBinding deviceAddPowerSaveIntroLayout;

    @NonNull
    public final TextView deviceAddPowerSaveConfirmBtn;

    private ChannelTabs(@NonNull LinearLayout rootView, @NonNull TitleBar deviceAddPowerSaveTitleBar,
            @NonNull AnimationSwitch deviceAddPowerSaveSwitch, @NonNull TextView deviceAddPowerSaveStatusTv,
            @NonNull TextView deviceAddPowerSaveIntroTv, @NonNull PowerSaveIntroBinding deviceAddPowerSaveIntroLayout,
            @NonNull TextView deviceAddPowerSaveConfirmBtn) {
        this.rootView = rootView;
        this.deviceAddPowerSaveTitleBar = deviceAddPowerSaveTitleBar;
        this.deviceAddPowerSaveSwitch = deviceAddPowerSaveSwitch;
        this.deviceAddPowerSaveStatusTv = deviceAddPowerSaveStatusTv;
        this.deviceAddPowerSaveIntroTv = deviceAddPowerSaveIntroTv;
        this.deviceAddPowerSaveIntroLayout = deviceAddPowerSaveIntroLayout;
        this.deviceAddPowerSaveConfirmBtn = deviceAddPowerSaveConfirmBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelTabs inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelTabs inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only lends layout params; the root is attached below when attachToParent is set,
        // and then parent must be non-null.
        View root = inflater.inflate(R.layout.activity_device_add_power_save, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelTabs bind(@NonNull View rootView) {
        // Unlike the ViewBindings lookups elsewhere, findViewById also matches the root itself;
        // arguments are evaluated left to right, so the LinearLayout cast runs before any lookup.
        return new ChannelTabs((LinearLayout) rootView,
                rootView.findViewById(R.id.device_add_power_save_title_bar),
                rootView.findViewById(R.id.device_add_power_save_switch),
                rootView.findViewById(R.id.device_add_power_save_status_tv),
                rootView.findViewById(R.id.device_add_power_save_intro_tv),
                PowerSaveIntroBinding.bind(rootView.findViewById(R.id.device_add_power_save_intro_layout)),
                rootView.findViewById(R.id.device_add_power_save_confirm_btn));
    }
}

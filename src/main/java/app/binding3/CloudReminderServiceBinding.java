/*
 * Binds the cloudsvc_reminder_service layout to a title bar, two text views and four buttons.
 * inflate builds the tree, and bind resolves seven ids in a fixed order. It returns a binding only
 * if each view is found, so callers can use every field without null checks. A missing view stops
 * the lookups and raises a NullPointerException with that view's resource name.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binds cloudsvc_reminder_service, the cloud reminder service page: title bar, service state, device count, and the buttons to the device choice, the shop, the plans held and the reminder settings, all required.
 */
public final class CloudReminderServiceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView stateTv;

    @NonNull
    public final TextView devicesTv;

    @NonNull
    public final Button devicesBtn;

    @NonNull
    public final Button buyBtn;

    @NonNull
    public final Button plansBtn;

    @NonNull
    public final Button settingsBtn;

    /**
     * Four Button parameters sit side by side, and bind passes them as devices, buy, plans,
     * settings. A swap would still compile and put the wrong button in a field.
     */
    private CloudReminderServiceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView stateTv, @NonNull TextView devicesTv, @NonNull Button devicesBtn, @NonNull Button buyBtn, @NonNull Button plansBtn, @NonNull Button settingsBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.stateTv = stateTv;
        this.devicesTv = devicesTv;
        this.devicesBtn = devicesBtn;
        this.buyBtn = buyBtn;
        this.plansBtn = plansBtn;
        this.settingsBtn = settingsBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudReminderServiceBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run title bar, state text, devices text, then the buttons. With the state text
        // gone, the message names reminder_service_state_tv and the buttons are not searched.
        missingId:
        {
            id = R.id.reminder_service_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.reminder_service_state_tv;
            TextView stateTv = ViewBindings.findChildViewById(rootView, id);
            if (stateTv == null) {
                break missingId;
            }
            id = R.id.reminder_service_devices_tv;
            TextView devicesTv = ViewBindings.findChildViewById(rootView, id);
            if (devicesTv == null) {
                break missingId;
            }
            id = R.id.reminder_service_devices_btn;
            Button devicesBtn = ViewBindings.findChildViewById(rootView, id);
            if (devicesBtn == null) {
                break missingId;
            }
            id = R.id.reminder_service_buy_btn;
            Button buyBtn = ViewBindings.findChildViewById(rootView, id);
            if (buyBtn == null) {
                break missingId;
            }
            id = R.id.reminder_service_plans_btn;
            Button plansBtn = ViewBindings.findChildViewById(rootView, id);
            if (plansBtn == null) {
                break missingId;
            }
            id = R.id.reminder_service_settings_btn;
            Button settingsBtn = ViewBindings.findChildViewById(rootView, id);
            if (settingsBtn == null) {
                break missingId;
            }
            // Holds only after all seven lookups are non-null; the root cast also requires a
            // LinearLayout top element.
            return new CloudReminderServiceBinding((LinearLayout) rootView, titleBar, stateTv, devicesTv, devicesBtn, buyBtn, plansBtn, settingsBtn);
        }
        // For a missing settings button the message reads "Missing required view with ID:
        // com.melsaro.ipc:id/reminder_service_settings_btn".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CloudReminderServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add getRoot() to a window or view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudReminderServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false here keeps the returned view as the layout root rather than the parent, which bind
        // needs for its LinearLayout cast.
        View root = inflater.inflate(R.layout.cloudsvc_reminder_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

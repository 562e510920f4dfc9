/*
 * Gives typed access to the activation password screen. inflate creates device_add_activate_pwd
 * and passes its root to bind, which looks up seven views in a fixed order and stops at the first
 * one absent. The views found are kept with the root in final fields. The constructor is private
 * and bind calls it only after every lookup succeeds, so an instance always holds all seven views
 * and callers read fields instead of searching the tree again.
 */
package app.binding;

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
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_activate_pwd (activating a new device: its password twice, the previous
 * password tip and the submit button), with the views its screen uses.
 */
public final class DeviceAddActivatePwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar wbgTitle;

    @NonNull
    public final TextView tvTitleWifiName;

    @NonNull
    public final TextView tvDevStep;

    /**
     * Both password fields share the TPCommonEditTextCombine type, so only the order of ids in
     * bind decides which field gets which view; swapping those ids there would swap the fields
     * without any error.
     */
    @NonNull
    public final TPCommonEditTextCombine deviceActivatePwdEt;

    @NonNull
    public final TPCommonEditTextCombine deviceActivateNewPwdAffirmEdt;

    @NonNull
    public final LinearLayout deviceActivateUsePreviousPwdLayout;

    @NonNull
    public final Button btnAddSubmit;

    private DeviceAddActivatePwdBinding(@NonNull LinearLayout rootView, @NonNull TitleBar wbgTitle, @NonNull TextView tvTitleWifiName, @NonNull TextView tvDevStep, @NonNull TPCommonEditTextCombine deviceActivatePwdEt, @NonNull TPCommonEditTextCombine deviceActivateNewPwdAffirmEdt, @NonNull LinearLayout deviceActivateUsePreviousPwdLayout, @NonNull Button btnAddSubmit) {
        this.rootView = rootView;
        this.wbgTitle = wbgTitle;
        this.tvTitleWifiName = tvTitleWifiName;
        this.tvDevStep = tvDevStep;
        this.deviceActivatePwdEt = deviceActivatePwdEt;
        this.deviceActivateNewPwdAffirmEdt = deviceActivateNewPwdAffirmEdt;
        this.deviceActivateUsePreviousPwdLayout = deviceActivateUsePreviousPwdLayout;
        this.btnAddSubmit = btnAddSubmit;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddActivatePwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating into a null parent with no attachment; the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddActivatePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root instead of the parent, while a
        // non-null parent still yields matching layout params; attaching is done separately below.
        View root = inflater.inflate(R.layout.device_add_activate_pwd, parent, false);
        // A true attachToParent with a null parent calls addView on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddActivatePwdBinding bind(@NonNull View rootView) {
        // Written before each search and read only after a break, so when read it always names the
        // lookup that failed.
        int id;
        // Lookups run in the constructor's argument order. If only device_activate_pwd_et is
        // missing, the first three succeed, the fourth breaks, and the last three are never
        // searched.
        missingId: {
            id = R.id.wbg_title;
            TitleBar wbgTitle = ViewBindings.findChildViewById(rootView, id);
            if (wbgTitle == null) {
                break missingId;
            }
            id = R.id.tv_title_wifi_name;
            TextView tvTitleWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleWifiName == null) {
                break missingId;
            }
            id = R.id.tv_dev_step;
            TextView tvDevStep = ViewBindings.findChildViewById(rootView, id);
            if (tvDevStep == null) {
                break missingId;
            }
            id = R.id.device_activate_pwd_et;
            TPCommonEditTextCombine deviceActivatePwdEt = ViewBindings.findChildViewById(rootView, id);
            if (deviceActivatePwdEt == null) {
                break missingId;
            }
            id = R.id.device_activate_new_pwd_affirm_edt;
            TPCommonEditTextCombine deviceActivateNewPwdAffirmEdt = ViewBindings.findChildViewById(rootView, id);
            if (deviceActivateNewPwdAffirmEdt == null) {
                break missingId;
            }
            id = R.id.device_activate_use_previous_pwd_layout;
            LinearLayout deviceActivateUsePreviousPwdLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceActivateUsePreviousPwdLayout == null) {
                break missingId;
            }
            id = R.id.btn_add_submit;
            Button btnAddSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnAddSubmit == null) {
                break missingId;
            }
            // The cast requires a LinearLayout root; any other root type throws ClassCastException
            // here.
            return new DeviceAddActivatePwdBinding((LinearLayout) rootView, wbgTitle, tvTitleWifiName, tvDevStep, deviceActivatePwdEt, deviceActivateNewPwdAffirmEdt, deviceActivateUsePreviousPwdLayout, btnAddSubmit);
        }
        // getResourceName converts the id into a readable package:type/name string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

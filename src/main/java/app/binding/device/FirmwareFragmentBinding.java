/*
 * Binds the firmware_fragment layout to ten required child views under a LinearLayout root. Both
 * inflate overloads feed bind, which resolves ten robot_firmware_ ids in a fixed order and passes
 * the results to the constructor in that same order. bind throws a NullPointerException naming the
 * first id not found. The fields are public and final, so callers read the views directly. Four
 * fields are typed only as View; the rest carry the TextView, ProgressButton or SettingItemView
 * types that bind assigns them.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout firmware_fragment: the views its callers use. */
public final class FirmwareFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind fills the ten fields in declaration order, one id each: b from
     * robot_firmware_upgrade_finish through n from robot_firmware_check_fail_hint.
     */
    @NonNull
    public final View b;

    @NonNull
    public final TextView d;

    @NonNull
    public final View e;

    @NonNull
    public final TextView g;

    @NonNull
    public final TextView h;

    @NonNull
    public final TextView i;

    @NonNull
    public final ProgressButton j;

    @NonNull
    public final SettingItemView l;

    @NonNull
    public final SettingItemView m;

    @NonNull
    public final View n;

    /**
     * Private; bind calls it only after all ten lookups returned non-null, with the arguments in
     * lookup order.
     */
    private FirmwareFragmentBinding(@NonNull LinearLayout rootView, @NonNull View b, @NonNull TextView d, @NonNull View e, @NonNull TextView g, @NonNull TextView h, @NonNull TextView i, @NonNull ProgressButton j, @NonNull SettingItemView l, @NonNull SettingItemView m, @NonNull View n) {
        this.rootView = rootView;
        this.b = b;
        this.d = d;
        this.e = e;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.l = l;
        this.m = m;
        this.n = n;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FirmwareFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent, when given, only builds the root's layout params; addView does the attaching, so
     * bind receives the inflated root. parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static FirmwareFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.firmware_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirmwareFragmentBinding bind(@NonNull View rootView) {
        // Rewritten before each of the ten lookups, so the error path names the view that failed.
        int id;
        missingId:
        {
            id = R.id.robot_firmware_upgrade_finish;
            View b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.robot_firmware_current_version;
            TextView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.robot_firmware_new_version_layout;
            View e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.robot_firmware_release_log;
            TextView g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }
            id = R.id.robot_firmware_release_log_more;
            TextView h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            id = R.id.robot_firmware_latest_version;
            TextView i = ViewBindings.findChildViewById(rootView, id);
            if (i == null) {
                break missingId;
            }
            id = R.id.robot_firmware_upgrade_btn;
            // The generic result of findChildViewById is checked on assignment here. A view of
            // another class under this id would throw a ClassCastException instead of producing
            // null.
            ProgressButton j = ViewBindings.findChildViewById(rootView, id);
            if (j == null) {
                break missingId;
            }
            id = R.id.robot_firmware_timing_plan_item;
            SettingItemView l = ViewBindings.findChildViewById(rootView, id);
            if (l == null) {
                break missingId;
            }
            id = R.id.robot_firmware_timing_upgrade_item;
            SettingItemView m = ViewBindings.findChildViewById(rootView, id);
            if (m == null) {
                break missingId;
            }
            id = R.id.robot_firmware_check_fail_hint;
            View n = ViewBindings.findChildViewById(rootView, id);
            if (n == null) {
                break missingId;
            }
            // Field values are passed in the constructor's parameter order; the root cast requires
            // a LinearLayout root.
            return new FirmwareFragmentBinding((LinearLayout) rootView, b, d, e, g, h, i, j, l, m, n);
        }
        // Example: if the first nine ids resolve and robot_firmware_check_fail_hint does not, id
        // holds that last id here, and the message names it.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

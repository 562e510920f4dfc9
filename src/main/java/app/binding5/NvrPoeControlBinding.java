/*
 * Binds the devset_power_nvr_poe_control layout to a LinearLayout root, three power TextViews, a
 * ProgressButton and the port RecyclerView. Both inflate overloads delegate to bind. bind resolves
 * the five children in order and throws a NullPointerException naming the first absent id. The
 * constructor is public, so a binding can also be built from views found elsewhere, without bind's
 * checks.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.button.ProgressButton;
import com.melsaro.ipc.R;

/**
 * Binding for the NVR PoE page: the power figures, the usage bar and the port list.
 */
public final class NvrPoeControlBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView totalPowerTv;

    @NonNull
    public final TextView usedPowerTv;

    @NonNull
    public final TextView availablePowerTv;

    @NonNull
    public final ProgressButton powerProgressBtn;

    @NonNull
    public final RecyclerView portRecyclerView;

    public NvrPoeControlBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView totalPowerTv,
            @NonNull TextView usedPowerTv,
            @NonNull TextView availablePowerTv,
            @NonNull ProgressButton powerProgressBtn,
            @NonNull RecyclerView portRecyclerView) {
        this.rootView = rootView;
        this.totalPowerTv = totalPowerTv;
        this.usedPowerTv = usedPowerTv;
        this.availablePowerTv = availablePowerTv;
        this.powerProgressBtn = powerProgressBtn;
        this.portRecyclerView = portRecyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NvrPoeControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrPoeControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. The manual addView attaches
        // the root and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.devset_power_nvr_poe_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrPoeControlBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // Setting id before each lookup lets the error below name the right view. If only
            // power_nvr_poe_power_progress is missing, the three text views resolve, the fourth
            // check breaks, and id still holds that progress id.
            id = R.id.power_nvr_poe_total_power;
            TextView totalPowerTv = ViewBindings.findChildViewById(view, id);
            if (totalPowerTv == null) {
                break missingId;
            }

            id = R.id.power_nvr_poe_used_power;
            TextView usedPowerTv = ViewBindings.findChildViewById(view, id);
            if (usedPowerTv == null) {
                break missingId;
            }

            id = R.id.power_nvr_poe_available_power;
            TextView availablePowerTv = ViewBindings.findChildViewById(view, id);
            if (availablePowerTv == null) {
                break missingId;
            }

            id = R.id.power_nvr_poe_power_progress;
            // findChildViewById is generic, so the result is cast on assignment. A view with this
            // id that is not a ProgressButton therefore throws ClassCastException rather than the
            // missing-id error.
            ProgressButton powerProgressBtn = ViewBindings.findChildViewById(view, id);
            if (powerProgressBtn == null) {
                break missingId;
            }

            id = R.id.power_nvr_poe_port_list;
            RecyclerView portRecyclerView = ViewBindings.findChildViewById(view, id);
            if (portRecyclerView == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other type throws ClassCastException.
            return new NvrPoeControlBinding((LinearLayout) view, totalPowerTv, usedPowerTv, availablePowerTv, powerProgressBtn, portRecyclerView);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

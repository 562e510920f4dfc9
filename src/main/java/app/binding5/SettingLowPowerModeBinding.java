/*
 * Binds the devset_power_low_power_mode_set layout: a LinearLayout root holding a RecyclerView and
 * a TextView. inflate only produces the root and delegates to bind. bind finds both children by
 * id, the list first, and either returns the binding or throws a NullPointerException naming
 * whichever id was absent first.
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

import com.melsaro.ipc.R;

/**
 * Binding for the low-power mode choice page: the mode list and the description button.
 */
public final class SettingLowPowerModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The binding only finds this list; it sets no adapter or layout manager, so the caller must
     * supply them.
     */
    @NonNull
    public final RecyclerView powerModeList;

    @NonNull
    public final TextView descriptionButton;

    public SettingLowPowerModeBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView powerModeList,
            @NonNull TextView descriptionButton) {
        this.rootView = rootView;
        this.powerModeList = powerModeList;
        this.descriptionButton = descriptionButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached.
     */
    @NonNull
    public static SettingLowPowerModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingLowPowerModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attach stays false; attaching is decided below.
        View root = inflater.inflate(R.layout.devset_power_low_power_mode_set, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingLowPowerModeBinding bind(@NonNull View view) {
        // Keeps the last id looked up, so the message after a break names the absent view.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_low_power_mode_list;
            RecyclerView powerModeList = ViewBindings.findChildViewById(view, id);
            if (powerModeList == null) {
                break missingId;
            }

            id = R.id.power_low_power_description_button;
            TextView descriptionButton = ViewBindings.findChildViewById(view, id);
            if (descriptionButton == null) {
                break missingId;
            }

            // Both children were found; the root is cast to LinearLayout only at this point.
            return new SettingLowPowerModeBinding((LinearLayout) view, powerModeList, descriptionButton);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Holds the LinearLayout root and three SettingItemView rows of the
 * devset_power_low_power_auto_switch_style layout. Both inflate overloads end in the
 * three-argument form, which passes the root to bind. bind looks up the rows one by one inside a
 * labeled block. It either constructs the binding or, after a break, throws with the resource name
 * of the id it stopped at.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the low-power auto-switch style page: the two style items and the record plan item.
 */
public final class SettingLowPowerModeAutoSwitchStyleBinding implements ViewBinding {
    /**
     * bind casts the view to LinearLayout, so any other root type fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView firstStyleItem;

    @NonNull
    public final SettingItemView secondStyleItem;

    @NonNull
    public final SettingItemView recordPlanItem;

    public SettingLowPowerModeAutoSwitchStyleBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView firstStyleItem,
            @NonNull SettingItemView secondStyleItem,
            @NonNull SettingItemView recordPlanItem) {
        this.rootView = rootView;
        this.firstStyleItem = firstStyleItem;
        this.secondStyleItem = secondStyleItem;
        this.recordPlanItem = recordPlanItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root stays detached until the caller adds it.
     */
    @NonNull
    public static SettingLowPowerModeAutoSwitchStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingLowPowerModeAutoSwitchStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given for layout params only; attaching is done separately below.
        View root = inflater.inflate(R.layout.devset_power_low_power_auto_switch_style, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingLowPowerModeAutoSwitchStyleBinding bind(@NonNull View view) {
        // Records the id being searched, so the exception below can name the one that was absent.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_low_power_first_style_item;
            SettingItemView firstStyleItem = ViewBindings.findChildViewById(view, id);
            if (firstStyleItem == null) {
                break missingId;
            }

            id = R.id.power_low_power_second_style_item;
            SettingItemView secondStyleItem = ViewBindings.findChildViewById(view, id);
            if (secondStyleItem == null) {
                break missingId;
            }

            id = R.id.power_low_power_record_plan_item;
            SettingItemView recordPlanItem = ViewBindings.findChildViewById(view, id);
            if (recordPlanItem == null) {
                break missingId;
            }

            // Reached only after all three rows are found; the cast to LinearLayout comes last.
            return new SettingLowPowerModeAutoSwitchStyleBinding((LinearLayout) view, firstStyleItem, secondStyleItem, recordPlanItem);
        }
        // For example, if the second style item is absent, id holds
        // power_low_power_second_style_item and the record plan item is never searched.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

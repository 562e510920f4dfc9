/*
 * Wraps the power-saving page layout so callers get its root LinearLayout and its single setting
 * switch as typed fields. Either inflate overload builds the view tree and hands it to bind, which
 * looks the switch up once and throws a NullPointerException if it is absent. bind can also be
 * called directly on a tree that was inflated elsewhere.
 */
package databinding;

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
 * Binding for the power-saving (ECO) mode page: its switch item.
 */
public final class PowerSavingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView switchItem;

    public PowerSavingBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView switchItem) {
        this.rootView = rootView;
        this.switchItem = switchItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PowerSavingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PowerSavingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params from it without
        // adding the view; attaching is done by hand just below, so a true flag needs a non-null
        // parent or addView throws.
        View root = inflater.inflate(R.layout.devset_power_power_saving, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PowerSavingBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_power_saving_switch_item;
            SettingItemView switchItem = ViewBindings.findChildViewById(view, id);
            if (switchItem == null) {
                break missingId;
            }

            // The root is cast, so a view that is not a LinearLayout throws ClassCastException
            // here instead of the missing-view error.
            return new PowerSavingBinding((LinearLayout) view, switchItem);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

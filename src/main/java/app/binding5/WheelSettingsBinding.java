/*
 * Holds direct references to the views of layout_wheel_settings: three setting items, two wheel
 * pickers and an inner linear layout, all under a LinearLayout root. inflate builds the hierarchy
 * and passes it to bind. bind looks up each child by ID in a fixed order and either returns a
 * fully populated instance or throws, naming the first ID it could not find.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.wheelpicker.WheelPicker;

public final class WheelSettingsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final SettingItemView itemView1;
    public final SettingItemView itemView2;
    public final SettingItemView itemView3;
    public final WheelPicker wheelPicker1;
    public final LinearLayout layout;
    public final WheelPicker wheelPicker2;

    /**
     * Performs no checks of its own; bind only calls it once every view has been found.
     */
    public WheelSettingsBinding(LinearLayout rootView, SettingItemView itemSpdLimitSch1, SettingItemView itemSpdLimitSch2, SettingItemView itemSpdLimitSch3, WheelPicker wheelSpdLimitStart, LinearLayout mainLayout, WheelPicker wheelSpdLimitEnd) {
        this.rootView = rootView;
        this.itemView1 = itemSpdLimitSch1;
        this.itemView2 = itemSpdLimitSch2;
        this.itemView3 = itemSpdLimitSch3;
        this.wheelPicker1 = wheelSpdLimitStart;
        this.layout = mainLayout;
        this.wheelPicker2 = wheelSpdLimitEnd;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static WheelSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean isParent) {
        // Inflating with attachToRoot false still applies the parent's layout params, and
        // attaching is then done by hand; passing isParent true with a null parent throws at
        // addView.
        View rootView = inflater.inflate(R.layout.layout_wheel_settings, parent, false);
        if (isParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static WheelSettingsBinding bind(View rootView) {
        // id always holds the ID currently being looked up, so on failure it names the missing
        // view. Example: if both sch1 and sch2 are found but sch3 is not, the message names
        // item_spd_limit_sch3.
        int id = R.id.item_spd_limit_sch1;
        SettingItemView itemSpdLimitSch1 = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
        if (itemSpdLimitSch1 != null) {
            id = R.id.item_spd_limit_sch2;
            SettingItemView itemSpdLimitSch2 = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
            if (itemSpdLimitSch2 != null) {
                id = R.id.item_spd_limit_sch3;
                SettingItemView itemSpdLimitSch3 = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
                if (itemSpdLimitSch3 != null) {
                    id = R.id.wheel_spd_limit_start;
                    WheelPicker wheelSpdLimitStart = (WheelPicker) ViewBindings.findChildViewById(rootView, id);
                    if (wheelSpdLimitStart != null) {
                        id = R.id.main_layout;
                        LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (mainLayout != null) {
                            id = R.id.wheel_spd_limit_end;
                            WheelPicker wheelSpdLimitEnd = (WheelPicker) ViewBindings.findChildViewById(rootView, id);
                            if (wheelSpdLimitEnd != null) {
                                // The root is cast to LinearLayout, so any other root type throws
                                // ClassCastException here.
                                return new WheelSettingsBinding((LinearLayout) rootView, itemSpdLimitSch1, itemSpdLimitSch2, itemSpdLimitSch3, wheelSpdLimitStart, mainLayout, wheelSpdLimitEnd);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, which makes the error message
        // point to the exact layout ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

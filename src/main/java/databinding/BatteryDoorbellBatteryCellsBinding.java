/*
 * Binds the battery_doorbell_battery_cells layout. bind finds seven required views under a
 * ConstraintLayout root (five grid images and two alert texts) and keeps them in final fields. The
 * class works standalone through inflate, and nested, where BatteryDoorbellBatteryBinding.bind
 * passes it the view found under bat_battery_cell_layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout battery_doorbell_battery_cells: the battery page's cells (four or five, lit by the remaining charge, and the low-charge alerts).
 */
public final class BatteryDoorbellBatteryCellsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The five grid images, batteryGrid1 to batteryGrid5, are found under ids battery_grid_1 to
     * battery_grid_5 in that order.
     */
    @NonNull
    public final ImageView batteryGrid1;

    @NonNull
    public final ImageView batteryGrid2;

    @NonNull
    public final ImageView batteryGrid3;

    @NonNull
    public final ImageView batteryGrid4;

    @NonNull
    public final ImageView batteryGrid5;

    @NonNull
    public final TextView batCellLowAlert;

    @NonNull
    public final TextView batSqueezeAlert;

    /**
     * Private, so only bind creates instances, after checking that each of the seven views exists.
     */
    private BatteryDoorbellBatteryCellsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView batteryGrid1, @NonNull ImageView batteryGrid2, @NonNull ImageView batteryGrid3, @NonNull ImageView batteryGrid4, @NonNull ImageView batteryGrid5, @NonNull TextView batCellLowAlert, @NonNull TextView batSqueezeAlert) {
        this.rootView = rootView;
        this.batteryGrid1 = batteryGrid1;
        this.batteryGrid2 = batteryGrid2;
        this.batteryGrid3 = batteryGrid3;
        this.batteryGrid4 = batteryGrid4;
        this.batteryGrid5 = batteryGrid5;
        this.batCellLowAlert = batCellLowAlert;
        this.batSqueezeAlert = batSqueezeAlert;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryDoorbellBatteryCellsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryDoorbellBatteryCellsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent only gives layout parameters. When attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.battery_doorbell_battery_cells, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryDoorbellBatteryCellsBinding bind(@NonNull View rootView) {
        // Records the lookup in progress so the failure path after the block can name the missing
        // view.
        int id;
        missingId:
        {
            // The order of the checks decides the error. With both battery_grid_3 and
            // bat_cell_low_alert absent, the exception names battery_grid_3, because the break
            // happens at the third lookup.
            id = R.id.battery_grid_1;
            ImageView batteryGrid1 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid1 == null) {
                break missingId;
            }
            id = R.id.battery_grid_2;
            ImageView batteryGrid2 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid2 == null) {
                break missingId;
            }
            id = R.id.battery_grid_3;
            ImageView batteryGrid3 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid3 == null) {
                break missingId;
            }
            id = R.id.battery_grid_4;
            ImageView batteryGrid4 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid4 == null) {
                break missingId;
            }
            id = R.id.battery_grid_5;
            ImageView batteryGrid5 = ViewBindings.findChildViewById(rootView, id);
            if (batteryGrid5 == null) {
                break missingId;
            }
            id = R.id.bat_cell_low_alert;
            TextView batCellLowAlert = ViewBindings.findChildViewById(rootView, id);
            if (batCellLowAlert == null) {
                break missingId;
            }
            id = R.id.bat_squeeze_alert;
            TextView batSqueezeAlert = ViewBindings.findChildViewById(rootView, id);
            if (batSqueezeAlert == null) {
                break missingId;
            }
            // The cast to ConstraintLayout comes after every lookup, so a root of another type
            // fails with ClassCastException rather than the missing-view error.
            return new BatteryDoorbellBatteryCellsBinding((ConstraintLayout) rootView, batteryGrid1, batteryGrid2, batteryGrid3, batteryGrid4, batteryGrid5, batCellLowAlert, batSqueezeAlert);
        }
        // Reached only through a break. getResourceName converts the id to its package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

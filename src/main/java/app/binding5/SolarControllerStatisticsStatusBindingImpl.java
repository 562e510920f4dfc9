/*
 * Fills the status tab's views from a SolarControllerStatisticsStatusViewModel in batches.
 * setViewModel subscribes one callback to six observable values of the model. Construction, a new
 * model, or any change to those values calls invalidateAll, which marks the binding dirty and asks
 * ViewDataBinding to schedule a rebind. executeBindings then clears the mark and rewrites every
 * shown value at once, so several changes in a row collapse into one pass.
 */
package app.binding5;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.melsaro.ipc.R;

import java.util.Locale;

import app.solar.SolarControllerStatisticsStatusViewModel;

/**
 * The solar controller's status tab over solar_controller_statistics_status, its views found by id
 * under the root. Each pass shows the view model's readings: the battery's level and state, the
 * input and output power in watts, the ambient temperature (its column hidden for a controller
 * without one) and the power-saving notice; a change of any of them asks for a new pass.
 */
public class SolarControllerStatisticsStatusBindingImpl extends SolarControllerStatisticsStatusBinding {

    /**
     * Non-zero means a pass is pending. The start value of -1 already counts as dirty before the
     * constructor calls invalidateAll, which sets it to 1.
     */
    private long mDirtyFlags = -1L;
    private final TextView batteryPercent;
    private final TextView batteryState;
    private final TextView inputPower;
    private final TextView outputPower;
    private final TextView temperature;
    private final View temperatureColumn;
    private final View powerSavingNotice;

    /**
     * One callback instance serves every observed value and ignores which property changed, since
     * each pass redraws everything.
     */
    private final Observable.OnPropertyChangedCallback changed = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            invalidateAll();
        }
    };

    /**
     * Passes 0 local fields to the base, because changes arrive through the callback and not
     * through ViewDataBinding's field tracking.
     */
    public SolarControllerStatisticsStatusBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.solar_status_refresh),
                root.findViewById(R.id.solar_status_location_title),
                root.findViewById(R.id.solar_status_settings),
                root.findViewById(R.id.solar_status_help),
                root.findViewById(R.id.solar_status_battery_progress),
                root.findViewById(R.id.solar_status_battery_hint),
                root.findViewById(R.id.solar_status_battery_low),
                root.findViewById(R.id.solar_status_cell_1),
                root.findViewById(R.id.solar_status_cell_2),
                root.findViewById(R.id.solar_status_cell_3),
                root.findViewById(R.id.solar_status_cell_label_1),
                root.findViewById(R.id.solar_status_cell_label_2),
                root.findViewById(R.id.solar_status_cell_label_3),
                root.findViewById(R.id.solar_status_input_column),
                root.findViewById(R.id.solar_status_column_divider_1),
                root.findViewById(R.id.solar_status_output_column),
                root.findViewById(R.id.solar_status_column_divider_2),
                root.findViewById(R.id.solar_status_location_layout),
                root.findViewById(R.id.solar_status_location_entry),
                root.findViewById(R.id.solar_status_loads),
                root.findViewById(R.id.solar_status_load_list),
                root.findViewById(R.id.solar_status_loads_empty),
                root.findViewById(R.id.solar_status_loads_loading),
                root.findViewById(R.id.solar_status_loads_state),
                root.findViewById(R.id.solar_status_loads_refresh),
                root.findViewById(R.id.solar_status_loads_add));
        batteryPercent = root.findViewById(R.id.solar_status_battery_percent);
        batteryState = root.findViewById(R.id.solar_status_battery_state);
        inputPower = root.findViewById(R.id.solar_status_input_power);
        outputPower = root.findViewById(R.id.solar_status_output_power);
        temperature = root.findViewById(R.id.solar_status_temperature);
        temperatureColumn = root.findViewById(R.id.solar_status_temperature_column);
        powerSavingNotice = root.findViewById(R.id.solar_status_power_saving);
        // setRootTag records this binding on the root, so DataBindingUtil can find the existing
        // binding for that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable SolarControllerStatisticsStatusViewModel viewModel) {
        this.viewModel = viewModel;
        if (viewModel != null) {
            // getSolarCapability is read in executeBindings but not observed here. A change to it
            // shows only on the next pass caused by something else.
            for (Observable field : new Observable[] {viewModel.getInputText(), viewModel.getPowerLabel(),
                    viewModel.getVoltage(), viewModel.getCurrent(), viewModel.getCount(), viewModel.getPowerSaving()}) {
                field.addOnPropertyChangedCallback(changed);
            }
        }
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are handled, so a generic setVariable call reports false and
        // setViewModel is the only way to set the model.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing before reading means a change that arrives during the pass marks the
            // binding dirty again and gets its own pass.
            mDirtyFlags = 0;
        }
        SolarControllerStatisticsStatusViewModel model = viewModel;
        if (model == null) {
            return;
        }
        android.content.Context context = getRoot().getContext();
        // Null strings show as empty text and a null temperature as 0, so a model with no readings
        // yet still binds without failing.
        batteryPercent.setText(text(model.getInputText().get()));
        batteryState.setText(text(model.getPowerLabel().get()));
        inputPower.setText(context.getString(R.string.solar_status_watts, watts(model.getVoltage().get())));
        outputPower.setText(context.getString(R.string.solar_status_watts, watts(model.getCurrent().get())));
        Integer celsius = model.getCount().get();
        temperature.setText(context.getString(R.string.solar_status_celsius, celsius == null ? 0 : celsius));
        temperatureColumn.setVisibility(model.getSolarCapability().isSupportEnvTemp() ? View.VISIBLE : View.GONE);
        Boolean saving = model.getPowerSaving().get();
        // A null Boolean counts as false and hides the notice.
        powerSavingNotice.setVisibility(saving != null && saving ? View.VISIBLE : View.GONE);
    }

    /** Watts with one decimal, as the device reports them. */
    private static String watts(@Nullable Float value) {
        // Locale.getDefault decides the decimal mark: 12.34f gives "12.3" in an English locale and
        // "12,3" in a German one. null shows as zero with one decimal.
        return String.format(Locale.getDefault(), "%.1f", value == null ? 0f : value);
    }

    private static String text(@Nullable String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass, and again after any invalidateAll.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}

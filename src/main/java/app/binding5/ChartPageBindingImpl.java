/*
 * Fills the solar Data tab's text views from a SolarControllerStatisticViewModel and turns taps
 * into calls on it. The constructor hands twenty-two views found by id to the superclass, keeps
 * three more itself, wires five click listeners and schedules a first pass. setViewModel moves one
 * shared callback from the old model's five observables to the new one's. Each change calls
 * invalidateAll, which sets mDirtyFlags and asks the base class for a rebind. executeBindings then
 * clears the flag and rewrites all five texts at once.
 */
package app.binding5;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.melsaro.ipc.R;

import java.util.Locale;

import app.solar.SolarControllerStatisticViewModel;

/**
 * The solar controller's Data tab over chart_page, its views found by id under the root. Each pass
 * shows the view model's period label, the average battery level, the average battery temperature
 * and the energy in and out over the period; a change of any of them asks for a new pass. The day
 * and month buttons switch the period's kind, the arrows step to the previous or next period and
 * a tap on the period's label opens its picker.
 */
public class ChartPageBindingImpl extends ChartPageBinding {

    /**
     * Nonzero means a pass is pending; starting at -1 makes hasPendingBindings true before
     * anything has run. Read and written only under the instance lock.
     */
    private long mDirtyFlags = -1L;
    private final TextView temperatureAverage;
    private final TextView energyIn;
    private final TextView energyOut;

    /**
     * One instance is shared by every observable, so removeOnPropertyChangedCallback can detach it
     * by identity. It ignores which property changed and redraws every text.
     */
    private final Observable.OnPropertyChangedCallback changed = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            invalidateAll();
        }
    };

    public ChartPageBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        // Zero local fields are registered with the base class, which is why onFieldChange always
        // returns false; observation goes through the callback above instead.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.solar_data_battery_title),
                root.findViewById(R.id.solar_data_battery_header),
                root.findViewById(R.id.solar_data_power_legend),
                root.findViewById(R.id.solar_data_power_title),
                root.findViewById(R.id.solar_data_battery_average),
                root.findViewById(R.id.solar_data_energy),
                root.findViewById(R.id.solar_data_divider),
                root.findViewById(R.id.solar_data_legend_max),
                root.findViewById(R.id.solar_data_legend_min),
                root.findViewById(R.id.solar_data_battery_chart),
                root.findViewById(R.id.solar_data_temperature_chart),
                root.findViewById(R.id.solar_data_temperature_block),
                root.findViewById(R.id.solar_data_day),
                root.findViewById(R.id.solar_data_previous),
                root.findViewById(R.id.solar_data_sections),
                root.findViewById(R.id.solar_data_month),
                root.findViewById(R.id.solar_data_next),
                root.findViewById(R.id.solar_data_refresh),
                root.findViewById(R.id.solar_data_scroll),
                root.findViewById(R.id.solar_data_period),
                root.findViewById(R.id.solar_data_period_bar),
                root.findViewById(R.id.solar_data_power_chart));
        temperatureAverage = root.findViewById(R.id.solar_data_temperature_average);
        energyIn = root.findViewById(R.id.solar_data_energy_in);
        energyOut = root.findViewById(R.id.solar_data_energy_out);
        // Each listener reads viewModel at tap time, so taps before setViewModel, or after it is
        // set to null, do nothing.
        exportButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.setDayMode(true);
            }
        });
        retryButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.setDayMode(false);
            }
        });
        exportIcon.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.goToPrevious();
            }
        });
        retryIcon.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.goToNext();
            }
        });
        emptyText.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.setLoading(true);
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable SolarControllerStatisticViewModel viewModel) {
        // The old model is detached before the new one is stored. Setting the same model twice
        // removes and re-adds the callback, leaving it registered once.
        SolarControllerStatisticViewModel old = this.viewModel;
        if (old != null) {
            for (Observable field : new Observable[] {old.getDateLabel(), old.getSummary(),
                    old.getAverageTemperature(), old.getInputPowerTotal(), old.getOutputPowerTotal()}) {
                field.removeOnPropertyChangedCallback(changed);
            }
        }
        this.viewModel = viewModel;
        // The five observables here must match the five in the removal loop, or a replaced model
        // would keep triggering passes on this binding.
        if (viewModel != null) {
            for (Observable field : new Observable[] {viewModel.getDateLabel(), viewModel.getSummary(),
                    viewModel.getAverageTemperature(), viewModel.getInputPowerTotal(), viewModel.getOutputPowerTotal()}) {
                field.addOnPropertyChangedCallback(changed);
            }
        }
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the model can only arrive through setViewModel.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Hands the pass to the base class instead of running executeBindings directly.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the model is read, so a change arriving mid-pass sets the flag again
            // and gets its own pass rather than being lost.
            mDirtyFlags = 0;
        }
        SolarControllerStatisticViewModel model = viewModel;
        // Without a model the texts keep whatever they last showed.
        if (model == null) {
            return;
        }
        Context context = getRoot().getContext();
        emptyText.setText(text(model.getDateLabel().get()));
        valueText.setText(text(model.getSummary().get()));
        // Each float is formatted to one decimal in the default locale. An average of 23.46
        // becomes "23.5" in an English locale and "23,5" where the comma is the decimal mark; a
        // null value shows as zero with one decimal.
        temperatureAverage.setText(context.getString(R.string.solar_data_temperature, oneDecimal(model.getAverageTemperature().get())));
        energyIn.setText(context.getString(R.string.solar_data_energy_in, oneDecimal(model.getInputPowerTotal().get())));
        energyOut.setText(context.getString(R.string.solar_data_energy_out, oneDecimal(model.getOutputPowerTotal().get())));
    }

    private static String oneDecimal(@Nullable Float value) {
        return String.format(Locale.getDefault(), "%.1f", value == null ? 0f : value);
    }

    private static String text(@Nullable String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}

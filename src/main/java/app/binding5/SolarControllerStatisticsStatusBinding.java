/*
 * Declares the views of the solar controller status tab as final fields, plus the view model they
 * show, and leaves filling them to the concrete binding that inflate always creates. Inflating
 * builds solar_controller_statistics_status without attaching it and adds it to the given root
 * only when asked. It then constructs SolarControllerStatisticsStatusBindingImpl over that view,
 * which resolves the views and schedules the first pass.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melsaro.ipc.R;
import app.solar.SolarControllerStatisticsStatusViewModel;

/**
 * Data-binding base for the solar controller's status tab: battery level and cells, environment
 * temperature, the location entry and the load list. A concrete subclass implements setViewModel.
 * envTempRow and envTempIcon are the input and output power columns, envTempValue the divider
 * between them and envTempDivider the one before the temperature column: a controller without a
 * temperature reading shows the two power columns side by side.
 */
public abstract class SolarControllerStatisticsStatusBinding extends ViewDataBinding {
    /**
     * Set by setViewModel and null until then. While it is null, executeBindings in the concrete
     * class leaves every view untouched.
     */
    public SolarControllerStatisticsStatusViewModel viewModel;

    public final SmartRefreshLayout refreshLayout;

    public final TextView titleText;

    public final ImageView settingsEntry;

    public final ImageView helpButton;

    public final ProgressBar batteryProgress;

    public final TextView batteryHintView;

    public final TextView batteryLowView;

    /**
     * The six cell fields are plain Views, so any view type in the layout fits. The concrete class
     * fills the last three from the views under the cell label ids.
     */
    public final View batteryCell1;

    public final View batteryCell2;

    public final View batteryCell3;

    public final View batteryCell4;

    public final View batteryCell5;

    public final View batteryCell6;

    public final View envTempRow;

    public final View envTempValue;

    public final View envTempIcon;

    public final View envTempDivider;

    public final LinearLayout switchModeLayout;

    public final TextView locationPickerEntry;

    public final LinearLayout loadListContainer;

    public final RecyclerView loadRecyclerView;

    public final LinearLayout emptyStateView;

    public final ImageView loadingView;

    public final TextView statusText;

    public final TextView retryView;

    public final TextView addLoadView;

    /**
     * _localFieldCount goes to ViewDataBinding, which uses it to size its table of observed local
     * fields. The concrete class passes 0 and watches the view model itself.
     */
    public SolarControllerStatisticsStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SmartRefreshLayout refreshLayout,
            TextView titleText,
            ImageView settingsEntry,
            ImageView helpButton,
            ProgressBar batteryProgress,
            TextView batteryHintView,
            TextView batteryLowView,
            View batteryCell1,
            View batteryCell2,
            View batteryCell3,
            View batteryCell4,
            View batteryCell5,
            View batteryCell6,
            View envTempRow,
            View envTempValue,
            View envTempIcon,
            View envTempDivider,
            LinearLayout switchModeLayout,
            TextView locationPickerEntry,
            LinearLayout loadListContainer,
            RecyclerView loadRecyclerView,
            LinearLayout emptyStateView,
            ImageView loadingView,
            TextView statusText,
            TextView retryView,
            TextView addLoadView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.settingsEntry = settingsEntry;
        this.helpButton = helpButton;
        this.batteryProgress = batteryProgress;
        this.batteryHintView = batteryHintView;
        this.batteryLowView = batteryLowView;
        this.batteryCell1 = batteryCell1;
        this.batteryCell2 = batteryCell2;
        this.batteryCell3 = batteryCell3;
        this.batteryCell4 = batteryCell4;
        this.batteryCell5 = batteryCell5;
        this.batteryCell6 = batteryCell6;
        this.envTempRow = envTempRow;
        this.envTempValue = envTempValue;
        this.envTempIcon = envTempIcon;
        this.envTempDivider = envTempDivider;
        this.switchModeLayout = switchModeLayout;
        this.locationPickerEntry = locationPickerEntry;
        this.loadListContainer = loadListContainer;
        this.loadRecyclerView = loadRecyclerView;
        this.emptyStateView = emptyStateView;
        this.loadingView = loadingView;
        this.statusText = statusText;
        this.retryView = retryView;
        this.addLoadView = addLoadView;
    }

    /**
     * The only implementation stores the model, subscribes to six of its observable values and
     * schedules a pass. Passing null stores null, and later passes then leave the views as last
     * shown.
     */
    public abstract void setViewModel(@Nullable SolarControllerStatisticsStatusViewModel viewModel);

    @NonNull
    public static SolarControllerStatisticsStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SolarControllerStatisticsStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflating with root and attach false gives the view its layout params from root but
        // returns the view itself, not root.
        View view = inflater.inflate(R.layout.solar_controller_statistics_status, root, false);
        // A null root with attachToRoot true skips attaching instead of failing.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // component is only handed on to the base ViewDataBinding; the concrete constructor does
        // not read it.
        return new SolarControllerStatisticsStatusBindingImpl(component, view);
    }
}

/*
 * Holds typed references to the chart_page views, among them two bar charts, a line chart, refresh
 * and scroll containers and export and retry controls, plus a view-model slot for a data-binding
 * subclass to drive. Callers get an instance from inflate. The three-argument form supplies the
 * default binding component to the four-argument form, which inflates the layout, attaches it when
 * asked and wraps it in ChartPageBindingImpl. All view fields are final, so only viewModel can
 * change after construction.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.melsaro.ipc.R;
import app.solar.SolarControllerStatisticViewModel;

/**
 * Data-binding base for the chart page. A concrete subclass implements setViewModel and is the
 * object that inflate returns.
 */
public abstract class ChartPageBinding extends ViewDataBinding {
    /**
     * The only non-final field; setViewModel is the abstract hook through which a possibly null
     * model is supplied.
     */
    public SolarControllerStatisticViewModel viewModel;

    public final Button exportButton;

    public final ImageView exportIcon;

    public final TextView titleView;

    public final LinearLayout headerBlock;

    public final LinearLayout footerBlock;

    public final TextView dateText;

    public final TextView valueText;

    public final LinearLayout summaryBlock;

    public final BarChart bottomChart;

    public final NestedScrollView scrollView;

    public final TextView emptyText;

    public final RelativeLayout emptyContainer;

    public final SmartRefreshLayout refreshLayout;

    public final LineChart lineChart;

    public final View divider;

    public final TextView maxLabel;

    public final TextView minLabel;

    public final BarChart topChart;

    public final Button retryButton;

    public final ImageView retryIcon;

    public final LinearLayout filterBlock;

    public final LinearLayout listBlock;

    /**
     * Views arrive by position in this parameter order, which differs from the field order, so a
     * caller must match it exactly, with titleView first and lineChart last.
     */
    public ChartPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            TextView titleView, LinearLayout headerBlock, LinearLayout footerBlock,
                            TextView dateText, TextView valueText, LinearLayout summaryBlock,
                            View divider, TextView maxLabel, TextView minLabel, BarChart topChart,
                            BarChart bottomChart, LinearLayout filterBlock, Button exportButton,
                            ImageView exportIcon, LinearLayout listBlock, Button retryButton,
                            ImageView retryIcon, SmartRefreshLayout refreshLayout,
                            NestedScrollView scrollView, TextView emptyText, RelativeLayout emptyContainer,
                            LineChart lineChart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.headerBlock = headerBlock;
        this.footerBlock = footerBlock;
        this.dateText = dateText;
        this.valueText = valueText;
        this.summaryBlock = summaryBlock;
        this.divider = divider;
        this.maxLabel = maxLabel;
        this.minLabel = minLabel;
        this.topChart = topChart;
        this.bottomChart = bottomChart;
        this.filterBlock = filterBlock;
        this.exportButton = exportButton;
        this.exportIcon = exportIcon;
        this.listBlock = listBlock;
        this.retryButton = retryButton;
        this.retryIcon = retryIcon;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
        this.emptyContainer = emptyContainer;
        this.lineChart = lineChart;
    }

    public abstract void setViewModel(@Nullable SolarControllerStatisticViewModel viewModel);

    @NonNull
    public static ChartPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                           boolean attachToRoot) {
        // Passes DataBindingUtil's default component, so ordinary callers get the deprecated
        // overload's behavior without naming a component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChartPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot, @Nullable Object component) {
        // attachToRoot is not passed to the inflater, so the call returns the layout root itself;
        // root only supplies layout parameters for it.
        View view = inflater.inflate(R.layout.chart_page, root, false);
        // Attaching happens here and only when a parent exists; attachToRoot true with a null root
        // leaves the view detached instead of failing.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        // The concrete binding is built from the component and the inflated view, and is returned
        // typed as this base class.
        return new ChartPageBindingImpl(component, view);
    }
}

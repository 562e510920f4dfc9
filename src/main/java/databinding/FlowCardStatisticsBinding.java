/*
 * Inflates or wraps the SIM data card statistics screen and collects its seven views into final
 * fields. These are the title bar, the refresh layout, a scroll container, and two pairs of a
 * total text and a bar chart, one pair for seven days and one for six months. Either inflate
 * overload builds the tree detached and passes the root to bind. bind searches for each view in a
 * fixed order. It returns the binding only when every one is found and otherwise throws naming the
 * first that was not.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.mikephil.charting.charts.BarChart;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the SIM data card's data use statistics: title bar, the refresh layout, the seven-day and six-month charts with their averages.
 */
public final class FlowCardStatisticsBinding implements ViewBinding {
    /**
     * Private; callers reach the root through getRoot, while every child view is a public field.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Typed as SmartRefreshLayout, so bind fails with ClassCastException if the view under
     * refreshLayout is of any other class.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Held as a NestedScrollView, which is the type bind requires of the view with id
     * chartContainer.
     */
    @NonNull
    public final NestedScrollView chartContainer;

    @NonNull
    public final TextView sevenDayTotalText;

    /**
     * Each chart is typed as BarChart. A view under its id that is another chart or widget type
     * fails its assignment in bind with ClassCastException.
     */
    @NonNull
    public final BarChart flowCardRecentlySevenDayBarChart;

    @NonNull
    public final TextView sixMonthTotalText;

    @NonNull
    public final BarChart flowCardRecentlySixMonthBarChart;

    private FlowCardStatisticsBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SmartRefreshLayout refreshLayout, @NonNull NestedScrollView chartContainer, @NonNull TextView sevenDayTotalText, @NonNull BarChart flowCardRecentlySevenDayBarChart, @NonNull TextView sixMonthTotalText, @NonNull BarChart flowCardRecentlySixMonthBarChart) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.refreshLayout = refreshLayout;
        this.chartContainer = chartContainer;
        this.sevenDayTotalText = sevenDayTotalText;
        this.flowCardRecentlySevenDayBarChart = flowCardRecentlySevenDayBarChart;
        this.sixMonthTotalText = sixMonthTotalText;
        this.flowCardRecentlySixMonthBarChart = flowCardRecentlySixMonthBarChart;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlowCardStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlowCardStatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps inflate returning the layout's root, which bind casts to
        // LinearLayout. A non-null parent is needed when attachToParent is true.
        View root = inflater.inflate(R.layout.flow_card_statistics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowCardStatisticsBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each of the seven searches, so a break leaves it naming the
        // first view missing. The order is title bar, refresh layout, container, seven-day total,
        // seven-day chart, six-month total, six-month chart. If both the refresh layout and a
        // chart are absent, for example, the message names refreshLayout.
        missingId:
        {
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.chartContainer;
            NestedScrollView chartContainer = ViewBindings.findChildViewById(rootView, id);
            if (chartContainer == null) {
                break missingId;
            }

            id = R.id.sevenDayTotalText;
            TextView sevenDayTotalText = ViewBindings.findChildViewById(rootView, id);
            if (sevenDayTotalText == null) {
                break missingId;
            }

            id = R.id.flowCardRecentlySevenDayBarChart;
            // findChildViewById is generic, and the cast to BarChart happens at this assignment,
            // so a wrong view type fails here rather than at null.
            BarChart flowCardRecentlySevenDayBarChart = ViewBindings.findChildViewById(rootView, id);
            if (flowCardRecentlySevenDayBarChart == null) {
                break missingId;
            }

            id = R.id.sixMonthTotalText;
            TextView sixMonthTotalText = ViewBindings.findChildViewById(rootView, id);
            if (sixMonthTotalText == null) {
                break missingId;
            }

            id = R.id.flowCardRecentlySixMonthBarChart;
            BarChart flowCardRecentlySixMonthBarChart = ViewBindings.findChildViewById(rootView, id);
            if (flowCardRecentlySixMonthBarChart == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the root itself must be a LinearLayout
            // or this cast throws ClassCastException.
            return new FlowCardStatisticsBinding((LinearLayout) rootView, titleBar, refreshLayout, chartContainer, sevenDayTotalText, flowCardRecentlySevenDayBarChart, sixMonthTotalText, flowCardRecentlySixMonthBarChart);
        }
        // getResourceName turns the stored id into package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

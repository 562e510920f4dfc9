/*
 * Holds the views of the cloud-service data page for the code that fills them in. inflate creates
 * the layout and hands its root to bind, which casts it to LinearLayout and passes it to the
 * private constructor. The constructor wraps three parts of the page in nested bindings
 * (Statistics, Chart, ValueAdded), and each of these searches only its own subtree. The remaining
 * views are looked up from the page root. Every lookup happens once, at construction, so the
 * fields point at the same views for the binding's whole life.
 */
package com.jaltatia.tpserviceimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.CombinedChart;
import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_cloud_service_data: the cloud-service screen's data page (the statistics
 * of the device's cloud, pet and person videos, the recent-records chart, the value-added event
 * tabs and list, the agreement link). app.binding3.CardGridBinding, the name the page imported,
 * holds another card grid's views.
 */
public final class CardGridBinding implements ViewBinding {
    /**
     * The page's top view, returned by getRoot; every lookup in the constructor starts from it.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Statistics statistics;
    @NonNull
    public final Chart chart;
    @NonNull
    public final ValueAdded valueAdded;
    @NonNull
    public final LinearLayout valueAddedCard;
    @NonNull
    public final LinearLayout valueAddedBottomCard;
    @NonNull
    public final TextView agreementTv;

    /**
     * Private, so the only way in is bind, which has already cast the view; it runs every lookup
     * of the page exactly once.
     */
    private CardGridBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each nested binding gets the container found under its id and resolves its children
        // inside that container only, not across the whole page. The container must be present in
        // the layout, because the nested constructor calls findViewById on it straight away.
        statistics = new Statistics(rootView.findViewById(R.id.cloud_data_statistics));
        chart = new Chart(rootView.findViewById(R.id.cloud_data_chart));
        valueAdded = new ValueAdded(rootView.findViewById(R.id.cloud_data_value_added));
        // These two cards and agreementTv are looked up from the page root directly, outside any
        // nested binding.
        valueAddedCard = rootView.findViewById(R.id.cloud_data_value_added_card);
        valueAddedBottomCard = rootView.findViewById(R.id.cloud_data_value_added_bottom_card);
        agreementTv = rootView.findViewById(R.id.agreement_tv);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
     */
    @NonNull
    public static CardGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent with attachToRoot false: the parent can still supply layout params for the
        // root, and adding the root is left to the check below.
        View root = inflater.inflate(R.layout.cloudsvc_cloud_service_data, parent, false);
        // addView is called on parent, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardGridBinding bind(@NonNull View view) {
        // The cast requires the view to be a LinearLayout, as the layout's root is; any other view
        // throws ClassCastException.
        return new CardGridBinding((LinearLayout) view);
    }

    /** The statistics card: total size, cloud/pet/person video counts and durations. */
    public static final class Statistics implements ViewBinding {
        /**
         * The container found under cloud_data_statistics; every field below is looked up inside
         * it.
         */
        @NonNull
        private final View root;
        @NonNull
        public final LinearLayout totalSizeLayout;
        @NonNull
        public final TextView totalSizeTv;
        @NonNull
        public final TextView totalSizeUnitTv;
        @NonNull
        public final ImageView loadingIv;
        @NonNull
        public final ConstraintLayout cloudLayout;
        @NonNull
        public final TextView cloudTitleTv;
        @NonNull
        public final LinearLayout cloudCountLayout;
        @NonNull
        public final TextView cloudCountTv;
        @NonNull
        public final TextView cloudDurationTv;
        @NonNull
        public final View cloudDivider;
        @NonNull
        public final ConstraintLayout petLayout;
        @NonNull
        public final TextView petCountTv;
        @NonNull
        public final TextView petDurationTv;
        @NonNull
        public final ConstraintLayout humanLayout;
        @NonNull
        public final TextView humanCountTv;
        @NonNull
        public final TextView humanDurationTv;

        /**
         * Package-private and built only by the outer constructor. Its loadingIv and ValueAdded's
         * loadingIv have different ids and are found in separate subtrees, so the two never clash.
         */
        Statistics(@NonNull View root) {
            this.root = root;
            totalSizeLayout = root.findViewById(R.id.cloud_data_total_size_layout);
            totalSizeTv = root.findViewById(R.id.cloud_data_total_size_tv);
            totalSizeUnitTv = root.findViewById(R.id.cloud_data_total_size_unit_tv);
            loadingIv = root.findViewById(R.id.cloud_data_statistics_loading_iv);
            cloudLayout = root.findViewById(R.id.cloud_video_layout);
            cloudTitleTv = root.findViewById(R.id.cloud_data_cloud_title_tv);
            cloudCountLayout = root.findViewById(R.id.cloud_data_cloud_count_layout);
            cloudCountTv = root.findViewById(R.id.cloud_data_cloud_count_tv);
            cloudDurationTv = root.findViewById(R.id.cloud_data_cloud_duration_tv);
            cloudDivider = root.findViewById(R.id.cloud_data_cloud_divider);
            petLayout = root.findViewById(R.id.pet_video_layout);
            petCountTv = root.findViewById(R.id.cloud_data_pet_count_tv);
            petDurationTv = root.findViewById(R.id.cloud_data_pet_duration_tv);
            humanLayout = root.findViewById(R.id.human_video_layout);
            humanCountTv = root.findViewById(R.id.cloud_data_human_count_tv);
            humanDurationTv = root.findViewById(R.id.cloud_data_human_duration_tv);
        }

        @NonNull
        @Override
        public View getRoot() {
            return root;
        }
    }

    /** The recent-records chart. */
    public static final class Chart implements ViewBinding {
        @NonNull
        private final View root;
        @NonNull
        public final CombinedChart combinedChart;

        /**
         * The chart must sit inside the cloud_data_chart container, because the lookup is scoped
         * to it.
         */
        Chart(@NonNull View root) {
            this.root = root;
            combinedChart = root.findViewById(R.id.cloud_data_combined_chart);
        }

        @NonNull
        @Override
        public View getRoot() {
            return root;
        }
    }

    /** The value-added card: event-type tabs, the latest events, hint, empty and more rows. */
    public static final class ValueAdded implements ViewBinding {
        @NonNull
        private final View root;
        @NonNull
        public final TextView cloudTab;
        @NonNull
        public final TextView petTab;
        @NonNull
        public final TextView securityBulletinTab;
        @NonNull
        public final TextView timeMiniatureTab;
        @NonNull
        public final TextView countTv;
        @NonNull
        public final ImageView loadingIv;
        @NonNull
        public final TextView hintTv;
        @NonNull
        public final LinearLayout eventLayout;
        @NonNull
        public final RecyclerView eventRecyclerView;
        @NonNull
        public final LinearLayout emptyLayout;
        @NonNull
        public final TextView emptyTv;
        @NonNull
        public final LinearLayout moreLayout;
        @NonNull
        public final TextView moreTv;

        /**
         * The tabs, count, loading image, hint, event list, and the empty and more rows are all
         * found inside the value-added container. The binding sets no adapter or layout manager on
         * eventRecyclerView.
         */
        ValueAdded(@NonNull View root) {
            this.root = root;
            cloudTab = root.findViewById(R.id.tab_cloud);
            petTab = root.findViewById(R.id.tab_pet);
            securityBulletinTab = root.findViewById(R.id.tab_security_bulletin);
            timeMiniatureTab = root.findViewById(R.id.tab_time_miniature);
            countTv = root.findViewById(R.id.value_added_count_tv);
            loadingIv = root.findViewById(R.id.value_added_loading_iv);
            hintTv = root.findViewById(R.id.value_added_hint_tv);
            eventLayout = root.findViewById(R.id.value_added_event_layout);
            eventRecyclerView = root.findViewById(R.id.value_added_event_rv);
            emptyLayout = root.findViewById(R.id.value_added_empty_layout);
            emptyTv = root.findViewById(R.id.value_added_empty_tv);
            moreLayout = root.findViewById(R.id.value_added_more_layout);
            moreTv = root.findViewById(R.id.value_added_more_tv);
        }

        @NonNull
        @Override
        public View getRoot() {
            return root;
        }
    }
}

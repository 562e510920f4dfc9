/*
 * Declares the data-binding view holder for fragment_cloud_storage_coupon. The constructor only
 * stores the views it receives; RecyclerRefreshBindingImpl resolves them and implements
 * setViewModel. Both inflate overloads create the tree through ViewDataBinding.inflateInternal,
 * which also handles attaching to root. The three-argument form supplies the default binding
 * component.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cloudstorage.viewmodel.CouponViewModel;

/**
 * Data-binding holder for the cloud-storage coupon layout, driven by a CouponViewModel.
 * RecyclerRefreshBindingImpl extends it.
 */
public abstract class RecyclerRefreshBinding extends ViewDataBinding {
    @NonNull
    public final TextView actionText;

    @NonNull
    public final ConstraintLayout actionTitleLayout;

    @NonNull
    public final RecyclerView couponList;

    @NonNull
    public final SwipeRefreshLayout couponRefresh;

    @NonNull
    public final TextView couponText;

    @NonNull
    public final NestedScrollView nestedScroll;

    @NonNull
    public final RelativeLayout noDataLayout;

    /**
     * The only nullable view reference: it holds a binding for an empty-state sub-layout and is
     * null when that include is not found.
     */
    @Nullable
    public final common.EmptyStateBinding noDataModel;

    @NonNull
    public final ConstraintLayout nsvContent;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView useInfo;

    /**
     * Public and mutable; setViewModel writes it.
     */
    public CouponViewModel viewModel;

    /**
     * Parameters follow a different order from the field declarations, so callers must match views
     * by position.
     */
    public RecyclerRefreshBinding(Object bindingComponent, View rootView, int id, TextView actionText, ConstraintLayout actionTitleLayout, NestedScrollView nestedScroll, ConstraintLayout nsvContent, TextView subtitleText, TextView titleText, TextView couponText, RelativeLayout noDataLayout, common.EmptyStateBinding noDataModel, RecyclerView couponList, SwipeRefreshLayout couponRefresh, TextView useInfo) {
        super(bindingComponent, rootView, id);
        this.actionText = actionText;
        this.actionTitleLayout = actionTitleLayout;
        this.nestedScroll = nestedScroll;
        this.nsvContent = nsvContent;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.couponText = couponText;
        this.noDataLayout = noDataLayout;
        this.noDataModel = noDataModel;
        this.couponList = couponList;
        this.couponRefresh = couponRefresh;
        this.useInfo = useInfo;
    }

    public abstract void setViewModel(@Nullable CouponViewModel viewModel);

    @NonNull
    public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, so callers do not have to pass one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Unlike the view-binding classes, attaching to root is left to inflateInternal rather
        // than done with addView here. The cast relies on the layout producing a
        // RecyclerRefreshBinding.
        return (RecyclerRefreshBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_cloud_storage_coupon, root, attachToRoot, bindingComponent);
    }
}

/*
 * Holds the views of the fragment_cloud_storage_status layout for data binding. The library call
 * inflates that layout and builds the concrete binding the data-binding mapper registers for it,
 * which is then cast to this type. The views are fixed at construction, while the model field
 * changes through setModel.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cloudstorage.viewmodel.CloudStorageStatusViewModel;
import common.EmptyStateBinding;

/**
 * Data-binding holder for the cloud-storage status layout. The concrete subclass implements setModel and
 * rebinding.
 */
public abstract class RefreshListBinding extends ViewDataBinding {
    /**
     * Not final, because setModel in the subclass assigns it; it stays null until a model is
     * supplied.
     */
    public CloudStorageStatusViewModel model;
    public final TextView click;
    public final LinearLayout loading;
    public final RelativeLayout empty;
    public final EmptyStateBinding emptyLoading;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final FooterBinding footerLoading;

    /**
     * localFieldCount is the number of observable fields the binding tracks, passed straight to
     * ViewDataBinding.
     */
    public RefreshListBinding(Object bindingComponent, View root, int localFieldCount, TextView click, LinearLayout loading, RelativeLayout empty, EmptyStateBinding emptyLoading, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, FooterBinding footerLoading) {
        super(bindingComponent, root, localFieldCount);
        this.click = click;
        this.loading = loading;
        this.empty = empty;
        this.emptyLoading = emptyLoading;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.footerLoading = footerLoading;
    }

    public abstract void setModel(CloudStorageStatusViewModel model);

    public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which may be null when none has been
        // set.
        return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RefreshListBinding inflateInternal(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes the mapper yields a RefreshListBinding for this layout id; any other
        // type fails here with ClassCastException.
        return (RefreshListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_cloud_storage_status, root, attachToRoot, component);
    }
}

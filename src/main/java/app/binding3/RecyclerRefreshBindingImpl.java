/*
 * Resolves the coupon layout's views into the parent holder and tracks a single dirty state.
 * mapBindings fills a 13-slot array using sViewsWithIds, and the constructor passes each slot to
 * the matching parent field. The view model is only stored: executeBindings changes no view, and
 * no observable fields are tracked.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.cloudstorage3.BR;
import cloudstorage.viewmodel.CouponViewModel;

public class RecyclerRefreshBindingImpl extends RecyclerRefreshBinding  {

    /**
     * Maps each view id to its slot in the array filled by mapBindings. Slot 0 is not listed
     * because it holds the root layout.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.coupon_empty_state, 1);
        sViewsWithIds.put(R.id.coupon_refresh, 2);
        sViewsWithIds.put(R.id.coupon_nested_scroll, 3);
        sViewsWithIds.put(R.id.coupon_action_title_layout, 4);
        sViewsWithIds.put(R.id.coupon_action_text, 5);
        sViewsWithIds.put(R.id.coupon_no_data_layout, 6);
        sViewsWithIds.put(R.id.coupon_list, 7);
        sViewsWithIds.put(R.id.coupon_title_text, 8);
        sViewsWithIds.put(R.id.coupon_nsv_content, 9);
        sViewsWithIds.put(R.id.coupon_subtitle_text, 10);
        sViewsWithIds.put(R.id.coupon_text, 11);
        sViewsWithIds.put(R.id.coupon_use_info, 12);
    }
    @NonNull
    public final ConstraintLayout layout;
    /**
     * The starting value of -1 is replaced by 2 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public RecyclerRefreshBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot in sViewsWithIds (12), leaving room for slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    public RecyclerRefreshBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers come from sViewsWithIds. For example, R.id.coupon_action_text maps to 5, so
        // bindings[5] becomes actionText. Slot 1 is the empty-state include, bound only if the
        // view was found, otherwise passed as null.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[4], (androidx.core.widget.NestedScrollView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[11], (android.widget.RelativeLayout) bindings[6], bindings[1] != null ? common.EmptyStateBinding.bind((View) bindings[1]) : null, (androidx.recyclerview.widget.RecyclerView) bindings[7], (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2], (android.widget.TextView) bindings[12]);
        this.layout = (ConstraintLayout) bindings[0];
        // Clears the tag on the root layout once it has been captured.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = false;
        // Only the viewModel variable is accepted. Any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((CouponViewModel) variable);
            handled = true;
        }
        return handled;
    }

    @Override
    public void setViewModel(@Nullable CouponViewModel viewModel) {
        // Sets no dirty bit and requests no rebind; since executeBindings touches no view, none is
        // needed.
        this.viewModel = viewModel;
    }

    @Override
    public void invalidateAll() {
        // The lock keeps the write from interleaving with executeBindings and hasPendingBindings,
        // which read and clear the same field.
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no change in an observed field ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // The pass only clears the flags and changes no views, so afterwards hasPendingBindings reports false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each
        // invalidateAll.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}

/*
 * Concrete binding for the same layout. The constructor collects nine views into an array through
 * mapBindings, hands seven of them to the superclass (two wrapped as included-layout bindings) and
 * keeps the two layouts at slots 0 and 1. dirtyFlags is read and written under the object's lock
 * by invalidateAll, executeBindings and hasPendingBindings. No expression is bound, so the flags
 * only record whether a rebind is outstanding.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cloudstorage3.BR;
import cloudstorage.viewmodel.CloudStorageStatusViewModel;
import common.EmptyStateBinding;

public class RefreshListBindingImpl extends RefreshListBinding {
    // Maps view ids to their index in the bindings array.
    public static final SparseIntArray viewIndexMap;
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public long dirtyFlags;

    static {
        viewIndexMap = new SparseIntArray();
        // Indices 0 and 1 are absent here; mapBindings fills those slots from the views' binding
        // tags instead of from ids.
        viewIndexMap.put(R.id.L7, 2);
        viewIndexMap.put(R.id.p4, 3);
        viewIndexMap.put(R.id.s4, 4);
        viewIndexMap.put(R.id.m4, 5);
        viewIndexMap.put(R.id.o4, 6);
        viewIndexMap.put(R.id.q4, 7);
        viewIndexMap.put(R.id.n4, 8);
    }

    public RefreshListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size 9 must cover the highest index in use, which is 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIndexMap));
    }

    public RefreshListBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // If an included layout's root is not in the tree, its slot stays null, and the
        // conditional bind passes null instead of calling bind. The plain view slots are cast as
        // found.
        super(component, root, 0, (TextView) bindings[5], (LinearLayout) bindings[8], (RelativeLayout) bindings[6], bindings[3] != null ? EmptyStateBinding.bind((View) bindings[3]) : null, (RecyclerView) bindings[7], (SwipeRefreshLayout) bindings[4], bindings[2] != null ? FooterBinding.bind((View) bindings[2]) : null);
        // invalidateAll below overwrites this with 2. Any non-zero value reports pending bindings.
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view.
        this.rootLayout.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // Only the model variable is handled; any other id returns false, reporting that the
        // variable is not part of this layout.
        if (BR.model == variableId) {
            setModel((CloudStorageStatusViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(CloudStorageStatusViewModel model) {
        // Only stores the reference: no dirty bit is set and requestRebind is not called, so
        // changing the model schedules nothing.
        this.model = model;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is nothing to apply. Clearing the flags makes hasPendingBindings false until
            // invalidateAll runs again.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Flags all bindings as dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // No observable fields are registered, since localFieldCount is 0, so there is never a
        // change to react to.
        return false;
    }
}

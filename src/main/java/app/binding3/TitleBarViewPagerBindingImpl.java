/*
 * Resolves the title bar layout's views and wires two click callbacks to the view model.
 * mapBindings fills an 11-slot array, and the constructor passes its slots to the parent fields.
 * It then creates two ClickCallback objects and calls invalidateAll. That dirty state makes the
 * first executeBindings attach the callbacks to iconLayout and actionLayout. Clicks go through
 * onCallbackClick, which reads viewModel at click time, so changing the view model needs no
 * rewiring.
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
import callback.ClickCallback;
import cloudstorage.viewmodel.PluginStatusViewModel;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Concrete binding for activity_cloud_storage_main. A click on iconLayout calls markEnabled on the
 * current view model, and a click on actionLayout calls markDisabled.
 */
public class TitleBarViewPagerBindingImpl extends TitleBarViewPagerBinding implements ClickCallback.Listener {

    /**
     * Maps view ids to slots 3 to 10. Slots 1 and 2 (iconLayout and actionLayout) have no id
     * entry, and slot 0 holds the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view_pager_title_bar, 3);
        sViewsWithIds.put(R.id.view_pager_content_layout, 4);
        sViewsWithIds.put(R.id.view_pager_icon_text, 5);
        sViewsWithIds.put(R.id.view_pager_icon_image, 6);
        sViewsWithIds.put(R.id.view_pager_action_text, 7);
        sViewsWithIds.put(R.id.view_pager_action_image, 8);
        sViewsWithIds.put(R.id.view_pager_title_divider, 9);
        sViewsWithIds.put(R.id.view_pager, 10);
    }
    @NonNull
    public final ConstraintLayout rootLayout;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Bit 1 marks a new view model and bit 2 a full rebind. The starting value of -1 is replaced
     * by 2 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public TitleBarViewPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots cover indices 0 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    public TitleBarViewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[6], (android.widget.RelativeLayout) bindings[1], (android.widget.TextView) bindings[5], (android.widget.ImageView) bindings[8], (android.widget.RelativeLayout) bindings[2], (android.widget.TextView) bindings[7], (android.widget.LinearLayout) bindings[4], (TitleBar) bindings[3], (android.view.View) bindings[9], (androidx.viewpager.widget.ViewPager) bindings[10]);
        // The tags on iconLayout, actionLayout and the root layout are cleared once those views
        // are captured.
        this.iconLayout.setTag(null);
        this.actionLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Each ClickCallback's number is the sourceId that onCallbackClick switches on: 1 for
        // mCallback1, 2 for mCallback2.
        this.mCallback1 = new ClickCallback(this, 1);
        this.mCallback2 = new ClickCallback(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = false;
        if (BR.viewModel == variableId) {
            setViewModel((PluginStatusViewModel) variable);
            handled = true;
        }
        return handled;
    }

    @Override
    public void setViewModel(@Nullable PluginStatusViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // executeBindings acts only on bit 2, so a new view model alone does not reattach listeners. None is
            // needed, because the listeners read viewModel at click time.
            mDirtyFlags |= 1L;
        }
        // The field is assigned before notifying, so observers of BR.viewModel read the new value.
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. A pending bit 1 is overwritten, which changes nothing
            // because executeBindings ignores bit 1.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onCallbackClick(int sourceId, android.view.View callbackArg_0) {
        // Any sourceId other than 1 or 2 is ignored.
        switch (sourceId) {
            case 1: {
                boolean viewModelNull = false;
                // Despite its name, viewModelNull is true when viewModel is set. A click while
                // viewModel is null does nothing.
                viewModelNull = (viewModel) != (null);
                if (viewModelNull) {
                    viewModel.markEnabled();
                }
                break;
            }
            case 2: {
                boolean viewModelNull = false;
                viewModelNull = (viewModel) != (null);
                if (viewModelNull) {
                    viewModel.markDisabled();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a bit set during the pass survives
            // for the next pass. After construction the flags are 2, and the listeners are
            // attached. After a setViewModel they are 1, and the pass only clears them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // click listeners are attached only on a full rebind
        if ((dirtyFlags & 2) != 0) {
            this.iconLayout.setOnClickListener(mCallback1);
            this.actionLayout.setOnClickListener(mCallback2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}

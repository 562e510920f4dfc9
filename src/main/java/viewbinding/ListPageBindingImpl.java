/*
 * Every data-binding hook here reports no work: variable ids are refused, field changes never ask
 * for a rebind and nothing is ever pending, so executeBindings and invalidateAll leave every view
 * as inflated.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.ipc.R;

import app.mirario.DeviceListViewModel;

/**
 * The unbind page's binding over fragment_mine_tool_unbind_device.xml: it finds the views by id
 * and holds the view model; no view takes a value from the model.
 */
public class ListPageBindingImpl extends ListPageBinding {

    /**
     * The casts run in the argument order the superclass constructor expects; findViewById returns
     * null for an id absent under root, and nothing here checks for it before passing the view on.
     */
    public ListPageBindingImpl(Object component, View root) {
        super(component, root, 0,
                (ImageView) root.findViewById(R.id.unbind_select_all_iv),
                (TextView) root.findViewById(R.id.unbind_select_all_tv),
                (RelativeLayout) root.findViewById(R.id.unbind_bottom_layout),
                (LinearLayout) root.findViewById(R.id.unbind_select_all_layout),
                (RecyclerView) root.findViewById(R.id.unbind_device_recycler_view),
                (TextView) root.findViewById(R.id.unbind_footer_tv));
    }

    @Override
    public void setViewModel(DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

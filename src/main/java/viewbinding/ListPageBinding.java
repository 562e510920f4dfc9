/*
 * Abstract data binding for a layout with six child views and a DeviceListViewModel. Both inflate
 * overloads build R.layout.fragment_mine_tool_unbind_device and return a ListPageBindingImpl
 * created from the component and the root.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.mirario.DeviceListViewModel;
import com.melsaro.ipc.R;

public abstract class ListPageBinding extends ViewDataBinding {
    public final RelativeLayout relativeLayout;
    public final LinearLayout linearLayout;
    /**
     * Unlike the views, this is neither final nor set by the constructor, so it reads null until
     * assigned.
     */
    public DeviceListViewModel viewModel;
    public final TextView firstTextView;
    public final RecyclerView recyclerView;
    public final TextView secondTextView;
    public final ImageView imageView;

    /**
     * Views come in a different order from the fields: imageView first, then firstTextView,
     * relativeLayout, linearLayout, recyclerView and secondTextView.
     */
    public ListPageBinding(Object bindingComponent, View view, int localFieldCount, ImageView imageView, TextView firstTextView, RelativeLayout relativeLayout, LinearLayout linearLayout, RecyclerView recyclerView, TextView secondTextView) {
        super(bindingComponent, view, localFieldCount);
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.firstTextView = firstTextView;
        this.recyclerView = recyclerView;
        this.secondTextView = secondTextView;
    }
    public abstract void setViewModel(DeviceListViewModel dst);
    @Deprecated
    public static ListPageBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot, Object component) {
        // Inflated unattached; the root is added to container only when attachToRoot is true,
        // which then needs a non-null container.
        View root = inflater.inflate(R.layout.fragment_mine_tool_unbind_device, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        return new ListPageBindingImpl(component, root);
    }
    /**
     * Same as the deprecated overload, with no binding component.
     */
    public static ListPageBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        return inflate(inflater, container, attach, null);
    }
}

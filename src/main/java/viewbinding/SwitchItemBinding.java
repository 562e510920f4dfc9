/*
 * Pairs a LinearLayout root with the AnimationSwitch inside it; inflate builds
 * R.layout.mine_tool_switch_item, and bind checks the switch before the binding is created.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatia.uifoundation.view.AnimationSwitch;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class SwitchItemBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final AnimationSwitch itemSwitch;

    public SwitchItemBinding(LinearLayout rootview, AnimationSwitch itemSwitch) {
        this.rootview = rootview;
        this.itemSwitch = itemSwitch;
    }
    @Override
    public LinearLayout getRoot() {
        return rootview;
    }
    /**
     * container supplies layout params while inflating; the view joins it only when attach is
     * true, which needs a non-null container.
     */
    public static SwitchItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        int inflaterId = R.layout.mine_tool_switch_item;
        View inflaterView = inflater.inflate(inflaterId, container, false);
        if(attach){
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }
    public static SwitchItemBinding bind(View view) {
        String view_children_name;
        int id_id = R.id.itemSwitch;
        View child = ViewBindings.findChildViewById(view, id_id);
        // A view of another type throws ClassCastException at this cast; only an absent one
        // reaches the null check below.
        AnimationSwitch itemSwitch = (AnimationSwitch) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // Casting the root throws unless view is a LinearLayout.
        return new SwitchItemBinding((LinearLayout) view, itemSwitch);
    }
}

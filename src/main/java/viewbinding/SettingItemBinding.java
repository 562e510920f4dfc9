/*
 * Pairs a LinearLayout root with the SettingItemView found in it; inflate creates
 * R.layout.mine_tool_setting_item and passes the view to bind, which checks the child before
 * building the binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatia.uifoundation.view.SettingItemView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class SettingItemBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final SettingItemView settingItemView;

    public SettingItemBinding(LinearLayout rootview, SettingItemView settingItemView) {
        this.rootview = rootview;
        this.settingItemView = settingItemView;
    }
    @Override
    public LinearLayout getRoot() {
        return rootview;
    }
    /**
     * The only inflate form; attach true calls addView on container, so container must then be
     * non-null.
     */
    public static SettingItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        int inflaterId = R.layout.mine_tool_setting_item;
        View inflaterView = inflater.inflate(inflaterId, container, false);
        if(attach){
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }
    public static SettingItemBinding bind(View view) {
        String view_children_name;
        int id_id = R.id.settingItemView;
        View child = ViewBindings.findChildViewById(view, id_id);
        // A found view of another type fails here with ClassCastException; a missing one reaches
        // the null check and throws with the id's resource name.
        SettingItemView settingItemView = (SettingItemView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // The root must be a LinearLayout, or this cast throws.
        return new SettingItemBinding((LinearLayout) view, settingItemView);
    }
}

/*
 * Wraps the permission_item layout, a LinearLayout root holding a SettingItemView and a subtitle
 * TextView, both exposed as final fields. inflate builds the tree and defers to bind. bind looks
 * up the two children in order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for permission_item.xml.
 */
public final class PermissionItemBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final SettingItemView permissionSettingItem;
    public final TextView permissionSettingSubtitleTv;

    public PermissionItemBinding(LinearLayout rootview, SettingItemView permissionSettingItem, TextView permissionSettingSubtitleTv) {
        this.rootview = rootview;
        this.permissionSettingItem = permissionSettingItem;
        this.permissionSettingSubtitleTv = permissionSettingSubtitleTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static PermissionItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container supplies layout parameters to the inflated root. The root is attached by
     * addView only when attach is true, and that case needs a non-null container.
     */
    public static PermissionItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.permission_item, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static PermissionItemBinding bind(View view) {
        // id_id and child are reused for each lookup, so id_id holds exactly the id that the error
        // message names.
        int id_id;
        View child;
        id_id = R.id.permission_setting_item;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // This cast throws a ClassCastException if the layout gives this id to a view of another
        // type.
        SettingItemView permissionSettingItem = (SettingItemView) child;
        id_id = R.id.permission_setting_subtitle_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView permissionSettingSubtitleTv = (TextView) child;
        // The root is cast last, after both children were found.
        return new PermissionItemBinding((LinearLayout) view, permissionSettingItem, permissionSettingSubtitleTv);
    }
}

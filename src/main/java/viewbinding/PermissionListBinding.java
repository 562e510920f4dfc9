/*
 * Binds the permission_list layout, whose LinearLayout root holds one RecyclerView with id
 * permission_recycler_view. inflate creates the tree, and bind checks that this child exists
 * before building the binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for permission_list.xml.
 */
public final class PermissionListBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final RecyclerView recyclerView;

    public PermissionListBinding(LinearLayout rootview, RecyclerView recyclerView) {
        this.rootview = rootview;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static PermissionListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container gives the root its layout parameters; addView attaches the root only when
     * attach is true.
     */
    public static PermissionListBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.permission_list, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static PermissionListBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.permission_recycler_view;
        // If no descendant of the root has this id, the NullPointerException carries the id's
        // resource name, which points to the layout that lacks the view.
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView recyclerView = (RecyclerView) child;
        // The field is named recyclerView although the id it comes from is
        // permission_recycler_view.
        return new PermissionListBinding((LinearLayout) view, recyclerView);
    }
}

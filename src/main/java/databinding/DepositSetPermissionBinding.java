/*
 * Binds the deposit_set_permission layout: a LinearLayout root with a TitleBar and a nested
 * permission section. bind finds the title bar, then finds the view with id permissionLayout and
 * hands it to DepositPermissionBinding.bind. The whole screen therefore binds only if the nested
 * section's six views are present too.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_set_permission.xml.
 */
public final class DepositSetPermissionBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    /**
     * A nested binding rather than a plain view. Its getRoot returns the view found under
     * permissionLayout, and its fields reach the check boxes inside.
     */
    public final DepositPermissionBinding permissionLayout;

    public DepositSetPermissionBinding(LinearLayout rootview, TitleBar titleBar, DepositPermissionBinding permissionLayout) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.permissionLayout = permissionLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositSetPermissionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DepositSetPermissionBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflated unattached; with attach true the root is added to container, which must then be
        // non-null.
        View inflaterView = inflater.inflate(R.layout.deposit_set_permission, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositSetPermissionBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.permissionLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The nested bind searches only beneath child and casts child to LinearLayout. It throws
        // with the inner view's id if one of its six views is missing, so the error can name an id
        // this class never looks up itself.
        DepositPermissionBinding permissionLayout = DepositPermissionBinding.bind(child);
        // The root cast requires view to be a LinearLayout.
        return new DepositSetPermissionBinding((LinearLayout) view, titleBar, permissionLayout);
    }
}

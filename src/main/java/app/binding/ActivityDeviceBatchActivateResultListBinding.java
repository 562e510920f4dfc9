/*
 * Inflates or wraps the batch activation result layout and keeps typed references to its root and
 * nine child views. bind looks each child up by id, in a fixed order, inside a labeled block. The
 * first null breaks out of the block, and the id left behind becomes a NullPointerException. A
 * binding is therefore only built when every view exists; both inflate overloads end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for activity_device_batch_activate_result_list (the batch activation results: success and failure tabs, select all, the list and retry), with the views its screen uses.
 */
public final class ActivityDeviceBatchActivateResultListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvTabActivateSuccess;

    @NonNull
    public final TextView tvTabActivateFailed;

    /**
     * Typed as a LinearLayout despite its prefix, so the view under tv_select_all must be a
     * LinearLayout in the layout.
     */
    @NonNull
    public final LinearLayout tvSelectAll;

    @NonNull
    public final CheckBox cbSelectAll;

    @NonNull
    public final RecyclerView rvResultActivate;

    @NonNull
    public final LinearLayout llEmptyContent;

    @NonNull
    public final TextView tvEmptyText;

    @NonNull
    public final Button btnConfirm;

    /**
     * Private, so a binding exists only after bind has found all nine views.
     */
    private ActivityDeviceBatchActivateResultListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvTabActivateSuccess, @NonNull TextView tvTabActivateFailed, @NonNull LinearLayout tvSelectAll, @NonNull CheckBox cbSelectAll, @NonNull RecyclerView rvResultActivate, @NonNull LinearLayout llEmptyContent, @NonNull TextView tvEmptyText, @NonNull Button btnConfirm) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvTabActivateSuccess = tvTabActivateSuccess;
        this.tvTabActivateFailed = tvTabActivateFailed;
        this.tvSelectAll = tvSelectAll;
        this.cbSelectAll = cbSelectAll;
        this.rvResultActivate = rvResultActivate;
        this.llEmptyContent = llEmptyContent;
        this.tvEmptyText = tvEmptyText;
        this.btnConfirm = btnConfirm;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceBatchActivateResultListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceBatchActivateResultListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand; a non-null parent is needed when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.activity_device_batch_activate_result_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceBatchActivateResultListBinding bind(@NonNull View rootView) {
        // Declared outside the block so the error path below can read the last id tried.
        int id;
        // Labeled block: each break missingId skips the constructor call and falls through to the
        // error path after the block.
        missingId: {
            id = R.id.title_bar;
            // findChildViewById searches the root's descendants and returns null when no view has
            // the id.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.tv_tab_activate_success;
            TextView tvTabActivateSuccess = ViewBindings.findChildViewById(rootView, id);
            if (tvTabActivateSuccess == null) {
                break missingId;
            }
            id = R.id.tv_tab_activate_failed;
            TextView tvTabActivateFailed = ViewBindings.findChildViewById(rootView, id);
            if (tvTabActivateFailed == null) {
                break missingId;
            }
            id = R.id.tv_select_all;
            // The lookup's generic result is cast to the declared type, so a view of another class
            // under this id fails with ClassCastException, not the missing-view error.
            LinearLayout tvSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectAll == null) {
                break missingId;
            }
            id = R.id.cb_select_all;
            CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (cbSelectAll == null) {
                break missingId;
            }
            id = R.id.rv_result_activate;
            RecyclerView rvResultActivate = ViewBindings.findChildViewById(rootView, id);
            if (rvResultActivate == null) {
                break missingId;
            }
            id = R.id.ll_empty_content;
            LinearLayout llEmptyContent = ViewBindings.findChildViewById(rootView, id);
            if (llEmptyContent == null) {
                break missingId;
            }
            id = R.id.tv_empty_text;
            TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyText == null) {
                break missingId;
            }
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }
            // Reached only after all nine lookups returned non-null views.
            return new ActivityDeviceBatchActivateResultListBinding((LinearLayout) rootView, titleBar, tvTabActivateSuccess, tvTabActivateFailed, tvSelectAll, cbSelectAll, rvResultActivate, llEmptyContent, tvEmptyText, btnConfirm);
        }
        // This local reuses the label's name, which Java allows because labels and variables live
        // in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: if rv_result_activate is absent, the five earlier lookups pass, id holds
        // R.id.rv_result_activate, and the message ends with that view's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

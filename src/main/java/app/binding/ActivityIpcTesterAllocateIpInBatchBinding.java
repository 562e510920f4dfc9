/*
 * Binds the activity_ipc_tester_allocate_ip_in_batch layout to an object that exposes its root
 * LinearLayout plus a title bar, a TPCommonEditTextCombine and a text view. inflate builds the
 * tree and delegates to bind, which checks the three children in order. bind throws a
 * NullPointerException naming the first child it cannot find, so it never returns a partly filled
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_ipc_tester_allocate_ip_in_batch (the installer's first IP for the selected cameras): its title bar, the IP field and the confirm button.
 */
public final class ActivityIpcTesterAllocateIpInBatchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar ipcTesterAllocateIpBatchTitleBar;

    @NonNull
    public final TPCommonEditTextCombine ipcTesterAllocateIpBatchEditItem;

    @NonNull
    public final TextView ipcTesterAllocateIpBatchConfirmTv;

    private ActivityIpcTesterAllocateIpInBatchBinding(@NonNull LinearLayout rootView, @NonNull TitleBar ipcTesterAllocateIpBatchTitleBar, @NonNull TPCommonEditTextCombine ipcTesterAllocateIpBatchEditItem, @NonNull TextView ipcTesterAllocateIpBatchConfirmTv) {
        this.rootView = rootView;
        this.ipcTesterAllocateIpBatchTitleBar = ipcTesterAllocateIpBatchTitleBar;
        this.ipcTesterAllocateIpBatchEditItem = ipcTesterAllocateIpBatchEditItem;
        this.ipcTesterAllocateIpBatchConfirmTv = ipcTesterAllocateIpBatchConfirmTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIpcTesterAllocateIpInBatchBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attach false, so the returned root is detached and has
        // no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIpcTesterAllocateIpInBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is passed only so the inflater can create layout params for the
        // root; false keeps it from attaching, which the branch below does instead.
        View root = inflater.inflate(R.layout.activity_ipc_tester_allocate_ip_in_batch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIpcTesterAllocateIpInBatchBinding bind(@NonNull View rootView) {
        // The title bar is checked first; if it is absent the message reports
        // ipc_tester_allocate_ip_batch_title_bar, whatever else is missing.
        TitleBar ipcTesterAllocateIpBatchTitleBar = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_allocate_ip_batch_title_bar);
        if (ipcTesterAllocateIpBatchTitleBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_allocate_ip_batch_title_bar));
        }
        // The local keeps the concrete TPCommonEditTextCombine type, so a view with this id of
        // another class fails with ClassCastException at this assignment instead of later.
        TPCommonEditTextCombine ipcTesterAllocateIpBatchEditItem = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_allocate_ip_batch_edit_item);
        if (ipcTesterAllocateIpBatchEditItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_allocate_ip_batch_edit_item));
        }
        TextView ipcTesterAllocateIpBatchConfirmTv = ViewBindings.findChildViewById(rootView, R.id.ipc_tester_allocate_ip_batch_confirm_tv);
        if (ipcTesterAllocateIpBatchConfirmTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ipc_tester_allocate_ip_batch_confirm_tv));
        }
        // Only reached with all three children non-null, which is what lets the fields carry
        // NonNull.
        return new ActivityIpcTesterAllocateIpInBatchBinding((LinearLayout) rootView, ipcTesterAllocateIpBatchTitleBar, ipcTesterAllocateIpBatchEditItem, ipcTesterAllocateIpBatchConfirmTv);
    }
}

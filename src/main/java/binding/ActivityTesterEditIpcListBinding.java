/*
 * Binds activity_tester_edit_ipc_list: inflate builds the tree and hands it to bind, which
 * requires three views under a LinearLayout root and stores them in public fields. The checks run
 * in a fixed order, title bar, list, then button, and stop at the first missing view, so any
 * binding returned has all three set.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_tester_edit_ipc_list (the tester's cameras to pick: its title bar, the list and the batch settings button).
 */
public final class ActivityTesterEditIpcListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView ipcListRv;

    @NonNull
    public final TextView ipcSettingTv;

    private ActivityTesterEditIpcListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView ipcListRv, @NonNull TextView ipcSettingTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.ipcListRv = ipcListRv;
        this.ipcSettingTv = ipcSettingTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTesterEditIpcListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTesterEditIpcListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root its layout params; the later
        // addView needs parent non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_tester_edit_ipc_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTesterEditIpcListBinding bind(@NonNull View rootView) {
        // Each lookup checks its result at once and throws with that view's resource name, so the
        // message names the first of the three that is missing, e.g. tester_edit_ipc_list_rv when
        // only the title bar is present.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.tester_edit_ipc_title_bar);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_edit_ipc_title_bar));
        }
        RecyclerView ipcListRv = ViewBindings.findChildViewById(rootView, R.id.tester_edit_ipc_list_rv);
        if (ipcListRv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_edit_ipc_list_rv));
        }
        TextView ipcSettingTv = ViewBindings.findChildViewById(rootView, R.id.tester_edit_ipc_setting_tv);
        if (ipcSettingTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_edit_ipc_setting_tv));
        }
        // The root is cast to LinearLayout; a layout with another root type fails here with
        // ClassCastException even after all lookups succeed.
        return new ActivityTesterEditIpcListBinding((LinearLayout) rootView, titleBar, ipcListRv, ipcSettingTv);
    }
}

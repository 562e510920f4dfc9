/*
 * Binds activity_batch_modify_pwd_result, keeping its LinearLayout root and eleven child views.
 * These are a TitleBar, six TextViews, a RecyclerView, two LinearLayouts and a CheckBox. Both
 * inflate overloads inflate the layout and hand the root to bind. bind looks the views up one by
 * one in layout-id order and tracks the current id in a local. At the first absent view it breaks
 * out of a labelled block and throws an exception naming that id, so a binding is built only when
 * all eleven were found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for the layout activity_batch_modify_pwd_result: the batch password change's result, its failed and succeeded devices.
 */
public final class ActivityBatchModifyPwdResultBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView resultTv;

    @NonNull
    public final TextView failedTab;

    @NonNull
    public final TextView allTab;

    @NonNull
    public final RecyclerView deviceRv;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView emptyTv;

    @NonNull
    public final LinearLayout selectAllLayout;

    @NonNull
    public final CheckBox selectAllCb;

    @NonNull
    public final TextView confirmTv;

    private ActivityBatchModifyPwdResultBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView titleTv, @NonNull TextView resultTv, @NonNull TextView failedTab, @NonNull TextView allTab, @NonNull RecyclerView deviceRv, @NonNull LinearLayout emptyLayout, @NonNull TextView emptyTv, @NonNull LinearLayout selectAllLayout, @NonNull CheckBox selectAllCb, @NonNull TextView confirmTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleTv = titleTv;
        this.resultTv = resultTv;
        this.failedTab = failedTab;
        this.allTab = allTab;
        this.deviceRv = deviceRv;
        this.emptyLayout = emptyLayout;
        this.emptyTv = emptyTv;
        this.selectAllLayout = selectAllLayout;
        this.selectAllCb = selectAllCb;
        this.confirmTv = confirmTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatchModifyPwdResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatchModifyPwdResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build the root's layout params, because attachToRoot is
        // false; attaching is left to the check below.
        View root = inflater.inflate(R.layout.activity_batch_modify_pwd_result, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatchModifyPwdResultBinding bind(@NonNull View rootView) {
        // Holds the id being checked at each step, so after a break it names the view that was not
        // found.
        int id;
        // Every failed lookup breaks to the throw after this block; the return inside is reached
        // only when all checks pass.
        missingId:
        {
            id = R.id.title_bar;
            // ViewBindings.findChildViewById searches the root's descendants and never matches the
            // root itself.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }
            id = R.id.result_tv;
            TextView resultTv = ViewBindings.findChildViewById(rootView, id);
            if (resultTv == null) {
                break missingId;
            }
            id = R.id.failed_tab;
            TextView failedTab = ViewBindings.findChildViewById(rootView, id);
            if (failedTab == null) {
                break missingId;
            }
            id = R.id.all_tab;
            TextView allTab = ViewBindings.findChildViewById(rootView, id);
            if (allTab == null) {
                break missingId;
            }
            id = R.id.device_rv;
            // The lookup type must match the view's real class; a view of another class with this
            // id fails with a ClassCastException rather than the missing-view message.
            RecyclerView deviceRv = ViewBindings.findChildViewById(rootView, id);
            if (deviceRv == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            // emptyLayout and emptyTv are looked up separately, and both are required.
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.empty_tv;
            TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
            if (emptyTv == null) {
                break missingId;
            }
            id = R.id.select_all_layout;
            LinearLayout selectAllLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectAllLayout == null) {
                break missingId;
            }
            id = R.id.select_all_cb;
            // selectAllCb is typed as a CheckBox, apart from the TextViews around it, so the id
            // must belong to a CheckBox in the layout.
            CheckBox selectAllCb = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCb == null) {
                break missingId;
            }
            id = R.id.confirm_tv;
            TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
            if (confirmTv == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, which throws a ClassCastException for any other
            // root type.
            return new ActivityBatchModifyPwdResultBinding((LinearLayout) rootView, titleBar, titleTv, resultTv, failedTab, allTab, deviceRv, emptyLayout, emptyTv, selectAllLayout, selectAllCb, confirmTv);
        }
        // getResourceName turns the int id into its package:type/name form and throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if empty_tv and confirm_tv are both missing, the lookups stop at empty_tv
        // after eight checks, select_all_layout onward are never searched, and only empty_tv
        // appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

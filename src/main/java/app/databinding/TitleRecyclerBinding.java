/*
 * Binds the title_recycler layout, whose root is a RelativeLayout. inflate creates the root
 * detached and hands it to bind, which finds five required children by id in a fixed order. The
 * binding is constructed only when all five are found; otherwise the first missing id becomes the
 * message of a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

public final class TitleRecyclerBinding implements ViewBinding {
    public final RelativeLayout rootView;

    /**
     * A RelativeLayout nested inside the root RelativeLayout, found by rl_basic_dialog.
     */
    public final RelativeLayout rlBasicDialog;

    public final TitleBar tbBasicDefaultTitle;

    public final RecyclerView rvBasicRecyclerViewItem;

    public final TextView tvBasicReportFail;

    public final TextView tvBasicUsageGuide;

    /**
     * Performs no lookups or null checks; it only stores the views that bind has already resolved.
     */
    public TitleRecyclerBinding(RelativeLayout rootView, RelativeLayout rlBasicDialog,
            TitleBar tbBasicDefaultTitle, RecyclerView rvBasicRecyclerViewItem,
            TextView tvBasicReportFail, TextView tvBasicUsageGuide) {
        this.rootView = rootView;
        this.rlBasicDialog = rlBasicDialog;
        this.tbBasicDefaultTitle = tbBasicDefaultTitle;
        this.rvBasicRecyclerViewItem = rvBasicRecyclerViewItem;
        this.tvBasicReportFail = tvBasicReportFail;
        this.tvBasicUsageGuide = tvBasicUsageGuide;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed, so the root receives no parent layout params and is not attached.
     */
    public static TitleRecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TitleRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Detached inflation keeps root as the layout's own RelativeLayout; with attachToParent
        // true, the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.title_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TitleRecyclerBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Order matters for diagnostics: if rl_basic_dialog and tv_basic_usage_guide are both
        // missing, only rl_basic_dialog is reported, since the block is left at the first miss.
        missingId: {
            id = R.id.rl_basic_dialog;
            RelativeLayout rlBasicDialog = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlBasicDialog == null) {
                break missingId;
            }

            id = R.id.tb_basic_default_title;
            TitleBar tbBasicDefaultTitle = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (tbBasicDefaultTitle == null) {
                break missingId;
            }

            id = R.id.rv_basic_recycler_view_item;
            RecyclerView rvBasicRecyclerViewItem = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvBasicRecyclerViewItem == null) {
                break missingId;
            }

            id = R.id.tv_basic_report_fail;
            TextView tvBasicReportFail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicReportFail == null) {
                break missingId;
            }

            id = R.id.tv_basic_usage_guide;
            TextView tvBasicUsageGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicUsageGuide == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; a root of another class throws
            // ClassCastException.
            return new TitleRecyclerBinding((RelativeLayout) rootView, rlBasicDialog,
                    tbBasicDefaultTitle, rvBasicRecyclerViewItem, tvBasicReportFail, tvBasicUsageGuide);
        }
        // Reached only after a break, with id holding the id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

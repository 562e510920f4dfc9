package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import app.res.IdRes;
import app.res.LayoutRes;

/**
 * References to the views of the detail_panel layout, all non-null when obtained through bind or
 * inflate.
 */
public final class DetailPanelBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final LinearLayout llEigthLongPeriodLogin;

    public final TextView tvEigthPasswordError;

    public final TextView tvEigthSystemBusyHint;

    public final RecyclerView rvEigthSleepPeriod;

    public final LinearLayout llEigthSecondaryHeadLabel;

    public final TitleBar tbEigthTitle;

    public DetailPanelBinding(ConstraintLayout rootView, LinearLayout llEigthLongPeriodLogin,
            TextView tvEigthPasswordError, TextView tvEigthSystemBusyHint,
            RecyclerView rvEigthSleepPeriod, LinearLayout llEigthSecondaryHeadLabel,
            TitleBar tbEigthTitle) {
        this.rootView = rootView;
        this.llEigthLongPeriodLogin = llEigthLongPeriodLogin;
        this.tvEigthPasswordError = tvEigthPasswordError;
        this.tvEigthSystemBusyHint = tvEigthSystemBusyHint;
        this.rvEigthSleepPeriod = rvEigthSleepPeriod;
        this.llEigthSecondaryHeadLabel = llEigthSecondaryHeadLabel;
        this.tbEigthTitle = tbEigthTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment.
     */
    public static DetailPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so that addView below is the only attach step; with attachToParent
        // true, parent has to be non-null.
        View root = inflater.inflate(LayoutRes.detail_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailPanelBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // The label and the string below share the name missingId; Java keeps labels in their own
        // namespace.
        missingId: {
            id = IdRes.ll_eigth_long_period_login;
            LinearLayout llEigthLongPeriodLogin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llEigthLongPeriodLogin == null) {
                break missingId;
            }

            id = IdRes.tv_eigth_password_error;
            TextView tvEigthPasswordError = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEigthPasswordError == null) {
                break missingId;
            }

            id = IdRes.tv_eigth_system_busy_hint;
            TextView tvEigthSystemBusyHint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEigthSystemBusyHint == null) {
                break missingId;
            }

            id = IdRes.rv_eigth_sleep_period;
            RecyclerView rvEigthSleepPeriod = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvEigthSleepPeriod == null) {
                break missingId;
            }

            id = IdRes.ll_eigth_secondary_head_label;
            LinearLayout llEigthSecondaryHeadLabel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llEigthSecondaryHeadLabel == null) {
                break missingId;
            }

            id = IdRes.tb_eigth_title;
            TitleBar tbEigthTitle = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (tbEigthTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other root fails
            // with ClassCastException.
            return new DetailPanelBinding((ConstraintLayout) rootView, llEigthLongPeriodLogin,
                    tvEigthPasswordError, tvEigthSystemBusyHint, rvEigthSleepPeriod,
                    llEigthSecondaryHeadLabel, tbEigthTitle);
        }
        // Only the first absent id in lookup order is reported, so once that view is added the
        // next absent one may surface.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

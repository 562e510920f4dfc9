package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.list.TPRecycleViewLoadMore;

import common.IncludedItemBinding;
import app.res.IdRes;
import app.res.LayoutRes;

/**
 * References to the views of load_more_list, including one ButtonDialogBinding and one
 * IncludedItemBinding for included layouts; all non-null once bind returns.
 */
public final class LoadMoreListBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TPRecycleViewLoadMore rvBasicDefaultMode;

    public final TextView tvBasicLoginRetry;

    /**
     * Typed ImageView despite the tv prefix, matching the cast in bind; the view under this id
     * must be an ImageView.
     */
    public final ImageView tvBasicContinuousPrivacy;

    public final LinearLayout llBasicGreetingHolidays;

    public final TextView tvBasicPreferenceLabel;

    public final ImageView tvBasicLoginNumber;

    public final ImageView tvBasicBatteryWarning;

    public final ButtonDialogBinding tblBasicClearDialog;

    public final IncludedItemBinding pvBasicServiceFeedback;

    public final ConstraintLayout clBasicMaxBatch;

    public final RelativeLayout rlBasicOneKeyUp;

    public final TextView tvBasicCommentsLabel;

    public final ImageView tvBasicCertificateWarning;

    public final TextView tvBasicCollectionManual;

    public LoadMoreListBinding(ConstraintLayout rootView,
            TPRecycleViewLoadMore rvBasicDefaultMode, TextView tvBasicLoginRetry,
            ImageView tvBasicContinuousPrivacy, LinearLayout llBasicGreetingHolidays,
            TextView tvBasicPreferenceLabel, ImageView tvBasicLoginNumber,
            ImageView tvBasicBatteryWarning, ButtonDialogBinding tblBasicClearDialog,
            IncludedItemBinding pvBasicServiceFeedback, ConstraintLayout clBasicMaxBatch,
            RelativeLayout rlBasicOneKeyUp, TextView tvBasicCommentsLabel,
            ImageView tvBasicCertificateWarning, TextView tvBasicCollectionManual) {
        this.rootView = rootView;
        this.rvBasicDefaultMode = rvBasicDefaultMode;
        this.tvBasicLoginRetry = tvBasicLoginRetry;
        this.tvBasicContinuousPrivacy = tvBasicContinuousPrivacy;
        this.llBasicGreetingHolidays = llBasicGreetingHolidays;
        this.tvBasicPreferenceLabel = tvBasicPreferenceLabel;
        this.tvBasicLoginNumber = tvBasicLoginNumber;
        this.tvBasicBatteryWarning = tvBasicBatteryWarning;
        this.tblBasicClearDialog = tblBasicClearDialog;
        this.pvBasicServiceFeedback = pvBasicServiceFeedback;
        this.clBasicMaxBatch = clBasicMaxBatch;
        this.rlBasicOneKeyUp = rlBasicOneKeyUp;
        this.tvBasicCommentsLabel = tvBasicCommentsLabel;
        this.tvBasicCertificateWarning = tvBasicCertificateWarning;
        this.tvBasicCollectionManual = tvBasicCollectionManual;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent-less overload exists; callers pass null and false for a detached root. parent must
     * be non-null when attachToParent is true.
     */
    public static LoadMoreListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so that addView below is the only attach step.
        View root = inflater.inflate(LayoutRes.load_more_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadMoreListBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            id = IdRes.rv_basic_default_mode;
            // A view of another class under this id throws ClassCastException rather than the
            // missing-view message.
            TPRecycleViewLoadMore rvBasicDefaultMode = (TPRecycleViewLoadMore) ViewBindings.findChildViewById(rootView, id);
            if (rvBasicDefaultMode == null) {
                break missingId;
            }

            id = IdRes.tv_basic_login_retry;
            TextView tvBasicLoginRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicLoginRetry == null) {
                break missingId;
            }

            id = IdRes.tv_basic_continuous_privacy;
            // The cast is to ImageView; a TextView under this id throws ClassCastException, as it
            // does for the other tv-prefixed image fields below.
            ImageView tvBasicContinuousPrivacy = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicContinuousPrivacy == null) {
                break missingId;
            }

            id = IdRes.ll_basic_greeting_holidays;
            LinearLayout llBasicGreetingHolidays = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llBasicGreetingHolidays == null) {
                break missingId;
            }

            id = IdRes.tv_basic_preference_label;
            TextView tvBasicPreferenceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicPreferenceLabel == null) {
                break missingId;
            }

            id = IdRes.tv_basic_login_number;
            ImageView tvBasicLoginNumber = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicLoginNumber == null) {
                break missingId;
            }

            id = IdRes.tv_basic_battery_warning;
            ImageView tvBasicBatteryWarning = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicBatteryWarning == null) {
                break missingId;
            }

            id = IdRes.tbl_basic_clear_dialog;
            View tblBasicClearDialog = ViewBindings.findChildViewById(rootView, id);
            if (tblBasicClearDialog == null) {
                break missingId;
            }
            // Built right after its root is found and before the remaining lookups, as is the
            // included item binding below.
            ButtonDialogBinding binding_tblBasicClearDialog = ButtonDialogBinding.bind(tblBasicClearDialog);

            id = IdRes.pv_basic_service_feedback;
            View pvBasicServiceFeedback = ViewBindings.findChildViewById(rootView, id);
            if (pvBasicServiceFeedback == null) {
                break missingId;
            }
            IncludedItemBinding binding_pvBasicServiceFeedback = IncludedItemBinding.bind(pvBasicServiceFeedback);

            id = IdRes.cl_basic_max_batch;
            ConstraintLayout clBasicMaxBatch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clBasicMaxBatch == null) {
                break missingId;
            }

            id = IdRes.rl_basic_one_key_up;
            RelativeLayout rlBasicOneKeyUp = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlBasicOneKeyUp == null) {
                break missingId;
            }

            id = IdRes.tv_basic_comments_label;
            TextView tvBasicCommentsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicCommentsLabel == null) {
                break missingId;
            }

            id = IdRes.tv_basic_certificate_warning;
            ImageView tvBasicCertificateWarning = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicCertificateWarning == null) {
                break missingId;
            }

            id = IdRes.tv_basic_collection_manual;
            TextView tvBasicCollectionManual = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicCollectionManual == null) {
                break missingId;
            }

            // Fails with ClassCastException unless the root is a ConstraintLayout.
            return new LoadMoreListBinding((ConstraintLayout) rootView, rvBasicDefaultMode,
                    tvBasicLoginRetry, tvBasicContinuousPrivacy, llBasicGreetingHolidays,
                    tvBasicPreferenceLabel, tvBasicLoginNumber, tvBasicBatteryWarning,
                    binding_tblBasicClearDialog, binding_pvBasicServiceFeedback, clBasicMaxBatch,
                    rlBasicOneKeyUp, tvBasicCommentsLabel, tvBasicCertificateWarning, tvBasicCollectionManual);
        }
        // With several views absent, only the first in lookup order is named; getResourceName
        // throws Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

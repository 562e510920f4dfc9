package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.LayoutRes;

/**
 * References to the views of quad_section; four of them are bindings of included check-box layouts
 * rather than plain views.
 */
public final class QuadSectionBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView tvBasicAppInfoTitle;

    public final TextView tvBasicAppInfo;

    public final LinearLayout llBasicFunctionLabelSetup;

    public final LinearLayout llBasicHelpUsage;

    public final TextView tvBasicUsageName;

    public final TextView tvBasicUsageJump;

    public final CheckBoxItemBinding cblBasicCommunicationProtocol;

    public final CheckBoxItemBinding cblBasicCommonDialog;

    public final CheckBoxItemBinding cblBasicHandleCount;

    public final CheckBoxItemBinding cblBasicLinearLayout;

    /**
     * Stores the arguments unchecked; bind is the path that guarantees each one is present.
     */
    public QuadSectionBinding(ConstraintLayout rootView, TextView tvBasicAppInfoTitle,
            TextView tvBasicAppInfo, LinearLayout llBasicFunctionLabelSetup,
            LinearLayout llBasicHelpUsage, TextView tvBasicUsageName, TextView tvBasicUsageJump,
            CheckBoxItemBinding cblBasicCommunicationProtocol,
            CheckBoxItemBinding cblBasicCommonDialog, CheckBoxItemBinding cblBasicHandleCount,
            CheckBoxItemBinding cblBasicLinearLayout) {
        this.rootView = rootView;
        this.tvBasicAppInfoTitle = tvBasicAppInfoTitle;
        this.tvBasicAppInfo = tvBasicAppInfo;
        this.llBasicFunctionLabelSetup = llBasicFunctionLabelSetup;
        this.llBasicHelpUsage = llBasicHelpUsage;
        this.tvBasicUsageName = tvBasicUsageName;
        this.tvBasicUsageJump = tvBasicUsageJump;
        this.cblBasicCommunicationProtocol = cblBasicCommunicationProtocol;
        this.cblBasicCommonDialog = cblBasicCommonDialog;
        this.cblBasicHandleCount = cblBasicHandleCount;
        this.cblBasicLinearLayout = cblBasicLinearLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no parent-less overload here, so callers wanting a detached root pass null and
     * false. With attachToParent true the parent must be non-null.
     */
    public static QuadSectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached first, so the view is added to the parent at most once, by the addView
        // below.
        View root = inflater.inflate(LayoutRes.quad_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuadSectionBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // The label and the string after the block share the name missingId; Java keeps labels in
        // a separate namespace.
        missingId: {
            id = IdRes.tv_basic_app_info_title;
            TextView tvBasicAppInfoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicAppInfoTitle == null) {
                break missingId;
            }

            id = IdRes.tv_basic_app_info;
            TextView tvBasicAppInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicAppInfo == null) {
                break missingId;
            }

            id = IdRes.ll_basic_function_label_setup;
            LinearLayout llBasicFunctionLabelSetup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llBasicFunctionLabelSetup == null) {
                break missingId;
            }

            id = IdRes.ll_basic_help_usage;
            LinearLayout llBasicHelpUsage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llBasicHelpUsage == null) {
                break missingId;
            }

            id = IdRes.tv_basic_usage_name;
            TextView tvBasicUsageName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicUsageName == null) {
                break missingId;
            }

            id = IdRes.tv_basic_usage_jump;
            TextView tvBasicUsageJump = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBasicUsageJump == null) {
                break missingId;
            }

            // Looked up as a plain View because the typed object is the binding built from it on
            // the next line.
            id = IdRes.cbl_basic_communication_protocol;
            View cblBasicCommunicationProtocol = ViewBindings.findChildViewById(rootView, id);
            if (cblBasicCommunicationProtocol == null) {
                break missingId;
            }
            // Each included binding is built right after its root is found, so it runs before the
            // later ids are checked.
            CheckBoxItemBinding binding_cblBasicCommunicationProtocol = CheckBoxItemBinding.bind(cblBasicCommunicationProtocol);

            id = IdRes.cbl_basic_common_dialog;
            View cblBasicCommonDialog = ViewBindings.findChildViewById(rootView, id);
            if (cblBasicCommonDialog == null) {
                break missingId;
            }
            CheckBoxItemBinding binding_cblBasicCommonDialog = CheckBoxItemBinding.bind(cblBasicCommonDialog);

            id = IdRes.cbl_basic_handle_count;
            View cblBasicHandleCount = ViewBindings.findChildViewById(rootView, id);
            if (cblBasicHandleCount == null) {
                break missingId;
            }
            CheckBoxItemBinding binding_cblBasicHandleCount = CheckBoxItemBinding.bind(cblBasicHandleCount);

            id = IdRes.cbl_basic_linear_layout;
            View cblBasicLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (cblBasicLinearLayout == null) {
                break missingId;
            }
            CheckBoxItemBinding binding_cblBasicLinearLayout = CheckBoxItemBinding.bind(cblBasicLinearLayout);

            // Throws ClassCastException if the root is not a ConstraintLayout, even with every
            // child present.
            return new QuadSectionBinding((ConstraintLayout) rootView, tvBasicAppInfoTitle,
                    tvBasicAppInfo, llBasicFunctionLabelSetup, llBasicHelpUsage, tvBasicUsageName,
                    tvBasicUsageJump, binding_cblBasicCommunicationProtocol, binding_cblBasicCommonDialog,
                    binding_cblBasicHandleCount, binding_cblBasicLinearLayout);
        }
        // With several views absent, only the first in lookup order is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

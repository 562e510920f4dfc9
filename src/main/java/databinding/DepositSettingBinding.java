/*
 * Binds the deposit_setting layout. It holds a LinearLayout root with a TitleBar, a trusteeText
 * label, depositCodeLayout, six codeDigit TextViews, remainingTimeText, durationText, a nested
 * permission section and an endButton. bind resolves them one at a time in the constructor's
 * parameter order, throwing a NullPointerException that names the first absent id. It hands the
 * permission section to DepositPermissionBinding.bind. The result holds fixed references and no
 * other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_setting.xml.
 */
public final class DepositSettingBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final TextView trusteeText;
    public final LinearLayout depositCodeLayout;
    /**
     * Six separate fields rather than an array, so code that fills them has to address each one by
     * name. The layout must contain all six ids, or bind fails.
     */
    public final TextView codeDigit1;
    public final TextView codeDigit2;
    public final TextView codeDigit3;
    public final TextView codeDigit4;
    public final TextView codeDigit5;
    public final TextView codeDigit6;
    public final TextView remainingTimeText;
    public final TextView durationText;
    /**
     * Built by DepositPermissionBinding.bind from the view under permissionLayout; its own fields
     * reach the check boxes.
     */
    public final DepositPermissionBinding permissionLayout;
    public final Button endButton;

    /**
     * Public and unchecked: the constructor stores what it is given, so only bind ensures every
     * reference is non-null.
     */
    public DepositSettingBinding(LinearLayout rootview, TitleBar titleBar, TextView trusteeText, LinearLayout depositCodeLayout, TextView codeDigit1, TextView codeDigit2, TextView codeDigit3, TextView codeDigit4, TextView codeDigit5, TextView codeDigit6, TextView remainingTimeText, TextView durationText, DepositPermissionBinding permissionLayout, Button endButton) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.trusteeText = trusteeText;
        this.depositCodeLayout = depositCodeLayout;
        this.codeDigit1 = codeDigit1;
        this.codeDigit2 = codeDigit2;
        this.codeDigit3 = codeDigit3;
        this.codeDigit4 = codeDigit4;
        this.codeDigit5 = codeDigit5;
        this.codeDigit6 = codeDigit6;
        this.remainingTimeText = remainingTimeText;
        this.durationText = durationText;
        this.permissionLayout = permissionLayout;
        this.endButton = endButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DepositSettingBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflated unattached; with attach true the root is added to container afterwards, which
        // must then be non-null.
        View inflaterView = inflater.inflate(R.layout.deposit_setting, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositSettingBinding bind(View view) {
        int id_id;
        View child;
        // Thirteen lookups run in the order of the constructor's parameters. The first null ends
        // bind with a NullPointerException carrying that id's resource name, so later views are
        // never searched.
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.trusteeText;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView trusteeText = (TextView) child;
        id_id = R.id.depositCodeLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout depositCodeLayout = (LinearLayout) child;
        // The digit views are searched from the root, not from depositCodeLayout.
        // findChildViewById looks through all descendants, so bind accepts them anywhere under the
        // root.
        id_id = R.id.codeDigit1;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView codeDigit1 = (TextView) child;
        id_id = R.id.codeDigit2;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView codeDigit2 = (TextView) child;
        id_id = R.id.codeDigit3;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView codeDigit3 = (TextView) child;
        id_id = R.id.codeDigit4;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView codeDigit4 = (TextView) child;
        id_id = R.id.codeDigit5;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView codeDigit5 = (TextView) child;
        id_id = R.id.codeDigit6;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView codeDigit6 = (TextView) child;
        id_id = R.id.remainingTimeText;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView remainingTimeText = (TextView) child;
        id_id = R.id.durationText;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView durationText = (TextView) child;
        id_id = R.id.permissionLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // This runs before endButton is searched, so a layout missing both a permission check box
        // and the end button reports the check box's id. An exception from the nested bind leaves
        // this method unchanged.
        DepositPermissionBinding permissionLayout = DepositPermissionBinding.bind(child);
        id_id = R.id.endButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Throws a ClassCastException if the endButton id names a view that is not a Button.
        Button endButton = (Button) child;
        // The root cast requires view to be a LinearLayout.
        return new DepositSettingBinding((LinearLayout) view, titleBar, trusteeText, depositCodeLayout, codeDigit1, codeDigit2, codeDigit3, codeDigit4, codeDigit5, codeDigit6, remainingTimeText, durationText, permissionLayout, endButton);
    }
}

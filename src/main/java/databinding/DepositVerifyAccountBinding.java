/*
 * Binds the deposit_verify_account layout: a LinearLayout root with a TitleBar, a TextView tvSub,
 * a CommonVerifyCodeView and a TextView btnSendCode. bind looks up the four children by id in that
 * order and throws a NullPointerException with the resource name of the first one missing. It then
 * builds the binding around the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.CommonVerifyCodeView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_verify_account.xml.
 */
public final class DepositVerifyAccountBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final TextView tvSub;
    public final CommonVerifyCodeView depositInputView;
    /**
     * Typed as TextView, so any TextView under btnSendCode passes the cast in bind, including a
     * Button, since Button extends TextView.
     */
    public final TextView btnSendCode;

    /**
     * Public and unchecked: a binding built directly is not checked the way bind checks its views.
     */
    public DepositVerifyAccountBinding(LinearLayout rootview, TitleBar titleBar, TextView tvSub, CommonVerifyCodeView depositInputView, TextView btnSendCode) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.tvSub = tvSub;
        this.depositInputView = depositInputView;
        this.btnSendCode = btnSendCode;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositVerifyAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DepositVerifyAccountBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflated unattached; with attach true the root is added to container afterwards, which
        // must then be non-null.
        View inflaterView = inflater.inflate(R.layout.deposit_verify_account, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositVerifyAccountBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        // Each lookup throws at once on a miss, so later ids are not searched once one is absent.
        id_id = R.id.tvSub;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView tvSub = (TextView) child;
        id_id = R.id.depositInputView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Throws a ClassCastException if depositInputView names a view of another class.
        CommonVerifyCodeView depositInputView = (CommonVerifyCodeView) child;
        id_id = R.id.btnSendCode;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView btnSendCode = (TextView) child;
        // The root cast requires view to be a LinearLayout.
        return new DepositVerifyAccountBinding((LinearLayout) view, titleBar, tvSub, depositInputView, btnSendCode);
    }
}

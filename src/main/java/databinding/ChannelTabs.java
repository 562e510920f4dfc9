/*
 * Binds the coupon transfer layout, whose root is a LinearLayout. Here the constructor itself
 * finds all seven views by id, so bind only casts the root and constructs. inflate creates the
 * tree and goes through bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_coupon_transfer: the coupon transfer screen (title bar, the coupon groups
 * to hand over with their header, select button and empty row, the receiving account's field and
 * the transfer button).
 */
public final class ChannelTabs implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView couponListHeader;

    @NonNull
    public final RecyclerView couponRv;

    @NonNull
    public final TextView selectCouponBtn;

    @NonNull
    public final LinearLayout noCouponLayout;

    @NonNull
    public final TPCommonEditTextCombine searchIdEt;

    @NonNull
    public final Button transferBtn;

    private ChannelTabs(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById searches the whole tree, root included, and returns null for an id it
        // doesn't find. These fields take the result unchecked, so a missing id leaves a null
        // field rather than throwing.
        titleBar = rootView.findViewById(R.id.title_bar);
        couponListHeader = rootView.findViewById(R.id.coupon_transfer_list_header);
        couponRv = rootView.findViewById(R.id.coupon_transfer_rv);
        selectCouponBtn = rootView.findViewById(R.id.coupon_transfer_select_btn);
        noCouponLayout = rootView.findViewById(R.id.coupon_transfer_no_coupon_layout);
        searchIdEt = rootView.findViewById(R.id.coupon_transfer_search_id_et);
        transferBtn = rootView.findViewById(R.id.coupon_transfer_btn);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelTabs inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelTabs inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, as addView is called on it after an
        // unattached inflate.
        View root = inflater.inflate(R.layout.cloudsvc_coupon_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelTabs bind(@NonNull View view) {
        // Throws ClassCastException when view is not a LinearLayout; any LinearLayout passes, and
        // the lookups then run in the constructor.
        return new ChannelTabs((LinearLayout) view);
    }
}

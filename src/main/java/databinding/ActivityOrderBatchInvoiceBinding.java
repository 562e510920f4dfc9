/*
 * Inflates the picture_time_axis layout, or wraps a view already built from it, and finds six
 * required descendants by id. It keeps them, with the root, in public final fields. Both entry
 * points end in bind, which looks the ids up in a fixed order and throws on the first one missing.
 * A returned binding therefore never holds a null view, and the caller owns it and reaches the
 * tree through getRoot or the fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for picture_time_axis, the picture timeline of PictureTimeAxisFragment: its header and
 * toolbar, the day (itemBatchReturnOrder), the picture count (orderNotReviewedProductName), the
 * toolbar's label (textMenuReturnOrder) and the frame list (fileRecyclerView), all required.
 */
public final class ActivityOrderBatchInvoiceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final ConstraintLayout toolbarView;
    @NonNull
    public final TextView itemBatchReturnOrder;
    @NonNull
    public final TextView orderNotReviewedProductName;
    @NonNull
    public final TextView textMenuReturnOrder;
    @NonNull
    public final RecyclerView fileRecyclerView;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private ActivityOrderBatchInvoiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerView,
            @NonNull ConstraintLayout toolbarView, @NonNull TextView itemBatchReturnOrder,
            @NonNull TextView orderNotReviewedProductName, @NonNull TextView textMenuReturnOrder,
            @NonNull RecyclerView fileRecyclerView) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.toolbarView = toolbarView;
        this.itemBatchReturnOrder = itemBatchReturnOrder;
        this.orderNotReviewedProductName = orderNotReviewedProductName;
        this.textMenuReturnOrder = textMenuReturnOrder;
        this.fileRecyclerView = fileRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true the parent must be non-null, because addView is called on it
     * directly; no parentless overload is declared here.
     */
    @NonNull
    public static ActivityOrderBatchInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params that suit it. attachToRoot stays
        // false, so the inflater returns the root itself rather than the parent, and the caller
        // decides below whether to add it.
        View root = inflater.inflate(R.layout.picture_time_axis, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderBatchInvoiceBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when one returns null the exception names that
        // view. For example, a missing toolbar leaves id at picture_time_axis_toolbar.
        // findViewById also matches the root itself, not only its descendants.
        int id = R.id.picture_time_axis_header;
        LinearLayout headerView = rootView.findViewById(id);
        if (headerView != null) {
            id = R.id.picture_time_axis_toolbar;
            ConstraintLayout toolbarView = rootView.findViewById(id);
            if (toolbarView != null) {
                id = R.id.picture_time_axis_date;
                TextView date = rootView.findViewById(id);
                if (date != null) {
                    id = R.id.picture_time_axis_count;
                    TextView count = rootView.findViewById(id);
                    if (count != null) {
                        id = R.id.picture_time_axis_menu;
                        TextView menu = rootView.findViewById(id);
                        if (menu != null) {
                            id = R.id.picture_time_axis_list;
                            RecyclerView list = rootView.findViewById(id);
                            if (list != null) {
                                // The root is cast to LinearLayout; a root of any other type fails
                                // here with a ClassCastException instead of the missing-view
                                // message.
                                return new ActivityOrderBatchInvoiceBinding((LinearLayout) rootView, headerView,
                                        toolbarView, date, count, menu, list);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

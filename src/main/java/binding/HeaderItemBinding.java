/*
 * Inflates device_add_model_select and holds its LinearLayout root plus three child views.
 * Inflation goes through bind, which fetches each child with View.findViewById on the root.
 * Callers then use titleText, recyclerView and componentDpcSupportText straight from the fields.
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
import com.melsaro.ipc.R;

/**
 * Binding for device_add_model_select (the model picker sheet of add by device type): its title,
 * the model list and the line leading to the QR-code scan.
 */
public final class HeaderItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Bound from R.id.title_text.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Bound from R.id.recycler_view; nothing here sets its adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Bound from R.id.component_dpc_support_text.
     */
    @NonNull
    public final TextView componentDpcSupportText;

    private HeaderItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull RecyclerView recyclerView, @NonNull TextView componentDpcSupportText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.componentDpcSupportText = componentDpcSupportText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; it is attached only when attachToParent is true, which then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.device_add_model_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderItemBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants and returns the first match for each
        // id. The root is cast to LinearLayout, which throws ClassCastException if it is any other
        // type.
        return new HeaderItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.title_text),
                rootView.findViewById(R.id.recycler_view), rootView.findViewById(R.id.component_dpc_support_text));
    }
}

/*
 * Binds the SIM data card info rows, which hold three text views under a LinearLayout root. The
 * layout can be inflated alone through either inflate overload. It is also bound on an included
 * view by FlowCardInfoBinding, whose bind passes that view here as rootView. In every case bind
 * finds the three text views in order and throws if one is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the SIM data card info's rows: IMEI, carrier and network mode.
 */
public final class FlowCardInfoBaseBinding implements ViewBinding {
    /**
     * Private; the root is reached only through getRoot, including when this binding is nested in
     * FlowCardInfoBinding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView imeiText;

    @NonNull
    public final TextView ispText;

    @NonNull
    public final TextView networkModeText;

    private FlowCardInfoBaseBinding(@NonNull LinearLayout rootView, @NonNull TextView imeiText, @NonNull TextView ispText, @NonNull TextView networkModeText) {
        this.rootView = rootView;
        this.imeiText = imeiText;
        this.ispText = ispText;
        this.networkModeText = networkModeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlowCardInfoBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlowCardInfoBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's own root for bind. The parent,
        // non-null when attaching, is added to afterwards.
        View root = inflater.inflate(R.layout.flow_card_info_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowCardInfoBaseBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order imeiText, ispText, networkModeText. id always holds the one
        // being searched, so a break reports the first missing view; with all three absent the
        // message names imeiText.
        missingId:
        {
            id = R.id.imeiText;
            // A view under this id that is not a TextView throws ClassCastException at the
            // assignment.
            TextView imeiText = ViewBindings.findChildViewById(rootView, id);
            if (imeiText == null) {
                break missingId;
            }

            id = R.id.ispText;
            TextView ispText = ViewBindings.findChildViewById(rootView, id);
            if (ispText == null) {
                break missingId;
            }

            id = R.id.networkModeText;
            TextView networkModeText = ViewBindings.findChildViewById(rootView, id);
            if (networkModeText == null) {
                break missingId;
            }

            // The root, whether inflated here or passed in from an enclosing layout, must be a
            // LinearLayout or this cast throws.
            return new FlowCardInfoBaseBinding((LinearLayout) rootView, imeiText, ispText, networkModeText);
        }
        // getResourceName gives the id's package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

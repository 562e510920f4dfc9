/*
 * Inflates or wraps the SIM data card info screen and combines a title bar, a nested info row
 * binding and a statistics row. bind looks up the title bar, then the included info view, then the
 * statistics item. The info view is wrapped by FlowCardInfoBaseBinding.bind, so that layout's
 * three text views are checked during this bind as well. The first missing view ends the bind with
 * an exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the SIM data card info screen: title bar, the card's info rows, the statistics row.
 */
public final class FlowCardInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Not a view but a whole binding over the included info rows. Its text views are reached as
     * infoLayout.imeiText and so on, and its root through infoLayout.getRoot().
     */
    @NonNull
    public final FlowCardInfoBaseBinding infoLayout;

    @NonNull
    public final SettingItemView statisticsItem;

    private FlowCardInfoBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FlowCardInfoBaseBinding infoLayout, @NonNull SettingItemView statisticsItem) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.infoLayout = infoLayout;
        this.statisticsItem = statisticsItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlowCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlowCardInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation hands bind this layout's own root. A non-null parent is needed when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.flow_card_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowCardInfoBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search so the code after the block can name the view that was not
        // found.
        missingId:
        {
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.infoLayout;
            // Looked up as a plain View because it is only wrapped below, not used directly.
            View infoLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (infoLayoutView == null) {
                break missingId;
            }
            // The nested bind casts this view to LinearLayout and checks its three text views. If
            // one is missing, it throws from there with that text view's id, not infoLayout's, and
            // statisticsItem is never looked up.
            FlowCardInfoBaseBinding infoLayout = FlowCardInfoBaseBinding.bind(infoLayoutView);

            id = R.id.statisticsItem;
            SettingItemView statisticsItem = ViewBindings.findChildViewById(rootView, id);
            if (statisticsItem == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other type throws ClassCastException.
            return new FlowCardInfoBinding((LinearLayout) rootView, titleBar, infoLayout, statisticsItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the bar_chart_marker_view layout to its root and four text views. Both inflate overloads
 * create the tree and pass it to bind. bind looks the text views up in a fixed order and builds
 * the binding only when all four are found; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package bindings;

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
 * Binding for bar_chart_marker_view: the bar chart marker's title, time, value and unit.
 */
public final class BarChartMarkerViewBinding implements ViewBinding {
    /**
     * Its type is fixed by bind's cast, so a root of another type fails there with
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView barChartMarkerViewTitleTv;

    @NonNull
    public final TextView barChartMarkerViewTimeTv;

    @NonNull
    public final TextView barChartMarkerViewValueTv;

    @NonNull
    public final TextView barChartMarkerViewUnitTv;

    /**
     * The constructor is private, so every instance comes from bind with all four views already
     * checked non-null.
     */
    private BarChartMarkerViewBinding(@NonNull LinearLayout rootView, @NonNull TextView barChartMarkerViewTitleTv, @NonNull TextView barChartMarkerViewTimeTv, @NonNull TextView barChartMarkerViewValueTv, @NonNull TextView barChartMarkerViewUnitTv) {
        this.rootView = rootView;
        this.barChartMarkerViewTitleTv = barChartMarkerViewTitleTv;
        this.barChartMarkerViewTimeTv = barChartMarkerViewTimeTv;
        this.barChartMarkerViewValueTv = barChartMarkerViewValueTv;
        this.barChartMarkerViewUnitTv = barChartMarkerViewUnitTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BarChartMarkerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BarChartMarkerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that the returned view is this layout's root, which
        // bind casts; it is added to the parent below only when asked.
        View root = inflater.inflate(R.layout.bar_chart_marker_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BarChartMarkerViewBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that the code after it can still read which
        // id was last looked up.
        int id;
        missingId: {
            id = R.id.bar_chart_marker_view_title_tv;
            // findChildViewById searches the root's children for the id. A null result means the
            // layout lacks that view or gives it another id.
            TextView barChartMarkerViewTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (barChartMarkerViewTitleTv == null) {
                break missingId;
            }
            id = R.id.bar_chart_marker_view_time_tv;
            TextView barChartMarkerViewTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (barChartMarkerViewTimeTv == null) {
                break missingId;
            }
            id = R.id.bar_chart_marker_view_value_tv;
            TextView barChartMarkerViewValueTv = ViewBindings.findChildViewById(rootView, id);
            if (barChartMarkerViewValueTv == null) {
                break missingId;
            }
            id = R.id.bar_chart_marker_view_unit_tv;
            TextView barChartMarkerViewUnitTv = ViewBindings.findChildViewById(rootView, id);
            if (barChartMarkerViewUnitTv == null) {
                break missingId;
            }
            return new BarChartMarkerViewBinding((LinearLayout) rootView, barChartMarkerViewTitleTv, barChartMarkerViewTimeTv, barChartMarkerViewValueTv, barChartMarkerViewUnitTv);
        }
        // For example, with no unit text view, the title, time and value lookups pass, the unit
        // lookup breaks out, and the message ends in id/bar_chart_marker_view_unit_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

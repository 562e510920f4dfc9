/*
 * Ties the views of the nvr_detect_item layout to typed final fields: the header row, the status
 * text and icons, the arrow, the detail area, two view stubs and the help button. Either inflate
 * overload builds the view tree and passes it to bind. bind finds each required child by id and
 * throws a NullPointerException naming the first one that is absent. It then passes the found
 * views to the constructor, so a binding refers to exactly one tree.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for nvr_detect_item.xml.
 */
public final class NvrDetectItemBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final LinearLayout headerLayout;
    public final TextView headerTextView;
    public final TextView statusTextView;
    public final ImageView statusIcon;
    public final ImageView arrowIcon;
    public final LinearLayout detailLayout;
    public final ViewStub normalStub;
    public final ViewStub abnormalStub;
    public final Button expandableLayoutHelpBtn;

    public NvrDetectItemBinding(LinearLayout rootview, LinearLayout headerLayout, TextView headerTextView,
            TextView statusTextView, ImageView statusIcon, ImageView arrowIcon, LinearLayout detailLayout,
            ViewStub normalStub, ViewStub abnormalStub, Button expandableLayoutHelpBtn) {
        this.rootview = rootview;
        this.headerLayout = headerLayout;
        this.headerTextView = headerTextView;
        this.statusTextView = statusTextView;
        this.statusIcon = statusIcon;
        this.arrowIcon = arrowIcon;
        this.detailLayout = detailLayout;
        this.normalStub = normalStub;
        this.abnormalStub = abnormalStub;
        this.expandableLayoutHelpBtn = expandableLayoutHelpBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Inflates with no parent and does not attach, so the returned root gets no layout parameters
     * from a container.
     */
    public static NvrDetectItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the container with false lets the inflater take layout parameters from it without
     * attaching. The view is added by hand only when attach is true, which therefore needs a
     * non-null container.
     */
    public static NvrDetectItemBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.nvr_detect_item, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static NvrDetectItemBinding bind(View view) {
        // The order here must match the indices used below: views[0] is header_layout, and
        // views[8], expandable_layout_help_btn, is cast to Button. Inserting or moving an id
        // shifts every later index.
        int[] ids = {R.id.header_layout, R.id.header_text_view, R.id.status_text_view, R.id.status_icon,
                R.id.arrow_icon, R.id.detail_layout, R.id.normal_stub, R.id.abnormal_stub,
                R.id.expandable_layout_help_btn};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // The loop stops at the first missing id, so only that id is named even if later
                // ones are absent too.
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(ids[i]));
            }
        }
        // The root is cast only after every child was found. A root that is not a LinearLayout
        // therefore fails with a ClassCastException, not with the missing-view error.
        return new NvrDetectItemBinding((LinearLayout) view, (LinearLayout) views[0], (TextView) views[1],
                (TextView) views[2], (ImageView) views[3], (ImageView) views[4], (LinearLayout) views[5],
                (ViewStub) views[6], (ViewStub) views[7], (Button) views[8]);
    }
}

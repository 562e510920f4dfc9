/*
 * Binds the NVR detection layout: title bar, result text, a retry button and a LinearLayout
 * holding the detection items. bind looks up the title bar on its own and the other three through
 * an id array, checking each for null before any cast. The binding is built only when all four
 * views exist.
 */
package viewbinding;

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
 * Binding for activity_nvr_detect.xml.
 */
public final class ActivityNvrDetectBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final TextView nvrDetectResultTv;
    public final Button nvrDetectAgainBtn;
    /**
     * Only this container is bound; whatever rows it holds are not referenced by this binding.
     */
    public final LinearLayout nvrDetectItemsLayout;

    public ActivityNvrDetectBinding(LinearLayout rootview, TitleBar titleBar, TextView nvrDetectResultTv,
            Button nvrDetectAgainBtn, LinearLayout nvrDetectItemsLayout) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.nvrDetectResultTv = nvrDetectResultTv;
        this.nvrDetectAgainBtn = nvrDetectAgainBtn;
        this.nvrDetectItemsLayout = nvrDetectItemsLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityNvrDetectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNvrDetectBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_nvr_detect, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityNvrDetectBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        // Array positions are tied to the casts below: 0 is the result TextView, 1 the Button, 2
        // the items LinearLayout. Reordering the array without the casts would throw
        // ClassCastException.
        int[] ids = {R.id.nvr_detect_result_tv, R.id.nvr_detect_again_btn, R.id.nvr_detect_items_layout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            // For example, if nvr_detect_again_btn is absent, the loop throws at i = 1, after the
            // result text view was found.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(ids[i]));
            }
        }
        return new ActivityNvrDetectBinding((LinearLayout) view, titleBar, (TextView) views[0], (Button) views[1],
                (LinearLayout) views[2]);
    }
}

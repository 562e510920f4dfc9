/*
 * Binds the sd_card_record_time_estimate layout to typed final fields, so a screen can use the
 * estimate views without doing its own lookups. Callers either inflate, which builds the tree and
 * passes it to bind, or call bind on a tree they already hold. bind looks up each view in a fixed
 * order and stops at the first one that is absent. It then throws with that view's resource name,
 * so a returned instance holds all nine looked-up views as non-null references. The fields are set
 * once, in the private constructor, which only bind calls.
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
 * Binding for the layout sd_card_record_time_estimate: the estimate, its four levels, the tips and the cloud storage entry.
 */
public final class SdCardRecordTimeEstimateBinding implements ViewBinding {
    /**
     * This is the tree's top view as given to bind. getRoot returns this same object, and it is
     * what a caller attaches or sets as content.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView estimateBtn;

    @NonNull
    public final TextView tipsTv;

    @NonNull
    public final LinearLayout estimateResultLayout;

    @NonNull
    public final TextView estimateLevel1Tv;

    @NonNull
    public final TextView estimateLevel2Tv;

    @NonNull
    public final TextView estimateLevel3Tv;

    @NonNull
    public final TextView estimateLevel4Tv;

    @NonNull
    public final LinearLayout cloudStorageLayout;

    @NonNull
    public final TextView cloudServiceBtn;

    private SdCardRecordTimeEstimateBinding(@NonNull LinearLayout rootView, @NonNull TextView estimateBtn, @NonNull TextView tipsTv, @NonNull LinearLayout estimateResultLayout, @NonNull TextView estimateLevel1Tv, @NonNull TextView estimateLevel2Tv, @NonNull TextView estimateLevel3Tv, @NonNull TextView estimateLevel4Tv, @NonNull LinearLayout cloudStorageLayout, @NonNull TextView cloudServiceBtn) {
        this.rootView = rootView;
        this.estimateBtn = estimateBtn;
        this.tipsTv = tipsTv;
        this.estimateResultLayout = estimateResultLayout;
        this.estimateLevel1Tv = estimateLevel1Tv;
        this.estimateLevel2Tv = estimateLevel2Tv;
        this.estimateLevel3Tv = estimateLevel3Tv;
        this.estimateLevel4Tv = estimateLevel4Tv;
        this.cloudStorageLayout = cloudStorageLayout;
        this.cloudServiceBtn = cloudServiceBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SdCardRecordTimeEstimateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SdCardRecordTimeEstimateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply layout parameters without
        // adding the view. The addView below does the attaching, and it requires a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.sd_card_record_time_estimate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SdCardRecordTimeEstimateBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the id of the view that
        // was not found. The code after the labelled block needs that id.
        int id;
        missingId:
        {
            id = R.id.estimateBtn;
            // findChildViewById searches the views below rootView, so each required view must be a
            // descendant of the root, not the root itself.
            TextView estimateBtn = ViewBindings.findChildViewById(rootView, id);
            if (estimateBtn == null) {
                break missingId;
            }
            id = R.id.tipsTv;
            TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
            if (tipsTv == null) {
                break missingId;
            }
            id = R.id.estimateResultLayout;
            LinearLayout estimateResultLayout = ViewBindings.findChildViewById(rootView, id);
            if (estimateResultLayout == null) {
                break missingId;
            }
            // The four level texts are checked in order, from 1 to 4. If several are absent, the
            // message names the first missing one.
            id = R.id.estimateLevel1Tv;
            TextView estimateLevel1Tv = ViewBindings.findChildViewById(rootView, id);
            if (estimateLevel1Tv == null) {
                break missingId;
            }
            id = R.id.estimateLevel2Tv;
            TextView estimateLevel2Tv = ViewBindings.findChildViewById(rootView, id);
            if (estimateLevel2Tv == null) {
                break missingId;
            }
            id = R.id.estimateLevel3Tv;
            TextView estimateLevel3Tv = ViewBindings.findChildViewById(rootView, id);
            if (estimateLevel3Tv == null) {
                break missingId;
            }
            id = R.id.estimateLevel4Tv;
            TextView estimateLevel4Tv = ViewBindings.findChildViewById(rootView, id);
            if (estimateLevel4Tv == null) {
                break missingId;
            }
            id = R.id.cloudStorageLayout;
            LinearLayout cloudStorageLayout = ViewBindings.findChildViewById(rootView, id);
            if (cloudStorageLayout == null) {
                break missingId;
            }
            id = R.id.cloudServiceBtn;
            TextView cloudServiceBtn = ViewBindings.findChildViewById(rootView, id);
            if (cloudServiceBtn == null) {
                break missingId;
            }
            // This line is reached only after all nine lookups return non-null. The cast throws
            // ClassCastException if bind is given a tree whose root is not a LinearLayout.
            return new SdCardRecordTimeEstimateBinding((LinearLayout) rootView, estimateBtn, tipsTv, estimateResultLayout, estimateLevel1Tv, estimateLevel2Tv, estimateLevel3Tv, estimateLevel4Tv, cloudStorageLayout, cloudServiceBtn);
        }
        // Converts the failed id to its full resource name for the message. For example, if only
        // tipsTv is absent, the second lookup breaks and the message ends in a name of the form
        // package:id/tipsTv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds fragment_add4gipc_prepare, exposing its root LinearLayout and eight child views: three
 * images, two tip texts, a tip container, a confirm button and a further text view. bind looks up
 * the eight ids in a fixed order inside a labeled block and constructs the binding only if all of
 * them are found. Otherwise it throws a NullPointerException naming the first missing id. Both
 * inflate methods inflate the layout and return bind's result, so callers get either a complete
 * binding or an exception.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_add4gipc_prepare: its root and the views its screen uses.
 */
public final class FragmentAdd4gipcPrepareBinding implements ViewBinding {
    /**
     * Public, so callers may read the root directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView deviceIv;

    @NonNull
    public final ImageView indicatorIv;

    @NonNull
    public final ImageView stepIv;

    @NonNull
    public final TextView tipTv;

    @NonNull
    public final TextView subTipTv;

    @NonNull
    public final LinearLayout specialTipLayout;

    @NonNull
    public final Button confirmBtn;

    @NonNull
    public final TextView otherTv;

    /**
     * Private; the arguments arrive in lookup order and are stored unchanged.
     */
    private FragmentAdd4gipcPrepareBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceIv, @NonNull ImageView indicatorIv, @NonNull ImageView stepIv, @NonNull TextView tipTv, @NonNull TextView subTipTv, @NonNull LinearLayout specialTipLayout, @NonNull Button confirmBtn, @NonNull TextView otherTv) {
        this.rootView = rootView;
        this.deviceIv = deviceIv;
        this.indicatorIv = indicatorIv;
        this.stepIv = stepIv;
        this.tipTv = tipTv;
        this.subTipTv = subTipTv;
        this.specialTipLayout = specialTipLayout;
        this.confirmBtn = confirmBtn;
        this.otherTv = otherTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAdd4gipcPrepareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAdd4gipcPrepareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root, not the parent, is returned; it is added to parent
        // only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_add4gipc_prepare, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAdd4gipcPrepareBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so after a break it holds the id that was not found.
        int id;
        // Each failed check breaks out of this block to the shared throw below. Example: if tip_tv
        // is absent, id equals R.id.tip_tv at the break, sub_tip_tv through other_tv are never
        // looked up, and the message carries tip_tv's resource name.
        missingId:
        {
            id = R.id.device_iv;
            ImageView deviceIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceIv == null) {
                break missingId;
            }
            id = R.id.indicator_iv;
            ImageView indicatorIv = ViewBindings.findChildViewById(rootView, id);
            if (indicatorIv == null) {
                break missingId;
            }
            id = R.id.step_iv;
            ImageView stepIv = ViewBindings.findChildViewById(rootView, id);
            if (stepIv == null) {
                break missingId;
            }
            id = R.id.tip_tv;
            TextView tipTv = ViewBindings.findChildViewById(rootView, id);
            if (tipTv == null) {
                break missingId;
            }
            id = R.id.sub_tip_tv;
            TextView subTipTv = ViewBindings.findChildViewById(rootView, id);
            if (subTipTv == null) {
                break missingId;
            }
            id = R.id.special_tip_layout;
            LinearLayout specialTipLayout = ViewBindings.findChildViewById(rootView, id);
            if (specialTipLayout == null) {
                break missingId;
            }
            id = R.id.confirm_btn;
            Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }
            id = R.id.other_tv;
            TextView otherTv = ViewBindings.findChildViewById(rootView, id);
            if (otherTv == null) {
                break missingId;
            }
            // Reached only after all eight lookups succeed; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new FragmentAdd4gipcPrepareBinding((LinearLayout) rootView, deviceIv, indicatorIv, stepIv, tipTv, subTipTv, specialTipLayout, confirmBtn, otherTv);
        }
        // This local missingId does not clash with the label of the same name, because Java keeps
        // labels and variables in separate namespaces. id here is always the last one set before
        // the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates or wraps the set-name layout and looks up its seven required child views once, so
 * callers get typed fields. inflate never attaches during inflation, adds the root itself when
 * asked, then hands the root to bind. bind fails fast with a NullPointerException that names the
 * first id it cannot find.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdeviceaddimplmodule.ui.common.FlowTagLayout;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_set_name.xml (naming an added device): the name field, its hint and
 * clear button, the suggested names and the two buttons.
 */
public final class ActivityFaceListBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final AppCompatEditText nicknameValueEdt;
    public final TextView nicknameValueTv;
    public final TextView nicknameClearTv;
    public final TextView recommendNameTv;
    public final FlowTagLayout deviceNameFl;
    public final TextView cancelBtnTv;
    public final TextView applyBtnTv;

    public ActivityFaceListBinding(LinearLayout rootview, AppCompatEditText nicknameValueEdt, TextView nicknameValueTv,
            TextView nicknameClearTv, TextView recommendNameTv, FlowTagLayout deviceNameFl, TextView cancelBtnTv,
            TextView applyBtnTv) {
        this.rootview = rootview;
        this.nicknameValueEdt = nicknameValueEdt;
        this.nicknameValueTv = nicknameValueTv;
        this.nicknameClearTv = nicknameClearTv;
        this.recommendNameTv = recommendNameTv;
        this.deviceNameFl = deviceNameFl;
        this.cancelBtnTv = cancelBtnTv;
        this.applyBtnTv = applyBtnTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityFaceListBinding inflate(LayoutInflater inflater) {
        // With no container, the inflater has no parent to build LayoutParams from, so the root's
        // own layout attributes are not applied.
        return inflate(inflater, null, false);
    }

    public static ActivityFaceListBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // With attachToRoot false, inflate returns the layout's own root rather than the
        // container, which bind needs in order to cast it to LinearLayout. If attach is true, the
        // container must not be null, because addView is called on it.
        View inflaterView = inflater.inflate(R.layout.device_add_set_name, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Searches only the children of view, and reports a missing id by its resource name so the
     * message shows which view the layout lacks.
     */
    private static View required(View view, int id) {
        View child = ViewBindings.findChildViewById(view, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return child;
    }

    public static ActivityFaceListBinding bind(View view) {
        // Every cast here is unchecked, so the layout's top element must be a LinearLayout. An id
        // that points to a different widget type fails with ClassCastException, not with the
        // missing-view error.
        return new ActivityFaceListBinding((LinearLayout) view,
                (AppCompatEditText) required(view, R.id.nicknameValueEdt),
                (TextView) required(view, R.id.nicknameValueTv),
                (TextView) required(view, R.id.nicknameClearTv),
                (TextView) required(view, R.id.recommendNameTv),
                (FlowTagLayout) required(view, R.id.deviceNameFl),
                (TextView) required(view, R.id.cancelBtnTv),
                (TextView) required(view, R.id.applyBtnTv));
    }
}

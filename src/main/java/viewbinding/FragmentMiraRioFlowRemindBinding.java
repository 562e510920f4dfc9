/*
 * Binds the flow-reminder layout: a LinearLayout root with a reminder switch, a divider, a limit
 * row and the limit size text. bind looks the four children up in that order, under ids that
 * differ from the field names, and throws NullPointerException for the first one not found.
 * inflate only produces the view tree for bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_mira_rio_flow_remind.xml.
 */
public final class FragmentMiraRioFlowRemindBinding implements ViewBinding {
    public final LinearLayout rootview;
    /**
     * Comes from the id mine_data_flow_limit_switch.
     */
    public final AnimationSwitch remindSwitch;
    /**
     * Comes from data_flow_divider_view; typed as plain View, so any view class there is accepted.
     */
    public final View limitDivider;
    /**
     * Comes from data_flow_limit_relativeLayout; it must be a RelativeLayout or the cast in bind
     * throws ClassCastException.
     */
    public final RelativeLayout limitLayout;
    /**
     * Comes from limitation_size_tv.
     */
    public final TextView limitSizeTv;

    public FragmentMiraRioFlowRemindBinding(LinearLayout rootview, AnimationSwitch remindSwitch, View limitDivider, RelativeLayout limitLayout, TextView limitSizeTv) {
        this.rootview = rootview;
        this.remindSwitch = remindSwitch;
        this.limitDivider = limitDivider;
        this.limitLayout = limitLayout;
        this.limitSizeTv = limitSizeTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static FragmentMiraRioFlowRemindBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attach true requires a non-null container, because addView is called on it after inflating
     * with attachToRoot false.
     */
    public static FragmentMiraRioFlowRemindBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.fragment_mira_rio_flow_remind, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static FragmentMiraRioFlowRemindBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.mine_data_flow_limit_switch;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        AnimationSwitch remindSwitch = (AnimationSwitch) child;
        id_id = R.id.data_flow_divider_view;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The cast to View always holds, so this lookup can fail only when the view is absent.
        View limitDivider = (View) child;
        id_id = R.id.data_flow_limit_relativeLayout;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RelativeLayout limitLayout = (RelativeLayout) child;
        id_id = R.id.limitation_size_tv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView limitSizeTv = (TextView) child;
        // A root that is not a LinearLayout fails here with ClassCastException, after all four
        // children were found.
        return new FragmentMiraRioFlowRemindBinding((LinearLayout) view, remindSwitch, limitDivider, limitLayout, limitSizeTv);
    }
}

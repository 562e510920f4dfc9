/*
 * Binds the deposit_set_duration layout, a LinearLayout root with a TitleBar and a WheelPicker,
 * and exposes both as typed public fields. inflate creates the tree, and bind finds the two
 * children by id, throwing a NullPointerException that names the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.wheelpicker.WheelPicker;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_set_duration.xml.
 */
public final class DepositSetDurationBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final WheelPicker wheelPicker;

    /**
     * Public and unchecked: it stores whatever it is given, so only bind ensures both children
     * exist.
     */
    public DepositSetDurationBinding(LinearLayout rootview, TitleBar titleBar, WheelPicker wheelPicker) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.wheelPicker = wheelPicker;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositSetDurationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DepositSetDurationBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflation never attaches the root; the addView below needs a non-null container when
        // attach is true.
        View inflaterView = inflater.inflate(R.layout.deposit_set_duration, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositSetDurationBinding bind(View view) {
        int id_id;
        View child;
        // titleBar is searched before wheelPicker, so a layout missing both reports only titleBar.
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.wheelPicker;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Throws a ClassCastException if the wheelPicker id names a view of another class.
        WheelPicker wheelPicker = (WheelPicker) child;
        // The root cast requires view to be a LinearLayout.
        return new DepositSetDurationBinding((LinearLayout) view, titleBar, wheelPicker);
    }
}

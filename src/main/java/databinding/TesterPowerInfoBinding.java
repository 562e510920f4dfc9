/*
 * Binds the tester_power_info layout's root LinearLayout to eight text views that show output,
 * input, PSE and PoE readings and the power line type. inflate builds the layout and hands its
 * root to bind. Unlike the labeled-block style used elsewhere, bind checks each lookup right away
 * and throws a NullPointerException naming that id before it tries the next one. It builds the
 * binding only after all eight are found.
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
 * Binding for tester_power_info (the tester's power readings): output, input, PSE output and PSE input texts.
 */
public final class TesterPowerInfoBinding implements ViewBinding {
    /**
     * Private; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView outputCurrentTv;

    @NonNull
    public final TextView outputPowerTv;

    @NonNull
    public final TextView inputVoltageTv;

    @NonNull
    public final TextView pseOutputCurrentTv;

    @NonNull
    public final TextView pseOutputPowerTv;

    @NonNull
    public final TextView pseInputProtocolTv;

    @NonNull
    public final TextView poeInputVoltageTv;

    @NonNull
    public final TextView powerLineTypeTv;

    /**
     * Private, so bind is the only producer, and it passes only views it has confirmed are
     * present.
     */
    private TesterPowerInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView outputCurrentTv, @NonNull TextView outputPowerTv, @NonNull TextView inputVoltageTv, @NonNull TextView pseOutputCurrentTv, @NonNull TextView pseOutputPowerTv, @NonNull TextView pseInputProtocolTv, @NonNull TextView poeInputVoltageTv, @NonNull TextView powerLineTypeTv) {
        this.rootView = rootView;
        this.outputCurrentTv = outputCurrentTv;
        this.outputPowerTv = outputPowerTv;
        this.inputVoltageTv = inputVoltageTv;
        this.pseOutputCurrentTv = pseOutputCurrentTv;
        this.pseOutputPowerTv = pseOutputPowerTv;
        this.pseInputProtocolTv = pseInputProtocolTv;
        this.poeInputVoltageTv = poeInputVoltageTv;
        this.powerLineTypeTv = powerLineTypeTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TesterPowerInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TesterPowerInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root; attachToParent true needs a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.tester_power_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TesterPowerInfoBinding bind(@NonNull View rootView) {
        // Each check repeats its R.id in the message, so renaming an id means changing both the
        // lookup and the message. For example, a missing tester_output_power_tv passes the first
        // check and throws on the second, naming that id.
        TextView outputCurrentTv = ViewBindings.findChildViewById(rootView, R.id.tester_output_current_tv);
        if (outputCurrentTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_output_current_tv));
        }
        TextView outputPowerTv = ViewBindings.findChildViewById(rootView, R.id.tester_output_power_tv);
        if (outputPowerTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_output_power_tv));
        }
        TextView inputVoltageTv = ViewBindings.findChildViewById(rootView, R.id.tester_input_voltage_tv);
        if (inputVoltageTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_input_voltage_tv));
        }
        TextView pseOutputCurrentTv = ViewBindings.findChildViewById(rootView, R.id.tester_pse_output_current_tv);
        if (pseOutputCurrentTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_pse_output_current_tv));
        }
        TextView pseOutputPowerTv = ViewBindings.findChildViewById(rootView, R.id.tester_pse_output_power_tv);
        if (pseOutputPowerTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_pse_output_power_tv));
        }
        TextView pseInputProtocolTv = ViewBindings.findChildViewById(rootView, R.id.tester_pse_input_protocol_tv);
        if (pseInputProtocolTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_pse_input_protocol_tv));
        }
        TextView poeInputVoltageTv = ViewBindings.findChildViewById(rootView, R.id.tester_poe_input_voltage_tv);
        if (poeInputVoltageTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_poe_input_voltage_tv));
        }
        TextView powerLineTypeTv = ViewBindings.findChildViewById(rootView, R.id.tester_power_line_type_tv);
        if (powerLineTypeTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_power_line_type_tv));
        }
        // The root must be a LinearLayout; another root type throws ClassCastException here.
        return new TesterPowerInfoBinding((LinearLayout) rootView, outputCurrentTv, outputPowerTv, inputVoltageTv, pseOutputCurrentTv, pseOutputPowerTv, pseInputProtocolTv, poeInputVoltageTv, powerLineTypeTv);
    }
}

/*
 * Wraps the osd_label_string layout: a LinearLayout root, a ClearEditText for the label, and two
 * TextViews for the channel tip and the error. bind checks the three children in order, input then
 * tip then error, and throws at the first one missing. Both inflate overloads end there.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.jaltatia.uifoundation.edittext.ClearEditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for osd_label_string: the label input, its channel tip and error text.
 */
public final class OsdLabelStringBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ClearEditText inputEdit;

    @NonNull
    public final TextView channelTip;

    @NonNull
    public final TextView errorText;

    public OsdLabelStringBinding(
            @NonNull LinearLayout rootView,
            @NonNull ClearEditText inputEdit,
            @NonNull TextView channelTip,
            @NonNull TextView errorText
    ) {
        this.rootView = rootView;
        this.inputEdit = inputEdit;
        this.channelTip = channelTip;
        this.errorText = errorText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OsdLabelStringBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OsdLabelStringBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only. The addView below attaches the root and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.osd_label_string, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OsdLabelStringBinding bind(@NonNull View rootView) {
        ClearEditText inputEdit = ViewBindings.findChildViewById(rootView, R.id.input_edit);
        if (inputEdit == null) {
            // missingId returns the exception and the caller throws it. So a layout without
            // channel_tip passes this check, stops at the next one, and gets channel_tip in the
            // message.
            throw missingId(rootView, R.id.input_edit);
        }
        TextView channelTip = ViewBindings.findChildViewById(rootView, R.id.channel_tip);
        if (channelTip == null) {
            throw missingId(rootView, R.id.channel_tip);
        }
        TextView errorText = ViewBindings.findChildViewById(rootView, R.id.error_text);
        if (errorText == null) {
            throw missingId(rootView, R.id.error_text);
        }
        // The cast needs a LinearLayout root; another root type throws ClassCastException.
        return new OsdLabelStringBinding((LinearLayout) rootView, inputEdit, channelTip, errorText);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        // getResourceName gives the id's full package:type/entry name, and the message is that
        // name after the fixed prefix.
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

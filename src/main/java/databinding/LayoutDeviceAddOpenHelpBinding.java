/*
 * Binds the layout_device_add_open_help layout, a LinearLayout root with one TextView, to typed
 * final fields. Both inflate overloads create the tree and pass it to bind. bind finds the text
 * view by id or throws a NullPointerException naming that id, so a returned binding always holds a
 * non-null text view.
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
 * Binding for the layout layout_device_add_open_help: what to do when the device's light does not show as pictured.
 */
public final class LayoutDeviceAddOpenHelpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView openHelpTv;

    /**
     * Private, so instances exist only after bind has found the text view.
     */
    private LayoutDeviceAddOpenHelpBinding(@NonNull LinearLayout rootView, @NonNull TextView openHelpTv) {
        this.rootView = rootView;
        this.openHelpTv = openHelpTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDeviceAddOpenHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDeviceAddOpenHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; addView below then attaches, and it needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_device_add_open_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDeviceAddOpenHelpBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block to the throw, with id still holding open_help_tv
        // for the message.
        missingId:
        {
            id = R.id.open_help_tv;
            TextView openHelpTv = ViewBindings.findChildViewById(rootView, id);
            if (openHelpTv == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with a ClassCastException.
            return new LayoutDeviceAddOpenHelpBinding((LinearLayout) rootView, openHelpTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

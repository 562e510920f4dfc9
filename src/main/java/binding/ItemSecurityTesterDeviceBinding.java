/*
 * Inflates item_security_tester_device and binds three required child views, failing fast when any
 * is absent. inflate goes through bind, which resolves the views in a fixed order and stops at the
 * first one missing. The root stays private and is reached only through getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for item_security_tester_device (a tester found): c its IP, d its title, e its add button.
 */
public final class ItemSecurityTesterDeviceBinding implements ViewBinding {
    /**
     * Private, unlike the child views, so getRoot is its only accessor.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView c;

    @NonNull
    public final TextView d;

    @NonNull
    public final Button e;

    /**
     * bind passes the views in the order c, d, e; the constructor stores them without further
     * checks.
     */
    private ItemSecurityTesterDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView c, @NonNull TextView d, @NonNull Button e) {
        this.rootView = rootView;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSecurityTesterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSecurityTesterDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_security_tester_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSecurityTesterDeviceBinding bind(@NonNull View rootView) {
        // findChildViewById searches under the root. If the id matches a view that is not a
        // TextView, the generic assignment throws ClassCastException before the null check runs.
        TextView c = ViewBindings.findChildViewById(rootView, R.id.securitytester_item_ip_tv);
        if (c == null) {
            // getResourceName gives the readable package:type/entry name of the missing id, so the
            // message names the view rather than a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_item_ip_tv));
        }
        TextView d = ViewBindings.findChildViewById(rootView, R.id.securitytester_item_title_tv);
        if (d == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_item_title_tv));
        }
        // The button is checked last. If the title view is also missing, only the title's id is
        // reported, because its check throws first.
        Button e = ViewBindings.findChildViewById(rootView, R.id.securitytester_item_add_btn);
        if (e == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_item_add_btn));
        }
        // Reached only when all three views exist; the root cast throws ClassCastException if the
        // root is not a LinearLayout.
        return new ItemSecurityTesterDeviceBinding((LinearLayout) rootView, c, d, e);
    }
}

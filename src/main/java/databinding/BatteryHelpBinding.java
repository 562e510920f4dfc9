/*
 * Binds battery_help. bind looks up a TitleBar and four TextViews under the LinearLayout root,
 * each by an id spelled like its field, and returns a binding holding them. A missing view stops
 * the lookups with a NullPointerException naming it. inflate creates the layout and hands it to
 * bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for battery_help: the title bar and the four help sections, one of which the page shows.
 */
public final class BatteryHelpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView defaultHelpView;

    @NonNull
    public final TextView chargeTroubleshootingView;

    @NonNull
    public final TextView dischargeTroubleshootingView;

    @NonNull
    public final TextView chargerTroubleshootingView;

    /**
     * Private, so every instance comes from bind with all five views already found.
     */
    private BatteryHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView defaultHelpView, @NonNull TextView chargeTroubleshootingView, @NonNull TextView dischargeTroubleshootingView, @NonNull TextView chargerTroubleshootingView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.defaultHelpView = defaultHelpView;
        this.chargeTroubleshootingView = chargeTroubleshootingView;
        this.dischargeTroubleshootingView = dischargeTroubleshootingView;
        this.chargerTroubleshootingView = chargerTroubleshootingView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.battery_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryHelpBinding bind(@NonNull View rootView) {
        // Keeps the last id tried so the code after the block can report it.
        int id;
        missingId: {
            // Five checks in order. For example, without dischargeTroubleshootingView the first
            // three succeed, the error names that id, and chargerTroubleshootingView is left
            // unsearched.
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.defaultHelpView;
            TextView defaultHelpView = ViewBindings.findChildViewById(rootView, id);
            if (defaultHelpView == null) {
                break missingId;
            }
            id = R.id.chargeTroubleshootingView;
            TextView chargeTroubleshootingView = ViewBindings.findChildViewById(rootView, id);
            if (chargeTroubleshootingView == null) {
                break missingId;
            }
            id = R.id.dischargeTroubleshootingView;
            TextView dischargeTroubleshootingView = ViewBindings.findChildViewById(rootView, id);
            if (dischargeTroubleshootingView == null) {
                break missingId;
            }
            id = R.id.chargerTroubleshootingView;
            TextView chargerTroubleshootingView = ViewBindings.findChildViewById(rootView, id);
            if (chargerTroubleshootingView == null) {
                break missingId;
            }
            // The root is cast to LinearLayout only here, after all lookups succeed, and a
            // different root type throws ClassCastException.
            return new BatteryHelpBinding((LinearLayout) rootView, titleBar, defaultHelpView, chargeTroubleshootingView, dischargeTroubleshootingView, chargerTroubleshootingView);
        }
        // Reached only when a lookup returned null. getResourceName gives the id's
        // package:type/entry name, which the message appends.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

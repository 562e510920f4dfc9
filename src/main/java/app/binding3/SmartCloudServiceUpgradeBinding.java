/*
 * Binds smart_cloud_service_upgrade and exposes its root, title bar and upgrade button. The
 * inflate overloads produce the view tree and hand it to bind, which finds both children by id and
 * returns a binding only when both exist; otherwise it throws.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** Binds the smart cloud-service upgrade page: its title bar and the upgrade button. */
public final class SmartCloudServiceUpgradeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final Button upgradeBtn;

    private SmartCloudServiceUpgradeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull Button upgradeBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.upgradeBtn = upgradeBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SmartCloudServiceUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SmartCloudServiceUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.smart_cloud_service_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SmartCloudServiceUpgradeBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and read only on failure, so it always names the
        // view that was not found.
        int id = R.id.titleBar;
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
        if (titleBar != null) {
            id = R.id.upgradeBtn;
            Button upgradeBtn = ViewBindings.findChildViewById(rootView, id);
            if (upgradeBtn != null) {
                // Reached only when both lookups succeeded; the root cast throws
                // ClassCastException if the layout's root is not a LinearLayout.
                return new SmartCloudServiceUpgradeBinding((LinearLayout) rootView, titleBar, upgradeBtn);
            }
        }
        // Falling out of either if lands here; a missing titleBar reports R.id.titleBar, a missing
        // button reports R.id.upgradeBtn, each as its package:type/entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

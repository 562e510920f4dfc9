package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for security_bulletin_bottom_bar: the bar shown while the device's cloud storage is
 * off. Bound from the include's root; its callers read only the root.
 */
public final class SecurityBulletinBottomBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private SecurityBulletinBottomBarBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecurityBulletinBottomBarBinding bind(@NonNull View rootView) {
        return new SecurityBulletinBottomBarBinding((LinearLayout) rootView);
    }
}

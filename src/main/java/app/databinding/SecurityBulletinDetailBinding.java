/*
 * Holds only the root LinearLayout of security_bulletin_detail. Both inflate methods build it from
 * the layout and wrap the root directly; no child view is looked up or checked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for security_bulletin_detail: the security bulletin detail in portrait. Its caller reads
 * only the root; the screen finds its views by id.
 */
public final class SecurityBulletinDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private SecurityBulletinDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecurityBulletinDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SecurityBulletinDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout's own root; a given
        // parent still supplies its layout params. attachToParent true needs a non-null parent for
        // the add below.
        View root = inflater.inflate(R.layout.security_bulletin_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a LinearLayout.
        return new SecurityBulletinDetailBinding((LinearLayout) root);
    }
}

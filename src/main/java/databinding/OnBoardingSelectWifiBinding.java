/*
 * Wraps the LinearLayout root of on_boarding_select_wifi and nothing else. bind does no lookups,
 * so it never throws a missing-view error; its only failure is a ClassCastException when the root
 * is not a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for on_boarding_select_wifi: its root; the screen looks up its views by id.
 */
public final class OnBoardingSelectWifiBinding implements ViewBinding {
    /**
     * Public, unlike the roots of the bindings with looked-up views, so callers can read it
     * directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;


    private OnBoardingSelectWifiBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnBoardingSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnBoardingSelectWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; asking to attach with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.on_boarding_select_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnBoardingSelectWifiBinding bind(@NonNull View rootView) {
        return new OnBoardingSelectWifiBinding((LinearLayout) rootView);
    }
}

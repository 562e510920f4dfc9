/*
 * Inflates or binds the cloudsvc_share_service layout and keeps just its LinearLayout root,
 * returned by getRoot; there are no child lookups, so the only failure in bind is a root of
 * another type.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_share_service: the shared-service shop page; the screen looks up its views by id.
 */
public final class ShareServiceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private ShareServiceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false, so the inflated root is neither attached nor
        // given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_share_service, parent, false);
        // attachToParent with a null parent makes this call throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareServiceBinding bind(@NonNull View rootView) {
        // Casting here means the layout's top element must stay a LinearLayout.
        return new ShareServiceBinding((LinearLayout) rootView);
    }
}

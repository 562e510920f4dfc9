package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_social_share (the link share screen); its callers look their views up by id, so it holds the root.
 */
public final class CloudServiceBinding implements ViewBinding {
    public final LinearLayout rootView;

    public CloudServiceBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CloudServiceBinding bind(View rootView) {
        return new CloudServiceBinding((LinearLayout) rootView);
    }

    public static CloudServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CloudServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_social_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

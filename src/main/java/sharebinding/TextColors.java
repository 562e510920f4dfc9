package sharebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_select_friend (the friend list); its callers look their views up by id, so it holds the root.
 */
public final class TextColors implements ViewBinding {
    public final FrameLayout rootView;

    public TextColors(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static TextColors bind(View rootView) {
        return new TextColors((FrameLayout) rootView);
    }

    public static TextColors inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TextColors inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_select_friend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for file_list_fragment: the cloud playback lists' file list (the list, its index and
 * section bars, the loading overlay and the no-record tip). The fragment looks its views up by id.
 */
public final class FaceAdapter implements ViewBinding {
    public final RelativeLayout rootView;

    public FaceAdapter(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FaceAdapter bind(View rootView) {
        return new FaceAdapter((RelativeLayout) rootView);
    }

    public static FaceAdapter inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.file_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The views of time_lapse_batch_download (the batch download of time-lapse videos): the screen looks its views up by id itself, so only the root is held.
 */
public final class TimeLapseBatchDownloadBinding implements ViewBinding {
    public final LinearLayout rootView;

    public TimeLapseBatchDownloadBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TimeLapseBatchDownloadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimeLapseBatchDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.time_lapse_batch_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimeLapseBatchDownloadBinding bind(View rootView) {
        return new TimeLapseBatchDownloadBinding((LinearLayout) rootView);
    }
}

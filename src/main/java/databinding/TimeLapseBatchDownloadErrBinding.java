/*
 * Binds the time_lapse_batch_download_err layout's root LinearLayout, title bar and list. inflate
 * builds the layout and hands its root to bind. bind passes the findViewById results straight to
 * the constructor, so an id that is absent leaves its field null instead of throwing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * The views of time_lapse_batch_download_err (time-lapse videos that failed to download): the title bar and the list.
 */
public final class TimeLapseBatchDownloadErrBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView rv;

    /**
     * Public, and stores the arguments without checks, so nothing here guarantees non-null views.
     */
    public TimeLapseBatchDownloadErrBinding(LinearLayout rootView, TitleBar titleBar, RecyclerView rv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.rv = rv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TimeLapseBatchDownloadErrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimeLapseBatchDownloadErrBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so root is the layout root; with attachToParent true, parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.time_lapse_batch_download_err, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimeLapseBatchDownloadErrBinding bind(View rootView) {
        // The cast requires a LinearLayout root; findViewById also searches the root itself, not
        // only its children.
        return new TimeLapseBatchDownloadErrBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.time_lapse_download_err_title_bar),
                rootView.findViewById(R.id.time_lapse_download_err_rv));
    }
}

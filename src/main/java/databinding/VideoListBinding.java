/*
 * Wraps the video_list layout, whose FrameLayout root holds a SmartRefreshLayout around a
 * RecyclerView, plus a placeholder LinearLayout, an error FrameLayout and a TPLoadingView. Callers
 * get a binding from inflate, or from bind on an already inflated root. bind resolves the five
 * children in a fixed order and either returns a fully populated binding or throws naming the
 * first absent id. The fields are final and set once, so the binding stays tied to the one view
 * tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the video tab: the refreshable list, its placeholder, error and loading states.
 */
public final class VideoListBinding implements ViewBinding {
    /**
     * The FrameLayout root of the layout; bind casts to it, so a root of another class fails with
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SmartRefreshLayout videoListRefreshLayout;

    @NonNull
    public final RecyclerView videoListRecyclerView;

    @NonNull
    public final LinearLayout videoListPlaceHolderCv;

    @NonNull
    public final FrameLayout videoListErrFl;

    @NonNull
    public final TPLoadingView videoListLoadingRefreshIv;

    private VideoListBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout videoListRefreshLayout, @NonNull RecyclerView videoListRecyclerView, @NonNull LinearLayout videoListPlaceHolderCv, @NonNull FrameLayout videoListErrFl, @NonNull TPLoadingView videoListLoadingRefreshIv) {
        this.rootView = rootView;
        this.videoListRefreshLayout = videoListRefreshLayout;
        this.videoListRecyclerView = videoListRecyclerView;
        this.videoListPlaceHolderCv = videoListPlaceHolderCv;
        this.videoListErrFl = videoListErrFl;
        this.videoListLoadingRefreshIv = videoListLoadingRefreshIv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent fails at addView. Inflating with attach false and
        // adding afterwards keeps a single path to bind for both cases.
        View root = inflater.inflate(R.layout.video_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.video_list_refresh_layout;
            // findChildViewById is generic, so a view found under this id but of another class
            // throws ClassCastException here instead of reaching the missing-id path.
            SmartRefreshLayout videoListRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoListRefreshLayout == null) {
                break missingId;
            }

            id = R.id.video_list_recycler_view;
            RecyclerView videoListRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (videoListRecyclerView == null) {
                break missingId;
            }

            id = R.id.video_list_place_holder_cv;
            LinearLayout videoListPlaceHolderCv = ViewBindings.findChildViewById(rootView, id);
            if (videoListPlaceHolderCv == null) {
                break missingId;
            }

            id = R.id.video_list_err_fl;
            FrameLayout videoListErrFl = ViewBindings.findChildViewById(rootView, id);
            if (videoListErrFl == null) {
                break missingId;
            }

            id = R.id.video_list_loading_refresh_iv;
            TPLoadingView videoListLoadingRefreshIv = ViewBindings.findChildViewById(rootView, id);
            if (videoListLoadingRefreshIv == null) {
                break missingId;
            }

            return new VideoListBinding((FrameLayout) rootView, videoListRefreshLayout, videoListRecyclerView, videoListPlaceHolderCv, videoListErrFl, videoListLoadingRefreshIv);
        }
        // Reached only through a break; id still holds the last id tried, which is the one not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

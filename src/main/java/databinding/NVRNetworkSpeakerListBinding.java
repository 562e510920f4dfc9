/*
 * Binds the nvr_speaker_list layout: a batch-operation button, the speaker RecyclerView, a
 * SwipeRefreshLayout, and an empty-state image and text. bind finds the five views in order and
 * returns the binding only if all of them exist; otherwise it throws with the missing id's name.
 * Both inflate overloads produce the root and hand it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_list (the views its screen uses).
 */
public final class NVRNetworkSpeakerListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView batchOperationBtn;

    @NonNull
    public final RecyclerView speakerRv;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final ImageView emptyIv;

    @NonNull
    public final TextView emptyTv;

    private NVRNetworkSpeakerListBinding(@NonNull LinearLayout rootView, @NonNull TextView batchOperationBtn, @NonNull RecyclerView speakerRv, @NonNull SwipeRefreshLayout refreshLayout, @NonNull ImageView emptyIv, @NonNull TextView emptyTv) {
        this.rootView = rootView;
        this.batchOperationBtn = batchOperationBtn;
        this.speakerRv = speakerRv;
        this.refreshLayout = refreshLayout;
        this.emptyIv = emptyIv;
        this.emptyTv = emptyTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRNetworkSpeakerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRNetworkSpeakerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed to inflate as false and handled by addView afterwards, so bind
        // always receives the layout root.
        View root = inflater.inflate(R.layout.nvr_speaker_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRNetworkSpeakerListBinding bind(@NonNull View rootView) {
        int id;
        // A break from any failed lookup lands after this block, with id set to the id that
        // failed.
        missingId:
        {
            id = R.id.batchOperationBtn;
            TextView batchOperationBtn = ViewBindings.findChildViewById(rootView, id);
            if (batchOperationBtn == null) {
                break missingId;
            }

            id = R.id.speakerRv;
            // Lookups search the root's descendants, so these views may sit at any depth below the
            // root.
            RecyclerView speakerRv = ViewBindings.findChildViewById(rootView, id);
            if (speakerRv == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.emptyIv;
            ImageView emptyIv = ViewBindings.findChildViewById(rootView, id);
            if (emptyIv == null) {
                break missingId;
            }

            id = R.id.emptyTv;
            TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
            if (emptyTv == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new NVRNetworkSpeakerListBinding((LinearLayout) rootView, batchOperationBtn, speakerRv, refreshLayout, emptyIv, emptyTv);
        }
        // For example, without emptyTv the first four lookups pass, the fifth breaks, and the
        // message names id/emptyTv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the nvr_speaker_batch layout's root LinearLayout and ten child views: title bar, refresh
 * layout, error stub, select-all box, speaker list, toolbar, volume panel and three action views.
 * inflate creates the layout and hands its root to bind. bind finds each child by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. The constructor is
 * private, so bind is the only way to get an instance, and every public field it fills is
 * non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_batch (the views its screen uses).
 */
public final class SpeakerBatchBinding implements ViewBinding {
    /**
     * Private here and exposed only through getRoot, unlike the public child fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SwipeRefreshLayout dslRefreshLayout;

    /**
     * collectionErrorStub, adjustVolumeTv and testAuditionTv are typed as plain View, so callers
     * must cast before any widget-specific call.
     */
    @NonNull
    public final View collectionErrorStub;

    @NonNull
    public final CheckBox selectAllTv;

    @NonNull
    public final RecyclerView speakerRv;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final LinearLayout volumeOperationLayout;

    @NonNull
    public final TextView startTalkTv;

    @NonNull
    public final View adjustVolumeTv;

    @NonNull
    public final View testAuditionTv;

    /**
     * Only bind calls this, after every lookup has succeeded.
     */
    private SpeakerBatchBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SwipeRefreshLayout dslRefreshLayout, @NonNull View collectionErrorStub, @NonNull CheckBox selectAllTv, @NonNull RecyclerView speakerRv, @NonNull LinearLayout toolbar, @NonNull LinearLayout volumeOperationLayout, @NonNull TextView startTalkTv, @NonNull View adjustVolumeTv, @NonNull View testAuditionTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.dslRefreshLayout = dslRefreshLayout;
        this.collectionErrorStub = collectionErrorStub;
        this.selectAllTv = selectAllTv;
        this.speakerRv = speakerRv;
        this.toolbar = toolbar;
        this.volumeOperationLayout = volumeOperationLayout;
        this.startTalkTv = startTalkTv;
        this.adjustVolumeTv = adjustVolumeTv;
        this.testAuditionTv = testAuditionTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeakerBatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpeakerBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so that root is the layout's own root view, then attaches it only
        // when asked.
        View root = inflater.inflate(R.layout.nvr_speaker_batch, parent, false);
        // A true flag with a null parent fails at addView, so callers that attach must pass a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpeakerBatchBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up; after a break it still holds the failing id.
        int id;
        missingId:
        {
            // For example, if titleBar and dslRefreshLayout are found but collectionErrorStub is
            // missing, the loop breaks with id set to collectionErrorStub, and later views are
            // never searched.
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.dslRefreshLayout;
            SwipeRefreshLayout dslRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (dslRefreshLayout == null) {
                break missingId;
            }

            id = R.id.collectionErrorStub;
            View collectionErrorStub = ViewBindings.findChildViewById(rootView, id);
            if (collectionErrorStub == null) {
                break missingId;
            }

            id = R.id.selectAllTv;
            CheckBox selectAllTv = ViewBindings.findChildViewById(rootView, id);
            if (selectAllTv == null) {
                break missingId;
            }

            id = R.id.speakerRv;
            RecyclerView speakerRv = ViewBindings.findChildViewById(rootView, id);
            if (speakerRv == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.volumeOperationLayout;
            LinearLayout volumeOperationLayout = ViewBindings.findChildViewById(rootView, id);
            if (volumeOperationLayout == null) {
                break missingId;
            }

            id = R.id.startTalkTv;
            TextView startTalkTv = ViewBindings.findChildViewById(rootView, id);
            if (startTalkTv == null) {
                break missingId;
            }

            id = R.id.adjustVolumeTv;
            View adjustVolumeTv = ViewBindings.findChildViewById(rootView, id);
            if (adjustVolumeTv == null) {
                break missingId;
            }

            id = R.id.testAuditionTv;
            View testAuditionTv = ViewBindings.findChildViewById(rootView, id);
            if (testAuditionTv == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other type throws ClassCastException here.
            return new SpeakerBatchBinding((LinearLayout) rootView, titleBar, dslRefreshLayout, collectionErrorStub, selectAllTv, speakerRv, toolbar, volumeOperationLayout, startTalkTv, adjustVolumeTv, testAuditionTv);
        }
        // The local variable shares the label's name, which Java allows because labels and
        // variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

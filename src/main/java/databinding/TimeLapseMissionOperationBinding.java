/*
 * Binds the mission operation layout and hands callers its title bar, the RecyclerView of tasks,
 * and the download and delete buttons as final fields. A caller either uses inflate, which creates
 * the tree and forwards it to bind, or passes an existing tree straight to bind. bind searches the
 * tree for four ids in a fixed order and builds the instance only when all four are present. No
 * field changes after construction, so one instance can be kept for as long as its views live.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_mission_operation: the mission selection screen's title bar, mission grid and its download and delete buttons.
 */
public final class TimeLapseMissionOperationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView rvTaskList;

    @NonNull
    public final TextView btnDownload;

    @NonNull
    public final TextView btnDelete;

    private TimeLapseMissionOperationBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView rvTaskList, @NonNull TextView btnDownload, @NonNull TextView btnDelete) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.rvTaskList = rvTaskList;
        this.btnDownload = btnDownload;
        this.btnDelete = btnDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseMissionOperationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseMissionOperationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag stops the inflater from attaching, because an attaching inflate returns
        // the parent rather than the layout root. The explicit addView below attaches instead, so
        // bind always gets the inflated root.
        View root = inflater.inflate(R.layout.time_lapse_mission_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseMissionOperationBinding bind(@NonNull View rootView) {
        // Set before each lookup, so on a break it still holds the failing id. For example, if the
        // title bar and list exist but download_btn does not, the exception names download_btn and
        // delete_btn is never searched.
        int id;
        missingId: {
            id = R.id.time_lapse_operation_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.time_lapse_operation_task_list;
            RecyclerView rvTaskList = ViewBindings.findChildViewById(rootView, id);
            if (rvTaskList == null) {
                break missingId;
            }
            id = R.id.download_btn;
            TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }
            id = R.id.delete_btn;
            TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }
            // The root cast expects a LinearLayout at the top of the layout.
            return new TimeLapseMissionOperationBinding((LinearLayout) rootView, titleBar, rvTaskList, btnDownload, btnDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

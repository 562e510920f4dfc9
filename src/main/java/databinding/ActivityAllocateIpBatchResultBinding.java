/*
 * Binds activity_allocate_ip_batch_result, keeping its LinearLayout root, a TitleBar, a count
 * TextView and a RecyclerView. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks the three child views up in turn and throws at the first absent one, so a binding is
 * returned only when all three were found. Unlike the labelled-block style used elsewhere, each
 * check here builds and throws its own message.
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
 * Binding for activity_allocate_ip_batch_result (the IPs given to the cameras): its title bar, the allocated and failed counts and the cameras' list.
 */
public final class ActivityAllocateIpBatchResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView countText;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityAllocateIpBatchResultBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView countText, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.countText = countText;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAllocateIpBatchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAllocateIpBatchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout params only, because attachToRoot is false and attaching
        // is left to attachToParent.
        View root = inflater.inflate(R.layout.activity_allocate_ip_batch_result, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAllocateIpBatchResultBinding bind(@NonNull View rootView) {
        // findChildViewById searches below the root, so a title bar carrying this id on the root
        // view itself would not be found.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.allocate_ip_result_title_bar);
        if (titleBar == null) {
            // The message ends with the id's full resource name from getResourceName, which throws
            // Resources.NotFoundException if the id is unknown.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.allocate_ip_result_title_bar));
        }
        TextView countText = ViewBindings.findChildViewById(rootView, R.id.allocate_ip_result_count_tv);
        if (countText == null) {
            // Reached only once the title bar was found; the lookups run in order and stop at the
            // first failure.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.allocate_ip_result_count_tv));
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.allocate_ip_result_recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.allocate_ip_result_recycler_view));
        }
        // The root must be a LinearLayout, or this cast throws a ClassCastException.
        return new ActivityAllocateIpBatchResultBinding((LinearLayout) rootView, titleBar, countText, recyclerView);
    }
}

/*
 * Binds the cloudsvc_reminder_meal_list layout to its title bar and RecyclerView. inflate creates
 * the view tree and passes the root to bind. bind finds both children by id and returns the
 * binding, or throws a NullPointerException naming the id looked up last when one is missing.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binds cloudsvc_reminder_meal_list, the cloud reminder plan list: title bar and the plans' list.
 */
public final class ActivityCloudReminderMealListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityCloudReminderMealListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloudReminderMealListBinding bind(@NonNull View rootView) {
        int id;
        // The title bar is searched first, so a layout missing both views reports
        // reminder_meal_list_title_bar.
        missingId:
        {
            id = R.id.reminder_meal_list_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.reminder_meal_list_rv;
            // The RecyclerView type is inferred from the assignment and not checked by the lookup.
            // A different widget under this id throws ClassCastException on assignment.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root cast must succeed: the layout's top element has to be a LinearLayout.
            return new ActivityCloudReminderMealListBinding((LinearLayout) rootView, titleBar, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityCloudReminderMealListBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form leaves the view detached; the caller adds getRoot() wherever it
        // needs it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloudReminderMealListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cloudsvc_reminder_meal_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

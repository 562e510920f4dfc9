/*
 * Gives the video call history screen typed references to its views, looked up once. Both inflate
 * overloads end in bind, which checks the five children in a fixed order and throws, naming the
 * first one missing. Only bind calls the private constructor, so every binding that exists has all
 * its views.
 */
package app.ui.binding2;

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

import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the video call history screen (play_video_call_history): title bar, device name,
 * the "not answered" filter row with its check box, and the history list.
 */
public final class ActivityVideoCallHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TitleBar titleView;
    @NonNull
    public final TextView deviceNameTv;
    @NonNull
    public final LinearLayout filterLayout;
    @NonNull
    public final TPSettingCheckBox naCheckbox;
    @NonNull
    public final RecyclerView rvVideoCallHistory;

    /**
     * Private: instances only come from bind, after every child has been found.
     */
    private ActivityVideoCallHistoryBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleView,
            @NonNull TextView deviceNameTv, @NonNull LinearLayout filterLayout,
            @NonNull TPSettingCheckBox naCheckbox, @NonNull RecyclerView rvVideoCallHistory) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.deviceNameTv = deviceNameTv;
        this.filterLayout = filterLayout;
        this.naCheckbox = naCheckbox;
        this.rvVideoCallHistory = rvVideoCallHistory;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoCallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoCallHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the parent's layout params still apply; a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.play_video_call_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoCallHistoryBinding bind(@NonNull View rootView) {
        // Set to each id just before its lookup, so when a lookup fails it still holds the missing
        // one.
        int id;
        // The labelled block replaces nested checks: any break jumps past the return straight to
        // the throw below. For a layout without na_checkbox, the first three lookups pass, id
        // becomes na_checkbox, the break leaves the block and the message names that id.
        missingId:
        {
            id = R.id.title_view;
            TitleBar titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.device_name_tv;
            TextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameTv == null) {
                break missingId;
            }
            id = R.id.filter_layout;
            LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }
            id = R.id.na_checkbox;
            TPSettingCheckBox naCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (naCheckbox == null) {
                break missingId;
            }
            id = R.id.rv_video_call_history;
            RecyclerView rvVideoCallHistory = ViewBindings.findChildViewById(rootView, id);
            if (rvVideoCallHistory == null) {
                break missingId;
            }
            // Reached only when all five lookups found a view; the root is cast to LinearLayout
            // and fails with ClassCastException otherwise.
            return new ActivityVideoCallHistoryBinding((LinearLayout) rootView, titleView, deviceNameTv, filterLayout,
                    naCheckbox, rvVideoCallHistory);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed, final references to the views of the device-choice layout, so callers do not repeat
 * ID lookups. Either inflate overload builds the view tree from the layout resource and passes its
 * root to bind. bind looks up eight children by ID in a fixed order and stops at the first one
 * that is absent. bind can also be called directly on a tree inflated elsewhere. All references
 * are set once in the private constructor and never change.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_batch_modify_pwd_select_device: the batch password change's device choice.
 */
public final class ActivityBatchModifyPwdSelectDeviceBinding implements ViewBinding {
    /**
     * This is the exact view passed to bind, cast to LinearLayout, and it is what getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final FrameLayout listBackground;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout nextButton;

    @NonNull
    public final CheckBox selectAllCheckBox;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final ImageView loadingView;

    /**
     * Private, so instances come only from bind, which has already confirmed that every argument
     * was found.
     */
    private ActivityBatchModifyPwdSelectDeviceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout listBackground, @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView, @NonNull LinearLayout nextButton, @NonNull CheckBox selectAllCheckBox, @NonNull LinearLayout emptyLayout, @NonNull ImageView loadingView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.listBackground = listBackground;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.nextButton = nextButton;
        this.selectAllCheckBox = selectAllCheckBox;
        this.emptyLayout = emptyLayout;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatchModifyPwdSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container; the caller
        // must place getRoot() into a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatchModifyPwdSelectDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false: parent only supplies layout params for the root, and
        // attaching is done by the explicit addView below, so one path serves both cases.
        View root = inflater.inflate(R.layout.activity_batch_modify_pwd_select_device, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatchModifyPwdSelectDeviceBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the ID of the
        // view that was not found.
        int id;
        missingId:
        {
            // Lookups run in this fixed order, and the first missing view ends the search, so only
            // that one is named in the error even if several are absent.
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.list_background;
            FrameLayout listBackground = ViewBindings.findChildViewById(rootView, id);
            if (listBackground == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.next_button;
            LinearLayout nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.select_all_check_box;
            CheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCheckBox == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.loading_view;
            ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            // Reached only when all eight lookups succeeded; the cast expects the root of this
            // layout and throws ClassCastException for a view of another type.
            return new ActivityBatchModifyPwdSelectDeviceBinding((LinearLayout) rootView, titleBar, listBackground, contentLayout, recyclerView, nextButton, selectAllCheckBox, emptyLayout, loadingView);
        }
        // Reached only through a break. Example: if title_bar is found but list_background is not,
        // id is R.id.list_background here and the message ends with that ID's full resource name,
        // in the form package:id/list_background.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

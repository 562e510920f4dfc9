/*
 * Typed access to the layout video_cell_grid: a FrameLayout root holding a GridLayout of cells, a
 * DragableLocator, and next and previous ImageView buttons. inflate builds the tree and passes it
 * to bind. bind requires all four ids in order and returns a binding only when each is found,
 * otherwise throwing with the first absent id's name.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import com.jaltatia.uifoundation.view.DragableLocator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class VideoCellGridBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final GridLayout gridContainer;

    @NonNull
    public final DragableLocator locator;

    @NonNull
    public final ImageView nextVideoBtn;

    @NonNull
    public final ImageView prevVideoBtn;

    /**
     * nextVideoBtn precedes prevVideoBtn both in this signature and in the call in bind. Both are
     * ImageView, so swapping them would compile and wire the buttons backwards.
     */
    private VideoCellGridBinding(@NonNull FrameLayout rootView, @NonNull GridLayout gridContainer, @NonNull DragableLocator locator, @NonNull ImageView nextVideoBtn, @NonNull ImageView prevVideoBtn) {
        this.rootView = rootView;
        this.gridContainer = gridContainer;
        this.locator = locator;
        this.nextVideoBtn = nextVideoBtn;
        this.prevVideoBtn = prevVideoBtn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCellGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoCellGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params. Attachment happens through addView below
        // only when requested, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.video_cell_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCellGridBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.grid_container;
            GridLayout gridContainer = ViewBindings.findChildViewById(rootView, id);
            if (gridContainer == null) {
                break missingId;
            }
            id = R.id.locator;
            DragableLocator locator = ViewBindings.findChildViewById(rootView, id);
            if (locator == null) {
                break missingId;
            }
            id = R.id.next_video_btn;
            ImageView nextVideoBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextVideoBtn == null) {
                break missingId;
            }
            id = R.id.prev_video_btn;
            ImageView prevVideoBtn = ViewBindings.findChildViewById(rootView, id);
            if (prevVideoBtn == null) {
                break missingId;
            }
            return new VideoCellGridBinding((FrameLayout) rootView, gridContainer, locator, nextVideoBtn, prevVideoBtn);
        }
        // Example: with no prev_video_btn, three lookups succeed and id holds R.id.prev_video_btn.
        // getResourceName then gives its full package:id/prev_video_btn name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

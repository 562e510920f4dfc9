/*
 * Binds the nvr_media_upload layout, a LinearLayout root holding a TitleBar, a FrameLayout, a
 * RecyclerView, a nested LinearLayout and a TextView, to typed final fields. Both inflate
 * overloads create the tree and hand it to bind. bind looks up all five ids in a fixed order,
 * storing each in id before its lookup. The first miss breaks out of the labeled block to one
 * throw that names that id, so a returned binding has every view present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Binding for the recorder's media upload screen.
 */
public final class ItemSeekBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar nvrMediaUploadTitleBar;

    @NonNull
    public final FrameLayout nvrMediaUploadStickyHeader;

    @NonNull
    public final RecyclerView nvrMediaUploadRecyclerView;

    @NonNull
    public final LinearLayout nvrMediaUploadBottomBar;

    @NonNull
    public final TextView nvrMediaUploadDeleteBtn;

    /**
     * Private, so instances are built only in bind, once all five views have been found.
     */
    private ItemSeekBinding(@NonNull LinearLayout rootView, @NonNull TitleBar nvrMediaUploadTitleBar, @NonNull FrameLayout nvrMediaUploadStickyHeader, @NonNull RecyclerView nvrMediaUploadRecyclerView, @NonNull LinearLayout nvrMediaUploadBottomBar, @NonNull TextView nvrMediaUploadDeleteBtn) {
        this.rootView = rootView;
        this.nvrMediaUploadTitleBar = nvrMediaUploadTitleBar;
        this.nvrMediaUploadStickyHeader = nvrMediaUploadStickyHeader;
        this.nvrMediaUploadRecyclerView = nvrMediaUploadRecyclerView;
        this.nvrMediaUploadBottomBar = nvrMediaUploadBottomBar;
        this.nvrMediaUploadDeleteBtn = nvrMediaUploadDeleteBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSeekBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSeekBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This class inflates R.layout.nvr_media_upload, so that layout must contain all five ids
        // that bind requires.
        View root = inflater.inflate(R.layout.nvr_media_upload, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSeekBinding bind(@NonNull View rootView) {
        int id;
        // Order matters for error reports: if both the recycler view and the delete button are
        // missing, only nvrMediaUploadRecyclerView is named, because its break comes first.
        missingId:
        {
            id = R.id.nvrMediaUploadTitleBar;
            TitleBar nvrMediaUploadTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (nvrMediaUploadTitleBar == null) {
                break missingId;
            }

            id = R.id.nvrMediaUploadStickyHeader;
            FrameLayout nvrMediaUploadStickyHeader = ViewBindings.findChildViewById(rootView, id);
            if (nvrMediaUploadStickyHeader == null) {
                break missingId;
            }

            id = R.id.nvrMediaUploadRecyclerView;
            RecyclerView nvrMediaUploadRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (nvrMediaUploadRecyclerView == null) {
                break missingId;
            }

            id = R.id.nvrMediaUploadBottomBar;
            LinearLayout nvrMediaUploadBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (nvrMediaUploadBottomBar == null) {
                break missingId;
            }

            // This id is snake_case while the four before it are camelCase; each must match the
            // layout exactly as written.
            id = R.id.nvr_media_upload_delete_btn;
            TextView nvrMediaUploadDeleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (nvrMediaUploadDeleteBtn == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with a ClassCastException.
            return new ItemSeekBinding((LinearLayout) rootView, nvrMediaUploadTitleBar, nvrMediaUploadStickyHeader, nvrMediaUploadRecyclerView, nvrMediaUploadBottomBar, nvrMediaUploadDeleteBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

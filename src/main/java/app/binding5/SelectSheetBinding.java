/*
 * Inflates or binds the select_sheet layout and exposes its root and nine child views as final
 * fields. inflate builds the tree from the layout resource and hands the root to bind. bind looks
 * up each required child by id in a fixed order and only then calls the private constructor, so
 * every binding holds all nine children non-null. A single missing child ends the lookup and
 * raises NullPointerException naming that id's resource.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Binding for the layout select_sheet: the playlists to add songs to, their count, the empty and retry states, and the new playlist button.
 */
public final class SelectSheetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final LinearLayout llListHead;

    @NonNull
    public final TextView tvListCount;

    @NonNull
    public final RecyclerView rvMusicList;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final ImageView loadingView;

    @NonNull
    public final TextView btnRetry;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnAddSheet;

    /**
     * Private, so bind is the only way to get an instance, which keeps the non-null guarantee on
     * every field.
     */
    private SelectSheetBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull LinearLayout llListHead, @NonNull TextView tvListCount, @NonNull RecyclerView rvMusicList, @NonNull LinearLayout llEmpty, @NonNull ImageView loadingView, @NonNull TextView btnRetry, @NonNull TextView btnBack, @NonNull TextView btnAddSheet) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.llListHead = llListHead;
        this.tvListCount = tvListCount;
        this.rvMusicList = rvMusicList;
        this.llEmpty = llEmpty;
        this.loadingView = loadingView;
        this.btnRetry = btnRetry;
        this.btnBack = btnBack;
        this.btnAddSheet = btnAddSheet;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attaching; without a parent the root's layout_ attributes are
     * not turned into layout parameters.
     */
    @NonNull
    public static SelectSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent build matching layout
        // parameters; attaching is done by addView below, so attachToParent true with a null
        // parent fails there.
        View root = inflater.inflate(R.layout.select_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectSheetBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when the block is left it still holds the id of the
        // first view that was not found.
        int id;
        // Leaving the labeled block skips the return; only the lookup of a missing view reaches
        // the code after it.
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.ll_list_head;
            LinearLayout llListHead = ViewBindings.findChildViewById(rootView, id);
            if (llListHead == null) {
                break missingId;
            }
            id = R.id.tv_list_count;
            TextView tvListCount = ViewBindings.findChildViewById(rootView, id);
            if (tvListCount == null) {
                break missingId;
            }
            id = R.id.rv_music_list;
            RecyclerView rvMusicList = ViewBindings.findChildViewById(rootView, id);
            if (rvMusicList == null) {
                break missingId;
            }
            id = R.id.ll_empty;
            LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }
            id = R.id.loading_view;
            ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.btn_retry;
            TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }
            id = R.id.btn_back;
            TextView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.btn_add_sheet;
            TextView btnAddSheet = ViewBindings.findChildViewById(rootView, id);
            if (btnAddSheet == null) {
                break missingId;
            }
            // Reached only when all nine lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new SelectSheetBinding((LinearLayout) rootView, titleBar, llListHead, tvListCount, rvMusicList, llEmpty, loadingView, btnRetry, btnBack, btnAddSheet);
        }
        // getResourceName gives the full package:type/entry name of the id, for example the name
        // for R.id.btn_back, so the message says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the music_player_edit layout: a LinearLayout root with a TitleBar, a RecyclerView, a
 * select-all CheckBox and its label, and delete and add TextViews. The constructor is private, so
 * bind is the single builder, and both inflate overloads delegate to it. bind resolves the six
 * children in order and throws a NullPointerException naming the first id it cannot find.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * Binding for the layout music_player_edit: a list of songs or playlists to tick, select all, and the delete and add buttons.
 */
public final class MusicPlayerEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView musicListRv;

    @NonNull
    public final CheckBox selectAllCb;

    @NonNull
    public final TextView selectAllTv;

    @NonNull
    public final TextView deleteTv;

    @NonNull
    public final TextView addTv;

    private MusicPlayerEditBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView musicListRv, @NonNull CheckBox selectAllCb, @NonNull TextView selectAllTv, @NonNull TextView deleteTv, @NonNull TextView addTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.musicListRv = musicListRv;
        this.selectAllCb = selectAllCb;
        this.selectAllTv = selectAllTv;
        this.deleteTv = deleteTv;
        this.addTv = addTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MusicPlayerEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MusicPlayerEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root the parent's layout params.
        // The manual addView then attaches it, which needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.music_player_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MusicPlayerEditBinding bind(@NonNull View rootView) {
        int id;
        // A break carries out the id stored last. For example, a layout with every view but
        // delete_tv finds the title bar, the list, the checkbox and the label, stops at the fifth
        // check, and the thrown message names delete_tv.
        missingId:
        {
            id = R.id.title_bar;
            // findChildViewById searches the views under rootView, not rootView itself, and
            // returns null when no view has the id, which is what the null checks rely on.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.music_list_rv;
            RecyclerView musicListRv = ViewBindings.findChildViewById(rootView, id);
            if (musicListRv == null) {
                break missingId;
            }
            id = R.id.select_all_cb;
            CheckBox selectAllCb = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCb == null) {
                break missingId;
            }
            id = R.id.select_all_tv;
            TextView selectAllTv = ViewBindings.findChildViewById(rootView, id);
            if (selectAllTv == null) {
                break missingId;
            }
            id = R.id.delete_tv;
            TextView deleteTv = ViewBindings.findChildViewById(rootView, id);
            if (deleteTv == null) {
                break missingId;
            }
            id = R.id.add_tv;
            TextView addTv = ViewBindings.findChildViewById(rootView, id);
            if (addTv == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root; any other type throws ClassCastException.
            return new MusicPlayerEditBinding((LinearLayout) rootView, titleBar, musicListRv, selectAllCb, selectAllTv, deleteTv, addTv);
        }
        // This is reachable only by a break, so id always names a view whose lookup gave null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

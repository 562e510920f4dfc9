/*
 * Builds a binding for music_sheet_detail from a LinearLayout root and sixteen child views.
 * inflate creates the view tree and passes its root to bind. bind looks each child up by id in
 * field order inside a labelled block. Either every lookup succeeds and the private constructor
 * stores the views in final fields, or the block is left early and the first missing id is
 * reported in a NullPointerException. Callers then toggle and fill the views through those fields.
 */
package databinding;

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
 * Binding for the layout music_sheet_detail: a playlist's songs: their count, add and edit buttons, the empty and reload states, and the bar of the song playing.
 */
public final class MusicSheetDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final LinearLayout sheetHeaderLayout;

    @NonNull
    public final TextView musicCountTv;

    /**
     * addMusicBtn, editSheetBtn and emptyAddMusicBtn are typed as TextView, so the lookup only
     * requires a TextView or a subclass under each id.
     */
    @NonNull
    public final TextView addMusicBtn;

    @NonNull
    public final TextView editSheetBtn;

    @NonNull
    public final RecyclerView musicRecyclerView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView emptyAddMusicBtn;

    /**
     * Typed as ImageView rather than a progress widget, so the layout must place an ImageView
     * under loading_view.
     */
    @NonNull
    public final ImageView loadingView;

    @NonNull
    public final ImageView reloadImage;

    @NonNull
    public final TextView reloadText;

    @NonNull
    public final LinearLayout playerBarLayout;

    @NonNull
    public final TextView musicNameTv;

    @NonNull
    public final TextView progressTv;

    @NonNull
    public final ImageView playPauseIv;

    @NonNull
    public final ImageView closePlayerBtn;

    private MusicSheetDetailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull LinearLayout sheetHeaderLayout, @NonNull TextView musicCountTv, @NonNull TextView addMusicBtn, @NonNull TextView editSheetBtn, @NonNull RecyclerView musicRecyclerView, @NonNull LinearLayout emptyLayout, @NonNull TextView emptyAddMusicBtn, @NonNull ImageView loadingView, @NonNull ImageView reloadImage, @NonNull TextView reloadText, @NonNull LinearLayout playerBarLayout, @NonNull TextView musicNameTv, @NonNull TextView progressTv, @NonNull ImageView playPauseIv, @NonNull ImageView closePlayerBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.sheetHeaderLayout = sheetHeaderLayout;
        this.musicCountTv = musicCountTv;
        this.addMusicBtn = addMusicBtn;
        this.editSheetBtn = editSheetBtn;
        this.musicRecyclerView = musicRecyclerView;
        this.emptyLayout = emptyLayout;
        this.emptyAddMusicBtn = emptyAddMusicBtn;
        this.loadingView = loadingView;
        this.reloadImage = reloadImage;
        this.reloadText = reloadText;
        this.playerBarLayout = playerBarLayout;
        this.musicNameTv = musicNameTv;
        this.progressTv = progressTv;
        this.playPauseIv = playPauseIv;
        this.closePlayerBtn = closePlayerBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    @NonNull
    public static MusicSheetDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MusicSheetDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent serves only for the root's layout parameters. Attaching is left to addView,
        // which throws if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.music_sheet_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MusicSheetDetailBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first null, so only one missing id is
        // reported even when several are absent. For example, if music_count_tv and progress_tv
        // were both missing, the message would name music_count_tv.
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.sheet_header_layout;
            // The generic lookup takes LinearLayout from the variable's type. A view of another
            // type under this id therefore throws ClassCastException here, not the
            // NullPointerException used for missing views.
            LinearLayout sheetHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (sheetHeaderLayout == null) {
                break missingId;
            }
            id = R.id.music_count_tv;
            TextView musicCountTv = ViewBindings.findChildViewById(rootView, id);
            if (musicCountTv == null) {
                break missingId;
            }
            id = R.id.add_music_btn;
            TextView addMusicBtn = ViewBindings.findChildViewById(rootView, id);
            if (addMusicBtn == null) {
                break missingId;
            }
            id = R.id.edit_sheet_btn;
            TextView editSheetBtn = ViewBindings.findChildViewById(rootView, id);
            if (editSheetBtn == null) {
                break missingId;
            }
            id = R.id.music_recycler_view;
            RecyclerView musicRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (musicRecyclerView == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.empty_add_music_btn;
            TextView emptyAddMusicBtn = ViewBindings.findChildViewById(rootView, id);
            if (emptyAddMusicBtn == null) {
                break missingId;
            }
            id = R.id.loading_view;
            ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.reload_image;
            ImageView reloadImage = ViewBindings.findChildViewById(rootView, id);
            if (reloadImage == null) {
                break missingId;
            }
            // The loading/reload binding uses this same id name; here it must resolve to a
            // TextView under this root.
            id = R.id.reload_text;
            TextView reloadText = ViewBindings.findChildViewById(rootView, id);
            if (reloadText == null) {
                break missingId;
            }
            id = R.id.player_bar_layout;
            LinearLayout playerBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (playerBarLayout == null) {
                break missingId;
            }
            id = R.id.music_name_tv;
            TextView musicNameTv = ViewBindings.findChildViewById(rootView, id);
            if (musicNameTv == null) {
                break missingId;
            }
            id = R.id.progress_tv;
            TextView progressTv = ViewBindings.findChildViewById(rootView, id);
            if (progressTv == null) {
                break missingId;
            }
            id = R.id.play_pause_iv;
            ImageView playPauseIv = ViewBindings.findChildViewById(rootView, id);
            if (playPauseIv == null) {
                break missingId;
            }
            id = R.id.close_player_btn;
            ImageView closePlayerBtn = ViewBindings.findChildViewById(rootView, id);
            if (closePlayerBtn == null) {
                break missingId;
            }
            // Arguments follow the constructor's order. Seven parameters are TextViews and four
            // are ImageViews, so swapping two of the same type would compile and put views in the
            // wrong fields.
            return new MusicSheetDetailBinding((LinearLayout) rootView, titleBar, sheetHeaderLayout, musicCountTv, addMusicBtn, editSheetBtn, musicRecyclerView, emptyLayout, emptyAddMusicBtn, loadingView, reloadImage, reloadText, playerBarLayout, musicNameTv, progressTv, playPauseIv, closePlayerBtn);
        }
        // Reached only through a break; id holds the failed view, whose resource name goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

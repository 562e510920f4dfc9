/*
 * inflate turns R.layout.progress_list into a view tree, adds it to a parent only on request, and
 * passes its root to bind. bind resolves the album, screen saver, loading, thumbnail, reload,
 * refresh and title bar ids in a fixed chain and builds the binding only when each lookup
 * succeeds. The field names do not follow the resource ids, so the mapping between them exists
 * only in bind. There is no one-argument inflate here, so callers always pass a parent argument,
 * which may be null.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

/**
 * Binding for the progress_list layout, the display album page: its picture count and space, the
 * screen saver switch, the thumbnails, the empty and loading views. Its root is a ConstraintLayout.
 * All sixteen child fields are required and non-null after bind.
 */
public final class ProgressListBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Bound from R.id.album_pic_count_tv.
     */
    public final TextView headerTitleText;

    /**
     * Bound from R.id.album_pic_size_tv.
     */
    public final TextView headerSubtitleText;

    /**
     * Bound from R.id.album_delete_iv.
     */
    public final ImageView headerImage;

    /**
     * Bound from R.id.album_add_tv.
     */
    public final TextView firstDetailText;

    /**
     * Bound from R.id.album_empty_add_btn. The field is typed TextView, so any TextView subclass
     * under that id satisfies the cast.
     */
    public final TextView secondDetailText;

    /**
     * Bound from R.id.album_disabled_item, which must be a TextView or a subclass.
     */
    public final TextView thirdDetailText;

    /**
     * Bound from R.id.screen_saver_item.
     */
    public final SettingItemView settingItem;

    /**
     * Bound from R.id.album_empty_layout.
     */
    public final LinearLayout infoLayout;

    /**
     * Bound from R.id.album_empty_tv.
     */
    public final TextView infoText;

    /**
     * Bound from R.id.loading_layout.
     */
    public final LinearLayout progressLayout;

    /**
     * Bound from R.id.loading_progress_bar, which must inflate to RoundProgressBar.
     */
    public final RoundProgressBar progressBar;

    /**
     * Bound from R.id.thumb_recycler_view. bind sets neither an adapter nor a layout manager on
     * it.
     */
    public final RecyclerView recyclerView;

    /**
     * Bound from R.id.reload_iv.
     */
    public final ImageView listIcon;

    /**
     * Bound from R.id.reload_tv.
     */
    public final TextView listHintText;

    /**
     * Bound from R.id.album_refresh_layout.
     */
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Bound from R.id.title_bar.
     */
    public final TitleBar titleBar;

    /**
     * Stores the arguments unchecked. Only bind ensures that none is null, so direct callers must
     * pass complete views themselves.
     */
    public ProgressListBinding(ConstraintLayout rootView, TextView headerTitleText, TextView headerSubtitleText, ImageView headerImage, TextView firstDetailText, TextView secondDetailText, TextView thirdDetailText, SettingItemView settingItem, LinearLayout infoLayout, TextView infoText, LinearLayout progressLayout, RoundProgressBar progressBar, RecyclerView recyclerView, ImageView listIcon, TextView listHintText, SwipeRefreshLayout refreshLayout, TitleBar titleBar) {
        this.rootView = rootView;
        this.headerTitleText = headerTitleText;
        this.headerSubtitleText = headerSubtitleText;
        this.headerImage = headerImage;
        this.firstDetailText = firstDetailText;
        this.secondDetailText = secondDetailText;
        this.thirdDetailText = thirdDetailText;
        this.settingItem = settingItem;
        this.infoLayout = infoLayout;
        this.infoText = infoText;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.listIcon = listIcon;
        this.listHintText = listHintText;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }

    /**
     * Each lookup is nested inside the null check of the previous one, so the chain stops at the
     * first missing id. findChildViewById searches only the children of view, and returns null for
     * every id when view is not a ViewGroup.
     */
    public static ProgressListBinding bind(View view) {
        // id is reassigned before each lookup and read only by the final throw, so it always names
        // the lookup that failed.
        int id = R.id.album_pic_count_tv;
        TextView headerTitleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (headerTitleText != null) {
            id = R.id.album_pic_size_tv;
            TextView headerSubtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (headerSubtitleText != null) {
                id = R.id.album_delete_iv;
                ImageView headerImage = (ImageView) ViewBindings.findChildViewById(view, id);
                if (headerImage != null) {
                    id = R.id.album_add_tv;
                    TextView firstDetailText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (firstDetailText != null) {
                        id = R.id.album_empty_add_btn;
                        TextView secondDetailText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (secondDetailText != null) {
                            id = R.id.album_disabled_item;
                            TextView thirdDetailText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (thirdDetailText != null) {
                                id = R.id.screen_saver_item;
                                SettingItemView settingItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                if (settingItem != null) {
                                    id = R.id.album_empty_layout;
                                    LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (infoLayout != null) {
                                        id = R.id.album_empty_tv;
                                        TextView infoText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (infoText != null) {
                                            id = R.id.loading_layout;
                                            LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (progressLayout != null) {
                                                id = R.id.loading_progress_bar;
                                                RoundProgressBar progressBar = (RoundProgressBar) ViewBindings.findChildViewById(view, id);
                                                if (progressBar != null) {
                                                    id = R.id.thumb_recycler_view;
                                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                    if (recyclerView != null) {
                                                        id = R.id.reload_iv;
                                                        ImageView listIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                                        if (listIcon != null) {
                                                            id = R.id.reload_tv;
                                                            TextView listHintText = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (listHintText != null) {
                                                                id = R.id.album_refresh_layout;
                                                                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                                                if (refreshLayout != null) {
                                                                    // The last of the sixteen lookups. If the layout
                                                                    // holds more than one view with this id under the
                                                                    // root, only the first match findViewById reaches is
                                                                    // bound.
                                                                    id = R.id.title_bar;
                                                                    TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id);
                                                                    if (titleBar != null) {
                                                                        // Reached only when all sixteen lookups found a
                                                                        // view. view is cast to ConstraintLayout last, so a
                                                                        // root of another type fails here after every child
                                                                        // was found.
                                                                        return new ProgressListBinding((ConstraintLayout) view, headerTitleText, headerSubtitleText, headerImage, firstDetailText, secondDetailText, thirdDetailText, settingItem, infoLayout, infoText, progressLayout, progressBar, recyclerView, listIcon, listHintText, refreshLayout, titleBar);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if loading_progress_bar is absent while the ten views before it exist, the
        // message names loading_progress_bar, and the thumbnail, reload, refresh and title bar ids
        // are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ProgressListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With attachToRoot false, the parent is used only for layout params. The view is added in
        // the branch below when attachToParent is true, which then requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.progress_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView. If it throws while attachToParent is true, the view remains
        // in viewGroup.
        return bind(inflate);
    }

    /**
     * Narrows the return type to ConstraintLayout, so callers can use constraint-specific APIs
     * without a cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}

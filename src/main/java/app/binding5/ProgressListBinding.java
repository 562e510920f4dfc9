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

    public final TextView headerTitleText;

    public final TextView headerSubtitleText;

    public final ImageView headerImage;

    public final TextView firstDetailText;

    public final TextView secondDetailText;

    public final TextView thirdDetailText;

    public final SettingItemView settingItem;

    public final LinearLayout infoLayout;

    public final TextView infoText;

    public final LinearLayout progressLayout;

    public final RoundProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final ImageView listIcon;

    public final TextView listHintText;

    public final SwipeRefreshLayout refreshLayout;

    public final TitleBar titleBar;

    /**
     * Arguments are stored as given. Five of them are TextViews and two are ImageViews, so
     * reordering compiles without error and binds the wrong views; the order must match the call
     * in bind.
     */
    public ProgressListBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, ImageView imageView, TextView textView3, TextView textView4, TextView textView5, SettingItemView settingItemView, LinearLayout linearLayout, TextView textView6, LinearLayout linearLayout2, RoundProgressBar roundProgressBar, RecyclerView recyclerView, ImageView imageView2, TextView textView7, SwipeRefreshLayout swipeRefreshLayout, TitleBar titleBar) {
        this.rootView = constraintLayout;
        this.headerTitleText = textView;
        this.headerSubtitleText = textView2;
        this.headerImage = imageView;
        this.firstDetailText = textView3;
        this.secondDetailText = textView4;
        this.thirdDetailText = textView5;
        this.settingItem = settingItemView;
        this.infoLayout = linearLayout;
        this.infoText = textView6;
        this.progressLayout = linearLayout2;
        this.progressBar = roundProgressBar;
        this.recyclerView = recyclerView;
        this.listIcon = imageView2;
        this.listHintText = textView7;
        this.refreshLayout = swipeRefreshLayout;
        this.titleBar = titleBar;
    }

    /**
     * Checks the sixteen children in declaration order and stops at the first one missing. id
     * always holds the id being checked, so the exception names exactly that view.
     */
    public static ProgressListBinding bind(View view) {
        int id = R.id.album_pic_count_tv;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.album_pic_size_tv;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = R.id.album_delete_iv;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = R.id.album_add_tv;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView3 != null) {
                        id = R.id.album_empty_add_btn;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView4 != null) {
                            id = R.id.album_disabled_item;
                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView5 != null) {
                                id = R.id.screen_saver_item;
                                SettingItemView settingItemView = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                if (settingItemView != null) {
                                    id = R.id.album_empty_layout;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout != null) {
                                        id = R.id.album_empty_tv;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textView6 != null) {
                                            id = R.id.loading_layout;
                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (linearLayout2 != null) {
                                                id = R.id.loading_progress_bar;
                                                // The progress bar must be of the RoundProgressBar
                                                // class. A plain view under this id fails the cast
                                                // with ClassCastException instead of the
                                                // missing-view exception.
                                                RoundProgressBar roundProgressBar = (RoundProgressBar) ViewBindings.findChildViewById(view, id);
                                                if (roundProgressBar != null) {
                                                    id = R.id.thumb_recycler_view;
                                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                    if (recyclerView != null) {
                                                        id = R.id.reload_iv;
                                                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                        if (imageView2 != null) {
                                                            id = R.id.reload_tv;
                                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (textView7 != null) {
                                                                id = R.id.album_refresh_layout;
                                                                // The refresh layout and title bar are descendants,
                                                                // not the root, and are looked up last. If either is
                                                                // missing, every earlier lookup has already run.
                                                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                                                if (swipeRefreshLayout != null) {
                                                                    id = R.id.title_bar;
                                                                    TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id);
                                                                    if (titleBar != null) {
                                                                        // A root other than a ConstraintLayout throws
                                                                        // ClassCastException here, even when every child was
                                                                        // found.
                                                                        return new ProgressListBinding((ConstraintLayout) view, textView, textView2, imageView, textView3, textView4, textView5, settingItemView, linearLayout, textView6, linearLayout2, roundProgressBar, recyclerView, imageView2, textView7, swipeRefreshLayout, titleBar);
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
        // Reached only when a lookup returned null. The message gives the full resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ProgressListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // With attachToRoot false, the parent is used only for layout params. The view is added in
        // the branch below when z is true, which then requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.progress_list, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout so callers need no cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}

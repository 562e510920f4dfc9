/*
 * Keeps typed references to the favourites page's views so callers can reach them without lookups.
 * Either inflate method ends in bind, which also accepts a root inflated elsewhere. bind resolves
 * the title bar views first, then the tab strip and pager, then the delete bar, and creates the
 * binding only when all eight are present. The first absent view ends bind with an exception
 * naming its id, so no instance ever carries a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.melsaro.ipc.R;

/**
 * Binding for the favourites page: title bar with back, select-all and edit, the tabs and pager of the three lists, and the delete bar.
 */
public final class ActivityFavoriteListBinding implements ViewBinding {
    /**
     * Private, unlike the view fields; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView titleBarLeftIv;

    @NonNull
    public final TextView titleBarSelectAllTv;

    @NonNull
    public final TextView titleBarTitleTv;

    @NonNull
    public final TextView titleBarEditTv;

    @NonNull
    public final TabLayout favoriteTabLayout;

    @NonNull
    public final ViewPager favoriteViewPager;

    @NonNull
    public final FrameLayout favoriteBottomLayout;

    @NonNull
    public final TextView favoriteDeleteBtn;

    /**
     * Reached only from bind, after each argument has been checked for null.
     */
    private ActivityFavoriteListBinding(@NonNull LinearLayout rootView, @NonNull ImageView titleBarLeftIv, @NonNull TextView titleBarSelectAllTv, @NonNull TextView titleBarTitleTv, @NonNull TextView titleBarEditTv, @NonNull TabLayout favoriteTabLayout, @NonNull ViewPager favoriteViewPager, @NonNull FrameLayout favoriteBottomLayout, @NonNull TextView favoriteDeleteBtn) {
        this.rootView = rootView;
        this.titleBarLeftIv = titleBarLeftIv;
        this.titleBarSelectAllTv = titleBarSelectAllTv;
        this.titleBarTitleTv = titleBarTitleTv;
        this.titleBarEditTv = titleBarEditTv;
        this.favoriteTabLayout = favoriteTabLayout;
        this.favoriteViewPager = favoriteViewPager;
        this.favoriteBottomLayout = favoriteBottomLayout;
        this.favoriteDeleteBtn = favoriteDeleteBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root is inflated without a container's layout params and stays detached.
     */
    @NonNull
    public static ActivityFavoriteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFavoriteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets it supply layout params while inflate still
        // returns the new root. Inflating with attach true would return the parent, and bind would
        // then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_favorite_list, parent, false);
        // addView needs a non-null parent, so setting attachToParent to true with a null parent
        // throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFavoriteListBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. A failed lookup breaks out of the labelled block with it
        // still set, which lets the message below name the exact view.
        int id;
        missingId:
        {
            // Lookup order decides which id is reported when several are missing. If both the edit
            // text and the delete button are absent, the message names title_bar_edit_tv, because
            // bind stops there before reaching the delete button.
            id = R.id.title_bar_left_iv;
            ImageView titleBarLeftIv = ViewBindings.findChildViewById(rootView, id);
            if (titleBarLeftIv == null) {
                break missingId;
            }

            id = R.id.title_bar_select_all_tv;
            TextView titleBarSelectAllTv = ViewBindings.findChildViewById(rootView, id);
            if (titleBarSelectAllTv == null) {
                break missingId;
            }

            id = R.id.title_bar_title_tv;
            TextView titleBarTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleBarTitleTv == null) {
                break missingId;
            }

            id = R.id.title_bar_edit_tv;
            TextView titleBarEditTv = ViewBindings.findChildViewById(rootView, id);
            if (titleBarEditTv == null) {
                break missingId;
            }

            id = R.id.favorite_tab_layout;
            TabLayout favoriteTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (favoriteTabLayout == null) {
                break missingId;
            }

            id = R.id.favorite_view_pager;
            ViewPager favoriteViewPager = ViewBindings.findChildViewById(rootView, id);
            if (favoriteViewPager == null) {
                break missingId;
            }

            id = R.id.favorite_bottom_layout;
            FrameLayout favoriteBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (favoriteBottomLayout == null) {
                break missingId;
            }

            id = R.id.favorite_delete_btn;
            TextView favoriteDeleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (favoriteDeleteBtn == null) {
                break missingId;
            }

            // Reached only when all eight views were found; the root must also be a LinearLayout
            // or this cast throws ClassCastException.
            return new ActivityFavoriteListBinding((LinearLayout) rootView, titleBarLeftIv, titleBarSelectAllTv, titleBarTitleTv, titleBarEditTv, favoriteTabLayout, favoriteViewPager, favoriteBottomLayout, favoriteDeleteBtn);
        }
        // getResourceName gives the full package:type/entry name of the id, which is appended to
        // the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

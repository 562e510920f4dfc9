/*
 * Binds the views of the information_list_item layout to typed fields. inflate builds the layout
 * and passes its root to bind, which looks up the title, the two inner layouts, the video icon and
 * the bottom bar by id. The bottom bar is an included layout, so it is held as its own
 * CommonBottomBarBinding. When a lookup finds nothing, bind throws a NullPointerException naming
 * that id, so a binding exists only once every view has been found.
 */
package qb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import databinding.CommonBottomBarBinding;

/**
 * Binding for an article row: title, thumbnails, video mark, placeholder and bottom bar.
 */
public final class InformationListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView informationListItemTitleTv;

    @NonNull
    public final LinearLayout informationListItemDefaultLayout;

    @NonNull
    public final LinearLayout informationListItemThumbLayout;

    @NonNull
    public final ImageView informationListItemVideoIv;

    /**
     * Holds the nested binding built from the included bar's view, not the view itself, so the
     * bar's children are reached through it.
     */
    @NonNull
    public final CommonBottomBarBinding informationListItemBottomBar;

    private InformationListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView informationListItemTitleTv, @NonNull LinearLayout informationListItemDefaultLayout, @NonNull LinearLayout informationListItemThumbLayout, @NonNull ImageView informationListItemVideoIv, @NonNull CommonBottomBarBinding informationListItemBottomBar) {
        this.rootView = rootView;
        this.informationListItemTitleTv = informationListItemTitleTv;
        this.informationListItemDefaultLayout = informationListItemDefaultLayout;
        this.informationListItemThumbLayout = informationListItemThumbLayout;
        this.informationListItemVideoIv = informationListItemVideoIv;
        this.informationListItemBottomBar = informationListItemBottomBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InformationListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InformationListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params suited to it. Attaching is left
        // to addView below, so attachToParent alone decides whether the row joins the parent.
        View root = inflater.inflate(R.layout.information_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InformationListItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so when a break leaves this block, id holds
        // the first view that was missing. For example, if the title is found but the default
        // layout is not, the break leaves id = R.id.information_list_item_default_layout, and the
        // views after it are never searched.
        missingId:
        {
            id = R.id.information_list_item_title_tv;
            TextView informationListItemTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (informationListItemTitleTv == null) {
                break missingId;
            }

            id = R.id.information_list_item_default_layout;
            LinearLayout informationListItemDefaultLayout = ViewBindings.findChildViewById(rootView, id);
            if (informationListItemDefaultLayout == null) {
                break missingId;
            }

            id = R.id.information_list_item_thumb_layout;
            LinearLayout informationListItemThumbLayout = ViewBindings.findChildViewById(rootView, id);
            if (informationListItemThumbLayout == null) {
                break missingId;
            }

            id = R.id.information_list_item_video_iv;
            ImageView informationListItemVideoIv = ViewBindings.findChildViewById(rootView, id);
            if (informationListItemVideoIv == null) {
                break missingId;
            }

            id = R.id.information_list_item_bottom_bar;
            View informationListItemBottomBarView = ViewBindings.findChildViewById(rootView, id);
            if (informationListItemBottomBarView == null) {
                break missingId;
            }
            // The included bar's own bind looks up the bar's children and can fail the same way
            // for them.
            CommonBottomBarBinding informationListItemBottomBar = CommonBottomBarBinding.bind(informationListItemBottomBarView);

            // The cast requires the inflated root to be a LinearLayout; any other root type fails
            // here with a ClassCastException.
            return new InformationListItemBinding((LinearLayout) rootView, informationListItemTitleTv, informationListItemDefaultLayout, informationListItemThumbLayout, informationListItemVideoIv, informationListItemBottomBar);
        }
        // getResourceName gives the full package:type/entry name, so the message names the exact
        // id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates all_visitor_face_list and gathers its views into final fields in one pass. bind casts
 * the root to LinearLayout and looks up each child by id, in the constructor's argument order.
 * Callers then read and change the views through these fields; nothing here alters them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * The views of all_visitor_face_list (every visitor's face of a device): the title bar, the counts
 * of people not followed (value1) and followed (label1), the hint (value2), Show all (value3), the
 * familiar people's entry (label2), the empty panel and the face grid in its scroll view.
 */
public final class AllVisitorFaceListBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBar titleBar;
    public final NestedScrollView scrollView;
    public final TextView value1;
    public final TextView label1;
    public final TextView value2;
    public final TextView value3;
    public final TextView label2;
    /**
     * Typed as a plain View, so any view class can carry the empty panel's id; a caller that needs
     * more must cast.
     */
    public final View panel;
    public final RecyclerView recyclerView;

    public AllVisitorFaceListBinding(LinearLayout rootView, TitleBar titleBar, NestedScrollView scrollView,
            TextView value1, TextView label1, TextView value2, TextView value3, TextView label2, View panel,
            RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.scrollView = scrollView;
        this.value1 = value1;
        this.label1 = label1;
        this.value2 = value2;
        this.value3 = value3;
        this.label2 = label2;
        this.panel = panel;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AllVisitorFaceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only provides layout params to the inflater; the root is added by addView and
     * only when attachToParent is true. That case needs a non-null parent.
     */
    public static AllVisitorFaceListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.all_visitor_face_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById returns null for an id absent from the tree, and bind passes that null on
     * instead of throwing, so a field is non-null only if its id is in the inflated layout.
     * Several arguments share the TextView type, so their order must match the constructor's
     * parameters: a swap would still compile.
     */
    public static AllVisitorFaceListBinding bind(View rootView) {
        return new AllVisitorFaceListBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.all_visitor_title_bar),
                rootView.findViewById(R.id.all_visitor_scroll_view),
                rootView.findViewById(R.id.all_visitor_unfollowed_count_tv),
                rootView.findViewById(R.id.all_visitor_followed_count_tv),
                rootView.findViewById(R.id.all_visitor_hint_tv),
                rootView.findViewById(R.id.all_visitor_show_all_tv),
                rootView.findViewById(R.id.all_visitor_familiar_tv),
                rootView.findViewById(R.id.all_visitor_empty_panel),
                rootView.findViewById(R.id.all_visitor_recycler_view));
    }
}

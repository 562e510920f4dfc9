/*
 * Binds a LinearLayout root and its TitleBar child, using the root itself as the content layout.
 * inflate builds the tree from R.layout.chart_choose_date and passes the root to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;

import com.jaltatia.uifoundation.view.TitleBar;


public final class TitleLayoutBinding implements ViewBinding {

    public final LinearLayout root;
    public final LinearLayout contentLayout;
    public final TitleBar titleBar;

    public TitleLayoutBinding(LinearLayout root1, LinearLayout contentLayout1,
            TitleBar titleBar1) {
        root = root1;
        contentLayout = contentLayout1;
        titleBar = titleBar1;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }


    /**
     * Null parent and no attachment, so the root gets no layout params from a parent.
     */
    public static TitleLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    public static TitleLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chart_choose_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    /**
     * The cast runs before the lookup, so a wrong root type throws ClassCastException even when
     * the TitleBar exists.
     */
    public static TitleLayoutBinding bind(View rootView) {
        // 根布局同时作为内容布局
        LinearLayout rootView0 = (LinearLayout) rootView;
        int id;
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, id = R.id.chart_date_choose_host_title_bar);
        if (titleBar == null) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Passing rootView0 twice means changes made through contentLayout, such as added
        // children, apply directly to the root.
        return new TitleLayoutBinding(rootView0, rootView0, titleBar);
        }
}

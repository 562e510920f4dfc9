/*
 * Binds a LinearLayout root whose one tracked child is a RecyclerView found by R.id.rv. inflate
 * builds the tree from R.layout.chart_choose_month and delegates to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;


public final class ListLayoutBinding implements ViewBinding {

    public final LinearLayout root;
    public final RecyclerView recyclerView;

    public ListLayoutBinding(LinearLayout root1, RecyclerView recyclerView1) {
        root = root1;
        recyclerView = recyclerView1;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With a single child no id variable is needed, because a missing child is always R.id.rv. The
     * root cast comes after that check, so a missing RecyclerView is reported before a wrong root
     * type.
     */
    public static ListLayoutBinding bind(View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.rv);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.rv)));
        }
        return new ListLayoutBinding((LinearLayout) rootView, recyclerView);
    }


    public static ListLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chart_choose_month, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

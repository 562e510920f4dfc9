/*
 * Binds the title_two_list layout. inflate creates the tree detached and optionally attaches it,
 * and bind looks up a title bar, two RecyclerViews and a NestedScrollView, throwing with the first
 * missing view's resource name. The fields are final, so a built binding keeps referring to the
 * same views.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.TitleBar;

public final class TitleTwoListBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView firstList;
    public final RecyclerView secondList;
    public final NestedScrollView scrollView;

    public TitleTwoListBinding(ConstraintLayout rootView, TitleBar titleBar, RecyclerView firstList, RecyclerView secondList, NestedScrollView scrollView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.firstList = firstList;
        this.secondList = secondList;
        this.scrollView = scrollView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TitleTwoListBinding bind(View rootView) {
        int id;
        // Each lookup records its id first, and a null result falls through to the break with that
        // id. So if db, kf and lf are found but uf is not, the message names uf.
        missingId: {
            id = R.id.db;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar != null) {
                id = R.id.kf;
                RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
                if (firstList != null) {
                    id = R.id.lf;
                    RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
                    if (secondList != null) {
                        id = R.id.uf;
                        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                        if (scrollView != null) {
                            // The root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            return new TitleTwoListBinding((ConstraintLayout) rootView, titleBar, firstList, secondList, scrollView);
                        }
                    }
                }
            }
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TitleTwoListBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root is not attached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static TitleTwoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false keeps the returned view as the layout root. When
        // attachToParent is true, addView then needs a non-null parent.
        View root = inflater.inflate(R.layout.title_two_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}

/*
 * Binds the scroll_list layout. inflate creates the tree detached and optionally attaches it, then
 * bind looks up a title bar, two RecyclerViews and a NestedScrollView under the root and stores
 * them. A missing view aborts with an exception naming it, so every field is non-null once the
 * binding is built.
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

public final class ScrollListBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TitleBar titleBar;
    public final RecyclerView firstList;
    public final RecyclerView secondList;
    public final NestedScrollView scrollView;

    public ScrollListBinding(ConstraintLayout rootView, TitleBar titleBar, RecyclerView firstList, RecyclerView secondList, NestedScrollView scrollView) {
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

    public static ScrollListBinding bind(View rootView) {
        int id;
        // id is updated before each lookup, so a null result breaks out with id naming the first
        // missing view. For example, if cb and df are found but tf is not, the message reports
        // tf's resource name and uf is never searched.
        missingId: {
            id = R.id.cb;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar != null) {
                id = R.id.df;
                RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
                if (firstList != null) {
                    id = R.id.tf;
                    RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
                    if (secondList != null) {
                        id = R.id.uf;
                        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                        if (scrollView != null) {
                            // The root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            return new ScrollListBinding((ConstraintLayout) rootView, titleBar, firstList, secondList, scrollView);
                        }
                    }
                }
            }
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ScrollListBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is not attached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static ScrollListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false keeps the returned view as the layout root. Attaching is done
        // separately with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.scroll_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}

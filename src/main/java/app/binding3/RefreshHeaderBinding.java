/*
 * Binds the refresh_header layout. inflate builds the view tree detached and optionally attaches
 * it to a parent, then bind looks up nine required children by id and keeps them in final fields.
 * Two of the children are included layouts, so their roots are passed to EmptyStateBinding.bind
 * and FooterBinding.bind, and the nested bindings are stored instead of the raw views. A missing
 * view makes bind throw, so a built binding never holds a null view.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import common.EmptyStateBinding;

import com.jaltatia.uifoundation.view.TitleBar;

public final class RefreshHeaderBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView click;
    public final LinearLayout loading;
    public final RelativeLayout empty;
    public final EmptyStateBinding emptyLoading;
    public final RecyclerView recyclerView;
    public final FooterBinding footerLoading;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TitleBar titleBar;

    /**
     * Stores the views as given without checking them; bind is the path that rules out nulls.
     */
    public RefreshHeaderBinding(ConstraintLayout rootView, TextView click, LinearLayout loading, RelativeLayout empty, EmptyStateBinding emptyLoading, RecyclerView recyclerView, FooterBinding footerLoading, SwipeRefreshLayout swipeRefreshLayout, TitleBar titleBar) {
        this.rootView = rootView;
        this.click = click;
        this.loading = loading;
        this.empty = empty;
        this.emptyLoading = emptyLoading;
        this.recyclerView = recyclerView;
        this.footerLoading = footerLoading;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RefreshHeaderBinding bind(View rootView) {
        int id;
        // Each lookup sets id before it runs, so when a lookup returns null the nested ifs fall
        // through to the break with id still holding that view's id. For example, if the S view is
        // found but T is not, the message below names T's resource. Lookups run in the fixed order
        // S, T, U, V, X, a0, b0, c0, so only the first missing view is reported.
        missingId: {
            id = R.id.S;
            TextView click = ViewBindings.findChildViewById(rootView, id);
            if (click != null) {
                id = R.id.T;
                LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
                if (loading != null) {
                    id = R.id.U;
                    RelativeLayout empty = ViewBindings.findChildViewById(rootView, id);
                    if (empty != null) {
                        id = R.id.V;
                        View emptyLoadingRoot = ViewBindings.findChildViewById(rootView, id);
                        if (emptyLoadingRoot != null) {
                            // The included layout's root goes to its own binding, and that runs
                            // before X is looked up, so whatever it checks inside the included
                            // layout is checked first.
                            EmptyStateBinding emptyLoading = EmptyStateBinding.bind(emptyLoadingRoot);
                            id = R.id.X;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                id = R.id.a0;
                                View footerLoadingRoot = ViewBindings.findChildViewById(rootView, id);
                                if (footerLoadingRoot != null) {
                                    FooterBinding footerLoading = FooterBinding.bind(footerLoadingRoot);
                                    id = R.id.b0;
                                    SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (swipeRefreshLayout != null) {
                                        id = R.id.c0;
                                        TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
                                        if (titleBar != null) {
                                            // The cast requires the root view to be a
                                            // ConstraintLayout; another root type fails here with
                                            // ClassCastException.
                                            return new RefreshHeaderBinding((ConstraintLayout) rootView, click, loading, empty, emptyLoading, recyclerView, footerLoading, swipeRefreshLayout, titleBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the view rather than a bare integer.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RefreshHeaderBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    public static RefreshHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false makes inflate return the layout root itself; attaching
        // through inflate would return the parent instead. A given parent still supplies layout
        // params. With attachToParent true the parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.refresh_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}

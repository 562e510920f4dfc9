/*
 * Holds the FAQ search page's eight required child views, found under a LinearLayout root, as
 * public final fields. inflate loads mine_question_search and passes the root to bind; bind checks
 * the ids one by one in field order and either returns a full binding or throws for the first id
 * it cannot find. Nothing here wires listeners or switches views; the no-result, network-error and
 * reload views are only made reachable for the code that holds the binding.
 */
package viewbinding;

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

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.ipc.R;

/**
 * Binding for mine_question_search, the FAQ search page: back, the search field, the hot-questions title over the result list, the no-result and network-error texts and the reload row with its spinner.
 */
public final class MineQuestionSearchBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot; it is the view a caller places on screen, with every
     * other field a descendant of it.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView mineQuestionBackView;

    @NonNull
    public final SearchView mineQuestionSearchView;

    @NonNull
    public final TextView mineQuestionHotTitleView;

    @NonNull
    public final RecyclerView mineQuestionRecyclerView;

    @NonNull
    public final TextView mineQuestionNoResultView;

    @NonNull
    public final TextView mineQuestionNetErrorView;

    @NonNull
    public final LinearLayout mineQuestionReloadLayout;

    @NonNull
    public final ImageView mineQuestionReloadIv;

    public MineQuestionSearchBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView mineQuestionBackView,
            @NonNull SearchView mineQuestionSearchView,
            @NonNull TextView mineQuestionHotTitleView,
            @NonNull RecyclerView mineQuestionRecyclerView,
            @NonNull TextView mineQuestionNoResultView,
            @NonNull TextView mineQuestionNetErrorView,
            @NonNull LinearLayout mineQuestionReloadLayout,
            @NonNull ImageView mineQuestionReloadIv
    ) {
        this.rootView = rootView;
        this.mineQuestionBackView = mineQuestionBackView;
        this.mineQuestionSearchView = mineQuestionSearchView;
        this.mineQuestionHotTitleView = mineQuestionHotTitleView;
        this.mineQuestionRecyclerView = mineQuestionRecyclerView;
        this.mineQuestionNoResultView = mineQuestionNoResultView;
        this.mineQuestionNetErrorView = mineQuestionNetErrorView;
        this.mineQuestionReloadLayout = mineQuestionReloadLayout;
        this.mineQuestionReloadIv = mineQuestionReloadIv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineQuestionSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root takes its layout params only from the
        // layout itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineQuestionSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, shapes the layout params, while attaching is left to the addView
        // below; attachToParent true needs a non-null parent or addView throws.
        View root = inflater.inflate(R.layout.mine_question_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineQuestionSearchBinding bind(@NonNull View rootView) {
        // Lookups run in field order and stop at the first absent id, which id still holds; for
        // example if only the reload row is missing, six views are found first and the throw names
        // mine_question_reload_layout, so the reload image is never looked up.
        int id = R.id.mine_question_back_iv;
        missingId:
        {
            // Each cast assumes the child under that id has the declared type; a mismatch throws
            // ClassCastException instead of the missing-view error.
            ImageView mineQuestionBackView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionBackView == null) {
                break missingId;
            }

            id = R.id.mine_question_search_view;
            SearchView mineQuestionSearchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionSearchView == null) {
                break missingId;
            }

            id = R.id.mine_question_hot_title_tv;
            TextView mineQuestionHotTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionHotTitleView == null) {
                break missingId;
            }

            id = R.id.mine_question_recycler_view;
            RecyclerView mineQuestionRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionRecyclerView == null) {
                break missingId;
            }

            id = R.id.mine_question_no_result_tv;
            TextView mineQuestionNoResultView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionNoResultView == null) {
                break missingId;
            }

            id = R.id.mine_question_net_error_tv;
            TextView mineQuestionNetErrorView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionNetErrorView == null) {
                break missingId;
            }

            id = R.id.mine_question_reload_layout;
            LinearLayout mineQuestionReloadLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionReloadLayout == null) {
                break missingId;
            }

            id = R.id.mine_question_reload_iv;
            ImageView mineQuestionReloadIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mineQuestionReloadIv == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order; swapping two views of the same
            // type, such as the no-result and network-error texts, would still compile but bind
            // each to the other's field.
            return new MineQuestionSearchBinding((LinearLayout) rootView, mineQuestionBackView, mineQuestionSearchView, mineQuestionHotTitleView, mineQuestionRecyclerView, mineQuestionNoResultView, mineQuestionNetErrorView, mineQuestionReloadLayout, mineQuestionReloadIv);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

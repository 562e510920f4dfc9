/*
 * Holds direct references to the views of the search layout so callers reach them without their
 * own lookups. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or call bind on a view they have already inflated. bind looks up every
 * required child by id in a fixed order and builds the binding only when all of them are found.
 * The first id that fails is turned into its resource name and reported in a NullPointerException.
 * The finished object keeps no state beyond its final view fields.
 */
package com.jaltatia.tpdiscover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;
import com.jaltatia.tpdiscover.ui.widget.IosLikeSearchView;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;

/**
 * Binding for the search page: back and search box, the history and recommended keywords, suggestions, results, no-result and loading views.
 */
public final class SearchBinding implements ViewBinding {
    /**
     * The layout's root. bind casts the view it is given to LinearLayout, so the layout's root
     * element has to be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final IosLikeSearchView searchView;

    @NonNull
    public final FrameLayout statusLayout;

    @NonNull
    public final LinearLayout recommendLayout;

    @NonNull
    public final LinearLayout historyLayout;

    @NonNull
    public final ImageView clearHistoryBtn;

    @NonNull
    public final FlexboxLayout historyTagsLayout;

    @NonNull
    public final LinearLayout typeSpecificLayout;

    @NonNull
    public final FlexboxLayout recommendTagsLayout;

    @NonNull
    public final RecyclerView suggestionRecyclerView;

    @NonNull
    public final RecyclerView resultRecyclerView;

    @NonNull
    public final LinearLayout noResultLayout;

    @NonNull
    public final TextView noResultKeywordTv;

    @NonNull
    public final TPLoadingView loadingView;

    /**
     * Private, so bind is its only caller. bind passes only views it has already found, so no
     * field is ever null.
     */
    private SearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn, @NonNull IosLikeSearchView searchView, @NonNull FrameLayout statusLayout, @NonNull LinearLayout recommendLayout, @NonNull LinearLayout historyLayout, @NonNull ImageView clearHistoryBtn, @NonNull FlexboxLayout historyTagsLayout, @NonNull LinearLayout typeSpecificLayout, @NonNull FlexboxLayout recommendTagsLayout, @NonNull RecyclerView suggestionRecyclerView, @NonNull RecyclerView resultRecyclerView, @NonNull LinearLayout noResultLayout, @NonNull TextView noResultKeywordTv, @NonNull TPLoadingView loadingView) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.searchView = searchView;
        this.statusLayout = statusLayout;
        this.recommendLayout = recommendLayout;
        this.historyLayout = historyLayout;
        this.clearHistoryBtn = clearHistoryBtn;
        this.historyTagsLayout = historyTagsLayout;
        this.typeSpecificLayout = typeSpecificLayout;
        this.recommendTagsLayout = recommendTagsLayout;
        this.suggestionRecyclerView = suggestionRecyclerView;
        this.resultRecyclerView = resultRecyclerView;
        this.noResultLayout = noResultLayout;
        this.noResultKeywordTv = noResultKeywordTv;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root the binding was built from, for the caller to place, for example
        // through setContentView or addView.
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached; the caller adds it itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attaching, even when the caller asks to attach. The parent, if
        // given, still supplies the root's layout params, and the add happens in the next step.
        View root = inflater.inflate(R.layout.search, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent here.
            parent.addView(root);
        }
        // bind is handed the inflated root, not the parent, so lookups start below the layout's
        // own root.
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it still names the view that was missing.
        int id;
        // Labelled block: each failed lookup breaks out to the error path below and skips the
        // constructor call; a full pass returns from inside it.
        missingId:
        {
            // Lookups run in field order and stop at the first missing view, so only that one is
            // reported even if several are absent.
            id = R.id.back_btn;
            // findChildViewById searches the root's children by id; a null result means the
            // inflated layout has no such view.
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.search_view;
            IosLikeSearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.status_layout;
            FrameLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = R.id.recommend_layout;
            LinearLayout recommendLayout = ViewBindings.findChildViewById(rootView, id);
            if (recommendLayout == null) {
                break missingId;
            }

            id = R.id.history_layout;
            LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
            if (historyLayout == null) {
                break missingId;
            }

            id = R.id.clear_history_btn;
            ImageView clearHistoryBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearHistoryBtn == null) {
                break missingId;
            }

            id = R.id.history_tags_layout;
            FlexboxLayout historyTagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (historyTagsLayout == null) {
                break missingId;
            }

            id = R.id.type_specific_layout;
            LinearLayout typeSpecificLayout = ViewBindings.findChildViewById(rootView, id);
            if (typeSpecificLayout == null) {
                break missingId;
            }

            id = R.id.recommend_tags_layout;
            FlexboxLayout recommendTagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (recommendTagsLayout == null) {
                break missingId;
            }

            id = R.id.suggestion_recycler_view;
            RecyclerView suggestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (suggestionRecyclerView == null) {
                break missingId;
            }

            id = R.id.result_recycler_view;
            RecyclerView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (resultRecyclerView == null) {
                break missingId;
            }

            id = R.id.no_result_layout;
            LinearLayout noResultLayout = ViewBindings.findChildViewById(rootView, id);
            if (noResultLayout == null) {
                break missingId;
            }

            id = R.id.no_result_keyword_tv;
            TextView noResultKeywordTv = ViewBindings.findChildViewById(rootView, id);
            if (noResultKeywordTv == null) {
                break missingId;
            }

            id = R.id.loading_view;
            TPLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // All fourteen lookups have succeeded by this point. The cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new SearchBinding((LinearLayout) rootView, backBtn, searchView, statusLayout, recommendLayout, historyLayout, clearHistoryBtn, historyTagsLayout, typeSpecificLayout, recommendTagsLayout, suggestionRecyclerView, resultRecyclerView, noResultLayout, noResultKeywordTv, loadingView);
        }
        // Reached only after a break. getResourceName gives the id as package:type/entry; for
        // example, if no_result_keyword_tv were absent, id would still hold
        // R.id.no_result_keyword_tv, and the message would end in id/no_result_keyword_tv.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than return a partial binding, since every view field is declared
        // non-null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

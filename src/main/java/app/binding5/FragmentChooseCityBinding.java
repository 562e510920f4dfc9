/*
 * Holds the twelve views of fragment_choose_city that callers use. The empty state and search bar
 * views are grouped into small holder classes, and the rest are exposed directly. bind collects
 * the views through an id array and a loop, stopping with a NullPointerException at the first id
 * it cannot find. It then casts each array slot to its field type. Only the three-argument inflate
 * exists here, so callers pass a parent and an attach flag, which may be null and false.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.indexbar.IndexBar;
import com.melsaro.ipc.R;

/**
 * Binding of the weather city page (fragment_choose_city): the empty state (refresh and title),
 * the search bar that opens the search, the city list with its index bar, and the search panel
 * (input, cancel, results).
 */
public final class FragmentChooseCityBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final EmptyState emptyStateLayout;
    public final SearchBar searchBar;
    public final LinearLayout cityListLayout;
    public final RecyclerView cityListRv;
    public final IndexBar indexBar;
    public final LinearLayout searchResultLayout;
    public final TPCommonEditTextCombine searchEditText;
    public final TextView cancelTv;
    public final RecyclerView searchResultRv;

    /** The empty state shown until the city list has loaded. */
    public static final class EmptyState {
        /**
         * Held as a plain View, without a cast, from empty_state_layout.
         */
        public final View root;
        public final ImageView refreshIv;
        public final TextView titleTv;

        public EmptyState(View root, ImageView refreshIv, TextView titleTv) {
            this.root = root;
            this.refreshIv = refreshIv;
            this.titleTv = titleTv;
        }
    }

    /** The search bar above the city list; a tap opens the search panel. */
    public static final class SearchBar {
        /**
         * The view found by item_search_iv serves as this bar's root and is stored as a plain
         * View.
         */
        public final View root;
        public final TextView hintTv;

        public SearchBar(View root, TextView hintTv) {
            this.root = root;
            this.hintTv = hintTv;
        }
    }

    /**
     * Carries no annotations and checks nothing; bind is the path that ensures every argument is
     * non-null.
     */
    public FragmentChooseCityBinding(LinearLayout rootView, EmptyState emptyStateLayout, SearchBar searchBar,
                                     LinearLayout cityListLayout, RecyclerView cityListRv, IndexBar indexBar,
                                     LinearLayout searchResultLayout, TPCommonEditTextCombine searchEditText,
                                     TextView cancelTv, RecyclerView searchResultRv) {
        this.rootView = rootView;
        this.emptyStateLayout = emptyStateLayout;
        this.searchBar = searchBar;
        this.cityListLayout = cityListLayout;
        this.cityListRv = cityListRv;
        this.indexBar = indexBar;
        this.searchResultLayout = searchResultLayout;
        this.searchEditText = searchEditText;
        this.cancelTv = cancelTv;
        this.searchResultRv = searchResultRv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentChooseCityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; when attachToParent is true, parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.fragment_choose_city, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentChooseCityBinding bind(View rootView) {
        // Order matters here: index i must match the views[i] slot and cast used below, so
        // inserting an id shifts every later index.
        int[] ids = {R.id.empty_state_layout, R.id.tv_refresh_weather, R.id.weather_title_tv, R.id.item_search_iv,
                R.id.search_hint_tv, R.id.city_list_layout, R.id.city_list_rv, R.id.index_bar,
                R.id.search_result_layout, R.id.search_edit_text, R.id.cancel_tv, R.id.search_result_rv};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // For example, if tv_refresh_weather is missing, the loop stops at i equal to 1,
            // discards the views already found and names that id in the message.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each cast throws ClassCastException if the view at that id has another type; views[0]
        // and views[3] are passed without a cast.
        return new FragmentChooseCityBinding((LinearLayout) rootView,
                new EmptyState(views[0], (ImageView) views[1], (TextView) views[2]),
                new SearchBar(views[3], (TextView) views[4]),
                (LinearLayout) views[5], (RecyclerView) views[6], (IndexBar) views[7],
                (LinearLayout) views[8], (TPCommonEditTextCombine) views[9], (TextView) views[10],
                (RecyclerView) views[11]);
    }
}

/*
 * Lets the user pick a province, then a city, then a district through three tabs over a ViewPager,
 * each page holding a RecyclerView list of names. The three name lists are shared by reference
 * between levelLists and the page adapters, so refilling a list in place changes what its page
 * shows. A tap on a row runs onItemSelected for that row's level, which fills the next level's
 * list from the AddressDataProvider and exposes one more page; a district tap reports the three
 * chosen names to the DistrictSelectListener. selectAddress replays the same path with isRestoring
 * set, to rebuild a known address. The provider and listener must be set, and setProvinces called,
 * before rows are tapped.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;

import java.util.ArrayList;

/**
 * Also the click listener for the three tabs, the close icon and the blank area, dispatching on
 * view id in onClick.
 */
public class AddressPickerView extends RelativeLayout implements View.OnClickListener {

    public static final int NO_SELECTION = -1;

    // Three pages: province, city and district.
    private static final int TAB_COUNT = 3;

    /**
     * Passed to the provider as the city index when a province's cities are wanted, and used as
     * the highlight index meaning no row is marked, since no row has position -1.
     */
    private static final int UNSELECTED = -1;

    // Tabs' index
    private static final int PROVINCE_LEVEL = 0;
    private static final int CITY_LEVEL = 1;
    private static final int DISTRICT_LEVEL = 2;

    private Context context;
    private AddressDataProvider dataProvider;
    private DistrictSelectListener districtListener;

    /**
     * Indexed by the level constants; each entry is the same object as provinces, cities or
     * districts and as the list held by that level's AddressAdapter, so these lists are only
     * cleared and refilled, never replaced.
     */
    private ArrayList<String>[] levelLists;

    private ArrayList<String> provinces;
    private ArrayList<String> cities;
    private ArrayList<String> districts;

    // record the user's selection, province and city respectively.
    private int selectedProvinceIndex;
    private int selectedCityIndex;


    private TextView tabViews[];
    private View tabIndicators[];
    /**
     * All three pages, built once in setupPages; the pager adapter holds only the first one, two
     * or three of them at a time.
     */
    private View pageViews[];
    private ImageView closeView;
    private ViewPager viewPager;

    // true while selectAddress restores a given address into the pages.
    private boolean isRestoring = false;

    private AddressPagerAdapter pagerAdapter;

    public AddressPickerView(Context context) {
        super(context);
        init(context);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The lists must exist before setupPages hands them to the
     * adapters, and the layout must be inflated before the tab and indicator views are looked up.
     */
    private void init(Context context) {
        this.context = context;

        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        districts = new ArrayList<>();

        levelLists = new ArrayList[TAB_COUNT];
        levelLists[PROVINCE_LEVEL] = provinces;
        levelLists[CITY_LEVEL] = cities;
        levelLists[DISTRICT_LEVEL] = districts;

        // With this view as root, the layout is attached here and the returned view is this view,
        // so findViewById on either reaches the same children.
        View container = inflate(this.context, R.layout.view_address_picker, this);

        viewPager = (ViewPager) container.findViewById(R.id.address_viewpager);

        TextView provinceTv =  (TextView) container.findViewById(R.id.province_tv);
        TextView cityTv =  (TextView) container.findViewById(R.id.city_tv);
        TextView districtTv =  (TextView) container.findViewById(R.id.district_tv);


        tabViews = new TextView[TAB_COUNT];

        tabViews[PROVINCE_LEVEL] = provinceTv;
        tabViews[CITY_LEVEL] = cityTv;
        tabViews[DISTRICT_LEVEL] = districtTv;

        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        districtTv.setOnClickListener(this);

        // Start state: only the province tab is shown, with the please-select text, and it is
        // disabled because a tab is disabled exactly while it is the current one.
        tabViews[PROVINCE_LEVEL].setText(R.string.please_select);
        tabViews[PROVINCE_LEVEL].setEnabled(false);
        tabViews[CITY_LEVEL].setVisibility(GONE);
        tabViews[DISTRICT_LEVEL].setVisibility(GONE);

        // Sized 3 to match TAB_COUNT, since updateIndicators walks TAB_COUNT entries.
        tabIndicators = new View[3];

        tabIndicators[PROVINCE_LEVEL] = findViewById(R.id.province_line);
        tabIndicators[CITY_LEVEL] = findViewById(R.id.city_line);
        tabIndicators[DISTRICT_LEVEL] = findViewById(R.id.district_line);

        tabIndicators[PROVINCE_LEVEL].setVisibility(View.VISIBLE);

        closeView = (ImageView) findViewById(R.id.view_close_iv);
        closeView.setOnClickListener(this);

        findViewById(R.id.blank_view).setOnClickListener(this);

        setupPages();
    }

    /**
     * Builds one list page per level, each RecyclerView bound to that level's shared list, and
     * stores the RecyclerView as the page's tag so later code can reach it from the page view.
     */
    private void setupPages() {

        pagerAdapter = new AddressPagerAdapter();

        pageViews = new View[TAB_COUNT];

        for (int i = 0; i < TAB_COUNT; i++) {
            final View pageView = LayoutInflater.from(context).inflate(R.layout.layout_address_list_view, null);
            final RecyclerView rv = (RecyclerView) pageView.findViewById(R.id.address_list_view);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setAdapter(new AddressAdapter(levelLists[i], i));
            pageView.setTag(rv);
            pageViews[i] = pageView;
        }

        // Only the province page is in the pager at first; setVisiblePages adds the others as
        // choices are made.
        pagerAdapter.views.add(pageViews[0]);

        viewPager.setAdapter(pagerAdapter);

        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                // This callback forwards the page position to selectTab, so tab states and the
                // indicator follow the pager.
                selectTab(position);
            }

            @Override
            public void a(int state) {

            }
        });

    }

    /**
     * The close icon and the blank area report null for all three parts, whereas a district tap
     * passes the names read from the tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_tv:
                selectTab(PROVINCE_LEVEL);
                break;
            case R.id.city_tv:
                selectTab(CITY_LEVEL);
                break;
            case R.id.district_tv:
                selectTab(DISTRICT_LEVEL);
                break;
            case R.id.view_close_iv:
            case R.id.blank_view:
                districtListener.onAddressSelected(null,null, null);
                break;
        }
    }

    /**
     * Disables the chosen tab, enables the others, moves the indicator and switches the pager;
     * selection must be a level index below TAB_COUNT. Tabs hidden with GONE get enabled too but
     * cannot be tapped while hidden.
     */
    private void selectTab(int selection) {
        for (int i = 0; i < TAB_COUNT; i++) {
            tabViews[i].setEnabled(i != selection);
        }

        updateIndicators(selection);

        viewPager.setCurrentItem(selection);
    }

    private void updateIndicators(int selection) {
        for (int i = 0; i < TAB_COUNT; i++) {
            tabIndicators[i].setVisibility(i == selection ? VISIBLE : GONE);
        }
    }


    /**
     * For a province or city it sets the tab text, marks the row, shows the next page and tab with
     * the please-select text, then clears, refills and unmarks the next list. For a district it
     * only marks the row while restoring, otherwise reports the names. position must be a valid
     * index into that level's list, or get throws.
     */
    private void onItemSelected(int level, int position) {
        final String selection = levelLists[level].get(position);
        switch (level) {
            case PROVINCE_LEVEL:
                tabViews[PROVINCE_LEVEL].setText(selection);
                tabViews[PROVINCE_LEVEL].setText(selection);
                // Enabled so the user can tap back to the province page once the city page becomes
                // current.
                tabViews[PROVINCE_LEVEL].setEnabled(true);

                ((AddressAdapter) ((RecyclerView) pagerAdapter.views.get(PROVINCE_LEVEL).getTag()).getAdapter()).setHighlight(position).f();

                if (isRestoring) {
                    ((RecyclerView) pagerAdapter.views.get(PROVINCE_LEVEL).getTag()).d(position);
                }

                // Shows pages 0 and 1 and makes the city tab current; the district tab is hidden
                // because a district chosen under an earlier province no longer applies.
                setVisiblePages(CITY_LEVEL);
                tabViews[CITY_LEVEL].setVisibility(View.VISIBLE);
                tabViews[CITY_LEVEL].setText(R.string.please_select);
                tabViews[CITY_LEVEL].setEnabled(false);
                updateIndicators(CITY_LEVEL);

                tabViews[DISTRICT_LEVEL].setVisibility(GONE);

                // Cleared before refilling because the list object is shared with the city
                // adapter; the provider is then asked with UNSELECTED as city index for the chosen
                // province's cities.
                levelLists[CITY_LEVEL].clear();

                // Kept for the city step, which passes it again together with the city position.
                selectedProvinceIndex = position;

                levelLists[CITY_LEVEL].addAll(dataProvider.getChildAddresses(selectedProvinceIndex, UNSELECTED));

                ((AddressAdapter) ((RecyclerView) pagerAdapter.views.get(CITY_LEVEL).getTag()).getAdapter()).setHighlight(UNSELECTED).f();

                break;
            case CITY_LEVEL:
                tabViews[PROVINCE_LEVEL].setEnabled(true);
                tabViews[CITY_LEVEL].setText(selection);
                tabViews[CITY_LEVEL].setEnabled(true);

                ((AddressAdapter) ((RecyclerView) pagerAdapter.views.get(CITY_LEVEL).getTag()).getAdapter()).setHighlight(position).f();

                if (isRestoring) {
                    ((RecyclerView) pagerAdapter.views.get(CITY_LEVEL).getTag()).d(position);
                }

                // Example: after a province and then a city, the pager holds pages 0, 1 and 2 and
                // shows page 2.
                setVisiblePages(DISTRICT_LEVEL);
                tabViews[DISTRICT_LEVEL].setVisibility(View.VISIBLE);
                tabViews[DISTRICT_LEVEL].setText(R.string.please_select);
                tabViews[DISTRICT_LEVEL].setEnabled(false);

                levelLists[DISTRICT_LEVEL].clear();

                updateIndicators(DISTRICT_LEVEL);

                selectedCityIndex = position;

                // Districts depend on both indices: the province position stored in the province
                // step and the city position stored just above.
                levelLists[DISTRICT_LEVEL].addAll(dataProvider.getChildAddresses(selectedProvinceIndex, selectedCityIndex));

                ((AddressAdapter) ((RecyclerView) pagerAdapter.views.get(DISTRICT_LEVEL).getTag()).getAdapter()).setHighlight(UNSELECTED).f();

                break;
            case DISTRICT_LEVEL:
                // While restoring the district row is only marked and the listener is not called;
                // a real tap goes straight to the listener without changing the highlight.
                if (isRestoring) {
                    ((AddressAdapter) ((RecyclerView) pagerAdapter.views.get(DISTRICT_LEVEL).getTag()).getAdapter()).setHighlight(position).f();

                    if (isRestoring) {
                        ((RecyclerView) pagerAdapter.views.get(DISTRICT_LEVEL).getTag()).d(position);
                    }

                } else {
                    // Province and city names are read back from the tab texts, which the earlier
                    // steps set to the chosen names.
                    districtListener.onAddressSelected(tabViews[PROVINCE_LEVEL].getText().toString(),
                            tabViews[CITY_LEVEL].getText().toString(),
                            selection);
                }
                break;
        }
    }


    /**
     * Rebuilds the pager's pages as pages 0 through visibleCount, so visibleCount is both the last
     * level shown and the page switched to; for example 1 gives the province and city pages and
     * shows the city page.
     */
    private void setVisiblePages(int visibleCount) {
        pagerAdapter.views.clear();
        for (int i = 0; i <= visibleCount; i++) {
            pagerAdapter.views.add(pageViews[i]);
        }

        pagerAdapter.c();
        viewPager.setCurrentItem(visibleCount);
    }


    /**
     * Copies the given names into the shared province list, so later changes to the caller's list
     * do not reach the picker; the first page's adapter is reached through the RecyclerView stored
     * as its tag.
     */
    public void setProvinces(ArrayList<String> provinceList) {
        levelLists[PROVINCE_LEVEL].clear();
        levelLists[PROVINCE_LEVEL].addAll(provinceList);
        ((RecyclerView) pagerAdapter.views.get(PROVINCE_LEVEL).getTag()).getAdapter().f();
    }

    /**
     * Each name is looked up with indexOf in the list the previous step just filled, so the three
     * must be a chain the provider returns and setProvinces must have run first. A null province
     * does nothing; isRestoring keeps the district step from calling the listener.
     */
    public void selectAddress(String province, String city, String district) {
        if (province == null) {
            return;
        }
        isRestoring = true;
        onItemSelected(PROVINCE_LEVEL, levelLists[PROVINCE_LEVEL].indexOf(province));
        onItemSelected(CITY_LEVEL, levelLists[CITY_LEVEL].indexOf(city));
        onItemSelected(DISTRICT_LEVEL, levelLists[DISTRICT_LEVEL].indexOf(district));
        isRestoring = false;
    }

    public void setDistrictClickedListener(DistrictSelectListener listener) {
        this.districtListener = listener;
    }

    /**
     * The provider is called on each province or city choice to load the next level.
     */
    public void setDataReloadListener(AddressDataProvider addressDataProvider) {
        dataProvider = addressDataProvider;
    }

    /**
     * Indices are positions in the province and city lists; cityIndex is UNSELECTED (-1) when a
     * province's cities are wanted, otherwise the districts of that city are wanted.
     */
    public interface AddressDataProvider {
        ArrayList<String> getChildAddresses(int provinceIndex, int cityIndex);
    }

    /**
     * Receives the chosen names on a district tap, or three nulls from the close icon or the blank
     * area.
     */
    public interface DistrictSelectListener {
        void onAddressSelected(String province, String city, String district);
    }

    /**
     * Serves the views in its views list in order; setVisiblePages refills that list.
     */
    public class AddressPagerAdapter extends PagerAdapter {

        ArrayList<View> views = new ArrayList<>();

        AddressPagerAdapter() {
            super();
        }

        @Override
        public int b() {
            // The page count is the size of views, which the shown code keeps between one and
            // three.
            return views.size();
        }

        @Override
        public boolean a(View view, Object object) {
            // Each page key is its view itself, as the adding method below returns, so an identity
            // test is enough.
            return view == object;
        }

        @Override
        public Object a(ViewGroup container, int position) {
            // Adds the view at position to the container and returns that same view as the page
            // key.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            // Removes the view by position in the current views list rather than by the passed
            // object.
            container.removeView(views.get(position));
        }

    }

    /**
     * Lists the names of one level and marks at most one row, highlightIndex, with a theme colour
     * and an icon; its list is the shared level list, so it sees the picker's clears and refills.
     */
    public class AddressAdapter extends RecyclerView.Adapter {

        private static final int NO_HIGHLIGHT = -1;

        // Only highlight one item.
        int highlightIndex;
        ArrayList<String> items;

        int level;

        public AddressAdapter(ArrayList<String> items, int level) {
            this.items = items;
            this.level = level;
            highlightIndex = NO_HIGHLIGHT;
        }

        public AddressViewHolder createItemView(ViewGroup parent, int viewType) {
            return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_list_item, parent, false));
        }

        /**
         * Each row's click listener captures the position it was bound with and the adapter's
         * level, and passes both to onItemSelected.
         */
        public void bindItem(AddressViewHolder holder, final int position) {
            holder.addressText.setText(items.get(position));
            // Every row gets either the highlight colour and a visible icon or the plain colour
            // and a hidden icon, so a reused row never keeps an old mark.
            holder.addressText.setTextColor(context.getResources().getColor(position == highlightIndex ? R.color.theme_highlight_on_bright_bg : R.color.black_80));
            holder.addressIcon.setVisibility(position == highlightIndex ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(level, position);
                }
            });
        }

        @Override
        public int a() {
            // The item count follows the shared list's current size.
            return items.size();
        }

        @Override
        public void a(RecyclerView.ViewHolder holder, int position) {
            bindItem((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        /**
         * Returns the adapter so a call can be chained; UNSELECTED clears the mark.
         */
        public AddressAdapter setHighlight(int index) {
            highlightIndex = index;
            return this;
        }

        class AddressViewHolder extends RecyclerView.ViewHolder {

            TextView addressText;
            ImageView addressIcon;

            AddressViewHolder(View itemView) {
                super(itemView);
                addressText = (TextView) itemView.findViewById(R.id.address_tv);
                addressIcon = (ImageView) itemView.findViewById(R.id.address_iv);
            }
        }

    }
}

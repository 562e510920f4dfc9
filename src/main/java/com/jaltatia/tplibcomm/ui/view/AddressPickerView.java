/*
 * Lets a user pick an address level by level, from province through city and district to an
 * optional street, with one tab and one list page per level. Picking an item in a column's
 * RecyclerView calls selectItem, which records the choice, asks the DataReloadListener for the
 * next level's items and passes them to updateColumn. updateColumn refills that column, reveals
 * its tab and page, and moves the pager there. The four column lists are shared by reference with
 * the AddressAdapters, so refilling them in place is what changes the lists on screen. Results
 * leave through AddressClickedListener on confirm, clear or cancel, or at once on a district pick
 * in three-column mode; column 0 must be filled by the caller through setColumnItems.
 */
package com.jaltatia.tplibcomm.ui.view;


import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import app.ids.ResourceIdTable;
import app.track.TrackProxy;

import java.util.ArrayList;

/**
 * Acts as its own OnClickListener, so one onClick handles the four tabs, clear, confirm and the
 * cancel area, told apart by view id.
 */
public class AddressPickerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Read from DisplayColumnInteger with a default of 3; it sets how many pages setupPager builds
     * and bounds the loops in selectTab and updateTabIndicators, so it must be between 1 and 4.
     */
    public int visibleColumns = 0; // 表示要显示的列数，二级联动或三级联动或四级联动
    /**
     * Runs after super() so getContext() works, but the constructor body then overwrites it with
     * the DefaultText attribute when the layout sets one.
     */
    public String defaultText = getContext().getString(R.string.address_picker_title); // 表示默认的地址显示文本
    /**
     * Passed to Typeface.defaultFromStyle, so 0 is normal, 1 bold, 2 italic and 3 bold italic.
     */
    public int textStyle = 0; // 表示地址显示文本的 Typeface 样式

    public Context context;
    public ViewPager viewPager;
    /**
     * One inflated page per visible column, built once in setupPager; the pager shows only a
     * prefix of this list.
     */
    public ArrayList<View> pageViews;
    /**
     * Holds only the pages that can be reached now, always pageViews from index 0 up to the
     * deepest column with data.
     */
    public TabPagerAdapter pagerAdapter;

    public ArrayList<String> provinces;
    public ArrayList<String> cities;
    public ArrayList<String> districts;
    public ArrayList<String> streets;
    /**
     * Index 0 to 3 hold provinces, cities, districts and streets; the same list objects are given
     * to the adapters, so the code here only clears and refills them.
     */
    public ArrayList<ArrayList<String>> columns;

    /**
     * Passed to loadColumnItems when asking for deeper levels; each keeps its old value until a
     * new pick is made at that level.
     */
    public int selectedProvinceIndex;
    public int selectedCityIndex;
    public int selectedDistrictIndex;
    public ArrayList<TextView> tabTexts;
    public ArrayList<View> tabIndicators;
    public TextView clearButton;
    public TextView confirmButton;
    public TextView addressText;

    /**
     * Last address recorded by setAddressValues and reported by confirm; levels not yet picked are
     * null.
     */
    public String selectedProvince;
    public String selectedCity;
    public String selectedDistrict;
    public String selectedStreet;

    /**
     * When true, confirm starts disabled and setAddressValues enables it only once all four levels
     * are non-null; setColumnItems with an empty list also enables it.
     */
    public boolean requireFullSelection = false; // 表示是否需要全地址选择才能确定
    /**
     * True only while restoreSelection runs; it makes selectItem scroll lists to the restored item
     * and stops a three-column district pick from firing the address listener.
     */
    public boolean restoringSelection = false;

    /**
     * Called without a null check by onClick and by a three-column district pick, so it must be
     * set before the user interacts.
     */
    public AddressClickedListener addressListener;
    /**
     * Called without a null check by selectItem for every pick above the last level.
     */
    public DataReloadListener dataListener;

    /**
     * 点击省市区时触发的回调，回调通知外部调用方，以便外部调用方执行后续的具体操作。
     */
    public interface AddressClickedListener {
        void onAddressSelected(String province, String city, String district, String street);
    }

    /**
     * 加载每一列对应的数据，添加此接口用于外部调用方自定义加载数据。
     */
    public interface DataReloadListener {
        /**
         * Levels not yet chosen are passed as -1: cities are asked with (province, -1, -1),
         * districts with (province, city, -1), streets with all three. The result must not be
         * null; an empty list leaves the next column unchanged.
         */
        ArrayList<String> loadColumnItems(int provinceIndex, int cityIndex, int districtIndex);
    }

    /**
     *
     * @param context 上下文
     * @param attrs 自定义属性
     */
    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initViews because initViews and setupPager use
        // visibleColumns, defaultText, textStyle and requireFullSelection.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddressPickerView);
        visibleColumns = a.getInt(R.styleable.AddressPickerView_DisplayColumnInteger, 3);
        defaultText = a.hasValue(R.styleable.AddressPickerView_DefaultText) ? a.getString(R.styleable.AddressPickerView_DefaultText) : defaultText;
        textStyle = a.getInt(R.styleable.AddressPickerView_TextStyle, 0);
        requireFullSelection = a.getBoolean(R.styleable.AddressPickerView_RequireFullSelection, false);
        a.recycle();
        initViews(context);
    }


    /**
     *
     * @param context 上下文
     * @param attrs 自定义属性
     * @param defStyleAttr 默认样式
     */
    public AddressPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Repeats the two-argument constructor's attribute reading and set-up.
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddressPickerView);
        visibleColumns = a.getInt(R.styleable.AddressPickerView_DisplayColumnInteger, 3);
        defaultText = a.hasValue(R.styleable.AddressPickerView_DefaultText) ? a.getString(R.styleable.AddressPickerView_DefaultText) : defaultText;
        textStyle = a.getInt(R.styleable.AddressPickerView_TextStyle, 0);
        requireFullSelection = a.getBoolean(R.styleable.AddressPickerView_RequireFullSelection, false);
        a.recycle();
        initViews(context);
    }

    /**
     * Returns the RecyclerView that setupPager stored as the page's tag. index must be below the
     * number of pages now in the pager, not only below visibleColumns, because it indexes
     * pagerAdapter.views.
     */
    public final RecyclerView getRecyclerAt(int index) {
        if (pagerAdapter.views.get(index).getTag() instanceof RecyclerView) {
            return (RecyclerView) pagerAdapter.views.get(index).getTag();
        }
        return null;
    }

    /**
     * Returns null when the page has no RecyclerView tag or its adapter is not an AddressAdapter;
     * callers here check for null before use.
     */
    public final AddressAdapter getAdapterAt(int index) {
        RecyclerView recyclerView = getRecyclerAt(index);
        if (recyclerView == null) {
            return null;
        }
        if (recyclerView.getAdapter() instanceof AddressAdapter) {
            return (AddressAdapter) recyclerView.getAdapter();
        }
        return null;
    }

    public final void initViews(Context context) {
        this.context = context;
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        districts = new ArrayList<>();
        streets = new ArrayList<>();
        selectedStreet = null;
        selectedDistrict = null;
        selectedProvince = null;
        selectedCity = null;
        // Added in level order so columns.get(i) is level i everywhere, matching the tab and page
        // indexes.
        columns = new ArrayList<>();
        columns.add(provinces);
        columns.add(cities);
        columns.add(districts);
        columns.add(streets);

        // With this as the root, the layout is attached to this view, so later findViewById calls
        // on this or rootView find the same children.
        View rootView = View.inflate(this.context, R.layout.view_address_picker, this);

        viewPager = rootView.findViewById(R.id.address_view_pager);

        TextView provinceTab = rootView.findViewById(R.id.province_tab_tv);
        TextView cityTab = rootView.findViewById(R.id.city_tab_tv);
        TextView districtTab = rootView.findViewById(R.id.district_tab_tv);
        TextView streetTab = rootView.findViewById(R.id.street_tab_tv);
        tabTexts = new ArrayList<>();
        tabTexts.add(provinceTab);
        tabTexts.add(cityTab);
        tabTexts.add(districtTab);
        tabTexts.add(streetTab);

        provinceTab.setOnClickListener(this);
        cityTab.setOnClickListener(this);
        districtTab.setOnClickListener(this);
        streetTab.setOnClickListener(this);

        // Only the province tab starts visible, showing a hint and disabled until a province is
        // picked; deeper tabs appear through updateColumn.
        provinceTab.setText(R.string.address_picker_tab_hint);
        provinceTab.setEnabled(false);
        cityTab.setVisibility(View.GONE);
        districtTab.setVisibility(View.GONE);
        streetTab.setVisibility(View.GONE);

        tabIndicators = new ArrayList<>();
        tabIndicators.add(findViewById(R.id.province_tab_indicator));
        tabIndicators.add(findViewById(R.id.city_tab_indicator));
        tabIndicators.add(findViewById(R.id.district_tab_indicator));
        tabIndicators.add(findViewById(R.id.street_tab_indicator));
        tabIndicators.get(0).setVisibility(View.VISIBLE);

        clearButton = findViewById(R.id.clear_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        addressText = findViewById(R.id.address_title_tv);

        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // When a full address is required, confirm stays off until setAddressValues sees all four
        // levels.
        if (requireFullSelection) {
            confirmButton.setEnabled(false);
        }
        addressText.setText(defaultText);
        addressText.setTypeface(Typeface.defaultFromStyle(textStyle));

        rootView.findViewById(R.id.cancel_layout).setOnClickListener(this);

        // Must run last: setupPager needs viewPager and the column lists built above.
        setupPager();
    }

    public final void setupPager() {
        pagerAdapter = new TabPagerAdapter();
        pageViews = new ArrayList<>();

        for (int i = 0; i < visibleColumns; i++) {
            View pageView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_address_page, this, false);
            RecyclerView recyclerView = pageView.findViewById(R.id.address_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Each adapter holds the live column list and its own index, so its item clicks come
            // back to selectItem with the right column.
            recyclerView.setAdapter(new AddressAdapter(columns.get(i), i)); // 设置前几列对应的省市区数据
            // The tag is how getRecyclerAt finds the list inside a page.
            pageView.setTag(recyclerView);
            pageViews.add(pageView);
        }
        // Only the province page starts in the pager; deeper pages join through showColumnsUpTo
        // when their data arrives.
        pagerAdapter.views.add(pageViews.get(0));

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a page runs the same tab and indicator update as tapping its tab.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 外部调用时，手动设置对应列的数据
     * @param columnIndex 要设置的列索引
     * @param items 数据列表
     */
    public void setColumnItems(int columnIndex, ArrayList<String> items) {
        // Indexes 0 to 3 are accepted; larger ones are ignored.
        if (columnIndex >= columns.size()) {
            return;
        }
        // An empty list leaves the column and tabs as they are and only enables confirm.
        if (items.isEmpty()) {
            confirmButton.setEnabled(true);
            return;
        }
        updateColumn(columnIndex, items);
    }


    /**
     * Handles a pick at position in columnIndex, from an item click or from restoreSelection. For
     * each level above the last it labels that level's tab, records the partial address,
     * highlights the item, stores its index and loads the next level. For example, picking
     * province 5 calls loadColumnItems(5, -1, -1), and if cities come back, updateColumn(1,
     * cities) shows the city page.
     */
    public final void selectItem(int columnIndex, int position) {
        // A column or position outside the current lists is ignored.
        if (columnIndex >= columns.size() || position >= columns.get(columnIndex).size()) {
            return;
        }
        String selectedText = columns.get(columnIndex).get(position);
        switch (columnIndex) {
            case 0: // 选择省时
                tabTexts.get(0).setText(selectedText);
                tabTexts.get(0).setEnabled(true);
                // Deeper levels are reset to null, so a new province drops any city, district or
                // street recorded before.
                setAddressValues(selectedText,null,null,null);
                RecyclerView provinceRecyclerView = getRecyclerAt(0);
                AddressAdapter provinceAdapter = getAdapterAt(0);
                if (provinceAdapter != null) {
                    provinceAdapter.setSelectedPosition(position).notifyDataSetChanged();
                }
                // Scrolling happens only during a restore, since an item the user tapped is
                // already on screen.
                if (restoringSelection && provinceRecyclerView != null) {
                    provinceRecyclerView.scrollToPosition(position);
                }
                selectedProvinceIndex = position;
                // 携带 provinceIndex 向 Listener 请求对应的市数据
                ArrayList<String> newCities = dataListener.loadColumnItems(selectedProvinceIndex, -1, -1);
                // An empty result leaves the city column as it was.
                if (!newCities.isEmpty()) {
                    updateColumn(1, newCities);
                }
                // District and street tabs are hidden because they belonged to the previous
                // province.
                tabTexts.get(2).setVisibility(View.GONE);
                tabTexts.get(3).setVisibility(View.GONE);
                break;
            case 1: // 选择市时
                tabTexts.get(1).setText(selectedText);
                tabTexts.get(1).setEnabled(true);
                // The province name is read back from tab 0's label, which case 0 set to the
                // picked province.
                setAddressValues(tabTexts.get(0).getText().toString(), selectedText, null, null);
                RecyclerView cityRecyclerView = getRecyclerAt(1);
                AddressAdapter cityAdapter = getAdapterAt(1);
                if (cityAdapter != null) {
                    cityAdapter.setSelectedPosition(position).notifyDataSetChanged();
                }
                if (restoringSelection && cityRecyclerView != null) {
                    cityRecyclerView.scrollToPosition(position);
                }
                selectedCityIndex = position;
                ArrayList<String> newDistricts = dataListener.loadColumnItems(selectedProvinceIndex, selectedCityIndex, -1);
                if (!newDistricts.isEmpty()) {
                    updateColumn(2, newDistricts);
                }
                tabTexts.get(3).setVisibility(View.GONE);
                break;
            case 2: // 选择区时
                setAddressValues(tabTexts.get(0).getText().toString(), tabTexts.get(1).getText().toString(), selectedText, null);
                RecyclerView districtRecyclerView = getRecyclerAt(2);
                AddressAdapter districtAdapter = getAdapterAt(2);
                // With three columns the district is the last level: a user click reports
                // province, city and district at once with a null street, while a restore only
                // highlights and scrolls to the item.
                if (visibleColumns == 3) {
                    if (restoringSelection) {
                        if (districtAdapter != null) {
                            districtAdapter.setSelectedPosition(position).notifyDataSetChanged();
                        }
                        if (districtRecyclerView != null) {
                            districtRecyclerView.scrollToPosition(position);
                        }
                    } else {
                        addressListener.onAddressSelected(tabTexts.get(0).getText().toString(), tabTexts.get(1).getText().toString(), selectedText, null);
                    }
                }
                // With four columns the district works like the upper levels and loads streets
                // using all three stored indexes.
                if (visibleColumns == 4) {
                    tabTexts.get(2).setText(selectedText);
                    tabTexts.get(2).setEnabled(true);
                    if (districtAdapter != null) {
                        districtAdapter.setSelectedPosition(position).notifyDataSetChanged();
                    }
                    if (restoringSelection && districtRecyclerView != null) {
                        districtRecyclerView.scrollToPosition(position);
                    }
                    selectedDistrictIndex = position;
                    ArrayList<String> newStreets = dataListener.loadColumnItems(selectedProvinceIndex, selectedCityIndex, selectedDistrictIndex);
                    if (!newStreets.isEmpty()) {
                        updateColumn(3, newStreets);
                    }
                }
                break;
            case 3: // 选择街道时
                // A street is handled only with four columns; it labels its tab, records the full
                // address and highlights the item, and there is no next level to load.
                if (visibleColumns == 4) {
                    setAddressValues(tabTexts.get(0).getText().toString(), tabTexts.get(1).getText().toString(), tabTexts.get(2).getText().toString(), selectedText);
                    RecyclerView streetRecyclerView = getRecyclerAt(3);
                    AddressAdapter streetAdapter = getAdapterAt(3);
                    tabTexts.get(3).setText(selectedText);
                    tabTexts.get(3).setEnabled(true);
                    if (streetAdapter != null) {
                        streetAdapter.setSelectedPosition(position).notifyDataSetChanged();
                    }
                    if (streetRecyclerView != null) {
                        streetRecyclerView.scrollToPosition(position);
                    }
                }
        }
    }

    /**
     * Makes position the current tab: its label is disabled, every other visible tab is enabled,
     * its indicator is shown and the pager moves there. For example, with three columns
     * selectTab(1) enables tabs 0 and 2 and disables tab 1.
     */
    public final void selectTab(int position) {
        for (int i = 0; i < visibleColumns; i++) {
            tabTexts.get(i).setEnabled(i != position);
        }
        updateTabIndicators(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * 初次设置数据、更新数据时被调用
     * @param index 表示类型，省、市、区
     * @param newItems 表示需要更新并显示的新的数据
     */
    public final void updateColumn(int index, ArrayList<String> newItems) {
        // Indexes 0 to 3 are accepted; larger ones are ignored.
        if (index >= columns.size()) {
            return;
        }
        ArrayList<String> column = columns.get(index);
        // Cleared and refilled in place because the column's AddressAdapter holds this same list;
        // assigning a new list would leave the adapter showing the old items.
        column.clear();
        column.addAll(newItems);
        // 新数据插入后，对应的标签显示提示文字并且暂时不可点击
        tabTexts.get(index).setVisibility(View.VISIBLE);
        tabTexts.get(index).setText(R.string.address_picker_tab_hint);
        tabTexts.get(index).setEnabled(false);
        // Trims the pager to pages 0 through index, dropping deeper ones. It must come before
        // getAdapterAt, which reads only pages now in the pager; for example, updateColumn(1,
        // cities) keeps the province and city pages.
        showColumnsUpTo(index);
        updateTabIndicators(index);
        AddressAdapter adapter = getAdapterAt(index);
        if (adapter != null) {
            // The old highlighted position does not refer to the new items.
            adapter.setSelectedPosition(-1).notifyDataSetChanged(); // 把选中项恢复成-1
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 按名称恢复各列的选中项
     * @param province 省
     * @param city 市
     * @param district 区
     * @param street 街道
     */
    public void restoreSelection(String province, String city, String district, String street) {
        // 省为空时不恢复
        if (province == null) {
            return;
        }
        // This flag is cleared again only after all four lookups.
        restoringSelection = true;
        // Each level is looked up only after the previous selectItem has loaded its list, so the
        // order province, city, district, street is needed. A name that is not found skips its
        // level, and later levels are still searched in whatever their lists hold.
        int idx0 = columns.get(0).indexOf(province);
        if (idx0 != -1) {
            selectItem(0, idx0);
        }
        int idx1 = columns.get(1).indexOf(city);
        if (idx1 != -1) {
            selectItem(1, idx1);
        }
        int idx2 = columns.get(2).indexOf(district);
        if (idx2 != -1) {
            selectItem(2, idx2);
        }
        int idx3 = columns.get(3).indexOf(street);
        if (idx3 != -1) {
            selectItem(3, idx3);
        }
        restoringSelection = false;
    }

    /**
     * Keeps index + 1 pages, so index 2 keeps the province, city and district pages; index must be
     * below visibleColumns, the size of pageViews.
     */
    public final void showColumnsUpTo(int index) {
        pagerAdapter.views.clear();
        // 截取 [0, index]
        pagerAdapter.views.addAll(pageViews.subList(0, index + 1));
        pagerAdapter.notifyDataSetChanged();
        // Moves the pager to the newest page so the user sees the level just loaded.
        viewPager.setCurrentItem(index);
    }

    /**
     * 联动标签下方的指示器，高亮当前正在选择的列
     * @param position 列索引
     */
    public final void updateTabIndicators(int position) {
        // Only the indicators of visible columns are touched.
        for (int i = 0; i < visibleColumns; i++) {
            tabIndicators.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 记录当前选中的地址；需要完整地址时，四级都选中后才可点击确认按钮。
     */
    public final void setAddressValues(String province, String city, String district, String street) {
        selectedProvince = province;
        selectedCity = city;
        selectedDistrict = district;
        selectedStreet = street;
        if (requireFullSelection) {
            boolean isComplete = province != null && city != null && district != null && street != null;
            confirmButton.setEnabled(isComplete);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is passed to TrackProxy before it is handled.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();

        if (id == R.id.province_tab_tv) {
            selectTab(0);
        } else if (id == R.id.city_tab_tv) {
            selectTab(1);
        } else if (id == R.id.district_tab_tv) {
            selectTab(2);
        } else if (id == R.id.street_tab_tv) {
            selectTab(3);
        } else if (id == R.id.clear_btn) {
            // Clear and cancel both report four nulls, so the listener receives the same values
            // for either.
            addressListener.onAddressSelected(null, null, null, null);
        } else if (id == R.id.cancel_layout) {
            addressListener.onAddressSelected(null, null, null, null);
        } else if (id == R.id.confirm_btn) {
            // Reports the stored values, which hold nulls for levels not yet picked when a full
            // address is not required.
            addressListener.onAddressSelected(selectedProvince, selectedCity, selectedDistrict, selectedStreet);
        }
    }


    /**
     * Pages are the view objects themselves: instantiateItem adds the view at position in views
     * and returns it as its key, and isViewFromObject compares by identity.
     */
    public static class TabPagerAdapter extends PagerAdapter {
        public ArrayList<View> views = new ArrayList<>();

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,  Object object) {
            // Removes the view found by position in views, so views must still match the pages the
            // pager has added.
            container.removeView(views.get(position));
        }
    }

    /**
     * An inner class, not a static one, so it can use the picker's context and call selectItem.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ItemViewHolder> {
        public ArrayList<String> items;
        public int column;
        /**
         * Holds -1 when no item is highlighted.
         */
        public int selectedPosition;

        public AddressAdapter(ArrayList<String> items, int columnIndex) {
            this.items = items;
            this.column = columnIndex;
            this.selectedPosition = -1;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_address, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.nameView.setText(items.get(position));
            // The selected row gets the highlight color and a visible check icon; other rows get
            // the normal color and no icon.
            holder.nameView.setTextColor(ContextCompat.getColor(context,
                    (position == selectedPosition) ? R.color.address_item_selected : R.color.address_item_normal));
            holder.checkIcon.setVisibility((position == selectedPosition) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Sends the column and the bound position to selectItem, which updates the
                    // highlight and loads the next level.
                    selectItem(column, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns this so callers can chain notifyDataSetChanged.
         */
        public AddressAdapter setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView checkIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.address_name_tv);
                checkIcon = itemView.findViewById(R.id.address_check_iv);
            }
        }
    }

    public void setAddressClickedListener(AddressClickedListener listener) {
        this.addressListener = listener;
    }

    public void setDataReloadListener(DataReloadListener listener) {
        this.dataListener = listener;
    }
}

/*
 * Builds a three-level address picker in code: a header row of three tabs, a loading spinner, and
 * one list whose contents change with the current level. Its state is the current level plus the
 * chosen province and city indexes, where -1 means nothing chosen yet. Cities are kept once
 * fetched, while counties are fetched again each time the county level is shown. Every change of
 * level goes through showLevel, which refuses a level whose parent has no choice and then refills
 * the list and redraws the header. loadData must supply the provinces before updateInitAddress can
 * match any name.
 */
package com.jaltatia.uifoundation.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

import java.util.ArrayList;

/**
 * Picks a province, then a city, then a county from lists: the next level's names come from the
 * data reload listener (cityIndex -1 asks for the cities of a province). When a level has no
 * names, or a county is picked, the district listener gets the choice. The header shows the path
 * chosen so far; tapping a part of it goes back to that level.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnDataReloadListener {
        ArrayList<String> onDataReload(int provinceIndex, int cityIndex);
    }

    public interface OnDistrictClickedListener {
        void onDistrictClicked(String province, String city, String county);
    }

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_COUNTY = 2;

    private final LinearLayout header;
    /**
     * One tab per level, indexed by the level constants.
     */
    private final TextView[] headerTabs = new TextView[3];
    private final ProgressBar loading;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private OnDataReloadListener dataReloadListener;
    private OnDistrictClickedListener districtClickedListener;
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<String> cities = new ArrayList<>();
    private int level = LEVEL_PROVINCE;
    /**
     * Stays -1 until a province is picked; showLevel relies on it to refuse the city and county
     * levels.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        // 12 dp of padding converted to pixels; at density 2.0 this is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < headerTabs.length; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setPadding(pad, pad, pad, pad);
            // Tapping a tab goes back to that level; showLevel ignores the tap when that level's
            // parent has not been chosen.
            tab.setOnClickListener(v -> showLevel(tabLevel));
            headerTabs[i] = tab;
            header.addView(tab);
        }
        addView(header);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(loading, lp);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(position));
        // Height 0 with weight 1 lets the list take the space left below the header and the
        // spinner.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        refreshHeader();
    }

    public void setIsShowHeader(boolean show) {
        header.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDataReloadListener(OnDataReloadListener listener) {
        dataReloadListener = listener;
    }

    public void setDistrictClickedListener(OnDistrictClickedListener listener) {
        districtClickedListener = listener;
    }

    /** Sets the province names and shows them. */
    public void loadData(ArrayList<String> provinceNames) {
        // A null list becomes an empty one, and any earlier choice is dropped because the old
        // indexes no longer match the new names.
        provinces = provinceNames == null ? new ArrayList<>() : provinceNames;
        provinceIndex = -1;
        cityIndex = -1;
        showLevel(LEVEL_PROVINCE);
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
    }

    public void dismissLoading() {
        loading.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    /** Opens the lists at the address given (any part may be null). */
    public void updateInitAddress(String province, String city, String county) {
        // Names are matched by equals against the loaded lists; a null or unknown province leaves
        // the picker unchanged.
        int p = province == null ? -1 : provinces.indexOf(province);
        if (p < 0) {
            return;
        }
        provinceIndex = p;
        cities = reload(p, -1);
        int c = city == null ? -1 : cities.indexOf(city);
        // When the city is null or not found, the picker stops at the city list and keeps the
        // province choice; for example, a known province with a null city opens that province's
        // cities.
        if (c < 0 || cities.isEmpty()) {
            showLevel(LEVEL_CITY);
            return;
        }
        cityIndex = c;
        // showLevel fetches the counties for the chosen province and city.
        showLevel(LEVEL_COUNTY);
    }

    private ArrayList<String> reload(int province, int city) {
        // With no listener, or a null answer, the level counts as empty, so a click at the level
        // above reports the address instead of going deeper.
        ArrayList<String> names = dataReloadListener == null ? null : dataReloadListener.onDataReload(province, city);
        return names == null ? new ArrayList<>() : names;
    }

    private void onItemClicked(int position) {
        switch (level) {
            case LEVEL_PROVINCE:
                provinceIndex = position;
                cityIndex = -1;
                // cityIndex is reset first, so a city chosen under another province cannot appear
                // in the header.
                cities = reload(position, -1);
                // A province with no cities ends the pick, and city and county reach the listener
                // as null.
                if (cities.isEmpty()) {
                    notifyDistrict(provinces.get(position), null, null);
                } else {
                    showLevel(LEVEL_CITY);
                }
                break;
            case LEVEL_CITY:
                cityIndex = position;
                // Counties are fetched here only to see whether any exist; showLevel fetches them
                // again to fill the list.
                ArrayList<String> counties = reload(provinceIndex, position);
                if (counties.isEmpty()) {
                    notifyDistrict(provinces.get(provinceIndex), cities.get(position), null);
                } else {
                    showLevel(LEVEL_COUNTY);
                }
                break;
            default:
                // Any click at the county level ends the pick, using the name shown in that row.
                notifyDistrict(provinces.get(provinceIndex), cities.get(cityIndex), adapter.getItem(position));
                break;
        }
    }

    private void notifyDistrict(String province, String city, String county) {
        if (districtClickedListener != null) {
            districtClickedListener.onDistrictClicked(province, city, county);
        }
    }

    private void showLevel(int newLevel) {
        // && binds tighter than ||, so the city level needs a province and the county level also
        // needs a city. Example: with provinceIndex 2 and cityIndex -1, LEVEL_COUNTY is refused
        // but LEVEL_CITY is allowed.
        if (newLevel > LEVEL_PROVINCE && provinceIndex < 0 || newLevel > LEVEL_CITY && cityIndex < 0) {
            return;
        }
        level = newLevel;
        adapter.clear();
        if (level == LEVEL_PROVINCE) {
            adapter.addAll(provinces);
        } else if (level == LEVEL_CITY) {
            adapter.addAll(cities);
        } else {
            adapter.addAll(reload(provinceIndex, cityIndex));
        }
        adapter.notifyDataSetChanged();
        refreshHeader();
    }

    private void refreshHeader() {
        // Header labels come from the chosen indexes, with bounds checks. The county slot is
        // always null because the county tab is visible only when it is the current level, and
        // then it shows the prompt.
        String[] parts = {
                provinceIndex >= 0 && provinceIndex < provinces.size() ? provinces.get(provinceIndex) : null,
                level >= LEVEL_CITY && cityIndex >= 0 && cityIndex < cities.size() ? cities.get(cityIndex) : null,
                null};
        int highlight = ContextCompat.getColor(getContext(), R.color.theme_highlight_on_bright_bg);
        int normal = ContextCompat.getColor(getContext(), R.color.text_black_87);
        for (int i = 0; i < headerTabs.length; i++) {
            TextView tab = headerTabs[i];
            // Tabs above the current level are hidden; the current tab reads as a prompt in the
            // highlight colour, and the tabs before it show the chosen names.
            boolean visible = i <= level;
            tab.setVisibility(visible ? View.VISIBLE : View.GONE);
            tab.setText(i == level ? getContext().getString(R.string.ui_please_choose) : parts[i]);
            tab.setTextColor(i == level ? highlight : normal);
        }
    }
}

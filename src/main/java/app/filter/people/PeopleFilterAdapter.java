/*
 * Shows expandable people-attribute filter groups, each with a nested three-column
 * FilterItemAdapter grid, and collects the user's picks in a map keyed by filter type. Each bind
 * creates a fresh child adapter whose listener toggles the tapped string in selectedFilters. Items
 * in the upper-cloth group that are sleeve names are filed under SLEEVE_LENGTH.
 * buildAttrCapability turns the map into a PeopleAttrCapabilityBean, and clearSelection empties
 * the map and rebinds every row.
 */
package app.filter.people;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filelistplaybackimpl.bean.PeopleAttrCapabilityBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean.FilterType;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;


import app.track.TrackProxy;
import app.obrazo.PeopleRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

public class PeopleFilterAdapter extends BaseRecyclerAdapter<PeopleFilterBean> {

    /**
     * A key is removed as soon as its list empties, so a present key always holds at least one
     * pick.
     */
    public final Map<FilterType, List<String>> selectedFilters = new HashMap<>();
    /**
     * Holds the sleeve size of the most recently bound upper-cloth group.
     */
    public int sleeveLength = 0;
    public boolean countable;

    public PeopleFilterAdapter(Context context, int layoutId, boolean countable) {
        super(context, layoutId);
        this.countable = countable;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int position) {
        PeopleFilterBean filter = items.get(position);
        FilterType type = filter.getFilterType();

        View headView = holder.getView(R.id.general_filter_item_head);
        TextView classTv = (TextView) holder.getView(R.id.general_filter_item_class_tv);
        ImageView ivArrow = (ImageView) holder.getView(R.id.general_filter_item_arrow_iv);
        RecyclerView rv = (RecyclerView) holder.getView(R.id.general_filter_item_rv);

        // The type's index picks the heading from a string array, so it must be within that
        // array's length.
        classTv.setText(BaseApplication.instance.getResources().getStringArray(R.array.type_people_attr_strings)[type.getIndex()]);

        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
        // A new child adapter is created on every bind, so its highlight state starts empty no
        // matter what selectedFilters holds.
        FilterItemAdapter adapter = new FilterItemAdapter(BaseApplication.instance, R.layout.layout_filter_item, filter.getFilterList(), countable);
        adapter.setFilterType(type);
        // Only the upper-cloth group receives a sleeve size; other groups keep the child's default
        // 0.
        if (type == FilterType.UPPER_CLOTH_TYPE){
            sleeveLength = filter.getSleeveLengthSize();
            adapter.setSleeveSize(sleeveLength);
        }

        if (!hasSelection()) {
            adapter.clearSelected();
        }

        adapter.setListener((t, itemString) -> {
            // An upper-cloth item string that is a key of the sleeve-name map is stored under
            // SLEEVE_LENGTH instead.
            if (t == FilterType.UPPER_CLOTH_TYPE) {
                // 判断这个类型是袖长还是上衣
                if (PeopleRepository.INSTANCE.getSleeveNames().containsKey(itemString)) {
                    t = FilterType.SLEEVE_LENGTH;
                }
            }

            // Toggle trace: a first tap on item A under GENDER creates [A]; a second tap removes
            // A, and the empty list removes the GENDER key.
            if (selectedFilters.containsKey(t)) {
                List<String> selectedItems = selectedFilters.get(t);
                if (selectedItems != null) {
                    if(selectedItems.contains(itemString)){
                        selectedItems.remove(itemString);
                        if (selectedItems.isEmpty()) {
                            selectedFilters.remove(t);
                        }
                    } else {
                        selectedItems.add(itemString);
                    }
                }
            } else {
                List<String> selectedItems = new ArrayList<>();
                selectedItems.add(itemString);
                selectedFilters.put(t,selectedItems);
            }
        });
        rv.setAdapter(adapter);
        // Row views are reused, so the decoration is added only once; repeated adds would stack
        // offsets. Each cell gets 2dp on every side, which leaves 4dp between neighbours.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int space = TPScreenUtils.dp2px(2);
                    outRect.set(space, space, space, space);
                }
            });
        }

        // Arrow and visibility come from the bean's stored flag, so a recycled row shows the right
        // state.
        ivArrow.setBackground(ContextCompat.getDrawable(context, filter.isExpand() ? R.drawable.attribute_filter_icon_gray_up : R.drawable.attribute_filter_icon_gray_down));
        rv.setVisibility(filter.isExpand() ? View.VISIBLE : View.GONE);

        // The header flips the bean's flag and updates the views directly, without notifying the
        // adapter.
        headView.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            filter.setIsExpand(!filter.isExpand());
            ivArrow.setBackground(ContextCompat.getDrawable(context, filter.isExpand() ? R.drawable.attribute_filter_icon_gray_up : R.drawable.attribute_filter_icon_gray_down));
            rv.setVisibility(filter.isExpand() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Each map key feeds exactly one setter; types with no picks leave their setter uncalled.
     */
    public PeopleAttrCapabilityBean buildAttrCapability() {
        PeopleAttrCapabilityBean attrCapabilityBean = new PeopleAttrCapabilityBean();
        for (Map.Entry<FilterType, List<String>> entry : selectedFilters.entrySet()) {
            String[] stringArray = toStringArray(entry.getValue());
            switch (entry.getKey()) {
                case GENDER:
                    attrCapabilityBean.setGenders(stringArray);
                    break;
                case HAIR_LENGTH:
                    attrCapabilityBean.setHairLengths(stringArray);
                    break;
                case UPPER_CLOTH_COLOR:
                    attrCapabilityBean.setUpperClothColors(stringArray);
                    break;
                case LOWER_CLOTH_COLOR:
                    attrCapabilityBean.setLowerClothColors(stringArray);
                    break;
                case UPPER_CLOTH_TYPE:
                    attrCapabilityBean.setUpperClothTypes(stringArray);
                    break;
                case SLEEVE_LENGTH:
                    attrCapabilityBean.setSleeveLengths(stringArray);
                    break;
                case LOWER_CLOTH_TYPE:
                    attrCapabilityBean.setLowerClothTypes(stringArray);
                    break;
                case ACCESSORY:
                    attrCapabilityBean.setAccessory(stringArray);
                    break;
                case ACCESSORIES:
                    attrCapabilityBean.setAccessories(stringArray);
                    break;
                default:
                    break;
            }
        }
        return attrCapabilityBean;
    }

    public boolean hasSelection() {
        return !selectedFilters.isEmpty();
    }

    /**
     * The rebind replaces every child adapter, so all highlights disappear along with the map.
     */
    public void clearSelection() {
        selectedFilters.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the picks into an array in the order they were selected.
     */
    public final String[] toStringArray(List<String> value) {
        String[] array = new String[value.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = value.get(i);
        }

        return array;
    }
}

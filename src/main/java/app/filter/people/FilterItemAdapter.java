/*
 * Renders a grid of string filter options for one filter type and toggles each option on tap.
 * convert styles each cell from selectedItems and builds its label from filterType, sleeveSize and
 * countable. On click it flips the item's membership, restyles the cell directly and reports the
 * type and item to the listener. The setters must run before binding, because convert reads their
 * values.
 */
package app.filter.people;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean;
import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean.FilterType;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.util.TPViewUtils;

import app.track.TrackProxy;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

public class FilterItemAdapter extends BaseRecyclerAdapter<String> {

    public final Context adapterContext;
    /**
     * Selection is tracked by string equality, so equal strings in the item list share one
     * selected state.
     */
    public final List<String> selectedItems;
    public FilterType filterType;
    /**
     * Stays 0 unless setSleeveSize is called, and is only used to build labels.
     */
    public int sleeveSize;
    public OnItemSelectListener listener;
    public boolean countable;

    public FilterItemAdapter(Context context, int layoutId, List<String> items, boolean countable) {
        super(context, layoutId, items);
        this.adapterContext = context;
        this.selectedItems = new ArrayList<>();
        this.sleeveSize = 0;
        this.countable = countable;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int position) {
        String item = items.get(position);

        View bgView = holder.getView(R.id.layout_filter_item_bg_ll);
        TextView tv = (TextView) holder.getView(R.id.layout_filter_item_tv);
        bgView.setBackgroundResource(selectedItems.contains(item) ? R.drawable.wireless_smart_ipc_people_filter_item_focus_bg : R.drawable.wireless_smart_ipc_people_filter_item_bg);
        tv.setTextColor(ContextCompat.getColor(BaseApplication.instance, selectedItems.contains(item) ? R.color.general_app_blue : R.color.general_level_two_text_or_icon));

        tv.setText(PeopleFilterBean.getFilterString(filterType, item, sleeveSize, countable));
        // The click restyles the cell in place without rebinding, and the listener gets only the
        // type and item, not the resulting on/off state, so the receiver must track the toggle
        // itself.
        bgView.setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                bgView.setBackgroundResource(R.drawable.wireless_smart_ipc_people_filter_item_bg);
                tv.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.general_level_two_text_or_icon));
            } else {
                selectedItems.add(item);
                bgView.setBackgroundResource(R.drawable.wireless_smart_ipc_people_filter_item_focus_bg);
                tv.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.general_app_blue));
            }

            if (listener != null) {
                listener.onItemSelected(filterType, item);
            }
        });

        // The foreground is set on every bind, and only when the drawable resolves.
        Drawable drawable = ContextCompat.getDrawable(adapterContext, R.drawable.background_normal_material_theme);
        if (drawable != null) {
            TPViewUtils.setForeground(drawable, bgView);
        }
    }

    /**
     * Only empties the set; cells already bound keep their look until convert runs again.
     */
    public void clearSelected() {
        selectedItems.clear();
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSleeveSize(int sleeveSize){
        this.sleeveSize = sleeveSize;
    }

    public interface OnItemSelectListener {
        void onItemSelected(FilterType type, String item);
    }
}

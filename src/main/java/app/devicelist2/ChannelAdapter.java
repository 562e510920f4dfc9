/*
 * Feeds a row of group name tabs to a RecyclerView and tracks one selected tab. When the list is
 * empty it shows a single placeholder tab that cannot be clicked. A tab tap reports the new and
 * previous positions to the listener, then moves the selection, redrawing only the two affected
 * tabs. setData replaces the list and clears the selection.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.List;

import app.track.TrackProxy;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.NameHolder> {

    public static final String TAG = "j6";

    public interface OnChannelSelectListener {
        void onChannelClick(int now, int pre);
    }

    public List<GroupBean> groups;

    public OnChannelSelectListener channelListener;
    /**
     * -1 means no tab is selected. A value outside the list is stored but matches no bound row, so
     * no tab looks selected.
     */
    public int selectedPosition = -1;

    public ChannelAdapter(List<GroupBean> groups) {
        this.groups = groups;
    }

    public static class NameHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View dividerView;

        public NameHolder(View itemView, int maxWidth) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tabNameText);
            nameText.setMaxWidth(maxWidth);
            dividerView = itemView.findViewById(R.id.tabIndicator);
        }
    }

    public final int getItemWidth(Context context) {
        // The maximum tab text width is three quarters of the screen width minus 48dp. For a
        // 1080px screen where 48dp is 144px, (1080 - 144) * 3 / 4 = 702px.
        return (TPScreenUtils.getScreenSize(context)[0] - TPScreenUtils.dp2px(48, context)) * 3 / 4;
    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list so the placeholder tab is shown.
        return groups.isEmpty() ? 1 : groups.size();
    }

    @Override
    public void onBindViewHolder(NameHolder holder, int position) {
        // The placeholder always uses the selected style. The indicator shows only on a selected
        // tab when there are at least two groups.
        if (position == selectedPosition || groups.isEmpty()) {
            TPViewUtils.setTextAppearance(holder.nameText, R.style.tabTextSelected);
            holder.dividerView.setVisibility(
                    groups.isEmpty() || groups.size() == 1 ?
                            View.INVISIBLE : View.VISIBLE);
        } else {
            TPViewUtils.setTextAppearance(holder.nameText, R.style.tabTextNormal);
            holder.dividerView.setVisibility(View.INVISIBLE);
        }

        if (groups.isEmpty()) {
            holder.nameText.setText(R.string.groupListEmpty);
            // Clearing the tag and the click listener keeps the placeholder away from
            // clickListener, whose Integer cast of the tag would fail on null.
            holder.nameText.setTag(null);
            holder.nameText.setOnClickListener(null);
        } else {
            holder.nameText.setText(groups.get(position).getName());
            holder.nameText.setTag(position);
            holder.nameText.setOnClickListener(clickListener);
        }
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackProxy.INSTANCE.trackClick(v);
            // The tag holds the bound position, set in onBindViewHolder.
            int position = (Integer) v.getTag();
            if (channelListener != null) {
                // The listener receives the old selectedPosition as pre, because
                // setSelectedPosition runs after it.
                channelListener.onChannelClick(position, selectedPosition);
            }
            setSelectedPosition(position);
        }
    };

    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_tab_item, parent, false);
        return new NameHolder(view, getItemWidth(parent.getContext()));
    }

    public void setChannelListener(OnChannelSelectListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setSelectedPosition(int position) {
        // Redraws only when the new position is in range and differs from the current one; moving
        // from 2 to 5 rebinds rows 5 and 2. The field is stored even when no redraw happens, so -1
        // clears the selection without any redraw.
        if (isValidPosition(position) && selectedPosition != position) {
            notifyItemChanged(position);
            if (isValidPosition(selectedPosition)) {
                notifyItemChanged(selectedPosition);
            }
        }
        selectedPosition = position;
    }

    public final boolean isValidPosition(int position) {
        return position >= 0 && position < groups.size();
    }

    public void onItemMoved(int fromPos, int toPos) {
        // Only notifies the view; the caller must already have reordered the list.
        notifyItemMoved(fromPos, toPos);
    }

    public void setData(List<GroupBean> groups) {
        // groups must be non-null because its size is logged. The selection is reset because old
        // positions may not match the new list.
        TPLog.d("DeviceList", TAG + " setData size:" + groups.size());
        this.groups = groups;
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}

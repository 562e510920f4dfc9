/*
 * Binds a vertical list of groups, each row showing a name, a device count, an optional drag icon
 * and an edit icon. The group whose id equals selectedId is tinted with the selected color. Row
 * taps and edit-icon taps go to an optional OnGroupClickListener, and touching the drag icon asks
 * the supplied GroupDragSupport listener to start a drag. The list is shared with its owner, which
 * may reorder it during drags.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.util.TPViewUtils;

import java.util.List;

import androidx.core.content.ContextCompat;
import drag.GroupDragSupport;
import app.track.TrackProxy;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {

    /**
     * Compared with each group's id using equals, so a null here matches no group.
     */
    public final String selectedId;

    public interface OnGroupClickListener {
        void onGroupSelect(GroupBean groupBean);

        void onGroupEdit(GroupBean groupBean);
    }

    public final GroupDragSupport.GroupDragListener dragListener;
    /**
     * Held by reference from the constructor, so changes made by the owner appear on the next
     * bind.
     */
    public final List<GroupBean> groups;
    public OnGroupClickListener groupClickListener;

    public GroupListAdapter(List<GroupBean> groups, String selectedId, GroupDragSupport.GroupDragListener dragListener) {
        this.groups = groups;
        this.selectedId = selectedId;
        this.dragListener = dragListener;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView countText;
        public final ImageView iconView;
        public final View itemRoot;
        /**
         * Found by the edit icon id; taps on it trigger onGroupEdit, while iconView is the drag
         * icon.
         */
        public final ImageView dragHandle;

        public GroupViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.groupItemLayout);
            nameText = itemView.findViewById(R.id.groupNameText);
            countText = itemView.findViewById(R.id.groupCountText);
            iconView = itemView.findViewById(R.id.groupDragIcon);
            dragHandle = itemView.findViewById(R.id.groupEditIcon);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        TPViewUtils.setText(holder.nameText, groups.get(position).getName());
        // A negative device count hides the count text, though the text is still filled in. Both
        // branches set visibility because holders are recycled.
        if (groups.get(position).getDeviceCount() < 0) {
            holder.countText.setVisibility(View.INVISIBLE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
        }
        TPViewUtils.setText(holder.countText, holder.itemView.getContext().getString(R.string.groupDeviceCount,
                groups.get(position).getDeviceCount()));

        int color;
        // getId must not return null here, since equals is called on it.
        if (groups.get(position).getId().equals(selectedId)) {
            color = ContextCompat.getColor(holder.itemView.getContext(), R.color.textSelected);
        } else {
            color = ContextCompat.getColor(holder.itemView.getContext(), R.color.textPrimary);
        }
        holder.nameText.setTextColor(color);
        holder.countText.setTextColor(color);
        // The first two groups cannot be dragged.
        if (groups.size() == 2 || position <= 1) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }

        // These listeners capture the position from this bind, so a row must be rebound after a
        // move for its taps to reach the right group.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (groupClickListener != null) {
                    groupClickListener.onGroupSelect(groups.get(position));
                }
            }
        });
        holder.dragHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (groupClickListener != null) {
                    groupClickListener.onGroupEdit(groups.get(position));
                }
            }
        });
        holder.iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests a drag on finger-down when the holder's current position is above 0.
                // Returning false leaves the touch event unconsumed.
                if (holder.getAdapterPosition() > 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }
}

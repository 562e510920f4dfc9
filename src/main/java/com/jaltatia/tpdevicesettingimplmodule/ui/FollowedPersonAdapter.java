/*
 * Backs a RecyclerView of followed persons. The list is followed by two action rows, a group row
 * and an add row, and an empty list shows only the add row. getItemViewType picks a row kind from
 * the position, and onCreateViewHolder inflates either the person layout or the shared add layout.
 * onBindViewHolder fills person rows and then hands them to FollowedPersonListener.onBindItem for
 * further binding, such as avatar loading. Clicks on the two action rows go to onGroupClick and
 * onAddClick on the same listener.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackProxy;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tpdevicesettingimplmodule.R;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.FaceComparisonFaceInfo;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.util.TPViewUtils;

import java.util.List;

/**
 * 关注人员列表在关注人员管理页面以及设置页面使用的adapter
 */
public class FollowedPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Read on every count and type query, so it must be non-null; replace it through setData so
     * the adapter is notified.
     */
    public List<FollowedPersonBean> followedPersons;
    public final boolean showFooter;
    public FollowedPersonListener listener;

    public FollowedPersonAdapter(List<FollowedPersonBean> followedPersons, boolean showFooter, FollowedPersonListener listener)
    {
        this.followedPersons = followedPersons;
        this.showFooter = showFooter;
        this.listener = listener;
    }

    /**
     * Hides the add overlay that onBindViewHolder shows, then loads the image from url with memory
     * and disk caching both turned off, so each load fetches the image again.
     */
    public void loadAvatar(PersonViewHolder holder, String url)
    {
        TPViewUtils.setVisibility(View.GONE, holder.itemView.findViewById(R.id.device_followed_person_item_add_iv));
        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, url, holder.avatarView, new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false));
    }

    public void setData(List<FollowedPersonBean> data)
    {
        this.followedPersons = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // list为空时，只显示添加按钮
        if (followedPersons.isEmpty()) {
            return 1;
        }
        // The two extra rows are the group row at index size and the add row at index size + 1;
        // for example, 3 persons give 5 rows.
        return followedPersons.size() + 2;
    }

    /**
     * Type 1 is a person, type 2 is the row right after the last person, and type 3 is the final
     * row. For example, with 3 persons, positions 0–2 are type 1, position 3 is type 2 and
     * position 4 is type 3. An empty list gives type 3 at position 0.
     */
    @Override
    public int getItemViewType(int position)
    {

        int size = followedPersons.size();
        if (size == 0) {
            // 显示添加按钮的布局
            return 3;
        }

        if (position < size) {
            return 1;
        }
        if (position == size) {
            return 2;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof PersonViewHolder) {
            if (followedPersons == null || followedPersons.isEmpty()) {
                return;
            }

            // Assigning a FollowedPersonBean to a FaceComparisonFaceInfo compiles only because the
            // bean is a subtype of it; person rows occupy positions 0 to size - 1, so position
            // indexes the list directly.
            FaceComparisonFaceInfo info = followedPersons.get(position);

            PersonViewHolder personViewHolder = (PersonViewHolder) holder;
            // A missing or empty name hides the label instead of showing a blank line, and a
            // present name makes it visible again on a recycled holder.
            if (info.getName() == null || info.getName().isEmpty()) {
                TPViewUtils.setVisibility(View.GONE, personViewHolder.nameView);
            } else {
                TPViewUtils.setText(personViewHolder.nameView, info.getName());
                TPViewUtils.setVisibility(View.VISIBLE, personViewHolder.nameView);
            }

            TPViewUtils.setVisibility(View.VISIBLE, personViewHolder.itemView.findViewById(R.id.device_followed_person_item_add_iv));
            // Resets to the placeholder before calling the listener, so a recycled holder never
            // keeps the previous person's avatar while a new one loads.
            personViewHolder.avatarView.setImageResource(R.drawable.ipc_panel_imageview_default);
            listener.onBindItem(holder, position);

        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            // The holder's viewType is the remapped value from AddViewHolder, not the adapter
            // type: 1 is the group row (adapter type 2) and 2 is the add row (adapter type 3).
            if (addViewHolder.viewType == 1) {
                addViewHolder.avatarView.setImageResource(R.drawable.ic_work_handler_follow_group_add);
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        listener.onGroupClick();
                    }
                });
            } else {
                addViewHolder.avatarView.setImageResource(R.drawable.ic_work_handler_follow_add_big);
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        listener.onAddClick();
                    }
                });
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 2 and 3 share one layout and differ only by the icon and click handler set in
        // onBindViewHolder.
        if (viewType != 1) {
            View convertView = inflater.inflate(R.layout.device_followed_person_item_add, parent, false);
            return new AddViewHolder(convertView, viewType);
        } else {
            View convertView = inflater.inflate(R.layout.device_followed_person_item, parent, false);
            return new PersonViewHolder(convertView);
        }
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder
    {
        public RoundImageView avatarView;
        public TextView nameView;

        public PersonViewHolder(View view)
        {
            super(view);
            avatarView = view.findViewById(R.id.device_followed_person_item_pic);
            nameView = view.findViewById(R.id.device_followed_person_item_name);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder
    {
        public int viewType;
        public RoundImageView avatarView;

        /**
         * Maps adapter type 2 to 1 and every other value to 2; for example, adapter type 3 stores
         * 2.
         */
        public AddViewHolder(View itemView, int viewType)
        {
            super(itemView);
            if (viewType == 2) {
                this.viewType = 1;
            } else {
                this.viewType = 2;
            }

            avatarView = itemView.findViewById(R.id.device_followed_person_item_add_pic);
        }
    }

    public interface FollowedPersonListener {
        void onAddClick();

        void onGroupClick();

        void onBindItem(RecyclerView.ViewHolder holder, int position);
    }
}

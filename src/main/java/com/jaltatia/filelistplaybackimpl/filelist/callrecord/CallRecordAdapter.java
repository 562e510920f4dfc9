/*
 * Flattens a list of call-record groups into one RecyclerView list in which each group adds a
 * header row followed by the records it currently shows. With shown sizes [3,2], the rows are
 * header 0 at 0, records at 1 to 3, header 1 at 4, and records at 5 and 6. The position methods
 * (getFlatIndex, findGroupPoint, findGroupIndexAndOffset, isHeaderPosition) map between these flat
 * positions and (group, record) pairs, and the bind step uses them to choose a header or record
 * layout and its data. Record rows report taps on their content to OnGroupActionListener and flip
 * a group's expansion through their date text. OnRecordActionListener is handed each bound record
 * row, and the thumbnail helpers reset or fill a row's image views.
 */
package com.jaltatia.filelistplaybackimpl.filelist.callrecord;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filelistplaybackimpl.bean.CallRecordGroupBean;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;
import com.melsaro.ipc.R;
import app.track.TrackProxy;

import java.text.DateFormat;
import java.util.List;

public class CallRecordAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {
    public static final String TAG = "a";

    /**
     * Receives taps from record rows. A tap on the row content passes that row's record. A tap on
     * the date text fires after the group's expansion has been flipped and the list rebound.
     */
    public interface OnGroupActionListener {

        void onGroupExpandChanged();

        void onRecordClick(CallRecordBean item);
    }

    /**
     * Called on every bind of a record row, after the time and status text are set, so each
     * recycled holder is handed its current record.
     */
    public interface OnRecordActionListener {

        /**
         * Call record action
         */
        void onRecordAction(ItemViewHolder holder, CallRecordBean record);
    }

    /**
     * Source of both row kinds. Every count and position method reads getShowItemInfos() of these
     * groups on each call, so results follow the current contents of the list.
     */
    public final List<CallRecordGroupBean> groups;
    public final OnGroupActionListener listener;
    public final OnRecordActionListener recordListener;

    public boolean selectMode;

    /**
     * Built once from the call_record_time_format string through TPTimeUtils and used to format
     * each record's timestamp.
     */
    public final DateFormat dateFormat;

    public CallRecordAdapter(List<CallRecordGroupBean> groups, OnGroupActionListener listener, OnRecordActionListener recordListener) {
        this.groups = groups;
        this.listener = listener;
        this.recordListener = recordListener;

        dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.instance.getString(R.string.call_record_time_format));
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getViewType(int position) {
        // The 1 and 2 returned here are the same codes onCreateCustomizeViewHolder switches on to
        // pick the header or record layout.
        return isHeaderPosition(position) ? 1 : 2;
    }

    @Override
    public int getCount() {
        // One row per shown record plus one header row per group, so a collapsed group counts only
        // the records it shows.
        return getTotalItemCount() + groups.size();
    }

    /**
     * Flat position of record innerIndex in group groupIndex: the records of earlier groups, plus
     * one header per earlier group, plus this group's own header. With shown sizes [3,2], (1,0)
     * gives 1 + 3 + 0 + 1 = 5.
     */
    public final int getFlatIndex(int groupIndex, int innerIndex) {
        return groupIndex + getOffsetForGroup(groupIndex, innerIndex) + 1;
    }

    /**
     * Meant for record rows. A header position resolves to a point past the end of the previous
     * group, as traced in findGroupPoint.
     */
    public CallRecordBean getRecord(int position) {
        Point point = findGroupPoint(position);
        return (CallRecordBean) groups.get(point.x).getShowItemInfos().get(point.y);
    }

    /**
     * A status value outside 1 to 3 gets an empty label rather than an error.
     */
    public String getLabelText(int callStatus) {
        switch (callStatus) {
            case 1:
                return BaseApplication.instance.getString(R.string.call_record_missed);
            case 2:
                return BaseApplication.instance.getString(R.string.call_record_done);
            case 3:
                return BaseApplication.instance.getString(R.string.call_record_outgoing);
            default:
                return "";
        }
    }

    /**
     * Only status 1, the one labelled with the missed-call string, gets the highlight colour.
     */
    public int getLabelColor(int callState) {
        if (callState == 1) {
            return ContextCompat.getColor(BaseApplication.instance, R.color.text_highlight);
        }
        return ContextCompat.getColor(BaseApplication.instance, R.color.text_normal);
    }

    /**
     * Adds the shown sizes of each group before groupInd to itemInd. With itemInd 0, the result is
     * the number of records that precede that group, headers excluded.
     */
    public int getOffsetForGroup(int groupInd, int itemInd) {
        for (int i = 0; i < groupInd; i++) {
            itemInd += groups.get(i).getShowItemInfos().size();
        }
        return itemInd;
    }

    public int getTotalItemCount() {
        int total = 0;
        for (CallRecordGroupBean group : groups) {
            total += group.getShowItemInfos().size();
        }
        return total;
    }

    /**
     * Starts from the group found by treating index as a headerless record index. Headers only
     * push rows further down, so that group is never before the real one, and the loop walks back
     * to the last group whose first record sits at or before index. With sizes [3,2], index 5
     * starts at group 1, whose first record is at 5, giving (1,0). Index 4, the second header,
     * falls back to group 0 and gives (0,3).
     */
    public Point findGroupPoint(int index) {
        int groupIndex = findGroupIndexAndOffset(index)[0];

        for (int i = groupIndex; i >= 0; i--) {
            int offset = getFlatIndex(i, 0);
            if (offset <= index) {
                return new Point(i, index - offset);
            }
        }
        // Reached when index is below 1, the position of group 0's first record, for example the
        // very first header.
        throw new IllegalStateException(
                "Could not find related position " + index + " total num " + getTotalItemCount());
    }

    /**
     * Treats index as a position among records only and returns {group, offset within its shown
     * records}. With sizes [3,2], index 4 returns {1, 2 - (5 - 4)} = {1,1}. When index is past
     * every record, it returns the last group with offset 0.
     */
    public int[] findGroupIndexAndOffset(int index) {
        int totalItemCount = 0;
        int lastIndex = 0;
        for (int i = 0; i < groups.size(); i++) {
            totalItemCount += groups.get(i).getShowItemInfos().size();
            if (totalItemCount > index) {
                return new int[]{i, groups.get(i).getShowItemInfos().size() - (totalItemCount - index)};
            }
            lastIndex = i;
        }

        return new int[]{lastIndex, 0};
    }

    /**
     * A header sits at the number of records before its group plus the group number. The method
     * guesses a group, steps back while that header lies after index, and then checks for an exact
     * hit.
     */
    public final boolean isHeaderPosition(int index) {
        // Shifts the index by one when a header view producer is set, so the group math below starts
        // from zero.
        if (getHeaderCount() > 0) {
            index--;
        }

        int total = getTotalItemCount();
        int groupIndex;
        // A position past all records can only belong to the last group, so the search is skipped.
        if (index >= total) {
            groupIndex = groups.size() - 1;
        } else {
            groupIndex = findGroupIndexAndOffset(index)[0];
        }

        // With sizes [3,2], index 3 first guesses group 1, whose header at 4 lies past it. It then
        // steps to group 0, whose header at 0 does not match, so the method returns false.
        while (groupIndex >= 0 && getOffsetForGroup(groupIndex, 0) + groupIndex > index) {
            groupIndex--;
        }

        return getOffsetForGroup(groupIndex, 0) + groupIndex == index;
    }

    /**
     * The placeholder reset runs first so a recycled holder loses any earlier image; the
     * placeholder stays visible under the failure icon.
     */
    public void showLoadFailed(ItemViewHolder holder, int errorCode) {
        TPLog.v(TAG, "onLoadFail # failReason: " + errorCode);

        showPlaceholder(holder);

        holder.failImageView.setVisibility(View.VISIBLE);
        // The error code is stored on the failure view under a fixed tag key.
        holder.failImageView.setTag(50331647, errorCode);
        // Two specific error codes have their own drawable; every other code gets the default one.
        switch (errorCode) {
            case -600609:
                holder.failImageView.setImageResource(R.drawable.thumbnail_error_600609);
                break;
            case -600608:
                holder.failImageView.setImageResource(R.drawable.thumbnail_error_600608);
                break;
            default:
                holder.failImageView.setImageResource(R.drawable.thumbnail_error_default);
                break;
        }
    }

    /**
     * Resets the holder first, then gives the thumbnail a rectangle background with 2dp corners in
     * the thumbnail colour. It loads the file path into the thumbnail with the disk cache turned
     * off.
     */
    public void showLoadedImage(ItemViewHolder holder, String thumbnailPath) {
        TPLog.v(TAG, "onLoadSuccess; filePath = " + thumbnailPath);

        showPlaceholder(holder);

        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setBackground(TPViewUtils.getRectangularShape(
                TPScreenUtils.dp2px(2, BaseApplication.instance),
                ContextCompat.getColor(BaseApplication.instance, R.color.thumbnail_background)));
        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, thumbnailPath,
                holder.imageView, new TPImageLoaderOptions().setDiskCache(false));
    }

    /**
     * Returns a row's thumbnail to a neutral state: placeholder image, no background and the
     * failure icon hidden. Both other image helpers call it first because holders are reused
     * across records.
     */
    public void showPlaceholder(ItemViewHolder holder) {
        holder.imageView.setVisibility(View.VISIBLE);
        holder.failImageView.setVisibility(View.GONE);
        holder.imageView.setImageResource(R.drawable.thumbnail_placeholder);
        holder.imageView.setBackground(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                View headerView = inflater.inflate(R.layout.item_call_record_header, parent, false);
                return new HeaderViewHolder(headerView);
            case 2:
                View itemView = inflater.inflate(R.layout.item_call_record, parent, false);
                return new ItemViewHolder(itemView);
            default:
                throw new IllegalStateException("Unknown type");
        }
    }

    @Override
    public void onBindCustomizeViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;

            // A header row's own position would resolve to the previous group, so the method looks
            // up position + 1, its group's first record, instead.
            Point point = findGroupPoint(position + 1);
            CallRecordGroupBean group = groups.get(point.x);

            // The title shows the group's total child count, not just the records currently shown.
            header.headerText.setText(String.format(BaseApplication.instance.getString(R.string.call_record_group_title),
                    group.getDate(), group.getTotalChildCount()));
        } else if (holder instanceof ItemViewHolder) {
            // item
            ItemViewHolder item = (ItemViewHolder) holder;

            Point point = findGroupPoint(position);
            final CallRecordGroupBean group = groups.get(point.x);
            final CallRecordBean info = (CallRecordBean) group.getShowItemInfos().get(point.y);
            item.timeText.setText(dateFormat.format(info.getTimeStamp()));
            item.statusText.setText(getLabelText(info.getCallStatus()));
            item.statusText.setTextColor(getLabelColor(info.getCallStatus()));

            // Runs after the time and status text are set, so the listener can finish the row for
            // the current record.
            if (recordListener != null) {
                recordListener.onRecordAction(item, info);
            }

            // The date text works as the expand control. It shows only on the last shown record of
            // a collapsed group with more than five children; every other row hides it, which also
            // clears state left on a recycled holder.
            if (group.getTotalChildCount() > 5 && !group.isExpand() && group.getShowItemInfos().size() == point.y + 1) {
                item.dateText.setVisibility(View.VISIBLE);
            } else {
                item.dateText.setVisibility(View.GONE);
            }

            // The listener captures this bind's record, and each later bind replaces it, so a
            // reused view reports the record it currently shows.
            item.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (getCallback(CallRecordAdapter.this) != null) {
                        getCallback(CallRecordAdapter.this).onRecordClick(info);
                    }
                }
            });

            item.dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    group.setExpand(!group.isExpand());
                    // A full rebind is used because flipping expansion changes how many records
                    // the group shows, which shifts the position of every later row.
                    notifyDataSetChanged();

                    if (getCallback(CallRecordAdapter.this) != null) {
                        getCallback(CallRecordAdapter.this).onGroupExpandChanged();
                    }
                }
            });
        }
    }

    /**
     * Static accessor used by the click listeners to reach the group listener, which may be null.
     */
    public static OnGroupActionListener getCallback(CallRecordAdapter adapter) {
        return adapter.listener;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View headerView;
        public TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.header_layout);
            headerText = (TextView) itemView.findViewById(R.id.header_text);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public View contentView;
        public ImageView imageView;
        public ImageView failImageView;
        public TextView timeText;
        public TextView statusText;
        public TextView dateText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.content_layout);
            dateText = (TextView) itemView.findViewById(R.id.expand_text);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail_image);
            failImageView = (ImageView) itemView.findViewById(R.id.thumbnail_fail_image);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
        }
    }
}

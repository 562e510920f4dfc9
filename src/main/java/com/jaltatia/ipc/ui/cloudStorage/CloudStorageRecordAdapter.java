package com.jaltatia.ipc.ui.cloudStorage;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gif.GifDecodeCallback;
import app.utils.CommonHelper;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.ipc.bean.CloudThumbnailInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.text.encrypt.TPEncryptUtils;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.tplibcomm.bean.GifDecodeEventType;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;
import com.melsaro.ipc.R;

import java.util.ArrayList;

/**
 * The cloud grid of ipc-legacy CloudStorageDownloadedListFragment (the live
 * filelistplaybackimpl.downloading.CloudStorageRecordAdapter is the download list, another role):
 * one day's cloud events of a device channel as a grid, a
 * full-width header row per group (the group's date, view type 1) followed by its events (view
 * type 2, one span each), over uifoundation's BaseRecyclerViewAdapter (header, footer and empty
 * rows). Events are addressed by Point(group, child); a cell keeps its Point under
 * TAG_POINTER_KEY and, while its thumbnail is asked of IPCAppContext, the request id under
 * TAG_REQUEST_ID_KEY. The answer comes as an app event, which getEventHandler hands to the
 * listener's onImageLoadEvent; the fragment passes it back through bindThumbnail /
 * bindThumbnailState. In select mode the cells show a check mark for the selected points; the
 * playing event's cell is marked.
 */
public class CloudStorageRecordAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_EVENT = 2;
    /** The key the fragment reads a cell's thumbnail request id under. */
    public static final int TAG_REQUEST_ID_KEY = 67108863;
    /** The key the fragment reads a cell's Point under. */
    public static final int TAG_POINTER_KEY = 83886079;

    private final EventItemClickListener listener;
    private ArrayList<CloudStorageRecordGroupInfo> groupInfos;
    private final ArrayList<Point> selectedPoints;
    private final String cloudDeviceId;
    private final int channelId;
    private final boolean selectable;
    private final TPLIFOBlockingDeque<GifDecodeEvent> decodeQueue;
    private final SparseArray<String> decodedGifs;
    private final IPCAppContext appContext;
    private CloudStorageEvent playingEvent;
    private boolean scrolling;

    private final IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (listener != null) {
                listener.onImageLoadEvent(event);
            }
        }
    };

    /**
     * A cell's click and long click, and the thumbnail answers of the cells' requests.
     */
    public abstract static class EventItemClickListener implements View.OnClickListener, View.OnLongClickListener {
        public abstract void onImageLoadEvent(IPCAppEvent.AppEvent event);
    }

    /**
     * The gif decoder's answer: the decoded gif of a thumbnail is kept under its thumbnail's path
     * (its hash), where a cell showing that thumbnail reads it when it is bound again.
     */
    public static class ImageRequestHandler implements GifDecodeCallback {
        private final SparseArray<String> decodedGifs;

        public ImageRequestHandler(SparseArray<String> decodedGifs) {
            this.decodedGifs = decodedGifs;
        }

        @Override
        public void onGifDecoded(GifDecodeBean gifDecodeBean) {
            if (decodedGifs != null && gifDecodeBean != null && gifDecodeBean.getOriginalPath() != null
                    && !TextUtils.isEmpty(gifDecodeBean.getResultGifPath())) {
                decodedGifs.put(gifDecodeBean.getOriginalPath().hashCode(), gifDecodeBean.getResultGifPath());
            }
        }
    }

    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.cloud_storage_record_group_date_tv);
        }
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public ImageView failIcon;
        public ImageView checkIcon;
        public View playingMark;
        public TextView timeText;
        public TextView durationText;

        public EventViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.cloud_storage_record_thumb_iv);
            failIcon = itemView.findViewById(R.id.cloud_storage_record_fail_iv);
            checkIcon = itemView.findViewById(R.id.cloud_storage_record_check_iv);
            playingMark = itemView.findViewById(R.id.cloud_storage_record_playing_mark);
            timeText = itemView.findViewById(R.id.cloud_storage_record_time_tv);
            durationText = itemView.findViewById(R.id.cloud_storage_record_duration_tv);
        }
    }

    public CloudStorageRecordAdapter(EventItemClickListener listener, ArrayList<CloudStorageRecordGroupInfo> groupInfos,
                                     ArrayList<Point> selectedPoints, long deviceId, String cloudDeviceId, int channelId,
                                     boolean selectable, int businessType, int listType,
                                     TPLIFOBlockingDeque<GifDecodeEvent> decodeQueue, SparseArray<String> decodedGifs) {
        this.listener = listener;
        this.groupInfos = groupInfos != null ? groupInfos : new ArrayList<CloudStorageRecordGroupInfo>();
        this.selectedPoints = selectedPoints;
        this.cloudDeviceId = cloudDeviceId;
        this.channelId = channelId < 0 ? 0 : channelId;
        this.selectable = selectable;
        this.decodeQueue = decodeQueue;
        this.decodedGifs = decodedGifs;
        this.appContext = IPCApplication.instance.getAppContext();
    }

    public IPCAppEvent.AppEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setGroupInfos(ArrayList<CloudStorageRecordGroupInfo> groupInfos) {
        this.groupInfos = groupInfos != null ? groupInfos : new ArrayList<CloudStorageRecordGroupInfo>();
        notifyDataSetChanged();
    }

    public void setPlayingEvent(CloudStorageEvent event) {
        playingEvent = event;
        notifyDataSetChanged();
    }

    /** While the list scrolls, cells ask for no thumbnails; the fragment loads them when it stops. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public int getEventCount() {
        int count = 0;
        for (CloudStorageRecordGroupInfo groupInfo : groupInfos) {
            count += groupInfo.getItemInfos().size();
        }
        return count;
    }

    @Override
    public int getCount() {
        return groupInfos.size() + getEventCount();
    }

    @Override
    public int getViewType(int position) {
        Point pointer = getPointer(position);
        return pointer == null ? VIEW_TYPE_GROUP : VIEW_TYPE_EVENT;
    }

    /** The number of events in the groups before groupIndex, plus childIndex. */
    public int getFlatChildIndex(int groupIndex, int childIndex) {
        int index = childIndex;
        for (int i = 0; i < groupIndex && i < groupInfos.size(); i++) {
            index += groupInfos.get(i).getItemInfos().size();
        }
        return index;
    }

    /** A position among the groups' rows (headers and events) as a position of the list. */
    public int toAdapterPosition(int position) {
        return position + getHeaderCount();
    }

    /**
     * The group and child of a position among the groups' rows; the child is -1 on a group's
     * header row. A position before the first row gives the first group, one after the last row
     * the last group.
     */
    public int[] getGroupChildIndex(int position) {
        int start = 0;
        for (int i = 0; i < groupInfos.size(); i++) {
            int size = groupInfos.get(i).getItemInfos().size();
            if (position <= start) {
                return new int[]{i, -1};
            }
            if (position <= start + size) {
                return new int[]{i, position - start - 1};
            }
            start += size + 1;
        }
        return new int[]{Math.max(groupInfos.size() - 1, 0), -1};
    }

    /** The event at a position among the groups' rows, or null on a header row or past the end. */
    public Point getPointer(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        int[] groupChild = getGroupChildIndex(position);
        return groupChild[1] < 0 ? null : new Point(groupChild[0], groupChild[1]);
    }

    public CloudStorageEvent getItem(Point pointer) {
        return groupInfos.get(pointer.x).getItemInfos().get(pointer.y);
    }

    private int getRowPosition(Point pointer) {
        return getFlatChildIndex(pointer.x, pointer.y) + pointer.x + 1;
    }

    /** Redraws the cell of a point whose selection changed. */
    public void updateSelection(Point pointer) {
        if (pointer != null && pointer.x < groupInfos.size()) {
            notifyItemChanged(toAdapterPosition(getRowPosition(pointer)));
        }
    }

    /** Redraws a group's header and cells. */
    public void notifyGroupChanged(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < groupInfos.size()) {
            int start = getFlatChildIndex(groupIndex, 0) + groupIndex;
            notifyItemRangeChanged(toAdapterPosition(start), groupInfos.get(groupIndex).getItemInfos().size() + 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_GROUP) {
            return new GroupHeaderViewHolder(inflater.inflate(R.layout.listitem_cloud_storage_record_group, parent, false));
        }
        return new EventViewHolder(inflater.inflate(R.layout.listitem_cloud_storage_record_event, parent, false));
    }

    @Override
    public void onBindCustomizeViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] groupChild = getGroupChildIndex(position);
        if (holder instanceof GroupHeaderViewHolder) {
            ((GroupHeaderViewHolder) holder).dateText.setText(groupInfos.get(groupChild[0]).getDate());
            return;
        }
        EventViewHolder eventHolder = (EventViewHolder) holder;
        Point pointer = new Point(groupChild[0], groupChild[1]);
        CloudStorageEvent event = getItem(pointer);
        eventHolder.timeText.setText(TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                holder.itemView.getContext().getString(R.string.cloud_backup_detailed_time_format)), event.getStartTimeStamp()));
        eventHolder.durationText.setText(TPTimeUtils.getDurationStringWithChineseUnit(event.getDuration() / 1000));
        eventHolder.checkIcon.setVisibility(selectable ? View.VISIBLE : View.GONE);
        eventHolder.checkIcon.setImageResource(selectedPoints != null && selectedPoints.contains(pointer)
                ? R.drawable.checked : R.drawable.unchecked);
        eventHolder.playingMark.setVisibility(playingEvent != null
                && playingEvent.getStartTimeStamp() == event.getStartTimeStamp() ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(TAG_POINTER_KEY, pointer);
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setOnLongClickListener(listener);
        if (!scrolling) {
            loadThumbnail(holder.itemView, eventHolder, event);
        }
    }

    /**
     * Shows the event's cached thumbnail, or asks IPCAppContext for it at the width of one cell
     * and keeps the request id on the cell.
     */
    public void loadThumbnail(View itemView, EventViewHolder holder, CloudStorageEvent event) {
        holder.failIcon.setVisibility(View.GONE);
        itemView.setTag(TAG_REQUEST_ID_KEY, null);
        CloudThumbnailInfo info = appContext.downloaderGetCachedCloudThumb(cloudDeviceId, channelId, event.getStartTimeStamp());
        if (info != null && info.isValid()) {
            showThumbnail(holder, info.getPath());
        } else {
            holder.thumbImage.setImageResource(R.drawable.thumbnail_default);
            int thumbWidth = itemView.getWidth() > 0 ? itemView.getWidth() : itemView.getResources().getDisplayMetrics().widthPixels
                    / itemView.getResources().getInteger(R.integer.cloud_storage_list_grid_span_num);
            int requestId = appContext.downloaderReqLoadCloudThumb(cloudDeviceId, channelId, event.getStartTimeStamp(), thumbWidth);
            itemView.setTag(TAG_REQUEST_ID_KEY, requestId);
        }
    }

    /** The answer of a cell's thumbnail request: the cached thumbnail of the event. */
    public void bindThumbnail(EventViewHolder holder, CloudStorageEvent event, int thumbType) {
        CloudThumbnailInfo info = appContext.downloaderGetCachedCloudThumb(cloudDeviceId, channelId, event.getStartTimeStamp());
        if (info == null || TextUtils.isEmpty(info.getPath())) {
            bindThumbnailState(holder, thumbType);
            return;
        }
        holder.failIcon.setVisibility(View.GONE);
        showThumbnail(holder, info.getPath());
    }

    /** A thumbnail that could not be had: the placeholder with the failure mark. */
    public void bindThumbnailState(EventViewHolder holder, int errorCode) {
        holder.thumbImage.setImageResource(R.drawable.thumbnail_default);
        holder.failIcon.setVisibility(View.VISIBLE);
    }

    private void showThumbnail(EventViewHolder holder, String path) {
        String gifPath = decodedGifs != null ? decodedGifs.get(path.hashCode()) : null;
        if (TextUtils.isEmpty(gifPath)) {
            gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(path));
        }
        if (!TextUtils.isEmpty(gifPath)) {
            TPImageLoaderUtil.getInstance().loadImg(holder.itemView.getContext(), gifPath, holder.thumbImage,
                    new TPImageLoaderOptions().setGif(true).setDiskCache(false).setMemoryCache(false));
            return;
        }
        TPImageLoaderUtil.getInstance().loadImg(holder.itemView.getContext(), path, holder.thumbImage,
                new TPImageLoaderOptions().setDiskCache(false));
        if (decodeQueue != null) {
            decodeQueue.add(new GifDecodeEvent(GifDecodeEventType.NEED_DECODE,
                    new GifDecodeBean(path, "", holder.getAdapterPosition(), 1)));
        }
    }
}

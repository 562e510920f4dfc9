package com.jaltatia.ipc.ui.preview;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.CommonHelper;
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
import java.util.List;

/**
 * The preview card's grid (ipc-legacy PreviewInfoListCardLayout) of the latest cloud events of one
 * device channel, in the role of the live app.cloudevent.CloudEventAdapter but over the older
 * IPCAppContext. A cell shows the event's cached thumbnail, or asks IPCAppContext for it and keeps
 * the request id on the cell under TAG_REQUEST_ID_KEY; the answer comes as an app event, which
 * getEventHandler hands to the listener, and the card passes it back through updateThumbnail /
 * updateThumbnailState. A decoded gif of the thumbnail is shown when there is one; otherwise one is
 * queued for decoding when the screen gave a queue.
 */
public class CloudEventAdapter extends BaseRecyclerViewAdapter<CloudEventAdapter.CloudEventViewHolder> {

    /** The key the card reads the thumbnail request id under. */
    public static final int TAG_REQUEST_ID_KEY = 0x03FFFFFF;

    private final String cloudDeviceId;
    private final int channelId;
    private final List<CloudStorageEvent> events;
    private final CloudEventClickListener listener;
    private final TPLIFOBlockingDeque<GifDecodeEvent> gifDecodeQueue;
    private final IPCAppContext appContext;

    private final IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (listener != null) {
                listener.onAppEvent(event);
            }
        }
    };

    public interface CloudEventClickListener {
        void onEventClick(CloudStorageEvent cloudStorageEvent);

        void onAppEvent(IPCAppEvent.AppEvent event);
    }

    public static class CloudEventViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public ImageView stateIcon;
        public TextView durationText;

        public CloudEventViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.preview_cloud_event_thumb_iv);
            stateIcon = view.findViewById(R.id.preview_cloud_event_state_iv);
            durationText = view.findViewById(R.id.preview_cloud_event_duration_tv);
        }
    }

    public CloudEventAdapter(String cloudDeviceId, int channelId, List<CloudStorageEvent> events,
                             CloudEventClickListener listener, TPLIFOBlockingDeque<GifDecodeEvent> gifDecodeQueue) {
        this.cloudDeviceId = cloudDeviceId;
        this.channelId = channelId < 0 ? 0 : channelId;
        this.events = new ArrayList<>(events);
        this.listener = listener;
        this.gifDecodeQueue = gifDecodeQueue;
        this.appContext = IPCApplication.instance.getAppContext();
    }

    public IPCAppEvent.AppEventHandler getEventHandler() {
        return eventHandler;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public CloudEventViewHolder onCreateCustomizeViewHolder(ViewGroup parent, int viewType) {
        return new CloudEventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_preview_cloud_event, parent, false));
    }

    @Override
    public void onBindCustomizeViewHolder(final CloudEventViewHolder holder, int position) {
        final CloudStorageEvent event = events.get(position);
        holder.durationText.setText(TPTimeUtils.getDurationStringWithChineseUnit(event.getDuration() / 1000));
        holder.stateIcon.setVisibility(View.GONE);
        holder.thumbImage.setImageResource(R.drawable.preview_cloud_event_thumb_default);
        // A recycled cell must not answer to the request of the event it showed before.
        holder.itemView.setTag(TAG_REQUEST_ID_KEY, null);
        CloudThumbnailInfo info = appContext.downloaderGetCachedCloudThumb(cloudDeviceId, channelId, event.getStartTimeStamp());
        if (info != null && info.isValid()) {
            updateThumbnail(holder, info, 0);
        } else {
            // The thumbnail is asked at the width of one grid column of the screen.
            Resources resources = holder.itemView.getResources();
            int thumbWidth = resources.getDisplayMetrics().widthPixels / resources.getInteger(R.integer.preview_cloud_storage_list_grid_span_num);
            int requestId = appContext.downloaderReqLoadCloudThumb(cloudDeviceId, channelId, event.getStartTimeStamp(), thumbWidth);
            holder.itemView.setTag(TAG_REQUEST_ID_KEY, requestId);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition() - getHeaderCount();
                if (listener != null && current >= 0 && current < events.size()) {
                    listener.onEventClick(events.get(current));
                }
            }
        });
    }

    /**
     * Shows the downloaded thumbnail: its decoded gif when there is one, else the image, queueing
     * a gif decode when a queue was given.
     */
    public void updateThumbnail(CloudEventViewHolder holder, CloudThumbnailInfo info, int thumbType) {
        if (info == null || TextUtils.isEmpty(info.getPath())) {
            updateThumbnailState(holder, thumbType);
            return;
        }
        holder.stateIcon.setVisibility(View.GONE);
        String gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(info.getPath()));
        if (gifPath != null) {
            TPImageLoaderUtil.getInstance().loadImg(holder.itemView.getContext(), gifPath, holder.thumbImage,
                    new TPImageLoaderOptions().setGif(true).setDiskCache(false).setMemoryCache(false));
            return;
        }
        TPImageLoaderUtil.getInstance().loadImg(holder.itemView.getContext(), info.getPath(), holder.thumbImage,
                new TPImageLoaderOptions().setDiskCache(false));
        if (gifDecodeQueue != null) {
            gifDecodeQueue.add(new GifDecodeEvent(GifDecodeEventType.NEED_DECODE,
                    new GifDecodeBean(info.getPath(), "", holder.getAdapterPosition(), 1)));
        }
    }

    /**
     * A thumbnail that could not be had: the placeholder with the failure mark.
     */
    public void updateThumbnailState(CloudEventViewHolder holder, int errorCode) {
        holder.thumbImage.setImageResource(R.drawable.preview_cloud_event_thumb_default);
        holder.stateIcon.setVisibility(View.VISIBLE);
    }
}

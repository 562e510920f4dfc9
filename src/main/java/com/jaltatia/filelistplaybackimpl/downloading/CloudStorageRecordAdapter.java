/*
 * Binds an expandable list of cloud recordings grouped under date headers. Each header shows the
 * item count and one group action, and each child row shows its time, duration, size or error,
 * download state, an optional check box and a thumbnail. Header actions, clicks and long presses
 * go to the CloudStorageRecordListener. Thumbnails are fetched through the
 * CloudStorageDownloadingViewModel and, when no decoded GIF is cached, pushed onto one of two
 * decode queues. A row can be refreshed in part by notifying it with one of the four payload
 * objects, which the payload overload of onBindChildViewHolder applies without a full rebind;
 * setEditMode uses CHECK_PAYLOAD this way.
 */
package com.jaltatia.filelistplaybackimpl.downloading;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.encrypt.TPEncryptUtils;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.uifoundation.list.adapter.BaseExpandableRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;
import com.jaltatia.uifoundation.progressbar.DownloadProgressBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;

import com.melsaro.ipc.R;

import app.utils.CommonHelper;

import app.gif.GifQueueKt;

import app.track.TrackProxy;

import device2.DeviceCapabilities;

import androidx.core.content.ContextCompat;

import java.util.List;

public class CloudStorageRecordAdapter extends BaseExpandableRecyclerViewAdapter<CloudStorageRecordGroupInfo, CloudStorageRecordAdapter.GroupViewHolder, CloudStorageRecordAdapter.ChildViewHolder> {
    /**
     * Governs check box and hint visibility, whether header actions show, and whether child clicks
     * are forwarded; change it through setEditMode so visible rows are refreshed.
     */
    public boolean editMode;
    /**
     * Held by reference without a copy, so group positions, counts and items are always read from
     * the caller's list.
     */
    public final List<CloudStorageRecordGroupInfo> groupList;
    public final CloudStorageRecordListener listener;
    /**
     * Decode requests for thumbnails of devices without privacy cover support; privacyThumbQueue
     * takes the others.
     */
    public final TPLIFOBlockingDeque<GifDecodeEvent> thumbQueue;
    public final TPLIFOBlockingDeque<GifDecodeEvent> privacyThumbQueue;
    // payloads for partial rebinds of child items
    public static final Object STATUS_CHANGE_PAYLOAD = new Object();
    /**
     * Each marker is a plain Object, so List.contains in the payload bind matches it by identity
     * only.
     */
    public static final Object THUMBNAIL_PAYLOAD = new Object();
    public static final Object CHECK_PAYLOAD = new Object();
    public static final Object PROGRESS_PAYLOAD = new Object();
    /**
     * Supplies thumbnail downloads, thumbnail info and device capabilities to loadThumbnail.
     */
    public final CloudStorageDownloadingViewModel dataSource;


    public CloudStorageRecordAdapter(boolean editMode, List<CloudStorageRecordGroupInfo> groupList, CloudStorageRecordListener listener, TPLIFOBlockingDeque<GifDecodeEvent> thumbQueue, TPLIFOBlockingDeque<GifDecodeEvent> privacyThumbQueue, CloudStorageDownloadingViewModel dataSource) {
        this.editMode = editMode;
        this.groupList = groupList;
        this.listener = listener;
        this.thumbQueue = thumbQueue;
        this.privacyThumbQueue = privacyThumbQueue;
        this.dataSource = dataSource;
        setListener(new ExpandableRecyclerViewOnClickListener<CloudStorageRecordGroupInfo>() {
            @Override
            public void onGroupClicked(CloudStorageRecordGroupInfo group) {

            }

            @Override
            public void onChildClicked(CloudStorageRecordGroupInfo group, int childAdapterPosition) {
                // Outside edit mode a plain child click does nothing here; long press, progress
                // bar and retry icon have their own listeners set in onBindChildViewHolder.
                if (CloudStorageRecordAdapter.this.editMode && CloudStorageRecordAdapter.this.listener != null) {
                    CloudStorageRecordAdapter.this.listener.onChildItemClicked(group, childAdapterPosition);
                }
            }

            @Override
            public boolean onGroupLongClicked(CloudStorageRecordGroupInfo expandableGroup) {
                return true;
            }

            @Override
            public boolean onInterceptGroupExpandEvent(CloudStorageRecordGroupInfo group, boolean isExpand) {
                return false;
            }

            @Override
            public void onGroupExpandStatusChange(CloudStorageRecordGroupInfo group, boolean isExpand) {

            }
        });
    }

    @Override
    public CloudStorageRecordGroupInfo getGroupItem(int adapterPosition) {
        // The argument is used directly as an index into groupList.
        return groupList.get(adapterPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_storage_download_group, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, CloudStorageRecordGroupInfo group, boolean isExpand) {
        // Delegates to the static binder with the adapter's current editMode and listener.
        bindGroupHeader(holder, editMode, group, listener);
    }

    /**
     * Static and fed every value it needs, so it reads no adapter state and can bind a header held
     * outside this adapter.
     */
    public static void bindGroupHeader(GroupViewHolder holder, boolean editMode, final CloudStorageRecordGroupInfo group, final CloudStorageRecordListener listener) {
        // A group with a null or empty item list keeps its header row but hides it with GONE, so
        // it takes no space.
        if (group.getItemInfos() == null || group.getItemInfos().isEmpty()) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // The count follows the date in full-width parentheses, e.g. three items give the date
        // followed by "（3）".
        holder.dateText.setText(group.getDate() + "（" + group.getItemInfos().size() + "）");
        if (editMode) {
            holder.actionText.setVisibility(View.GONE);
        } else {
            holder.actionText.setVisibility(View.VISIBLE);
        }
        // A group whose date equals the unknown-date string gets a select-all action in the accent
        // colour; every other group gets download-all or cancel-all.
        if (group.getDate().equals(BaseApplication.instance.getString(R.string.cloud_storage_record_unknown))) {
            holder.actionText.setText(BaseApplication.instance.getString(R.string.common_select_all));
            holder.actionText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.text_accent));
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    if (listener != null) {
                        listener.onGroupSelectAll(group);
                    }
                }
            });
        } else {
            // The label reflects the state at bind time, but the click handler checks
            // hasItemDownloading again, so the action taken matches the state at the moment of the
            // click.
            holder.actionText.setText(group.hasItemDownloading() ? BaseApplication.instance.getString(R.string.common_cancel_all) : BaseApplication.instance.getString(R.string.common_download_all));
            holder.actionText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.theme_color));
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    if (listener != null) {
                        if (group.hasItemDownloading()) {
                            listener.onCancelGroupDownload(group);
                        } else {
                            listener.onDownloadGroup(group);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses a thumbnail source for the row, sets scale type and background from device
     * capabilities, then shows a cached GIF or queues a decode.
     */
    public final void loadThumbnail(ChildViewHolder holder, CloudStorageDownloadItem item) {
        CloudThumbnailInfo thumbnailInfo;
        String fileCachePath = item.getAesThumbPath();
        // A request ID of 0 means no download has been started. A cache hit gives the path
        // straight away; otherwise the new ID is stored, the default image is shown and nothing
        // more happens. A later call, with a non-zero ID, skips this step and uses the item's AES
        // thumb path.
        if (item.getSnapshotUrlReqID() == 0) {
            DownloadResponseBean downloadBean = dataSource.startDownload(item);
            if (downloadBean.isExistInCache()) {
                fileCachePath = downloadBean.getCachePath();
            } else {
                item.setSnapshotUrlReqID(downloadBean.getReqId());
                holder.thumbnailView.setImageResource(R.drawable.thumbnail_default);
                return;
            }
        }
        // AES covers use the file path when it is non-empty. Other items ask dataSource by device,
        // channel and start time, so for them the download's cache path is not used.
        if (item.isAesCover()) {
            if (!TextUtils.isEmpty(fileCachePath)) {
                thumbnailInfo = new CloudThumbnailInfo(fileCachePath, true, false, false);
            } else {
                thumbnailInfo = null;
            }
        } else {
            thumbnailInfo = dataSource.getThumbnailInfo(item.getDeviceID(), item.getChannelID(), item.getStartTimeStamp());
        }
        // With no thumbnail info the view keeps whatever image it already had.
        if (thumbnailInfo == null) {
            return;
        }
        DeviceCapabilities device = dataSource.getDeviceInfo(item.getDeviceID(), item.getChannelID());
        boolean isSupportFisheye = device.isSupportFishEye();
        boolean isDualStitchingDevice = device.isDualStitchingDevice();
        boolean isOnlySupport4To3Ratio = device.isOnlySupport4To3Ratio();
        boolean isStreamVertical = device.isStreamVertical();
        boolean isSupportCorridor = device.isSupportCorridor();
        // Any of these five capabilities gives an unstretched image over a shape built from 2 dp
        // and the thumbnail background colour, cropped for fisheye and fitted otherwise; other
        // devices get FIT_XY over the default drawable.
        if (isSupportFisheye || isDualStitchingDevice || isOnlySupport4To3Ratio || isStreamVertical || isSupportCorridor) {
            holder.thumbnailView.setScaleType(isSupportFisheye ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            holder.thumbnailView.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, BaseApplication.instance), ContextCompat.getColor(BaseApplication.instance, R.color.thumbnail_background)));
        } else {
            holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.thumbnailView.setBackground(ContextCompat.getDrawable(BaseApplication.instance.getBaseContext(), R.drawable.thumbnail_default));
        }
        // Decoded GIFs are found by the MD5 of the thumbnail path, so the same path always maps to
        // the same GIF file.
        String gifPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(thumbnailInfo.getPath()));
        // When no GIF exists yet, the default image is shown now and a decode request carrying
        // this holder's adapter position is queued, on the privacy queue when the device supports
        // privacy cover.
        if (gifPath == null || gifPath.isEmpty()) {
            holder.thumbnailView.setImageResource(R.drawable.thumbnail_default);
            if (device.isSupportPrivacyCover()) {
                GifQueueKt.enqueueDecode(privacyThumbQueue, new GifDecodeBean(thumbnailInfo.getPath(), "", holder.getAdapterPosition(), 1));
            } else {
                GifQueueKt.enqueueDecode(thumbQueue, new GifDecodeBean(thumbnailInfo.getPath(), "", holder.getAdapterPosition(), 1));
            }
        } else {
            // Memory and disk caching are both off, so each bind loads the GIF from gifPath again.
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance,
                    gifPath,
                    holder.thumbnailView,
                    new TPImageLoaderOptions()
                            .setMemoryCache(false)
                            .setDiskCache(false)
                            .setGif(true)
            );
            holder.thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null unless the resource decodes to a BitmapDrawable; every caller skips setBitmap
     * in that case.
     */
    public final BitmapDrawable getPlaceholderDrawable(int resId) {
        BitmapDrawable drawable = null;
        Drawable placeholder = ContextCompat.getDrawable(BaseApplication.instance.getBaseContext(), resId);
        if (placeholder instanceof BitmapDrawable) {
            drawable = (BitmapDrawable) placeholder;
        }
        return drawable;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cloud_storage_download_child, parent, false));
    }


    @Override
    public void onBindChildViewHolder(final ChildViewHolder holder, final CloudStorageRecordGroupInfo group, final int childIndex) {
        // The group's item list must hold CloudStorageDownloadItem objects, or this cast throws.
        final CloudStorageDownloadItem item = (CloudStorageDownloadItem) group.getItemInfos().get(childIndex);
        holder.timeText.setText(TPTimeUtils.getTimeStringFromUTCLong(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.instance.getString(R.string.cloud_backup_detailed_time_format)), item.getStartTime()));
        // Duration is shown only for file type 0 and is divided by 1000 before formatting, e.g.
        // 65000 gives 65.
        if (item.getFileType() == 0) {
            TPViewUtils.setVisibility(View.VISIBLE, holder.durationText);
            TPViewUtils.setText(holder.durationText, TPTimeUtils.getDurationStringWithChineseUnit(item.getDuration() / 1000));
        } else {
            TPViewUtils.setVisibility(View.GONE, holder.durationText);
        }
        // Status 0 replaces the file size with the item's error message in the accent colour.
        if (item.getStatus() == 0) {
            holder.sizeText.setText(item.getErrorMsg());
            holder.sizeText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.text_accent));
        } else {
            holder.sizeText.setText(TPTransformUtils.getSizeStringFromBytes(item.getFileSize()));
            holder.sizeText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.text_secondary));
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setImageResource(item.isChecked() ? R.drawable.checked : R.drawable.unchecked);
        // Listeners are set again on every full bind, so each captures the group and childIndex of
        // this bind. The touch listener records raw screen coordinates on DOWN and returns false,
        // so click and long-click handling still run.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.touchRawX = event.getRawX();
                    holder.touchRawY = event.getRawY();
                }
                return false;
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TrackProxy.INSTANCE.trackLongClick(v);
                if (listener != null) {
                    // Reports the coordinates recorded on the last DOWN so the caller can place
                    // something at the press point; returning false lets normal click handling
                    // continue.
                    listener.onChildLongPressed(v, group, childIndex, (int) holder.touchRawX, (int) holder.touchRawY);
                }
                return false;
            }
        });
        // The progress bar and the retry icon both report a check toggle for this child.
        holder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (listener != null) {
                    listener.onChildCheckToggled(group, childIndex);
                }
            }
        });
        holder.retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                if (listener != null) {
                    listener.onChildCheckToggled(group, childIndex);
                }
            }
        });

        if (editMode) {
            holder.itemView.findViewById(R.id.long_press_hint_text).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.long_press_hint_text).setVisibility(View.VISIBLE);
        }
        // Status 5 or 1 shows progress over the downloading placeholder, with the status text only
        // for 5. Status 4 shows the done placeholder and text, and status 0 shows only the retry
        // icon. Any other status leaves these three views as they were.
        if (item.getStatus() == 5 || item.getStatus() == 1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getPercent());
            BitmapDrawable bitmapDrawable = getPlaceholderDrawable(R.drawable.download_item_default_img);
            if (bitmapDrawable != null) {
                holder.progressBar.setBitmap(bitmapDrawable.getBitmap());
            }
            holder.retryIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(item.getStatus() == 5 ? View.VISIBLE : View.GONE);
            TPViewUtils.setText(holder.statusText, BaseApplication.instance.getString(R.string.download_status_downloading));
        } else if (item.getStatus() == 4) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getPercent());
            BitmapDrawable bitmapDrawable = getPlaceholderDrawable(R.drawable.download_done_item_default_img);
            if (bitmapDrawable != null) {
                holder.progressBar.setBitmap(bitmapDrawable.getBitmap());
            }
            holder.retryIcon.setVisibility(View.GONE);
            TPViewUtils.setVisibility(View.VISIBLE, holder.statusText);
            TPViewUtils.setText(holder.statusText, BaseApplication.instance.getString(R.string.common_download_done));
        } else if (item.getStatus() == 0) {
            holder.retryIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }
        // The event icon shows only when the item's event types contain 21.
        TPViewUtils.setVisibility(item.getEventTypeList().contains(21) ? View.VISIBLE : View.GONE, holder.eventIcon);
        // The thumbnail is loaded last, on every full bind.
        loadThumbnail(holder, item);
    }


    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, CloudStorageRecordGroupInfo group, int childIndex, List<Object> payloads) {
        // A null or empty payload list means a full rebind.
        if (payloads == null || payloads.isEmpty()) {
            onBindChildViewHolder(holder, group, childIndex);
            return;
        }
        final CloudStorageDownloadItem item = (CloudStorageDownloadItem) group.getItemInfos().get(childIndex);
        // Each payload present is applied in this order, so merged payloads all take effect and a
        // status change is applied after progress.
        if (payloads.contains(PROGRESS_PAYLOAD)) {
            // This block shows the progress bar whatever the status; a STATUS_CHANGE_PAYLOAD in
            // the same list is applied next and can hide it again for status 0.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getPercent());
            BitmapDrawable bitmapDrawable = getPlaceholderDrawable(R.drawable.download_item_default_img);
            if (bitmapDrawable != null) {
                holder.progressBar.setBitmap(bitmapDrawable.getBitmap());
            }
            holder.retryIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(item.getStatus() == 5 ? View.VISIBLE : View.GONE);
            TPViewUtils.setText(holder.statusText, BaseApplication.instance.getString(R.string.download_status_downloading));
        }
        if (payloads.contains(STATUS_CHANGE_PAYLOAD)) {
            // Repeats the status branches of the full bind, so both paths show the same views for
            // each status.
            if (item.getStatus() == 5 || item.getStatus() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(item.getPercent());
                BitmapDrawable bitmapDrawable = getPlaceholderDrawable(R.drawable.download_item_default_img);
                if (bitmapDrawable != null) {
                    holder.progressBar.setBitmap(bitmapDrawable.getBitmap());
                }
                holder.retryIcon.setVisibility(View.GONE);
                holder.statusText.setVisibility(item.getStatus() == 5 ? View.VISIBLE : View.GONE);
                TPViewUtils.setText(holder.statusText, BaseApplication.instance.getString(R.string.download_status_downloading));
            } else if (item.getStatus() == 4) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(item.getPercent());
                BitmapDrawable bitmapDrawable = getPlaceholderDrawable(R.drawable.download_done_item_default_img);
                if (bitmapDrawable != null) {
                    holder.progressBar.setBitmap(bitmapDrawable.getBitmap());
                }
                holder.retryIcon.setVisibility(View.GONE);
                TPViewUtils.setVisibility(View.VISIBLE, holder.statusText);
                TPViewUtils.setText(holder.statusText, BaseApplication.instance.getString(R.string.common_download_done));
            } else if (item.getStatus() == 0) {
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
            }
        }
        if (payloads.contains(THUMBNAIL_PAYLOAD)) {
            // Reloading the thumbnail runs loadThumbnail again, which can start a download or
            // queue a decode.
            loadThumbnail(holder, item);
        }
        if (payloads.contains(CHECK_PAYLOAD)) {
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setImageResource(item.isChecked() ? R.drawable.checked : R.drawable.unchecked);
            // The long-press hint is looked up by id on each refresh and is shown exactly when the
            // check box is hidden.
            holder.itemView.findViewById(R.id.long_press_hint_text).setVisibility(editMode ? View.GONE : View.VISIBLE);
        }
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < groupList.size(); i++) {
            // Every group header is rebound, and every child row is notified with CHECK_PAYLOAD,
            // which refreshes the check box and the long-press hint.
            notifyItemChanged(getPosition(getGroupIndex(groupList.get(i))));
            for (int j = 0; j < groupList.get(i).getItemInfos().size(); j++) {
                int groupIndex = getGroupIndex(groupList.get(i));
                int position = getPosition(groupIndex);
                // Child j sits right after its header, e.g. a header at position 4 with three
                // children gives positions 5, 6 and 7.
                int index = position + j + 1;
                notifyItemChanged(index, CHECK_PAYLOAD);
            }
        }
    }

    public static class GroupViewHolder extends BaseGroupViewHolderTemplate {
        public TextView dateText;
        public TextView actionText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_text);
            actionText = itemView.findViewById(R.id.action_text);
            // Disabling the header's item view keeps the header itself from reacting as an enabled
            // view; the action text has its own click listener.
            itemView.setEnabled(false);
        }

        @Override
        public void onFoldUnfold(boolean isExpand, RecyclerView.ViewHolder holder, ListNodeInterface.GroupNode groupItem) {
        }
    }


    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public TextView timeText;
        public TextView sizeText;
        public ImageView thumbnailView;
        public DownloadProgressBar progressBar;
        public ImageView retryIcon;
        public TextView statusText;
        public ImageView eventIcon;
        public TextView durationText;
        /**
         * Written by the item's touch listener on each DOWN and read by the long-click listener,
         * in raw screen pixels.
         */
        public float touchRawX;
        public float touchRawY;

        public ChildViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_text);
            sizeText = itemView.findViewById(R.id.size_text);
            thumbnailView = itemView.findViewById(R.id.thumbnail_view);
            checkBox = itemView.findViewById(R.id.check_box);
            progressBar = itemView.findViewById(R.id.download_progress_bar);
            retryIcon = itemView.findViewById(R.id.retry_icon);
            statusText = itemView.findViewById(R.id.status_text);
            eventIcon = itemView.findViewById(R.id.event_icon);
            durationText = itemView.findViewById(R.id.duration_text);
        }
    }

    /**
     * In onChildLongPressed and onChildCheckToggled the position argument is the child's index
     * within its group, as captured at bind time.
     */
    public interface CloudStorageRecordListener {
        void onChildItemClicked(CloudStorageRecordGroupInfo groupInfo, int childIndex);

        void onGroupSelectAll(CloudStorageRecordGroupInfo groupItem);

        void onDownloadGroup(CloudStorageRecordGroupInfo groupItem);

        void onCancelGroupDownload(CloudStorageRecordGroupInfo groupItem);

        /**
         * rawX and rawY are the screen coordinates of the press that started the long click,
         * truncated to int.
         */
        void onChildLongPressed(View itemView, CloudStorageRecordGroupInfo groupItem, int childAdapterPosition, int rawX, int rawY);

        void onChildCheckToggled(CloudStorageRecordGroupInfo groupItem, int childAdapterPosition);
    }
}

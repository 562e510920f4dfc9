/*
 * Shows up to six cloud storage events as RecyclerView cards, each with a thumbnail, a duration, a
 * relative date title and event badges. setEvents replaces the list and the collect-mode flag and
 * then redraws. Each bind sizes the thumbnail and calls bindItem, which calls bindThumbnail: that
 * either loads a cached image through loadThumbnail or asks the view model to download it.
 * loadThumbnail shows an already decoded GIF when one exists for the path, and otherwise hands the
 * path to the view model for decoding. Click handlers read the holder's adapter position at click
 * time to pick the event.
 */
package app.cloudevent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.encrypt.TPEncryptUtils;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.res.CloudThumbDownloadViewModel;
import com.melsaro.ipc.R;

import app.track.TrackProxy;
import app.utils.CommonHelper;
import androidx.core.content.ContextCompat;
import device2.DeviceCapabilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudEventAdapter extends BaseRecyclerViewAdapter<CloudEventAdapter.EventViewHolder> {
    /**
     * View model that serves cached thumbnails and takes download, stop and GIF decode requests
     * for this adapter.
     */
    private final CloudThumbDownloadViewModel cloudService;
    /**
     * Owned by the adapter; only setEvents replaces its contents, and the click handlers index
     * into it.
     */
    private final List<CloudStorageEvent> events;
    private OnEventClickListener listener;
    /**
     * When true, the collected badge is hidden on every row.
     */
    private boolean collectMode = false;

    public CloudEventAdapter(CloudThumbDownloadViewModel cloudService, OnEventClickListener listener) {
        this.cloudService = cloudService;
        this.listener = listener;
        this.events = new ArrayList<>();
    }

    /**
     * Caches the row's views; the constructor hides the two hidden views for every row it creates.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView durationText;
        public ImageView miniatureIcon;
        public ImageView stateIcon;
        public ImageView motionIcon;
        public ImageView personIcon;
        public ImageView petIcon;
        public ImageView collectIcon;
        public ImageView thumbImage;

        public EventViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.iv_event_thumb);
            miniatureIcon = view.findViewById(R.id.iv_event_miniature);
            stateIcon = view.findViewById(R.id.iv_event_state);
            motionIcon = view.findViewById(R.id.iv_event_motion);
            personIcon = view.findViewById(R.id.iv_event_person);
            petIcon = view.findViewById(R.id.iv_event_pet);
            collectIcon = view.findViewById(R.id.iv_event_collect);
            durationText = view.findViewById(R.id.tv_event_duration);
            view.findViewById(R.id.event_hidden_view).setVisibility(View.GONE);
            view.findViewById(R.id.event_hidden_badge).setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        // Caps the rows at six, so ten events show as six cards; binding still bounds-checks
        // against the full list.
        return Math.min(events.size(), 6);
    }

    @Override
    public EventViewHolder onCreateCustomizeViewHolder(ViewGroup viewGroup, int viewType) {
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cloud_event, viewGroup, false));
    }

    @Override
    public void onBindCustomizeViewHolder(final EventViewHolder holder, int index) {
        if (index < 0 || index >= events.size()) {
            return;
        }
        int[] screenSizes = TPScreenUtils.getScreenSize(BaseApplication.instance);
        // The thumbnail width is the screen width minus 48dp, split by the column-count resource.
        // For example, a 1080 px screen at density 3 gives 1080 - 144 = 936, which over 2 columns
        // is 468, and the max height is then 468 * 9 / 16 = 263.
        int realWidth = (screenSizes[0] - TPScreenUtils.dp2px(48, BaseApplication.instance))
                / BaseApplication.instance.getResources().getInteger(R.integer.cloud_event_column_count);
        holder.thumbImage.setMaxWidth(realWidth);
        holder.thumbImage.setMaxHeight((int) (realWidth * 9.0 / 16.0));
        bindItem(holder.itemView, holder, index);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // getAdapterPosition:child所在position
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                int currentIndex = holder.getAdapterPosition();
                // A holder that is no longer attached reports a negative position, and a list
                // shrunk by setEvents can leave a stale index, so both are rejected before the
                // lookup.
                if (listener != null && currentIndex >= 0 &&
                        currentIndex < events.size()) {
                    listener.onEventClick(events.get(currentIndex));
                }

            }
        });

        CloudStorageEvent dateEvent = events.get(index);
        // The duration is in milliseconds and is divided by 1000 to give seconds for the
        // formatter.
        holder.durationText.setText(TPTimeUtils
                .getDurationStringWithChineseUnit(dateEvent.getDuration() / 1000));
        TextView headTitleImageView = holder.itemView.findViewById(R.id.tv_event_title);
        headTitleImageView.setVisibility(View.VISIBLE);
        Context context = BaseApplication.instance;
        // The two special highlight entries get a fixed title and no badges at all.
        if (dateEvent.isNewestTimeMiniatureEvent()) {
            headTitleImageView.setText(context.getString(R.string.newest_time_miniature_title));
            TPViewUtils.setVisibility(View.GONE, holder.motionIcon, holder.personIcon, holder.petIcon, holder.collectIcon);
        } else if (dateEvent.isNewestPetHighlightEvent()) {
            headTitleImageView.setText(context.getString(R.string.newest_pet_highlight_title));
            TPViewUtils.setVisibility(View.GONE, holder.motionIcon, holder.personIcon, holder.petIcon, holder.collectIcon);
        } else {
            // The day boundaries are half-open ranges: [today, tomorrow) shows the today pattern,
            // [yesterday, today) and [twoDaysAgo, yesterday) show fixed words, and anything else,
            // including a timestamp at or after tomorrow, falls to the year comparison.
            Calendar now = TPTimeUtils.getCalendarInGMTByTimeZone();
            // 将calendar对象时间戳清零
            Calendar targetDate = TPTimeUtils.ignoreTimeInADay(dateEvent.getStartTimeStamp());

            long tomorrow = TPTimeUtils.getStartTimeMillis(
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) + 1);
            long today = TPTimeUtils.getStartTimeMillis(
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
            long yesterday = TPTimeUtils.getStartTimeMillis(
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) - 1);
            long twoDaysAgo = TPTimeUtils.getStartTimeMillis(
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) - 2);
            long selectedDateStamp = events.get(index).getStartTimeStamp();
            // 针对今天,昨天,前天有特殊展示
            if ((selectedDateStamp < tomorrow)
                    && (selectedDateStamp >= today)) {
                setFormattedDate(headTitleImageView, context.getString(R.string.today_date_pattern), selectedDateStamp);
            } else if ((selectedDateStamp >= yesterday)
                    && (selectedDateStamp < today)) {
                headTitleImageView.setText(context.getString(R.string.yesterday));
            } else if ((selectedDateStamp >= twoDaysAgo)
                    && (selectedDateStamp < yesterday)) {
                headTitleImageView.setText(context.getString(R.string.day_before_yesterday));
            } else {
                // The year comparison uses the event's date with its time cleared against the
                // current calendar, which selects the this-year pattern or the other-year pattern.
                if (now.get(Calendar.YEAR) == targetDate.get(Calendar.YEAR)) {
                    setFormattedDate(headTitleImageView, context.getString(R.string.this_year_date_pattern), selectedDateStamp);
                } else {
                    setFormattedDate(headTitleImageView, context.getString(R.string.other_year_date_pattern), selectedDateStamp);
                }
            }

            // motionIcon shows only when the event type list contains 21, and personIcon only when
            // it contains 22.
            TPViewUtils.setVisibility(
                    dateEvent.getEventTypeList().contains(Integer.valueOf(21)) ? View.VISIBLE : View.GONE,
                holder.motionIcon);
            TPViewUtils.setVisibility(
                    dateEvent.getEventTypeList().contains(Integer.valueOf(22)) ? View.VISIBLE : View.GONE,
                holder.personIcon);
            TPViewUtils.setVisibility(
                    dateEvent.getPetDetected() ? View.VISIBLE : View.GONE,
                    holder.petIcon);
            // The collected badge needs both a collected event and the adapter being outside
            // collect mode.
            TPViewUtils.setVisibility(
                    dateEvent.getEventCollectState() && !collectMode ? View.VISIBLE : View.GONE,
                    holder.collectIcon);
        }
    }

    private void setFormattedDate(TextView textView, String pattern, long timestamp) {
        // The formatter comes from TPTimeUtils, like the calendars used above for the day
        // boundaries, so the title and the day ranges use the same zone.
        SimpleDateFormat simpleDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(pattern);
        String weekFormat = simpleDateFormat.format(Long.valueOf(timestamp));
        textView.setText(weekFormat);
    }

    /** 加载缩略图,缓存中没有时请求下载 */
    private void bindThumbnail(final View itemView, final EventViewHolder holder,
                               final CloudStorageEvent event, int index) {
        // The row is reset and the miniature placeholder shown first, so a recycled row never
        // keeps the previous event's image while this one loads.
        resetViews(holder);
        holder.miniatureIcon.setVisibility(View.VISIBLE);

        CloudThumbnailInfo info = null;
        // For the special entries, the cache state comes from the response returned by
        // stopThumbnailDownload, and only a cache hit builds thumbnail info; the cover path is
        // stored as the view tag that bindItem clears before each bind.
        if (event.isNewestPetHighlightEvent() || event.isNewestTimeMiniatureEvent()) {
            itemView.setTag(67108863, event.coverImgpath);
            DownloadResponseBean downloadResponseBean = cloudService.stopThumbnailDownload(event);
            if (downloadResponseBean.isExistInCache()) {
                info = new CloudThumbnailInfo(
                        downloadResponseBean.getCachePath(), true, false, false);
            }
        } else {
             info = cloudService.getCloudThumbnail(event.getStartTimeStamp());
            // An ordinary event looks up its thumbnail by start timestamp; when it is missing or
            // invalid, a download is requested and info is set to null so an invalid entry is
            // never loaded.
            if (info == null || !info.isValid()) {
                itemView.setTag(67108863, event.coverImgpath);
                cloudService.requestThumbnailDownload(event);
                info = null;
            }
        }
        if (info != null) {
            // bindThumbnail always passes 1, which is the only position value for which
            // loadThumbnail loads anything.
            loadThumbnail(holder, info, event, 1);
        }
    }

    /** 加载缩略图 */
    public void loadThumbnail(@NonNull CloudEventAdapter.EventViewHolder holder, @Nullable CloudThumbnailInfo thumbnailInfo,
                              @Nullable CloudStorageEvent event, int position) {
        // Without a listener or capabilities, the thumbnail uses the plain FIT_XY style.
        DeviceCapabilities deviceCapabilities = listener != null ? listener.getAbility() : null;
        boolean isSpecialCamera = deviceCapabilities != null &&
                (deviceCapabilities.isSupportFishEye()
                || deviceCapabilities.isSupportPlaybackSpeed()
                || deviceCapabilities.isSupportCorridor());
        if (isSpecialCamera) {
            // Fisheye devices crop to fill, and the other special devices fit the whole image over
            // a 2dp-cornered shape in the thumb background color.
            holder.thumbImage.setScaleType(deviceCapabilities.isSupportFishEye() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            holder.thumbImage.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, BaseApplication.instance), ContextCompat.getColor(BaseApplication.instance, R.color.thumb_background)));
        } else {
            holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.thumbImage.setBackground(ContextCompat.getDrawable(BaseApplication.instance.getBaseContext(), R.drawable.thumb_default_background));
        }
        // 定义并初始化 loadPath 变量
        String loadPath = "";
        if (thumbnailInfo != null) {
            loadPath = thumbnailInfo.getPath(); // 从 thumbnailInfo 获取路径
        } else if (event != null) {
            loadPath = event.getAesThumbPath(); // 如果 thumbnailInfo 为 null，从 event 获取路径
        }

        // An empty path or any position other than 1 leaves the thumbnail as it is.
        if (!TextUtils.isEmpty(loadPath) && position == 1) {
            // Decoded GIFs are found by the MD5 of the load path; a hit is shown with disk and
            // memory caching off, and a miss sends a decode request carrying the path, the
            // holder's current adapter position and the position argument.
            String gifLoadPath = CommonHelper.getGifPath(TPEncryptUtils.getMD5Str(loadPath));
            if (gifLoadPath != null && !gifLoadPath.isEmpty()) {
                TPImageLoaderUtil.getInstance().loadImg(
                        BaseApplication.instance, gifLoadPath, holder.thumbImage,
                        new TPImageLoaderOptions().setGif(true)
                                .setDiskCache(false).setMemoryCache(false));
                resetViews(holder);
                holder.thumbImage.setVisibility(View.VISIBLE);
            } else {
                cloudService.handleGifDecode(
                        new GifDecodeBean(
                                loadPath, "", holder.getAdapterPosition(), position));
            }
        }
    }

    /**
     * Swaps the thumbnail for a state icon and stores the status as the icon's tag; -25, -24 and
     * -19 have their own drawables, and every other status gets the default drawable.
     */
    public void bindEventIcon(EventViewHolder holder, int status) {
        resetViews(holder);
        holder.stateIcon.setVisibility(View.VISIBLE);
        holder.stateIcon.setTag(50331647, status);
        switch (status) {
            case -25:
                holder.stateIcon.setImageResource(R.drawable.ic_event_state_25);
                break;
            case -24:
                holder.stateIcon.setImageResource(R.drawable.ic_event_state_24);
                break;
            case -19:
                holder.stateIcon.setImageResource(R.drawable.ic_event_state_19);
                break;
            case -15:
                holder.stateIcon.setImageResource(R.drawable.ic_event_state_default);
            default:
                holder.stateIcon.setImageResource(R.drawable.ic_event_state_default);
                break;
        }
    }

    /**
     * The thumbnail becomes INVISIBLE rather than GONE, so it keeps its layout space while hidden.
     */
    private void resetViews(EventViewHolder holder) {
        holder.thumbImage.setVisibility(View.INVISIBLE);
        holder.miniatureIcon.setVisibility(View.GONE);
        holder.stateIcon.setVisibility(View.GONE);
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not affect the rows until setEvents runs again.
     */
    public void setEvents(List<CloudStorageEvent> items, boolean collectMode) {
        this.collectMode = collectMode;
        this.events.clear();
        this.events.addAll(items);
        notifyDataSetChanged();
    }

    public void bindItem(View v, final EventViewHolder holder, final int position) {
        // The tag is cleared before the bounds check, so even an out-of-range bind leaves no cover
        // path from a previously bound event.
        v.setTag(67108863, null);
        if (position < 0 || position >= events.size()) return;
        CloudStorageEvent event = events.get(position);
        bindThumbnail(v, holder, event, position);
        // Tapping the state icon binds the thumbnail again for the event at the current adapter
        // position, which can trigger a new download request, and then reports that event to the
        // listener.
        holder.stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                int currentIndex = holder.getAdapterPosition();
                if (currentIndex < 0 || currentIndex >= events.size()) {
                    return;
                }
                CloudStorageEvent event = events.get(currentIndex);
                bindThumbnail(v, holder, event, currentIndex);
                if (listener != null) {
                    listener.onEventClick(event);
                }
            }
        });
    }

    /**
     * Supplies the click handling and the device capabilities that loadThumbnail uses to choose
     * the thumbnail's scale and background.
     */
    public interface OnEventClickListener {
        void onEventClick(CloudStorageEvent items);

        DeviceCapabilities getAbility();
    }
}

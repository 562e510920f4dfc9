/*
 * Adapts one device's channels for a RecyclerView. The abstract base holds the device, the channel
 * click listener and the search keyword, and it counts rows; ChannelListAdapter creates, sizes and
 * binds ChannelCoverHolder cards. For an NVR the rows are the keyword-filtered channels, sorted
 * before binding; for other devices the count comes from the child count and the rows from the
 * channel list. A full bind sets the title, cover styling, cloud-storage icon and click handlers,
 * while a payload bind refreshes only the message-push status or the cloud-storage icon. Every
 * click first passes a firmware-upgrade check, which can consume it.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

import app.devicelist.DeviceListExtKt;
import app.devicelist.DeviceListUtilsKt2;
import app.track.TrackProxy;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public abstract class BaseChannelListAdapter<T extends BaseChannelHolder> extends RecyclerView.Adapter<T> {

    /**
     * Read directly on every count and bind, so replacing it changes what the next layout shows.
     */
    public DeviceForList device;
    public ChannelClickListener channelClickListener;
    /**
     * Used only in the NVR branches, as the filter passed to getVisibleChannelsInGroup.
     */
    public String searchKeyword = "";

    /**
     * Only stores the keyword; nothing here notifies the adapter, so the rows change on the next
     * count or bind.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public interface ChannelClickListener {
        void onChannelClicked(DeviceForList deviceForList, ChannelForList channel);
    }

    /**
     * Fired by a tap on the thumbnail, whereas ChannelClickListener is fired by a tap on the whole
     * card.
     */
    public interface ItemClickListener {
        void onItemClicked(View v, ChannelForList channelForList);

    }

    /**
     * Receives the device and the tapped channel's id, not the channel object.
     */
    public interface CloudStorageListener {
        void onCloudStorageClicked(DeviceForList device, int channelID);
    }

    public interface FirmwareUpgradeListener {
        void onShowFirmwareUpgradeClicked(DeviceForList device);
    }

    public BaseChannelListAdapter(DeviceForList device, ChannelClickListener channelClickListener) {
        this.device = device;
        this.channelClickListener = channelClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: an NVR with eight channels in its group, three of which match the keyword,
        // reports 3 rows. A non-NVR device reports getChildCount whatever the keyword.
        if (device.isNVR()) {
            return DeviceListExtKt.getVisibleChannelsInGroup(device, searchKeyword).size();
        } else {
            return device.getChildCount();
        }
    }

    /**
     * Any listener or the scope may be null; each use in this class checks for null before calling
     * it.
     */
    public static class ChannelListAdapter extends BaseChannelListAdapter<ChannelCoverHolder> {

        public ItemClickListener itemClickListener;
        public CloudStorageListener cloudStorageListener;
        public FirmwareUpgradeListener firmwareUpgradeListener;

        public CoroutineScope callback;

        public ChannelListAdapter(DeviceForList deviceForList,
                                  ChannelClickListener channelClickListener,
                                  ItemClickListener itemClickListener,
                                  CloudStorageListener cloudStorageListener,
                                  FirmwareUpgradeListener firmwareUpgradeListener,
                                  CoroutineScope callback) {
            super(deviceForList, channelClickListener);
            this.itemClickListener = itemClickListener;
            this.cloudStorageListener = cloudStorageListener;
            this.callback = callback;
            this.firmwareUpgradeListener = firmwareUpgradeListener;
        }

        // An NVR's list is re-sorted from the same keyword-filtered set that getItemCount counts, so
        // a position maps to the same entry in a full and in a partial bind.
        private List<ChannelForList> getBoundChannels() {
            if (device.isNVR()) {
                return DeviceListExtKt.getSortedChannels(device,
                        DeviceListExtKt.getVisibleChannelsInGroup(device, searchKeyword));
            }
            return device.getChannelList();
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelCoverHolder channelCoverHolder, int i) {
            // Title visibility is reset at the start of each bind because holders are recycled;
            // doorbell-dual devices hide the title.
            if (device.isDoorbellDualDevice()) {
                channelCoverHolder.titleText.setVisibility(View.GONE);
            } else {
                channelCoverHolder.titleText.setVisibility(View.VISIBLE);
            }
            // A position at or past the count gets an emptied card: title and thumbnail hidden,
            // cover reset and card click removed, so no earlier channel stays shown or tappable
            // through the card.
            if (i >= getItemCount()) {
                channelCoverHolder.titleText.setVisibility(View.GONE);
                channelCoverHolder.channelCover.reset();
                channelCoverHolder.itemView.setOnClickListener(null);
                channelCoverHolder.thumbnail.setVisibility(View.GONE);
                return;
            }
            List<ChannelForList> channels = getBoundChannels();
            ChannelForList channel = channels.get(i);
            // Made visible before the doorbell-dual step, which hides it again, so this order
            // leaves the thumbnail hidden only for those devices.
            channelCoverHolder.thumbnail.setVisibility(View.VISIBLE);
            channelCoverHolder.channelCover.applyListTypeStyle(DeviceListExtKt.isDefaultListType(device));
            channelCoverHolder.channelCover.applyListTypeIcons(DeviceListExtKt.isDefaultListType(device));
            channelCoverHolder.titleText.setText(getChannelDisplayName(channel));
            channelCoverHolder.channelCover.bindChannel(channel, device.isSupportDeposit(), device.isSleep());
            if (device.isDoorbellDualDevice()) {
                bindDoorbellDualChannel(channel, channelCoverHolder);
            }
            bindCloudStorageIcon(channelCoverHolder, channel);
            // Each lambda and listener captures this bind's channel, so a recycled holder reports
            // the channel it was last fully bound to.
            channelCoverHolder.channelCover.setCloudStorageClickListener(
                    v -> onCloudStorageClick(channel, v)
            );

            channelCoverHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // If the firmware-upgrade listener took the tap, the item listener is not
                    // called; the card click below follows the same rule for the channel listener.
                    if (tryShowFirmwareUpgrade(device)) {
                        return;
                    }
                    if (itemClickListener != null)
                        itemClickListener.onItemClicked(v, channel);
                }
            });

            channelCoverHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (tryShowFirmwareUpgrade(device)) {
                        return;
                    }
                    if (channelClickListener != null)
                        channelClickListener.onChannelClicked(device, channel);
                }
            });

            DeviceListUtilsKt2.addClickScale(channelCoverHolder.itemView, channelCoverHolder.itemView);
        }

        private void onCloudStorageClick(ChannelForList ch, View v) {
            if (cloudStorageListener != null) {
                cloudStorageListener.onCloudStorageClicked(device, ch.getChannelID());
            }
        }

        public final String getChannelDisplayName(ChannelForList channelForList) {
            // 单通道设备未共享，使用name显示，单通道分享使用alias
            if (device.isSingleChannel() && !device.isShareFromOthers()) {
                return channelForList.getName();
            } else {
                return channelForList.getAlias();
            }
        }

        /**
         * Width comes from the screen width less twice the list margin and twice the card padding.
         * Example with a 1080 px screen, margin 16 and padding 12: the base is 1024. With more
         * than four items, peek 40 and gap 8 give (1024 - 40 - 16) / 2 = 484; with two to four
         * items, (1024 - 8) / 2 = 508; with zero or one item, the card fills the parent.
         */
        public final void updateItemWidth(ChannelCoverHolder channelCoverHolder, Context context) {
            int screenWidth = (int) (TPScreenUtils.getScreenSize(context)[0] - context.getResources().getDimension(R.dimen.channel_list_margin) * 2 - context.getResources().getDimension(R.dimen.channel_card_padding) * 2);
            ViewGroup.LayoutParams layoutParams = channelCoverHolder.itemView.getLayoutParams();
            // The count is read when this runs, which in the code here happens only in
            // onCreateViewHolder, so existing holders keep their width if the count later changes.
            int itemNum = getItemCount();
            float gap = context.getResources().getDimension(R.dimen.channel_item_gap);
            float paddingBottom = context.getResources().getDimension(R.dimen.channel_item_peek);
            if (itemNum > 4) {
                layoutParams.width = (int) ((screenWidth - paddingBottom - 2 * gap) / 2);
            } else if (itemNum >= 2) {
                layoutParams.width = (int) ((screenWidth - gap) / 2);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            channelCoverHolder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelCoverHolder channelCoverHolder, int i, @NonNull List<Object> payloadList) {
            // An empty payload list means a full rebind, so this hands off to the two-argument
            // version.
            if (payloadList.isEmpty()) {
                onBindViewHolder(channelCoverHolder, i);
                return;
            }
            List<ChannelForList> channels = getBoundChannels();
            // Positions beyond the channel list are ignored, so a late payload does
            // nothing.
            if (i >= channels.size()) {
                return;
            }
            ChannelForList channel = channels.get(i);
            // Doorbell-dual devices show the device-level push status on channel 1 and status 0 on
            // other channels, matching bindDoorbellDualChannel.
            if (payloadList.contains(IPCAppBaseConstants.PAYLOAD_MESSAGE_PUSH)) {
                if (!device.isDoorbellDualDevice()) {
                    channelCoverHolder.channelCover.setMessagePushStatus(channel.getMessagePushStatus(), channel.isOthers());
                } else if (channel.getChannelID() == 1) {
                    channelCoverHolder.channelCover.setMessagePushStatus(device.getMessagePushStatus(), device.isOthers());
                } else {
                    channelCoverHolder.channelCover.setMessagePushStatus(0, channel.isOthers());
                }
            }
            if (payloadList.contains(IPCAppBaseConstants.PAYLOAD_CLOUD_STORAGE)) {
                bindCloudStorageIcon(channelCoverHolder, channel);
            }
        }

        @NonNull
        @Override
        public ChannelCoverHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated against the parent but not attached; RecyclerView attaches holder views
            // itself.
            ChannelCoverHolder channelCoverHolder = new ChannelCoverHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_cover, viewGroup, false));
            updateItemWidth(channelCoverHolder, viewGroup.getContext());
            return channelCoverHolder;
        }

        /**
         * 交给固件升级监听处理时返回 true，拦截点击事件
         */
        public final boolean tryShowFirmwareUpgrade(DeviceForList device) {
            // Both the cloud-device test and a listener are needed; with no listener, the tap
            // falls through to the normal click handling.
            if (DeviceListUtilsKt2.isAvailableCloudDevice(device)
                    && firmwareUpgradeListener != null) {
                firmwareUpgradeListener.onShowFirmwareUpgradeClicked(device);
                return true;
            } else {
                return false;
            }
        }

        /**
         * An IPC that supports multiple sensors and is not someone else's loads its icon through
         * loadCloudStorage with a callback that does nothing. The exception is doorbell-dual
         * channel 1, which gets all three flags false. Every other device takes the first flag
         * from the channel's needShowCloudStorageIcon.
         */
        public final void bindCloudStorageIcon(ChannelCoverHolder channelCoverHolder, ChannelForList channel) {
            if (device.isIPC()
                    && device.isSupportMultiSensor()
                    && !device.isOthers())
            {
                if (!device.isDoorbellDualDevice() || channel.getChannelID() != 1) {
                    DeviceListUtilsKt2.loadCloudStorage(
                            channelCoverHolder.channelCover,
                            channel.getDeviceCloudID(),
                            channel.getChannelID(),
                            device.getListType(),
                            () -> Unit.INSTANCE
                    );
                } else {
                    channelCoverHolder.channelCover.setCloudStorageIcon(false, false, false);
                }
            } else {
                channelCoverHolder.channelCover.setCloudStorageIcon(channel.needShowCloudStorageIcon(), false, false);
            }
        }

        /**
         * Called only from the full bind, after the thumbnail was made visible; the payload path
         * repeats just its push-status choice.
         */
        public final void bindDoorbellDualChannel(ChannelForList channel, ChannelCoverHolder channelCoverHolder) {
            // 双门铃设备隐藏缩略图
            channelCoverHolder.thumbnail.setVisibility(View.GONE);
            if (channel.getChannelID() == 1) {
                // 主信道设置消息推送图标、电池电量图标和信号图标
                channelCoverHolder.channelCover.setMessagePushStatus(device.getMessagePushStatus(), device.isOthers());
                // Battery status needs the coroutine scope, so it is skipped when none was given;
                // the wifi signal loads either way.
                if (callback != null) {
                    DeviceListUtilsKt2.loadBatteryStatus(
                            channelCoverHolder.channelCover,
                            device,
                            false,
                            callback
                    );
                }
                DeviceListUtilsKt2.loadWifiSignal(
                        channelCoverHolder.channelCover,
                        device,
                        false
                );
            } else {
                // 副信道删除消息推送图标, 隐藏电池电量图标
                channelCoverHolder.channelCover.setMessagePushStatus(0, channel.isOthers());
                channelCoverHolder.channelCover.setBatteryState(false, 0);
            }
        }

    }
}

/*
 * Cover for a search result row, drawing a single device, a channel or a whole group.
 * bindSearchResult dispatches on the result type, and the channel and group paths call resetViews
 * first, which also empties this class's grid. A group with several members is flattened into
 * entries: each NVR contributes its channels one by one, and every other device counts as one
 * entry. The first four entries fill a 2×2 grid of small device or channel covers. setupLayout
 * supplies the grid, and the remaining overrides fix the layout and default drawables.
 */
package com.jaltatia.ipc.ui.common;

import android.content.Context;
import android.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceSearchBean;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.DeviceListCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.ShrinkChannelCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.ShrinkDeviceCover;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchCover extends BaseDeviceCover {
    // The group grid and its cell margin (the older base cover's; this cover alone draws a grid).
    protected GridLayout gridLayout;
    /**
     * Set by a field initializer, so it exists only after the base constructor returns; bindGroup
     * is its only reader.
     */
    protected final int gridMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.device_cover_grid_margin);

    public DeviceSearchCover(Context context) {
        super(context);
    }

    public DeviceSearchCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceSearchCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindSearchResult(DeviceSearchBean result){
        // A type other than IPC, CHANNEL or GROUP leaves the cover as it was.
        if(result.getType() == DeviceSearchBean.Type.IPC){
            bindDevice(result.getDeviceBean());
        } else if (result.getType() == DeviceSearchBean.Type.CHANNEL) {
            bindChannel(result.getChannelBean());
        } else if (result.getType() == DeviceSearchBean.Type.GROUP){
            bindGroup(result.getGroupBean());
        }
    }

    public void bindChannel(ChannelBean channelBean) {
        resetViews();
        updateCloudIcon(DateUtils.isCloudServiceEnabled(channelBean));
        // Inactive channels skip the share and alarm state and are drawn by bindInactiveChannel.
        if (!channelBean.isActive()) {
            bindInactiveChannel(channelBean.getCoverUri());
        } else {
            boolean isOnline = channelBean.isOnline();
            String coverUri = channelBean.getCoverUri();
            updateCoverState(channelBean.isInSharePeriod(), isOnline, channelBean.isShareEnable(), coverUri);
            updateAlarmIcon(channelBean.getMessagePushStatus(), channelBean.isOthers());
        }
    }

    protected void bindInactiveChannel(String coverUri){
        showExceptionView();
        // All three status flags are passed as true, which leaves the inactive state to the
        // exception view and the hint text set next.
        updateCoverState(true, true, true, coverUri);
        tvHint.setText(showHint
                ? getContext().getString(R.string.devicelist_device_status_channel_inactive)
                : "");
        ivPlay.setVisibility(GONE);
    }

    protected void bindGroup(GroupBean groupBean) {
        resetViews();
        // The stretch scale type is set before branching, so every group path starts from it.
        ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
        ArrayList<DeviceBean> deviceBeenInGroup =
                IPCApplication.instance.getAppContext().devGetGroupDeviceList(groupBean.getId());
        // An empty group shows the default NVR picture, and a single member is bound as that
        // device's own cover.
        if (deviceBeenInGroup.isEmpty()) {
            showNvrCover();
        } else if (deviceBeenInGroup.size() == 1) {
            bindDevice(deviceBeenInGroup.get(0));
        } else {
            List<DeviceSearchBean> message = new ArrayList<>();
            // Flattening keeps the group's order. For example, an NVR with three channels followed
            // by two IPCs gives five entries: the channels fill cells 0–2, the first IPC takes
            // cell 3, and the second IPC is not drawn.
            for (DeviceBean deviceBean : deviceBeenInGroup) {
                if (deviceBean.isNVR()) {
                    for (ChannelBean channelBean : deviceBean.getChildren()) {
                        message.add(new DeviceSearchBean(channelBean));
                    }
                } else {
                    message.add(new DeviceSearchBean(deviceBean, DeviceSearchBean.Type.IPC));
                }
            }
            gridLayout.setRowCount(2);
            gridLayout.setColumnCount(2);
            gridLayout.setOrientation(GridLayout.VERTICAL);
            gridLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                ChannelCover cover;
                GridLayout.Spec rowSpec = GridLayout.spec(i / gridLayout.getColumnCount(), 1.0F);
                GridLayout.Spec columnSpec = GridLayout.spec(i % gridLayout.getRowCount(), 1.0F);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.width = 0;
                params.height = 0;
                params.setMargins(gridMargin, gridMargin, gridMargin, gridMargin);
                // Cells past the last entry get a blank channel cover marked unavailable, with its
                // message, status and hint overlays off.
                if (i >= message.size()) {
                    cover = createChannelCover(showPlayIcon, false);
                    cover.setShowMessageButton(false);
                    cover.setShowStatusIcon(false);
                    cover.setShowHint(false);
                    cover.reset();
                    gridLayout.addView(cover, params);
                } else {
                    DeviceSearchBean r = message.get(i);
                    if (r.getType() == DeviceSearchBean.Type.IPC) {
                        DeviceBean deviceBean = r.getDeviceBean();
                        // An IPC cell counts as available when the device is online and in its
                        // share period; a channel cell must also be active.
                        DeviceListCover cover2 = createDeviceCover(showPlayIcon, deviceBean.isOnline() && deviceBean.isInSharePeriod());
                        cover2.setShowMessageButton(false);
                        cover2.setShowStatusIcon(false);
                        cover2.setShowHint(false);
                        cover2.bindDevice(deviceBean);
                        gridLayout.addView(cover2, params);
                    } else {
                        ChannelBean channelBean = r.getChannelBean();
                        cover = createChannelCover(showPlayIcon, channelBean.isActive() && channelBean.isOnline() && channelBean.isInSharePeriod());
                        cover.setShowMessageButton(false);
                        cover.setShowStatusIcon(false);
                        cover.setShowHint(false);
                        cover.updateChannel(channelBean);
                        gridLayout.addView(cover, params);
                    }
                }
            }
        }
    }

    @Override
    public int getMergeLayoutResID() {
        return R.layout.view_device_cover_list;
    }

    @Override
    public int getDefaultNVRCoverResID() {
        return R.drawable.device_cover_m_light;
    }

    @Override
    public int getDefaultIPCCoverResID() {
        return R.drawable.device_cover_m_light;
    }

    protected BaseDeviceCover newInstance() {
        return new DeviceSearchCover(getContext());
    }

    @Override
    public void setupLayout() {
        // The grid must exist in the list cover layout, because resetViews and bindGroup use it on
        // every bind.
        gridLayout = findViewById(R.id.media_cover_grid_layout);
    }

    @Override
    public void resetViews() {
        super.resetViews();
        // Cells are removed so a rebind does not stack new cells on old ones.
        gridLayout.removeAllViews();
        gridLayout.setVisibility(GONE);
    }

    protected ChannelCover createChannelCover(boolean showPlay, boolean isAvailable) {
        return new ShrinkChannelCover(getContext(), showPlay, isAvailable);
    }

    protected DeviceListCover createDeviceCover(boolean showPlay, boolean isAvailable) {
        return new ShrinkDeviceCover(getContext(), showPlay, isAvailable);
    }

    protected void showNvrCover() {
        // Passes null as the picture source along with the default NVR drawable.
        showPicture(null, getDefaultNVRCoverResID());
    }
}

/*
 * Searches the device list of one list type and shows the matches as IPCs, then NVR entries, then
 * groups. A title goes on the first IPC, on the first entry of each NVR and on the first group.
 * initData loads the devices, plus the groups for list type 0 only, and builds the initial results
 * for an empty query. Every text change rebuilds the results and hands them to the adapter.
 * filterSearchResults also refills titlePositions, the list shared with the item decoration.
 * Clicks open a preview, the NVR overview, or the main screen on the chosen group.
 */
package com.jaltatia.ipc.ui.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceSearchBean;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.BaseSearchActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.ui.deviceSetting.NVROverviewActivity;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.util.DataManager;
import com.jaltatia.ipc.util.ShareSearchCache;

import java.util.ArrayList;
import java.util.List;

public class DeviceListSearchActivity extends BaseSearchActivity implements DeviceSearchAdapter.SearchItemListener {

    private static final String TAG = DeviceListSearchActivity.class.getSimpleName();

    private List<DeviceBean> deviceList;
    private List<GroupBean> groupList;

    /**
     * Indices, within the current results, of the NVR and group entries that carry a title. The
     * same list object is given to SearchItemDecoration, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Integer> titlePositions;

    private List<DeviceSearchBean> searchResults;
    private DeviceSearchAdapter searchAdapter;
    /**
     * Read from the launching intent. A value of 0 adds groups to the search and picks the remote
     * hint resource; any other value uses the local hint resource.
     */
    private int listType;

    @Override
    protected void setupSearchHint() {
        super.setupSearchHint();
        searchBar.setHintText(listType == 0 ? R.string.devicelist_search_hint_remote : R.string.devicelist_search_hint_local);
    }

    @Override
    protected void initData() {
        listType = getIntent().getIntExtra("extra_list_type", 0);
        DevDataApi dataManager = DataManager.getInstance();
        titlePositions = new ArrayList<>();
        deviceList = dataManager.devGetDeviceList(listType);
        // Groups are searched only for list type 0. Other types get an empty list, so the group
        // loop adds nothing.
        groupList = listType == 0 ? dataManager.devGetGroupList() : new ArrayList<GroupBean>();

        searchResults = filterSearchResults("");

    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        recyclerView.addItemDecoration(
                new SearchItemDecoration(this, getResources().getDimensionPixelSize(R.dimen.devicelist_search_item_decoration), titlePositions));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        searchAdapter = new DeviceSearchAdapter(this, searchResults);
        searchAdapter.setItemListener(this);
        searchAdapter.setListType(listType);

        // The header is the empty-state view, stretched to fill the whole list. Its bind method
        // does nothing because the view has no data to show.
        searchAdapter.setHeaderAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_search_empty_common_view, viewGroup, false);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {

            }
        });

        searchAdapter.setFooterAdapter(new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
                return new FooterViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_devicelist_search_foot_view, viewGroup, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {

            }
        });
        return searchAdapter;
    }

    @Override
    protected void onSearchTextChanged(String strMatch) {
        // Results and title positions are rebuilt for the new text and then handed, together with
        // that text, to the adapter.
        searchResults = filterSearchResults(strMatch);
        searchAdapter.updateResults(searchResults, strMatch);
    }

    @Override
    protected void onAppEvent(IPCAppEvent.AppEvent event) {
    }

    /**
     * An NVR with no channels matches on its own alias. An NVR with channels adds each channel
     * whose NVR alias or channel alias matches, so a match on the NVR alias brings in all its
     * channels. Example: query "cam", IPC "cam1", and NVR "door" with channels "cam a" and "yard".
     * The results are cam1 (title) and cam a (title); devices holds cam a, so titlePositions
     * becomes [1].
     */
    private List<DeviceSearchBean> filterSearchResults(String strMatch) {

        List<DeviceSearchBean> tempResults = new ArrayList<>();

        List<DeviceSearchBean> ipcs = new ArrayList<>();
        List<DeviceSearchBean> nvrs = new ArrayList<>();
        List<DeviceSearchBean> groups = new ArrayList<>();

        List<DeviceSearchBean> devices = new ArrayList<>();
        List<Long> deviceIDs = new ArrayList<>();

        for (DeviceBean deviceBean : deviceList) {
            if (!deviceBean.isNVR()) {
                // IPC
                if (ShareSearchCache.isMatch(deviceBean.getAlias(), strMatch)) {
                    DeviceSearchBean search = new DeviceSearchBean(deviceBean, DeviceSearchBean.Type.IPC);
                    if (ipcs.isEmpty()) {
                        // 列表为空，需要显示title
                        search.setIsShowTitle(true);
                    }
                    ipcs.add(search);
                }
            } else if (deviceBean.getChildCount() == 0) {
                // NVR (no channels)
                if (ShareSearchCache.isMatch(deviceBean.getAlias(), strMatch)) {
                    DeviceSearchBean search = new DeviceSearchBean(deviceBean, DeviceSearchBean.Type.NVRONLY);
                    // deviceIDs makes only the first matching entry of each NVR carry a title and
                    // enter devices. Later entries of the same NVR are still added to nvrs.
                    if (deviceIDs.isEmpty() || !deviceIDs.contains(deviceBean.getDeviceID())) {
                        deviceIDs.add(deviceBean.getDeviceID());
                        search.setIsShowTitle(true);
                        devices.add(search);
                    }
                    nvrs.add(search);
                }
            } else {
                // NVR channels
                for (ChannelBean channelBean : deviceBean.getChannelList()) {
                    if (ShareSearchCache.isMatch(deviceBean.getAlias(), strMatch) ||
                            ShareSearchCache.isMatch(channelBean.getAlias(), strMatch)) {
                        DeviceSearchBean search = new DeviceSearchBean(channelBean);
                        if (deviceIDs.isEmpty() || !deviceIDs.contains(channelBean.getDeviceId())) {
                            deviceIDs.add(channelBean.getDeviceId());
                            search.setIsShowTitle(true);
                            devices.add(search);
                        }
                        nvrs.add(search);
                    }

                }
            }

        }

        for (GroupBean groupBean : groupList) {
            if (ShareSearchCache.isMatch(groupBean.getName(), strMatch)) {
                DeviceSearchBean search = new DeviceSearchBean(groupBean);
                // Only the first matching group gets a title and a title position.
                if (groups.isEmpty()) {
                    // 列表为空，需要显示title
                    search.setIsShowTitle(true);
                    devices.add(search);
                }
                groups.add(search);
            }
        }

        tempResults.addAll(ipcs);
        tempResults.addAll(nvrs);
        tempResults.addAll(groups);

        titlePositions.clear();

        // Positions are looked up after the sections are joined, so they index the final list the
        // adapter shows.
        for (DeviceSearchBean device : devices) {
            titlePositions.add(tempResults.indexOf(device));
        }

        return tempResults;
    }

    @Override
    public void onItemClick(DeviceSearchBean device) {
        if (device.getType() != DeviceSearchBean.Type.GROUP) {
            // 播放设备
            openPreview(device);
        } else {
            // 打开群组
            MainActivity.startWithGroupId(this, device.getGroupBean().getId());
        }
    }

    @Override
    public void onNvrClick(DeviceSearchBean device) {
        // Channel entries take their NVR's id from the channel; other entries take it from the
        // device.
        NVROverviewActivity.startFromActivity(this, device.getType() == DeviceSearchBean.Type.CHANNEL ?
                device.getChannelBean().getDeviceId() : device.getDeviceBean().getDeviceID(), listType);
    }

    private void openPreview(DeviceSearchBean device) {

        // IPC entries use the device and its own channel id. The other entries here use the
        // channel, the channel's related device and the channel's id.
        boolean isIPC = device.getType() == DeviceSearchBean.Type.IPC;
        DeviceBean deviceBean = isIPC ? device.getDeviceBean() : device.getChannelBean().getRelatedDevice();
        ChannelBean channelBean = isIPC ? null : device.getChannelBean();
        int authorityChannelID = channelBean == null ? deviceBean.getChannelID() : channelBean.getChannelID();
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        if (channelBean != null) {
            // An inactive channel opens locked to a single page, with window-count switching off
            // and without updating the database.
            if (!channelBean.isActive()) {
                videoConfigureBean.setLockInSinglePage(true);
                videoConfigureBean.setSupportSwitchWindowNum(false);
                videoConfigureBean.setUpdateDatabase(false);
            }
        }
        // List type 1 turns sharing off in the preview.
        if (listType == 1) {
            // 该列表类型不支持分享
            videoConfigureBean.setSupportShare(false);
        }
        // The preview opens exactly one device and one channel, passing the list type through.
        PreviewActivity.start(this, new long[]{deviceBean.getDeviceID()},
                new int[]{authorityChannelID}, listType, 0, videoConfigureBean);
    }

    /**
     * The extra key must match the one read in initData. The result comes back under request code
     * 826.
     */
    public static void launch(Activity activity, int listType) {
        Intent intent = new Intent(activity, DeviceListSearchActivity.class);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 826);
    }
}

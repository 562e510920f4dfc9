/*
 * Shows cloud-storage video downloads in a RecyclerView, grouped into sections by each item's
 * status string, with a sticky section header pinned above the list. The view model's progress and
 * thumbnail LiveData drive updateTaskState and updateSnapshotState, which change items in the
 * shared groups list and notify the adapter by flat position (a group's header position from the
 * adapter, plus child index plus one). Failed and restarted items move between groups through
 * insertItem, which adds a clone to the target group and drops the original by identity. An edit
 * mode, switched by onFragmentSelected, changes row clicks from starting or cancelling a download
 * to toggling a checked flag that the delete button acts on. Two GifDecoder runners drain LIFO
 * queues that the adapter fills, and report back through onGifDecoded on the UI thread.
 */
package com.jaltatia.filelistplaybackimpl.downloading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.callback.FragmentCallback;
import app.playback.callback.PlaybackListener;
import databinding.FragmentCloudStorageDownloadingBinding;
import download.DownloadStatus;
import app.gif.GifDecodeCallback;
import app.gif.GifDecoder;
import com.melsaro.ipc.R;
import app.download.DownloadBean2;
import app.track.TrackProxy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.bean.GifDecodeBean;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.popupwindow.FingertipPopupWindow;
import com.jaltatia.util.TPViewUtils;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hosts the downloading list and acts as the adapter's row listener, the GIF decoders' callback
 * and the host activity's fragment callback.
 */
@Route(path = "/CloudStorage/DownloadList")
public class CloudStorageDownloadingListFragment extends BaseVMFragment<CloudStorageDownloadingViewModel, FragmentCloudStorageDownloadingBinding> implements View.OnClickListener, CloudStorageRecordAdapter.CloudStorageRecordListener, GifDecodeCallback, FragmentCallback {
    public static final String TAG = "CloudStorageDownloadingListFragment";
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CloudStorageRecordAdapter adapter;

    /**
     * Popup from the most recent long press; kept so refreshSelectionState can dismiss it after
     * the list changes.
     */
    public FingertipPopupWindow mPopupWindow;

    // Groups of download items shown in the list
    public final ArrayList<CloudStorageRecordGroupInfo> groups = new ArrayList<>();

    /**
     * True in edit mode, where a row click toggles its checked flag; outside it,
     * onChildCheckToggled starts or cancels that row's download instead.
     */
    public boolean mIsEditing;

    /**
     * Consumes downloadQueue; built and started in initData, cancelled and cleared in onDestroy.
     */
    public GifDecoder downloadQueueRunner;

    /**
     * LIFO queue handed to the adapter and drained by downloadQueueRunner, so the most recently
     * queued request is taken first.
     */
    public TPLIFOBlockingDeque<GifDecodeEvent> downloadQueue;


    /**
     * Same pairing as the download queue and runner, built with the snapshot flag set to true.
     */
    public GifDecoder snapshotQueueRunner;
    public TPLIFOBlockingDeque<GifDecodeEvent> snapshotQueue;

    /**
     * Null until initView builds it, so every use of it checks for null first.
     */
    public StickyHeader stickyHeader;
    public ViewProducer emptyViewProducer;

    /**
     * The host activity when it implements PlaybackListener, else null; loadGroups,
     * onFragmentSelected and onGroupSelectAll call onPlaybackMuted with true when the list has
     * items and false when it is empty.
     */
    public PlaybackListener mCallback;

    /**
     * Sets every item's checked flag to the visibility value, so showing this fragment checks all
     * rows and hiding it unchecks them; calls for other fragments are ignored.
     */
    @Override
    public void onFragmentVisibilityChanged(boolean isVisible, Fragment fragment) {
        if (fragment != this) {
            return;
        }



        for (CloudStorageRecordGroupInfo group : groups) {
            for (CloudStorageEvent item : group.getItemInfos()) {
                ((CloudStorageDownloadItem) item).setChecked(isVisible);
                // Flat row of the item: the group's header position from the adapter, plus the
                // child index, plus one for the header row itself.
                adapter.notifyItemChanged(adapter.getPosition(adapter.getGroupIndex(group)) + group.getItemInfos().indexOf(item) + 1, CloudStorageRecordAdapter.CHECK_PAYLOAD);
            }
        }
        if (getView() != null) {

            // The delete button is enabled only while at least one item is checked.
            getView().findViewById(R.id.delete_item_tv).setEnabled(countCheckedItems() > 0);
        }

    }

    /**
     * Returns false for every fragment, this one included.
     */
    @Override
    public boolean isFragmentAttached(Fragment fragment) {
        return false;
    }

    /**
     * Pinned copy of a group header drawn in a separate container above the list;
     * updateStickyHeader picks the group and slides the container up as the next section arrives.
     */
    public class StickyHeader {
        public final ViewGroup container;
        public CloudStorageRecordAdapter.GroupViewHolder headerHolder;

        /**
         * Group currently shown in the header, or null when it is hidden; bindGroup compares
         * against it by identity to skip rebinding.
         */
        public volatile CloudStorageRecordGroupInfo group;


        public StickyHeader(ViewGroup container) {
            this.container = container;
            initHeaderHolder();
        }

        /**
         * Builds the header view holder from the group-header layout inside the container. It
         * dereferences adapter to expand every group, so the adapter must exist before a
         * StickyHeader is constructed.
         */
        public final void initHeaderHolder() {
            // Remove all pre-existing views in container, in case it is reused
            container.removeAllViews();
            headerHolder = null;

            // Read group header layout resource and make a CloudStorageRecordAdapter.GroupViewHolder from it
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Fixes the container height to the sticky header dimension before inflating, so the
            // offset math in updateStickyHeader can rely on container.getHeight().
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.sticky_header_height);
            int headerResId = R.layout.item_cloud_record_group;
            LayoutInflater.from(getActivity()).inflate(headerResId, container);
            container.setLayoutParams(layoutParams);

            // The container itself becomes the holder's item view, so bindGroupHeader can fill the
            // pinned header exactly like a list header.
            headerHolder = new CloudStorageRecordAdapter.GroupViewHolder(container);

            // Expand every group
            for (int i = 0; i < groups.size(); i++) {
                adapter.expandGroup(i);
            }

            // Shows the first section right away; with no groups the container keeps whatever
            // visibility it had.
            if (!groups.isEmpty()) {
                bindGroup(groups.get(0));
            }
        }

        /**
         * Binds the header to a group, or hides it when the group is null or has no items. For the
         * group already shown it only re-checks the expanded state; for a new group it binds the
         * data and shows the container only when the group is expandable and expanded.
         */
        public void bindGroup(CloudStorageRecordGroupInfo group) {
            if (group == null || group.getItemInfos() == null || group.getItemInfos().isEmpty()) {
                // Hide the container, there is no group of items at the located position of the list.
                container.setVisibility(View.GONE);
                this.group = null;
                return;
            }
            // Identity check: the same group object skips reassigning this.group and rebinds only
            // to follow expand and collapse changes.
            if (group == this.group) {
                // Same group as before, no need to re-assign data
                if (!this.group.isExpandable()) {
                    return;
                }
                if (headerHolder != null) {
                    if (container.getVisibility() == View.VISIBLE) {
                        // Expand state is looked up by the group's index in groups, so the header
                        // follows the adapter's expand map.
                        boolean isExpand = adapter.isGroupExpand(groups.indexOf(this.group));
                        if (isExpand) {
                            CloudStorageRecordAdapter.bindGroupHeader(headerHolder, mIsEditing, this.group,
                                    CloudStorageDownloadingListFragment.this);
                        } else {
                            // The group is not expanded, so hide the header
                            container.setVisibility(View.GONE);
                        }
                    } else {
                        // Header is hidden: show it again if the group is expanded
                        if (adapter.isGroupExpand(groups.indexOf(this.group))) {
                            CloudStorageRecordAdapter.bindGroupHeader(headerHolder, mIsEditing, this.group,
                                    CloudStorageDownloadingListFragment.this);
                            container.setVisibility(View.VISIBLE);
                            // Elevation is reapplied on every reveal so the pinned header stays
                            // drawn above the rows it covers.
                            ViewCompat.setElevation(container,
                                    getResources().getDimensionPixelSize(R.dimen.common_small_dimen));
                        }
                    }
                }
                return;
            }
            // A different group: remember it first so later calls with the same object take the
            // cheaper branch above.
            this.group = group;
            if (this.group == null) {
                return;
            }
            if (headerHolder != null) {
                if (this.group.isExpandable()) {
                    CloudStorageRecordAdapter.bindGroupHeader(headerHolder, mIsEditing, this.group,
                            CloudStorageDownloadingListFragment.this);
                    boolean isExpand = adapter.isGroupExpand(groups.indexOf(group));
                    // Even a freshly bound header stays hidden while its group is collapsed.
                    container.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                    ViewCompat.setElevation(container,
                            getResources().getDimensionPixelSize(R.dimen.common_small_dimen));
                } else {
                    // Group is not expandable; hide the header
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends a clone of the item; if cloning throws, a new default item is appended instead, so
     * the list always grows by exactly one.
     */
    public final void addItemCopy(ArrayList<CloudStorageEvent> list, CloudStorageDownloadItem mItem) {
        CloudStorageDownloadItem cloudStorageDownloadItem = new CloudStorageDownloadItem();
        try {
            cloudStorageDownloadItem = (CloudStorageDownloadItem) mItem.clone();
        } catch (CloneNotSupportedException e) {
            TPLog.e(TAG, e.toString());
        }
        list.add(cloudStorageDownloadItem);
    }

    /**
     * Moves an item into the group whose label equals the given text, creating that group at the
     * end when none exists, then removes the original and refreshes selection. The copy keeps the
     * request id, so later progress lookups by id land on it once the original is gone.
     */
    public final void insertItem(CloudStorageDownloadItem item, String label) {
        boolean exists = false;
        int i = 0;
        for (; i < groups.size(); i++) {
            if (groups.get(i).getDate().equals(label)) {
                addItemCopy(groups.get(i).getItemInfos(), item);
                // Row position is found by request id through getItemPosition, which scans the
                // groups in order and returns the first item carrying that id.
                adapter.notifyItemInserted(getItemPosition(item.getReqID()));
                exists = true;
                break;
            }
        }

        // Reached only when no label matched, since a match breaks out of the loop with exists
        // set.
        if(i == groups.size() && !exists) {
            ArrayList<CloudStorageEvent> infos = new ArrayList<>();
            addItemCopy(infos, item);
            // The new group's label is the copy's own status string, not the label argument.
            groups.add(new CloudStorageRecordGroupInfo(((CloudStorageDownloadItem) infos.get(0)).getStatusStr(), infos));
            adapter.notifyItemInserted(getItemPosition(item.getReqID()));
        }

        // With exactly two groups the failed group is kept second, e.g. [failed, downloading]
        // becomes [downloading, failed]; with three or more groups order is left as is.
        if (groups.size() == 2 && groups.get(0).getDate().equals(getString(R.string.download_status_download_failed))) {
            Collections.swap(groups, 0, 1);
        }
        // Only the original is removed, found by identity since the copy shares its request id;
        // nothing is cancelled, so the item moves into the target group.
        removeOriginalItem(item);
        refreshSelectionState(false);
    }

    /**
     * Finds the item by reference, so a clone with the same request id is never matched. The flat
     * position is computed before the removal while the index still points at the row.
     */
    private void removeOriginalItem(CloudStorageDownloadItem item) {
        for (CloudStorageRecordGroupInfo group : groups) {
            for (int j = 0; j < group.getItemInfos().size(); j++) {
                if (group.getItemInfos().get(j) == item) {
                    int position = adapter.getPosition(adapter.getGroupIndex(group)) + j + 1;
                    group.getItemInfos().remove(j);
                    adapter.notifyItemRemoved(position);
                    return;
                }
            }
        }
    }

    /**
     * Cancels only the group's items with status 1 or 5 and marks them status 4 with request id
     * -1; items in other states are left unchanged. Every row is then rebound with the status
     * payload.
     */
    @Override
    public void onCancelGroupDownload(CloudStorageRecordGroupInfo group) {
        ArrayList<CloudStorageDownloadItem> downloadings = new ArrayList<>();
        for (CloudStorageEvent iteminfo : group.getItemInfos()) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) iteminfo;
            // Status 1 is the state updateTaskState logs as downloading; 5 is the state retryItem
            // and retryGroup assign when a download is started.
            if (item.getStatus() == 1 || item.getStatus() == 5) {
                downloadings.add(item);
            }
        }
        getViewModel().cancelDownloadRequests(downloadings);
        for (CloudStorageDownloadItem item : downloadings) {
            item.setReqID(-1);
            item.setStatus(4);
        }
        updateStickyHeader();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), CloudStorageRecordAdapter.STATUS_CHANGE_PAYLOAD);
    }

    /**
     * Returns true when the download may start now. With no network it shows a failure tip and
     * returns false. On a non-WiFi connection it returns true if the shared paused flag is already
     * set; otherwise it asks the user and returns false, and pressing continue sets the flag and
     * starts the download from the dialog through retryGroup or retryItem.
     */
    public final boolean checkNetworkBeforeDownload(ArrayList<CloudStorageDownloadItem> items, @Nullable CloudStorageRecordGroupInfo group, @Nullable CloudStorageDownloadItem downloadItem) {
        if (!TPNetworkUtils.hasNetworkConnection(getActivity())) {
            TipsDialog.newInstance(getResources().getString(R.string.download_status_download_failed), getResources().getString(R.string.cloud_storage_network_not_available), false, false)
                    .addButton(2, getResources().getString(R.string.common_yes))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonType, TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                        }
                    }).show(getParentFragmentManager(), TAG);
            return false;
        } else if (getActivity() != null && !TPNetworkUtils.hasWiFiConnection(getActivity())) {
            // The flag lives on the view model's companion, so once a user accepts a non-WiFi
            // download, later checks in this process skip the prompt.
            if (CloudStorageDownloadingViewModel.Companion.getPaused()) {
                return true;
            }
            TipsDialog.newInstance(getActivity().getString(R.string.remind_dialog_title), getActivity().getString(R.string.common_remind_content), false, false)
                    .addButton(1, getActivity().getString(R.string.dialog_cancel))
                    .addButton(2, getActivity().getString(R.string.dialog_continue))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonType, TipsDialog tipsDialog) {
                            // Button type 2 is the continue button added above; cancel only
                            // dismisses the dialog.
                            if (buttonType == 2) {
                                CloudStorageDownloadingViewModel.Companion.setPaused(true);
                                if (group != null) {
                                    retryGroup(items, group);
                                } else {
                                    retryItem(items, downloadItem);
                                }
                            }
                            tipsDialog.dismiss();
                        }
                    }).show(getParentFragmentManager(), TAG);
            // False so the caller does not start a second download alongside the one the dialog
            // may start.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes the item by request id, optionally cancelling it, then drops empty groups and
     * rebinds the header; it does not notify the adapter about the removed row.
     */
    public final void removeItemAndRefresh(CloudStorageDownloadItem item, boolean destroy, boolean isCheckAll) {
        removeItemFromGroup(item, destroy);
        refreshSelectionState(isCheckAll);
    }

    /**
     * Restarts every item in the group after the network check; group order and the items list
     * match, which retryGroup relies on.
     */
    @Override
    public void onDownloadGroup(CloudStorageRecordGroupInfo group) {
        ArrayList<CloudStorageDownloadItem> items = new ArrayList<>();
        for (CloudStorageEvent iteminfo : group.getItemInfos()) {
            // Collect the group's items as download items
            items.add((CloudStorageDownloadItem) iteminfo);
        }
        if (!checkNetworkBeforeDownload(items, group, null)) {
            return;
        }
        retryGroup(items, group);
    }

    /**
     * Removes every checked item from every group, passing choice as the flag that also cancels
     * them, then refreshes selection. The delete button and popup call it with true, true, which
     * also leaves edit mode.
     */
    public final void setAllItemsChecked(boolean choice, boolean isCheckAll) {
        for (CloudStorageRecordGroupInfo group : groups) {
            removeCheckedItems(group, choice);
        }
        refreshSelectionState(isCheckAll);
    }

    /**
     * Collects empty groups first and removes them afterwards, since removing while iterating
     * groups would throw ConcurrentModificationException. Groups with a null item list count as
     * empty; the adapter is not notified here.
     */
    public final void removeEmptyGroups() {
        ArrayList<CloudStorageRecordGroupInfo> emptyGroups = new ArrayList<>();
        for (CloudStorageRecordGroupInfo group : groups) {
            if (group.getItemInfos() == null || group.getItemInfos().isEmpty()) {
                emptyGroups.add(group);
            }
        }

        for (CloudStorageRecordGroupInfo group : emptyGroups) {
            groups.remove(group);
        }
    }

    /**
     * Only acts in edit mode: flips the tapped item's checked flag, reports whether all items are
     * now checked, updates the delete button, and rebinds that row's check box.
     */
    @Override
    public void onChildItemClicked(CloudStorageRecordGroupInfo group, int childPosition) {
        if (!mIsEditing) {
            return;
        }
        CloudStorageDownloadItem item = (CloudStorageDownloadItem) group.getItemInfos().get(childPosition);
        item.setChecked(!item.isChecked());
        if (mCallback != null) {
            mCallback.onPlaybackPaused(isAllChecked());
            mCallback.onPlaybackLooped(mIsEditing);
        }
        if (getView() != null) {
            getView().findViewById(R.id.delete_item_tv).setEnabled(countCheckedItems() > 0);
        }
        // Same flat-position formula as elsewhere: header position plus child index plus one.
        adapter.notifyItemChanged(adapter.getPosition(adapter.getGroupIndex(group)) + childPosition + 1, CloudStorageRecordAdapter.CHECK_PAYLOAD);
    }

    /**
     * Removes the first item, in group order, whose request id equals the given item's; nothing is
     * done for a null item. With destroy set, the removed item's clone is passed to the view model
     * for cancellation. The adapter is not notified.
     */
    public final void removeItemFromGroup(CloudStorageDownloadItem item, boolean destroy) {
        if (item == null) {
            return;
        }

        ArrayList<CloudStorageDownloadItem> removeList = new ArrayList<>();
        for (CloudStorageRecordGroupInfo group : groups) {
            CloudStorageDownloadItem cloudStorageDownloadItem = null;
            for (Iterator<CloudStorageEvent> iterator = group.getItemInfos().iterator(); iterator.hasNext(); ) {
                CloudStorageDownloadItem mItem = (CloudStorageDownloadItem) iterator.next();
                try {
                    // A clone is taken of each visited item so the cancellation list holds a
                    // detached copy of the matched one.
                    cloudStorageDownloadItem = (CloudStorageDownloadItem) mItem.clone();
                } catch (CloneNotSupportedException e) {
                    TPLog.e(TAG, e.toString());
                }
                // Matched by request id rather than identity, so any item carrying the same id
                // qualifies.
                if (mItem.getReqID() == item.getReqID()) {
                    removeList.add(cloudStorageDownloadItem);
                    iterator.remove();
                    if (destroy) {
                        getViewModel().cancelDownloadItems(removeList);
                    }
                    return;
                }
            }
        }
    }

    // Remove all items from group that are checked
    public final void removeCheckedItems(CloudStorageRecordGroupInfo group, boolean sendToPlayback) {
        // Removes each checked item through the iterator, notifying the adapter row by row, and
        // optionally cancels clones of the removed items through the view model.
        ArrayList<CloudStorageDownloadItem> removeList = new ArrayList<>();
        CloudStorageDownloadItem cloudStorageDownloadItem = null;
        for (Iterator<CloudStorageEvent> iterator = group.getItemInfos().iterator(); iterator.hasNext(); ) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) iterator.next();
            try {
                cloudStorageDownloadItem = (CloudStorageDownloadItem) item.clone();
            } catch (CloneNotSupportedException e) {
                TPLog.e(TAG, e.toString());
            }
            if (item.isChecked()) {
                removeList.add(cloudStorageDownloadItem);
                // Position is taken before iterator.remove: earlier checked items are already
                // gone, so indexOf matches the adapter's current rows. E.g. checked children 0 and
                // 1 under a header at 4 both report row 5 in turn.
                int position = adapter.getPosition(adapter.getGroupIndex(group)) + group.getItemInfos().indexOf(item) + 1;
                iterator.remove();
                adapter.notifyItemRemoved(position);

            }
        }
        // With the flag false the rows disappear from the list but no cancellation is sent.
        if (sendToPlayback) {
            getViewModel().cancelDownloadItems(removeList);
        }
    }

    /**
     * Linear scan in group order returning the first item with the request id, or null. Cancelled
     * items all carry -1, so a lookup of -1 returns the first of them.
     */
    public final CloudStorageDownloadItem findItemByReqId(long id) {
        for (int i = 0; i < groups.size(); i++) {
            for (CloudStorageEvent info : groups.get(i).getItemInfos()) {
                CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
                if (item.getReqID() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Flat adapter row for a request id: the group header position plus the child index plus one.
     * E.g. with the second group's header at 4, its child 1 is row 6. Returns 0 when the id is not
     * found.
     */
    public final int getItemPosition(long id) {
        for (int i = 0; i < groups.size(); i++) {
            CloudStorageRecordGroupInfo groupInfo = groups.get(i);
            for (int j = 0; j < groupInfo.getItemInfos().size(); j++) {
                CloudStorageDownloadItem item = (CloudStorageDownloadItem) groupInfo.getItemInfos().get(j);
                if (item.getReqID() == id) {
                    return adapter.getPosition(i) + j + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Flat index computed only from group sizes, counting one row per header and one per item, as
     * if every group were expanded. E.g. sizes [2, 3] and the first child of the second group:
     * headers and items run 0 to 3, so it returns 4; unknown ids give -1.
     */
    public final int getFlatIndex(long id) {
        int index = -1;
        for (int g = 0; g < groups.size(); g++) {
            index += 1;
            for (CloudStorageEvent item : groups.get(g).getItemInfos()) {
                index += 1;
                if (((CloudStorageDownloadItem) item).getReqID() == id) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Total checked items across all groups.
     */
    public final int countCheckedItems() {
        int sum = 0;
        for (int g = 0; g < groups.size(); g++) {
            for (CloudStorageEvent item : groups.get(g).getItemInfos()) {
                if (((CloudStorageDownloadItem) item).isChecked()) {
                    sum += 1;
                }
            }
        }
        return sum;
    }


    /**
     * Applies one progress report to the item with its request id; reports for unknown ids are
     * logged and dropped.
     */
    public final void updateTaskState(DownloadStatus info) {
        CloudStorageDownloadItem item = findItemByReqId(info.getReqId());
        if (item == null) {
            TPLog.e(TAG, "can not find item for task id" + info.getReqId());
            return;
        }
        if (info.getStatus() == 2) {
            // A completed report is ignored entirely when there is no host callback, leaving the
            // item in the list.
            if (mCallback == null) {
                return;
            }
            mCallback.onDownloadStarted();
            TPLog.e(TAG, "download cloud video completed");

            // Row is captured before removal because afterwards the id is no longer in the list.
            int itemPosition = getItemPosition(info.getReqId());
            removeItemAndRefresh(item, true, false);
            // removeItemAndRefresh does not notify the adapter, so the removed row and everything
            // below it are reported here.
            adapter.notifyItemRemoved(itemPosition);
            adapter.notifyItemRangeChanged(itemPosition, adapter.getItemCount() - itemPosition);
            updateStickyHeader();

        } else if (info.getStatus() == 0) {
            TPLog.e(TAG, "download cloud video failed = ");

            // A failed item gets status 0 and moves into the failed group, which insertItem
            // creates if needed.
            item.setStatus(0);
            insertItem(item, BaseApplication.instance.getString(R.string.download_status_download_failed));
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), CloudStorageRecordAdapter.STATUS_CHANGE_PAYLOAD);
            for (CloudStorageRecordGroupInfo group : groups) {
                adapter.expandGroup(groups.indexOf(group));
            }

            updateStickyHeader();
        } else if (info.getStatus() == 1) {
            TPLog.e(TAG, "downloading the cloud video");
            boolean statusChanged = info.getStatus() != item.getStatus();
            // Progress changes smaller than 3 points skip the redraw: stored 40 with a report of
            // 42 is skipped, 43 is applied.
            boolean largeProgressChange = Math.abs(info.getProcess() - item.getPercent()) >= 3;

            if (statusChanged || largeProgressChange) { 
                item.setStatus(1);

                // Zero progress is not written, so a restarted item keeps its last percentage
                // until real progress arrives.
                if (info.getProcess() > 0) {
                    item.setPercent(info.getProcess());
                }

                
                // Uses getFlatIndex, which counts positions as if all groups are expanded; the
                // loop below expands every group.
                adapter.notifyItemChanged(getFlatIndex(info.getReqId()), CloudStorageRecordAdapter.PROGRESS_PAYLOAD);
            }


            // Runs for every downloading report, even skipped ones, keeping all groups expanded
            // and the header in place.
            for (CloudStorageRecordGroupInfo group : groups) {
                adapter.expandGroup(groups.indexOf(group));
            }
            updateStickyHeader();
        }

    }

    /**
     * Returns true when a thumbnail request id belongs to a listed item, redrawing its thumbnail
     * only when the event status is 5; request id 0 is never matched.
     */
    public final boolean updateSnapshotState(DownloadBean2 event) {
        if (event.getReqId() == 0) {
            return false;
        }
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getItemInfos().size(); j++) {
                CloudStorageDownloadItem item = (CloudStorageDownloadItem) groups.get(i).getItemInfos().get(j);
                if (item.getSnapshotUrlReqID() == event.getReqId()) {
                    if (event.getStatus() == 5) {
                        adapter.notifyItemChanged(adapter.getPosition(adapter.getGroupIndex(groups.get(i))) + j + 1, CloudStorageRecordAdapter.THUMBNAIL_PAYLOAD);
                    }
                    // A match returns true even when no redraw happened, and stops the scan.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds groups from the view model's items, one group per status string. The LinkedHashMap
     * keeps first-seen order: statuses [downloading, failed, downloading] give [downloading (2),
     * failed (1)]. It notifies neither the adapter nor the header.
     */
    public final void loadGroups() {
        groups.clear();
        ArrayList<CloudStorageDownloadItem> downloadItems = getViewModel().getDownloadItems();
        if (!downloadItems.isEmpty()) {
            Map<String, ArrayList<CloudStorageEvent>> map = new LinkedHashMap<>();
            for (CloudStorageDownloadItem download : downloadItems) {
                String key = download.getStatusStr();
                if (map.containsKey(key)) {
                    ArrayList<CloudStorageEvent> values = map.get(key);
                    if (values != null) {
                        values.add(download);
                    }
                } else {
                    ArrayList<CloudStorageEvent> values = new ArrayList<>();
                    values.add(download);
                    map.put(key, values);
                }
            }

            if (!map.isEmpty()) {
                for (Map.Entry<String, ArrayList<CloudStorageEvent>> group : map.entrySet()) {
                    groups.add(new CloudStorageRecordGroupInfo(group.getKey(), group.getValue()));
                }
            }

            // Same rule as insertItem: with exactly two groups the failed group goes second.
            if (groups.size() == 2 && groups.get(0).getDate().equals(getString(R.string.download_status_download_failed))) {
                Collections.swap(groups, 0, 1);
            }
            if (mCallback != null) {
                mCallback.onPlaybackMuted(true);
            }
        } else {
            if (mCallback != null) {
                mCallback.onPlaybackMuted(false);
            }
        }

    }

    /**
     * Not attached to the container here; the fragment framework adds the returned root view
     * itself.
     */
    @Override
    public FragmentCloudStorageDownloadingBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentCloudStorageDownloadingBinding.inflate(inflater, container, false);
    }

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment does.
     */
    @Override
    public CloudStorageDownloadingViewModel initVM() {
        return new ViewModelProvider(this).get(CloudStorageDownloadingViewModel.class);
    }

    /**
     * True only if every item is checked; an empty list also returns true.
     */
    public final boolean isAllChecked() {
        for (int g = 0; g < groups.size(); g++) {
            for (CloudStorageEvent item : groups.get(g).getItemInfos()) {
                if (!((CloudStorageDownloadItem) item).isChecked()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Storage-full tip with a single dismiss button; used when starting downloads reports an
     * error.
     */
    public final void showErrorTips() {
        TipsDialog.newInstance(getString(R.string.cloud_storage_device_storage_full), getString(R.string.cloud_storage_disk_full_limit_hint), false, false)
                .addButton(2, getString(R.string.common_yes))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonType, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    /**
     * Starts downloads for the list and applies the result to clicked. The returned array holds a
     * result code at index 0 and one request id per item from index 1.
     */
    public final void retryItem(ArrayList<CloudStorageDownloadItem> items, CloudStorageDownloadItem clicked) {
        long[] reqIds = getViewModel().startDownloads(items);
        // Any non-negative code is success; clicked takes the first request id.
        if (reqIds[0] >= 0) {
            clicked.setReqID(reqIds[1]);
            // A failed item (status 0) moves into the downloading group; other items only change
            // status in place.
            if (clicked.getStatus() == 0) {
                clicked.setStatus(5);
                insertItem(clicked, BaseApplication.instance.getString(R.string.download_status_downloading));
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), CloudStorageRecordAdapter.STATUS_CHANGE_PAYLOAD);
                for (CloudStorageRecordGroupInfo group : groups) {
                    adapter.expandGroup(groups.indexOf(group));
                }
            } else {
                clicked.setStatus(5);
                // Rebinds from the item's row to the end of the list.
                adapter.notifyItemRangeChanged(getItemPosition(reqIds[1]), adapter.getItemCount() - getItemPosition(reqIds[1]), CloudStorageRecordAdapter.STATUS_CHANGE_PAYLOAD);
            }

            updateStickyHeader();
        } else if (reqIds[0] == -23) {
            showErrorTips();
        }

    }

    /**
     * Starts downloads for the list and writes request ids back into the group's items by index.
     * Any negative result code shows the storage-full tip.
     */
    public final void retryGroup(ArrayList<CloudStorageDownloadItem> items, CloudStorageRecordGroupInfo group) {
        long[] reqIds = getViewModel().startDownloads(items);
        if (reqIds[0] >= 0) {
            for (int i = 0; i < items.size(); i++) {
                // Reads the i-th item of the group rather than items.get(i), so items must list
                // the group's children in the same order.
                CloudStorageDownloadItem item = (CloudStorageDownloadItem) groups.get(groups.indexOf(group)).getItemInfos().get(i);
                item.setReqID(reqIds[i + 1]);
                // Status 4 items receive the new request id but keep status 4 while the view
                // model's skipCancelled flag is set.
                if (item.getStatus() == 4) {
                    if (getViewModel().getSkipCancelled()) {
                        continue;
                    }
                }
                item.setStatus(5);
            }

            updateStickyHeader();
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), CloudStorageRecordAdapter.STATUS_CHANGE_PAYLOAD);
        } else {
            showErrorTips();
        }
    }

    /**
     * Dismisses any popup, drops empty groups, rebinds the header to the first group or hides it,
     * and reapplies edit mode. Edit mode ends when isCheckAll is true or the list became empty;
     * otherwise it keeps the current mode.
     */
    public final void refreshSelectionState(boolean isCheckAll) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        removeEmptyGroups();
        if (!groups.isEmpty()) {
            if (stickyHeader != null) {
                stickyHeader.bindGroup(groups.get(0));
            }
            if (isCheckAll) {
                onFragmentSelected(false, this);
            } else {
                onFragmentSelected(mIsEditing, this);
            }
        } else {
            if (stickyHeader != null) {
                stickyHeader.bindGroup(null);
            }
            onFragmentSelected(false, this);
        }
    }

    /**
     * Binds the header to the group of the first visible row and slides it up when the next
     * group's header is the second visible row.
     */
    public final void updateStickyHeader() {
        if (stickyHeader == null) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Index of the group at the first visible position
        int currentGroupPosition = adapter.getGroupPosition(firstVisibleItem);
        // A negative group position means the first visible row maps to no group, so the header is
        // hidden.
        if (groups.isEmpty() || (currentGroupPosition < 0)) {
            stickyHeader.bindGroup(null);
            return;
        }

        // The header should always be displayed for the current group
        stickyHeader.bindGroup(groups.get(currentGroupPosition));
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Only when the next row belongs to another group, i.e. is its header, does the pinned
        // header need pushing.
        if (lastVisibleItem != firstVisibleItem && (adapter.getGroupPosition(firstVisibleItem + 1) != currentGroupPosition)) {
            // Get the view for the NEXT flat position
            View child = layoutManager.findViewByPosition(firstVisibleItem + 1);
            if (child != null) {
                // Compute how to 'push' the header to make it obvious that it is being replaced
                int firstVisibleEdge = child.getTop();
                // The header is pushed up only when the next header's top is closer than the
                // header height plus the offset dimension. E.g. height 80, offset 8: top 100 gives
                // 12, clamped to 0; top 50 gives -38, moving the header up 38 px.
                int offset = firstVisibleEdge - stickyHeader.container.getHeight() - getResources().getDimensionPixelSize(R.dimen.sticky_header_offset);
                stickyHeader.container.setTranslationY(Math.min(0, offset));
            }
        } else {
            // No other edge to push the header off the screen; reset to origin
            stickyHeader.container.setTranslationY(0.0f);
        }
    }


    /**
     * Outside edit mode, tapping an item's control starts failed or cancelled downloads and
     * cancels running ones. Stale positions past the end of the group are ignored.
     */
    @Override
    public void onChildCheckToggled(CloudStorageRecordGroupInfo group, int position) {
        if (mIsEditing) {
            return;
        }

        if (position >= group.getItemInfos().size()) {
            return;
        }
        CloudStorageDownloadItem item = (CloudStorageDownloadItem) group.getItemInfos().get(position);
        ArrayList<CloudStorageDownloadItem> items = new ArrayList<>();
        items.add(item);
        // Status 0 (failed) and 4 (cancelled) are restartable, after the network check.
        if (item.getStatus() == 0 || item.getStatus() == 4) {

            if (!checkNetworkBeforeDownload(items, null, item)) {
                return;
            }

            retryItem(items, item);
        } else if (item.getStatus() ==
                1 || item.getStatus() == 5) {
            // Status 1 or 5 is running: the request is cancelled and the item becomes status 4
            // with request id -1.
            getViewModel().cancelDownloadRequests(items);
            item.setReqID(-1);
            item.setStatus(4);

            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), CloudStorageRecordAdapter.STATUS_CHANGE_PAYLOAD);
            updateStickyHeader();
        }
    }

    /**
     * Resolves the host callback, loads the groups and starts both decode runners on the main
     * scope, then builds the adapter around groups and both queues. The adapter must be built here
     * because initView and StickyHeader dereference it.
     */
    @Override
    public void initData(Bundle param) {
        mCallback = null;
        if (getActivity() instanceof PlaybackListener) {
            mCallback = (PlaybackListener) getActivity();
        }

        mIsEditing = false;
        loadGroups();
        downloadQueue = new TPLIFOBlockingDeque<>();
        // The runner reports back through onGifDecoded on this fragment.
        downloadQueueRunner = new GifDecoder(downloadQueue, CloudStorageDownloadingListFragment.this, false);
        downloadQueueRunner.start(getMainScope());

        snapshotQueue = new TPLIFOBlockingDeque<>();
        snapshotQueueRunner = new GifDecoder(snapshotQueue, CloudStorageDownloadingListFragment.this, true);
        snapshotQueueRunner.start(getMainScope());

        adapter = new CloudStorageRecordAdapter(false, groups, this, downloadQueue, snapshotQueue, getViewModel());

        // Registered last, so the activity's callbacks only arrive once the adapter exists.
        if (mCallback != null) {
            mCallback.registerFragmentCallback(this);
        }
    }

    /**
     * Wires the delete button, sticky header and RecyclerView. Building StickyHeader needs the
     * adapter from initData.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        if (getView() != null) {
            getView().findViewById(R.id.delete_item_tv).setOnClickListener(this);
            stickyHeader = new StickyHeader((ViewGroup) getView().findViewById(R.id.sticky_container));
            recyclerView = getView().findViewById(R.id.downloading_rv);

        }

        
        // Predictive item animations are turned off.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions thrown by super.onLayoutChildren are logged and swallowed instead of reaching the
                // caller.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    TPLog.e(TAG, e.toString());
                }
            }
        };
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);

            // No item animator, so status and progress payload updates redraw rows without
            // animations.
            recyclerView.setItemAnimator(null);


            recyclerView.setAdapter(adapter);

            
            // Cache size 0 means every scrolled-in row is rebound from the adapter.
            recyclerView.setItemViewCacheSize(0);

            // Recomputes the sticky header on every scroll step, which drives the push-off offset.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateStickyHeader();
                }
            });

        }

        // Placeholder shown by the adapter when there are no rows, filling the list with a
        // no-downloads hint.
        emptyViewProducer = new ViewProducer() {
            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder my_holder) {
                TextView text = my_holder.itemView.findViewById(R.id.parent_item_empty_text);
                text.setText(getString(R.string.preview_no_download_hint));
            }

            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View my_header_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_empty_view,
                        parent, false);
                my_header_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return new DefaultEmptyViewHolder(my_header_view);
            }
        };
        adapter.setEmptyViewProducer(emptyViewProducer);
    }

    /**
     * Switches edit mode for this fragment only: updates the adapter and delete bar, and on
     * leaving edit mode clears every checked flag. Ends with a full rebind without payload.
     */
    @Override
    public void onFragmentSelected(boolean isEditing, Fragment fragment) {
        if (fragment != this) {
            return;
        }
        mIsEditing = isEditing;
        adapter.setEditMode(isEditing);
        if (mCallback != null) {
            mCallback.onPlaybackLooped(isEditing);
        }

        if (getView() != null) {
            ((RelativeLayout) getView().findViewById(R.id.delete_bar_rl)).setVisibility(isEditing ? View.VISIBLE : View.GONE);
        }
        int checked = 0;

        // Leaving edit mode tells the host whether the list has items.
        if (!mIsEditing) {
            if (groups.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onPlaybackMuted(false);
                }
            } else {
                if (mCallback != null) {
                    mCallback.onPlaybackMuted(true);
                }
                for (CloudStorageRecordGroupInfo group : groups) {
                    for (CloudStorageEvent item : group.getItemInfos()) {
                        ((CloudStorageDownloadItem) item).setChecked(false);
                    }
                }
                
            }
        } else if (!groups.isEmpty()) {
            for (CloudStorageRecordGroupInfo group : groups) {
                for (CloudStorageEvent item : group.getItemInfos()) {
                    if (((CloudStorageDownloadItem) item).isChecked()) {
                        checked += 1;
                    }
                }
            }
        }


        // Outside edit mode checked stays 0, so the delete button is always disabled there.
        if (checked == 0 && getView() != null) {
            getView().findViewById(R.id.delete_item_tv).setEnabled(false);
        }

        // Update the group header view
        updateStickyHeader();
        // No payload, so each row is fully rebound to pick up the new mode.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * Outside edit mode a long press shows a popup anchored on the row; tapping it checks that
     * item and deletes all checked items.
     */
    @Override
    public void onChildLongPressed(View clickedView, CloudStorageRecordGroupInfo group, int itemIndex, int offsetX, int offsetY) {
        final int position = itemIndex;
        if (!mIsEditing && clickedView instanceof ViewGroup) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fingertip_pop_up_window, (ViewGroup) clickedView, false);
            View textView = view.findViewById(R.id.fingertip_pop_content);
            if (getActivity() != null) {
                textView.setBackground(TPViewUtils.getRectangularShape(getResources().getDimensionPixelOffset(R.dimen.common_small_dimen), ContextCompat.getColor(getActivity(), R.color.popup_background)));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // The group may have shrunk since the popup opened, so the index is checked
                    // again.
                    if (position < group.getItemInfos().size()) {
                        ((CloudStorageDownloadItem) group.getItemInfos().get(position)).setChecked(true);
                        // Removes and cancels every checked item, not only this one, then leaves
                        // edit mode.
                        setAllItemsChecked(true, true);
                    }
                    mPopupWindow.dismiss();
                }
            });
            // Stored in the field so refreshSelectionState and the popup's own click can dismiss
            // it.
            mPopupWindow = new FingertipPopupWindow(getActivity(), view, clickedView, offsetX, offsetY);
        }
    }


    /**
     * The delete button removes and cancels all checked items and leaves edit mode.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.delete_item_tv) {
            setAllItemsChecked(true, true);
        }

    }

    /**
     * Unregisters from the host and stops both decode runners, then drops the queue references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallback != null) {
            mCallback.unregisterFragmentCallback(this);
        }
        if (downloadQueueRunner != null) {
            downloadQueueRunner.cancelDecoding();
            downloadQueueRunner = null;
        }
        if (downloadQueue != null) {
            downloadQueue = null;
        }

        if (snapshotQueueRunner != null) {
            snapshotQueueRunner.cancelDecoding();
            snapshotQueueRunner = null;
        }
        if (snapshotQueue != null) {
            snapshotQueue = null;
        }
    }

    /**
     * When the first group is the downloading group, restarts all its items without the network
     * check.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!groups.isEmpty() && groups.get(0).getDate().equals(BaseApplication.instance.getString(R.string.download_status_downloading))) {
            ArrayList<CloudStorageDownloadItem> items = new ArrayList<>();
            int cnt = groups.get(0).getItemInfos().size();
            for (int i = 0; i < cnt; i++) {
                CloudStorageEvent info = groups.get(0).getItemInfos().get(i);
                if (info instanceof CloudStorageDownloadItem) {
                    items.add((CloudStorageDownloadItem) info);
                }
            }
            retryGroup(items, groups.get(0));
        }
        // Reset after the restart above, so that restart still honours the previous skipCancelled
        // value.
        getViewModel().setSkipCancelled(false);
    }


    /**
     * Observers are bound to the view's lifecycle, so no updates arrive once the view is
     * destroyed.
     */
    @Override
    public void startObserve() {
        super.startObserve();
        getViewModel().getProgressData().observe(getViewLifecycleOwner(), new Observer<DownloadStatus>() {
            @Override
            public void onChanged(DownloadStatus info) {
                updateTaskState(info);
            }
        });
        getViewModel().getThumbnailData().observe(getViewLifecycleOwner(), new Observer<DownloadBean2>() {
            @Override
            public void onChanged(DownloadBean2 event) {
                updateSnapshotState(event);
            }
        });
    }

    /**
     * Decoder results arrive off the main thread, so the thumbnail redraw is posted to the UI
     * thread; if the fragment is detached the result is dropped.
     */
    @Override
    public void onGifDecoded(GifDecodeBean bean) {   
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(bean.getCurrentPosition(), CloudStorageRecordAdapter.THUMBNAIL_PAYLOAD);
                    }
                }
            });
        }
    }


    /**
     * Deletes and cancels the whole group: every item is marked with request id 0 and checked,
     * then removed row by row.
     */
    @Override
    public void onGroupSelectAll(CloudStorageRecordGroupInfo group) {
        // The position is read before the group is emptied. The item rows are reported one by
        // one in removeCheckedItems, so only the header row is reported below.
        int groupPosition = adapter.getPosition(adapter.getGroupIndex(group));
        for (CloudStorageEvent item : group.getItemInfos()) {
            ((CloudStorageDownloadItem) item).setReqID(0);
            ((CloudStorageDownloadItem) item).setChecked(true);
        }
        // Passing true sends the clones, carrying request id 0, to cancelDownloadItems.
        removeCheckedItems(group, true);
        removeEmptyGroups();

        if (!groups.isEmpty()) {
            if (mCallback != null) {
                mCallback.onPlaybackMuted(true);
            }
        } else {
            if (mCallback != null) {
                mCallback.onPlaybackMuted(false);
            }
        }


        updateStickyHeader();

        // Reports only the header row; its item rows were reported in removeCheckedItems.
        adapter.notifyItemRemoved(groupPosition);



        adapter.notifyItemRangeChanged(groupPosition, adapter.getItemCount() - groupPosition);
        // Removes the group by identity from groups.
        groups.remove(group);
    }

}

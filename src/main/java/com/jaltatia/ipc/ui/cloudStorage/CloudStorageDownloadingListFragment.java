/*
 * Shows the cloud-storage download queue as a RecyclerView of status groups, each a title row
 * followed by its item rows, with a sticky header that tracks the group at the top of the list.
 * onCreateView runs initData and then initViews. initData registers the app-event listener, builds
 * recordGroups from the downloader's list, starts the GIF decode thread and builds the adapter.
 * initViews wires these into the list. User actions change item status or remove items and call
 * appContext's downloader methods. Progress, completion and failure events come back through
 * appEventHandler, which updates, moves or drops items, and each change to recordGroups is
 * followed by adapter notifications and updateStickyHeader.
 */
package com.jaltatia.ipc.ui.cloudStorage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.aa;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageDownloadItem;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.GifDecodeQueue;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.ui.common.ActionPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class CloudStorageDownloadingListFragment extends BaseFragment implements View.OnClickListener, CloudStorageDownloadAdapter.ActionListener {
    /**
     * Used as the log tag and as the fragment tag for every TipsDialog shown here.
     */
    public static final String TAG = CloudStorageDownloadingListFragment.class.getSimpleName();

    /**
     * One entry per distinct status string, kept in first-seen order. getDate() is compared with
     * status strings throughout, so here it carries the group's title. When there are exactly two
     * groups and the failed group comes first, the two are swapped so that the failed group sits
     * last.
     */
    private ArrayList<CloudStorageRecordGroupInfo> recordGroups = new ArrayList<>();

    private CloudStorageDownloadAdapter adapter;
    private EmptyStateAdapter emptyAdapter;

    private LinearLayoutManager layoutManager;
    private RecyclerView listView;
    private StickyHeaderHolder stickyHeader;

    /**
     * While true, item taps toggle checks instead of starting or cancelling downloads, and the
     * per-item delete popup is suppressed.
     */
    private boolean isEditMode;

    private IPCAppContext appContext;

    /**
     * Ids returned by the most recent download or cancel request. appEventHandler treats an event
     * carrying either id as the end of that request and only dismisses the loading indicator.
     * downloadReqId is set to -1 when a download request is refused.
     */
    private int downloadReqId;
    private int cancelReqId;

    private View rootView;

    private ActionPopupWindow popupWindow;

    /**
     * The handler is built over statusTexts, loaderThread drains dataQueue and is given the
     * handler, and the adapter receives the same queue and statusTexts, so all four are created
     * together in initData.
     */
    private Handler handler;
    private GifDecodeThread loaderThread;
    private GifDecodeQueue<DecodeQueueItem> dataQueue;
    private SparseArray<String> statusTexts;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initViews, because initViews attaches the adapter and builds
        // the StickyHeaderHolder, which both need the adapter and recordGroups.
        rootView = inflater.inflate(R.layout.fragment_cloud_storage_downloading_list, container, false);
        initData();
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initData so no further events reach this fragment. The
        // decode thread is interrupted and the shared queue, texts and handler references are
        // dropped.
        appContext.unregisterEventListener(appEventHandler);

        if (loaderThread != null) {
            loaderThread.interrupt();
        }
        if (dataQueue != null) {
            dataQueue = null;
        }
        if (statusTexts != null) {
            statusTexts.clear();
            statusTexts = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Order matters: the list is loaded before the adapter is built so the adapter starts with the
     * current groups, statusTexts exists before the handler that wraps it, and the queue exists
     * before the thread that reads it.
     */
    private void initData() {
        isEditMode = false;
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
        loadDownloadList();

        statusTexts = new SparseArray<>();
        handler = new CloudStorageDownloadAdapter.DownloadHandler(statusTexts);

        dataQueue = new GifDecodeQueue<>();
        loaderThread = new GifDecodeThread(dataQueue, handler);
        loaderThread.start();
        adapter = new CloudStorageDownloadAdapter(false, recordGroups, this, dataQueue, statusTexts);
    }

    /**
     * Rebuilds recordGroups by bucketing items on getStatusStr() in a LinkedHashMap, which keeps
     * first-seen order. Example: statuses FAIL, A, FAIL give [FAIL(2), A(1)], which the two-group
     * rule swaps to [A(1), FAIL(2)]. Three groups are never swapped. Selection in the activity is
     * enabled only when the list is non-empty.
     */
    private void loadDownloadList() {
        recordGroups.clear();
        ArrayList<CloudStorageDownloadItem> infos = appContext.downloaderGetCloudDownloadList();
        if (!infos.isEmpty()) {
            LinkedHashMap<String, ArrayList<CloudStorageEvent>> group = new LinkedHashMap<>();
            for (CloudStorageDownloadItem info: infos) {
                String status = info.getStatusStr();
                if (group.containsKey(status)) {
                    group.get(status).add(info);
                } else {
                    ArrayList<CloudStorageEvent> infoList = new ArrayList<>();
                    infoList.add(info);
                    group.put(status, infoList);
                }
            }
            if (!group.isEmpty()) {
                for (String status: group.keySet()) {
                    recordGroups.add(new CloudStorageRecordGroupInfo(status, group.get(status)));
                }
            }
            if (recordGroups.size() == 2 && recordGroups.get(0).getDate().equals(getString(R.string.cloud_storage_download_FAIL))) {
                Collections.swap(recordGroups, 0, 1);
            }
            if (getActivity() instanceof AlbumActivity) {
                ((AlbumActivity) getActivity()).setSelectEnabled(true);
            }
        } else {
            if (getActivity() instanceof AlbumActivity) {
                ((AlbumActivity) getActivity()).setSelectEnabled(false);
            }
        }
    }

    /**
     * Appends a clone of info. If clone() throws, the freshly constructed empty item is appended
     * instead, so the list always grows by one.
     */
    private void addItemCopy(ArrayList<CloudStorageEvent> itemInfos, CloudStorageDownloadItem info) {
        CloudStorageDownloadItem item = new CloudStorageDownloadItem();
        try {
            item = (CloudStorageDownloadItem) info.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        itemInfos.add(item);
    }

    private void initViews() {
        rootView.findViewById(R.id.delete_iv).setOnClickListener(this);

        // The header is built here, after the adapter exists, because its constructor notifies the
        // adapter and binds the first group.
        stickyHeader = new StickyHeaderHolder((ViewGroup) rootView.findViewById(R.id.sticky_header));
        listView = (RecyclerView) rootView.findViewById(R.id.downloading_list_view);
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean d() {
                return false;
            }

            @Override
            public void c(RecyclerView.n recycler, RecyclerView.s state) {
                // Any exception thrown by the superclass call is printed and does not propagate to
                // the caller.
                try {
                    super.c(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        // No detached rows are kept in the item view cache, and change animations are turned off
        // so payload updates repaint rows in place.
        listView.setItemViewCacheSize(0);
        ((SimpleItemAnimator)listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step recomputes which group the header shows and how far it is
                // pushed up.
                updateStickyHeader();
            }
        });

        // The empty view is inflated at MATCH_PARENT in both directions (-1) so it fills the list,
        // and it is handed to the adapter through setEmptyAdapter.
        emptyAdapter = new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_storage_download_list_empty_view, parent, false);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -1);
                emptyView.setLayoutParams(layoutParams);
                return new EmptyViewHolder(emptyView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                ((TextView) holder.itemView.findViewById(R.id.download_list_empty_view_tv)).setText(getString(R.string.no_downloading_task));
            }
        };
        adapter.setEmptyAdapter(emptyAdapter);
    }

    /**
     * Holds one title row inflated into the sticky header container, plus the group that row
     * currently shows. bindGroup compares against headerGroup by identity to decide whether it
     * needs to rebind.
     */
    class StickyHeaderHolder {
        final ViewGroup headerView;
        volatile CloudStorageRecordGroupInfo headerGroup;
        CloudStorageDownloadAdapter.TitleHolder titleHolder;

        StickyHeaderHolder(ViewGroup headerView) {
            this.headerView = headerView;
            setupHeader();
        }

        /**
         * Clears the container, sets its height from the sticky header dimension, inflates the
         * title layout into it and wraps it in a TitleHolder. It then notifies adapter positions 0
         * to groupCount−1 as changed, and shows the first group when one exists.
         */
        private void setupHeader() {
            headerView.removeAllViews();
            titleHolder = null;

            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = CloudStorageDownloadingListFragment.this.getResources().getDimensionPixelOffset(R.dimen.cloud_storage_sticky_header_height);
            LayoutInflater.from(getActivity()).inflate(R.layout.listitem_cloud_storage_downloading_title_item, (ViewGroup) headerView);
            headerView.setLayoutParams(params);

            titleHolder = new CloudStorageDownloadAdapter.TitleHolder(headerView);

            for (int i = 0; i < recordGroups.size(); i++) {
                adapter.notifyItemChanged(i);
            }

            if (recordGroups.size() > 0) {
                bindGroup(recordGroups.get(0));
            }
        }

        /**
         * A null or empty group hides the header and forgets headerGroup. For the same group: a
         * visible header is hidden once the group collapses and is rebound while it stays
         * expanded, and a hidden header is rebound and shown once the group is expanded. A new
         * group is stored first, even when titleHolder is null. It is then shown only if it is
         * expandable and currently expanded. Group indices come from recordGroups.indexOf, so the
         * group passed in is expected to be an element of recordGroups.
         */
        public void bindGroup(final CloudStorageRecordGroupInfo group) {
            if (group == null || group.getItemInfos() == null || group.getItemInfos().isEmpty()) {
                headerView.setVisibility(View.GONE);
                headerGroup = null;
                return;
            }

            if (group == headerGroup) {
                if (!headerGroup.isExpandable() || titleHolder == null) return;
                if (headerView.getVisibility() == View.VISIBLE) {
                    if (!adapter.isGroupExpanded(recordGroups.indexOf(headerGroup))) {
                        headerView.setVisibility(View.GONE);
                    } else {
                        // Rebinding while visible picks up changes such as a switch of isEditMode
                        // or new status counts.
                        CloudStorageDownloadAdapter.bindTitle(titleHolder, isEditMode, headerGroup, CloudStorageDownloadingListFragment.this);
                    }
                } else {
                    if (adapter.isGroupExpanded(recordGroups.indexOf(headerGroup))) {
                        CloudStorageDownloadAdapter.bindTitle(titleHolder, isEditMode, headerGroup, CloudStorageDownloadingListFragment.this);
                        headerView.setVisibility(View.VISIBLE);
                        aa.n(headerView, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                    }
                }
            } else {
                // Stored before the titleHolder check, so a later call with the same group takes
                // the same-group branch.
                headerGroup = group;
                if (titleHolder == null) return;
                if (headerGroup.isExpandable()) {
                    CloudStorageDownloadAdapter.bindTitle(titleHolder, isEditMode, headerGroup, CloudStorageDownloadingListFragment.this);
                    headerView.setVisibility(adapter.isGroupExpanded(recordGroups.indexOf(group)) ? View.VISIBLE : View.GONE);
                    aa.n(headerView, getResources().getDimensionPixelSize(R.dimen.devicelist_nvr_sticky_view_z));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps the position returned by s() to a group. No groups or a negative group index hides the
     * header. When the row after that position belongs to another group, the header is pushed up
     * by that row's top minus the header height minus the item decoration height, clamped to at
     * most 0. Example: header 48, decoration 2, next row top 60 gives offset 10, so the
     * translation is 0. A next row top of 30 gives −20, so the header slides up 20 px as the next
     * title arrives.
     */
    private void updateStickyHeader() {
        int firstPosition = layoutManager.s();
        int groupPosition = adapter.getGroupIndex(firstPosition);

        if (recordGroups.size() == 0 || groupPosition < 0) {
            stickyHeader.bindGroup(null);
            return;
        }
        stickyHeader.bindGroup(recordGroups.get(groupPosition));

        // When u() returns the same position as firstPosition, the translation is reset to 0
        // without examining a following row.
        if (layoutManager.u() != firstPosition) {
            if (adapter.getGroupIndex(firstPosition + 1) != groupPosition) {
                View holder = layoutManager.c(firstPosition + 1);
                // A null view leaves the current translation unchanged.
                if (holder != null) {
                    int offset = holder.getTop() - stickyHeader.headerView.getHeight() - getResources().getDimensionPixelSize(R.dimen.devicelist_listmode_item_decoration_height);
                    stickyHeader.headerView.setTranslationY(Math.min(0, offset));
                }
            } else {
                stickyHeader.headerView.setTranslationY(0);
            }
        } else {
            stickyHeader.headerView.setTranslationY(0);
        }
    }

    /**
     * Pushes the mode to the adapter and activity and shows the delete bar only in edit mode.
     * Leaving edit mode unchecks every item and enables selection only when groups exist. Entering
     * it counts checked items. This method only ever disables the delete button (when nothing is
     * checked). Enabling happens in selectAll and onItemCheckChanged. It ends with a header update
     * and a repaint of every row.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        adapter.setEditMode(isEditMode);
        if (getActivity() instanceof AlbumActivity) {
            ((AlbumActivity) getActivity()).setSelectMode(editMode);
        }
        int editCount = 0;
        RelativeLayout deleteLayout = (RelativeLayout) rootView.findViewById(R.id.delete_layout);
        deleteLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (!isEditMode) {
            if (!recordGroups.isEmpty()) {
                if (getActivity() instanceof AlbumActivity) {
                    ((AlbumActivity) getActivity()).setSelectEnabled(true);
                }
                for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
                    for (CloudStorageEvent info: groupInfo.getItemInfos()) {
                        CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
                        item.setChecked(false);
                    }
                }
            } else {
                if (getActivity() instanceof AlbumActivity) {
                    ((AlbumActivity) getActivity()).setSelectEnabled(false);
                }
            }
        } else {
            if (!recordGroups.isEmpty()) {
                for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
                    for (CloudStorageEvent info: groupInfo.getItemInfos()) {
                        CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
                        if (item.isChecked()) {
                            editCount++;
                        }
                    }
                }
            }
        }
        if (editCount == 0) {
            rootView.findViewById(R.id.delete_iv).setEnabled(false);
        }
        updateStickyHeader();
        adapter.notifyRangeChanged(0, adapter.getItemCount());
    }

    /**
     * Sets every item's check and repaints each row with PAYLOAD_CHECK at groupOffset + index + 1,
     * where the +1 skips the group's title row. Example: a group at offset 5, item index 2, is
     * repainted at position 8. The delete button ends up enabled exactly when at least one item is
     * checked.
     */
    public void selectAll(boolean checked) {
        for (CloudStorageRecordGroupInfo index: recordGroups) {
            for (CloudStorageEvent info: index.getItemInfos()) {
                CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
                item.setChecked(checked);

                adapter.notifyRangeChanged(adapter.getGroupOffset(adapter.getGroupPosition(index)) + (index.getItemInfos().indexOf(info)) + 1, CloudStorageDownloadAdapter.PAYLOAD_CHECK);
            }
        }
        this.rootView.findViewById(R.id.delete_iv).setEnabled(countCheckedItems() > 0);
    }

    /**
     * Shared tail of every removal or move. It closes any open delete popup, drops groups left
     * empty, and rebinds the header to the first group or hides it. setEditMode then runs its full
     * refresh, leaving edit mode when isEdit is true or when no groups remain, and otherwise
     * keeping the current mode.
     */
    private void refreshAfterChange(boolean isEdit) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // remove empty groups
        removeEmptyGroups();

        // reset the group and exit edit
        if (recordGroups == null || recordGroups.isEmpty()) {
            stickyHeader.bindGroup(null);
            setEditMode(false);
        } else {
            stickyHeader.bindGroup(recordGroups.get(0));
            if (isEdit) {
                // deleted by the user, exit edit mode
                setEditMode(false);
            } else {
                // keep the current edit mode
                setEditMode(isEditMode);
            }
        }
    }

    /**
     * Removes checked items group by group, then refreshes once. The delete button and the popup
     * both call this with (true, true), so the downloader is asked to delete and edit mode is
     * left.
     */
    private void deleteCheckedItems(boolean triggerAction, boolean isEdit) {
        for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
            removeCheckedInGroup(groupInfo, triggerAction);
        }

        refreshAfterChange(isEdit);
    }

    /**
     * Removes a single item by request id. The completion event uses it with isEdit false so the
     * user's edit mode survives.
     */
    private void removeItem(CloudStorageDownloadItem item, boolean triggerAction, boolean isEdit) {
        removeItemFromGroups(item, triggerAction);

        refreshAfterChange(isEdit);
    }

    /**
     * Matches on getReqID(), not identity, and stops after the first match across all groups. The
     * downloader receives a one-element list built from clones made during the scan. No adapter
     * notification is sent here, so callers notify themselves.
     */
    private void removeItemFromGroups(CloudStorageDownloadItem deleteItem, boolean triggerAction) {
        if (deleteItem == null) return;

        ArrayList<CloudStorageDownloadItem> toDeleteItemInfos = new ArrayList<>();
        for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
            CloudStorageDownloadItem item = null;
            for (Iterator<CloudStorageEvent> itemInfoIterator = groupInfo.getItemInfos().iterator(); itemInfoIterator.hasNext();) {
                CloudStorageDownloadItem itemInfo = (CloudStorageDownloadItem) itemInfoIterator.next();
                try {
                    item = (CloudStorageDownloadItem) itemInfo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (itemInfo.getReqID() == deleteItem.getReqID()) {
                    toDeleteItemInfos.add(item);

                    itemInfoIterator.remove();
                    if (triggerAction) {
                        appContext.downloaderDeleteCloudVideoDownload(toDeleteItemInfos);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Each checked item's position is computed before iterator.remove(), after earlier removals
     * have already shifted the rows, so every notifyItemRemoved names the row's current position.
     * Example: group offset 0, items a, b, c with a and c checked. a is removed at 1, then c, now
     * at index 1, is removed at 2. When triggerAction is set, the downloader is called once per
     * group with every clone collected.
     */
    private void removeCheckedInGroup(CloudStorageRecordGroupInfo group, boolean triggerAction) {
        ArrayList<CloudStorageDownloadItem> toDeleteItemInfos = new ArrayList<>();
        CloudStorageDownloadItem cloned = null;
        for (Iterator<CloudStorageEvent> itemInfoIterator = group.getItemInfos().iterator(); itemInfoIterator.hasNext();) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) itemInfoIterator.next();
            try {
                cloned = (CloudStorageDownloadItem) item.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (item.isChecked()) {
                toDeleteItemInfos.add(cloned);
                int position = adapter.getGroupOffset(adapter.getGroupPosition(group)) + group.getItemInfos().indexOf(item) + 1;

                itemInfoIterator.remove();
                adapter.notifyItemRemoved(position);
            }
        }
        if (triggerAction) {
            appContext.downloaderDeleteCloudVideoDownload(toDeleteItemInfos);
        }
    }

    /**
     * Removal happens in a second pass, because removing from recordGroups inside its own for-each
     * would throw ConcurrentModificationException. No adapter notification is sent here.
     */
    private void removeEmptyGroups() {
        ArrayList<CloudStorageRecordGroupInfo> toDeleteInfos = new ArrayList<>();
        for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
            if (groupInfo.getItemInfos() == null || groupInfo.getItemInfos().isEmpty()) {
                toDeleteInfos.add(groupInfo);
            }
        }
        for (CloudStorageRecordGroupInfo deleteGroupInfo: toDeleteInfos) {
            if (recordGroups != null && recordGroups.contains(deleteGroupInfo)) {
                recordGroups.remove(deleteGroupInfo);
            }
        }
    }

    @Override
    public void showDeletePopup(View anchor, final CloudStorageRecordGroupInfo group, final int position, int marginTop, int height) {
        // Per-item delete is offered only outside edit mode, where checkboxes are not in use.
        if (isEditMode) return;

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_delete_download_item, (ViewGroup)anchor, false);
        View delete = contentView.findViewById(R.id.popup_window_download_item_delete);
        delete.setBackground(ScreenUtils.createBackgroundDrawable(
                getResources().getDimensionPixelOffset(R.dimen.devicelist_nvr_sticky_view_z),
                getResources().getColor(R.color.white)));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check guards against the group having shrunk between opening the
                // popup and tapping delete. Marking the item checked lets it go through the normal
                // checked-delete path, which also asks the downloader to delete it.
                if (position < group.getItemInfos().size()) {
                    CloudStorageDownloadItem info = (CloudStorageDownloadItem) group.getItemInfos().get(position);
                    info.setChecked(true);

                    deleteCheckedItems(true, true);
                }
                popupWindow.dismiss();
            }
        });
        // Kept in a field so refreshAfterChange can dismiss it after any list change.
        popupWindow = new ActionPopupWindow(getActivity(), contentView, anchor, marginTop, height);
    }

    @Override
    public void onItemCheckChanged(CloudStorageRecordGroupInfo group, int position) {
        // Only in edit mode: the item's check is toggled, the activity's "all selected" state and
        // select mode are synced, the delete button is enabled when anything is checked, and the
        // row is repainted at offset + position + 1.
        if (isEditMode) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) group.getItemInfos().get(position);
            item.setChecked(!item.isChecked());
            ((AlbumActivity) getActivity()).setAllSelected(isAllChecked());
            ((AlbumActivity) getActivity()).setSelectMode(isEditMode);
            rootView.findViewById(R.id.delete_iv).setEnabled(countCheckedItems() > 0);
            adapter.notifyRangeChanged(adapter.getGroupOffset(adapter.getGroupPosition(group)) + position + 1, CloudStorageDownloadAdapter.PAYLOAD_CHECK);
        }
    }

    @Override
    public void onItemClick(CloudStorageRecordGroupInfo group, int position) {
        // Outside edit mode, items with status 2 or 3 are retried and items with status 0 or 1 are
        // cancelled. Any other status is ignored.
        if (isEditMode) {
            return;
        }
        if (position < group.getItemInfos().size()) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) group.getItemInfos().get(position);
            ArrayList<CloudStorageDownloadItem> infos = new ArrayList<>();
            infos.add(item);

            if (item.getStatus() == 2 || item.getStatus() == 3) {
                // A false result means a dialog was shown instead. The mobile-data dialog's
                // continue button calls redownloadItem itself later.
                if (checkNetworkBeforeDownload(infos, null, item)) {
                    redownloadItem(infos, item);
                }
            } else if (item.getStatus() == 1 || item.getStatus() == 0) {
                // Storing the id lets appEventHandler recognise the reply and dismiss the loading
                // indicator. The item is set to status 2 locally only when the request was
                // accepted, but all rows are repainted with PAYLOAD_STATUS either way.
                cancelReqId = appContext.downloaderCancelCloudVideoDownload(infos);
                if (cancelReqId > 0) {
                    showLoading("");
                    item.setStatus(2);
                }
                adapter.notifyRangeChanged(0, adapter.getItemCount(), CloudStorageDownloadAdapter.PAYLOAD_STATUS);

                updateStickyHeader();
            }
        }
    }

    /**
     * reqIds[0] identifies the request as a whole and is matched in appEventHandler. reqIds[1]
     * becomes the item's own id, which later download events are matched against. The new id is
     * set before any move, so the copy made by addDownloadingItem carries it. An item with status
     * 3 moves to the downloading group. Otherwise it stays in place with status 0, and rows from
     * its position to the end are repainted. A first id of -23 shows the download-full dialog.
     */
    private void redownloadItem(ArrayList<CloudStorageDownloadItem> infos, CloudStorageDownloadItem item) {
        int[] reqIds = appContext.downloaderReqCloudVideos(infos);
        if (reqIds[0] > 0) {
            downloadReqId = reqIds[0];
            showLoading("");
            item.setReqID(reqIds[1]);

            if (item.getStatus() == 3) {
                item.setStatus(0);
                addDownloadingItem(item, IPCApplication.instance.getString(R.string.cloud_storage_downloading));
                adapter.notifyRangeChanged(0, adapter.getItemCount(), CloudStorageDownloadAdapter.PAYLOAD_STATUS);
                for (CloudStorageRecordGroupInfo downloadingGroup: recordGroups) {
                    // Notifies positions 0 to groupCount−1 as changed after the move.
                    adapter.notifyItemChanged(recordGroups.indexOf(downloadingGroup));
                }
            } else {
                item.setStatus(0);
                adapter.notifyRangeChanged(getItemPosition(reqIds[1]), adapter.getItemCount() - getItemPosition(reqIds[1]), CloudStorageDownloadAdapter.PAYLOAD_STATUS);
            }
            updateStickyHeader();
        } else {
            downloadReqId = -1;
            if (reqIds[0] == -23) {
                showDownloadFullTips();
            }
        }
    }

    /**
     * A single-button dialog whose only action is to dismiss itself.
     */
    private void showDownloadFullTips() {
        TipsDialog.newInstance(getString(R.string.cloud_storage_download_full_title),
                getString(R.string.cloud_storage_download_full_detail2), false, false)
                .addButton(2, getString(R.string.common_known)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonID, TipsDialog dialog) {
                dialog.dismiss();
            }
        }).show(getFragmentManager(), TAG);
    }

    /**
     * Offset and size are read before any removal. The item rows are reported one by one in
     * removeCheckedInGroup, so only the title row at offset is reported here.
     */
    @Override
    public void removeGroup(CloudStorageRecordGroupInfo group) {
        // Every item gets id 0 and is checked before the clones are made in removeCheckedInGroup,
        // so the downloader receives all of the group's items, each carrying id 0.
        int offset = adapter.getGroupOffset(adapter.getGroupPosition(group));
        int size = group.getItemInfos().size() + 1;
        for (CloudStorageEvent info: group.getItemInfos()) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
            item.setReqID(0);
            item.setChecked(true);
        }
        removeCheckedInGroup(group, true);

        // remove empty groups
        removeEmptyGroups();
        if (recordGroups == null || recordGroups.isEmpty()) {
            if (getActivity() instanceof AlbumActivity) {
                ((AlbumActivity) getActivity()).setSelectEnabled(false);
            }
        } else {
            if (getActivity() instanceof AlbumActivity) {
                ((AlbumActivity) getActivity()).setSelectEnabled(true);
            }
        }
        // Selection in the activity stays enabled only while some group remains.
        updateStickyHeader();
        adapter.notifyItemRemoved(offset);
        adapter.notifyRangeChanged(offset, adapter.getItemCount() - offset);
        recordGroups.remove(group);
    }

    @Override
    public void cancelGroupDownload(CloudStorageRecordGroupInfo group) {
        ArrayList<CloudStorageDownloadItem> infos = new ArrayList<>();
        for (CloudStorageEvent info: group.getItemInfos()) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
            if (item.getStatus() == 1 || item.getStatus() == 0) {
                infos.add(item);
            }
        }
        cancelReqId = appContext.downloaderCancelCloudVideoDownload(infos);
        if (cancelReqId > 0) {
            showLoading("");
            for (CloudStorageDownloadItem item: infos) {
                item.setStatus(2);
            }
            updateStickyHeader();
            adapter.notifyRangeChanged(0, adapter.getItemCount(), CloudStorageDownloadAdapter.PAYLOAD_STATUS);
        }
    }

    @Override
    public void retryGroupDownload(CloudStorageRecordGroupInfo group) {
        ArrayList<CloudStorageDownloadItem> infos = new ArrayList<>();
        for (CloudStorageEvent info: group.getItemInfos()) {
            CloudStorageDownloadItem item = (CloudStorageDownloadItem) info;
            infos.add(item);
        }
        if (checkNetworkBeforeDownload(infos, group, null)) {
            redownloadGroup(infos, group);
        }
    }

    /**
     * infos holds the group's items in group order, so item i receives reqIds[i + 1], with
     * reqIds[0] being the request id. Example: three items get reqIds[1], reqIds[2] and reqIds[3].
     * The items stay in their group and move to status 0. The failure handling matches
     * redownloadItem.
     */
    private void redownloadGroup(ArrayList<CloudStorageDownloadItem> infos, CloudStorageRecordGroupInfo group) {
        int[] reqIds = appContext.downloaderReqCloudVideos(infos);
        if (reqIds[0] > 0) {
            downloadReqId = reqIds[0];
            showLoading("");
            for (int i = 0; i < infos.size(); i++) {
                ((CloudStorageDownloadItem) recordGroups.get(recordGroups.indexOf(group)).getItemInfos().get(i)).setReqID(reqIds[i + 1]);
                ((CloudStorageDownloadItem) recordGroups.get(recordGroups.indexOf(group)).getItemInfos().get(i)).setStatus(0);
            }
            updateStickyHeader();
            adapter.notifyRangeChanged(0, adapter.getItemCount(), CloudStorageDownloadAdapter.PAYLOAD_STATUS);
        } else {
            downloadReqId = -1;
            if (reqIds[0] == -23) {
                showDownloadFullTips();
            }
        }
    }

    /**
     * Returns true on Wi-Fi, or on mobile data once mobile downloads have been allowed. With no
     * network it shows an info dialog and returns false. On mobile data without permission it
     * shows a confirm dialog and returns false. Button 2 stores the permission and starts the
     * download itself, using the group path when group is non-null and the single-item path
     * otherwise, so callers pass exactly one of group and oneClickItem.
     */
    private boolean checkNetworkBeforeDownload(final ArrayList<CloudStorageDownloadItem> infos, final CloudStorageRecordGroupInfo group, final CloudStorageDownloadItem oneClickItem) {
        boolean isReady = true;

        if (!ScreenUtils.isNetworkConnected(getActivity())) {
            TipsDialog.newInstance(getActivity().getString(R.string.cloud_storage_download_FAIL), getActivity().getString(R.string.cloud_storage_download_fail_reason), false, false)
                    .addButton(2, getActivity().getString(R.string.common_known)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonID, TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), TAG);
            isReady = false;
        } else if (!ScreenUtils.isWifiConnected(getActivity())) {
            if (appContext.cloudStorageGetIfCanDownloadInMobileNetwork()) {
                return true;
            }

            TipsDialog.newInstance(getActivity().getString(R.string.cloud_storage_flow_tips_title), getActivity().getString(R.string.cloud_storage_flow_tips_content), false, false)
                    .addButton(1, getActivity().getString(R.string.common_cancel)).addButton(2, getActivity().getString(R.string.common_continue)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonID, TipsDialog dialog) {
                    switch (buttonID) {
                        case 2:
                            appContext.cloudStorageSetIfCanDownloadInMobileNetwork(true);
                            if (group != null) {
                                redownloadGroup(infos, group);
                            } else {
                                redownloadItem(infos, oneClickItem);
                            }
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), TAG);
            isReady = false;
        }

        return isReady;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_iv: {
                // Deletes the checked items, asks the downloader to delete them and leaves edit
                // mode.
                deleteCheckedItems(true, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the first item in group order whose request id matches, or null when none does.
     */
    private CloudStorageDownloadItem findItemByReqId(int reqId) {
        CloudStorageDownloadItem item = null;
        for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
            for (CloudStorageEvent itemInfo: groupInfo.getItemInfos()) {
                item = (CloudStorageDownloadItem) itemInfo;
                if (item.getReqID() == reqId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Adapter position of the item, groupOffset(i) + j + 1, with the +1 for the title row. When no
     * item matches it returns 0.
     */
    private int getItemPosition(int reqId) {
        int position = 0;
        for (int i = 0; i < recordGroups.size(); i++) {
            CloudStorageRecordGroupInfo info = recordGroups.get(i);
            CloudStorageDownloadItem downloadItem = null;
            for (int j = 0; j < info.getItemInfos().size(); j++) {
                downloadItem = (CloudStorageDownloadItem) info.getItemInfos().get(j);
                if (downloadItem.getReqID() == reqId) {
                    position = adapter.getGroupOffset(i) + j + 1;
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * Counts rows by walking recordGroups directly: one for each title and one for each item,
     * starting from −1. Example: groups of sizes 2 and 3, target the second item of group 1, gives
     * 0, 1, 2, then 3, 4, 5, so the result is 5. Returns -1 when no item matches.
     */
    private int getFlatIndexOfReqId(int reqId) {
        int allIndex = -1;
        for (int i = 0; i < recordGroups.size(); i++) {
            allIndex++;
            for (CloudStorageEvent itemInfo: recordGroups.get(i).getItemInfos()) {
                allIndex++;
                if (((CloudStorageDownloadItem) itemInfo).getReqID() == reqId) {
                    return allIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Matches on the snapshot request id, not the download id. Only param0 5 repaints the row with
     * PAYLOAD_SNAPSHOT, but any match returns true, so the event is not passed on to
     * handleDownloadEvent.
     */
    private boolean handleSnapshotEvent(IPCAppEvent.AppEvent event) {
        for (int i = 0; i < recordGroups.size(); i++) {
            for (int j = 0; j < recordGroups.get(i).getItemInfos().size(); j++) {
                CloudStorageDownloadItem item = (CloudStorageDownloadItem) recordGroups.get(i).getItemInfos().get(j);
                if (item.getSnapshotUrlReqID() == event.id) {
                    if (event.param0 == 5) {
                        int position = adapter.getGroupOffset(adapter.getGroupPosition(recordGroups.get(i))) + j + 1;
                        adapter.notifyRangeChanged(position, CloudStorageDownloadAdapter.PAYLOAD_SNAPSHOT);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches on param0. 5 removes the finished item. 6 stores an error message from lparam,
     * sets status 3 and moves the item to the failed group. 2 sets status 1 with param1 as the
     * percent and repaints its progress. Any other value still counts as matched but changes
     * nothing.
     */
    private boolean handleDownloadEvent(IPCAppEvent.AppEvent event) {
        boolean isMatch = false;
        CloudStorageDownloadItem item = findItemByReqId(event.id);
        if (item != null) {
            if (event.param0 == 5) {
                Logger.e(TAG, "download cloud video completed");

                // Read before removal, because afterwards the item is gone and getItemPosition
                // would return 0.
                int position = getItemPosition(event.id);

                // triggerAction true passes the finished item to
                // downloaderDeleteCloudVideoDownload, and isEdit false keeps the current edit
                // mode.
                removeItem(item, true, false);

                adapter.notifyItemRemoved(position);
                adapter.notifyRangeChanged(position, adapter.getItemCount() - position);
                updateStickyHeader();

                isMatch = true;
            } else if (event.param0 == 6) {
                Logger.e(TAG, "download cloud video failed = " + event.param1 + " " + event.lparam);
                item.setErrorMsg(appContext.getErrorMessage((int) event.lparam));
                item.setStatus(3);

                addDownloadingItem(item, IPCApplication.instance.getString(R.string.cloud_storage_download_FAIL));
                adapter.notifyRangeChanged(0, adapter.getItemCount(), CloudStorageDownloadAdapter.PAYLOAD_STATUS);
                for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
                    adapter.notifyItemChanged(recordGroups.indexOf(groupInfo));
                }

                updateStickyHeader();
                isMatch = true;
            } else if (event.param0 == 2) {
                Logger.e(TAG, "downloading the cloud video");
                item.setStatus(1);
                item.setPercent(event.param1);
                // The progress repaint uses the flat row count from getFlatIndexOfReqId, not
                // getItemPosition.
                adapter.notifyRangeChanged(getFlatIndexOfReqId(event.id), CloudStorageDownloadAdapter.PAYLOAD_PROGRESS);
                for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
                    adapter.notifyItemChanged(recordGroups.indexOf(groupInfo));
                }
                updateStickyHeader();
                isMatch = true;
            } else {
                isMatch = true;
            }
        }
        return isMatch;
    }

    /**
     * Moves an item between status groups. A copy goes into the group titled statusString, or into
     * a new group at the end. The original is then dropped from its old group without asking the
     * downloader to delete anything.
     */
    private void addDownloadingItem(CloudStorageDownloadItem info, String statusString) {
        // Both loop exit conditions hold only when no group matched. The new group takes its title
        // from the copy's getStatusStr(), not from statusString. Removal comes after insertion,
        // and the closing refresh passes false, so edit mode is kept.
        int id = 0;
        boolean matchTrue = false;
        for (id = 0; id < recordGroups.size(); id++) {
            if (recordGroups.get(id).getDate().equals(statusString)) {
                addItemCopy(recordGroups.get(id).getItemInfos(), info);
                adapter.notifyItemInserted(getItemPosition(info.getReqID()));
                matchTrue = true;
                break;
            }
        }
        if (id == recordGroups.size() && !matchTrue) {
            ArrayList<CloudStorageEvent> arrayList = new ArrayList<>();
            addItemCopy(arrayList, info);
            recordGroups.add(new CloudStorageRecordGroupInfo(((CloudStorageDownloadItem)(arrayList.get(0))).getStatusStr(), arrayList));

            adapter.notifyItemInserted(getItemPosition(info.getReqID()));
        }
        // The original is found by identity, since the copy shares its request id.
        // keep the failed group after the other group
        if (recordGroups.size() == 2 && recordGroups.get(0).getDate().equals(getString(R.string.cloud_storage_download_FAIL))) {
            Collections.swap(recordGroups, 0, 1);
        }
        removeOriginalItem(info);
        refreshAfterChange(false);
    }

    /**
     * Compares by identity, so the copy just inserted elsewhere, which shares the request id, is
     * left alone. Only the first occurrence is removed and its row notified.
     */
    private void removeOriginalItem(CloudStorageDownloadItem info) {
        for (CloudStorageRecordGroupInfo groupInfo: recordGroups) {
            for (int i = 0; i < groupInfo.getItemInfos().size(); i++) {
                if (groupInfo.getItemInfos().get(i) == info) {
                    int position = adapter.getGroupOffset(adapter.getGroupPosition(groupInfo)) + i + 1;
                    groupInfo.getItemInfos().remove(i);
                    adapter.notifyItemRemoved(position);
                    return;
                }
            }
        }
    }

    /**
     * Returns false at the first unchecked item. With no items at all it returns true.
     */
    private boolean isAllChecked() {
        boolean isAllChecked = false;
        for (int i = 0; i < recordGroups.size(); i++) {
            for (CloudStorageEvent groupItem: recordGroups.get(i).getItemInfos()) {
                if (!((CloudStorageDownloadItem) groupItem).isChecked()) {
                    return isAllChecked;
                }
            }
        }
        isAllChecked = true;
        return isAllChecked;
    }

    /**
     * Counted over all groups, and used to enable the delete button.
     */
    private int countCheckedItems() {
        int count = 0;
        for (int i = 0; i < recordGroups.size(); i++) {
            for (CloudStorageEvent groupItem: recordGroups.get(i).getItemInfos()) {
                if (((CloudStorageDownloadItem) groupItem).isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Events whose id equals the current download or cancel request only dismiss the loading
     * indicator. Every other event is tried as a snapshot event first and as a download event only
     * if no snapshot id matched. The listener is registered in initData and unregistered in
     * onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id != downloadReqId && event.id != cancelReqId) {
                if (!handleSnapshotEvent(event)) {
                    handleDownloadEvent(event);
                }
            } else {
                dismissLoading();
            }
        }
    };

}

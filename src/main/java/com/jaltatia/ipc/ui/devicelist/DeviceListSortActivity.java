/*
 * Shows the devices of a group, or of a device type, in a RecyclerView so the user can drag them
 * into a new order and confirm it. The intent chooses a grid mode, with tilted cards that overlap
 * and are stacked by position, or a plain list mode. It also chooses which device list to load.
 * Both modes share one `devices` list: the adapters read it, the drag callbacks swap entries in it
 * and raise `orderChanged`, and `saveOrder` submits it for `groupId`. `listMode` must be set
 * before the background overrides or `setupRecyclerView` run.
 */
package com.jaltatia.ipc.ui.devicelist;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.ui.devicelist.DeviceListAdapter.GridViewHolder;
import com.jaltatia.ipc.ui.devicelist.DeviceListAdapter.ListViewHolder;
import com.jaltatia.ipc.ui.devicelist.NVRChildList.ChildDeviceAdapter;
import com.jaltatia.ipc.util.ApiUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for reordering devices. It is opened with `start` and reports a refresh flag back to the
 * calling fragment when a changed order has been saved.
 */
public class DeviceListSortActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DeviceListSortActivity.class.getSimpleName();

    /**
     * Intent extra keys written by `start` and read back in `onCreate` and `loadDevices`.
     */
    private static final String KEY_LIST_MODE = "listmode";
    private static final String KEY_LIST_TYPE = "listtype";
    private static final String KEY_GROUP_ID = "groupID";

    /**
     * Request API from `ApiUtils`; it is only used to fetch the device list.
     */
    private DeviceListRequestApi deviceManager;
    private RecyclerView recyclerView;

    /**
     * The one list instance handed to whichever adapter is built. Swaps made by `SortCallback`
     * therefore show up in the adapter and in the list `saveOrder` submits.
     */
    private ArrayList<DeviceBean> devices;
    /**
     * Either a `GridDeviceAdapter` or a `ListDeviceAdapter`; `SortCallback.onMove` notifies it of
     * each swap.
     */
    private RecyclerView.Adapter adapter;
    private String groupId;
    private int listMode;
    /**
     * Stays null when `listMode` is not 0, 1 or 2, which makes `setupRecyclerView` close the
     * screen.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set on the first swap that moves an item and never cleared, so dragging items back to where
     * they started still counts as a change.
     */
    private boolean orderChanged = false;

    @Override
    protected int getBackgroundColorRes() {
        // The grid mode uses its own background colour; every other mode uses the base class
        // colour.
        return listMode == 2?R.color.devicelist_sort_background_grid_mode:super.getBackgroundColorRes();
    }

    @Override
    protected boolean useDefaultBackground() {
        // The default background is turned off only in grid mode, matching the colour override
        // above.
        return listMode != 2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // list mode 2 is the grid mode, 1 the list mode
        listMode = getIntent().getIntExtra(KEY_LIST_MODE, 2);
        // `listMode` is read before this call so the background overrides already see the
        // requested mode if the base class asks for them here.
        super.onCreate(savedInstanceState);
        //load layout

        setContentView(listMode == 2?R.layout.activity_devicelist_sort_grid_mode:R.layout.activity_devicelist_sort_list_mode);
        //load devices
        loadDevices();
        //setup RecyclerView

        setupRecyclerView();
    }

    /**
     * `listType` 0 loads the group's list for `groupId`; any other value loads devices by that
     * type. `groupId` is kept in both cases because `saveOrder` needs it.
     */
    private void loadDevices() {
        deviceManager = ApiUtils.getRequestApi();
        int listType = getIntent().getIntExtra(KEY_LIST_TYPE, 0);
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        switch (listType) {
            case 0:
                devices = deviceManager.devGetGroupDeviceListForMainActivity(groupId);
                break;

            default:
                devices = deviceManager.devGetDeviceList(listType);
                break;
        }
    }

    /**
     * Builds the adapter, spacing and drag behaviour for the mode. Mode 0 is logged and treated as
     * the list mode, and any other mode leaves everything null.
     */
    private void setupRecyclerView() {
        findViewById(R.id.devicelist_sort_confirm_tv).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.devicelist_sort_recyclerview);
        RecyclerView.ItemDecoration itemDecoration = null;
        switch (listMode) {
            case 2:
                adapter = new GridDeviceAdapter(devices);
                // Grid spacing: the first card gets top padding. Every card except the last gets a
                // negative bottom offset of the folding height, so the next card overlaps it. With
                // 3 cards, cards 0 and 1 are each overlapped by the card after them, and card 2
                // gets the grid bottom padding instead.
                itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top = getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_padding_top);
                        }
                        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                            outRect.bottom = -getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_grid_mode_folding_height);
                        } else {
                            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_padding_bottom_grid);
                        }
                        outRect.left = getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_grid_horizontal_padding);
                        outRect.right = getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_grid_horizontal_padding);

                    }
                };

                // Grid drag callback. Each card's Z is its position times one step, so later cards
                // are drawn over the earlier cards they overlap. The dragged card gets an extra
                // lift on top of that.
                itemTouchHelper = new ItemTouchHelper(new SortCallback() {
                    private RecyclerView.ViewHolder selectedHolder;

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        int fromPos = viewHolder.getAdapterPosition();
                        int toPos = target.getAdapterPosition();
                        if (fromPos != toPos) {
                            // Each card takes the Z of the slot it moves into. When card 1 moves
                            // to slot 2 with step s and lift d, the dragged card gets 2s+d and the
                            // target gets 1s, so the stacking stays correct while the drag goes
                            // on.
                            ViewCompat.setTranslationZ(viewHolder.itemView, toPos * getResources().getDimensionPixelOffset(R.dimen.common_popup_window_z) + getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_z));
                            ViewCompat.setTranslationZ(target.itemView, fromPos * getResources().getDimensionPixelOffset(R.dimen.common_popup_window_z));
                        }
                        // The base callback does the actual swap and adapter notification.
                        return super.onMove(recyclerView, viewHolder, target);
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        // Action state 0 is the idle state, reached when the card is released. The
                        // released card drops back to the Z of its final position.
                        if (actionState == 0) {

                            if(selectedHolder!=null){
                                ViewCompat.setTranslationZ(selectedHolder.itemView, getResources().getDimensionPixelOffset(R.dimen.common_popup_window_z) *selectedHolder.getAdapterPosition());
                            }
                            selectedHolder = null;
                        } else {
                            // The holder is remembered because the idle callback may pass a null
                            // holder. It is needed then to reset the Z.
                            selectedHolder = viewHolder;
                            ViewCompat.setTranslationZ(viewHolder.itemView, getResources().getDimensionPixelOffset(R.dimen.common_popup_window_z)*viewHolder.getAdapterPosition() + getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_z));
                        }
                    }
                });
                break;
            // An unknown mode 0 is logged and then handled as the list mode below.
            case 0:
                Logger.e(TAG, "Warning:invalid mode , use default list mode");
                // falls through to the list mode
            case 1:
                adapter = new ListDeviceAdapter(devices);
                itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.device_cover_grid_margin);
                        } else {
                            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_padding_bottom_list);
                        }
                    }
                };

                // List drag callback: rows don't overlap, so the dragged row is only lifted by the
                // sort Z and set back to 0 on release.
                itemTouchHelper = new ItemTouchHelper(new SortCallback() {
                    private RecyclerView.ViewHolder selectedHolder;

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        if (actionState == 0) {
                            if (selectedHolder != null) {
                                ViewCompat.setTranslationZ(selectedHolder.itemView, 0);
                            }
                            selectedHolder = null;
                        } else {
                            selectedHolder = viewHolder;
                            ViewCompat.setTranslationZ(viewHolder.itemView, getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_z));
                        }
                    }
                });
                break;
            default:
                break;
        }
        recyclerView.setAdapter(adapter);
        // Both modes lay out in a vertical linear list. The grid look comes from the item layout,
        // the tilt and the negative offsets, not from a grid manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration);
        //set drag listener

        if(itemTouchHelper==null){
            // A null helper means the mode matched no case, so the screen closes.
            Logger.e(TAG,"error invalid mode");
            finish();
        }else{
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view is registered with this listener.
        switch (v.getId()) {
            case R.id.devicelist_sort_confirm_tv:
                saveOrder();
                break;
        }
    }

    /**
     * Without a change, the screen closes without setting a result. With a change, the current
     * `devices` order is sent for `groupId`. A return of 0 counts as success and sends result code
     * 1 with `setting_need_refresh`. Any other value shows a toast and leaves the screen open so
     * the user can try again.
     */
    private void saveOrder() {

        if(orderChanged){
            if(appContext.devUpdateGroupDeviceListOrder(devices, groupId) == 0){
                Intent i = new Intent();
                i.putExtra("setting_need_refresh", true);
                setResult(1, i);
                finish();
            }else{
                showToast(getString(R.string.devicelist_sort_fail));
            }
        }else{
            finish();
        }


    }

    /**
     * Launches the screen from a fragment with request code 701, so the result arrives in that
     * fragment. `listMode` is 1 for the list and 2 for the grid; `listType` 0 means the group's
     * list.
     */
    public static void start(Fragment fragment, int listMode, int listType, String groupId) {
        Intent i = new Intent(fragment.getActivity(), DeviceListSortActivity.class);
        i.putExtra(KEY_LIST_MODE, listMode);
        i.putExtra(KEY_LIST_TYPE, listType);
        i.putExtra(KEY_GROUP_ID, groupId);
        fragment.startActivityForResult(i, 701);
    }

    /**
     * Adapter for the list mode; its rows show a cover, the alias, NVR and sharing icons, and the
     * share status.
     */
    private class ListDeviceAdapter extends RecyclerView.Adapter<ListViewHolder> {
        private List<DeviceBean> devices;

        ListDeviceAdapter(List<DeviceBean> devices) {
            this.devices = devices;
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_devicelist_list_group_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            DeviceBean device = devices.get(position);
            holder.aliasView.setText(device.getAlias());

            holder.deviceView.setDevice(device);
            DateUtils.bindDeviceCover(holder.deviceView, device, 0);
            // A non-NVR row hides both badges. An NVR row always shows the NVR icon and shows the
            // shared icon only for an own device that is shared.
            if (!device.isNVR()) {
                holder.coverContainer.setVisibility(View.VISIBLE);
                holder.nvrIcon.setVisibility(View.GONE);
                holder.sharedIcon.setVisibility(View.GONE);
            } else {
                holder.coverContainer.setVisibility(View.VISIBLE);
                holder.nvrIcon.setVisibility(View.VISIBLE);
                holder.sharedIcon.setVisibility(!device.isOthers() && DateUtils.isShared(device) ?View.VISIBLE:View.GONE);
            }
            // The share status row shows only when there is status text. Its icon tells a device
            // shared with the user (`isOthers`) from one the user shares out.
            String statusString = device.getShareStatusString();
            if (TextUtils.isEmpty(statusString)) {
                holder.shareStatusLayout.setVisibility(View.GONE);
                holder.shareStatusText.setVisibility(View.GONE);
            } else {
                holder.shareStatusLayout.setVisibility(View.VISIBLE);
                holder.shareStatusText.setVisibility(View.VISIBLE);
                holder.shareStatusIcon.setImageResource(device.isOthers()? R.drawable.device_label_share_in:R.drawable.device_label_share_out);
                holder.shareStatusText.setText(statusString);
            }

            holder.shareFlag.setVisibility(DateUtils.needShowShareFlag(device, 0)?View.VISIBLE:View.GONE);
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    /**
     * Adapter for the grid mode; each card is tilted once and stacked by position. An NVR card may
     * show its channels as a small grid.
     */
    private class GridDeviceAdapter extends RecyclerView.Adapter<GridViewHolder> {

        private List<DeviceBean> devices;
        /**
         * Spacing for the channel grid inside NVR cards. One instance serves every holder so it
         * can be removed and re-added on rebind.
         */
        private RecyclerView.ItemDecoration itemDecoration;

        GridDeviceAdapter(List<DeviceBean> devices) {
            this.devices = devices;
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // The channel grid has 2 rows laid out horizontally, so position / 2 is the
                    // column. Positions 0 and 1 form the first column and get left padding.
                    if ((position) / 2 == 0) {
                        outRect.left = view.getContext().getResources().getDimensionPixelOffset(R.dimen.devicelist_grid_cover_padding_horizontal);
                    }
                    // The last column gets right padding. With 5 channels the last index 4 gives
                    // column 2, so only position 4 gets it; with 4 channels positions 2 and 3 do.
                    if (position / 2 == (parent.getAdapter().getItemCount() - 1) / 2) {
                        outRect.right = view.getContext().getResources().getDimensionPixelOffset(R.dimen.devicelist_grid_cover_padding_horizontal);
                    }
                }
            };
        }

        @Override
        public GridViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The tilt waits for the first pre-draw because the pivot needs the measured width.
            // The tag set to `TAG` marks a view as done so later frames skip it.
            final GridViewHolder holder = new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_devicelist_grid_item, parent, false));
            holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if (holder.itemView.getTag() != TAG) {
                        holder.itemView.setTag(TAG);
                        // The card tilts by -8 degrees about the horizontal centre of its top
                        // edge.
                        int angle = -8;
                        //huawei phone do not setRotationX() in Android N
                        if(!(Build.BRAND.equalsIgnoreCase("huawei")||Build.BRAND.equalsIgnoreCase("HONOR"))
                                ||Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                            holder.itemView.setPivotX(holder.itemView.getWidth()/2);
                            holder.itemView.setPivotY(0);
                            holder.itemView.setRotationX(angle);
                        }else{
                            // Huawei and Honor devices on Android N or later skip the tilt and
                            // show flat cards.
                            Logger.e(TAG,"Unable to setRotationX , skip the step" +Build.BRAND);
                        }
                    }
                    // Returning true lets the frame draw.
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            // The Z is set from the bound position on every bind, so recycled cards also stack in
            // order.
            ViewCompat.setTranslationZ(holder.itemView, position*getResources().getDimensionPixelOffset(R.dimen.common_popup_window_z));
            DeviceBean device = devices.get(position);
            holder.aliasView.setText(device.getAlias());
            holder.contentLayout.setVisibility(View.VISIBLE);
            // The shared icon needs an own device that is shared itself, or whose channel is
            // shared; a negative channel id is checked as channel 0.
            holder.sharedIcon.setVisibility(!device.isOthers()&&(DateUtils.isShared(device) ||DateUtils.isChannelShared(device.getCloudDeviceID(), (device.getChannelID() < 0 ? 0 : device.getChannelID()))) ? View.VISIBLE : View.GONE);
            holder.deviceView.setDevice(device);
            DateUtils.bindDeviceCover(holder.deviceView, device, 0);
            // An NVR with children shows the NVR container instead of the single cover. The
            // channel grid appears only when there is more than one child and the NVR is online;
            // otherwise the single cover is shown again.
            if (device.isNVR()&&device.getChildCount()!=0) {
                holder.nvrContainer.setVisibility(View.VISIBLE);
                holder.childList.setVisibility(View.GONE);
                holder.deviceView.setVisibility(View.GONE);

                if(device.getChildCount()>1){
                    if (device.isOnline()) {
                        holder.childList.setVisibility(View.VISIBLE);
                        // two rows laid out horizontally
                        holder.childList.setLayoutManager(new GridLayoutManager(holder.childList.getContext(), 2, 0, false));
                        holder.childList.setAdapter(new ChildDeviceAdapter(device, null));
                        // Removing before adding keeps a recycled holder from collecting the same
                        // decoration twice.
                        holder.childList.removeItemDecoration(itemDecoration);
                        holder.childList.addItemDecoration(itemDecoration);
                        // This manager replaces the one set above and refuses horizontal
                        // scrolling. Together with `setEnabled(false)` it keeps the channel grid
                        // static inside a card that is being dragged.
                        holder.childList.setLayoutManager(new GridLayoutManager(holder.childList.getContext(), 2, 0, false) {
                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        });
                        holder.childList.setEnabled(false);
                    } else {
                        holder.deviceView.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.deviceView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.childList.setVisibility(View.GONE);
                holder.nvrContainer.setVisibility(View.GONE);
                holder.deviceView.setVisibility(View.VISIBLE);
            }

            // The share flag, status text and status icon follow the same rules as the list rows.
            holder.shareFlag.setVisibility(DateUtils.needShowShareFlag(device, 0)?View.VISIBLE:View.GONE);
            String statusText = device.getShareStatusString();
            if (TextUtils.isEmpty(statusText)) {
                holder.shareStatusText.setVisibility(View.GONE);
                holder.shareStatusIcon.setVisibility(View.GONE);
            } else {
                holder.shareStatusText.setVisibility(View.VISIBLE);
                holder.shareStatusIcon.setVisibility(View.VISIBLE);
                holder.shareStatusIcon.setImageResource(device.isOthers()? R.drawable.device_label_share_in:R.drawable.device_label_share_out);
                holder.shareStatusText.setText(statusText);
            }

        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    /**
     * Drag callback shared by both modes. The grid and list callbacks extend it to add Z handling,
     * and the swap below is what changes `devices`.
     */
    class SortCallback extends ItemTouchHelper.Callback {

        /**
         * Swipe flags are 0, so `onSwiped` is never triggered.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag up and down only, no swipe
            return makeMovementFlags(3, 0);
        }

        /**
         * Swaps the entries at the two positions. Step by step this moves the dragged item:
         * dragging A from 0 to 2 over B then C gives [A,B,C] → [B,A,C] → [B,C,A]. Returning true
         * tells ItemTouchHelper the move happened.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            boolean changed = false;
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            if (fromPos != toPos) {
                // The flag is raised before the swap so `saveOrder` knows to submit the list.
                orderChanged = true;
                Collections.swap(devices,fromPos,toPos);
                adapter.notifyItemMoved(fromPos, toPos);
                changed = true;
            }
            return changed;
        }

        /**
         * Only delegates; subclasses override it to handle Z.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * Left empty because swiping is disabled.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * A dragged item must move across 65% of the target's size before `onMove` fires, which
         * makes swaps less eager.
         */
        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return 0.65f;
        }

    }
}

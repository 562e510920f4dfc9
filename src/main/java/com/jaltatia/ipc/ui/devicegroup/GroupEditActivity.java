/*
 * Shows the device groups in a draggable list where the user can reorder them, delete one through
 * a popup, open a group's settings or start creating a new one, and reports any change back to the
 * caller on exit. onCreate runs initData before initViews, because the adapter built in initViews
 * is handed the groupList that initData creates and fills. Drag moves swap entries in groupList,
 * save the new order through appContext and mark the screen as changed. A delete is sent as a
 * cloud request, and its outcome comes back through eventHandler, which matches events by
 * deleteRequestId. Results from the screens this one launches also set isChanged and update
 * recentGroupIds, and finishWithResult turns both into the activity result.
 */
package com.jaltatia.ipc.ui.devicegroup;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.devmanager.ui.devicegroup.GroupNameActivity;
import com.jaltatia.devmanager.ui.devicegroup.GroupSettingActivity;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;

import app.devicelist2.GroupListAdapter;
import drag.GroupDragSupport;

/**
 * Lists the device groups so they can be reordered by dragging, deleted from a row's edit icon
 * or created from the title bar. If anything changed, the caller gets result 60101 on exit.
 */
public class GroupEditActivity extends BaseActivity {
    private final String tag = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private GroupListAdapter adapter;
    private TitleBar titleBar;
    /**
     * Holds the groups in display order. reloadGroupList refills this same instance and never
     * replaces it, and drag moves reorder it in place.
     */
    private ArrayList<GroupBean> groupList;
    /**
     * Id returned by the last delete request. eventHandler uses it to pick the matching reply out
     * of all app events.
     */
    private int deleteRequestId;
    /**
     * Set by any reorder, delete or create. When it stays false, finishWithResult sets no result.
     */
    private boolean isChanged;
    /**
     * Ids of groups created while this screen is open, in creation order. Deleting a group removes
     * its id, so the last entry is always the newest group that still exists.
     */
    private ArrayList<String> recentGroupIds;
    /**
     * Kept so that a successful delete reply can also drop this id from recentGroupIds.
     */
    private String deletingGroupId;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        public void onEventMainThread(IPCAppEvent.AppEvent appEvent) {
            // Events from other requests also reach this handler. Only the reply to the pending
            // delete is acted on.
            if (appEvent.id == deleteRequestId) {
                dismissLoading();
                // A param0 of 0 means success. On failure, param1 is the code handed to
                // getErrorMessage for the toast.
                if (appEvent.param0 == 0) {
                    // The list is reloaded from appContext instead of removing the row locally, so
                    // it matches the stored state after the delete.
                    reloadGroupList();
                    adapter.notifyDataSetChanged();
                    recentGroupIds.remove(deletingGroupId);
                    isChanged = true;
                } else {
                    showToast(appContext.getErrorMessage(appEvent.param1));
                }
            }
        }
    };

    /**
     * Gets the callbacks from GroupDragSupport, which is attached to the list through the
     * ItemTouchHelper built in initViews.
     */
    private GroupDragSupport.DragCallback dragListener = new GroupDragSupport.DragCallback() {
        // Remembers the lifted row, so it can be lowered again when the idle state arrives.
        private RecyclerView.ViewHolder selectedViewHolder;

        @Override
        public boolean onMove(int fromPosition, int toPosition) {
            boolean success;
            if (groupList != null) {
                // Swaps the two entries and saves the whole order at once. For example, a move
                // from 2 to 1 on [A,B,C] gives [A,C,B], and that list is passed to
                // devUpdateGroupListOrder.
                Collections.swap(groupList, fromPosition, toPosition);
                appContext.devUpdateGroupListOrder(groupList);
                adapter.notifyItemMoved(fromPosition, toPosition);
                success = true;
                isChanged = true;
            } else {
                success = false;
            }
            return success;

        }

        // Raise the dragged item while it is held and lower it again once the drag ends
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // An actionState of 0 ends the drag. The stored holder is lowered, because the
            // viewHolder argument is not used on this path.
            if (actionState == 0) {
                ViewCompat.setTranslationZ(selectedViewHolder.itemView, 0f);
                selectedViewHolder = null;
            } else {
                selectedViewHolder = viewHolder;
                // The lift height comes from a dimension resource, so it scales with screen
                // density.
                ViewCompat.setTranslationZ(viewHolder.itemView, getResources().getDimensionPixelOffset(R.dimen.devicelist_sort_z));
            }
        }

        @Override
        public void onClearView(int pos) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicegroup_edit_group);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the handler stops getting events after this
        // screen is gone.
        appContext.unregisterEventListener(eventHandler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 602:
                // Request 602 with result 60201 reports a group deleted on another screen. Its id
                // is removed so that finishWithResult does not report it as a recent group.
                if (resultCode == 60201) {
                    isChanged = true;
                    reloadGroupList();
                    if (data != null) {
                        String deleteGroupId = data.getStringExtra("devicelist_delete_groupID");
                        recentGroupIds.remove(deleteGroupId);
                    }
                    // Notifying after the reload makes the adapter rebind from the refilled list.
                    adapter.notifyDataSetChanged();
                }
                break;
            case 603:
                // Request 603 with result 60301 reports a created group. Its id is appended, so
                // the last one created is the one returned on exit.
                if (resultCode == 60301) {
                    if (data != null) {
                        String recentGroupId = data.getStringExtra("devicelist_recent_groupID");
                        recentGroupIds.add(recentGroupId);
                    }
                    isChanged = true;
                    reloadGroupList();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so the caller still learns about changes.
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_back_iv:
                finishWithResult();
                break;
            case R.id.title_bar_right_tv:
                GroupNameActivity.startCreateGroup(this);
                break;
            default:
                break;
        }
    }

    /**
     * Uses request code 601. The fragment then gets result 60101 here when something changed.
     */
    public static void startForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), GroupEditActivity.class);
        fragment.startActivityForResult(intent, 601);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.devicegroup_group_edit_title_bar);
        titleBar.updateRightText(getString(R.string.common_create), this);
        titleBar.updateCenterText(getString(R.string.devicegroup_edit_group), true, 0, null);
        titleBar.updateLeftImage(this);
        recyclerView = (RecyclerView) findViewById(R.id.devicegroup_group_list);
        GroupDragSupport dragCallback = new GroupDragSupport(dragListener);
        touchHelper = new ItemTouchHelper(dragCallback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupListAdapter(groupList, null, new GroupDragSupport.GroupDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // The adapter calls this from its drag handle to start a drag straight away.
                touchHelper.startDrag(viewHolder);
            }

        });
        // A row opens the group's settings; its edit icon offers the delete popup.
        adapter.setGroupClickListener(new GroupListAdapter.OnGroupClickListener() {
            @Override
            public void onGroupSelect(GroupBean group) {
                int position = groupList.indexOf(group);
                Logger.log(tag, "click: " + position + "the name is: " + groupList.get(position).getName());
                GroupSettingActivity.launch(GroupEditActivity.this, groupList.get(position), groupList.size());
            }

            @Override
            public void onGroupEdit(GroupBean group) {
                int position = groupList.indexOf(group);
                View view = recyclerView.getLayoutManager().findViewByPosition(position);
                // A group whose id is "-1" gets no delete popup. Every other group does.
                if (!groupList.get(position).getId().equals("-1")) {
                    showDeletePopup(view, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Attaching after setAdapter hooks the drag support onto the filled list.
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void initData() {
        // Registered before any request can be sent. It is removed again in onDestroy.
        appContext.registerEventListener(eventHandler);
        isChanged = false;
        groupList = new ArrayList<>();
        recentGroupIds = new ArrayList<>();
        reloadGroupList();
    }

    private void finishWithResult() {
        if (isChanged) {
            // Puts the newest surviving created group in the result. For example, after creating A
            // and then B, B is returned. If B is then deleted, A is returned. If no group was
            // created, result 60101 carries no data.
            if (recentGroupIds.size() > 0) {
                Intent data = new Intent();
                data.putExtra("devicelist_recent_groupID", recentGroupIds.get(recentGroupIds.size() - 1));
                setResult(60101, data);
            } else {
                setResult(60101);
            }

        }
        finish();
    }


    private void reloadGroupList() {
        // Clears and refills in place, so every holder of this list reference sees the new
        // contents.
        groupList.clear();
        groupList.addAll(appContext.devGetGroupList());
    }


    private void showDeletePopup(View view, final int position) {
        // The row stays highlighted while the popup is open. The dismiss listener below restores
        // its normal selector background.
        final View layout = view.findViewById(R.id.groupItemLayout);
        layout.setBackgroundResource(R.color.devicelist_list_item_group_pressed_background);
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_item, null);
        // The final true makes the popup focusable, so a touch outside or the back key closes it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_shadow_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Measuring with 0 specs (unspecified) gives the popup's natural size before it is shown,
        // which the position math needs.
        popupView.measure(0, 0);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centers the popup over the row horizontally and drops it by half its own height. For
        // example, a row at (0,400) with width 1080 and a 300×120 popup gives x=0+540−150=390 and
        // y=400+60=460.
        int x = location[0] + view.getWidth() / 2 - popupWidth / 2;
        int y = location[1] + popupHeight / 2;
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        LinearLayout delete = (LinearLayout) popupView.findViewById(R.id.dialog_delete_item);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the popup opened, read as the id at the moment
                // of the click.
                deletingGroupId = groupList.get(position).getId();
                deleteRequestId = appContext.cloudReqDeleteDeviceGroup(deletingGroupId);
                // A loading indicator is shown only for a positive request id. The popup closes
                // either way.
                if (deleteRequestId > 0) {
                    showLoading(getString(R.string.devicegroup_deleting));
                }
                popupWindow.dismiss();
            }
        });
        // Runs both when the user cancels and after the delete click calls dismiss, so the
        // highlight is always cleared.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layout.setBackgroundResource(R.drawable.selector_device_list_group_item);
            }
        });
    }
}

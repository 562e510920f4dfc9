/*
 * Adds faces to, or removes faces from, a face comparison group of a device channel. The operation
 * and the group come from intent extras set by startAddFace or startRemoveFace. In add mode it
 * lists the device's faces that are not yet in the group. In remove mode it wraps each face of the
 * group, keeping its face ID as the operation id. Tapping a grid item toggles its check, updates
 * the count in the title and enables confirm. Confirm sends a delete request, or up to two add
 * requests: followed faces first, then unfollowed ones once the first succeeds. onAppEvent matches
 * each event to a stored request id. Success sets result 1 and finishes; other events are treated
 * as photo download results.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.FaceComparisonFaceInfo;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

public class SettingOperateFaceActivity extends BaseActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;

    private FaceAdapter adapter;

    private final String TAG = SettingOperateFaceActivity.class.getSimpleName();
    /**
     * View tag key under which each item view keeps its photo download request id for onItemEvent.
     */
    private static final int TAG_PHOTO_REQUEST = 0x03ffffff;
    public static final String EXTRA_OPERATION_TYPE = "operation_type";
    /**
     * Also the default when the intent has no operation extra.
     */
    private static final int OPERATION_ADD = 1;
    private static final int OPERATION_REMOVE = 2;

    public static final String EXTRA_GROUP_MODE = "group_mode";
    /**
     * Extra values; only GROUP_MODE_FOLLOWED, or a missing extra, makes groupMode true.
     */
    private static final int GROUP_MODE_FOLLOWED = 10;
    private static final int GROUP_MODE_OTHER = 11;
    private static final int SPAN_COUNT = 5;


    private int operationType;
    private boolean groupMode;
    /**
     * deviceId and listType come from the intent and are -1 when their extras are missing.
     */
    private long deviceId;
    private int listType;

    /**
     * Each id is compared with event.id in onAppEvent to find which request an event answers.
     */
    private int deleteRequestId;
    private int addFollowRequestId;
    private int addUnfollowRequestId;


    /**
     * addList backs the adapter in add mode and removeList in remove mode; the other list stays
     * empty.
     */
    private ArrayList<FollowedPersonBean> addList = new ArrayList<>();
    private ArrayList<FollowedPersonBean> removeList = new ArrayList<>();

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_operate_face);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == addFollowRequestId) {
            if (event.param0 == 0) {
                // followed faces added; continue with the unfollowed ones, if any
                if (getCheckedUnfollowCount() > 0) {
                    addUnfollowedFaces();
                } else {
                    dismissLoading();
                    setResult(1);
                    finish();
                }
            } else {
                dismissLoading();
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == addUnfollowRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                setResult(1);
                finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == deleteRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                setResult(1);
                finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else {
            // Events that match no operation request are checked against the photo requests of the
            // visible items.
            onItemEvent(event);
        }
    }

    /**
     * Both counters scan addList with the same filters as the add methods, so each count equals
     * the number of ids those methods collect.
     */
    private int getCheckedFollowCount() {
        int count = 0;

        for (int i = 0; i < addList.size(); i++) {
            if (addList.get(i).isChecked() && addList.get(i).isFollow()) {
                count++;
            }
        }

        return count;
    }

    private int getCheckedUnfollowCount() {
        int count = 0;

        for (int i = 0; i < addList.size(); i++) {
            if (addList.get(i).isChecked() && !addList.get(i).isFollow()) {
                count++;
            }
        }

        return count;
    }


    private void addFollowedFaces() {

        int checkedCount = getCheckedFollowCount();
        // Sized by the same filter as the loop below, so index never passes the array length.
        int[] faceIds = new int[checkedCount];
        int[] faceTypes = new int[checkedCount];
        int index = 0;

        for (int i = 0; i < addList.size(); i++) {
            if (addList.get(i).isChecked() && addList.get(i).isFollow()) {
                faceIds[index] = addList.get(i).getID();
                // Face type 1 is sent for followed faces and 0 for unfollowed ones.
                faceTypes[index] = 1;
                index++;
            }
        }

        addFollowRequestId = appContext.devReqAddComparisonFace(deviceId, listType, groupMode, "", "", "", true,
                faceTypes, faceIds, faceIds.length);

        // A positive id means the request was sent; any other value is passed on as the error
        // code.
        if (addFollowRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(addFollowRequestId));
        }
    }

    private void addUnfollowedFaces() {
        int checkedCount = getCheckedUnfollowCount();

        int[] faceIds = new int[checkedCount];
        int[] faceTypes = new int[checkedCount];

        int index = 0;

        for (int i = 0; i < addList.size(); i++) {
            if (addList.get(i).isChecked() && !addList.get(i).isFollow()) {
                faceIds[index] = addList.get(i).getID();
                faceTypes[index] = 0;
                index++;
            }
        }

        addUnfollowRequestId = appContext.devReqAddComparisonFace(deviceId, listType, groupMode, "", "", "", true,
                faceTypes, faceIds, faceIds.length);

        // As a second step, the loading dialog from addFollowedFaces is still shown. A new one
        // opens only when no followed faces were checked. With 2 followed and 3 unfollowed
        // checked, one dialog lasts through both requests.
        if (addUnfollowRequestId > 0) {
            if (getCheckedFollowCount() <= 0) {
                showLoading("");
            }
        } else {
            // If this second step fails to send, the dialog left open by the first step is closed
            // here.
            if (getCheckedFollowCount() > 0) {
                dismissLoading();
            }
            showToast(appContext.getErrorMessage(addUnfollowRequestId));
        }
    }


    private void deleteFaces() {
        // The adapter holds removeList in remove mode, so its checked count equals the ids the
        // loop collects.
        int[] ids = new int[adapter.getCheckedCount()];
        int index = 0;

        for (int i = 0; i < removeList.size(); i++) {
            if (removeList.get(i).isChecked()) {
                // The operation id holds the group face ID stored in initData.
                ids[index] = removeList.get(i).getOperationId();
                index++;
            }
        }

        deleteRequestId = appContext.devReqDeleteComparisonFace(deviceId, listType, groupMode, ids, ids.length);

        if (deleteRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(deleteRequestId));
        }
    }

    private void initData() {
        // Registered before any request can be sent so that no result is missed.
        appContext.registerEventListener(eventHandler);
        operationType = getIntent().getIntExtra(EXTRA_OPERATION_TYPE, OPERATION_ADD);
        groupMode = getIntent().getIntExtra(EXTRA_GROUP_MODE, GROUP_MODE_FOLLOWED) == GROUP_MODE_FOLLOWED;
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);

        if (operationType == OPERATION_ADD) {
            ArrayList<FollowedPersonBean> list = appContext.devGetAllFaceListOrderedByStartTimestamp(deviceId, listType);
            for (int i = 0; i < list.size(); i++) {
                // Only faces not yet in the target group are offered for adding.
                if (!list.get(i).isInGroup(groupMode)) {
                    addList.add(list.get(i));
                }
            }
        } else {
            ArrayList<FaceComparisonFaceInfo> list = appContext.devGetFaceComparisonCurrentModeGroupInfo(deviceId, listType, groupMode).getFaceInfoList();
            for (int i = 0; i < list.size(); i++) {
                // Only the name and image path come from the group entry; the face ID is kept
                // separately as the operation id.
                FollowedPersonBean bean = new FollowedPersonBean(list.get(i).getName(), false, list.get(i).getImagePath(), 0L, "");

                bean.setOperationId(list.get(i).getFaceID());
                removeList.add(bean);
            }
        }
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.setting_operate_face_title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.setting_operate_face_list_rv);

        String title = "";

        if (operationType == OPERATION_ADD) {
            // The title starts at count 0 and confirm stays disabled until an item is checked.
            title = getString(R.string.setting_face_compare_add_face, 0);
        } else {
            title = getString(R.string.setting_face_compare_remove_face, 0);
        }

        titleBar.setCenterBoldText(title, true, 0, null);
        titleBar.setLeftTextClickListener(getString(R.string.common_cancel), this);
        titleBar.setRightTextClickListener(getString(R.string.common_confirm), this);
        titleBar.setLeftImage(0, null);

        updateConfirmButton(false);

        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));

        adapter = new FaceAdapter(this, R.layout.listitem_face_album_5_raw);
        if (operationType == OPERATION_ADD) {
            adapter.setData(addList);
        } else {
            adapter.setData(removeList);
        }
        recyclerView.setAdapter(adapter);
    }

    private void updateConfirmButton(boolean isEnabled) {
        // The enabled flag and the text color of the confirm text change together.
        TextView right = (TextView) titleBar.getRightText();
        ViewUtils.setEnabled(isEnabled, new View[]{right});
        ViewUtils.setTextColor(right,
                isEnabled ? getResources().getColor(R.color.devicelist_group_select_device_finish_btn)
                : getResources().getColor(R.color.text_black_28));
    }

    private void updateTitle(int count) {
        String title = "";

        if (operationType == OPERATION_ADD) {
            title = getString(R.string.setting_face_compare_add_face, count);
        } else {
            title = getString(R.string.setting_face_compare_remove_face, count);
        }

        titleBar.setCenterText(title);
        // Confirm is enabled only while at least one item is checked.
        updateConfirmButton(count > 0);
    }

    private void loadFacePhoto(RecyclerViewHolder holder, final int position) {
        // The old id is cleared first, so a reused view matches only the request issued here.
        holder.itemView.setTag(TAG_PHOTO_REQUEST, null);
        DeviceBean deviceBean = appContext.devGetDeviceBeanById(deviceId, listType);
        // The path comes from the list that matches the operation type.
        int requestId = appContext.downloaderReqFacePhoto(deviceId, deviceBean.getChannelID(),
                operationType == OPERATION_ADD ? addList.get(position).getPath() : removeList.get(position).getPath(), listType);
        holder.itemView.setTag(TAG_PHOTO_REQUEST, requestId);
    }

    // matches a photo download result to the visible item that requested it
    private void onItemEvent(IPCAppEvent.AppEvent event) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The loop runs up to and including this count. It stops at the first missing child or at
        // a child whose holder is not a RecyclerViewHolder.
        int itemCount = layoutManager.u() - layoutManager.s();
        for (int i = 0; i <= itemCount; ++i) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView == null || recyclerView.b(itemView) == null || !(recyclerView.b(itemView) instanceof RecyclerViewHolder)) {
                break;
            }
            RecyclerViewHolder holder = (RecyclerViewHolder) recyclerView.b(itemView);
            // A view with no tag reads as id 0.
            int requestId = holder.itemView.getTag(TAG_PHOTO_REQUEST) != null ? (int) holder.itemView.getTag(TAG_PHOTO_REQUEST) : 0;
            if (event.id == requestId) {
                // Status 5 loads the image from the path carried as bytes in event.buffer. Status
                // 6 leaves the default placeholder visible. Any other status is ignored.
                switch (event.param0) {
                    case 5: {
                        String path = new String(event.buffer);
                        adapter.loadFaceImage(holder, path);
                        break;
                    }
                    case 6:
                        holder.getView(R.id.face_album_item_face_default_iv).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Both launchers differ only in the operation type. The result goes to the fragment with
     * request code 408, and the activity is used only to build the intent.
     */
    public static void startAddFace(Activity activity, Fragment fragment, long deviceId, int listType, boolean groupMode) {
        Intent intent = new Intent(activity, SettingOperateFaceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra(EXTRA_OPERATION_TYPE, OPERATION_ADD);
        intent.putExtra(EXTRA_GROUP_MODE, groupMode ? GROUP_MODE_FOLLOWED : GROUP_MODE_OTHER);
        fragment.startActivityForResult(intent, 408);
    }

    public static void startRemoveFace(Activity activity, Fragment fragment, long deviceId, int listType, boolean groupMode) {
        Intent intent = new Intent(activity, SettingOperateFaceActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra(EXTRA_OPERATION_TYPE, OPERATION_REMOVE);
        intent.putExtra(EXTRA_GROUP_MODE, groupMode ? GROUP_MODE_FOLLOWED : GROUP_MODE_OTHER);
        fragment.startActivityForResult(intent, 408);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                if (operationType == OPERATION_ADD) {

                    // Followed faces are always sent first, and onAppEvent chains the unfollowed
                    // ones. If nothing is checked, no request is sent.
                    if (getCheckedFollowCount() > 0) {
                        addFollowedFaces();
                    } else if (getCheckedUnfollowCount() > 0) {
                        addUnfollowedFaces();
                    }
                } else {
                    deleteFaces();
                }
                break;
        }
    }


    public class FaceAdapter extends BaseRecyclerAdapter<FollowedPersonBean> {

        public FaceAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        public int getCheckedCount() {
            int count = 0;
            // Counts the checked entries in the list given to setData.
            for (FollowedPersonBean bean : items) {
                if (bean.isChecked()) {
                    count++;
                }
            }

            return count;
        }

        public void loadFaceImage(final RecyclerViewHolder holder, String path) {
            // Hides the placeholder and loads the downloaded file into the face view.
            holder.getView(R.id.face_album_item_face_default_iv).setVisibility(View.GONE);
            d_2.a().a(com.b.a.b.d.b.a.FILE.b(path),
                    (RoundImageView) holder.getView(R.id.face_album_item_face_iv),
                    DateUtils.getImageOptions(false, false));
        }

        @Override
        public void onBindItemView(RecyclerViewHolder holder, final int position) {

            final FollowedPersonBean bean = items.get(position);

            TextView name = (TextView) holder.getView(R.id.face_album_item_name_tv);
            RoundImageView faceIv = (RoundImageView) holder.getView(R.id.face_album_item_face_iv);
            final ImageView checkIv = (ImageView) holder.getView(R.id.face_album_item_check_iv);

            // The placeholder and gray background are reset because holders are reused for other
            // positions before their photo arrives.
            holder.getView(R.id.face_album_item_face_default_iv).setVisibility(View.VISIBLE);
            faceIv.setImageResource(R.drawable.shape_gray1_bg_with_8dp_corner);

            // Every bind issues a new download request, replacing the id tagged on the view.
            loadFacePhoto(holder, position);

            if (bean.getName() != null && !bean.getName().isEmpty()) {
                name.setText(bean.getName());
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }
            checkIv.setVisibility(View.VISIBLE);
            checkIv.setImageResource(bean.isChecked() ? R.drawable.checkbox_check_nor : R.drawable.checkbox_uncheck_nor);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the check changes the title count and the confirm state through
                    // updateTitle.
                    bean.setChecked(!bean.isChecked());
                    updateTitle(getCheckedCount());
                    checkIv.setImageResource(bean.isChecked() ? R.drawable.checkbox_check_nor : R.drawable.checkbox_uncheck_nor);
                }
            });
        }

    }

}

/*
 * Shows a five-column grid of faces that are not yet in the album, lets the user check up to a
 * remaining quota, and submits the checked ones in one request. Data flows from initParams, which
 * loads the list and the existing count, to initViews, which binds that list to FaceAdapter. The
 * single submit request and every per-item photo download are matched to app events by id. An
 * event whose id equals the submit id ends the screen with result 1. Any other event is routed to
 * the visible item whose view tag holds that id. The event listener is registered in initParams
 * and removed in onDestroy.
 */
package com.jaltatia.ipc.ui.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import foundation.common.util.AppUtils;
import foundation.common.util.ViewUtils;
import foundation.common.media.image.ImageLoadOptions;
import foundation.common.media.image.ImageLoader;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter2;
import com.jaltatia.ipc.common.ItemViewHolder;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.uifoundation.imageview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FaceListAddFromHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of grid columns given to the GridLayoutManager in initViews.
     */
    private static final int SPAN_COUNT = 5;

    private final String TAG = FaceListAddFromHistoryActivity.class.getSimpleName();
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView selectedNumTv;
    private TextView followBtn;

    private long deviceId;
    private int channelId;
    private int listType;
    private int albumType;

    /**
     * Id returned by the last submit call. onAppEvent compares each event's id against it to tell
     * the submit reply from photo events.
     */
    private int requestId;

    private ArrayList<FollowedPersonBean> faces = new ArrayList<>();

    private FaceAdapter faceAdapter;

    /**
     * Faces already in the album or already followed. getMaxSelectableCount subtracts this so the
     * total never exceeds the cap.
     */
    private int existingFaceCount = 0;

    // View tag key holding the id of a pending photo download request
    private static final int FACE_TAG_KEY = 0x03FFFFFF;

    /**
     * Formats the counter as "checked/limit", for example "2/7", and enables the submit button
     * only when at least one face is checked.
     */
    private void updateSelectedCount(int selectedCount) {
        ViewUtils.setText(selectedNumTv, String.valueOf(selectedCount).concat("/").concat(String.valueOf(getMaxSelectableCount())));
        updateButtonState(selectedCount > 0);
    }

    /**
     * When albumType is 1, the cap comes from the device bean; otherwise it is fixed at 20. For
     * example, a device cap of 10 with 3 existing faces gives 7, and 5 followed visitors give 20 -
     * 5 = 15.
     */
    private int getMaxSelectableCount() {
        int maxVip = albumType == 1
                ? appContext.devGetDeviceBeanById(deviceId, listType, channelId).getFaceGalleryMaxFamilyFaceNum()
                : 20;
        return maxVip - existingFaceCount;
    }

    /**
     * Must run before initViews, because the adapter binds the faces list and the counter reads
     * existingFaceCount.
     */
    private void loadFaceList() {
        existingFaceCount = 0;
        faces.clear();
        if (albumType == 1) {
            if (appContext.devGetFaceList(deviceId, listType, false) != null) {
                // Replaces the faces reference with the returned list rather than copying it. The
                // false-flag list supplies the selectable faces, and the true-flag list is only
                // counted.
                faces = appContext.devGetFaceList(deviceId, listType, false);
            }
            if (appContext.devGetFaceList(deviceId, listType, true) != null) {
                existingFaceCount = appContext.devGetFaceList(deviceId, listType, true).size();
            }
        } else {
            // In the non-1 branch, the visitor list is split: followed visitors count toward the
            // quota and the rest become selectable.
            for (FollowedPersonBean visitor : appContext.cloudGetVisitorList()) {
                if (visitor.isFollow()) {
                    existingFaceCount++;
                } else {
                    faces.add(visitor);
                }
            }
        }
    }

    private void initParams() {
        appContext.registerEventListener(appEventHandler);
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        // albumType defaults to 1 when the extra is absent, so the device face path is the
        // default.
        albumType = getIntent().getIntExtra("extra_face_album_type", 1);

        loadFaceList();
    }

    private void initViews() {
        titleBar = findViewById(R.id.face_list_history_title_bar);
        recyclerView = findViewById(R.id.history_face_rv);
        selectedNumTv = findViewById(R.id.selected_face_num_proportion_tv);
        followBtn = findViewById(R.id.set_followed_btn);

        // Draws "0/limit" and leaves the submit button disabled until something is checked.
        updateSelectedCount(0);

        ViewUtils.setOnClickListener(this, followBtn);

        titleBar.setCenterText(getString(R.string.face_album_face_history), true, 0, null);
        titleBar.setLeftIconClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));

        faceAdapter = new FaceAdapter(this, R.layout.listitem_face_album_5_raw);
        faceAdapter.setData(faces);
        recyclerView.setAdapter(faceAdapter);
    }

    private void requestAddFaces() {
        int selectedCount = faceAdapter.getCheckedCount();
        // The array is sized by the adapter's checked count and filled in list order from faces.
        // Both counts come from the same check flags, so j ends exactly at the array length.
        int[] selectedFaceIds = new int[selectedCount];
        for (int i = 0, j = 0; i < faces.size(); i++) {
            if (faces.get(i).isChecked()) {
                selectedFaceIds[j++] = faces.get(i).getID();
            }
        }
        requestId = appContext.devReqAddFamilyFacesFromStrangeFaces(deviceId, listType, selectedFaceIds, true);
        // A positive id means the request was queued and its outcome will arrive as an event. Any
        // other value is itself the error code shown in the toast.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    private void requestAddVisitors() {
        int selectedCount = faceAdapter.getCheckedCount();
        String[] selectedFaceIds = new String[selectedCount];
        for (int i = 0, j = 0; i < faces.size(); i++) {
            if (faces.get(i).isChecked()) {
                selectedFaceIds[j++] = faces.get(i).getVisitorId();
            }
        }
        requestId = appContext.cloudReqAddWatchedVistors(
                appContext.devGetDeviceBeanById(deviceId, listType, channelId).getCloudDeviceID(),
                channelId < 0 ? 0 : channelId,
                selectedFaceIds,
                false);
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;
            case R.id.set_followed_btn:
                // The same button submits either device faces or cloud visitors, depending on
                // albumType.
                if (albumType == 1) {
                    requestAddFaces();
                } else {
                    requestAddVisitors();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_list_add_from_history);
        initParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == requestId) {
            dismissLoading();
            // param0 of 0 reports success, and the caller receives result code 1. On failure the
            // error code is read from param1, not param0.
            if (event.param0 == 0) {
                setResult(1);
                finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else {
            updateItemEvent(event);
        }
    }

    private void updateItemEvent(IPCAppEvent.AppEvent event) {
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null)
            return;
        // Only children currently attached to the RecyclerView are scanned, because a photo event
        // matters only for an item still on screen.
        int childCount = layoutManager.P() - layoutManager.N() + 1;
        for (int i = 0; i < childCount; i++) {
            Object vItem = recyclerView.i(recyclerView.getChildAt(i));
            if (vItem == null || !(vItem instanceof ItemViewHolder))
                break;
            ItemViewHolder itemViewHolder = (ItemViewHolder) vItem;
            // Views without a tag keep key 0, so they match only an event whose id is 0.
            int key = 0;
            if (itemViewHolder.itemView.getTag(FACE_TAG_KEY) != null) {
                key = (int) itemViewHolder.itemView.getTag(FACE_TAG_KEY);
            }
            if (event.id == key) {
                // 5: photo ready, buffer holds its path; 6: photo failed
                switch (event.param0) {
                    case 5:
                        String photoPath = new String(event.buffer);
                        faceAdapter.showPhoto(itemViewHolder, photoPath);
                        break;
                    case 6:
                        itemViewHolder.getView(R.id.face_album_item_face_default_iv).setVisibility(View.VISIBLE);
                        break;
                }
                break;
            }
        }
    }

    /**
     * A plain Object compares by identity, so only this exact instance counts as the refresh
     * payload in onBindViewHolder.
     */
    private final Object refreshPayload = new Object();

    public class FaceAdapter extends BaseRecyclerAdapter2<FollowedPersonBean> {
        public FaceAdapter(Context context, int itemResId) {
            super(context, itemResId);
        }

        /**
         * Hides the default placeholder and loads the file into the face image with no animation
         * and no circle crop.
         */
        public void showPhoto(ItemViewHolder itemViewHolder, String photoPath) {
            itemViewHolder.getView(R.id.face_album_item_face_default_iv).setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(FaceListAddFromHistoryActivity.this, photoPath,
                    (RoundImageView) itemViewHolder.getView(R.id.face_album_item_face_iv),
                    new ImageLoadOptions().setAnimate(false).setCircleCrop(false));
        }

        /**
         * Walks every item on each call, so the cost grows with the list. It is called on every
         * click and on every payload rebind.
         */
        public int getCheckedCount() {
            int checkedCount = 0;
            for (FollowedPersonBean face : items) {
                if (face.isChecked()) {
                    checkedCount++;
                }
            }
            return checkedCount;
        }

        @Override
        public void bindItem(ItemViewHolder itemViewHolder, int position) {
            final FollowedPersonBean item = items.get(position);

            TextView faceNameText = (TextView) itemViewHolder.getView(R.id.face_album_item_name_tv);
            RoundImageView faceImage = (RoundImageView) itemViewHolder.getView(R.id.face_album_item_face_iv);
            final ImageView faceCheckStatus = (ImageView) itemViewHolder.getView(R.id.face_album_item_check_iv);

            // Resets the placeholder and background first, because a recycled view may still show
            // another face's photo.
            itemViewHolder.getView(R.id.face_album_item_face_default_iv).setVisibility(View.VISIBLE);
            faceImage.setImageResource(R.drawable.shape_gray1_bg_with_8dp_corner);

            loadItemPhoto(itemViewHolder, position);

            String name = item.getName();
            if (name != null && !item.getName().isEmpty()) {
                faceNameText.setText(item.getName());
                faceNameText.setVisibility(View.VISIBLE);
            } else {
                faceNameText.setVisibility(View.GONE);
            }

            faceCheckStatus.setVisibility(View.VISIBLE);
            faceCheckStatus.setImageResource(item.isChecked() ? R.drawable.checkbox_check_nor : R.drawable.checkbox_uncheck_nor);

            // An unchecked item is greyed out once the quota is reached. Checked items stay active
            // so they can still be unchecked.
            ViewUtils.setVisibility(getMaxSelectableCount() <= getCheckedCount() && !item.isChecked() ? View.VISIBLE : View.GONE, itemViewHolder.getView(R.id.disable_layer_view));

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling is allowed only below the limit or when unchecking. For example,
                    // with a limit of 7 and 7 checked, tapping an unchecked face changes nothing,
                    // while tapping a checked one unchecks it.
                    if (getMaxSelectableCount() > getCheckedCount()
                            || item.isChecked()) {
                        item.setChecked(!item.isChecked());
                        updateSelectedCount(getCheckedCount());
                        faceCheckStatus.setImageResource(item.isChecked() ? R.drawable.checkbox_check_nor : R.drawable.checkbox_uncheck_nor);
                    }

                    // Every item is notified with the refresh payload, because reaching or leaving
                    // the limit changes the disable layer on all the other items, not just the
                    // tapped one.
                    for (int i = 0; i < getItemCount(); i++) {
                        notifyItemChanged(i, refreshPayload);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(itemViewHolder, position, payloads);

            if (payloads.size() > 0) {
                for (Object payload : payloads) {
                    if (payload.equals(refreshPayload)) {
                        // Recomputes only the disable layer for payload rebinds. It uses the same
                        // rule as bindItem, written inverted: hidden unless the limit is reached
                        // and the item is unchecked.
                        boolean reachMax = getMaxSelectableCount() <= getCheckedCount();
                        FollowedPersonBean item = items.get(position);
                        ViewUtils.setVisibility(!reachMax || item.isChecked() ? View.GONE : View.VISIBLE, itemViewHolder.getView(R.id.disable_layer_view));
                    }
                }
            }
        }
    }

    private void loadItemPhoto(ItemViewHolder itemViewHolder, int position) {
        // Clears any old request id so a recycled view no longer answers a download started for
        // its previous item.
        itemViewHolder.itemView.setTag(FACE_TAG_KEY, null);
        FollowedPersonBean item = faces.get(position);
        String photoPath;
        if (albumType == 1) {
            photoPath = appContext.downloaderGetCachedFacePhoto(deviceId, channelId, item.getCacheKey());
        } else {
            photoPath = appContext.downloaderGetCachedAesFile(item.getPath(), item.getStartTimeStamp());
        }
        // A null or empty cache path starts a download. Its id is stored on the view so that
        // updateItemEvent can later deliver the result to this item.
        if (photoPath == null || photoPath.isEmpty()) {
            int requestId = albumType == 1
                    ? appContext.downloaderReqFacePhoto(deviceId, channelId, item.getCacheKey(), item.getPath(), listType)
                    : appContext.downloaderReqGetCallLogPhoto(item.getPath(), item.getStartTimeStamp());
            itemViewHolder.itemView.setTag(FACE_TAG_KEY, requestId);
        } else {
            faceAdapter.showPhoto(itemViewHolder, photoPath);
        }
    }

    private void updateButtonState(boolean isValid) {
        // The button background is rebuilt on every count change from two rounded drawables with
        // an 18dp corner radius.
        int corner = AppUtils.dp2px(18, this);

        ViewUtils.setEnabled(isValid, followBtn);
        followBtn.setBackground(AppUtils.createStateListDrawable(
                AppUtils.createRoundedDrawable(corner, getResources().getColor(R.color.theme_highlight_on_bright_bg)),
                null,
                null,
                AppUtils.createRoundedDrawable(corner, getResources().getColor(R.color.theme_highlight_on_bright_bg_prs))
        ));
    }

    /**
     * Writes the extras under the keys that initParams reads. The caller receives result code 1 in
     * onActivityResult for request 905 after a successful submit.
     */
    public static void start(Activity activity, long deviceID, int channelID, int deviceListType, int albumType) {
        Intent intent = new Intent(activity, FaceListAddFromHistoryActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_list_type", deviceListType);
        intent.putExtra("extra_face_album_type", albumType);
        activity.startActivityForResult(intent, 905);
    }
}

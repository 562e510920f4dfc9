/*
 * Lets the user pick, from the repository's visitor history, people who are not yet followed, and
 * submit them in one request. start launches the screen with device, channel, list type and album
 * type extras. onCreate reads those extras, fills persons with the unfollowed beans and builds a
 * five-column grid whose adapter downloads each photo and tracks the pending request on the item
 * view. The number of checked items is capped by getRemainingCount, and the confirm button sends
 * numeric ids or visitor ids depending on the album type. On success the screen returns result 1;
 * onDestroy cancels the tagged repository jobs and any pending downloads.
 */
package com.jaltatia.filelistplaybackimpl.facemanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdownloader.DownloadCallbackWithID;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import com.melsaro.ipc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import callbacks.ResponseHandler;

import app.databinding.FaceListAddFromHistoryBinding;

import app.obrazo.VisitorContext;
import app.obrazo.FaceVisitorRepository;

import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;

public class FaceListAddFromHistoryActivity extends CommonBaseActivity<FaceListAddFromHistoryBinding> {

    /**
     * Filled from the intent in readIntentExtras; channelId and listType default to -1 when the
     * extras are absent.
     */
    public String cloudDeviceId;
    public int channelId;
    public int listType;
    public TitleBar titleBar;
    public RecyclerView recyclerView;
    public FollowedPersonAdapter adapter;
    public TextView countText;
    public TextView confirmButton;
    public boolean isSecurityBlocked;

    /**
     * Defaults to 1. Album type 1 selects the device photo download, the device-defined limit and
     * the id-based submit; any other value uses the plain photo download, a fixed limit of 20 and
     * the visitor-id submit.
     */
    public int albumType;

    public final String simpleName = FaceListAddFromHistoryActivity.class.getSimpleName();
    /**
     * Registered in initView so that onDestroy's cancelJobs over getStringList also cancels the
     * submit request tagged with this string.
     */
    public final String devRequestTag = simpleName + "_devReqAddFamilyFacesFromStrangeFaces";
    public final String cloudRequestTag = simpleName + "_cloudReqChangeVistorsWatchedStatus";

    /**
     * Passed as the payload of the partial rebinds sent after every click; convert(holder,
     * position, payloads) matches it with equals, which for a plain Object is identity.
     */
    public final Object checkedPayload = new Object();
    public final Object loadLock = new Object();
    public final Object downloadLock = new Object();
    public final Object requestLock = new Object();
    /**
     * Ids of downloads started by loadItemImage that have not yet reported result code 7;
     * onDestroy hands the whole set to cancelHttpDownloads.
     */
    public HashSet<Long> pendingRequestIds = new HashSet<>();

    public ArrayList<FollowedPersonBean> persons = new ArrayList<>();
    /**
     * Number of repository beans already followed, counted by loadFollowedPersons and subtracted
     * from the limit in getRemainingCount.
     */
    public int followedCount;

    /**
     * The caller receives request code 905; the submit handlers set result 1 only on status 0.
     */
    public static void start(Activity activity, String deviceId, int channelId, int listType, int albumType) {
        Intent intent = new Intent(activity, FaceListAddFromHistoryActivity.class);
        intent.putExtra("extra_cloud_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_face_album_type", albumType);
        activity.startActivityForResult(intent, 905);
    }

    @Override
    public void initView() {
        getStringList().add(devRequestTag);
        getStringList().add(cloudRequestTag);
    }

    @Override
    public FaceListAddFromHistoryBinding createBinding() {
        return FaceListAddFromHistoryBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment keeps the recovery outcome for onDestroy. When recovery takes over,
        // super.onCreate and all setup are skipped.
        if (isSecurityBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // This must run before initViews. updateSelectionCount(0) there already needs albumType
        // and followedCount, which readIntentExtras sets through loadFollowedPersons.
        readIntentExtras();
        initViews();
    }

    public void readIntentExtras() {
        cloudDeviceId = getIntent().getStringExtra("extra_cloud_device_id");
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        albumType = getIntent().getIntExtra("extra_face_album_type", 1);

        // albumType is read just above, so loadFollowedPersons picks the right repository list.
        loadFollowedPersons();
    }

    private void initViews() {
        titleBar = findViewById(R.id.list_add_title);
        recyclerView = findViewById(R.id.list_recyclerview);
        countText = findViewById(R.id.list_add_count_text);
        confirmButton = findViewById(R.id.list_add_confirm_btn);

        // Shows "0/remaining" and disables the confirm button until something is checked.
        updateSelectionCount(0);
        TPViewUtils.setOnClickListenerTo(this, confirmButton);

        titleBar.updateCenterText(getString(R.string.selectface), true, 0, null);
        titleBar.updateLeftImage(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new FollowedPersonAdapter(this, R.layout.item_follow_person);
        adapter.setData(persons);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.list_add_cancel_btn) {
            finish();
        } else if (id == R.id.list_add_confirm_btn) {
            if (albumType == 1) {
                addFacesByIds();
            } else {
                addFacesByVisitorIds();
            }
        }
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState reports true, cleanup and super.onDestroy are skipped,
        // matching the early return in onCreate.
        boolean shouldRecover = AppRecoveryUtils.INSTANCE.restoreActivityState(this, isSecurityBlocked);
        if (shouldRecover) return;
        // Resets the checked flag on every listed bean before the pending work is cancelled.
        for (FollowedPersonBean item : persons) {
            item.setChecked(false);
        }
        VisitorContext.INSTANCE.cancelJobs(getStringList());
        TPDownloadManager.INSTANCE.cancelHttpDownloads(pendingRequestIds);
        super.onDestroy();
    }

    // The item view's tag 67108863 holds the id of its pending download request
    public void loadItemImage(BaseRecyclerViewHolder holder, int position) {
        // Cleared first so that a cache hit leaves no stale request id, which would let a late
        // callback overwrite the image.
        holder.itemView.setTag(67108863, null);
        FollowedPersonBean person = persons.get(position);

        DownloadCallbackWithID callback = (retCode, state, errCode, downloadPath, reqID)
                -> postDownloadCallback(holder, retCode, state, errCode, downloadPath, reqID);

        DownloadResponseBean result;
        if (albumType == 1) {
            result = TPDownloadManager.INSTANCE.downloadDevicePhotoFull(
                    cloudDeviceId, channelId, listType, person.getCacheKey(), person.getPath(), callback);
        } else {
            result = TPDownloadManager.INSTANCE.downloadPhoto(person.getPath(), callback);
        }

        // A cached photo is shown at once. Otherwise the request id is stored both in the set, for
        // cancellation, and on the view, so updateHolderView can tell which request this holder
        // still waits for.
        if (result.isExistInCache()) {
            adapter.loadImageInto(holder, result.getCachePath());
        } else {
            long id = result.getReqId();
            pendingRequestIds.add(id);
            holder.itemView.setTag(67108863, id);
        }
    }

    private void postDownloadCallback(BaseRecyclerViewHolder holder, int retCode, int state, long errCode, String downloadPath, long reqId) {
        // The download callback may arrive off the main thread, so the result is handed to the UI
        // thread before any view is touched.
        runOnUiThread(() -> handleDownloadResult(retCode, holder, reqId, downloadPath));
    }

    private void handleDownloadResult(int retCode, BaseRecyclerViewHolder holder, long reqId, String downloadPath) {
        // The posted runnable can run after the activity is gone, so it stops here instead of
        // touching views.
        if (isDestroyed()) return;
        switch (retCode) {
            case 5:
            case 6:
                updateHolderView(holder, retCode, reqId, downloadPath);
                break;
            case 7:
                // Result code 7 only drops the id from the cancellable set and leaves the view as
                // it is.
                pendingRequestIds.remove(reqId);
                break;
        }
    }

    // Applies a download result only if the holder still waits for that request; failed loads are retried up to 3 times
    public final void updateHolderView(BaseRecyclerViewHolder holder, int retCode, long reqId, String downloadPath) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Without a layout manager the grid is not laid out, so the result is dropped.
        if (layoutManager == null) return;

        // A missing tag reads as 0, as does a holder that was served from cache. Example: the
        // holder was rebound and now carries request 42, so a late result for request 17 fails the
        // equality check and is ignored.
        long tagId = holder.itemView.getTag(67108863) != null ? (long) holder.itemView.getTag(67108863) : 0;
        if (reqId != tagId || tagId == 0) return;

        switch (retCode) {
            case 6:
                // The retry counter lives in a second view tag and starts at 0. Retries happen at
                // counts 0, 1 and 2, and the tag then holds 3. Because loadItemImage retags the
                // view with the new request id, only the newest attempt's result is applied.
                int value = holder.itemView.getTag(100663295) != null ? (int) holder.itemView.getTag(100663295) : 0;
                if (value < 3) {
                    int pos = holder.getAdapterPosition();
                    // getAdapterPosition can be negative or out of range while the item is being
                    // removed, so the retry is skipped then.
                    if (pos >= 0 && pos < persons.size()) {
                        loadItemImage(holder, pos);
                        holder.itemView.setTag(100663295, ++value);
                    }
                }
                break;
            case 5:
                adapter.loadImageInto(holder, downloadPath);
                break;
        }
    }

    public final void addFacesByIds() {
        // Collects the numeric ids of checked beans in list order; an empty list is still sent if
        // the button were somehow enabled with nothing checked.
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).isChecked()) {
                ids.add(persons.get(i).getID());
            }
        }

        // The device's isSupportFamilyFaceMaxNum flag is read through the router service and
        // passed along with the ids.
        boolean isSupport = ((DeviceInfoServiceForCloudStorage) ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation())
                .getCloudStorageDevice(cloudDeviceId, channelId, listType).isSupportFamilyFaceMaxNum();

        FaceVisitorRepository.INSTANCE.deleteFacesById(cloudDeviceId, channelId, listType, ids, isSupport, devRequestTag, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, String errorMessage, String data) {
                dismissLoading();
                // Status 0 returns result 1 to the caller and closes the screen. Any other status
                // keeps the screen open and shows the network error text for that status.
                if (status == 0) {
                    setResult(1);
                    finish();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(status));
                }
            }
        });
    }

    public final void addFacesByVisitorIds() {
        ArrayList<String> visitorIds = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).isChecked()) {
                visitorIds.add(persons.get(i).getVisitorId());
            }
        }

        // A negative channel, such as the -1 default, is sent as 0.
        FaceVisitorRepository.INSTANCE.modifyWatchedVisitorList(cloudDeviceId, Math.max(channelId, 0), visitorIds, false, true, cloudRequestTag, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, String errorMessage, String data) {
                dismissLoading();
                if (status == 0) {
                    setResult(1);
                    finish();
                } else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(status));
                }
            }
        });
    }

    /**
     * Rebuilds the list from scratch and skips followed beans, counting them instead. Album type 1
     * takes the repository's start-time ordering; other types take its copyVisitors list.
     */
    public final void loadFollowedPersons() {
        followedCount = 0;
        persons.clear();
        if (albumType == 1) {
            for (FollowedPersonBean p : FaceVisitorRepository.INSTANCE.sortVisitorsByStartTime()) {
                if (!p.isFollow()) {
                    persons.add(p);
                } else {
                    followedCount++;
                }
            }
        } else {
            for (FollowedPersonBean p : FaceVisitorRepository.INSTANCE.copyVisitors()) {
                if (!p.isFollow()) {
                    persons.add(p);
                } else {
                    followedCount++;
                }
            }
        }
    }

    /**
     * Example: with album type 1 and a device limit of 10, after 3 followed beans this returns 7.
     * With another album type and 5 followed it returns 20 − 5 = 15. The result can be zero or
     * negative when followedCount reaches the limit.
     */
    public int getRemainingCount() {
        int max = 20;
        if (albumType == 1) {
            max = ((DeviceInfoServiceForCloudStorage) ARouter.getInstance()
                    .build("/DevInfoManager/DevInfoForCloudStorage").navigation())
                    .getCloudStorageDevice(cloudDeviceId, channelId, listType).getFamilyFaceMaxNum();
        }
        return max - followedCount;
    }

    public void updateSelectionCount(int count) {
        // Produces text such as "2/15", with the checked count over the remaining count.
        TPViewUtils.setText(countText, String.valueOf(count).concat("/").concat(String.valueOf(getRemainingCount())));
        updateConfirmButton(count > 0);
    }

    public final void updateConfirmButton(boolean enabled) {
        // Builds a fresh background selector on each call from two shapes with an 18dp corner
        // radius, one in the common blue and one in gray.
        int radius = TPScreenUtils.dp2px(18, this);
        TPViewUtils.setEnabled(enabled, confirmButton);
        confirmButton.setBackground(TPViewUtils.getRectangularSelector(
                TPViewUtils.getRectangularShape(radius, ContextCompat.getColor(this, R.color.btn_blue_common)),
                null, null,
                TPViewUtils.getRectangularShape(radius, ContextCompat.getColor(this, R.color.selector_gray_6))));
    }

    public class FollowedPersonAdapter extends BaseRecyclerAdapter<FollowedPersonBean> {

        public FollowedPersonAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            // Binds a full item. The image load below runs on every full bind, so a recycled
            // holder starts a new download or cache lookup.
            FollowedPersonBean person = items.get(position);

            TextView nameText = (TextView) holder.getView(R.id.tv_person_name);
            RoundImageView photo = (RoundImageView) holder.getView(R.id.iv_person_photo);
            ImageView check = (ImageView) holder.getView(R.id.iv_face_name_modify);
            holder.getView(R.id.base_btn_load).setVisibility(View.VISIBLE);

            // The placeholder is set before loading so a recycled holder does not keep showing the
            // previous person's photo while the download runs.
            photo.setImageResource(R.drawable.common_history_empty_image);
            loadItemImage(holder, position);

            // The name label is hidden for null or empty names.
            if (person.getName() != null && !person.getName().isEmpty()) {
                nameText.setText(person.getName());
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }

            check.setVisibility(View.VISIBLE);
            check.setImageResource(person.isChecked() ? R.drawable.video_checkbox_checked : R.drawable.video_checkbox_default);

            // Unchecked items are covered once the selection limit is reached
            TPViewUtils.setVisibility(
                    getRemainingCount() > getCheckedCount() || person.isChecked() ? View.GONE : View.VISIBLE,
                    holder.getView(R.id.family_shelter));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Checking is allowed only while the checked count is below the remaining
                    // count, but unchecking is always allowed. Example: with a remaining count of
                    // 2 and two items checked, a third item ignores the tap.
                    if (getRemainingCount() > getCheckedCount() || person.isChecked()) {
                        person.setChecked(!person.isChecked());
                        FollowedPersonAdapter.this.getActivity().updateSelectionCount(getCheckedCount());
                        check.setImageResource(person.isChecked() ? R.drawable.video_checkbox_checked : R.drawable.video_checkbox_default);
                    }
                    // Every item gets a payload rebind because a single toggle can change whether
                    // all unchecked items are covered.
                    for (int i = 0; i < FollowedPersonAdapter.this.getItemCount(); i++) {
                        FollowedPersonAdapter.this.notifyItemChanged(i, FollowedPersonAdapter.this.getActivity().checkedPayload);
                    }
                }
            });
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position, List<Object> payloads) {
            super.convert(holder, position, payloads);
            // Payload rebinds only recompute the cover, so the photo is not reloaded. Full binds
            // go through the two-argument convert.
            if (!payloads.isEmpty()) {
                for (Object payload : payloads) {
                    if (payload.equals(FollowedPersonAdapter.this.getActivity().checkedPayload)) {
                        boolean canSelect = getRemainingCount() > getCheckedCount();
                        FollowedPersonBean person = items.get(position);
                        TPViewUtils.setVisibility(
                                canSelect || person.isChecked() ? View.GONE : View.VISIBLE,
                                holder.getView(R.id.family_shelter));
                    }
                }
            }
        }

        /**
         * Walks all items on each call. It is called once or twice per bind, so a full rebind of n
         * items costs on the order of n².
         */
        public int getCheckedCount() {
            int count = 0;
            for (FollowedPersonBean item : items) {
                if (item.isChecked()) count++;
            }
            return count;
        }

        public void loadImageInto(BaseRecyclerViewHolder holder, String path) {
            // Hides the loading indicator before the photo is requested, and turns off the
            // loader's memory and disk caching for this load.
            holder.getView(R.id.base_btn_load).setVisibility(View.GONE);
            TPImageLoaderUtil.getInstance().loadImg(
                    FaceListAddFromHistoryActivity.this,
                    path,
                    (ImageView) holder.getView(R.id.iv_person_photo),
                    new TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false));
        }

        final FaceListAddFromHistoryActivity getActivity() {
            return FaceListAddFromHistoryActivity.this;
        }
    }
}

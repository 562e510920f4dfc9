/*
 * Shows one row per cloud-storage device channel, with data held by
 * CloudStorageRecordListViewModel. initData fetches the device-info service through ARouter,
 * creates the adapter, registers with a host PlaybackListener and starts loading; initView
 * attaches that adapter, so it relies on initData having run first. startObserve maps the view
 * model's list-state values to loading, error or list displays. After a loaded state it asks for
 * record counts, and the count-done signal redraws the list. Tapping a row opens
 * WeldaLorPlaybackActivity for battery doorbells, or CloudStoragePlaybackActivity otherwise.
 */
package com.jaltatia.filelistplaybackimpl.router;

import app.playback.callback.FragmentCallback;
import app.playback.callback.PlaybackListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordBean;
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity;
import com.jaltatia.filelistplaybackimpl.filelist.doorbell.WeldaLorPlaybackActivity;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import com.melsaro.ipc.R;

import databinding.SettingAIPlugUpgradeActivityBinding;

import app.track.TrackProxy;

import app.utils.UtilsKt;

import device2.DeviceCapabilities;

import java.util.ArrayList;

import kotlin.Pair;

import androidx.core.content.ContextCompat;
import com.alibaba.android.arouter.launcher.ARouter;
import router.CloudStorageRecordListViewModel;

/**
 * ARouter registers the fragment under this path, so other modules can obtain it by path instead
 * of by class reference.
 */
@Route(path = "/CloudStorage/CloudRecordFragment")
public class CloudStorageRecordsListFragment extends BaseVMFragment<CloudStorageRecordListViewModel, SettingAIPlugUpgradeActivityBinding> implements FragmentCallback {
    /**
     * Called for every bound row, so it resets the background colour and the FIT_XY scale type
     * before anything else; a recycled ImageView would otherwise keep the previous row's settings.
     * Dual doorbell devices take the cover stored in IPCPlayerManager under index 0 instead of the
     * capability's cover URI. An empty URL shows the default placeholder drawable and skips the
     * image loader.
     */
    public static void loadCover(Context context, DeviceCapabilities deviceCapabilities, int channelID, final ImageView iv) {
        String coverUrl = deviceCapabilities.getCoverUri();

        if (deviceCapabilities.isDoorbellDualDevice()) {
            coverUrl = IPCPlayerManager.INSTANCE.getDeviceCover(deviceCapabilities.getDevID(), 0);
        }

        iv.setBackgroundColor(ContextCompat.getColor(context, R.color.cover_background));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (TextUtils.isEmpty(coverUrl)) {
            iv.setImageResource(R.drawable.file_battery_doorbell_default);
        } else {
            // Scale-type precedence: cropCover gives CENTER_CROP, then corridor support gives
            // FIT_CENTER, otherwise the ratio-derived type is used. For example, fisheye plus
            // corridor gives CENTER_CROP, and only upgrade-reminder support gives
            // getScaleTypeForRatio's result.
            final boolean cropCover = deviceCapabilities.isOnlySupport4To3Ratio() || deviceCapabilities.isSupportFishEye() || deviceCapabilities.isStreamVertical();
            final boolean isDoorBellPlusCover = deviceCapabilities.isSupportCorridor();
            if (cropCover || isDoorBellPlusCover || deviceCapabilities.isSupportUpgradeReminder()) {
                iv.setBackgroundColor(ContextCompat.getColor(context, R.color.cover_fit_background));
                ImageView.ScaleType scaleType;
                scaleType = UtilsKt.getScaleTypeForRatio(deviceCapabilities.getPlayerHeightWidthRatio());
                if (cropCover) {
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                } else if (isDoorBellPlusCover) {
                    scaleType = ImageView.ScaleType.FIT_CENTER;
                }
                iv.setScaleType(scaleType);
            }
            // The loader is told not to keep the cover in its disk cache.
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, coverUrl, iv, new TPImageLoaderOptions().setDiskCache(false));
        }
    }

    /**
     * Static bridges let the inner adapter reach the fragment's service and click handling through
     * the enclosing instance.
     */
    public static DeviceInfoServiceForCloudStorage getDeviceInfoService(CloudStorageRecordsListFragment fragment) {
        return fragment.deviceInfoService;
    }

    public static void handleRecordClick(CloudStorageRecordsListFragment fragment, CloudStorageRecordBean record) {
        fragment.openRecordPlayback(record);
    }

    /**
     * Binds CloudStorageRecordBean rows using the row layout that initData passes in; items is
     * filled by updateRecordList through setData.
     */
    public class RecordListAdapter extends BaseRecyclerAdapter<CloudStorageRecordBean> {
        public RecordListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            CloudStorageRecordBean record = items.get(position);
            int channelID = record.getChannelId();
            // The third argument is 4 for unbound devices and 0 otherwise. openRecordPlayback
            // repeats this exact lookup, so the two calls must keep matching arguments.
            DeviceCapabilities deviceCapabilities = getDeviceInfoService(CloudStorageRecordsListFragment.this).getCloudStorageChannel(record.getDeviceId(), channelID, record.isUnbindDevs() ? 4 : 0);
            TextView channelName = (TextView) holder.getView(R.id.iv_device_record_channel_name);
            TextView recordCount = holder.getView(R.id.iv_device_record_count);
            TextView deviceStatus = holder.getView(R.id.iv_device_status);
            ImageView channelIcon = holder.getView(R.id.iv_device_icon);
            // Unbound devices show the record's own alias and an expiry message instead of a
            // record count.
            if (record.isUnbindDevs()) {
                channelName.setText(record.getAlias());
                recordCount.setText(R.string.file_list_expires);
            } else {
                // NVRs and multi-sensor devices label the row by channel, while other devices use
                // the device alias.
                channelName.setText(deviceCapabilities.isNVR() || deviceCapabilities.isSupportMultiSensor() ? deviceCapabilities.getStringForType(channelID) : deviceCapabilities.getAlias());
                // A negative count shows the free-record text; for example -1 gives that text,
                // while 5 fills the count format with 5.
                if (record.getRecordNums() < 0) {
                    recordCount.setText(R.string.cloud_storage_free_record);
                } else {
                    recordCount.setText(String.format(getString(R.string.cloud_storage_record_count), record.getRecordNums()));
                }
            }
            Pair<String, Integer> stateInfo = deviceCapabilities.getResolutionPair();
            String stateStr = stateInfo.getFirst();
            // The status is hidden when it is empty or equals the "local" status string, so only
            // other states are shown.
            if (TextUtils.isEmpty(stateStr) || TextUtils.equals(stateStr, getString(R.string.playback_device_status_local))) {
                deviceStatus.setVisibility(View.GONE);
            } else {
                deviceStatus.setVisibility(View.VISIBLE);
                deviceStatus.setText(stateStr);
                // The pair's second value is used as a drawable resource id, drawn to the left of
                // the status text.
                deviceStatus.setCompoundDrawablesWithIntrinsicBounds(stateInfo.getSecond(), 0, 0, 0);
            }

            loadCover(BaseApplication.instance.getBaseContext(), deviceCapabilities, channelID, channelIcon);

            // The listener is replaced on every bind, so a recycled row always opens the record it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    handleRecordClick(CloudStorageRecordsListFragment.this, record);
                }
            });
        }
    }

    /**
     * The view fields are set in initView and stay null if getView() returned null there.
     * hostListener and deviceInfoService are set in initData.
     */
    public RecordListAdapter recordAdapter;
    public TextView emptyText;
    public RecyclerView recordsRecyclerView;
    public ConstraintLayout stateContainer;
    public RoundProgressBar loadingProgressBar;
    public ImageView errorImage;
    public TextView errorText;
    public PlaybackListener hostListener;
    public DeviceInfoServiceForCloudStorage deviceInfoService;

    /**
     * Resetting the view model restarts loading; its list-state emissions then drive the observers
     * in startObserve.
     */
    public void reloadRecords() {
        getViewModel().reset();
    }

    /**
     * Despite the name, this asks the view model to load record counts. The state-2 observer calls
     * it right after the list is shown.
     */
    public void resetLoadState() {
        getViewModel().loadRecordCounts();
    }

    /**
     * The battery-doorbell check needs an attached activity. When it is false, or getActivity() is
     * null, control falls through to startPlayback.
     */
    public final void openRecordPlayback(CloudStorageRecordBean record) {
        boolean batteryDoorbell = getDeviceInfoService(this)
                .getCloudStorageChannel(
                        record.getDeviceId(), record.getChannelId(), record.isUnbindDevs() ? 4 : 0)
                .isBatteryDoorbell();
        if (batteryDoorbell && getActivity() != null) {
            // Both time arguments are the current time in milliseconds from the GMT-by-timezone
            // calendar.
            WeldaLorPlaybackActivity.Companion.startFromFragment(getActivity(), this, record.getDeviceId(), record.getChannelId(),
                    TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis(), TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis(), 0,
                    false);
            return;
        }
        startPlayback(record);
    }

    public final void startPlayback(CloudStorageRecordBean record) {
        CloudStoragePlaybackActivity.startWithLatestTimeFromFragment(getActivity(), this, record.getDeviceId(), record.getChannelId(), TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis(), TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis(), 0, false);
    }

    /**
     * An empty list hides the state container and the RecyclerView and shows the empty text. A
     * non-empty list shows only the RecyclerView.
     */
    public void updateRecordList() {
        ArrayList<CloudStorageRecordBean> recordList = getViewModel().getShowRecordList();
        recordAdapter.setData(recordList);
        if (recordList.isEmpty()) {
            TPViewUtils.setVisibility(View.GONE, stateContainer, recordsRecyclerView);
            TPViewUtils.setVisibility(View.VISIBLE, emptyText);
        } else {
            TPViewUtils.setVisibility(View.GONE, stateContainer, emptyText);
            TPViewUtils.setVisibility(View.VISIBLE, recordsRecyclerView);
        }
    }

    /**
     * Shows only the container and the spinner. The error views are hidden, so a retry does not
     * leave a stale error on screen.
     */
    public void showLoadingState() {
        TPViewUtils.setVisibility(View.VISIBLE, stateContainer, loadingProgressBar);
        TPViewUtils.setVisibility(View.GONE, recordsRecyclerView, emptyText, errorImage, errorText);
    }

    public void showErrorState() {
        TPViewUtils.setVisibility(View.VISIBLE, stateContainer, errorImage, errorText);
        TPViewUtils.setVisibility(View.GONE, recordsRecyclerView, emptyText, loadingProgressBar);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // ARouter resolves the path to a service instance, and it is cast to the cloud-storage
        // device-info interface that the adapter and click handling use.
        deviceInfoService = (DeviceInfoServiceForCloudStorage) ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation();

        recordAdapter = new RecordListAdapter(getActivity(), R.layout.setting_list_message_item);

        // Only a host activity that implements PlaybackListener is registered. Otherwise
        // hostListener stays null and onDestroy skips unregistering.
        hostListener = getActivity() instanceof PlaybackListener ? (PlaybackListener) getActivity() : null;
        if (hostListener != null) {
            hostListener.registerFragmentCallback(this);
        }

        // Starts the first load once the service and adapter exist.
        reloadRecords();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // If the view is null, none of the views are bound, and the null check below skips the
        // retry listener.
        View contentView = getView();
        if (contentView != null) {
            emptyText = contentView.findViewById(R.id.no_record_tv);
            recordsRecyclerView = contentView.findViewById(R.id.record_rv);
            recordsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recordsRecyclerView.setAdapter(recordAdapter);
            stateContainer = getView().findViewById(R.id.cs_state);
            loadingProgressBar = stateContainer.findViewById(R.id.loading_progress_bar);
            errorImage = stateContainer.findViewById(R.id.tv_state_image_view);
            errorText = stateContainer.findViewById(R.id.tv_state_text_view);

        }
        // Tapping the error image retries the whole load through reloadRecords.
        if (errorImage != null)
            errorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    reloadRecords();
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always reports itself as not attached to the host, whatever fragment is passed in.
     */
    @Override
    public boolean isFragmentAttached(Fragment fragment) {
        return false;
    }

    @Override
    public void onFragmentSelected(boolean selected, Fragment fragment) {

    }

    @Override
    public void onFragmentVisibilityChanged(boolean visibility, Fragment fragment) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initData, so the host no longer holds this fragment's
        // callback.
        if (hostListener != null) {
            hostListener.unregisterFragmentCallback(this);
        }
    }

    @Override
    public SettingAIPlugUpgradeActivityBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        // Inflates without attaching to the parent; the base fragment decides where the root view
        // goes.
        return SettingAIPlugUpgradeActivityBinding.inflate(inflater, parent, false);
    }

    @Override
    public CloudStorageRecordListViewModel initVM() {
        // Scoping to this fragment keeps one view model instance for the fragment's lifetime,
        // including across configuration changes.
        return new ViewModelProvider(this).get(CloudStorageRecordListViewModel.class);
    }

    @Override
    public void startObserve() {
        super.startObserve();
        // Observing with the view lifecycle owner removes the observers when the view is
        // destroyed, so no update touches views that are gone. Values other than 0, 1 and 2 are
        // ignored.
        getViewModel().getListState().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 0: loading, 1: load failed, 2: records loaded
                switch (integer) {
                    case 0:
                        CloudStorageRecordsListFragment.this.showLoadingState();
                        break;
                    // The list is shown first with the counts it already has. The count request it
                    // starts later ends in a count-done emission, which redraws the rows with
                    // counts.
                    case 2:
                        CloudStorageRecordsListFragment.this.updateRecordList();
                        CloudStorageRecordsListFragment.this.resetLoadState();
                        break;
                    case 1:
                        CloudStorageRecordsListFragment.this.showErrorState();
                }
            }
        });

        getViewModel().getCountDoneState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean done) {
                // The Boolean value is not examined; every emission redraws the list.
                CloudStorageRecordsListFragment.this.updateRecordList();
            }
        });
    }
}

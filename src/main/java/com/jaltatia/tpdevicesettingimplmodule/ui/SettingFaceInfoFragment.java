/*
 * Shows and edits one detected face on a device channel: its photo, name, follow state and
 * comparison-group marker, with a jump to its recorded events. initData reads the face from the
 * arguments and the app context, then initViews fills the views and downloads the photo when no
 * cached file path is set. Each user action starts an asynchronous request through the shared app
 * context and stores the returned id in a field. handleAppEvent matches incoming events against
 * those ids to continue the flow. The follow toggle and the comparison flow each take two chained
 * requests before the views are rebuilt or another screen opens.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.jaltatia.foundation.TimeUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.uifoundation.imageview.RoundImageView;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.ipc.util.ImageDisplayUtils;

import java.util.ArrayList;

public class SettingFaceInfoFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds; sets the length of the event query window in
     * requestFaceEvents.
     */
    public static final long ONE_DAY_MILLIS = 86400000L;
    public static final String TAG17 = SettingFaceInfoFragment.class.getSimpleName();
    /**
     * Each request id field holds the id of the latest request of its kind; handleAppEvent
     * compares incoming event ids against them, so a newer request replaces the match for an older
     * one.
     */
    private int faceListRequestId;

    private int familyFaceRequestId;
    private int faceStatusRequestId;

    private int faceInfoRequestId;
    private int facePhotoRequestId;

    private int faceComparisonStatusRequestId;
    private int comparisonGroupRequestId;

    private int faceEventRequestId;
    /**
     * True when the face has either group flag set; picks the comparison item's icon.
     */
    private boolean inGroup;
    private int faceId;
    /**
     * Id the face gets after moving between the followed and stranger lists; copied into faceId
     * only once the follow toggle's second request succeeds.
     */
    private int newFaceId;
    private boolean followed;
    private long startTimeStamp;
    private String comment;
    private String imagePath;
    /**
     * Local file path of the downloaded photo; null or empty makes initViews start a download, and
     * it is emptied whenever the face changes so the new photo is fetched.
     */
    private String cachedPath;

    private View rootView;
    private final IPCAppContext appContext = IPCApplication.instance.getAppContext();
    private DeviceBean deviceBean;
    private RoundImageView faceImageView;
    private TextView recordsButton;
    private SettingItemView commentItem;
    private SettingItemView followItem;
    private SettingItemView comparisonItem;

    /**
     * Forwards every event to handleAppEvent; registered in initData and removed in onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_face_info, container, false);
        initData(savedInstanceState);
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Request code 1 is the one openFaceNameEdit uses; the edited name is re-read from the
            // app context's cached face info, not from the result intent.
            comment = appContext.devGetFaceInfoById(deviceBean.getDeviceID(), channelId, faceId, followed).getName();
            commentItem.setSingleLineWithRightTextStyle(comment != null && !comment.isEmpty() ? comment : getString(R.string.common_unset));
        } else if (requestCode == 27) {
            // Code 27 comes back from the comparison group screen opened in handleAppEvent; the
            // face info is fetched again so inGroup and the views reflect any group change.
            requestFaceInfo();
        }
    }

    /**
     * Dispatches on which stored request id the event answers; param0 of 0 means success in most
     * branches, and on failure param1 is turned into a message.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == faceListRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // The device's face album (album type 1, a guess).
                FaceListActivity.startFaceList(getActivity(), deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), channelId, 1);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == familyFaceRequestId) {
            if (event.param0 == 0) {
                // First step of the follow toggle succeeded: look up the id the face now has, then
                // fetch its info from the list it moved into, keeping the loading indicator up.
                newFaceId = appContext.devGetNewFaceIDByOldFaceId(deviceBean.getDeviceID(), channelId, faceId, followed);
                requestNewFaceInfo();
            } else {
                dismissLoading();
                // the followed person list is full
                if (event.lparam == -67009L) {
                    showFollowListFullDialog();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        } else if (event.id == faceStatusRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // Second step succeeded: adopt the new id and flip followed, then reload name,
                // photo path and group state from the cache.
                faceId = newFaceId;
                followed = !followed;
                FollowedPersonBean followedPersonBean = appContext.devGetFaceInfoById(deviceBean.getDeviceID(), channelId, faceId, followed);
                comment = followedPersonBean.getName();
                imagePath = followedPersonBean.getPath();
                // Emptied so initViews downloads the photo for the new id instead of showing the
                // old file.
                cachedPath = "";
                inGroup = followedPersonBean.isInGroup(true) || followedPersonBean.isInGroup(false);
                initViews(rootView);
                Intent intent = new Intent();
                intent.putExtra("extra_face_album_face_info", followedPersonBean);
                // Passes the updated face to the calling activity with result code 90001 and the
                // face info extra.
                getActivity().setResult(90001, intent);
            }
        } else if (event.id == faceInfoRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                FollowedPersonBean followedPersonBean = appContext.devGetFaceInfoById(deviceBean.getDeviceID(), channelId, faceId, followed);
                comment = followedPersonBean.getName();
                imagePath = followedPersonBean.getPath();
                cachedPath = "";
                inGroup = followedPersonBean.isInGroup(true) || followedPersonBean.isInGroup(false);
                initViews(rootView);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == facePhotoRequestId) {
            // Only a photo event with param0 of 5 is acted on; its buffer holds the local file
            // path as bytes, decoded with the platform default charset.
            if (event.param0 == 5) {
                cachedPath = new String(event.buffer);
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(cachedPath), faceImageView, ImageDisplayUtils.getImageOptions(false, false));
                faceImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        } else if (faceComparisonStatusRequestId == event.id) {
            if (event.param0 == 0) {
                // Status fetched; the loading indicator stays up while refreshComparisonMode
                // issues the group request.
                refreshComparisonMode();
            } else {
                dismissLoading();
                showToast(appContext.getErrorMessage(event.param1));
            }

        } else if (comparisonGroupRequestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                // Opens the group settings screen with request code 27, which onActivityResult
                // answers by refreshing the face info.
                DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceBean.getDeviceID(), deviceBean.getChannelID(), channelId, 27, null);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == faceEventRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // The playback screen is set to a single locked page with window switching,
                // settings and sharing turned off, and gets a face bean built from this fragment's
                // current fields; this fragment's activity then finishes.
                VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                videoConfigureBean.setSupportSwitchWindowNum(false);
                videoConfigureBean.setSupportSetting(false);
                videoConfigureBean.setSupportShare(false);
                videoConfigureBean.setLockInSinglePage(true);
                PlaybackCloudStorageActivity.startWithFace(getActivity(), new long[]{deviceBean.getDeviceID()}, new int[]{deviceBean.getChannelID()}, startTimeStamp, 0, channelId, false, true, 2, new FollowedPersonBean(followed, imagePath, comment, faceId, 0, ""), videoConfigureBean);
                getActivity().finish();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    /**
     * Must run before initViews, as it sets deviceBean and the face fields that initViews reads;
     * deviceForSetting and channelId come from the base fragment.
     */
    private void initData() {
        appContext.registerEventListener(appEventHandler);
        deviceBean = appContext.devGetDeviceBeanById(deviceForSetting.getDeviceID(), channelId);
        faceId = getArguments().getInt("setting_face_info_id", 0);
        followed = getArguments().getBoolean("setting_face_info_follow_status", false);
        comment = getArguments().getString("setting_face_info_comment");
        imagePath = getArguments().getString("setting_face_info_image_path");
        cachedPath = getArguments().getString("setting_face_info_cached_path");
        // The start timestamp comes from the cached face info, not the arguments;
        // requestFaceEvents builds its one-day window from it.
        startTimeStamp = appContext.devGetFaceInfoById(deviceBean.getDeviceID(), channelId, faceId, followed).getStartTimeStamp();


        inGroup = isInAnyGroup();
    }

    /**
     * Linear scan of every face on the channel, stopping at the first match; returns false when
     * the list is empty or no entry has faceId.
     */
    private boolean isInAnyGroup() {
        boolean isowner = false;
        ArrayList<FollowedPersonBean> faceAllList = appContext.devGetAllFaceListOrderedByStartTimestamp(deviceBean.getDeviceID(), channelId);
        for (int i = 0; i < faceAllList.size(); i++) {
            if (faceAllList.get(i).getID() == faceId && (faceAllList.get(i).isInGroup(true) || faceAllList.get(i).isInGroup(false))) {
                isowner = true;
                break;
            }
        }
        return isowner;
    }

    /**
     * Can run more than once: handleAppEvent calls it after the face data changes, and each call
     * re-finds every view and re-applies every value.
     */
    private void initViews(View view) {
        ((DeviceSettingModifyActivity) getActivity()).getTitleBar().updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        faceImageView = (RoundImageView) view.findViewById(R.id.setting_face_info_iv);
        recordsButton = (TextView) view.findViewById(R.id.face_info_records_btn);
        commentItem = (SettingItemView) view.findViewById(R.id.face_info_comment_item);
        followItem = (SettingItemView) view.findViewById(R.id.face_info_follow_item);
        comparisonItem = (SettingItemView) view.findViewById(R.id.face_info_comparison_item);
        commentItem.setSingleLineWithRightTextStyle(comment != null && !comment.isEmpty() ? comment : getString(R.string.common_unset)).setOnItemViewClickListener(this);
        followItem.setTwoLineWithSwitchStyle(followed).setOnItemViewClickListener(this);
        // The icon shows whether the face is in a comparison group; the whole item is hidden when
        // the device lacks face comparison support.
        comparisonItem.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this).updateRightDynamicIv(inGroup ? R.drawable.ipc_notification : R.drawable.face_comparison_notify_off).updateRightDynamicIvVisibility(true).setVisibility(deviceBean.isSupportFaceComparison() ? View.VISIBLE : View.GONE);
        ViewUtils.setClickListeners(this, new View[]{recordsButton});

        // Either download the photo, whose path arrives later as the facePhotoRequestId event, or
        // show the cached file directly.
        if (cachedPath == null || cachedPath.isEmpty()) {
            downloadFacePhoto();
        } else {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(cachedPath), faceImageView, ImageDisplayUtils.getImageOptions(false, false));
            faceImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.face_info_records_btn) {
            String callClassName = null;
            // getCallingActivity is non-null only when this activity was started for a result.
            if (getActivity().getCallingActivity() != null) {
                callClassName = getActivity().getCallingActivity().getClassName();
            }
            // When opened from the cloud playback screen, finishing returns there instead of
            // stacking another playback screen; otherwise the face events are requested first.
            if (callClassName != null && callClassName.equals(PlaybackCloudStorageActivity.class.getName())) {
                getActivity().finish();
            } else {
                requestFaceEvents();
            }

        }
    }

    @Override
    public void onItemViewClicked(SettingItemView item) {
        int itemId = item.getId();
        switch (itemId) {
            case R.id.face_info_comment_item:
                openFaceNameEdit();
                break;
            case R.id.face_info_comparison_item:
                requestFaceComparison();
                break;
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView item) {
        int viewId = item.getId();
        switch (viewId) {
            case R.id.face_info_follow_item:
                // Passes the state before the toggle: true removes the face from the followed
                // list, false adds it from the strangers.
                updateFollowStatus(followed);
                break;
        }
    }

    private void showFollowListFullDialog() {
        TipsDialog.newInstance(getString(R.string.face_album_followed_person_list_full),
                "", false, false)
                .addButton(1, getString(R.string.common_ok))
                .addButton(2, getString(R.string.face_album_check_followed_person_list))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        // Button 2 requests the full face list, whose success event opens the face
                        // album; either button dismisses the dialog.
                        if (which == 2) {
                            requestAllFaceList();
                        }
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG17);
    }


    public void requestAllFaceList() {
        // A positive return is a request id whose event arrives later; zero or negative is an
        // error code shown at once, with no loading indicator.
        faceListRequestId = appContext.devReqGetAllFaceList(deviceBean.getDeviceID(), channelId);
        if (faceListRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceListRequestId));
        }
    }

    private void requestFaceComparison() {
        faceComparisonStatusRequestId = appContext.devReqGetFaceComparisonStatus(deviceBean.getDeviceID(), channelId);

        if (faceComparisonStatusRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceComparisonStatusRequestId));
        }

    }

    private void refreshComparisonMode() {
        // Re-reads the device bean so the comparison mode matches the status just fetched before
        // asking for that mode's group info.
        deviceBean = appContext.devGetDeviceBeanById(deviceBean.getDeviceID(), channelId);
        comparisonGroupRequestId = appContext.devReqGetFaceComparisonCurrentModeGroupInfo(deviceBean.getDeviceID(), channelId, deviceBean.isFaceComparisonWhiteMode());
        // On failure the loading indicator started by requestFaceComparison is dismissed here, as
        // no event will follow.
        if (comparisonGroupRequestId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(comparisonGroupRequestId));
        }
    }

    private void openFaceNameEdit() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_is_face_name", true);
        // The edit screen gets the cached face info; onActivityResult with code 1 reads the new
        // name back.
        bundle.putParcelable("extra_face_album_face_info", appContext.devGetFaceInfoById(deviceBean.getDeviceID(), channelId, faceId, followed));
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceBean.getDeviceID(), deviceBean.getChannelID(), channelId, 1, bundle);
    }

    private void updateFollowStatus(boolean followed) {
        // The device calls take an array of ids, so the single face is wrapped in one.
        int[] ids = new int[]{faceId};
        if (followed) {
            familyFaceRequestId = appContext.devReqDeleteFamilyFaceList(deviceBean.getDeviceID(), channelId, ids);
        } else {
            familyFaceRequestId = appContext.devReqAddFamilyFacesFromStrangeFaces(deviceBean.getDeviceID(), channelId, ids, true);
        }
        if (familyFaceRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(familyFaceRequestId));
        }
    }

    private void requestFaceInfo() {
        // Queries the list the face currently belongs to; faceId is passed both as the lookup id
        // and as the trailing argument.
        if (followed) {
            faceInfoRequestId = appContext.devReqGetFamilyFaceAtIndex(deviceBean.getDeviceID(), channelId, faceId, false, faceId);
        } else {
            faceInfoRequestId = appContext.devReqGetStrangerFaceById(deviceBean.getDeviceID(), channelId, faceId, false, faceId);
        }
        if (faceInfoRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceInfoRequestId));
        }
    }

    private void requestNewFaceInfo() {
        // The lists are swapped compared with requestFaceInfo because followed has not been
        // flipped yet while the face already sits in the other list.
        if (followed) {
            faceStatusRequestId = appContext.devReqGetStrangerFaceById(deviceBean.getDeviceID(), channelId, newFaceId, true, faceId);
        } else {
            faceStatusRequestId = appContext.devReqGetFamilyFaceAtIndex(deviceBean.getDeviceID(), channelId, newFaceId, true, faceId);
        }
        // Only failure is handled here; on success the loading indicator from updateFollowStatus
        // stays until the faceStatusRequestId event.
        if (faceStatusRequestId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(faceStatusRequestId));
        }
    }

    private void downloadFacePhoto() {
        // No loading indicator or error message here; the photo appears when the matching event
        // with param0 of 5 arrives.
        facePhotoRequestId = appContext.downloaderReqFacePhoto(deviceBean.getDeviceID(), deviceBean.getChannelID(), imagePath, channelId);
    }

    private void requestFaceEvents() {
        // Converted through a calendar to epoch milliseconds. For example, 1,700,000,000,000 ms
        // gives a start of 1,700,000,000 s and an end of (1,700,000,000,000 + 86,399,999) / 1000 =
        // 1,700,086,399 s, where the -1 keeps the end one second short of the next window.
        long facePersonStartTimestamp = TimeUtils.toCalendar(startTimeStamp).getTimeInMillis();
        // event range in seconds, covering one day from the calendar time
        faceEventRequestId = appContext.devReqGetFaceEvent(deviceBean.getDeviceID(), channelId, faceId, followed, (int) (facePersonStartTimestamp / 1000), (int) ((facePersonStartTimestamp + ONE_DAY_MILLIS - 1) / 1000));
        // On success handleAppEvent opens cloud playback filtered to this face.
        if (faceEventRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceEventRequestId));
        }
    }
}

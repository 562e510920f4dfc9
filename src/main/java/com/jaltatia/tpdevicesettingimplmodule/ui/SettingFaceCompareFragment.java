/*
 * Shows a device channel's face-comparison settings, or its face-album settings when the view
 * model reports album mode. It has a comparison switch, two tabbed grids of followed-person faces
 * (one grid in album mode), a storage or cloud-service tip bar, linkage alarm items, and a flow
 * that takes a photo or picks an image and sends it to an image-clip screen. createViewModel picks
 * the view model class from the album-type argument, and initView builds every widget from that
 * view model's flags. startObserve then subscribes to three view-model events: update codes redraw
 * chosen sections, download results fill face avatars, and storage refreshes rebuild the tip bar.
 * Results from activities and permission prompts come back through onActivityResult and the
 * permission callbacks, which reload data or rebuild the view.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdownloader.DownloadResponseBean;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import binding.SettingFaceCompareBinding;
import callbacks.ResponseHandler;
import app.common.StoragePaths;
import app.filter.codes.ServiceLocator;
import app.devicesetting.RequestCallback2;
import app.track.TrackProxy;
import androidx.core.content.ContextCompat;
import devicesetting.viewmodel.BaseAlarmConfigViewModel;
import devicesetting.viewmodel.FaceAlbumComparisonViewModel;
import devicesetting.viewmodel.VisitAlarmFaceComparisonViewModel;

/**
 * The generic parameters tie the base fragment to BaseAlarmConfigViewModel, whose concrete
 * subclass createViewModel chooses, and to the generated layout binding. The two listener
 * interfaces send setting-item switch and row clicks, and plain view clicks, back to this
 * fragment.
 */
public class SettingFaceCompareFragment
        extends BaseDeviceDetailSettingVMFragment<BaseAlarmConfigViewModel, SettingFaceCompareBinding>
        implements SettingItemView.OnItemViewClickListener, View.OnClickListener {

    /**
     * Used as the fragment-manager tag for both the format progress dialog and the format result
     * dialog.
     */
    public static final String TAG = "SettingFaceCompareFragment";

    /**
     * Passed as the request tag in enableCloudService and built from the class's simple name plus
     * a suffix.
     */
    public static final String ENABLE_SERVICE_REQ_TAG = SettingFaceCompareFragment.class.getSimpleName()
            + "_cloudStorageReqEnableService";
    public static final String GET_SERVICE_INFO_REQ_TAG = SettingFaceCompareFragment.class.getSimpleName()
            + "_cloudStorageReqGetServiceInfo";

    /**
     * Request codes for the three activities this fragment starts itself. onActivityResult
     * branches on them, so they must differ from the other codes it checks there (1501, 408, 1603,
     * 7 and 26).
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 902;
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 903;
    private static final int REQUEST_CODE_SETTING_ALARM = 904;

    /**
     * Stays null until formatSdCard's onRequest creates it. It is then updated by the progress
     * callback and dismissed by showFormatResult.
     */
    public FormatSDCardProgressDialog progressDialog;
    /**
     * Makes sure only the first format outcome shows a result dialog. It is reset to false each
     * time a new format request starts.
     */
    public boolean isResultShown;

    /**
     * Read from the "setting_face_album_type" argument, with 1 as the default. A value of 0
     * selects the visit-alarm view model and any other value selects the album view model. Only a
     * value of 1 turns on microSD storage.
     */
    public int albumType;
    /**
     * Set by openCamera before the capture starts, or from the URI a gallery pick returns. On a
     * camera result it is used to either upload the file or delete it.
     */
    public String imagePath;

    public SettingItemView faceCompareItem;
    /**
     * Points to one of two layouts, depending on album mode: the album content or the comparison
     * content.
     */
    public LinearLayout faceCompareContainer;

    public SettingItemView galleryItem;
    public ImageView firstTabIcon, secondTabIcon;

    public LinearLayout firstTabContainer, secondTabContainer;
    public RecyclerView primaryRecyclerView, secondaryRecyclerView, tertiaryRecyclerView;
    public TextView firstTabMoreText, secondTabMoreText, thirdTabMoreText;

    /**
     * initView creates either the primary and secondary adapters (comparison mode) or the tertiary
     * one (album mode). The others stay null, which is why updateDownloadItems returns early when
     * given a null recycler view.
     */
    public FollowedPersonAdapter primaryAdapter, secondaryAdapter, tertiaryAdapter;
    // 设置项部分
    public SettingItemView messagePushItem, alarmItem;

    // 状态部分
    public View tipsContainer;
    /**
     * refreshStorageStatus looks these up again on every call, before it sets their text and
     * visibility.
     */
    public TextView statusText, subStatusText, actionText;

    /**
     * Assigned only in album mode, and onStatusChanged reads them only in that mode.
     */
    public TextView countText, emptyHintText;

    public SettingFaceCompareFragment() {
        super(false);
    }

    @Override
    public SettingFaceCompareBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching to the container, which is the usual pattern when the
        // fragment host adds the returned root itself.
        return SettingFaceCompareBinding.inflate(inflater, container, false);
    }

    @Override
    public BaseAlarmConfigViewModel createViewModel() {
        // albumType has to be set before the class is chosen. With no arguments it becomes 1,
        // giving the album view model with microSD on. An argument of 0 gives the visit-alarm
        // model with microSD off, and 2 gives the album model with microSD off.
        if (getArguments() != null) {
            albumType = getArguments().getInt("setting_face_album_type", 1);
        } else {
            albumType = 1;
        }

        // ViewModelProvider(this) scopes the instance to this fragment, so it keeps its state
        // across configuration changes while the class still follows albumType.
        BaseAlarmConfigViewModel viewModel = new ViewModelProvider(this).get(
                AlbumTypeMapper.getViewModelClass(albumType));
        // This must run before anything reads isMicroSdStorage, including the adapters' second
        // constructor argument, the alarm item visibility and the storage tip branch.
        viewModel.setMicroSdStorage(albumType == 1);
        return viewModel;
    }

    @Override
    public void refreshData() {
        // refreshData and initData both go through loadData; they differ only in the flag they
        // pass.
        getViewModel().loadData(true);
    }


    /**
     * Only 0 maps to the visit-alarm view model. 1, the default, and every other value map to the
     * album view model.
     */
    public static final class AlbumTypeMapper {
        public static Class<? extends BaseAlarmConfigViewModel> getViewModelClass(int albumType) {
            return albumType == 0
                    ? VisitAlarmFaceComparisonViewModel.class
                    : FaceAlbumComparisonViewModel.class;
        }
    }


    @Override
    public void initData() {
        getViewModel().loadData(false);
    }

    @Override
    public void initView() {
        // initView runs again after update codes 2 and 3, after the cloud service is enabled, and
        // after the device is refreshed from an activity result. So it looks up views again,
        // resets listeners and creates new adapters each time, rather than assuming a first-time
        // setup.
        updateTitleBar();
        faceCompareItem = rootView.findViewById(R.id.face_compare_switch_item);
        faceCompareItem.updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.face_compare_item_bg));
        setupFaceCompareSwitch();
        // Album mode and comparison mode keep their lists in different layouts, so the container
        // that the switch logic shows or hides depends on the mode.
        faceCompareContainer = getViewModel().isFaceAlbumMode() ? rootView.findViewById(R.id.album_content_layout)
                : rootView.findViewById(R.id.face_compare_content_layout);
        // In album mode the container is always shown; in comparison mode it is shown only while
        // comparison is enabled. onStatusChanged codes 0 and 1 apply the same rule.
        TPViewUtils.setVisibility(getViewModel().isFaceAlbumMode() || getViewModel().isFaceCompareEnabled()
                        ? View.VISIBLE : View.GONE,
                faceCompareContainer);

        galleryItem = rootView.findViewById(R.id.face_gallery_item);
        galleryItem.setSingleLineWithRightTextStyle(getViewModel().getFaceGalleryText());
        // The row is clickable, and shows its arrow, only when the device supports both the cloud
        // face gallery and the face gallery. It is visible when it supports either one. For
        // example, a device with only the face gallery shows a plain row that does nothing when
        // clicked.
        galleryItem.setOnItemViewClickListener(
                deviceForSetting.isSupportCloudFaceGallery() && deviceForSetting.isSupportFaceGallery() ? this
                        : null);
        galleryItem.setNextIvVisibility(
                deviceForSetting.isSupportCloudFaceGallery() && deviceForSetting.isSupportFaceGallery());
        galleryItem.setVisibility(
                deviceForSetting.isSupportCloudFaceGallery() || deviceForSetting.isSupportFaceGallery() ? View.VISIBLE
                        : View.GONE);

        // The tab icons have separate ids in each mode's layout. The same field names point to
        // whichever pair belongs to the current mode.
        firstTabIcon = rootView.findViewById(
                getViewModel().isFaceAlbumMode() ? R.id.album_first_tab_iv : R.id.first_tab_iv);
        secondTabIcon = rootView.findViewById(
                getViewModel().isFaceAlbumMode() ? R.id.album_second_tab_iv : R.id.second_tab_iv);
        updateTabIcons();

        // 初始化头部tabs
        firstTabContainer = rootView.findViewById(R.id.first_list_layout);
        secondTabContainer = rootView.findViewById(R.id.second_list_layout);
        updateTabVisibility();

        // 初始化更多文本
        firstTabMoreText = rootView.findViewById(R.id.first_list_more_tv);
        secondTabMoreText = rootView.findViewById(R.id.second_list_more_tv);
        // The third "more" text belongs to the album list, the first two to the comparison tabs.
        // updateMoreTextVisibility shows at most one of them.
        thirdTabMoreText = rootView.findViewById(R.id.album_list_more_tv);
        updateMoreTextVisibility();

        // 设置更多文本的点击事件
        TPViewUtils.setOnClickListenerTo(this, rootView.findViewById(R.id.first_tab_layout),
                rootView.findViewById(R.id.second_tab_layout),
                rootView.findViewById(R.id.album_first_tab_layout),
                rootView.findViewById(R.id.album_second_tab_layout), firstTabMoreText, secondTabMoreText,
                thirdTabMoreText);

        // 初始化消息推送和联动报警
        messagePushItem = rootView.findViewById(R.id.message_push_item);
        messagePushItem.updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.message_push_item_bg));
        alarmItem = rootView.findViewById(R.id.linkage_alarm_item);
        // Album mode hides both linkage items. Otherwise each item's visibility follows the
        // channel's linkage capability, and a null capability hides both.
        if (getViewModel().isFaceAlbumMode()) {
            TPViewUtils.setVisibility(View.GONE, messagePushItem, alarmItem);
        } else {
            LinkageCapabilityBean capability = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
            messagePushItem.setSingleLineWithSwitchStyle(getViewModel().isMessagePushEnabled());
            messagePushItem.setOnItemViewClickListener(this);
            messagePushItem.setVisibility(
                    capability != null && capability.isSupportFcMsgPush() ? View.VISIBLE : View.GONE);
            alarmItem.setSingleLineWithRightTextStyle(getPushStatusText());
            alarmItem.setOnItemViewClickListener(this);

            // The alarm row needs microSD storage plus support for sound or light alarms.
            // refreshAlarmItems applies the same rule again later.
            alarmItem.setVisibility(getViewModel().isMicroSdStorage()
                    && capability != null && (capability.isSupportFcSoundAlarm()
                    || capability.isSupportFcLightAlarm()) ? View.VISIBLE : View.GONE);
        }
        // Shows the linkage section when either item is visible. refreshStorageStatus, called at
        // the end of initView, sets this same layout's visibility again, so the value set here
        // does not last past initView.
        TPViewUtils.setVisibility(
                messagePushItem.getVisibility() == View.VISIBLE || alarmItem.getVisibility() == View.VISIBLE
                        ? View.VISIBLE
                        : View.GONE, rootView.findViewById(R.id.linkage_settings_layout));
        // In album mode the cloud section appears only when cloud storage info exists with state
        // 1; in comparison mode it always appears. Math.max clamps a negative channel id, for
        // example -1, to channel 0 for the lookup.
        if (getViewModel().isFaceAlbumMode()) {
            CloudStorageServiceInfo info = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(
                    deviceForSetting.getCloudDeviceID(), Math.max(channelId, 0));
            boolean serviceIsOpened = info != null && info.getState() == 1;
            TPViewUtils.setVisibility(serviceIsOpened ? View.VISIBLE : View.GONE,
                    rootView.findViewById(R.id.cloud_service_layout));
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.cloud_service_layout));
        }

        if (!getViewModel().isFaceAlbumMode()) {
            // Four columns with vertical scrolling turned off, together with nested scrolling
            // disabled, make the grid lay out all its rows inside the page's own scrolling instead
            // of scrolling on its own.
            GridLayoutManager primaryLayoutManager = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            primaryRecyclerView = rootView.findViewById(R.id.first_list_rv);
            primaryRecyclerView.setNestedScrollingEnabled(false);
            primaryRecyclerView.setHasFixedSize(true);
            primaryRecyclerView.setLayoutManager(primaryLayoutManager);
            // When the second tab is selected, this adapter gets the full first list; otherwise it
            // gets the filtered first list, capped at 14 unless all faces are shown. The second
            // argument is the negation of microSD storage.
            primaryAdapter = new FollowedPersonAdapter(
                    getViewModel().isSecondListSelected() ? getViewModel().getFirstFaceList() : getFilteredPersonList(),
                    !getViewModel().isMicroSdStorage(),
                    new FollowedPersonAdapter.FollowedPersonListener() {
                        @Override
                        public void onGroupClick() {
                            SettingOperateFaceActivity.launchForEdit(
                                    getActivity(), SettingFaceCompareFragment.this, deviceForSetting.getDeviceID(),
                                    channelId, listType,
                                    getViewModel().isSecondListSelected(), getViewModel().getOperateExtra());
                        }

                        @Override
                        public void onAddClick() {
                            // In comparison mode the add tile opens the photo-source chooser. In
                            // album mode the add tile goes straight to the operate-face screen.
                            showPhotoChooserDialog();
                        }

                        @Override
                        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                            // This repeats the constructor's choice of list so that position
                            // indexes the same data the adapter holds. If either expression or the
                            // matching setData calls change, they must stay in sync, or
                            // list.get(position) can go out of range.
                            List<FollowedPersonBean> list = getViewModel().isSecondListSelected()
                                    ? getViewModel().getFirstFaceList() : getFilteredPersonList();
                            bindDownloadItem(primaryRecyclerView, primaryAdapter, holder, list.get(position));
                        }
                    });
            primaryRecyclerView.setAdapter(primaryAdapter);
            // Called right after setAdapter so the grid draws the initial list at once.
            primaryAdapter.notifyDataSetChanged();

            // 第二个
            GridLayoutManager secondaryLayoutManager = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            secondaryRecyclerView = rootView.findViewById(R.id.second_list_rv);
            secondaryRecyclerView.setNestedScrollingEnabled(false);
            secondaryRecyclerView.setHasFixedSize(true);
            secondaryRecyclerView.setLayoutManager(secondaryLayoutManager);
            // This mirrors the primary grid: the filtered second list when the second tab is
            // selected, and the full second list otherwise.
            secondaryAdapter = new FollowedPersonAdapter(
                    getViewModel().isSecondListSelected() ? getFilteredPersonList()
                            : getViewModel().getSecondFaceList(),
                    !getViewModel().isMicroSdStorage(),
                    new FollowedPersonAdapter.FollowedPersonListener() {
                        @Override
                        public void onGroupClick() {
                            SettingOperateFaceActivity.launchForEdit(
                                    getActivity(), SettingFaceCompareFragment.this, deviceForSetting.getDeviceID(),
                                    channelId, listType,
                                    getViewModel().isSecondListSelected(), getViewModel().getOperateExtra());
                        }

                        @Override
                        public void onAddClick() {
                            showPhotoChooserDialog();
                        }

                        @Override
                        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                            // Uses the same expression as the secondary constructor, so that
                            // positions line up with the adapter's data.
                            List<FollowedPersonBean> list = getViewModel().isSecondListSelected()
                                    ? getFilteredPersonList() : getViewModel().getSecondFaceList();
                            bindDownloadItem(secondaryRecyclerView, secondaryAdapter, holder,
                                    list.get(position));
                        }
                    });
            secondaryRecyclerView.setAdapter(secondaryAdapter);
            secondaryAdapter.notifyDataSetChanged();
        } else {
            // Only album mode has the count and empty-hint texts; onStatusChanged fills them on
            // codes 4 and 5.
            countText = rootView.findViewById(R.id.album_count_tv);
            emptyHintText = rootView.findViewById(R.id.album_empty_tv);
            GridLayoutManager tertiaryLayoutManager = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            tertiaryRecyclerView = rootView.findViewById(R.id.album_list_rv);
            tertiaryRecyclerView.setNestedScrollingEnabled(false);
            tertiaryRecyclerView.setHasFixedSize(true);
            tertiaryRecyclerView.setLayoutManager(tertiaryLayoutManager);
            // The album grid always shows the filtered list for the current tab selection.
            tertiaryAdapter = new FollowedPersonAdapter(
                    getFilteredPersonList(),
                    !getViewModel().isMicroSdStorage(),
                    new FollowedPersonAdapter.FollowedPersonListener() {
                        @Override
                        public void onGroupClick() {
                            SettingOperateFaceActivity.launchForEdit(
                                    getActivity(), SettingFaceCompareFragment.this, deviceForSetting.getDeviceID(),
                                    channelId, listType,
                                    getViewModel().isSecondListSelected(), getViewModel().getOperateExtra());
                        }

                        @Override
                        public void onAddClick() {
                            // Unlike the comparison grids, the album add tile skips the
                            // photo-source chooser and opens the add screen directly.
                            SettingOperateFaceActivity.launchForAdd(
                                    getActivity(), SettingFaceCompareFragment.this, deviceForSetting.getDeviceID(),
                                    channelId, listType,
                                    getViewModel().isSecondListSelected(), getViewModel().getOperateExtra());
                        }

                        @Override
                        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                            // The list is rebuilt on every bind and can be shorter than the data
                            // the adapter still holds after the view model changes. The bounds
                            // check then leaves the tile unbound instead of throwing.
                            if (position < getFilteredPersonList().size()) {
                                FollowedPersonBean person = getFilteredPersonList().get(position);
                                bindDownloadItem(tertiaryRecyclerView, tertiaryAdapter, holder, person);
                            }
                        }
                    });
            tertiaryRecyclerView.setAdapter(tertiaryAdapter);
            tertiaryAdapter.notifyDataSetChanged();
        }

        // 更新计数文本
        updateCountTexts();
        // 更新状态信息
        refreshStorageStatus();
    }

    /**
     * Takes the second or first face list depending on the selected tab. When all faces are not
     * yet being shown, it caps the list at 14. For example, 20 faces give the first 14 and 14
     * faces give all 14. It always returns a new ArrayList, so adapters never hold the view
     * model's own list object.
     */
    public final ArrayList<FollowedPersonBean> getFilteredPersonList() {
        List<FollowedPersonBean> originalList = getViewModel().isSecondListSelected()
                ? getViewModel().getSecondFaceList() : getViewModel().getFirstFaceList();
        // Lists of 14 or fewer are copied whole, so the cap only applies when there is something
        // to cut.
        if (!getViewModel().isShowAllFaces() && originalList.size() > 14) {
            ArrayList<FollowedPersonBean> filteredList = new ArrayList<>();
            for (int i = 0; i < 14; i++) {
                filteredList.add(originalList.get(i));
            }
            return filteredList;
        }
        return new ArrayList<>(originalList);
    }


    /**
     * Holders are recycled, so the request-id tag is cleared first; otherwise a download for the
     * previous person could land on this tile in updateDownloadItems. A negative request id marks
     * the avatar as failed. A cached file is loaded at once, and an empty cache path counts as
     * failed. Any other case stores the request id to wait for a download event.
     */
    public final void bindDownloadItem(RecyclerView rootView, FollowedPersonAdapter adapter,
            RecyclerView.ViewHolder holder, FollowedPersonBean person) {
        holder.itemView.setTag(67108863, null);
        DownloadResponseBean downloadBean = getViewModel().downloadFacePicture(person);
        if (downloadBean.getReqId() < 0) {
            if (holder instanceof FollowedPersonAdapter.PersonViewHolder) {
                ((FollowedPersonAdapter.PersonViewHolder) holder).avatarView.setBackgroundResource(
                        R.drawable.face_load_failed);
            }
        } else if (downloadBean.isExistInCache()) {
            if (holder instanceof FollowedPersonAdapter.PersonViewHolder) {
                String filePath = downloadBean.getCachePath();
                if (TextUtils.isEmpty(filePath)) {
                    ((FollowedPersonAdapter.PersonViewHolder) holder).avatarView.setBackgroundResource(
                            R.drawable.face_load_failed);
                } else {
                    adapter.loadAvatar((FollowedPersonAdapter.PersonViewHolder) holder, filePath);
                }
            }
        } else {
            // Key 67108863 is the same tag key that updateDownloadItems reads to match a finished
            // download to this holder.
            holder.itemView.setTag(67108863, downloadBean.getReqId());
        }
    }

    /**
     * Album mode shows only the selected tab's marker and passes 0 for the other icon. Comparison
     * mode swaps between the selected and unselected drawables.
     */
    public final void updateTabIcons() {
        if (getViewModel().isFaceAlbumMode()) {
            TPViewUtils.setImageSource(firstTabIcon,
                    getViewModel().isSecondListSelected() ? 0 : R.drawable.tab_selected);
            TPViewUtils.setImageSource(secondTabIcon,
                    getViewModel().isSecondListSelected() ? R.drawable.tab_selected : 0);
            return;
        }

        TPViewUtils.setImageSource(firstTabIcon,
                getViewModel().isSecondListSelected() ? R.drawable.tab_unselected : R.drawable.tab_selected);
        TPViewUtils.setImageSource(secondTabIcon,
                getViewModel().isSecondListSelected() ? R.drawable.tab_selected : R.drawable.tab_unselected);
    }


    /**
     * The title follows the mode, and the back arrow finishes the host settings activity instead
     * of popping this fragment.
     */
    public final void updateTitleBar() {
        titleBar.updateCenterText(
                getViewModel().isFaceAlbumMode() ? getString(R.string.face_album)
                        : getString(R.string.face_compare));
        titleBar.updateLeftImage(R.drawable.titlebar_back, this::onBackClick);
    }

    /**
     * In album mode the switch is built without a state argument. In comparison mode its initial
     * state comes from the global face-comparison status, and a null status shows it as off.
     * onStatusChanged calls this again on codes 4 and 5 to rebuild the row.
     */
    public final void setupFaceCompareSwitch() {
        if (getViewModel().isFaceAlbumMode()) {
            faceCompareItem.setSingleLineWithSwitchStyle(getString(R.string.album_face_compare))
                    .setOnItemViewClickListener(this);
        } else {
            FaceComparisonStatusBean status = SettingManagerContext.INSTANCE.getFaceComparisonStatus();
            boolean firmwareEnabled = status != null && status.getEnable();
            faceCompareItem.setTwoLineWithSwitchStyle(
                    getString(R.string.face_compare),
                    getString(R.string.face_compare_detail),
                    firmwareEnabled
            ).updateLeftIv(R.drawable.face_compare_icon).setOnItemViewClickListener(this);
        }
    }


    /**
     * Each call first resets the bar: the sub text hidden, and the status text, action text and
     * container visible. Then one of three sources decides its content: the first microSD storage
     * entry, the cloud service when storage is not microSD and listType is 0, or neither, which
     * hides the bar.
     */
    public final void refreshStorageStatus() {
        tipsContainer = rootView.findViewById(R.id.storage_tips_layout);
        statusText = rootView.findViewById(R.id.storage_tips_status_tv);
        subStatusText = rootView.findViewById(R.id.storage_tips_sub_tv);
        actionText = rootView.findViewById(R.id.storage_tips_action_tv);

        TPViewUtils.setVisibility(View.GONE, subStatusText);
        TPViewUtils.setVisibility(View.VISIBLE, statusText, actionText, tipsContainer);

        if (getViewModel().isMicroSdStorage()) {
            ArrayList<DeviceStorageInfo> storageInfoList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(
                    deviceForSetting.getCloudDeviceID(), channelId, listType);
            // A missing or null first entry is treated as status 0, which shows the normal text
            // with no action.
            int storageStatus = hasItemAt(storageInfoList, 0) ? storageInfoList.get(0).getStatus() : 0;
            boolean needRecordPlanTips;

            // Statuses 0, 5 and 8 show the normal text. Status 1 offers formatting. Statuses 2, 3,
            // 4, 7 and 10 defer to the record-plan check below. Any other value shows the abnormal
            // prompt.
            switch (storageStatus) {
                case 0:
                case 5:
                case 8:
                    TPViewUtils.setVisibility(View.GONE, subStatusText, actionText);
                    TPViewUtils.setText(statusText, getString(R.string.storage_tips_normal));
                    needRecordPlanTips = false;
                    break;

                case 1:
                    TPViewUtils.setVisibility(View.VISIBLE, actionText);
                    TPViewUtils.setText(statusText, getString(R.string.storage_tips_unformatted));
                    TPViewUtils.setText(actionText, getString(R.string.storage_tips_format));
                    TPViewUtils.setOnClickListenerTo(this::onFormatSdCardClick, actionText);
                    needRecordPlanTips = false;
                    break;

                case 2:
                case 3:
                case 4:
                case 7:
                case 10:
                    needRecordPlanTips = true;
                    break;

                default:
                    showRecordPromptAction();
                    needRecordPlanTips = false;
                    break;
            }

            // Except for status 1, an entry that SettingUtil judges abnormal replaces whatever the
            // switch chose with the abnormal prompt and cancels the record-plan tip. For example,
            // status 3 on an abnormal card shows the prompt, not the record tip.
            if (storageStatus != 1 && hasItemAt(storageInfoList, 0) &&
                    SettingUtil.INSTANCE.isStorageAbnormal(storageInfoList.get(0))) {
                showRecordPromptAction();
                needRecordPlanTips = false;
            }

            // When the record plan is off, the bar offers a link to the SD-card record settings.
            // When it is on, nothing needs saying, so the whole bar is hidden.
            if (needRecordPlanTips) {
                if (!deviceForSetting.isRecordPlanEnable()) {
                    TPViewUtils.setVisibility(View.VISIBLE, actionText);
                    TPViewUtils.setText(statusText, getString(R.string.storage_tips_record_disabled));
                    TPViewUtils.setText(actionText, getString(R.string.storage_tips_go_enable));
                    TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            openSdCardRecordSetting();
                        }
                    }, actionText);
                } else {
                    TPViewUtils.setVisibility(View.GONE, tipsContainer);
                }
            }
        } else if (!getViewModel().isMicroSdStorage() && listType == 0) {
            // The cloud-service lookup uses the same clamped channel id as initView.
            CloudStorageServiceInfo serviceInfo =
                    ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(
                            deviceForSetting.getCloudDeviceID(), Math.max(channelId, 0));
            // A channel with no cloud storage info shows no bar at all.
            if (serviceInfo == null) {
                TPViewUtils.setVisibility(View.GONE, tipsContainer);
            } else {
                // State 0 shows the detail line as well. States 0, 3 and 5 open the cloud service
                // screen, state 2 enables the existing service in place, and any other state hides
                // the bar.
                switch (serviceInfo.getState()) {
                    case 0:
                        TPViewUtils.setVisibility(View.VISIBLE, subStatusText, actionText);
                        TPViewUtils.setText(statusText, getString(R.string.cloud_tips_unavailable));
                        TPViewUtils.setText(subStatusText, getString(R.string.cloud_tips_unavailable_detail));
                        TPViewUtils.setText(actionText, getString(R.string.cloud_tips_unavailable_action));
                        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // The click can arrive after the fragment has detached, so a null
                                // activity stops the launch.
                                if (getActivity() == null) {
                                    return;
                                }
                                ServiceLocator.INSTANCE.getServiceService().startCloudServiceActivity(
                                        getActivity(),
                                        SettingFaceCompareFragment.this,
                                        deviceForSetting.getCloudDeviceID(), channelId, false, false);
                            }
                        }, actionText);
                        break;
                    case 3:
                    case 5:
                        TPViewUtils.setVisibility(View.VISIBLE, actionText);
                        TPViewUtils.setText(statusText, getString(R.string.cloud_tips_unavailable));
                        TPViewUtils.setText(actionText, getString(R.string.cloud_tips_expired_action));
                        TPViewUtils.setOnClickListenerTo(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                if (getActivity() == null) {
                                    return;
                                }
                                ServiceLocator.INSTANCE.getServiceService().startCloudServiceActivity(
                                        getActivity(),
                                        SettingFaceCompareFragment.this,
                                        deviceForSetting.getCloudDeviceID(), channelId, false, false);
                            }
                        }, actionText);
                        break;
                    case 2:
                        TPViewUtils.setVisibility(View.VISIBLE, actionText);
                        TPViewUtils.setText(statusText, getString(R.string.cloud_tips_closed));
                        TPViewUtils.setText(actionText, getString(R.string.cloud_tips_enable));
                        // The lambda captures this serviceInfo, so the enable request uses the
                        // service id that was current when the bar was drawn.
                        TPViewUtils.setOnClickListenerTo(view -> onEnableServiceClick(serviceInfo, view), actionText);
                        break;
                    default:
                        TPViewUtils.setVisibility(View.GONE, tipsContainer);
                        break;
                }
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, tipsContainer);
        }


        // This runs after every branch, so in album mode or with comparison off the bar stays
        // hidden whatever the storage or cloud state.
        if (getViewModel().isFaceAlbumMode() || !getViewModel().isFaceCompareEnabled()) {
            TPViewUtils.setVisibility(View.GONE, tipsContainer);
        }

        // The tab headers and the linkage section appear only when the bar ended up hidden and the
        // page is microSD, album or listType 0. For example, microSD with comparison on and status
        // 0 shows the normal tip, so the tabs and linkage are hidden. Album mode hides the bar, so
        // they show.
        int visibility = rootView.findViewById(R.id.storage_tips_layout).getVisibility();
        if (visibility != View.VISIBLE && (getViewModel().isMicroSdStorage()
                || getViewModel().isFaceAlbumMode() || listType == 0)
        ) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        TPViewUtils.setVisibility(visibility, rootView.findViewById(R.id.first_tab_layout),
                rootView.findViewById(R.id.second_tab_layout),
                rootView.findViewById(R.id.linkage_settings_layout));
    }

    /**
     * True when the list is non-null, long enough for the index, and has a non-null element there.
     * Every caller here passes 0.
     */
    public final boolean hasItemAt(List<DeviceStorageInfo> list,
            int index) {
        return list != null && !list.isEmpty() && list.size() > index && list.get(index) != null;
    }

    /**
     * The action opens the modify screen with code 7. When it returns with result code 1,
     * onActivityResult reloads the device and rebuilds the view.
     */
    public final void showRecordPromptAction() {
        TPViewUtils.setVisibility(View.VISIBLE, actionText);
        TPViewUtils.setText(statusText, getString(R.string.storage_tips_abnormal));
        TPViewUtils.setText(actionText, getString(R.string.storage_tips_abnormal_action));
        TPViewUtils.setOnClickListenerTo(this::onEnableRecordPlanClick, actionText);
    }

    private void onEnableRecordPlanClick(View view) {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(),
                SettingFaceCompareFragment.this, deviceForSetting.getDeviceID(), channelId, listType, 7,
                null);
    }

    /**
     * Opens the modify screen with code 26 and both SD flags set to true. When it returns with
     * result code 1, the device is reloaded the same way as for code 7.
     */
    public final void openSdCardRecordSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", true);
        bundle.putBoolean("setting_sdcard_record_enable_status", true);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), SettingFaceCompareFragment.this,
                deviceForSetting.getDeviceID(), channelId, listType, 26, bundle);
    }


    private void onBackClick(View view) {
        settingActivity.finish();
    }


    /**
     * Counts the full lists, not the filtered ones. So a list of 20 faces reads 20 even while only
     * 14 tiles are shown.
     */
    public final void updateCountTexts() {
        TextView countText1 = rootView.findViewById(R.id.first_list_count_tv);
        TextView countText2 = rootView.findViewById(R.id.second_list_count_tv);

        int countText1Size = new ArrayList<>(getViewModel().getFirstFaceList()).size();
        int countText2Size = new ArrayList<>(getViewModel().getSecondFaceList()).size();

        TPViewUtils.setText(countText1, getString(R.string.first_list_count, countText1Size));
        TPViewUtils.setText(countText2, getString(R.string.second_list_count, countText2Size));
    }

    /**
     * Only the adapter for the current mode and selected tab gets new data. updateTabVisibility
     * shows only that list's container.
     */
    public final void refreshFaceList() {
        updateMoreTextVisibility();
        if (getViewModel().isFaceAlbumMode()) {
            tertiaryAdapter.setData(getFilteredPersonList());
        } else if (getViewModel().isSecondListSelected()) {
            secondaryAdapter.setData(getFilteredPersonList());
        } else {
            primaryAdapter.setData(getFilteredPersonList());
        }
    }

    /**
     * In comparison mode exactly one of the two list containers is visible, matching the selected
     * tab. Album mode hides both, because its list lives in the album layout.
     */
    public final void updateTabVisibility() {
        if (getViewModel().isFaceAlbumMode()) {
            TPViewUtils.setVisibility(View.GONE, secondTabContainer, firstTabContainer);
            return;
        }

        TPViewUtils.setVisibility(getViewModel().isSecondListSelected() ? View.VISIBLE : View.GONE,
                secondTabContainer);
        TPViewUtils.setVisibility(!getViewModel().isSecondListSelected() ? View.VISIBLE : View.GONE,
                firstTabContainer);
    }

    /**
     * A "more" text appears only for the list currently on screen, and only when the view model
     * reports more faces and they are not all shown yet. After a "more" click, setShowAllFaces
     * keeps it hidden.
     */
    public final void updateMoreTextVisibility() {
        if (getViewModel().isFaceAlbumMode()) {
            if (getViewModel().hasMoreFaces() && !getViewModel().isShowAllFaces()) {
                TPViewUtils.setVisibility(View.VISIBLE, thirdTabMoreText);
            } else {
                TPViewUtils.setVisibility(View.GONE, thirdTabMoreText);
            }

            return;
        }

        if (getViewModel().isSecondListSelected()) {
            TPViewUtils.setVisibility(View.GONE, firstTabMoreText);
            if (getViewModel().hasMoreFaces() && !getViewModel().isShowAllFaces()) {
                TPViewUtils.setVisibility(View.VISIBLE, secondTabMoreText);
            } else {
                TPViewUtils.setVisibility(View.GONE, secondTabMoreText);
            }

            return;
        }

        TPViewUtils.setVisibility(View.GONE, secondTabMoreText);
        if (getViewModel().hasMoreFaces() && !getViewModel().isShowAllFaces()) {
            TPViewUtils.setVisibility(View.VISIBLE, firstTabMoreText);
        } else {
            TPViewUtils.setVisibility(View.GONE, firstTabMoreText);
        }
    }


    /**
     * Uses request code 1501 with detection type 100. onActivityResult answers 1501 by
     * re-requesting the linkage status and redrawing the alarm items.
     */
    public final void openDetectionSettings() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_detection_type", 100);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, SettingFaceCompareFragment.this,
                deviceForSetting.getDeviceID(), channelId, listType, 1501, bundle);
    }


    /**
     * Maps the two alarm flags to one label: both on, sound only, light only, or off.
     */
    public final String getPushStatusText() {
        if (getViewModel().isSoundAlarmEnabled() && getViewModel().isLightAlarmEnabled()) {
            return getString(R.string.linkage_sound_and_light);
        } else if (getViewModel().isSoundAlarmEnabled()) {
            return getString(R.string.linkage_sound);
        } else if (getViewModel().isLightAlarmEnabled()) {
            return getString(R.string.linkage_light);
        } else {
            return getString(R.string.linkage_off);
        }
    }


    private void onFormatSdCardClick(View view) {
        formatSdCard();
    }

    /**
     * Needs the first storage entry for its disk name. Without it, the error text for -1 is shown
     * and nothing is sent. The callback calls onRequest first, which opens the progress dialog,
     * then the progress callback, then onResponse.
     */
    public final void formatSdCard() {
        List<DeviceStorageInfo> storageInfoList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(
                deviceForSetting.getCloudDeviceID(), channelId, listType);
        if (!hasItemAt(storageInfoList, 0)) {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(-1));
            return;
        }

        deviceSettingApi.setChannelName(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, storageInfoList.get(0).getDiskName(), listType, new RequestCallback2() {
                    @Override
                    public void onResponse(DevResponse res) {
                        // Only error 162 counts as success; 163 and every other code show the
                        // failure dialog.
                        if (res.getError() == 162) {
                            showFormatResult(true);
                        } else if (res.getError() == 163) {
                            showFormatResult(false);
                        } else {
                            showFormatResult(false);
                        }
                    }

                    @Override
                    public void onErrorCode(int progress) {
                        // The progress callback drives the dialog; for example, 40 shows "40%" and
                        // a bar at 40.
                        progressDialog.updateProgressWithTitle(getString(R.string.format_progress_title),
                                progress + "%", progress);
                    }

                    @Override
                    public void onRequest() {
                        // The dialog is created here rather than earlier, so progressDialog is
                        // only valid once a request has started.
                        progressDialog = FormatSDCardProgressDialog.newInstance();
                        progressDialog.show(getParentFragmentManager(), TAG);
                        isResultShown = false;
                    }
                });
    }


    /**
     * The isResultShown guard stops a second response from opening another dialog or dismissing
     * the progress dialog again. A failure adds a detail line and a success leaves it empty.
     * Storage info is requested again afterward so the bar can reflect the formatted card.
     */
    public final void showFormatResult(boolean success) {
        if (isResultShown) {
            return;
        }

        isResultShown = true;
        progressDialog.dismiss();

        String text1 = success ? getString(R.string.format_success) : getString(R.string.format_failed);
        String text2 = success ? "" : getString(R.string.format_failed_detail);

        TipsDialog.newInstance(text1, text2, false, false)
                .addButton(2, getString(R.string.dialog_confirm))
                .setOnClickListener((tag, dialog) -> onTipsDismissed(tag, dialog)).show(getParentFragmentManager(), TAG);

        // 刷新状态信息
        getViewModel().reqStorageInfo();
    }

    /**
     * The tips dialog's only button just closes it.
     */
    public static void onTipsDismissed(int tag, TipsDialog dialog) {
        dialog.dismiss();
    }


    /**
     * Runs after the service is enabled. On success it calls initView so that the cloud section
     * and the bar are rebuilt from the new service state. It also dismisses the loading indicator
     * that enableCloudService showed.
     */
    public final void refreshServiceInfo() {
        ServiceService serviceService = ServiceLocator.INSTANCE.getServiceService();
        serviceService.cloudReqStorageServiceInfo(
                getMainScope(), deviceForSetting.getCloudDeviceID(), Math.max(channelId, 0),
                new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onResponse(int error, CloudStorageServiceInfo response,
                            String msg) {
                        dismissLoading();
                        if (error == 0) {
                            showToast(getString(R.string.cloud_service_enabled));
                            initView();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Finds visible holders whose tag matches the finished request id and stops at the first
     * match. Status 5 loads the downloaded path, status 6 marks the avatar as failed, and any
     * other status does nothing. A holder with no tag, or a tag of 0, is skipped, and a null
     * recycler view returns at once.
     */
    public final void updateDownloadItems(FollowedPersonAdapter adapter, RecyclerView rootView,
            DownloadBean downloadBean) {
        GridLayoutManager layoutManager =
                rootView == null ? null : ((GridLayoutManager) rootView.getLayoutManager());
        if (layoutManager == null) {
            return;
        }

        // The visible span is counted from the first to the last visible position. For example,
        // positions 0 to 7 give 8 children to check.
        int visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
        for (int i = 0; i < visibleItemCount; i++) {
            View view = rootView.getChildAt(i);
            if (view == null) {
                continue;
            }

            if (rootView.getChildViewHolder(view) == null
                    || !(rootView.getChildViewHolder(view) instanceof FollowedPersonAdapter.PersonViewHolder)) {
                return;
            }

            FollowedPersonAdapter.PersonViewHolder holder =
                    (FollowedPersonAdapter.PersonViewHolder) rootView.getChildViewHolder(view);
            // Reads back the request id that bindDownloadItem stored under the same key; an absent
            // tag counts as 0.
            long holderReqId = holder.itemView.getTag(67108863) != null
                    ? (long) holder.itemView.getTag(67108863) : 0L;
            if (downloadBean.getReqID() != holderReqId || holderReqId == 0L) {
                continue;
            }

            switch (downloadBean.getStatus()) {
                case 5:
                    adapter.loadAvatar(holder, downloadBean.getPath());
                    return;

                case 6:
                    // 下载失败
                    holder.avatarView.setBackgroundResource(R.drawable.face_load_failed);
                    return;

                default:
                    return;
            }
        }
    }


    private void onEnableServiceClick(CloudStorageServiceInfo serviceInfo, View view) {
        enableCloudService(serviceInfo);
    }

    /**
     * The loading indicator starts in onRequest. On success it stays up until refreshServiceInfo's
     * response dismisses it; on failure it is dismissed here with the server message.
     */
    public final void enableCloudService(CloudStorageServiceInfo serviceInfo) {
        ServiceLocator.INSTANCE.getServiceService().cloudReqPushMobileStatus(deviceForSetting.getCloudDeviceID(),
                Math.max(channelId, 0),
                serviceInfo.getServiceID(),
                true,
                new ResponseHandler<Integer>() {
                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(int error, Integer detailError, String msg) {
                        if (error == 0) {
                            refreshServiceInfo();
                        } else {
                            dismissLoading();
                            showToast(msg);
                        }
                    }
                },
                ENABLE_SERVICE_REQ_TAG
        );
    }

    /**
     * The observers are bound to the view lifecycle, so they stop when the view is destroyed and
     * are added again with each new view. The base class observers are registered first.
     */
    @Override
    public void startObserve() {
        super.startObserve();
        getViewModel().getUpdateEvent().observe(getViewLifecycleOwner(), this::onStatusChanged);
        getViewModel().getDownloadEvent().observe(getViewLifecycleOwner(), this::onDownloadUpdated);
        getViewModel().getStorageRefreshEvent().observe(getViewLifecycleOwner(), this::onRefreshFlagChanged);
    }

    private void onRefreshFlagChanged(Boolean enable) {
        refreshStorageStatus();
    }

    /**
     * Codes 0 and 1 refresh the switch, the container and the bar. Codes 2 and 3 rebuild the whole
     * view. Codes 4 and 5 redraw the switch, the tabs, the lists and the counts. Code 6 redraws
     * only the alarm items.
     */
    private void onStatusChanged(Integer status) {
        switch (status) {
            case 0:
            case 1:
                faceCompareItem.updateSwitchStatus(getViewModel().isFaceCompareEnabled());
                TPViewUtils.setVisibility(getViewModel().isFaceAlbumMode() || getViewModel().isFaceCompareEnabled()
                        ? View.VISIBLE : View.GONE, faceCompareContainer);
                refreshStorageStatus();
                break;
            case 2:
            case 3:
                initView();
                break;
            case 4:
            case 5:
                setupFaceCompareSwitch();
                updateTabIcons();

                if (!getViewModel().isFaceAlbumMode()) {
                    refreshAlarmItems();
                } else {
                    // The album count uses the full list for the selected tab. For example, 20
                    // faces read 20 even though only 14 tiles show.
                    List<FollowedPersonBean> personList = getViewModel().isSecondListSelected()
                            ? getViewModel().getSecondFaceList() : getViewModel().getFirstFaceList();
                    int size = personList.size();
                    countText.setText(String.format(getString(
                            getViewModel().isSecondListSelected() ? R.string.album_second_count_format
                                    : R.string.album_first_count_format), size));
                    // An empty list shows the hint for the current tab instead of an empty grid.
                    if (size == 0) {
                        String emptyHint = getString(
                                getViewModel().isSecondListSelected() ? R.string.album_second_empty
                                        : R.string.album_first_empty);
                        TPViewUtils.setText(emptyHintText, emptyHint);
                        TPViewUtils.setVisibility(View.VISIBLE, emptyHintText);
                    } else {
                        TPViewUtils.setVisibility(View.GONE, emptyHintText);
                    }
                }
                updateTabVisibility();
                refreshFaceList();
                updateCountTexts();
                break;
            case 6:
                refreshAlarmItems();
                break;
            default:
                break;
        }
    }

    /**
     * All three grids are offered every download. In each mode the null recycler views return at
     * once, so only the grids that exist are updated.
     */
    private void onDownloadUpdated(DownloadBean downloadBean) {
        updateDownloadItems(secondaryAdapter, secondaryRecyclerView, downloadBean);
        updateDownloadItems(primaryAdapter, primaryRecyclerView, downloadBean);
        updateDownloadItems(tertiaryAdapter, tertiaryRecyclerView, downloadBean);
    }

    /**
     * Repeats initView's visibility rule for the alarm row, so a change in storage or capability
     * takes effect. The message-push row's visibility is left as initView set it.
     */
    public final void refreshAlarmItems() {
        messagePushItem.updateSwitchStatus(getViewModel().isMessagePushEnabled());
        alarmItem.updateRightTv(getPushStatusText());
        LinkageCapabilityBean bean = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
        boolean isSupportLinkageAlarm =
                bean != null && (bean.isSupportFcSoundAlarm() || bean.isSupportFcLightAlarm());
        TPViewUtils.setVisibility(getViewModel().isMicroSdStorage() && isSupportLinkageAlarm ? View.VISIBLE
                        : View.GONE,
                alarmItem);
    }

    /**
     * Only the comparison switch and the message-push switch are handled; the switch row's id
     * decides which view-model toggle runs.
     */
    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        int id = view.getId();
        if (id == R.id.face_compare_switch_item) {
            getViewModel().toggleFaceCompare();
        } else if (id == R.id.message_push_item) {
            getViewModel().toggleMessagePush();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView view) {
        int id = view.getId();
        if (id == R.id.linkage_alarm_item) {
            openDetectionSettings();
        } else if (id == R.id.face_gallery_item) {
            // Flips the cloud face gallery flag. This listener is set only when both gallery
            // capabilities are present.
            getViewModel().setCloudFaceGallery(!getViewModel().isCloudFaceGallery());
        }
    }


    /**
     * The first two checks stand on their own, and the if/else chain after them also runs. So a
     * single result can pass through more than one block, although the codes do not overlap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1501) {
            getViewModel().reqLinkageStatus();
            refreshAlarmItems();
        }

        // Code 408 with result 1: a non-microSD page reloads from the view model. A microSD page
        // reuses the data it has, repeating refreshFaceList's steps and then updating the counts.
        if (requestCode == 408 && resultCode == 1) {
            if (!getViewModel().isMicroSdStorage()) {
                getViewModel().loadData(false);
            } else {
                updateMoreTextVisibility();
                if (getViewModel().isFaceAlbumMode()) {
                    tertiaryAdapter.setData(getFilteredPersonList());
                } else if (getViewModel().isSecondListSelected()) {
                    secondaryAdapter.setData(getFilteredPersonList());
                } else {
                    primaryAdapter.setData(getFilteredPersonList());
                }
                updateCountTexts();
            }

            if (!getViewModel().isFaceAlbumMode()) {
                refreshAlarmItems();
            }
        }

        // Code 1603 refreshes on any result; codes 7 and 26 refresh only when the result is 1.
        boolean needRefreshDevice =
                requestCode == 1603 || ((requestCode == 7
                        || requestCode == 26) && resultCode == 1);

        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picked URI is turned into a file path. A null path, when the URI cannot be
                // resolved, leaves nothing to upload.
                imagePath = PictureUtils.getRealPathFromUri(
                        settingActivity, data.getData());
                if (imagePath != null) {
                    File file = new File(imagePath);
                    uploadImage(Uri.fromFile(file));
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {
            // 拍照
            if (resultCode == Activity.RESULT_OK && imagePath != null) {
                // This relies on imagePath set by openCamera before the capture started; a page
                // created again after the process was killed has none and uploads nothing.
                File file = new File(imagePath);
                uploadImage(Uri.fromFile(file));
            } else {
                // 删除取消的文件
                if (imagePath != null) {
                    // A cancelled or failed capture removes the file that openCamera reserved.
                    File file = new File(imagePath);
                    TPFileUtils.INSTANCE.deleteFile(file);
                }
            }
        } else if (needRefreshDevice) {
            // 刷新设备
            deviceForSetting = deviceSettingApi.getDeviceForSettingById(deviceForSetting.getDeviceID(), listType, channelId);
            // deviceForSetting is fetched again first, so that initView reads the updated
            // capabilities and record-plan state.
            initView();
        } else if (requestCode == REQUEST_CODE_SETTING_ALARM && resultCode == Activity.RESULT_OK) {
            // Code 904 is the image-clip screen started by uploadImage. A successful clip reloads
            // the face lists.
            getViewModel().loadData(false);
        }
    }

    /******************************* 界面交互 *******************************/
    @Override
    public void onClick(View view) {
        // Every click is tracked before dispatch, including ids that none of the branches below
        // handle.
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        // A tab click sets the selection in the view model, whose update 4 redraws the lists.
        if (id == R.id.second_tab_layout || id == R.id.album_second_tab_layout) {
            getViewModel().setSecondListSelected(true);
            return;
        }

        if (id == R.id.first_tab_layout || id == R.id.album_first_tab_layout) {
            getViewModel().setSecondListSelected(false);
            return;
        }

        // Each "more" text shows all faces, hides itself and gives the full list to its own
        // adapter only. For example, a first list of 20 goes from 14 tiles to 20.
        if (id == R.id.first_list_more_tv) {
            getViewModel().setShowAllFaces(true);
            TPViewUtils.setVisibility(View.GONE, firstTabMoreText);
            primaryAdapter.setData(getFilteredPersonList());
            return;
        }

        if (id == R.id.second_list_more_tv) {
            getViewModel().setShowAllFaces(true);
            TPViewUtils.setVisibility(View.GONE, secondTabMoreText);
            secondaryAdapter.setData(getFilteredPersonList());
            return;
        }

        if (id == R.id.album_list_more_tv) {
            getViewModel().setShowAllFaces(true);
            TPViewUtils.setVisibility(View.GONE, thirdTabMoreText);
            tertiaryAdapter.setData(getFilteredPersonList());
            return;
        }
    }

    /**
     * A bottom sheet with three sources: the operate-face screen, the camera and the gallery. Each
     * choice dismisses the sheet before it acts.
     */
    public final void showPhotoChooserDialog() {
        CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(R.layout.dialog_face_source);
        dialog.setConvertViewHolder((holder, baseDialog) -> bindChooseDialogListeners(dialog, holder, baseDialog));
        dialog.setShowBottom(true);
        dialog.setDimAmount(0.3f);
        dialog.show(settingActivity.getSupportFragmentManager());
    }

    private void bindChooseDialogListeners(CustomLayoutDialog dialog, CustomLayoutDialogViewHolder holder,
            BaseCustomLayoutDialog baseDialog) {
        // The dialog is passed along so that each handler can dismiss it.
        holder.setOnClickListener(R.id.face_source_select_tv, view ->
                this.onOpenFaceOperateClick(dialog, view));
        holder.setOnClickListener(R.id.face_source_camera_tv, view ->
                this.onTakePhotoClick(dialog, view));
        holder.setOnClickListener(R.id.face_source_album_tv, view ->
                this.onPickImageClick(dialog, view));
    }


    /**
     * With the camera permission held, it opens the camera at once. If the user has already read
     * the explanation, it requests the permission. Otherwise it shows the explanation first, and
     * onRequestPermissionTipsRead then sends the request.
     */
    private void onTakePhotoClick(CustomLayoutDialog dialog, View view) {
        dialog.dismiss();
        if (PermissionsUtilsKt.hasPermissions(settingActivity, Manifest.permission.CAMERA)) {
            openCamera();
        } else if (isRequestPermissionTipsKnown(settingActivity, "permission_tips_known_camera")) {
            PermissionsUtilsKt.requestPermission(settingActivity, this, Manifest.permission.CAMERA);
        } else {
            showRequestPermissionTipsDialog(getString(R.string.permission_tips_camera), Manifest.permission.CAMERA);
        }
    }

    private void onPickImageClick(CustomLayoutDialog dialog, View view) {
        dialog.dismiss();
        requestStoragePermissionAndPick();
    }

    /**
     * Requires both the write and read storage permissions, and otherwise follows the same path as
     * the camera: open, request, or explain first.
     */
    public final void requestStoragePermissionAndPick() {
        if (PermissionsUtilsKt.hasPermissions(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGalleryPicker();
        } else if (isRequestPermissionTipsKnown(getActivity(), "permission_tips_known_external_storage")) {
            PermissionsUtilsKt.requestPermission(this, SettingFaceCompareFragment.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            showRequestPermissionTipsDialog(getString(R.string.permission_tips_storage),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * This path needs no permission. It opens the add screen for the selected tab and then closes
     * the chooser.
     */
    private void onOpenFaceOperateClick(CustomLayoutDialog tag, View button) {
        SettingOperateFaceActivity.launchForAdd(getActivity(), this, deviceForSetting.getDeviceID(), channelId,
                listType, getViewModel().isSecondListSelected(), getViewModel().getOperateExtra());
        tag.dismiss();
    }

    /**
     * Ignores results once the activity is gone. Camera is checked first. The gallery opens only
     * when both storage permissions were granted and are actually held.
     */
    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (grantedPermissions.contains(Manifest.permission.CAMERA)
                && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
            return;
        }

        if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGalleryPicker();
        }
    }

    /**
     * Any denial that leaves the permission missing points the user to system settings. The
     * permanentDenied flag is not consulted.
     */
    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean permanentDenied) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (deniedPermissions.contains(Manifest.permission.CAMERA)
                && !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.CAMERA)) {
            showSettingPermissionDialog(getString(R.string.permission_denied_camera));
            return;
        }

        if ((deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                && !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showSettingPermissionDialog(getString(R.string.permission_denied_storage));
        }
    }

    /**
     * Records the same "tips known" keys that isRequestPermissionTipsKnown checks. A storage
     * permission records the shared storage key and requests both permissions.
     */
    @Override
    public void onRequestPermissionTipsRead(String permission) {
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            requestPermissionTipsRead("permission_tips_known_camera", Manifest.permission.CAMERA);
            return;
        }

        if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissionTipsRead("permission_tips_known_external_storage",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    public final void openGalleryPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(pickIntent, REQUEST_CODE_SELECT_PHOTO);
    }

    /**
     * Builds the path as APP_ROOT/image/<current millis>.jpg and stores it in imagePath before the
     * capture, for the result handler to use. If the directory cannot be created, the method
     * returns without starting the camera.
     */
    public final void openCamera() {
        String imageDirPath = StoragePaths.APP_ROOT + File.separator + "image";
        imagePath = imageDirPath + File.separator + System.currentTimeMillis() + ".jpg";
        File imageDir = new File(imageDirPath);
        File imageFile = new File(imagePath);
        if (!imageDir.exists()) {
            if (!imageDir.mkdirs()) {
                return;
            }
        }

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared by the app. The read grant lets the camera app reach the file through the
        // content URI.
        Uri imageUri = FileProvider.getUriForFile(settingActivity,
                settingActivity.getPackageName() + ".fileprovider", imageFile);
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAPTURE_CAMERA);
    }


    /**
     * Opens the image-clip screen with request code 904. The two arguments computed from flags
     * become 1 or 2, based on the cloud gallery flag and the second-tab selection.
     */
    public final void uploadImage(Uri imageUri) {
        ServiceLocator.INSTANCE.getFileListService()
                .startImageClipActivity(this,
                        imageUri, deviceForSetting.getCloudDeviceID(), listType,
                        REQUEST_CODE_SETTING_ALARM, getViewModel().isCloudFaceGallery() ? 1 : 2, 1,
                        getViewModel().isSecondListSelected() ? 1 : 2);
    }


}

/*
 * Full-screen pager that previews a device's photo thumbnails and can delete the one on screen.
 * start passes the entry list, device id, list type and start index as extras. initData builds one
 * ThumbPreviewFragment per entry and registers the activity with the download queue, whose results
 * update the entries and rebuild the pages. Deleting goes through the more dialog to
 * deleteSaverPicInfo, and success finishes with result code 1 carrying the deleted index.
 * onDestroy removes the listener and cancels the tagged jobs, including the delete tag added in
 * initView.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.devicesetting.DevCallback;

import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DisplayDevManagerImp;


import app.binding5.ThumbPreviewBinding;

import app.track.TrackProxy;

import app.utils.AppRecoveryUtils;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.bean.ParamBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.imageview.MatrixImageView;
import com.jaltatia.uifoundation.viewpager.ViewPager;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

/**
 * describe：图片预览页面
 */
public class ThumbPreviewActivity extends CommonBaseActivity<ThumbPreviewBinding> implements MatrixImageView.MatrixSingleTapListener, ThumbDownloadQueue.DownloadListener {

    private ViewPager pager;
    private androidx.viewpager.widget.PagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments;

    private ImageView left, more;

    private ArrayList<ParamBean> picturePathList;

    /**
     * Index of the page on screen. It is updated on page selection and used for the delete request
     * and its result.
     */
    private int currentPosition;

    private final String TAG = ThumbPreviewActivity.class.getSimpleName();

    private DeviceSettingManagerImpl mAppApi;
    private String deviceId;

    private int listType;
    /**
     * True when the recovery helper handled creation. In that case onCreate skips all setup and
     * onDestroy hands control back to the helper.
     */
    private boolean apply;

    /**
     * Tag for the delete request, so that onDestroy can cancel it through the job list.
     */
    private final String deleteTag = TAG + "_reqDelTAG";

    public static void start(Fragment fragment, ArrayList<ParamBean> picturePathList, String deviceId, int listType, int position) {
        Intent intent = new Intent(fragment.getActivity(), ThumbPreviewActivity.class);
        intent.putExtra("extra_pic_info", picturePathList);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_position", position);
        // The caller's onActivityResult sees request code 1805, and a delete result carries
        // extra_delete_photo_index.
        fragment.startActivityForResult(intent, 1805);
    }

    @Override
    public int getNavigationBarColor() {
        return R.color.navigation_bar;
    }

    @Override
    public void initView() {

        // Registers the delete tag in the base class list that onDestroy passes to cancelJobs.
        getStringList().add(deleteTag);
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("extra_device_id");
        listType = getIntent().getIntExtra("extra_list_type", -1);
        // The list must be present, because the loop below iterates it without a null check.
        picturePathList = getIntent().getParcelableArrayListExtra("extra_pic_info");
        fragments = new ArrayList<>();
        for (ParamBean param : picturePathList) {
            ThumbPreviewFragment fragment = ThumbPreviewFragment.newInstance(param);
            // Each fragment reports single taps back to onMatrixSingleTap.
            fragment.setListener(this);
            fragments.add(fragment);
        }
        // Defaults to the first page when no position was passed.
        currentPosition = getIntent().getIntExtra("extra_position", 0);
        mAppApi = DeviceSettingManagerImpl.INSTANCE;

        // Creates the queue if none exists; results for any picture reach onDownloadResult.
        ThumbDownloadQueue.init(deviceId,listType).addListener(this);
    }

    private void initViews() {
        left = findViewById(R.id.title_bar_back);
        more = findViewById(R.id.title_bar_more);
        TPViewUtils.setOnClickListenerTo(this, left, more);
    }

    @Override
    public ThumbPreviewBinding createBinding() {
        return ThumbPreviewBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            onBackPressed();
        } else if (id == R.id.title_bar_more) {
            showMoreDialog();
        }
    }

    @Override
    public boolean isStatusBarDarkIcon() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery applies, creation stops before super.onCreate and none of the views, pages
        // or listeners are set up.
        apply = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (apply) {
            return;
        }
        super.onCreate(savedInstanceState);
        initData();
        setContentView(getBinding().getRoot());
        initUi();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, apply)) {
            return;
        }
        super.onDestroy();
        try {

            // removeListener throws when this activity is not registered, for example after the
            // queue was released and init built a new one; the catch below logs that case.
            ThumbDownloadQueue.init(deviceId,listType).removeListener(this);

            DisplayDevManagerImp.INSTANCE.cancelJobs(getStringList());
        } catch (Exception e) {
            TPLog.e(TAG, "observable has been unregistered");
        }
    }

    @Override
    public void onMatrixSingleTap() {
        boolean showState = false;
        // The back button's visibility stands for the whole title bar. A tap hides both buttons
        // when it is shown and shows both otherwise.
        if (left.getVisibility() == View.VISIBLE) {
            showState = true;
        }
        if (showState) {
            TPViewUtils.setVisibility(View.GONE, more, left);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, more, left);
        }
    }

    private void initUi() {
        initPager();
        initViews();
    }

    private void initPager() {

        pager = findViewById(R.id.preview_view_pager);

        // Behavior 1 keeps only the current fragment resumed, and getItem returns the prebuilt
        // fragment for each index.
        pagerAdapter = new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager(), 1) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE：数据变化时重建页面
                return -2;
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the page the caller chose once the adapter is set.
        pager.setCurrentItem(currentPosition);
    }

    private void deletePhoto() {

        // Deletes only the entry on screen, by its picture id, sent as a one-element array under
        // deleteTag.
        DisplayDevManagerImp.INSTANCE.deleteSaverPicInfo(deviceId, listType, new int[]{picturePathList.get(currentPosition).getIParam0()}, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                onDeleteResponse(devResponse);
            }

            @Override
            public void onLoading() {
                showLoadingText(getString(R.string.deleting));
            }
        }, deleteTag);
    }

    private void onDeleteResponse(DevResponse devResponse) {
        dismissLoading();
        // A non-negative error code counts as success.
        if (devResponse.getError() >= 0) {
            finishWithDeleteResult();
        } else {
            showToast2(getString(R.string.delete_fail));
        }
    }

    private void finishWithDeleteResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_delete_photo_index", currentPosition);
        // Result code 1 and the index tell the caller which entry to drop.
        setResult(1, intent);
        finish();
    }

    private void showMoreDialog() {

        CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(R.layout.dialog_thumb_more).setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
            @Override
            public void convertView(CustomLayoutDialogViewHolder viewHolder, final BaseCustomLayoutDialog baseDialog) {
                viewHolder.setOnClickListener(R.id.dialog_delete_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        // The request starts before the dialog is dismissed, and its progress is
                        // shown through onLoading.
                        deletePhoto();
                        dialog.dismiss();
                    }
                });
                viewHolder.setOnClickListener(R.id.dialog_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setShowBottom(true).show(getSupportFragmentManager());
    }

    @Override
    public void onDownloadResult(int status, int picId, String filePath) {
        // Skips updates once the activity is destroyed, so a late result never touches the pager.
        if (isDestroyed()) {
            return;
        }
        // Every entry with a matching picId is updated, and each match refreshes the pager.
        for (int i = 0; i < picturePathList.size(); i++) {
            ParamBean paramBean = picturePathList.get(i);
            if (picId == paramBean.getIParam0()) {
                // Status 5 stores the ready path. Status 6 marks the entry failed with an empty
                // path, which the fragment shows as the reload placeholder.
                if (status == 5) {
                    //图片已就绪，更新路径用于刷新
                    paramBean.setStrParam0(filePath);
                } else if (status == 6) {
                    //下载失败，标记为需要重新下载
                    paramBean.setIParam1(6);
                    paramBean.setStrParam0("");
                }
                // Because getItemPosition returns POSITION_NONE, this recreates the pages so they
                // load their entries again.
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }
}

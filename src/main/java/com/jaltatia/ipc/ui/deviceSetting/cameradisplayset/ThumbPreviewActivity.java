/*
 * Shows the pictures passed in the launching intent as a swipeable full-screen pager, one
 * ThumbPreviewFragment per ParamBean, and lets the user delete the picture currently shown. The
 * static start helper packs the list, device id, list type and start position into the intent and
 * launches with request code 1805. initData reads these extras back before the layout is set, so
 * the fragments exist when initViewPager builds the adapter. A delete sends a request and keeps
 * its id, and the app event handler reacts only to the event carrying that id. Picture-load events
 * from the album controller update the matching ParamBean and make the pager rebuild its pages;
 * both listeners registered in initData are removed in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lib.foundation.util.Logger;
import lib.foundation.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.ViewPager;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutListener;
import com.jaltatia.ipc.ui.common.DialogViewHolder;
import com.jaltatia.ipc.ui.message.ImageDetailListener;

import java.util.ArrayList;

public class ThumbPreviewActivity extends BaseActivity implements ImageDetailListener, CameraDisplayAlbumController.ThumbnailEventListener {
    private static final String EXTRA_PIC_INFO = "extra_pic_info";

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ImageView backIv;
    private ImageView deleteIv;

    /**
     * picInfoList and fragments are index-aligned: the fragments are built once in initData, and
     * pager page i shows picInfoList.get(i).
     */
    private ArrayList<ParamBean> picInfoList;
    private ArrayList<Fragment> fragments;
    private static final String POSITION_KEY = "extra_position";
    /**
     * Starts from the intent extra (0 when absent) and is updated by onPageSelected; deletePic
     * uses it to choose the picture and returnDeleteResult reports it as the deleted index.
     */
    private int currentPosition;
    /**
     * Id returned by the delete request; a negative value means the request was not sent, and the
     * event handler compares incoming event ids against it.
     */
    private int delRequestId;

    private long deviceId;

    private int listType;

    /**
     * Hands the deleted index back under "extra_delete_photo_index" with result code 1 and closes
     * the screen, so the caller can drop that entry from its own list.
     */
    private void returnDeleteResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_delete_photo_index", currentPosition);
        setResult(1, intent);
        finish();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.black;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_thumb_preview);
        initViews();
    }

    private void initData() {
        // Device id and list type default to -1 when missing, and both are passed to the album
        // controller and to the delete request.
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        picInfoList = getIntent().getParcelableArrayListExtra(EXTRA_PIC_INFO);
        fragments = new ArrayList<>();
        // Each fragment gets this activity as its listener, so a single tap on any page reaches
        // onSingleTap.
        for (ParamBean picInfo : picInfoList) {
            ImagePreviewFragment fragment = ThumbPreviewFragment.newInstance(picInfo);
            fragment.setMessageListener(this);
            fragments.add(fragment);
        }
        currentPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        // Registered before the views exist; onDestroy removes both listeners.
        appContext.registerEventListener(appEventHandler);
        CameraDisplayAlbumController.getInstance(deviceId, listType).registerListener(this);
    }

    private void initViews() {
        initViewPager();
        initButtons();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The base adapter may return a fragment the fragment manager already holds
                // instead of calling getItem, so the listener is set again on whatever instance
                // comes back.
                Object item = super.instantiateItem(container, position);
                if (item instanceof ImagePreviewFragment) {
                    ((ImagePreviewFragment) item).setMessageListener(ThumbPreviewActivity.this);
                }
                return item;
            }

            // Forces pages to be rebuilt on notifyDataSetChanged
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Opens the pager on the picture the user tapped in the calling list.
        viewPager.setCurrentItem(currentPosition);
    }

    private void initButtons() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);
        ViewUtils.setOnClickListener(this, backIv, deleteIv);
    }

    private void deletePic() {
        // The picture id is the bean's iParam0, sent as a one-element array; a negative id fails
        // at once with a toast, otherwise the loading view stays until onDeleteResult dismisses
        // it.
        delRequestId = appContext.devReqDelSaverPicInfo(deviceId, listType, new int[]{picInfoList.get(currentPosition).getIParam0()});
        if (delRequestId < 0) {
            showToast(getString(R.string.camera_display_del_photo_fail));
        } else {
            showLoading(getString(R.string.camera_display_del_photoing));
        }
    }

    private void showDeleteDialog() {
        final CustomLayoutDialog dialog = CustomLayoutDialog.newInstance();
        dialog.setLayoutId(R.layout.dialog_display_del_photo).setConvertListener(new CustomLayoutListener() {
            @Override
            public void convertView(DialogViewHolder holder, BaseCustomLayoutDialog baseDialog) {
                holder.setOnClickListener(R.id.del_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePic();
                        dialog.dismiss();
                    }
                });
                holder.setOnClickListener(R.id.cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getDialogFragmentManager());
    }

    @Override
    public void onSingleTap() {
        // The two buttons are always shown or hidden together, so checking only the back button
        // decides the toggle for both.
        boolean isViewsVisible = backIv.getVisibility() == View.VISIBLE;
        ViewUtils.setVisibility(isViewsVisible ? View.GONE : View.VISIBLE, deleteIv, backIv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            onBackPressed();
        } else if (id == R.id.delete_iv) {
            showDeleteDialog();
        }
    }


    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events whose id differs from the stored delete request id are ignored here.
            if (event.id == delRequestId) {
                onDeleteResult(event);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
        // Unregistering can throw if the listener is already gone; the exception is logged so
        // onDestroy still finishes.
        try {
            CameraDisplayAlbumController.getInstance(deviceId, listType).unregisterListener(this);
        } catch (Exception e) {
            Logger.error(tag, "observable has been unregistered");
        }
    }

    private String tag = ThumbPreviewActivity.class.getSimpleName();

    private void onDeleteResult(IPCAppEvent.AppEvent event) {
        this.dismissLoading();
        // A param0 of 0 means success and ends the screen with the deleted index; any other value
        // shows a toast and keeps the user on the current picture.
        if (event.param0 == 0) {
            returnDeleteResult();
        } else {
            this.showToast(getString(R.string.camera_display_del_photo_fail));
        }
    }

    @Override
    public void onThumbnailEvent(IPCAppEvent.AppEvent event, int reqId) {
        int picId;
        // Every bean whose iParam0 equals reqId is updated; param0 5 stores the buffer as the
        // image location, 6 marks a failure, and any other code leaves the bean as is but still
        // rebuilds the pages.
        for (int i = 0; i < picInfoList.size(); i++) {
            ParamBean paramBean = picInfoList.get(i);
            picId = paramBean.getIParam0();
            if (reqId == picId) {
                switch (event.param0) {
                    case 5:
                        // Loaded: the buffer holds the image location
                        paramBean.setStrParam0(new String(event.buffer));
                        break;
                    case 6:
                        // Failed: mark the picture so the fragment shows the retry layout
                        paramBean.setIParam1(6);
                        paramBean.setStrParam0("");
                        break;
                }
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The caller receives the delete result under request code 1805 with result code 1.
     */
    public static void start(BaseFragment fragment, ArrayList<ParamBean> picInfoList, long deviceId, int listType, int position) {
        Intent intent = new Intent(fragment.getActivity(), ThumbPreviewActivity.class);
        intent.putExtra(EXTRA_PIC_INFO, picInfoList);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra(POSITION_KEY, position);
        fragment.startActivityForResult(intent, 1805);
    }

}

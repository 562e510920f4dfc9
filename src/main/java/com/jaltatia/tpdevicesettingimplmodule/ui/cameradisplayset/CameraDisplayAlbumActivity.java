/*
 * Hosts an album screen for one display device and holds the device id, list type and album item
 * list that its fragments read and change. startForResult packs the id and type into the intent,
 * and onCreate reads them back in initData before inflating the layout. On a fresh start it shows
 * the album-set fragment in the container; the delete fragment replaces it and goes on the back
 * stack, so popping returns to the album-set view. onDestroy gets the thumbnail download queue for
 * the same id and type through init and releases it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltatia.tplibcomm.bean.ParamBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

import java.util.ArrayList;

import app.utils.AppRecoveryUtils;


import app.binding5.CameraDisplayAlbumBinding;

/**
 * 相册界面,相册设置,相册删除等操作
 */
public class CameraDisplayAlbumActivity
        extends CommonBaseActivity<CameraDisplayAlbumBinding>
{
    public String deviceId;
    public int listType;
    /**
     * Shared by reference: CameraDisplayDelFragment hands this list to its adapter and removes
     * deleted items from it directly.
     */
    public ArrayList<ParamBean> albumItems;
    /**
     * Set by CameraDisplayDelFragment to the number of items just deleted, not to the number left.
     */
    public int itemCount;
    public boolean isBlocked;

    public static void startForResult(Fragment fragment, String deviceId, int listType)
    {
        Intent intent = new Intent(fragment.getActivity(), CameraDisplayAlbumActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);

        // The calling fragment gets the result under request code 1801.
        fragment.startActivityForResult(intent, 1801);
    }

    public String getDisplayDeviceId()
    {
        return deviceId;
    }

    public int getListType()
    {
        return listType;
    }

    public final void initData()
    {
        deviceId = getIntent().getStringExtra("extra_device_id");
        // Falls back to -1 when the extra is missing.
        listType = getIntent().getIntExtra("extra_list_type", -1);

        albumItems = new ArrayList<>();
        itemCount = 0;
    }

    @Override
    public CameraDisplayAlbumBinding createBinding()
    {
        return CameraDisplayAlbumBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView()
    {
    }

    public final void showDefaultFragment()
    {
        showAlbumSetFragment();
    }

    public void showDelFragment()
    {
        // 删除操作
        CameraDisplayDelFragment fragment = (CameraDisplayDelFragment) getSupportFragmentManager().findFragmentByTag(CameraDisplayDelFragment.TAG);
        if (fragment == null)
        {
            fragment = CameraDisplayDelFragment.newInstance();
        }
        // Reuses a fragment already registered under the tag. Going on the back stack lets back or
        // popBackStack bring the album-set fragment back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.album_fragment_container, fragment, CameraDisplayDelFragment.TAG)
                .addToBackStack(CameraDisplayDelFragment.TAG)
                .commit();
    }

    public void showAlbumSetFragment()
    {
        // 相册操作
        CameraDisplayAlbumSetFragment fragment = (CameraDisplayAlbumSetFragment) getSupportFragmentManager().findFragmentByTag(CameraDisplayAlbumSetFragment.TAG);
        if (fragment == null)
        {
            fragment = CameraDisplayAlbumSetFragment.newInstance();
        }
        // Not added to the back stack, because it is the base screen that the delete fragment
        // returns to.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.album_fragment_container, fragment, CameraDisplayAlbumSetFragment.TAG)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The flag is stored so onDestroy passes the same value on. When recovery takes over,
        // onCreate returns before super.onCreate and before initData.
        if (isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this))
        {
            return;
        }
        super.onCreate(savedInstanceState);
        initData();
        setContentView(getBinding().getRoot());
        // A restored activity keeps its restored fragments and back stack.
        if (savedInstanceState == null)
        {
            // Skipped after a restore so the back stack is not pushed a second time.
            showDefaultFragment();
        }
    }

    @Override
    public void onDestroy()
    {
        // When recovery handles the teardown, both super.onDestroy and the queue release are
        // skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked))
        {
            return;
        }
        super.onDestroy();
        ThumbDownloadQueue.init(deviceId, listType).release();
    }
}

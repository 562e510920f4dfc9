/*
 * Hosts an album flow for one device: a set fragment shown first and a delete fragment shown on
 * demand, swapped in one container. The device id and list type come from intent extras and are
 * read before the layout is set; the public index and parameter list hold state the fragments can
 * share. On destroy, the controller for that id and type pair is released.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseFragment;

import java.util.ArrayList;

public class CameraDisplayAlbumActivity extends BaseActivity{
    private long deviceId;
    private int listType;
    public int selectedIndex;
    public ArrayList<ParamBean> paramBeans;

    public static void start(Activity activity, long deviceId, int listType) {
        Intent intent = new Intent(activity, CameraDisplayAlbumActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }

    private void readIntentExtras() {
        // Missing extras fall back to -1; the list and index are reset on each creation, including
        // recreation.
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        paramBeans = new ArrayList<>();
        selectedIndex = 0;
    }

    private void initFragments() {
        showAlbumSetFragment();
    }

    public long getDeviceId(){
        return this.deviceId;
    }

    public int getListType(){
        return this.listType;
    }

    public void showDelFragment() {
        // Reuses a fragment still held under the tag, else builds a new one.
        CameraDisplayDelFragment delFragment = (CameraDisplayDelFragment) getFragmentManager()
                .findFragmentByTag(CameraDisplayDelFragment.TAG);
        if (delFragment == null)
            delFragment = CameraDisplayDelFragment.newInstance();

        // The back-stack entry lets Back pop the delete screen and return to the prior fragment
        // rather than closing the activity.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, delFragment, CameraDisplayDelFragment.TAG)
                .addToBackStack(CameraDisplayDelFragment.TAG)
                .commit();
    }

    public void showAlbumSetFragment() {
        CameraDisplayAlbumSetFragment setFragment = (CameraDisplayAlbumSetFragment) getFragmentManager()
                .findFragmentByTag(CameraDisplayAlbumSetFragment.TAG);
        if (setFragment == null)
            setFragment = CameraDisplayAlbumSetFragment.newInstance();

        // Not added to the back stack, so Back here finishes the activity.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, setFragment, CameraDisplayAlbumSetFragment.TAG)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        this.setContentView(R.layout.activity_camera_display_album);

        // After recreation the fragment manager restores its own fragments; adding again would
        // stack a duplicate.
        if (savedInstanceState == null)
            initFragments();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        CameraDisplayAlbumController.getInstance(this.deviceId, this.listType).release();
    }

    public static void startForResult(BaseFragment fragment, long deviceId, int listType) {
        Intent intent = new Intent(fragment.getActivity(), CameraDisplayAlbumActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        // The result returns to the calling fragment under request code 1801.
        fragment.startActivityForResult(intent, 1801);
    }
}

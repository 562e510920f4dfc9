/*
 * Hosts the QR scan fragment and keeps its settings: the list type comes from the
 * "extra_list_type" extra (default 1) and addByType from its own extra, which the fragment reads
 * back through isAddByType. If the intent carries a pair id and a status with a QR code, that
 * status seeds the shared DevAddStateHelper state, the device-type flow starts and the activity is
 * finished. onCreate can return early when AppRecoveryUtils takes over, and blockLaunch carries
 * that outcome to onDestroy. Back presses reset and report the smart-config stats for the current
 * list type.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.querystatus;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;


import binding.ActivityDeviceAddByQrcodeBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;

import app.device.DeviceAddSuccessObservable;

import device.add2.DeviceAddUtils;

import app.stats.StatsManager;

import devadd.state.DevAddStateHelper;

import app.utils.AppRecoveryUtils;

@Route(path = "/DeviceAdd/DeviceAddByQrcodeActivity")
public class DeviceAddByQrcodeActivity extends BaseDeviceAddActivity<ActivityDeviceAddByQrcodeBinding> {
    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance above which other screens are cleared.
     */
    public static void startWithFlags(Activity activity, int mode) {
        Intent intent = new Intent(activity, DeviceAddByQrcodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_list_type", mode);
        activity.startActivity(intent);
    }

    public static void startByType(Activity activity, int mode, boolean addByType) {
        Intent intent = new Intent(activity, DeviceAddByQrcodeActivity.class);
        intent.putExtra("extra_list_type", mode);
        intent.putExtra("device_add_device_is_by_type", addByType);
        activity.startActivity(intent);
    }

    /**
     * The result for request code 516 is delivered to the given fragment.
     */
    public static void startForResult(Fragment fragment, int mode) {
        Intent intent = new Intent(fragment.getActivity(), DeviceAddByQrcodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_list_type", mode);
        fragment.startActivityForResult(intent, 516);
    }

    public boolean addByType = false;
    public boolean blockLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The assignment stores the recovery outcome. When it is true, super.onCreate, intent
        // parsing and the fragment are all skipped.
        if (blockLaunch = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        initFromIntent();
        showScanFragment();
    }

    @Override
    public ActivityDeviceAddByQrcodeBinding createBinding() {
        return ActivityDeviceAddByQrcodeBinding.inflate(getLayoutInflater());
    }

    public final void initFromIntent() {
        channelIndex = getIntent().getIntExtra("extra_list_type", 1);
        addByType = getIntent().getBooleanExtra("device_add_device_is_by_type", false);

        // A stats session starts on each launch. The basic stats flag is true only for list type
        // 0.
        StatsManager.getSmartConfigStatsByType(channelIndex).beginSession();
        StatsManager.getBasicStats().start(channelIndex == 0);

        // 配对请求
        String pairId = getIntent().getStringExtra("device_add_pair_id");
        long pmdId = getIntent().getLongExtra("device_add_pair_main_device_id", -1L);
        DeviceAddStatus status = getIntent().getParcelableExtra("device_add_device_status");
        // A pair request needs a non-empty pair id, a status, and a non-empty QR code in that
        // status.
        if (!TextUtils.isEmpty(pairId) && status != null && !TextUtils.isEmpty(status.getQrcode())) {
            DevAddContext.INSTANCE.setQrcode(status.getQrcode());
            // 保存一份状态到添加绑定管理器
            DevAddStateHelper.getInstance().setState(status.getQrcode(), false, channelIndex);
            DeviceAddUtils.INSTANCE.applySubTypeStatus(status);
            // The pair ids are written onto the state that setState and applySubTypeStatus have
            // just filled, before the device-type flow starts.
            DevAddStateHelper.getInstance().getState().pairMainDeviceId = pmdId;
            DevAddStateHelper.getInstance().getState().pairId = pairId;
            startAddByDeviceType();

            // finish() only marks the activity as finishing, so onCreate still goes on to add the
            // scan fragment.
            finish();
        }
    }

    public final void showScanFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, DeviceAddByQRCodeFragment.newInstance(), DeviceAddByQRCodeFragment.TAG)
                .commit();
    }

    public boolean isAddByType() {
        return addByType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the result code is 1.
        if (resultCode != 1) {
            return;
        }

        switch (requestCode) {
            case 1006:
                // A successful login is passed up with the same extra and result code 1.
                boolean isLoginSuccess = data != null && data.getBooleanExtra("account_login_success", false);
                if (isLoginSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("account_login_success", true);
                    setResult(1, intent);
                    finish();
                }
                break;
            // Results for 514 and 515 both close this screen.
            case 514:
            case 515:
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, success observers are dropped, the retry count and
        // status code are reset, and the session is reported with status 1.
        super.onBackPressed();

        DeviceAddSuccessObservable.INSTANCE.unregisterAll();
        StatsManager.retryCount = 1;
        StatsManager.statusCode = "";
        StatsManager.getSmartConfigStatsByType(channelIndex).report();
        StatsManager.getSmartConfigStatsByType(channelIndex).setStatus(1);
        if (channelIndex == 0) {
            StatsManager.getBasicStats().finish();
        }
    }

    @Override
    public void onDestroy() {
        // When recovery restores the state using blockLaunch, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blockLaunch)) {
            return;
        }

        super.onDestroy();
    }
}

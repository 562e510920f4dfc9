/*
 * Opens the QR code scanning step for one list type. start() launches it; onCreate reads the type,
 * starts the add-device producer for it and places DeviceAddByQRCodeFragment in the layout. A back
 * press ends that producer and records result 1.
 */
package com.jaltatia.ipc.ui.device.add.querystatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.ui.device.add.DeviceAddBaseActivity;
import com.jaltatia.ipc.ui.device.add.config.AddDeviceConfig;

public class DeviceAddByQrcodeActivity extends DeviceAddBaseActivity {

    public static void start(Activity activity, int listType) {
        Intent intent = new Intent(activity, DeviceAddByQrcodeActivity.class);
        // With these flags, an instance already in the task is brought to the front and the
        // activities above it are cleared, instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        setContentView(R.layout.activity_device_add_by_qrcode);
        showScanFragment();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        listType = intent.getIntExtra("extra_list_type", 1);
        // Every creation starts the producer; the back press here and the fragment's switches to
        // other add flows end it.
        AddDeviceConfig.getProducer(listType).start();
    }

    private void showScanFragment() {
        DeviceAddByQRCodeFragment fragment = DeviceAddByQRCodeFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_qrcode_frameLayout, fragment, DeviceAddByQRCodeFragment.TAG)
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AddDeviceConfig.backType = 1;
        AddDeviceConfig.extraInfo = "";
        AddDeviceConfig.getProducer(listType).end();
        AddDeviceConfig.getProducer(listType).setResult(1);
    }
}

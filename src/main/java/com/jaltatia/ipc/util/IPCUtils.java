package com.jaltatia.ipc.util;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the older screens that no
 * live class holds. Its other callers' helpers are the live ones (CommonHelper, TPAppsUtils).
 */
public class IPCUtils {

    public interface SelectionCallback {
        void onSelected(List<DeviceBean> list);
    }

    /**
     * A new formatter in the device's locale and time zone on every call.
     */
    public static SimpleDateFormat toDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Looks for the devices of the list type whose first storage card is unformatted. When there
     * are any, asks once whether to format them; confirming hands them to the callback. Without
     * such a device nothing is shown.
     */
    public static void showDeviceSelection(Activity activity, int listType, FragmentManager fragmentManager, String tag,
                                           final SelectionCallback callback) {
        IPCAppContext appContext = IPCApplication.instance.getAppContext();
        final List<DeviceBean> unformatted = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (DeviceBean deviceBean : appContext.devGetDeviceList(listType)) {
            List<DeviceStorageInfo> storageList = appContext.devGetSDInfos(deviceBean.getDeviceID(), listType);
            if (storageList != null && !storageList.isEmpty()
                    && storageList.get(0).getStatus() == DeviceStorageInfo.STATUS_UNFORMATTED) {
                unformatted.add(deviceBean);
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(deviceBean.getAlias());
            }
        }
        if (unformatted.isEmpty()) {
            return;
        }
        TipsDialog.newInstance(activity.getString(R.string.ipc_legacy_sdcard_unformatted_title, unformatted.size()),
                        names.toString(), false, false)
                .addButton(1, activity.getString(R.string.common_cancel))
                .addButton(2, activity.getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonIndex, TipsDialog dialog) {
                        dialog.dismiss();
                        if (buttonIndex == 2 && callback != null) {
                            callback.onSelected(unformatted);
                        }
                    }
                })
                .show(fragmentManager, tag);
    }

    /**
     * Tells how many of the formatted devices succeeded and how many failed.
     */
    public static void showFormatResult(int successCount, int failCount, Activity activity, FragmentManager fragmentManager, String tag) {
        String title = failCount == 0 ? activity.getString(R.string.ipc_legacy_sdcard_format_done)
                : activity.getString(R.string.setting_sdcard_format_failed_title);
        TipsDialog.newInstance(title, activity.getString(R.string.ipc_legacy_sdcard_format_result, successCount, failCount), false, false)
                .addButton(2, activity.getString(R.string.common_confirm))
                .show(fragmentManager, tag);
    }
}

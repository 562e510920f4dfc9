/*
 * Lets the user pick the time periods and weekdays for a share, shown in a period fragment below a
 * title bar whose buttons depend on how the screen was opened. A caller starts it either with one
 * device, and gets the edited device back as a result, or with a list of share entries that is
 * passed on to the permission screen. parseIntent must run before setupTitleBar, because the title
 * bar mode and showPeriodFragment rely on entryType, the two flags and the fragment that
 * parseIntent creates. Both button handlers read periodFragment when clicked, so after recreation
 * they use whatever fragment showPeriodFragment left in that field.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import binding.ShareSettingTimeChooseBinding;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.uifoundation.view.TitleBar;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import shareentry.ShareEntryType;
import app.track.TrackProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareSettingTimeChooseActivity extends CommonBaseActivity<ShareSettingTimeChooseBinding> {
    /**
     * Arrays.asList returns a fixed-size list backed by CommonHelper.typeNames, so calling add or
     * remove on it throws UnsupportedOperationException.
     */
    public static final List<String> WEEKDAY_NAMES = Arrays.asList(CommonHelper.typeNames);

    /**
     * False for three entry types (start sharing from my shares, NVR setting, add share from
     * friend detail), which switches the title bar to cancel/confirm mode.
     */
    public boolean isNormalShare;
    public ShareSettingPeriodFragment periodFragment;
    public ShareDeviceBean device;
    public ShareEntryType entryType;
    public ArrayList<ShareInfoDeviceBean> shareInfoList;
    public boolean isMultiLinkageShare;

    /**
     * Starts for result with request code 803; on confirm the caller gets result code 1 with the
     * edited device under the same extra key used here.
     */
    public static void startWithDevice(Activity activity, ShareEntryType entryType, ShareDeviceBean shareDeviceBean, boolean isMultiLinkageShare) {
        Intent intent = new Intent(activity, ShareSettingTimeChooseActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putExtra("share_common_device_bean", shareDeviceBean);
        intent.putExtra("is_multi_linkage_share", isMultiLinkageShare);
        activity.startActivityForResult(intent, 803);
    }

    /**
     * Plain start with no result; the Next button forwards the list with the chosen times to the
     * permission screen.
     */
    public static void startWithShareInfoList(Activity activity, ShareEntryType entryType , ArrayList<ShareInfoDeviceBean> shareList) {
        Intent intent = new Intent(activity, ShareSettingTimeChooseActivity.class);
        intent.putExtra("share_entry_type", entryType);
        intent.putParcelableArrayListExtra("share_common_share_info_bean", shareList);
        activity.startActivity(intent);
    }

    public final void parseIntent() {
        ArrayList<SharePeriodBean> periods = null;
        int weekDays = 0;
        device = getIntent().getParcelableExtra("share_common_device_bean");
        if (device != null) {
            periods = device.getPeriods();
            weekDays = device.getWeekdays();
        }
        shareInfoList = getIntent().getParcelableArrayListExtra("share_common_share_info_bean");
        // A non-empty share list takes priority and replaces any device values with the defaults.
        // If there is neither a device nor a list, the fragment gets null periods and a weekday
        // mask of 0.
        if (shareInfoList != null && !shareInfoList.isEmpty()) {
            periods = SharePeriodBean.getDefaultSharePeriodList();
            weekDays = ShareInfoDeviceBean.getDefaultWeekday();
        }
        entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        // For example, SHARE_NVR_SETTING gives false, while any entry type not in these three,
        // including a null one, gives true.
        isNormalShare = !(entryType == ShareEntryType.SHARE_MYSHARE_START_SHARING ||
                entryType == ShareEntryType.SHARE_NVR_SETTING ||
                entryType == ShareEntryType.SHARE_FRIEND_DETAIL_ADD_SHARE);
        periodFragment = ShareSettingPeriodFragment.newInstance(periods, weekDays);
        isMultiLinkageShare = getIntent().getBooleanExtra("is_multi_linkage_share", false);
    }

    @Override
    public ShareSettingTimeChooseBinding createBinding() {
        return ShareSettingTimeChooseBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.timeChooseTitleBar);
        titleBar.updateCenterText(getString(R.string.timeChooseTitle), true, 0, null);
        // Multi-linkage sharing also uses cancel/confirm mode, even when the entry type counts as
        // a normal share.
        if (!isNormalShare || isMultiLinkageShare) {
            titleBar.updateLeftImage(0, null)
                    .updateLeftText(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            onBackPressed();
                        }
                    })
                    .updateRightText(
                            getString(R.string.confirm),
                            ContextCompat.getColor(this, R.color.confirmColor), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            Intent intent = new Intent();
                            // Copies the fragment's current choices into the device, then sends it
                            // back with result code 1 and closes this screen.
                            device.setWeekdays(periodFragment.getWeekdayMask());
                            device.setPeriods(periodFragment.getPeriods());
                            intent.putExtra("share_common_device_bean", device);
                            setResult(1, intent);
                            finish();
                        }
                    });
        } else {
            titleBar.updateLeftImage(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackProxy.INSTANCE.trackClick(v);
                            onBackPressed();
                        }
                    })
                    .updateRightText(
                            getString(R.string.next),
                            ContextCompat.getColor(this, R.color.confirmColor),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    // Gives every entry the same periods and weekday mask before
                                    // handing the list to the permission screen; this activity is
                                    // not finished, so it stays on the back stack.
                                    for (ShareInfoDeviceBean shareInfo : shareInfoList) {
                                        shareInfo.setPeriods(periodFragment.getPeriods());
                                        shareInfo.setWeekdays(periodFragment.getWeekdayMask());
                                    }
                                    ShareSettingPermissionChooseActivity.startWithShareInfoList(ShareSettingTimeChooseActivity.this, entryType, shareInfoList);
                                }
                            });
        }
        showPeriodFragment();
    }


    public final void showPeriodFragment() {
        // After recreation the fragment manager restores the fragment under this tag. Reusing it
        // keeps the user's edits and avoids adding a second fragment on top of the new one built
        // in parseIntent.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("setting_fragment_tag");
        if (restored instanceof ShareSettingPeriodFragment) {
            periodFragment = (ShareSettingPeriodFragment) restored;
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.periodFragmentContainer, periodFragment, "setting_fragment_tag");
        transaction.commit();
    }

    public boolean isIntercepted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stops here when the recovery helper takes over this launch.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        this.parseIntent();
        this.setupTitleBar();
    }

    @Override
    public void onDestroy() {
        // When this returns true, super.onDestroy is skipped, which matches onCreate having
        // returned before super.onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted)) {
            return;
        }
        super.onDestroy();
    }
}

/*
 * Lets the user choose how one device channel's white lamp lights: standard, soft, or manual with
 * a level from 1 to 5 on a seek bar. When the lamp lacks smart support, only the level can be
 * chosen. Row clicks and seek-bar picks update the requested mode or level and send both in one
 * set request, whose id is kept in pendingRequestId. The handler registered in onCreate waits for
 * the event with that id, reloads the lamp bean, rolls the mode back on failure and redraws. The
 * selection marks follow the bean's mode, while whiteLampMode holds the mode being requested.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LampBean;
import com.jaltatia.ipc.common.CustomSeekBar;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingIlluminationIntensityFragment extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener {

    public static final String TAG = SettingIlluminationIntensityFragment.class.getSimpleName();

    private View standardLayout;
    private View softLayout;
    private View manualAdjustLayout;
    private ImageView standardSelectedIv;
    private ImageView softSelectedIv;
    private ImageView manualSelectedIv;
    private TextView hintTv;
    private CustomSeekBar levelSeekBar;

    /**
     * Id returned by the last set request; only an app event carrying this id ends loading and
     * redraws. A value of zero or less is an error code rather than an id.
     */
    private int pendingRequestId;
    private IPCAppEvent.AppEventHandler appEventHandler;

    private LampBean lampBean;
    /**
     * Mode sent with the next request; it can run ahead of lampBean's mode until the reply
     * arrives, and it is reset from the bean when a request fails.
     */
    private int whiteLampMode;
    private int previousMode;

    /**
     * Mode codes as read from the lamp bean and sent in requests; any other bean value is drawn as
     * standard.
     */
    private final static int MODE_STANDARD = 0;
    private final static int MODE_SOFT = 1;
    private final static int MODE_MANUAL = 2;

    /**
     * Seek-bar labels "1" to "5"; a label's position is its level minus one, and the picked label
     * text is parsed back into the level.
     */
    private static ArrayList<String> levelNames;

    /**
     * The handler is registered before any request can be sent so the reply for pendingRequestId
     * is delivered; onDestroy removes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
        appContext.registerEventListener(appEventHandler);
        initData();
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_illumination_intensity_select, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        // The host must be a DeviceSettingModifyActivity or this cast throws; it supplies the
        // device and, through getListType, the channel id.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        // Starting lamp state for this channel; whiteLampMode is initialised from it.
        lampBean = appContext.devGetLampBean(deviceBean.getDeviceID(), channelId);
        whiteLampMode = lampBean.getWhiteLampMode();
        levelNames = new ArrayList<>();
        levelNames.add("1");
        levelNames.add("2");
        levelNames.add("3");
        levelNames.add("4");
        levelNames.add("5");
    }

    private void initViews(View root) {
        initTitleBar();
        standardLayout = root.findViewById(R.id.smart_white_light_standard_layout);
        standardLayout.setOnClickListener(this);
        softLayout = root.findViewById(R.id.smart_white_light_soft_layout);
        softLayout.setOnClickListener(this);
        manualAdjustLayout = root.findViewById(R.id.smart_white_light_manual_adjust_layout);
        manualAdjustLayout.setOnClickListener(this);
        standardSelectedIv = (ImageView) root.findViewById(R.id.smart_white_light_standard_selected_iv);
        softSelectedIv = (ImageView) root.findViewById(R.id.smart_white_light_soft_selected_iv);
        manualSelectedIv = (ImageView) root.findViewById(R.id.manual_adjust_selected_iv);

        hintTv = (TextView) root.findViewById(R.id.setting_illumination_intensity_hint_tv);
        levelSeekBar = (CustomSeekBar) root.findViewById(R.id.setting_illumination_intensity_seekbar);
        levelSeekBar.setItems(levelNames);
        // A picked label becomes the bean's level and is sent together with the current
        // whiteLampMode, so each pick is one request.
        levelSeekBar.setResponseOnTouch(new CustomSeekBar.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, String levelName) {
                if (appContext.appIsLogin()) {
                    // report for  操作强度
                    DataRecordUtils.trackPageEvent(getString(R.string.operands_strength),
                            getString(R.string.action_click),
                            appContext.getUsername(),
                            getActivity(),
                            new HashMap<String, String>());
                }
                // E.g. label "4" sets level 4 in the bean before the device answers; the bean is
                // reloaded when the reply event arrives.
                lampBean.setWhiteLampLevel(Integer.parseInt(levelName));
                requestWhiteLampLevel();
            }
        });
        // Uses the views found above, so it has to run after them.
        refreshModeViews();
    }

    private void initTitleBar() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
        titleBar.setTitleText(getString(R.string.setting_white_light_intensity));
    }

    /**
     * Events for other ids are ignored. A non-zero param0 marks failure: the mode rolls back to
     * the reloaded bean's value and param1 selects the error text. On success whiteLampMode keeps
     * the requested value and the redraw uses the reloaded bean.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent appEvent) {
        if (appEvent.id == pendingRequestId) {
            dismissLoading();
            // Reloaded before the mode is read back so the rollback and the redraw both use the
            // state held after the reply.
            lampBean = appContext.devGetLampBean(deviceBean.getDeviceID(), channelId);
            if (appEvent.param0 != 0) {
                whiteLampMode = lampBean.getWhiteLampMode();
            }
            refreshModeViews();
            if (appEvent.param0 != 0) {
                showToast(appContext.getErrorMessage(appEvent.param1));
            }
        }
    }

    /**
     * Sends whiteLampMode with the bean's current level. A result of zero or less is shown as an
     * error and the mode reverts to the bean's without a spinner; otherwise loading stays up until
     * handleAppEvent sees the reply.
     */
    private void requestWhiteLampLevel() {
        pendingRequestId = appContext.devReqSetWhiteLampLevel(deviceBean.getDeviceID(), whiteLampMode, lampBean.getWhiteLampLevel(), channelId);
        if (pendingRequestId <= 0) {
            showToast(appContext.getErrorMessage(pendingRequestId));
            whiteLampMode = lampBean.getWhiteLampMode();
            refreshModeViews();
        } else {
            showLoading("");
        }
    }

    /**
     * Maps the level to a label index: level 3 gives "3" at index 2, while a level outside 1 to 5
     * gives -1 from indexOf.
     */
    private void syncSeekBarLevel() {
        levelSeekBar.setChecked(levelNames.indexOf("" + lampBean.getWhiteLampLevel()));
    }

    /**
     * Without smart-lamp support the three mode rows are hidden, the mode is forced to manual and
     * only the hint and seek bar show. With support the mark follows the bean's mode, not
     * whiteLampMode, so a click shows as selected only after the reply reloads the bean.
     */
    private void refreshModeViews() {
        if (!lampBean.isSupportSmartWhiteLamp()) {
            whiteLampMode = MODE_MANUAL;
            standardLayout.setVisibility(View.GONE);
            softLayout.setVisibility(View.GONE);
            manualAdjustLayout.setVisibility(View.GONE);
            hintTv.setVisibility(View.VISIBLE);
            levelSeekBar.setVisibility(View.VISIBLE);
            syncSeekBarLevel();
        } else {
            standardLayout.setVisibility(View.VISIBLE);
            softLayout.setVisibility(View.VISIBLE);
            manualAdjustLayout.setVisibility(View.VISIBLE);
            hintTv.setVisibility(View.GONE);
            switch (lampBean.getWhiteLampMode()) {
                case MODE_STANDARD:
                    showStandardMode();
                    break;
                case MODE_SOFT:
                    showSoftMode();
                    break;
                case MODE_MANUAL:
                    showManualMode();
                    syncSeekBarLevel();
                    break;
                // Unknown mode codes fall back to the standard look.
                default:
                    showStandardMode();
                    break;
            }
        }
    }

    private void showStandardMode() {
        levelSeekBar.setVisibility(View.GONE);
        standardSelectedIv.setVisibility(View.VISIBLE);
        softSelectedIv.setVisibility(View.GONE);
        manualSelectedIv.setVisibility(View.GONE);
    }

    private void showSoftMode() {
        levelSeekBar.setVisibility(View.GONE);
        standardSelectedIv.setVisibility(View.GONE);
        softSelectedIv.setVisibility(View.VISIBLE);
        manualSelectedIv.setVisibility(View.GONE);
    }

    /**
     * The only mode that shows the seek bar, so its position is synced each time it appears.
     */
    private void showManualMode() {
        levelSeekBar.setVisibility(View.VISIBLE);
        standardSelectedIv.setVisibility(View.GONE);
        softSelectedIv.setVisibility(View.GONE);
        manualSelectedIv.setVisibility(View.VISIBLE);
        syncSeekBarLevel();
    }

    /**
     * Tapping the row of the mode already in whiteLampMode sends nothing; any other row sets that
     * mode and sends it with the current level. E.g. with whiteLampMode 0, tapping the soft row
     * sets 1 and sends mode 1. Switching into manual first moves the seek bar to the bean's level.
     */
    @Override
    public void onClick(View v) {
        boolean needRequest = true;
        switch (v.getId()) {
            case R.id.smart_white_light_standard_layout:
                if (whiteLampMode == MODE_STANDARD) {
                    needRequest = false;
                }
                whiteLampMode = MODE_STANDARD;
                break;
            case R.id.smart_white_light_soft_layout:
                if (whiteLampMode == MODE_SOFT) {
                    needRequest = false;
                }
                whiteLampMode = MODE_SOFT;
                break;
            case R.id.smart_white_light_manual_adjust_layout:
                if (whiteLampMode == MODE_MANUAL) {
                    needRequest = false;
                } else {
                    syncSeekBarLevel();
                }
                whiteLampMode = MODE_MANUAL;
                break;
            // Any other id sets standard without sending a request.
            default:
                needRequest = false;
                whiteLampMode = MODE_STANDARD;
                break;
        }
        if (needRequest) {
            requestWhiteLampLevel();
        }
    }

}

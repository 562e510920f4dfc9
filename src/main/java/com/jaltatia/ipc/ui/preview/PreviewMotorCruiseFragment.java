/*
 * Shows the cruise settings panel: an on/off switch, a choice between scan cruise and multi-point
 * cruise, and links to screens for editing each. On non-fish-eye devices the state comes from the
 * app context and changes are sent with devReqSetTourInfo. The registered event handler applies a
 * change locally only when the reply with the matching request id reports success. On fish-eye
 * devices the state comes from the arguments and changes are passed to PreviewActivity instead, so
 * local state moves only through setCruiseType or setCruiseSwitch. The handler is registered in
 * onCreateView and unregistered in onDestroyView, and refreshCruiseInfo reloads non-fish-eye state
 * from the app context on demand.
 */
package com.jaltatia.ipc.ui.preview;

import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCTourInfo;
import com.jaltatia.ipc.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.preview.panorama.PanoramaCruiseActivity;
import com.jaltatia.ipc.ui.preview.panorama.PanoramaMultiPointActivity;

import java.util.ArrayList;

/**
 * @ClassName PreviewMotorCruiseFragment
 * @Description 画面预览泛用巡航设定fragment
 */

public class PreviewMotorCruiseFragment extends BaseFragment implements View.OnClickListener {
    public static final String ARG_LIST_TYPE                 = "bundle_list_type";
    public static final String ARG_DEVICE_ID                 = "bundle_device_id";
    public static final String ARG_CHANNEL_ID                = "bundle_channel_id";
    public static final String ARG_IS_SUPPORT_FISHEYE        = "bundle_is_support_fisheye";
    public static final String ARG_CRUISE_SWITCH_STATUS      = "bundle_cruise_switch_status";
    public static final String ARG_CRUISE_TYPE               = "bundle_cruise_type";

    public static final String TAG = PreviewMotorCruiseFragment.class.getSimpleName();

    /**
     * Tour types sent to the device and read from it. NONE and SCAN both show the scan check mark
     * in updateCruiseViews.
     */
    private static final int CRUISE_TYPE_NONE                = 0;
    private static final int CRUISE_TYPE_SCAN                = 1;
    private static final int CRUISE_TYPE_MULTI_POINT         = 2;

    /**
     * Records which kind of request is in flight, so the event handler knows whether to flip the
     * switch or adopt pendingCruiseType.
     */
    private static final int ACTION_SET_TYPE                 = 0;
    private static final int ACTION_SET_SWITCH               = 1;

    IPCAppContext appContext;
    private AnimationSwitch cruiseSwitch;
    private ImageView scanCruiseIv;
    private ImageView multiCruiseIv;
    private TextView multiCruiseUnsetTv;
    private View multiCruiseTvLayout;
    private long deviceId;
    private int channelId;
    private int listType;
    private int cruiseType;
    /**
     * Id of the last request sent by sendTourRequest; the handler ignores events with any other
     * id. A negative value is an error code rather than an id.
     */
    private int requestId;
    /**
     * Type asked for by applyCruiseType. It is copied into cruiseType only after the device
     * reports success.
     */
    private int pendingCruiseType;
    private int pendingAction;
    private boolean cruiseEnabled;
    private boolean supportFisheye;
    /**
     * Set when the user picks multi-point cruise with no plans but with presets, and is sent to
     * the editing screen. The next updateCruiseViews call that finds plans then applies
     * multi-point cruise, and every call clears the flag.
     */
    private boolean pendingMultiPointSwitch;
    private IPCTourInfo tourInfo;
    private ArrayList<PanoramaMultiPointRecordBean> multiPointPlans;
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events whose id differs from the last request are skipped.
            if (requestId == event.id) {
                dismissLoading();
                // A param0 of 0 is treated as success. Otherwise param1 carries the error code
                // that is turned into a message.
                if (event.param0 == 0) {
                    if (pendingAction == ACTION_SET_SWITCH) {
                        // Flips the flag rather than reading the sent value; this matches because
                        // onClick always sends !cruiseEnabled for a switch request. Example:
                        // enabled is false, the request goes out with true, and success makes it
                        // true.
                        cruiseEnabled = !cruiseEnabled;
                        cruiseSwitch.animateSwitch(cruiseEnabled);
                    } else {
                        cruiseType = pendingCruiseType;
                        updateCruiseViews(cruiseType);
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_panorama, container, false);
        // initData registers the event handler and onDestroyView removes it, so each view creation
        // pairs one register with one unregister.
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
        // The casts unbox the values returned by get(), so all these keys must be present, as
        // newInstance puts them.
        deviceId = (long) getArguments().get(ARG_DEVICE_ID);
        channelId = (int) getArguments().get(ARG_CHANNEL_ID);
        listType = (int) getArguments().get(ARG_LIST_TYPE);
        supportFisheye = (boolean) getArguments().get(ARG_IS_SUPPORT_FISHEYE);
        pendingMultiPointSwitch = false;
        if (supportFisheye) {
            // Fish-eye devices take their state from the arguments and have no multi-point plans
            // here. The empty list keeps updateCruiseViews on its fish-eye branches.
            cruiseEnabled = getArguments().getBoolean(ARG_CRUISE_SWITCH_STATUS);
            cruiseType = getArguments().getInt(ARG_CRUISE_TYPE);
            tourInfo = new IPCTourInfo(cruiseEnabled, cruiseType);
            multiPointPlans = new ArrayList<>();
        } else {
            // Other devices read plans and tour info from the app context; tourInfo must be
            // non-null for the field reads below.
            multiPointPlans = appContext.devGetMultiPointPlanList(deviceId, listType);
            tourInfo = appContext.devGetTourInfo(deviceId, listType);
            cruiseEnabled = tourInfo.mEnabled;
            cruiseType = tourInfo.mTourType;
        }
    }

    private void initViews(View rootView) {
        cruiseSwitch = (AnimationSwitch) rootView.findViewById(R.id.preview_panorama_switch);
        scanCruiseIv = (ImageView) rootView.findViewById(R.id.preview_panorama_scan_cruise_iv);
        multiCruiseIv = (ImageView) rootView.findViewById(R.id.preview_panorama_multi_cruise_iv);
        multiCruiseUnsetTv = (TextView) rootView.findViewById(R.id.preview_panorama_multi_cruise_unset_tv);
        multiCruiseTvLayout = (View) rootView.findViewById(R.id.preview_panorama_multi_cruise_tv_layout);

        // Fish-eye devices hide both edit links and relabel the scan notice, the multi-point title
        // and the multi-point notice for preset cruise.
        if (supportFisheye) {
            ViewUtils.setVisibility(View.GONE,
                    rootView.findViewById(R.id.preview_panorama_scan_cruise_tv_layout));
            ViewUtils.setVisibility(View.GONE,
                    rootView.findViewById(R.id.preview_panorama_multi_cruise_tv_layout));
            ViewUtils.setText((TextView) rootView.findViewById(R.id.preview_panorama_scan_cruise_notice_tv),
                    getResources().getString(R.string.panorama_scan_cruise_tip_for_fish_eye));
            ViewUtils.setText((TextView) rootView.findViewById(R.id.preview_panorama_multi_cruise_title_tv),
                    getResources().getString(R.string.panorama_preset_cruise));
            ViewUtils.setText((TextView) rootView.findViewById(R.id.preview_panorama_multi_cruise_notice_tv),
                    getResources().getString(R.string.panorama_preset_cruise_tip));
        }
        ViewUtils.setOnClickListener(this, cruiseSwitch,
                rootView.findViewById(R.id.preview_panorama_scan_cruise_tv),
                rootView.findViewById(R.id.preview_panorama_multi_cruise_tv),
                rootView.findViewById(R.id.preview_panorama_scan_cruise_choose_layout),
                rootView.findViewById(R.id.preview_panorama_multi_cruise_choose_layout));

        cruiseSwitch.setCheckedDelayed(cruiseEnabled);
        // tourInfo.mTourType equals cruiseType after initData in both branches.
        updateCruiseViews(tourInfo.mTourType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_panorama_switch:
                // Turning cruise on with no type chosen asks for scan cruise. Example: cruiseType
                // 0 and enabled false send (switch, true, 1).
                sendTourRequest(ACTION_SET_SWITCH, !cruiseEnabled,
                        cruiseType == CRUISE_TYPE_NONE ? CRUISE_TYPE_SCAN: cruiseType);
                break;

            case R.id.preview_panorama_scan_cruise_tv:
                // The host is put into option mode before the edit screen opens, but only when the
                // host is a PreviewActivity.
                if(getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity) getActivity()).setOptionMode(true);
                }
                PanoramaCruiseActivity.launch(getActivity(), deviceId, listType);
                break;

            case R.id.preview_panorama_scan_cruise_choose_layout:
                applyCruiseType(CRUISE_TYPE_SCAN);
                break;

            case R.id.preview_panorama_multi_cruise_tv:
                openMultiPointPreset();
                break;

            case R.id.preview_panorama_multi_cruise_choose_layout:
                // On fish-eye devices the notice dialog may show, but the type change is requested
                // right away either way.
                if (supportFisheye) {
                    if (shouldShowFishEyeNotice()) {
                        showFishEyePresetDialog();
                    }
                    applyCruiseType(CRUISE_TYPE_MULTI_POINT);
                } else {
                    // With no plans yet, the user is sent to create one. If presets exist, the
                    // choice is remembered and applied once plans show up on refresh. With no
                    // presets, openMultiPointPreset shows a notice and nothing is remembered.
                    if (multiPointPlans.size() == 0) {
                        openMultiPointPreset();
                        if (appContext.devOnGetAllPreset(deviceId, channelId, listType).size() != 0) {
                            pendingMultiPointSwitch = true;
                        }
                    } else {
                        applyCruiseType(CRUISE_TYPE_MULTI_POINT);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when the host is a PreviewActivity with fewer than two presets and the user has
     * not earlier closed this notice with its cancel button.
     */
    private boolean shouldShowFishEyeNotice() {
        return getActivity() instanceof PreviewActivity
                && ((PreviewActivity) getActivity()).getAllPresets().size() < 2
                && !AppSettings.getBoolean(getActivity(), "spk_fish_eye_preset_cruise_notice", false);
    }

    private void openMultiPointPreset() {
        // With no presets at all, a notice with a single confirm button is shown instead of the
        // editing screen.
        if (appContext.devOnGetAllPreset(deviceId, channelId, listType).size() == 0) {
            TipsDialog.newInstance(getString(R.string.panorama_multi_preset_no_preset_title),
                    getString(R.string.panorama_multi_preset_no_preset_content), false, false)
                    .addButton(2, getString(R.string.common_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonType, TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(getFragmentManager(), TipsDialog.TAG);
        } else {
            if(getActivity() instanceof PreviewActivity) {
                ((PreviewActivity) getActivity()).setOptionMode(true);
            }
            PanoramaMultiPointActivity.launch(getActivity(), deviceId, channelId, listType);
        }
    }

    private void showFishEyePresetDialog() {
        TipsDialog.newInstance(getString(R.string.panorama_multi_preset_no_preset_title),
                getString(R.string.dialog_fish_eye_preset_cruise_dialog_content), false, false)
                .addButton(2, getString(R.string.dialog_fish_eye_preset_cruise_dialog_confirm_button))
                .addButton(1, getString(R.string.dialog_fish_eye_preset_cruise_dialog_cancel_button))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        // Button type 1, the cancel label, stores the flag that stops
                        // shouldShowFishEyeNotice from showing this notice again. Type 2, the
                        // confirm label, asks the host to switch cruise mode.
                        switch (i) {
                            case 1:
                                tipsDialog.dismiss();
                                AppSettings.putBoolean(getActivity(), "spk_fish_eye_preset_cruise_notice", true);
                                break;
                            case 2:
                                tipsDialog.dismiss();
                                if (getActivity() instanceof PreviewActivity) {
                                    ((PreviewActivity) getActivity()).switchToCruiseMode(1, true);
                                }
                                break;
                        }
                    }
                }).show(getFragmentManager(), TipsDialog.TAG);
    }

    private void applyCruiseType(int type) {
        // Choosing the type already in place sends nothing.
        if (type != cruiseType) {
            pendingCruiseType = type;
            sendTourRequest(ACTION_SET_TYPE, cruiseEnabled, pendingCruiseType);
        }
    }

    private void sendTourRequest(int action, boolean enable, int cruiseType) {
        // Fish-eye requests go to the host activity and set neither pendingAction nor requestId.
        // For the switch, enable is passed as 0 and disable as 1.
        if (supportFisheye) {
            if (action == ACTION_SET_TYPE) {
                if(getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity) getActivity()).setCruiseType(cruiseType);
                }
            } else if (action == ACTION_SET_SWITCH) {
                if(getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity) getActivity()).setCruiseSwitch(enable ? 0 : 1);
                }
            }
        } else {
            // pendingAction is stored before the call so it is in place for the reply.
            pendingAction = action;
            requestId = appContext.devReqSetTourInfo(deviceId, enable, cruiseType, listType);
            // A negative id is an error code, shown at once. Otherwise the loading view stays
            // until the matching event calls dismissLoading.
            if (requestId < 0) {
                showToast(appContext.getErrorMessage(requestId));
            } else {
                showLoading(null);
            }
        }
    }

    /**
     * Applies a type pushed in by the host without sending a request. The views must already
     * exist.
     */
    public void setCruiseType(int cruiseType) {
        this.cruiseType = cruiseType;
        updateCruiseViews(cruiseType);
    }

    public void setCruiseSwitch(boolean enabled) {
        this.cruiseEnabled = enabled;
        cruiseSwitch.animateSwitch(enabled);
    }

    /**
     * Only non-fish-eye devices reload. Going through updateCruiseViews also lets a pending
     * multi-point choice fire once plans exist.
     */
    public void refreshCruiseInfo() {
        if (!supportFisheye) {
            multiPointPlans = appContext.devGetMultiPointPlanList(deviceId, listType);
            tourInfo = appContext.devGetTourInfo(deviceId, listType);
            cruiseEnabled = tourInfo.mEnabled;
            cruiseType = tourInfo.mTourType;
            updateCruiseViews(tourInfo.mTourType);
        }
    }

    private void updateCruiseViews(int tourType) {
        // On a non-fish-eye device without plans, this hides the plan list and both check marks
        // and shows the unset text. The switch further down adds a mark back only for NONE and
        // SCAN.
        if (multiPointPlans.size() == 0 && !supportFisheye) {
            multiCruiseTvLayout.setVisibility(View.GONE);
            multiCruiseUnsetTv.setVisibility(View.VISIBLE);
            scanCruiseIv.setVisibility(View.GONE);
            multiCruiseIv.setVisibility(View.GONE);
        } else {
            if (!supportFisheye) {
                multiCruiseTvLayout.setVisibility(View.VISIBLE);
                multiCruiseUnsetTv.setVisibility(View.GONE);
                scanCruiseIv.setVisibility(View.GONE);
                multiCruiseIv.setVisibility(View.GONE);
                // Completes the choice deferred in onClick by sending a type request. The flag is
                // cleared just below, so it fires only once.
                if (pendingMultiPointSwitch) {
                    applyCruiseType(CRUISE_TYPE_MULTI_POINT);
                }
            }
        }
        pendingMultiPointSwitch = false;
        switch (tourType) {
            case CRUISE_TYPE_NONE:
                scanCruiseIv.setVisibility(View.VISIBLE);
                multiCruiseIv.setVisibility(View.GONE);
                break;

            case CRUISE_TYPE_SCAN:
                scanCruiseIv.setVisibility(View.VISIBLE);
                multiCruiseIv.setVisibility(View.GONE);
                break;

            case CRUISE_TYPE_MULTI_POINT:
                // Multi-point without plans on a non-fish-eye device leaves both check marks
                // hidden, as set above.
                if (multiPointPlans.size() == 0 && !supportFisheye) {
                    break;
                }
                if (!supportFisheye) {
                    multiCruiseTvLayout.setVisibility(View.VISIBLE);
                }
                multiCruiseUnsetTv.setVisibility(View.GONE);
                scanCruiseIv.setVisibility(View.GONE);
                multiCruiseIv.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Packs every key initData reads; the switch status and type are used only for fish-eye
     * devices.
     */
    public static PreviewMotorCruiseFragment newInstance(long deviceId, int listType, int channelId,
                                                         boolean isSupportFisheye, boolean cruiseSwitchStatus,
                                                         int cruiseType) {
        PreviewMotorCruiseFragment fragment = new PreviewMotorCruiseFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_DEVICE_ID, deviceId);
        bundle.putInt(ARG_CHANNEL_ID, channelId);
        bundle.putInt(ARG_LIST_TYPE, listType);
        bundle.putBoolean(ARG_IS_SUPPORT_FISHEYE, isSupportFisheye);
        bundle.putBoolean(ARG_CRUISE_SWITCH_STATUS, cruiseSwitchStatus);
        bundle.putInt(ARG_CRUISE_TYPE, cruiseType);
        fragment.setArguments(bundle);
        return fragment;
    }
}

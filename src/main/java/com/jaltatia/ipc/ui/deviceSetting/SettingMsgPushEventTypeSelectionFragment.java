/*
 * Shows one device channel's event types as a list of rows and lets the user switch each type on
 * or off, either for message push or, when the "setting_is_msg_push" argument is false, for
 * alarms. onCreateView registers appEventHandler and reads the host activity's device and channel.
 * It loads a DetectionInfoBean (push mode only) and a LinkageCapabilityBean from appContext, then
 * updateItemVisibility hides unsupported rows and updateItemSelectedState marks enabled ones. A
 * tap goes through onClick, which computes the toggled value, and setEventEnabled, which sends an
 * asynchronous request whose id is kept in requestId. When the matching IPCAppEvent arrives on the
 * main thread, onAppEvent either reloads both beans and refreshes the marks or shows the error
 * message.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;

/**
 * The fields appContext, settingActivity, deviceBean, channelId and titleBar are not declared
 * here, so they come from BaseModifyDeviceSettingInfoFragment. This class fills the first four in
 * initArguments and uses titleBar in initTitleBar. The fragment is itself the click listener for
 * all nineteen item rows.
 */
public class SettingMsgPushEventTypeSelectionFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    /**
     * Public constant holding the simple class name; nothing in this class reads it.
     */
    public static final String TAG = SettingMsgPushEventTypeSelectionFragment.class.getSimpleName();

    // 是否显示消息推送界面（否则显示联动界面）
    private boolean isMsgPushMode;

    /**
     * Assigned only by loadDetectionInfo, which runs only when isMsgPushMode is true. In the other
     * mode it stays null, so every read of it below sits inside a push-mode branch.
     */
    private DetectionInfoBean detectionInfo;
    /**
     * Loaded in both modes and reloaded after each successful request. In push mode it supplies
     * push-support and push-enabled flags; in the other mode it supplies the sound and light alarm
     * flags and the alarm-on flags.
     */
    private LinkageCapabilityBean linkageCapability;

    /**
     * Id returned by the most recent setEventEnabled call. onAppEvent only acts on an event whose
     * id equals it, so once a newer request is sent, replies to older ones no longer change the
     * state.
     */
    private int requestId;

    /**
     * One row per event type. The same nineteen rows serve both modes; only which rows are visible
     * and which are marked differs between modes.
     */
    private SettingEventChooseItemView ppdItemView;
    private SettingEventChooseItemView fdItemView;
    private SettingEventChooseItemView mdItemView;
    private SettingEventChooseItemView odItemView;
    private SettingEventChooseItemView lcdItemView;
    private SettingEventChooseItemView idItemView;
    private SettingEventChooseItemView erItemView;
    private SettingEventChooseItemView lrItemView;
    private SettingEventChooseItemView wdItemView;
    private SettingEventChooseItemView pgItemView;
    private SettingEventChooseItemView fmItemView;
    private SettingEventChooseItemView pdItemView;
    private SettingEventChooseItemView cdItemView;
    private SettingEventChooseItemView tltItemView;
    private SettingEventChooseItemView tlItemView;
    private SettingEventChooseItemView ttItemView;
    private SettingEventChooseItemView aeItemView;
    private SettingEventChooseItemView wfdItemView;
    private SettingEventChooseItemView scItemView;

    /**
     * Separators between groups of rows, each turned visible in updateItemVisibility when any row
     * of its group is visible.
     */
    private View dividePpdView;
    private View divideMdView;
    private View divideIdView;
    private View divideWdView;
    private View dividePdView;
    private View divideTltView;
    private View divideAeView;

    @Override
    @ae
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by this call.
        View view = inflater.inflate(R.layout.fragment_setting_msg_push_event_type_selection, container, false);
        appContext.registerEventListener(appEventHandler);
        initArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same handler object that onCreateView registered, so appContext stops
        // delivering events to this fragment after it is destroyed.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; this fragment handles no activity results of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initArguments() {
        // The cast requires the host to be a DeviceSettingModifyActivity; any other host throws
        // ClassCastException here, before any view is built.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        // The activity's list type is used as the channel id and is passed with every query and
        // request below.
        channelId = settingActivity.getListType();
        // A missing flag means push mode, because the default given here is true.
        isMsgPushMode = getArguments().getBoolean("setting_is_msg_push", true);
        // Must come after deviceBean and channelId are set, since both loaders pass them to
        // appContext.
        loadDeviceInfo();
    }

    /**
     * Runs at setup and again after each successful request, replacing the beans with whatever
     * appContext reports at that moment. The linkage bean is loaded in both modes because both
     * modes read it.
     */
    private void loadDeviceInfo() {
        if (isMsgPushMode) {
            loadDetectionInfo();
        }
        loadLinkageCapability();
    }

    private void loadDetectionInfo() {
        // Queries appContext by device id and channel; the returned bean replaces the previous
        // one.
        detectionInfo = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);
    }

    private void loadLinkageCapability() {
        // Same lookup pattern for the linkage bean.
        linkageCapability = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
    }

    private void initViews(View view) {
        // The title bar is set up first; the lookups that follow must finish before the click
        // registration and the two update calls, which dereference every item field.
        initTitleBar();
        ppdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_ppd_item_layout);
        fdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_fd_item_layout);
        mdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_md_item_layout);
        odItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_od_item_layout);
        lcdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_lcd_item_layout);
        idItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_id_item_layout);
        erItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_er_item_layout);
        lrItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_lr_item_layout);
        wdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_wd_item_layout);
        pgItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_pg_item_layout);
        fmItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_fm_item_layout);
        pdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_pd_item_layout);
        cdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_cd_item_layout);
        tltItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_tlt_item_layout);
        tlItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_tl_item_layout);
        ttItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_tt_item_layout);
        aeItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_ae_item_layout);
        wfdItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_wfd_item_layout);
        scItemView = (SettingEventChooseItemView) view.findViewById(R.id.setting_sc_item_layout);

        dividePpdView = view.findViewById(R.id.setting_divide_ppd_view);
        divideMdView = view.findViewById(R.id.setting_divide_md_view);
        divideIdView = view.findViewById(R.id.setting_divide_id_view);
        divideWdView = view.findViewById(R.id.setting_divide_wd_view);
        dividePdView = view.findViewById(R.id.setting_divide_pd_view);
        divideTltView = view.findViewById(R.id.setting_divide_tlt_view);
        divideAeView = view.findViewById(R.id.setting_divide_ae_view);

        // Passes this fragment with all nineteen rows to ViewUtils.setOnClickListeners. The ids of
        // these rows are exactly the cases handled in onClick, so a row added here also needs a
        // case there.
        ViewUtils.setOnClickListeners(this, new View[]{ppdItemView, fdItemView, mdItemView, odItemView, lcdItemView, idItemView,
                erItemView, lrItemView, wdItemView, pgItemView, fmItemView, pdItemView, cdItemView,
                tltItemView, tlItemView, ttItemView, aeItemView, wfdItemView, scItemView});
        // Visibility is computed only here. Later refreshes in onAppEvent update the selected
        // marks but not which rows are shown.
        updateItemVisibility();
        updateItemSelectedState();
    }

    /**
     * A row is shown when the device supports its event type in the current mode. Push mode
     * accepts support reported by either bean. Alarm mode needs either sound or light alarm
     * support from the linkage bean.
     */
    private void updateItemVisibility() {
        if (isMsgPushMode) {
            // For example, isSupportMdPush() false but isSupportMdMsgPush() true still makes
            // mdItemView visible.
            ppdItemView.setItemVisibility(detectionInfo.isSupportPeopleDetPush() || linkageCapability.isSupportPpdMsgPush());
            fdItemView.setItemVisibility(detectionInfo.isSupportFdPush() || linkageCapability.isSupportFdMsgPush());
            mdItemView.setItemVisibility(detectionInfo.isSupportMdPush() || linkageCapability.isSupportMdMsgPush());
            odItemView.setItemVisibility(detectionInfo.isSupportOdPush() || linkageCapability.isSupportOdMsgPush());
            lcdItemView.setItemVisibility(detectionInfo.isSupportLcdPush() || linkageCapability.isSupportLcdMsgPush());
            idItemView.setItemVisibility(detectionInfo.isSupportIdPush() || linkageCapability.isSupportIdMsgPush());
            erItemView.setItemVisibility(detectionInfo.isSupportErPush() || linkageCapability.isSupportErMsgPush());
            lrItemView.setItemVisibility(detectionInfo.isSupportLrPush() || linkageCapability.isSupportLrMsgPush());
            wdItemView.setItemVisibility(detectionInfo.isSupportWdPush() || linkageCapability.isSupportWdMsgPush());
            pgItemView.setItemVisibility(detectionInfo.isSupportPgPush() || linkageCapability.isSupportPgMsgPush());
            fmItemView.setItemVisibility(detectionInfo.isSupportFmPush() || linkageCapability.isSupportFmMsgPush());
            pdItemView.setItemVisibility(detectionInfo.isSupportPdPush() || linkageCapability.isSupportPdMsgPush());
            cdItemView.setItemVisibility(detectionInfo.isSupportCdPush() || linkageCapability.isSupportCdMsgPush());
            tltItemView.setItemVisibility(detectionInfo.isSupportTltPush() || linkageCapability.isSupportTltMsgPush());
            tlItemView.setItemVisibility(detectionInfo.isSupportTlPush() || linkageCapability.isSupportTlMsgPush());
            ttItemView.setItemVisibility(detectionInfo.isSupportTtPush() || linkageCapability.isSupportTtMsgPush());
            aeItemView.setItemVisibility(detectionInfo.isSupportAePush() || linkageCapability.isSupportAeMsgPush());
            wfdItemView.setItemVisibility(detectionInfo.isSupportWfdPush() || linkageCapability.isSupportWfdMsgPush());
            scItemView.setItemVisibility(detectionInfo.isSupportScPush() || linkageCapability.isSupportScMsgPush());

        } else {
            // Alarm mode consults only the linkage bean. A row with sound alarm support but no
            // light alarm support is still shown.
            ppdItemView.setItemVisibility(linkageCapability.isSupportPpdSoundAlarm() || linkageCapability.isSupportPpdLightAlarm());
            fdItemView.setItemVisibility(linkageCapability.isSupportFdSoundAlarm() || linkageCapability.isSupportFdLightAlarm());
            mdItemView.setItemVisibility(linkageCapability.isSupportMdSoundAlarm() || linkageCapability.isSupportMdLightAlarm());
            odItemView.setItemVisibility(linkageCapability.isSupportOdSoundAlarm() || linkageCapability.isSupportOdLightAlarm());
            lcdItemView.setItemVisibility(linkageCapability.isSupportLcdSoundAlarm() || linkageCapability.isSupportLcdLightAlarm());
            idItemView.setItemVisibility(linkageCapability.isSupportIdSoundAlarm() || linkageCapability.isSupportIdLightAlarm());
            erItemView.setItemVisibility(linkageCapability.isSupportErSoundAlarm() || linkageCapability.isSupportErLightAlarm());
            lrItemView.setItemVisibility(linkageCapability.isSupportLrSoundAlarm() || linkageCapability.isSupportLrLightAlarm());
            wdItemView.setItemVisibility(linkageCapability.isSupportWdSoundAlarm() || linkageCapability.isSupportWdLightAlarm());
            pgItemView.setItemVisibility(linkageCapability.isSupportPgSoundAlarm() || linkageCapability.isSupportPgLightAlarm());
            fmItemView.setItemVisibility(linkageCapability.isSupportFmSoundAlarm() || linkageCapability.isSupportFmLightAlarm());
            pdItemView.setItemVisibility(linkageCapability.isSupportPdSoundAlarm() || linkageCapability.isSupportPdLightAlarm());
            cdItemView.setItemVisibility(linkageCapability.isSupportCdSoundAlarm() || linkageCapability.isSupportCdLightAlarm());
            tltItemView.setItemVisibility(linkageCapability.isSupportTltSoundAlarm() || linkageCapability.isSupportTltLightAlarm());
            tlItemView.setItemVisibility(linkageCapability.isSupportTlSoundAlarm() || linkageCapability.isSupportTlLightAlarm());
            ttItemView.setItemVisibility(linkageCapability.isSupportTtSoundAlarm() || linkageCapability.isSupportTtLightAlarm());
            aeItemView.setItemVisibility(linkageCapability.isSupportAeSoundAlarm() || linkageCapability.isSupportAeLightAlarm());
            wfdItemView.setItemVisibility(linkageCapability.isSupportWfdSoundAlarm() || linkageCapability.isSupportWfdLightAlarm());
            scItemView.setItemVisibility(linkageCapability.isSupportScSoundAlarm() || linkageCapability.isSupportScLightAlarm());
        }

        // Each group's separator becomes visible if any row in that group is visible. With only
        // odItemView shown, the md/od/lcd check passes and divideMdView appears. Separators are
        // only ever made visible here, never hidden, so a group with no visible rows leaves its
        // separator as it already was.
        if (ppdItemView.isItemVisible() || fdItemView.isItemVisible()) {
            dividePpdView.setVisibility(View.VISIBLE);
        }
        if (mdItemView.isItemVisible() || odItemView.isItemVisible() || lcdItemView.isItemVisible()) {
            divideMdView.setVisibility(View.VISIBLE);
        }
        if (idItemView.isItemVisible() || erItemView.isItemVisible() || lrItemView.isItemVisible()) {
            divideIdView.setVisibility(View.VISIBLE);
        }
        if (wdItemView.isItemVisible() || pgItemView.isItemVisible() || fmItemView.isItemVisible()) {
            divideWdView.setVisibility(View.VISIBLE);
        }
        if (pdItemView.isItemVisible() || cdItemView.isItemVisible()) {
            dividePdView.setVisibility(View.VISIBLE);
        }
        if (tltItemView.isItemVisible() || tlItemView.isItemVisible() || ttItemView.isItemVisible()) {
            divideTltView.setVisibility(View.VISIBLE);
        }
        if (aeItemView.isItemVisible() || wfdItemView.isItemVisible() || scItemView.isItemVisible()) {
            divideAeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets each row's selected mark from the beans currently held. Because it runs at setup and
     * after every successful change, the marks follow the most recently loaded values.
     */
    private void updateItemSelectedState() {
        if (isMsgPushMode) {
            // In push mode a row is marked if either source reports it on. For example,
            // isMdMsgPushEnable() false with isMdPushOn() true still marks mdItemView.
            ppdItemView.setItemSelectedIvVisibility(linkageCapability.isPpdMsgPushEnable() || detectionInfo.isPeopleDetPushOn());
            fdItemView.setItemSelectedIvVisibility(linkageCapability.isFdMsgPushEnable() || detectionInfo.isFdPushOn());
            mdItemView.setItemSelectedIvVisibility(linkageCapability.isMdMsgPushEnable() || detectionInfo.isMdPushOn());
            odItemView.setItemSelectedIvVisibility(linkageCapability.isOdMsgPushEnable() || detectionInfo.isOdPushOn());
            lcdItemView.setItemSelectedIvVisibility(linkageCapability.isLcdMsgPushEnable() || detectionInfo.isLcdPushOn());
            idItemView.setItemSelectedIvVisibility(linkageCapability.isIdMsgPushEnable() || detectionInfo.isIdPushOn());
            erItemView.setItemSelectedIvVisibility(linkageCapability.isErMsgPushEnable() || detectionInfo.isErPushOn());
            lrItemView.setItemSelectedIvVisibility(linkageCapability.isLrMsgPushEnable() || detectionInfo.isLrPushOn());
            wdItemView.setItemSelectedIvVisibility(linkageCapability.isWdMsgPushEnable() || detectionInfo.isWdPushOn());
            pgItemView.setItemSelectedIvVisibility(linkageCapability.isPgMsgPushEnable() || detectionInfo.isPgPushOn());
            fmItemView.setItemSelectedIvVisibility(linkageCapability.isFmMsgPushEnable() || detectionInfo.isFmPushOn());
            pdItemView.setItemSelectedIvVisibility(linkageCapability.isPdMsgPushEnable() || detectionInfo.isPdPushOn());
            cdItemView.setItemSelectedIvVisibility(linkageCapability.isCdMsgPushEnable() || detectionInfo.isCdPushOn());
            tltItemView.setItemSelectedIvVisibility(linkageCapability.isTltMsgPushEnable() || detectionInfo.isTltPushOn());
            tlItemView.setItemSelectedIvVisibility(linkageCapability.isTlMsgPushEnable() || detectionInfo.isTlPushOn());
            ttItemView.setItemSelectedIvVisibility(linkageCapability.isTtMsgPushEnable() || detectionInfo.isTtPushOn());
            aeItemView.setItemSelectedIvVisibility(linkageCapability.isAeMsgPushEnable() || detectionInfo.isAePushOn());
            wfdItemView.setItemSelectedIvVisibility(linkageCapability.isWfdMsgPushEnable() || detectionInfo.isWfdPushOn());
            scItemView.setItemSelectedIvVisibility(linkageCapability.isScMsgPushEnable() || detectionInfo.isScPushOn());
        } else {
            // In alarm mode the mark follows only the linkage bean's alarm-on flag for that event
            // type.
            ppdItemView.setItemSelectedIvVisibility(linkageCapability.isPpdAlarmOn());
            fdItemView.setItemSelectedIvVisibility(linkageCapability.isFdAlarmOn());
            mdItemView.setItemSelectedIvVisibility(linkageCapability.isMdAlarmOn());
            odItemView.setItemSelectedIvVisibility(linkageCapability.isOdAlarmOn());
            lcdItemView.setItemSelectedIvVisibility(linkageCapability.isLcdAlarmOn());
            idItemView.setItemSelectedIvVisibility(linkageCapability.isIdAlarmOn());
            erItemView.setItemSelectedIvVisibility(linkageCapability.isErAlarmOn());
            lrItemView.setItemSelectedIvVisibility(linkageCapability.isLrAlarmOn());
            wdItemView.setItemSelectedIvVisibility(linkageCapability.isWdAlarmOn());
            pgItemView.setItemSelectedIvVisibility(linkageCapability.isPgAlarmOn());
            fmItemView.setItemSelectedIvVisibility(linkageCapability.isFmAlarmOn());
            pdItemView.setItemSelectedIvVisibility(linkageCapability.isPdAlarmOn());
            cdItemView.setItemSelectedIvVisibility(linkageCapability.isCdAlarmOn());
            tltItemView.setItemSelectedIvVisibility(linkageCapability.isTltAlarmOn());
            tlItemView.setItemSelectedIvVisibility(linkageCapability.isTlAlarmOn());
            ttItemView.setItemSelectedIvVisibility(linkageCapability.isTtAlarmOn());
            aeItemView.setItemSelectedIvVisibility(linkageCapability.isAeAlarmOn());
            wfdItemView.setItemSelectedIvVisibility(linkageCapability.isWfdAlarmOn());
            scItemView.setItemSelectedIvVisibility(linkageCapability.isScAlarmOn());
        }
    }

    private void onAppEvent(IPCAppEvent event) {
        // The loading indicator is dismissed for every event received, including events whose id
        // does not match.
        dismissLoading();
        // Apart from the dismissal above, events from other requests are ignored.
        if (event.id == requestId) {
            // A non-zero param0 marks a failure. param1 is turned into a message for the toast,
            // and the beans and marks are left unchanged, so the row still shows its old state.
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                // On success, both beans are reloaded from appContext instead of flipping the row
                // locally. The marks then show what appContext now reports; visibility is not
                // recomputed.
                loadDeviceInfo();
                updateItemSelectedState();
            }
        }
    }

    private void initTitleBar() {
        titleBar.setCenterText(getString(R.string.setting_event_type));
        // The back image finishes the whole host activity, not just this fragment.
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingActivity.finish();
            }
        });
    }

    /**
     * Created when the fragment object is constructed, so it already exists when onCreateView
     * registers it. The same instance must be used to unregister it in onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Every event delivered on the main thread is forwarded; filtering by request id
            // happens in onAppEvent.
            onAppEvent(event);
        }
    };

    /**
     * Sends the change for one event type code and stores the returned id in requestId. The
     * outcome arrives later through onAppEvent, not as a return value.
     */
    private void setEventEnabled(int eventType, boolean enable) {
        if (isMsgPushMode) {
            // Push mode uses the message-push switch request, passing the enable flag before the
            // event type code.
            requestId = appContext.devReqSetMsgPushEventTypeSwitch(deviceBean.getDeviceID(), enable, eventType, channelId);
        } else {
            // Alarm mode uses the smart-event alarm request, with the event type code first and
            // the same enable flag given for both of its boolean arguments.
            requestId = appContext.devReqSetSmartEventAlarmMode(deviceBean.getDeviceID(), eventType, enable, enable, channelId);
        }
        // A positive id means a request is pending, so loading is shown until onAppEvent runs.
        // Zero or a negative value is used as an error code, its message is shown at once, and no
        // loading indicator appears. requestId keeps that value either way.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads the row's current state, negates it and sends the result with a fixed
        // event type code. The codes do not follow row order: ppd sends 3, fd sends 17 and md
        // sends 0. Any other view id reaches the default and does nothing.
        switch (v.getId()) {
            case R.id.setting_ppd_item_layout:
                boolean ppdEnable;
                // In push mode the current value comes from one bean only, chosen by
                // deviceBean.isSupportLinkageCapability(), while updateItemSelectedState marks a
                // row from both beans combined. For example, with linkage support and
                // isPpdMsgPushEnable() true, ppdEnable becomes false and setEventEnabled(3, false)
                // is sent.
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        ppdEnable = !linkageCapability.isPpdMsgPushEnable();
                    } else {
                        ppdEnable = !detectionInfo.isPeopleDetPushOn();
                    }
                } else {
                    // Alarm mode toggles the linkage bean's single alarm-on flag for this event.
                    ppdEnable = !linkageCapability.isPpdAlarmOn();
                }
                setEventEnabled(3, ppdEnable);
                break;
            case R.id.setting_fd_item_layout:
                boolean fdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        fdEnable = !linkageCapability.isFdMsgPushEnable();
                    } else {
                        fdEnable = !detectionInfo.isFdPushOn();
                    }
                } else {
                    fdEnable = !linkageCapability.isFdAlarmOn();
                }
                setEventEnabled(17, fdEnable);
                break;
            case R.id.setting_md_item_layout:
                boolean mdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        mdEnable = !linkageCapability.isMdMsgPushEnable();
                    } else {
                        mdEnable = !detectionInfo.isMdPushOn();
                    }
                } else {
                    mdEnable = !linkageCapability.isMdAlarmOn();
                }
                setEventEnabled(0, mdEnable);
                break;
            case R.id.setting_od_item_layout:
                boolean odEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        // Here the current value is stored without negation and negated in the
                        // call below. The value sent is the same toggle as in the other cases.
                        odEnable = linkageCapability.isOdMsgPushEnable();
                    } else {
                        odEnable = detectionInfo.isOdPushOn();
                    }
                } else {
                    odEnable = linkageCapability.isOdAlarmOn();
                }
                setEventEnabled(1, !odEnable);
                break;
            case R.id.setting_lcd_item_layout:
                boolean lcdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        lcdEnable = !linkageCapability.isLcdMsgPushEnable();
                    } else {
                        lcdEnable = !detectionInfo.isLcdPushOn();
                    }
                } else {
                    lcdEnable = !linkageCapability.isLcdAlarmOn();
                }
                setEventEnabled(4, lcdEnable);
                break;
            case R.id.setting_id_item_layout:
                boolean idEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        idEnable = !linkageCapability.isIdMsgPushEnable();
                    } else {
                        idEnable = !detectionInfo.isIdPushOn();
                    }
                } else {
                    idEnable = !linkageCapability.isIdAlarmOn();
                }
                setEventEnabled(2, idEnable);
                break;
            case R.id.setting_er_item_layout:
                boolean erEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        erEnable = !linkageCapability.isErMsgPushEnable();
                    } else {
                        erEnable = !detectionInfo.isErPushOn();
                    }
                } else {
                    erEnable = !linkageCapability.isErAlarmOn();
                }
                setEventEnabled(5, erEnable);
                break;
            case R.id.setting_lr_item_layout:
                boolean lrEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        lrEnable = !linkageCapability.isLrMsgPushEnable();
                    } else {
                        lrEnable = !detectionInfo.isLrPushOn();
                    }
                } else {
                    lrEnable = !linkageCapability.isLrAlarmOn();
                }
                setEventEnabled(6, lrEnable);
                break;
            case R.id.setting_wd_item_layout:
                boolean wdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        wdEnable = !linkageCapability.isWdMsgPushEnable();
                    } else {
                        wdEnable = !detectionInfo.isWdPushOn();
                    }
                } else {
                    wdEnable = !linkageCapability.isWdAlarmOn();
                }
                setEventEnabled(7, wdEnable);
                break;
            case R.id.setting_pg_item_layout:
                boolean pgEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        pgEnable = !linkageCapability.isPgMsgPushEnable();
                    } else {
                        pgEnable = !detectionInfo.isPgPushOn();
                    }
                } else {
                    pgEnable = !linkageCapability.isPgAlarmOn();
                }
                setEventEnabled(8, pgEnable);
                break;
            case R.id.setting_fm_item_layout:
                boolean fmEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        fmEnable = !linkageCapability.isFmMsgPushEnable();
                    } else {
                        fmEnable = !detectionInfo.isFmPushOn();
                    }
                } else {
                    fmEnable = !linkageCapability.isFmAlarmOn();
                }
                setEventEnabled(9, fmEnable);
                break;
            case R.id.setting_pd_item_layout:
                boolean pdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        pdEnable = !linkageCapability.isPdMsgPushEnable();
                    } else {
                        pdEnable = !detectionInfo.isPdPushOn();
                    }
                } else {
                    pdEnable = !linkageCapability.isPdAlarmOn();
                }
                setEventEnabled(10, pdEnable);
                break;
            case R.id.setting_cd_item_layout:
                boolean cdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        cdEnable = !linkageCapability.isCdMsgPushEnable();
                    } else {
                        cdEnable = !detectionInfo.isCdPushOn();
                    }
                } else {
                    cdEnable = !linkageCapability.isCdAlarmOn();
                }
                setEventEnabled(18, cdEnable);
                break;
            case R.id.setting_tlt_item_layout:
                boolean tltEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        tltEnable = !linkageCapability.isTltMsgPushEnable();
                    } else {
                        tltEnable = !detectionInfo.isTltPushOn();
                    }
                } else {
                    tltEnable = !linkageCapability.isTltAlarmOn();
                }
                setEventEnabled(13, tltEnable);
                break;
            case R.id.setting_tl_item_layout:
                boolean tlEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        tlEnable = !linkageCapability.isTlMsgPushEnable();
                    } else {
                        tlEnable = !detectionInfo.isTlPushOn();
                    }
                } else {
                    tlEnable = !linkageCapability.isTlAlarmOn();
                }
                setEventEnabled(11, tlEnable);
                break;
            case R.id.setting_tt_item_layout:
                boolean ttEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        ttEnable = !linkageCapability.isTtMsgPushEnable();
                    } else {
                        ttEnable = !detectionInfo.isTtPushOn();
                    }
                } else {
                    ttEnable = !linkageCapability.isTtAlarmOn();
                }
                setEventEnabled(12, ttEnable);
                break;
            case R.id.setting_ae_item_layout:
                boolean aeEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        aeEnable = !linkageCapability.isAeMsgPushEnable();
                    } else {
                        aeEnable = !detectionInfo.isAePushOn();
                    }
                } else {
                    aeEnable = !linkageCapability.isAeAlarmOn();
                }
                setEventEnabled(16, aeEnable);
                break;
            case R.id.setting_wfd_item_layout:
                boolean wfdEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        wfdEnable = !linkageCapability.isWfdMsgPushEnable();
                    } else {
                        wfdEnable = !detectionInfo.isWfdPushOn();
                    }
                } else {
                    wfdEnable = !linkageCapability.isWfdAlarmOn();
                }
                setEventEnabled(14, wfdEnable);
                break;
            case R.id.setting_sc_item_layout:
                boolean scEnable;
                if (isMsgPushMode) {
                    if (deviceBean.isSupportLinkageCapability()) {
                        scEnable = !linkageCapability.isScMsgPushEnable();
                    } else {
                        scEnable = !detectionInfo.isScPushOn();
                    }
                } else {
                    scEnable = !linkageCapability.isScAlarmOn();
                }
                setEventEnabled(15, scEnable);
                break;
            // Views other than the nineteen rows fall through here without sending anything.
            default:
                break;
        }
    }
}

/*
 * Shows and changes the three-step sensitivity of the one detection type named by the
 * "setting_detection_type" argument, which defaults to 1. onSetupContent runs initData first: it
 * picks the device and channel, builds the per-type descriptions and reads the current level from
 * the shared SettingManagerContext cache. initView then sets the icon, the title and the seek bar.
 * Moving the bar updates the text at once and sends the value through settingManager. On success
 * the cache is written; on failure the cache is re-read and the bar reset. Type 31 stores the raw
 * step index, while the other types go through SettingUtil's index/value mapping on both save and
 * load.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import setting.DetectionTypeProvider;
import setting.DevResponseCallback;

import java.util.ArrayList;
import java.util.Map;

import common.DetectionType;
import common.Drawables;
import common.Ids;
import common.Layouts;
import common.Strings;

/**
 * 各检测类型的灵敏度设置界面
 */
public class SettingMovementDetectingSensibilityFragment extends BaseModifyDeviceSettingInfoFragment {

    public ImageView iconView;
    public TextView valueText;
    public TextView descriptionText;
    public CustomSeekBar seekBar;

    /**
     * Numeric detection type code; the switches here handle 0, 1, 3, 18, 19, 31 and 32, and any
     * other code gets no description, no cache read and icon -1.
     */
    public int detectionType;
    /**
     * Must be one of the SENSIBILITY_LABELS strings to be found by indexOf; it stays null (or
     * keeps its previous value) when the cache holds nothing for this type.
     */
    public String currentLabel;
    /**
     * Per-step description text, index-aligned with SENSIBILITY_LABELS.
     */
    public ArrayList<String> labelList;
    /**
     * Built once when the class loads, from BaseApplication.instance, so that instance must exist
     * by then. Index 0 is low, 1 middle and 2 high. It serves both as the seek bar items and as
     * the lookup that turns currentLabel into a step index.
     */
    public static final ArrayList<String> SENSIBILITY_LABELS = new ArrayList<String>(3) {
        {
            add(BaseApplication.instance.getString(Strings.sensibility_low));
            add(BaseApplication.instance.getString(Strings.sensibility_middle));
            add(BaseApplication.instance.getString(Strings.sensibility_high));
        }
    };

    @Override
    public int getLayoutId() {
        return Layouts.fragment_detection_sensibility;
    }

    @Override
    public void onSetupContent(Bundle savedInstanceState) {
        super.onSetupContent(savedInstanceState);
        initData();
        initView(rootView);
    }

    /**
     * 按检测类型生成各档灵敏度的说明文字
     */
    public final void initLabelList(int type) {
        // Entries must be added low, middle, high to line up with the seek bar steps; an unlisted
        // type leaves the list empty, and updateSelection's size check then skips the description.
        labelList = new ArrayList<>(3);
        if (type == 0) {
            labelList.add(BaseApplication.instance.getString(Strings.type_0_sensibility_low_desc));
            labelList.add(BaseApplication.instance.getString(Strings.type_0_sensibility_middle_desc));
            labelList.add(BaseApplication.instance.getString(Strings.type_0_sensibility_high_desc));
        } else if (type == 1) {
            labelList.add(getString(Strings.type_1_sensibility_low_desc));
            labelList.add(getString(Strings.type_1_sensibility_middle_desc));
            labelList.add(getString(Strings.type_1_sensibility_high_desc));
        } else if (type == 3) {
            labelList.add(BaseApplication.instance.getString(Strings.type_3_sensibility_low_desc));
            labelList.add(BaseApplication.instance.getString(Strings.type_3_sensibility_middle_desc));
            labelList.add(BaseApplication.instance.getString(Strings.type_3_sensibility_high_desc));
        } else if (type == 18) {
            labelList.add(getString(Strings.type_18_sensibility_low_desc));
            labelList.add(getString(Strings.type_18_sensibility_middle_desc));
            labelList.add(getString(Strings.type_18_sensibility_high_desc));
        } else if (type == 19) {
            labelList.add(BaseApplication.instance.getString(Strings.type_19_sensibility_low_desc));
            labelList.add(BaseApplication.instance.getString(Strings.type_19_sensibility_middle_desc));
            labelList.add(BaseApplication.instance.getString(Strings.type_19_sensibility_high_desc));
        } else if (type == 31) {
            labelList.add(getString(Strings.type_31_sensibility_low_desc));
            labelList.add(getString(Strings.type_31_sensibility_middle_desc));
            labelList.add(getString(Strings.type_31_sensibility_high_desc));
        } else if (type == 32) {
            labelList.add(getString(Strings.type_32_sensibility_low_desc));
            labelList.add(getString(Strings.type_32_sensibility_middle_desc));
            labelList.add(getString(Strings.type_32_sensibility_high_desc));
        }
    }

    /**
     * Must run before initView, which reads device, detectionType and currentLabel.
     */
    public final void initData() {
        if (getArguments() != null) {
            detectionType = getArguments().getInt("setting_detection_type", 1);
        } else {
            detectionType = 1;
        }
        DeviceSettingModifyActivity deviceSettingModifyActivity = (DeviceSettingModifyActivity) getActivity();
        this.modifyActivity = deviceSettingModifyActivity;
        // Without a hosting activity the current device from deviceManager is used, with channel
        // -1.
        if (deviceSettingModifyActivity != null) {
            device = deviceSettingModifyActivity.getSettingDevice();
            channelId = modifyActivity.getSettingChannelId();
        } else {
            device = deviceManager.getCurrentDevice();
            channelId = -1;
        }
        initLabelList(detectionType);
        loadCurrentSensibility();
    }

    public final void initView(View root) {
        bindTitleBar();
        int iconRes;
        switch (detectionType) {
            case 0:
                iconRes = Drawables.detection_type_0;
                break;
            case 1:
                iconRes = Drawables.detection_type_1;
                break;
            case 3:
                // Type 3 uses a separate icon on AI or light-AI devices.
                iconRes = !device.isAIDevice() && !device.isLightAIDevice()
                        ? Drawables.detection_type_3 : Drawables.detection_type_3_ai;
                break;
            case 18:
                iconRes = Drawables.detection_type_18;
                break;
            case 19:
                iconRes = Drawables.detection_type_19;
                break;
            case 31:
                iconRes = Drawables.detection_type_31;
                break;
            case 32:
                iconRes = Drawables.detection_type_32;
                break;
            default:
                // Unknown types pass -1 as the image resource.
                iconRes = -1;
                break;
        }
        iconView = root.findViewById(Ids.sensibility_icon_iv);
        TPViewUtils.setImageSource(iconView, iconRes);
        valueText = root.findViewById(Ids.sensibility_value_tv);
        descriptionText = root.findViewById(Ids.sensibility_description_tv);
        seekBar = root.findViewById(Ids.sensibility_seek_bar);
        seekBar.setItems(SENSIBILITY_LABELS);
        seekBar.setResponseOnTouch(new CustomSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int progress, String showText) {
                // The selection text changes before the device answers; a failed save rolls it
                // back in saveSensibility's callback.
                updateSelection(progress);
                saveSensibility(progress);
            }
        });
        // A null or unknown currentLabel gives -1 here, so no step is checked and no text is set.
        updateSelection(SENSIBILITY_LABELS.indexOf(currentLabel));
    }

    public final void bindTitleBar() {
        titleBar.updateLeftImage(Drawables.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole hosting activity rather than popping this
                // fragment.
                modifyActivity.finish();
            }
        });
        // Only types 0, 1 and 19 get a prefix; other types show the suffix alone.
        String prefixTitle = "";
        switch (detectionType) {
            case 0:
                prefixTitle = getString(Strings.detection_type_0_title);
                break;
            case 1:
                prefixTitle = getString(Strings.detection_type_1_title);
                break;
            case 19:
                prefixTitle = getString(Strings.detection_type_19_title);
                break;
            default:
                break;
        }
        titleBar.updateCenterText(prefixTitle.concat(getString(Strings.sensibility_title_suffix)));
    }

    /**
     * 保存灵敏度至设备
     */
    public final void saveSensibility(final int modeValue) {
        int upgradeApiValue = SettingUtil.INSTANCE.sensibilityIndexToValue(modeValue);
        // Example: with type 31 and step 2, the value 2 is sent; any other type sends
        // sensibilityIndexToValue(2).
        final int sensitivity = (detectionType == 31) ? modeValue : upgradeApiValue;
        settingManager.updateDetectionSensibility(getMainScope(), device.getCloudDeviceID(), listType, channelId, detectionType, sensitivity, new DevResponseCallback() {
            @Override
            public void onFinish(DevResponse devResponse) {
                // The response can arrive after the activity has gone, so the UI work is skipped
                // then.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                // A negative error means failure. The cache was not written, so reloading from it
                // and redrawing puts the bar back on the previous step.
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                    loadCurrentSensibility();
                    updateSelection(SENSIBILITY_LABELS.indexOf(currentLabel));
                } else {
                    // Writing the cache on success lets a later loadCurrentSensibility show the
                    // new step.
                    updateCachedSensibility(modeValue);
                    onModifySuccess();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }

    /**
     * Recomputes the same value that saveSensibility sent and stores it in the field that
     * loadCurrentSensibility reads for this type. Type 0 uses the SmartDet digital sensitivity,
     * types 1 and 19 the bean's digital sensibility, and types 3, 18, 31 and 32 the bean's
     * sensibility. A missing map or bean skips the write.
     */
    public final void updateCachedSensibility(int modeValue) {
        int upgradeApiValue = SettingUtil.INSTANCE.sensibilityIndexToValue(modeValue);
        final int sensitivity = (detectionType == 31) ? modeValue : upgradeApiValue;
        final DetectionType detectType = DetectionTypeProvider.INSTANCE.getDetectionType(detectionType);
        SettingManagerContext mContext = SettingManagerContext.INSTANCE;
        Map<DetectionType, SmartDetectionBean> smartDetectionConfig = mContext.getSmartDetectionMap();
        switch (detectionType) {
            case 0:
                if (mContext.getSmartDet() != null) {
                    mContext.getSmartDet().setDigitalSensitivity(sensitivity);
                }
                break;
            case 1:
            case 19:
                if (smartDetectionConfig != null) {
                    SmartDetectionBean detectionBean = smartDetectionConfig.get(detectType);
                    if (detectionBean != null) {
                        detectionBean.setDigitalSensibility(sensitivity);
                        mContext.getSmartDetectionMap().put(detectType, detectionBean);
                    }
                }
                break;
            case 3:
            case 18:
            case 31:
            case 32:
                if (smartDetectionConfig != null) {
                    SmartDetectionBean detectionBean = smartDetectionConfig.get(detectType);
                    if (detectionBean != null) {
                        detectionBean.setSensibility(sensitivity);
                        mContext.getSmartDetectionMap().put(detectType, detectionBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasSaveButton() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 读取当前灵敏度
     */
    public final void loadCurrentSensibility() {
        if (detectionType == 0) {
            SmartDet smartDet = SettingManagerContext.INSTANCE.getSmartDet();
            if (smartDet != null && smartDet.getDigitalSensitivity() != null) {
                final int modeValue = smartDet.getDigitalSensitivity();
                currentLabel = SettingUtil.INSTANCE.sensibilityValueToLabel(modeValue);
            }
        } else {
            DetectionType detectType = DetectionTypeProvider.INSTANCE.getDetectionType(detectionType);
            Map<DetectionType, SmartDetectionBean> detectionConfig = SettingManagerContext.INSTANCE.getSmartDetectionMap();
            if (detectionConfig != null) {
                SmartDetectionBean detection = detectionConfig.get(detectType);
                if (detection != null) {
                    if (detectionType == 3) {
                        // The sensibility field is parsed from its string form before mapping to a
                        // label; types 18, 31 and 32 do the same below.
                        currentLabel = SettingUtil.INSTANCE.sensibilityValueToLabel(TPTransformUtils.stringToInt(detection.getSensibility().toString()));
                    } else if (detectionType == 1) {
                        currentLabel = SettingUtil.INSTANCE.sensibilityValueToLabel(detection.getDigitalSensibility());
                    } else if (detectionType == 19) {
                        currentLabel = SettingUtil.INSTANCE.sensibilityValueToLabel(detection.getDigitalSensibility());
                    } else if (detectionType == 18 || detectionType == 32) {
                        currentLabel = SettingUtil.INSTANCE.sensibilityValueToLabel(TPTransformUtils.stringToInt(detection.getSensibility().toString()));
                    } else if (detectionType == 31) {
                        currentLabel = SettingUtil.INSTANCE.sensibilityIndexToLabel(TPTransformUtils.stringToInt(detection.getSensibility().toString()));
                    }
                }
            }
        }
    }

    /**
     * A negative index (label not found) changes nothing. The seek bar is set before the range
     * checks, but the value text and the description are set only when their lists have an entry
     * at that index.
     */
    public final void updateSelection(int finalIndex) {
        if (finalIndex >= 0) {
            seekBar.setChecked(finalIndex);
            if (SENSIBILITY_LABELS.size() > finalIndex) {
                String showMode = getString(Strings.sensibility_current_prefix).concat(SENSIBILITY_LABELS.get(finalIndex));
                // The middle step of type 3 gets an extra suffix after the label.
                if (detectionType == 3 && finalIndex == 1) {
                    showMode = showMode.concat(BaseApplication.instance.getString(Strings.type_3_sensibility_middle_suffix));
                }
                valueText.setText(showMode);
            }
            if (labelList != null) {
                if (labelList.size() > finalIndex) {
                    descriptionText.setText(labelList.get(finalIndex));
                }
            }
        }
    }
}

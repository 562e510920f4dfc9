/*
 * Shows and edits one detection type's sensitivity on a three-step seek bar (low, medium, high),
 * as either one item or one item per region. onViewInit runs initData and then initView. initData
 * reads the detection type, resolves the device and list type, decides whether regions are used,
 * and fills labels and sensitivityValues from SettingManagerContext's cached maps and region
 * lists. initView builds and binds the items. Touching a seek bar updates the item at once and
 * sends the level to the device. A success writes the level back into the shared caches; a failure
 * reloads from those caches and resets the item. itemLayouts and sensitivityValues share one key
 * per item: the region id, or 0 for the single layout.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DevCallback;
import databinding.SettingDetectionSensibilityBinding;
import res.R;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class SettingDetectionSensibilityFragment extends BaseModifyDeviceSettingInfoFragment<SettingDetectionSensibilityBinding> {
    
    /**
     * Shared level labels: position 0, 1 or 2 is the level index passed to the seek bar,
     * updateItemView and the send and cache methods. They are read through
     * BaseApplication.instance when the class first loads, so that instance must already exist by
     * then.
     */
    public static final ArrayList<String> SENSITIVITY_LABELS;

    static {
        SENSITIVITY_LABELS = new ArrayList<>(3);
        SENSITIVITY_LABELS.add((BaseApplication.instance.getString(R.string.labelLow)));
        SENSITIVITY_LABELS.add((BaseApplication.instance.getString(R.string.labelMedium)));
        SENSITIVITY_LABELS.add((BaseApplication.instance.getString(R.string.labelHigh)));
    }
    /**
     * Selects the description labels, the icon, the request and the cache field that is read and
     * written. It defaults to 1 when no argument is given.
     */
    public int detectionType;
    /**
     * Three strings picked by detectionType and read by level index in updateItemView. The list
     * stays empty for types without a case, so descText is then never set.
     */
    public ArrayList<String> labels;
    public boolean isMultiRegion;
    public SparseArray<LinearLayout> itemLayouts = new SparseArray<>();
    /**
     * Holds the current level as label text, under the same keys as itemLayouts. It is turned back
     * into an index with SENSITIVITY_LABELS.indexOf, so a missing or unmatched entry gives -1.
     */
    public SparseArray<String> sensitivityValues = new SparseArray<>();

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must come first: createRegionItems needs isMultiRegion, and bindItem reads
        // sensitivityValues.
        initData();
        initView();
    }

    public final void setupTitleBar() {
        // The back button finishes the hosting settings activity.
        titleBar.updateLeftImage(R.drawable.titleBarBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
        titleBar.updateCenterText(getString(R.string.titleSensitivity));
    }

    /**
     * Each listed type adds exactly three strings, so labels.get(index) works for indices 0 to 2.
     * Any other type leaves the list empty.
     */
    public final void loadLabels(int type) {
        labels = new ArrayList<>(3);
        switch (type) {
            case 1:
                labels.add((getString(R.string.label1Title)));
                labels.add((getString(R.string.label1Option1)));
                labels.add((getString(R.string.label1Option2)));
                break;
            case 3:
                labels.add((BaseApplication.instance.getString(R.string.label3Title)));
                labels.add((BaseApplication.instance.getString(R.string.label3Option1)));
                labels.add((BaseApplication.instance.getString(R.string.label3Option2)));
                break;
            case 0:
                labels.add((BaseApplication.instance.getString(R.string.label0Title)));
                labels.add((BaseApplication.instance.getString(R.string.label0Option1)));
                labels.add((BaseApplication.instance.getString(R.string.label0Option2)));
                break;
            case 2:
                labels.add((getString(R.string.label2Title)));
                labels.add((getString(R.string.label2Option1)));
                labels.add((getString(R.string.label2Option2)));
                break;
            case 18:
                labels.add((getString(R.string.label18Title)));
                labels.add((getString(R.string.label18Option1)));
                labels.add((getString(R.string.label18Option2)));
                break;
            case 19:
                labels.add((BaseApplication.instance.getString(R.string.label19Title)));
                labels.add((BaseApplication.instance.getString(R.string.label19Option1)));
                labels.add((BaseApplication.instance.getString(R.string.label19Option2)));
                break;
            case 31:
                labels.add((getString(R.string.label31Title)));
                labels.add((getString(R.string.label31Option1)));
                labels.add((getString(R.string.label31Option2)));
                break;
            case 32:
                labels.add((getString(R.string.label32Title)));
                labels.add((getString(R.string.label32Option1)));
                labels.add((getString(R.string.label32Option2)));
                break;
            case 4:
                labels.add((getString(R.string.label4Title)));
                labels.add((getString(R.string.label4Option1)));
                labels.add((getString(R.string.label4Option2)));
                break;
            case 5:
                labels.add((getString(R.string.label5Title)));
                labels.add((getString(R.string.label5Option1)));
                labels.add((getString(R.string.label5Option2)));
                break;
            case 6:
                labels.add((getString(R.string.label6Title)));
                labels.add((getString(R.string.label6Option1)));
                labels.add((getString(R.string.label6Option2)));
                break;
            default:
                break;
        }
    }

    @Override
    public SettingDetectionSensibilityBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot set to false; the parent passed in is used only for layout
        // parameters.
        return SettingDetectionSensibilityBinding.inflate(inflater, parent, false);
    }

    /**
     * In region mode, collects the positive region ids, inflates one item per new id and binds
     * each one. Otherwise it shows and binds the single built-in layout under key 0.
     */
    public final void createRegionItems() {
        if (isMultiRegion) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ArrayList<Integer> list = new ArrayList<>();
            // Line regions keep their ids as strings, so these are parsed first. Empty ids and ids
            // that parse to 0 or below are skipped.
            if (detectionType == 4) {
                ArrayList<LineCrossingDetectRegionInfo> lineRegions = SettingManagerContext.INSTANCE.getLineCrossingRegionList();
                if (lineRegions != null) {
                    for (LineCrossingDetectRegionInfo region : lineRegions) {
                        String idStr = region.getId();
                        if (!TextUtils.isEmpty(idStr)) {
                            
                            int id = TPTransformUtils.stringToInt(idStr);
                            if (id > 0) {
                                list.add(id);
                            }
                        }
                    }
                }
            } else {
                ArrayList<RegionInfo> regions = SettingManagerContext.INSTANCE.getRegionList();
                if (regions != null) {
                    for (RegionInfo region : regions) {
                        Integer id = region.getId();
                        // Null and non-positive ids are dropped, so in region mode key 0 is never
                        // used.
                        if (id != null && id > 0) {
                            list.add(id);
                        }
                    }
                }
            }
            // Sorting makes items appear in ascending id order. For example, ids "3", "1" and "0"
            // become [1, 3].
            Collections.sort(list);
            // One item per region, created only once per region id
            for (int id : list) {
                // A repeated id, or a second call, reuses the existing item and only binds it
                // again.
                if (itemLayouts.get(id) == null) {
                    LinearLayout rootLayout = rootView.findViewById(R.id.layoutContainer);
                    // Inflated without attaching so the item can be added once, and only when
                    // inflation returned a view.
                    LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_sensitivity, rootLayout, false);
                    if (itemLayout != null) {
                        rootLayout.addView(itemLayout);
                        itemLayouts.put(id, itemLayout);
                    }
                }
                bindItem(id);
            }
        } else {
            // Single mode: the layout stays hidden until this point and is then registered under
            // key 0.
            View singleView = rootView.findViewById(R.id.singleLayout);
            TPViewUtils.setVisibility(View.VISIBLE, singleView);
            LinearLayout singleLayout = rootView.findViewById(R.id.singleLayout);
            itemLayouts.put(0, singleLayout);
            bindItem(0);
        }
    }

    /**
     * Fills one item: a region title (region mode only), the icon for the type, the seek bar with
     * the three labels and its touch handler, then the starting position taken from
     * sensitivityValues. It does nothing if no layout is registered for the id.
     */
    public final void bindItem(final int id) {
        LinearLayout itemLayout = itemLayouts.get(id);
        if (itemLayout == null) {
            return;
        }
        if (isMultiRegion && id != 0) {
            TextView titleText = (TextView) itemLayout.findViewById(R.id.regionTitle);
            TPViewUtils.setVisibility(View.VISIBLE, titleText);
            int stringRes = detectionType == 4 ? R.string.regionLineTitle : R.string.regionAreaTitle;
            // The region id is formatted into the title, with a line or an area title chosen by
            // type. For example, id 2 fills the title's placeholder with 2.
            TPViewUtils.setText(titleText, getString(stringRes, id));
        }
        int iconRes;
        switch (detectionType) {
            case 1:
                iconRes = R.drawable.detectionIconType1;
                break;
            case 3:
                // Type 3 uses a separate icon when the device reports either AI flag.
                iconRes = (!deviceForSetting.isAIDevice() && !deviceForSetting.isLightAIDevice()) ? R.drawable.detectionIconType3 : R.drawable.detectionIconType3Ai;
                break;
            case 0:
                iconRes = R.drawable.detectionIconType0;
                break;
            case 18:
                iconRes = R.drawable.detectionIconType18;
                break;
            case 4:
                iconRes = R.drawable.detectionIconType4;
                break;
            case 19:
                iconRes = R.drawable.detectionIconType19;
                break;
            case 31:
                iconRes = R.drawable.detectionIconType31;
                break;
            case 32:
                iconRes = R.drawable.detectionIconType32;
                break;
            case 2:
                iconRes = R.drawable.detectionIconType2;
                break;
            case 5:
                iconRes = R.drawable.detectionIconType5;
                break;
            case 6:
                iconRes = R.drawable.detectionIconType6;
                break;
            default:
                // Types without a case pass -1 to setImageSource.
                iconRes = -1;
                break;
        }
        TPViewUtils.setImageSource((ImageView) itemLayout.findViewById(R.id.iconView), iconRes);
        
        CustomSeekBar seekBar = (CustomSeekBar) itemLayout.findViewById(R.id.seekBar);
        seekBar.initData(SENSITIVITY_LABELS);
        // The item is updated before the request is sent, so the user sees the choice at once. The
        // response handler in sendSensitivityToDevice resets it if the device rejects the change.
        seekBar.setResponseOnTouch(new CustomSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int index, String value) {
                updateItemView(id, index);
                sendSensitivityToDevice(id, index);
            }
        });

        // If no value was loaded for this id, indexOf returns -1 and updateItemView leaves the
        // item untouched.
        updateItemView(id, SENSITIVITY_LABELS.indexOf(sensitivityValues.get(id)));
    }

    /**
     * Called only after the device accepts a change. It converts the level index to a stored value
     * and writes that value into the cached region list or detection map that
     * loadSensitivityValues reads.
     */
    public final void updateLocalSensitivity(final int id, int sensibilityIndex) {
        // Threshold comes from SettingUtil's level mapping. Type 31 overrides it with the raw
        // index, matching getDetectionSensitivityText in loadSensitivityValues.
        int value = SettingUtil.INSTANCE.getThresholdByLevel(sensibilityIndex);
        // Type 31 stores the level index itself instead of a threshold
        if (detectionType == 31) {
            value = sensibilityIndex;
        }

        // Uses the same key built from device id, channel, list type and detection type as
        // loadSensitivityValues, so the write lands on the entry that is read back.
        String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
        Map<String, SmartDetectionBean> detMap = SettingManagerContext.INSTANCE.getSmartDetectionMap();
        
        if (isMultiRegion) {
            if (detectionType == 4) {
                ArrayList<LineCrossingDetectRegionInfo> regions = SettingManagerContext.INSTANCE.getLineCrossingRegionList();
                if (regions != null) {
                    for (LineCrossingDetectRegionInfo region : regions) {
                        // Line region ids are strings, so the numeric id is turned into text to
                        // compare. Every region with a matching id is updated.
                        if (TextUtils.equals(region.getId(), String.valueOf(id))) {
                            region.setSensitivity(value);
                        }
                    }
                }
            } else {
                ArrayList<RegionInfo> regions = SettingManagerContext.INSTANCE.getRegionList();
                if (regions != null) {
                    for (RegionInfo region : regions) {
                        // Area regions store sensitivity as a string, while line regions above
                        // take an int.
                        if (region.getId() != null && region.getId() == id) {
                            region.setSensitivity(String.valueOf(value));
                        }
                    }
                }
            }
        } else {
            // Single mode: type 0 writes the digital detection map; types 1 and 19 set
            // digitalSensibility; types 3, 18, 31 and 32 set sensibility. Other types change no
            // cache, and a missing map or entry is skipped.
            switch (detectionType) {
                case 0:
                    if (SettingManagerContext.INSTANCE.getDigitalDetMap() != null) {
                        SmartDet det = (SmartDet) SettingManagerContext.INSTANCE.getDigitalDetMap().get(detectionKey);
                        if (det != null) {
                            det.setDigitalSensitivity(value);
                            SettingManagerContext.INSTANCE.getDigitalDetMap().put(detectionKey, det);
                        }
                    }
                    break;
                case 1:
                    if (detMap != null) {
                        SmartDetectionBean bean = detMap.get(detectionKey);
                        if (bean != null) {
                            bean.setDigitalSensibility(value);
                            SettingManagerContext.INSTANCE.getSmartDetectionMap().put(detectionKey, bean);
                        }
                    }
                    break;
                case 3:
                case 18:
                case 31:
                case 32:
                    if (detMap != null) {
                        SmartDetectionBean bean = detMap.get(detectionKey);
                        if (bean != null) {
                            bean.setSensibility(value);
                            SettingManagerContext.INSTANCE.getSmartDetectionMap().put(detectionKey, bean);
                        }
                    }
                    break;
                case 19:
                    if (detMap != null) {
                        SmartDetectionBean bean = detMap.get(detectionKey);
                        if (bean != null) {
                            bean.setDigitalSensibility(value);
                            SettingManagerContext.INSTANCE.getSmartDetectionMap().put(detectionKey, bean);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends the level to the device by one of three requests. For line crossing it sends the whole
     * region list. For other region types it sends one region id and value. In single mode it
     * sends the detection parameters. The same callback handles every result.
     */
    public final void sendSensitivityToDevice(final int id, int sensibilityIndex) {
        int value = SettingUtil.INSTANCE.getThresholdByLevel(sensibilityIndex);
        if (detectionType == 31) {
            value = sensibilityIndex;
        }
        
        // The callback shows loading while the request runs and settles the outcome when the
        // response arrives.
        DevCallback loadCallback = new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                // Responses that arrive after the activity is gone are ignored, so no UI or cache
                // is touched then.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    dismissLoading();
                    // A negative error shows its message, reloads values from the cache, which has
                    // not yet been updated, and moves the item back to the stored level.
                    if (response.getError() < 0) {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        loadSensitivityValues();
                        updateItemView(id, SENSITIVITY_LABELS.indexOf(sensitivityValues.get(id)));
                        return;
                    }
                    // The cache is written only on success, then the base class is told that
                    // results need refreshing.
                    updateLocalSensitivity(id, sensibilityIndex);
                    setNeedRefreshResult();
                }
            }
        };

        // Region requests need a positive id; id 0 means the single item and goes to the
        // detection-parameter request.
        if (isMultiRegion && id > 0) {
            if (detectionType == 4) {
                ArrayList<LineCrossingDetectRegionInfo> newRegions = new ArrayList<>();
                ArrayList<LineCrossingDetectRegionInfo> regions = SettingManagerContext.INSTANCE.getLineCrossingRegionList();
                if (regions != null) {
                    // The region with a matching id is sent as the result of copy() with the new
                    // value set; every other region goes into the list as it is.
                    for (LineCrossingDetectRegionInfo region : regions) {
                        if (TextUtils.equals(region.getId(), String.valueOf(id))) {
                            LineCrossingDetectRegionInfo copy = region.copy();
                            copy.setSensitivity(value);
                            newRegions.add(copy);
                        } else {
                            newRegions.add(region);
                        }
                    }
                    settingMsgDetection.devReqSetLineCrossingRegions(getMainScope(), deviceForSetting.getCloudDeviceID(), 
                        channelId, listType, newRegions, loadCallback);
                }
            } else {
                settingMsgDetection.reqSetRegionSensitivity(getMainScope(), deviceForSetting.getCloudDeviceID(), 
                    channelId, listType, detectionType, id, value, loadCallback);
            }
        } else {
            settingMsgDetection.devReqSetDetectionParams(getMainScope(), deviceForSetting.getCloudDeviceID(), 
                channelId, listType, detectionType, value, loadCallback);
        }
    }

    /**
     * Refills sensitivityValues as label text from the cached data. Existing keys are overwritten,
     * not cleared. Type 0 reads only the digital detection map and returns. Every other type needs
     * its smart-detection entry, even in region mode, or nothing is loaded.
     */
    public final void loadSensitivityValues() {
        String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
        if (detectionType == 0) {
            SmartDet det = SettingManagerContext.INSTANCE.getDigitalDetMap() != null ? (SmartDet) SettingManagerContext.INSTANCE.getDigitalDetMap().get(detectionKey) : null;
            if (det != null && det.getDigitalSensitivity() != null) {
                sensitivityValues.put(0, SettingUtil.INSTANCE.getSensitivityText(det.getDigitalSensitivity()));
            }
            return;
        }
        
        Map<String, SmartDetectionBean> smartDetMap = SettingManagerContext.INSTANCE.getSmartDetectionMap();
        if (smartDetMap == null) {
            return;
        }
        SmartDetectionBean smartDet = smartDetMap.get(detectionKey);
        if (smartDet == null) {
            return;
        }

        if (isMultiRegion) {
            if (detectionType == 4) {
                ArrayList<LineCrossingDetectRegionInfo> regions = SettingManagerContext.INSTANCE.getLineCrossingRegionList();
                if (regions != null) {
                    for (LineCrossingDetectRegionInfo region : regions) {
                        String idStr = region.getId();
                        // Region values are turned into label text by getSensitivityText, and only
                        // regions with a positive parsed id are stored.
                        int sensitivity = region.getSensitivity();
                        if (!TextUtils.isEmpty(idStr)) {
                            int id = TPTransformUtils.stringToInt(idStr);
                            if (id > 0) {
                                sensitivityValues.put(id, SettingUtil.INSTANCE.getSensitivityText(sensitivity));
                            }
                        }
                    }
                }
            } else {
                ArrayList<RegionInfo> regions = SettingManagerContext.INSTANCE.getRegionList();
                if (regions != null) {
                    for (RegionInfo region : regions) {
                        Integer id = region.getId();
                        String sensitivity = region.getSensitivity();
                        if (id != null && id > 0) {
                            // Area sensitivity is a string and is parsed to an int before
                            // conversion.
                            sensitivityValues.put(id, SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(sensitivity)));
                        }
                    }
                }
            }
        } else {
            // Single-mode types 1 and 19 read digitalSensibility. Types 3, 18 and 32 parse
            // sensibility through toString. Type 31 uses getDetectionSensitivityText because its
            // stored value is the level index itself. Other types load no value.
            switch (detectionType) {
                case 3:
                    sensitivityValues.put(0, SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(smartDet.getSensibility().toString())));
                    break;
                case 1:
                    sensitivityValues.put(0, SettingUtil.INSTANCE.getSensitivityText(smartDet.getDigitalSensibility()));
                    break;
                case 19:
                    sensitivityValues.put(0, SettingUtil.INSTANCE.getSensitivityText(smartDet.getDigitalSensibility()));
                    break;
                case 18:
                case 32:
                    sensitivityValues.put(0, SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(smartDet.getSensibility().toString())));
                    break;
                case 31:
                    sensitivityValues.put(0, SettingUtil.INSTANCE.getDetectionSensitivityText(TPTransformUtils.stringToInt(smartDet.getSensibility().toString())));
                    break;
            }
        }
    }

    /**
     * Sets the seek bar position, the value text and the description for one item. A negative
     * index (no known level) or a missing layout leaves everything as it was.
     */
    public final void updateItemView(int id, int sensibilityIndex) {
        LinearLayout itemLayout = itemLayouts.get(id);
        if (itemLayout == null) {
            return;
        }
        if (sensibilityIndex >= 0) {
            CustomSeekBar seekBar = (CustomSeekBar) itemLayout.findViewById(R.id.seekBar);
            seekBar.setChecked(sensibilityIndex);

            if (SENSITIVITY_LABELS.size() > sensibilityIndex) {
                // Example: index 2 shows the prefix followed by the third level label. Type 3 at
                // index 1 also gets the suffix string appended.
                String sensitivityText = getString(R.string.prefixSensitivity) + SENSITIVITY_LABELS.get(sensibilityIndex);
                if (detectionType == 3 && sensibilityIndex == 1) {
                    sensitivityText += (BaseApplication.instance.getString(R.string.suffixDigital));
                }
                TPViewUtils.setText((TextView) itemLayout.findViewById(R.id.valueText), sensitivityText);
            }
            
            // The description is the labels entry at the same index, so it is skipped when labels
            // is empty.
            if (labels != null && labels.size() > sensibilityIndex) {
                TPViewUtils.setText((TextView) itemLayout.findViewById(R.id.descText), labels.get(sensibilityIndex));
            }
        }
    }

    /**
     * Resolves everything the view needs before initView runs. The type comes from the
     * "setting_detection_type" argument and defaults to 1 when there are no arguments or no such
     * key.
     */
    public final void initData() {
        if (getArguments() != null) {
            detectionType = getArguments().getInt("setting_detection_type", 1);
        } else {
            detectionType = 1;
        }
        // Device and list type come from the hosting activity when present. Otherwise the current
        // device comes from deviceSettingApi and listType is -1.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        // Must be decided before loadSensitivityValues, which branches on it. It also has to come
        // after deviceForSetting is set, because the detection key uses the device id.
        isMultiRegion = SettingUtil.INSTANCE.isEventPtzRegionSupported(channelId, detectionType);
        loadLabels(detectionType);
        loadSensitivityValues();
    }

    public final void initView() {
        setupTitleBar();
        createRegionItems();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean needsTitleBar() {
        return false;
    }
}

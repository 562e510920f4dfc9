/*
 * Bottom dialog for choosing where a custom ringtone comes from: cloud and SD card tabs, cloud and
 * SD card items, and record and local items for battery doorbells. The factory methods store flags
 * and voice counts in the arguments. onCreate reads the doorbell flag to choose the layout,
 * onCreateView runs initData and then initViews, and onStart sizes the window. Item clicks reach
 * the RingtoneTypeListener only after checkVoiceCountLimit passes. selectedSource is the shared
 * state: updateSourceSelection writes it, and the limit check and the cloud and SD callbacks read
 * it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.filter.codes.R;
import app.track.TrackProxy;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPViewUtils;

public class SettingCustomRingtoneTypeDialog extends SafeStateDialogFragment implements View.OnClickListener {

    /**
     * Also used as the fragment tag when the help TipsDialog is shown.
     */
    public static final String TAG = SettingCustomRingtoneTypeDialog.class.getSimpleName();
    //声音源 0 SD 1 云
    private static final int SOURCE_SD = 0;
    private static final int SOURCE_CLOUD = 1;
    /**
     * Starts at 0 (SD) until initViews calls updateSourceSelection; passed to the cloud and SD
     * listener callbacks as sourceType.
     */
    public int selectedSource;
    /**
     * Read once in initViews, so it must be set before the view is created; null falls back to the
     * setting_ml_ui_empty string.
     */
    public String customTitle;
    public TextView cloudTabText;
    public TextView sdCardTabText;
    public ViewGroup emptyStateLayout;
    public TextView emptyStateText;
    /**
     * Set in initData; false when there are no arguments.
     */
    public boolean isSupportCloud;
    /**
     * Set in onCreate, because onCreateView needs it to pick the layout before initData runs.
     */
    public boolean isBatteryDoorbell;
    public View closeButton;
    public View helpIcon;
    public ViewGroup cloudRingtoneItem;
    public ViewGroup sdCardRingtoneItem;
    /**
     * Looked up only for battery doorbells, so it stays null otherwise.
     */
    public ViewGroup recordRingtoneItem;
    public ViewGroup localRingtoneItem;
    /**
     * Both counts are read only when cloud is supported; otherwise they stay 0.
     */
    public int cloudVoiceCount;
    public int sdCardVoiceCount;
    /**
     * Optional; item clicks do nothing beyond the limit check while it is null.
     */
    public RingtoneTypeListener ringtoneTypeListener;

    /**
     * 创建不支持云存储的对话框
     */
    public static SettingCustomRingtoneTypeDialog newInstance() {
        // Cloud support is off, so checkVoiceCountLimit always passes and the help icon and empty
        // layout are hidden.
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_support_cloud", false);
        SettingCustomRingtoneTypeDialog dialog = new SettingCustomRingtoneTypeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 创建云/SD卡样式对话框并传递声音数量
     */
    public static SettingCustomRingtoneTypeDialog newInstanceWithVoiceCounts(int cloudVoiceCount, int sdCardVoiceCount) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_support_cloud", true);
        // initData reads these counts only because the cloud flag above is true.
        bundle.putInt("extra_cloud_voice_count", cloudVoiceCount);
        bundle.putInt("extra_sd_card_voice_count", sdCardVoiceCount);
        SettingCustomRingtoneTypeDialog dialog = new SettingCustomRingtoneTypeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Makes the window full width and as tall as its content, anchored to the bottom with a 0.3
     * dim and a transparent background. It runs from onStart, after the dialog and its window
     * exist.
     */
    public final void applyWindowLayout() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);

                // 应用样式
                params.gravity = Gravity.BOTTOM;
                params.dimAmount = 0.3f;
                window.setWindowAnimations(R.style.CustomDialogAnimation);

                // The edited params take effect only when they are set back on the window.
                window.setAttributes(params);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // Back presses and outside touches cannot close the dialog; the close button or
                // listener code must dismiss it.
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * 创建电池门铃样式对话框
     */
    public static SettingCustomRingtoneTypeDialog newBatteryDoorbellInstance(boolean isBatteryDoorbell) {
        Bundle bundle = new Bundle();
        // Cloud support is off, so the voice limit is not checked for this style.
        bundle.putBoolean("extra_is_support_cloud", false);
        bundle.putBoolean("extra_is_battery_doorbell", isBatteryDoorbell);
        SettingCustomRingtoneTypeDialog dialog = new SettingCustomRingtoneTypeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCustomTitle(String title) {
        this.customTitle = title;
    }

    public void setRingtoneTypeListener(RingtoneTypeListener listener) {
        this.ringtoneTypeListener = listener;
    }


    /**
     * 初始化数据
     */
    public final void initData() {
        // getArguments() is checked for null first; with no arguments, cloud support is false.
        isSupportCloud = getArguments() != null && getArguments().getBoolean("extra_is_support_cloud", false);

        // 根据不同的样式获取相应的声音数量
        if (isSupportCloud) {
            // getInt returns 0 when a key is missing.
            cloudVoiceCount = getArguments().getInt("extra_cloud_voice_count");
            sdCardVoiceCount = getArguments().getInt("extra_sd_card_voice_count");
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is tracked before it is handled.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.custom_ringtone_help) {
            // The explanation text is formatted with 10 and 10, matching the limit of 10 in
            // checkVoiceCountLimit; its single cancel button only dismisses the tips dialog.
            TipsDialog.newInstance(getString(R.string.setting_ml_ui_voice_management_name), getString(R.string.setting_ml_ui_voice_explain_3, Integer.valueOf(10), Integer.valueOf(10)), false, false)
                    .addButton(2, getString(R.string.common_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    })
                    .show(getParentFragmentManager(), TAG);
        } else if (id == R.id.custom_ringtone_close) {
            dismiss();
        } else if (id == R.id.layout_custom_ringtone_cloud) {
            // If the limit is reached, checkVoiceCountLimit has already shown a warning and the
            // listener is not called.
            if (checkVoiceCountLimit()) {
                if (ringtoneTypeListener != null) {
                    ringtoneTypeListener.onCloudRingtoneClicked(this, selectedSource);
                }
            }
        } else if (id == R.id.layout_custom_ringtone_sd) {
            if (checkVoiceCountLimit()) {
                if (ringtoneTypeListener != null) {
                    ringtoneTypeListener.onSdCardRingtoneClicked(this, selectedSource);
                }
            }
        } else if (id == R.id.layout_custom_ringtone_record) {
            if (checkVoiceCountLimit()) {
                if (ringtoneTypeListener != null) {
                    // Record and local callbacks get no source type, unlike the cloud and SD ones.
                    ringtoneTypeListener.onRecordRingtoneClicked(this);
                }
            }
        } else if (id == R.id.layout_custom_ringtone_local) {
            if (checkVoiceCountLimit()) {
                if (ringtoneTypeListener != null) {
                    ringtoneTypeListener.onLocalRingtoneClicked(this);
                }
            }
        } else if (id == R.id.tab_custom_ringtone_cloud) {
            // Tab clicks only change the selection and highlight; they never notify the listener.
            updateSourceSelection(true);
        } else if (id == R.id.tab_custom_ringtone_sd_card) {
            updateSourceSelection(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBatteryDoorbell = getArguments() != null && getArguments().getBoolean("extra_is_battery_doorbell", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the style2 layout holds the record and local items.
        View view = inflater.inflate(isBatteryDoorbell ? R.layout.ml_ui_setting_custom_ringtone_type_dialog_style2 : R.layout.ml_ui_setting_custom_ringtone_type_dialog, container, false);
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // initData must run before initViews, which reads isSupportCloud and the counts.
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    /**
     * 检查声音数量限制
     *
     * @return true: 未达到限制, false: 已达到限制
     */
    public final boolean checkVoiceCountLimit() {
        // Without cloud support there is no limit, so every item click passes.
        if (!isSupportCloud) return true;

        int currentCount;
        int stringResId;

        // For example, with the cloud tab selected and cloudVoiceCount 10, the cloud warning is
        // toasted with 10 and the method returns false; with 9 it returns true.
        if (selectedSource == SOURCE_CLOUD) {
            currentCount = cloudVoiceCount;
            stringResId = R.string.setting_ml_ui_cloud_warn;

        } else {
            currentCount = sdCardVoiceCount;
            stringResId = R.string.setting_ml_ui_sd_card_warn;
        }

        // 最多支持10个声音
        if (currentCount >= 10) {
            // The warning appears only when the host is a CommonBaseActivity; otherwise the click
            // is still blocked, with no message.
            if (getActivity() instanceof CommonBaseActivity) {
                ((CommonBaseActivity) getActivity()).showToast2(getString(stringResId, Integer.valueOf(10)));
            }
            return false;
        }

        return true;
    }

    /**
     * Both layouts must contain every id used here except record and local, because each lookup is
     * used without a null check.
     */
    public final void initViews(View view) {
        helpIcon = view.findViewById(R.id.custom_ringtone_help);
        helpIcon.setOnClickListener(this);
        closeButton = view.findViewById(R.id.custom_ringtone_close);
        closeButton.setOnClickListener(this);

        cloudRingtoneItem = view.findViewById(R.id.layout_custom_ringtone_cloud);
        cloudRingtoneItem.setOnClickListener(this);
        sdCardRingtoneItem = view.findViewById(R.id.layout_custom_ringtone_sd);
        sdCardRingtoneItem.setOnClickListener(this);
        // Record and local items exist only for battery doorbells.
        if (isBatteryDoorbell) {
            localRingtoneItem = view.findViewById(R.id.layout_custom_ringtone_local);
            recordRingtoneItem = view.findViewById(R.id.layout_custom_ringtone_record);
            TPViewUtils.setOnClickListenerTo(this, recordRingtoneItem, localRingtoneItem);
        }

        cloudTabText = view.findViewById(R.id.tab_custom_ringtone_cloud);
        cloudTabText.setOnClickListener(this);
        sdCardTabText = view.findViewById(R.id.tab_custom_ringtone_sd_card);
        sdCardTabText.setOnClickListener(this);

        emptyStateLayout = view.findViewById(R.id.layout_custom_ringtone_empty);
        emptyStateText = view.findViewById(R.id.custom_ringtone_empty_text);
        emptyStateText.setText(customTitle == null ? getString(R.string.setting_ml_ui_empty) : customTitle);

        // With cloud support the empty layout and help icon are shown and the plain empty text is
        // hidden; without it, the reverse.
        emptyStateLayout.setVisibility(isSupportCloud ? View.VISIBLE : View.GONE);
        helpIcon.setVisibility(isSupportCloud ? View.VISIBLE : View.GONE);
        emptyStateText.setVisibility(isSupportCloud ? View.GONE : View.VISIBLE);

        // The cloud tab starts selected when cloud is supported; otherwise the SD tab does.
        updateSourceSelection(isSupportCloud);
    }

    /**
     * 更新选择状态
     */
    public final void updateSourceSelection(boolean isCloudSelected) {
        // Resource 0 clears the other tab's background, so only one tab is highlighted.
        selectedSource = isCloudSelected ? SOURCE_CLOUD : SOURCE_SD;

        if (isCloudSelected) {
            cloudTabText.setBackgroundResource(R.drawable.custom_ringtone_tab_selected_bg);
            sdCardTabText.setBackgroundResource(0);
        } else {
            cloudTabText.setBackgroundResource(0);
            sdCardTabText.setBackgroundResource(R.drawable.custom_ringtone_tab_selected_bg);
        }
    }

    /**
     * sourceType carries selectedSource, using the 0 for SD and 1 for cloud values.
     */
    public interface RingtoneTypeListener {
        /**
         * 点击云铃声类型
         *
         * @param dialog     对话框
         * @param sourceType 选中源 0 SD 1 云
         */
        void onCloudRingtoneClicked(DialogFragment dialog, int sourceType);

        /**
         * 点击SD卡铃声类型
         *
         * @param dialog     对话框
         * @param sourceType 源 0 SD 1 云
         */
        void onSdCardRingtoneClicked(DialogFragment dialog, int sourceType);

        /**
         * 点击录制铃声类型
         *
         * @param dialog 对话框
         */
        void onRecordRingtoneClicked(DialogFragment dialog);

        /**
         * 点击本地铃声类型
         *
         * @param dialog 对话框
         */
        void onLocalRingtoneClicked(DialogFragment dialog);

    }
}

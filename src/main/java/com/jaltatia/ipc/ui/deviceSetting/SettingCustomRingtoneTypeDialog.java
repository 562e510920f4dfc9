/*
 * A bottom sheet dialog that lets the user choose how to make a custom ringtone, either by
 * recording speech or by converting text. When the device supports cloud storage, it also lets the
 * user pick whether the ringtone goes to the cloud or to the SD card. Each factory method stores a
 * cloud-support flag in the arguments, and the counting factory also stores the current voice
 * counts. onCreateView reads these arguments before initViews, so the visible rows and the default
 * storage depend on them. A tap on either creation row first passes through checkVoiceLimit. If
 * the chosen storage is full, a toast blocks the tap; otherwise the listener receives the dialog
 * and the selected type. A selection does not close the dialog, so the listener has to dismiss it.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.common.BaseActivity;

public class SettingCustomRingtoneTypeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These are the only values that selectedType holds and that are passed to the listener as the
     * type.
     */
    public static final int TYPE_SD_CARD = 0;
    public static final int TYPE_CLOUD = 1;
    /**
     * This is the per-storage limit that checkVoiceLimit enforces. It is also filled into the help
     * text and the "full" toast text.
     */
    private static final int MAX_VOICE_COUNT = 10;

    private static final String TAG = SettingCustomRingtoneTypeDialog.class.getSimpleName();

    /**
     * Argument keys. Only the two-count factory writes the count keys.
     */
    private static final String EXTRA_IS_SUPPORT_CLOUD = "extra_is_support_cloud";
    private static final String EXTRA_CLOUD_VOICE_COUNT = "extra_cloud_voice_count";
    private static final String EXTRA_SD_CARD_VOICE_COUNT = "extra_sd_card_voice_count";

    private View helpView;
    private View cancelButton;
    private ViewGroup speechView;
    private ViewGroup textToRingtoneView;
    private TextView cloudView;
    private TextView cardView;
    private ViewGroup multiStorageView;
    private View onlySdView;

    // 若设备不支持云铃声,只显示SD卡录音 / 语音合成 / 文字转语音 / 取消
    private boolean supportCloud;

    private int cloudVoiceCount;
    private int sdCardVoiceCount;

    /**
     * Set only by updateTypeSelection. It starts as TYPE_CLOUD when cloud is supported and as
     * TYPE_SD_CARD otherwise, and it stays TYPE_SD_CARD when cloud is not supported, because the
     * toggle rows are then hidden.
     */
    private int selectedType;

    /**
     * This may be null. In that case a creation tap still runs the limit check but reports
     * nothing.
     */
    private RingtoneTypeListener listener ;

    /**
     * Depends on supportCloud, so readArguments must run first. With cloud support, the storage
     * toggle and help entry are shown; without it, only the SD-only row is shown.
     */
    private void initViews(View root) {
        helpView = root.findViewById(R.id.dialog_ringtone_type_help);
        helpView.setOnClickListener(this);

        cancelButton = root.findViewById(R.id.dialog_ringtone_type_cancel_btn);
        cancelButton.setOnClickListener(this);

        speechView = (ViewGroup) root.findViewById(R.id.dialog_ringtone_type_speech);
        speechView.setOnClickListener(this);

        textToRingtoneView = (ViewGroup) root.findViewById(R.id.dialog_ringtone_type_text_to_ringtone);
        textToRingtoneView.setOnClickListener(this);

        cloudView = (TextView) root.findViewById(R.id.dialog_ringtone_type_cloud);
        cloudView.setOnClickListener(this);
        cardView = (TextView) root.findViewById(R.id.dialog_ringtone_type_card);
        cardView.setOnClickListener(this);

        multiStorageView = (ViewGroup) root.findViewById(R.id.dialog_ringtone_type_multi_storage);
        onlySdView = root.findViewById(R.id.dialog_ringtone_type_only_sd);

        multiStorageView.setVisibility(supportCloud ? View.VISIBLE : View.GONE);
        helpView.setVisibility(supportCloud ? View.VISIBLE : View.GONE);
        onlySdView.setVisibility(supportCloud ? View.GONE : View.VISIBLE);

        // Sets the initial storage and its highlight. When cloud is not supported, this colours
        // the hidden SD card toggle, which has no visible effect.
        updateTypeSelection(supportCloud);
    }

    private void readArguments() {
        // A missing flag means no cloud support. In that case the counts stay 0, but
        // checkVoiceLimit returns before reading them.
        supportCloud = getArguments().getBoolean(EXTRA_IS_SUPPORT_CLOUD, false);
        if (supportCloud) {
            cloudVoiceCount = getArguments().getInt(EXTRA_CLOUD_VOICE_COUNT);
            sdCardVoiceCount = getArguments().getInt(EXTRA_SD_CARD_VOICE_COUNT);
        }
    }

    /**
     * Builds the dialog for devices without cloud support, so no counts are stored and no limit is
     * ever checked.
     */
    public static SettingCustomRingtoneTypeDialog newInstance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_SUPPORT_CLOUD, false);
        SettingCustomRingtoneTypeDialog dialog = new SettingCustomRingtoneTypeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Makes the dialog a full-width sheet at the bottom with 30% dimming. Back presses and outside
     * touches do not cancel it, so only the cancel button or the listener closes it. If the window
     * is null, none of these settings are applied.
     */
    private void configureWindow() {
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            dialogWindow.setWindowAnimations(R.style.SharePopDialogAnimation);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ringtone_type_help:
                // The help text takes MAX_VOICE_COUNT for both of its placeholders. The tip's
                // single button, id 2, simply dismisses the tip.
                TipsDialog.newInstance(
                        getString(R.string.setting_alarm_ringtone_help_title),
                        getString(R.string.setting_alarm_ringtone_help_content, MAX_VOICE_COUNT, MAX_VOICE_COUNT),
                        false,
                        false)
                        .addButton(2, getString(R.string.common_known))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int id, TipsDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show(getFragmentManager(), TAG);
                break;

            case R.id.dialog_ringtone_type_cancel_btn:
                this.dismiss();
                break;

            case R.id.dialog_ringtone_type_speech:
                // The limit check runs before the null test, so a full storage still shows its
                // toast even when no listener is set.
                if (checkVoiceLimit() && null != listener) {
                    listener.onSpeechSelected(this, selectedType);
                }
                break;

            case R.id.dialog_ringtone_type_text_to_ringtone:
                if (checkVoiceLimit() && null != listener) {
                    listener.onTextToRingtoneSelected(this, selectedType);
                }
                break;

            case R.id.dialog_ringtone_type_cloud:
                // The storage toggles only change selectedType and the highlight. No callback
                // fires until a creation row is tapped.
                updateTypeSelection(true);
                break;

            case R.id.dialog_ringtone_type_card:
                updateTypeSelection(false);
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_ringtone_type, container, false);
        // The title feature is requested here so that the dialog is built without a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        readArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    /**
     * Returns true at once when cloud is not supported. Otherwise it checks the count of the
     * selected storage, e.g. cloud selected with cloudVoiceCount 10 gives 10 >= 10, so a toast is
     * shown and false is returned, while 9 passes. The host activity is cast to BaseActivity, so
     * it must be one.
     */
    private boolean checkVoiceLimit() {
        if (!supportCloud) {
            return true;
        }
        int voiceCount, errorMsgId;
        if (selectedType == TYPE_CLOUD) {
            voiceCount = cloudVoiceCount;
            errorMsgId = R.string.setting_alarm_ringtone_cloud_custom_full;
        } else {
            voiceCount = sdCardVoiceCount;
            errorMsgId = R.string.setting_alarm_ringtone_sd_card_custom_full;
        }

        if (voiceCount >= MAX_VOICE_COUNT) {
            ((BaseActivity) getActivity()).showToast(getString(errorMsgId, MAX_VOICE_COUNT));
            return false;
        }

        return true;
    }

    private void updateTypeSelection(boolean selectCloud) {
        selectedType = selectCloud ? TYPE_CLOUD : TYPE_SD_CARD;
        // The white background marks the selected storage, and resource 0 clears the other toggle.
        if (selectCloud) {
            cloudView.setBackgroundResource(R.drawable.shape_setting_ringtone_type_white_bg);
            cardView.setBackgroundResource(0);
        } else {
            cloudView.setBackgroundResource(0);
            cardView.setBackgroundResource(R.drawable.shape_setting_ringtone_type_white_bg);
        }
    }

    public void setListener(RingtoneTypeListener listener) {
        this.listener = listener;
    }

    /**
     * @param cloudVoiceCount 云铃声数量
     * @param sdCardVoiceCount SD卡铃声数量
     * */
    public static SettingCustomRingtoneTypeDialog newInstance(int cloudVoiceCount, int sdCardVoiceCount) {
        // The counts are the voices already held in each storage. checkVoiceLimit compares them
        // against MAX_VOICE_COUNT.
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_SUPPORT_CLOUD, true);
        bundle.putInt(EXTRA_CLOUD_VOICE_COUNT, cloudVoiceCount);
        bundle.putInt(EXTRA_SD_CARD_VOICE_COUNT, sdCardVoiceCount);
        SettingCustomRingtoneTypeDialog dialog = new SettingCustomRingtoneTypeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Both callbacks receive the dialog so the receiver can dismiss it, plus the selected storage
     * type.
     */
    interface RingtoneTypeListener {
        /**
         * @param type 类型 {@link SettingCustomRingtoneTypeDialog#TYPE_CLOUD} 或 {@link SettingCustomRingtoneTypeDialog#TYPE_SD_CARD}
         * */
        void onSpeechSelected(DialogFragment dialog, int type);

        /**
         * Called for the text-conversion row under the same limit check and type contract as
         * onSpeechSelected.
         */
        void onTextToRingtoneSelected(DialogFragment dialog, int type);

    }
}

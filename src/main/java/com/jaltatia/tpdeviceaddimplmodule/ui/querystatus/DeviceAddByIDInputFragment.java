/*
 * Collects a device ID typed across four linked fields, turns it into a QR-code string and starts
 * the add flow through a presenter. The presenter's callbacks are then routed to dialogs, toasts
 * or follow-up screens. onCreateView runs initData first, so deviceIndex, byType and presenter
 * exist before initViews wires up the fields. Each field gets an InputFieldWatcher, which keeps
 * the combined ID at no more than 19 characters, moves overflow into the next field, pulls
 * characters back after deletions and moves focus on backspace. Both the confirm button and the
 * Done key on the last field lead to submitId, which checks the length and calls submitDevice.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.querystatus;

import com.melsaro.ipc.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.deviceadd.DeviceAddRepository;

import app.binding.SettingRebootBinding;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddFragment;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddNVRLocalTipActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.SoftKeyboardStateHelper2;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import devadd.state.DevAddStateHelper;

import app.stats.StatsManager;

import app.deviceadd2.AddStatusListener;
import app.deviceadd2.AddStepListener;
import app.deviceadd2.DeviceAddPresenter;

import app.cloudstorage3.ServiceHub;

import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;

import app.track.TrackProxy;

import app.adddevice.QrCodeType;

import androidx.core.content.ContextCompat;

public class DeviceAddByIDInputFragment extends BaseDeviceAddFragment<SettingRebootBinding> implements View.OnClickListener, AddStatusListener {

    public static final String TAG = "DeviceAddByIDInputFragment";
    public boolean byType = false;
    /**
     * Created in initData with this fragment as its status listener; submitDevice only ever calls
     * onStop on it.
     */
    public AddStepListener presenter;
    public EditText inputFirst;
    public EditText inputSecond;
    public EditText inputThird;
    public EditText inputFourth;
    public Button confirmButton;
    public ImageView statusIcon;

    @Override
    public SettingRebootBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingRebootBinding.inflate(inflater, container, false);
    }


    public void initViews(View view) {
        statusIcon = view.findViewById(R.id.id_input_image);
        inputFirst = view.findViewById(R.id.id_input_et_1);
        inputSecond = view.findViewById(R.id.id_input_et_2);
        inputThird = view.findViewById(R.id.id_input_et_3);
        inputFourth = view.findViewById(R.id.id_input_et_4);
        // AllCaps uppercases letters as they are typed or pasted, so the combined ID is built from
        // uppercase text.
        inputFirst.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inputSecond.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inputThird.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inputFourth.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The first three fields consume the Done action without submitting, and only inputFourth
        // submits on Done.
        setupEditorAction(inputFirst);
        setupEditorAction(inputSecond);
        setupEditorAction(inputThird);
        inputFourth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitId();
                    return true;
                }
                return false;
            }
        });
        // The maximum lengths 5, 5, 5 and 4 add up to 19, the longest combined ID the watchers
        // allow. Each watcher links to its neighbouring fields, with null at the two ends.
        bindWatcher(inputFirst, new InputFieldWatcher(inputFirst, 5, null, inputSecond));
        bindWatcher(inputSecond, new InputFieldWatcher(inputSecond, 5, inputFirst, inputThird));
        bindWatcher(inputThird, new InputFieldWatcher(inputThird, 5, inputSecond, inputFourth));
        bindWatcher(inputFourth, new InputFieldWatcher(inputFourth, 4, inputThird, null));
        confirmButton = view.findViewById(R.id.id_input_confirm_btn);
        confirmButton.setOnClickListener(this);
        SoftKeyboardStateHelper2 mSoftKeyboardStateHelper = new SoftKeyboardStateHelper2(getActivity(), view);
        mSoftKeyboardStateHelper.addListener(new SoftKeyboardStateHelper2.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardOpened() {
                statusIcon.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                statusIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void submitId() {
        if (getActivity() != null) {
            SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
        }
        // The status image is made visible directly here instead of waiting for the
        // keyboard-closed callback.
        statusIcon.setVisibility(View.VISIBLE);

        String id = getInputId();

        // A length of 17, or of 19 or more, passes this check. Example: 18 characters fails both
        // tests, as does anything under 17, and either shows the length toast. updateConfirmState
        // applies the same rule.
        if (id.length() != 17 && id.length() < 19) {
            showToast(getResources().getString(R.string.id_input_invalid_length));
            return;
        }
        
        submitDevice(id);
    }


    public final String getInputId() {
        // Prepending an empty string turns each Editable into text, so the result's length is the
        // sum of the four field lengths and empty fields add nothing.
        return "" + inputFirst.getText() + inputSecond.getText() + inputThird.getText() + inputFourth.getText();
    }

    public final void setupEditorAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }
                return false;
            }

        });
    }

    public final void bindWatcher(EditText editText, InputFieldWatcher watcher) {
        editText.addTextChangedListener(watcher);
        editText.setOnKeyListener(watcher);
        editText.setOnFocusChangeListener(watcher);
    }

    public class InputFieldWatcher implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {

        public final int maxLength;
        public boolean suppressChange; // 除文字监听的变动标志;
        public final EditText currentField;
        public final EditText previousField;
        public final EditText nextField;
        /**
         * Snapshot taken in beforeTextChanged. It is used to undo an edit that pushes the total
         * past 19, and to detect that a full field has just lost characters.
         */
        public String previousText;
        public InputFieldWatcher(final EditText targetView, final int length,
                          final EditText siblingBefore, final EditText siblingAfter) {
            maxLength = length;
            currentField = targetView;
            previousField = siblingBefore;
            nextField = siblingAfter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The setText calls this watcher makes re-enter afterTextChanged, so the flag makes
            // the next call return early and then clears itself.
            if (suppressChange) {
                suppressChange = false;
                return;
            }

            int ss = currentField.getSelectionStart();
            int aLength = s.length();
            String id = getInputId();
            updateConfirmState();
            // When the total exceeds 19, the edit is undone by restoring previousText, and the
            // cursor moves back by the number of inserted characters. Example: the field held ABC
            // and XY is pasted at the end, giving ss 5, temp 5 and subLength 3, so the cursor
            // returns to 3.
            if (id.length() > 19) {
                suppressChange = true;
                int subLength = previousText.length();
                currentField.setText(previousText);
                int temp = s.toString().length();
                currentField.setSelection(ss - (temp - subLength));
                updateConfirmState();
                return;
            }
            // Text beyond maxLength is cut off and put in front of the next field's text. Example
            // in inputFirst (max 5): typing F after ABCDE gives ABCDEF with the cursor at 6. This
            // field keeps ABCDE, F goes to the front of inputSecond, focus moves there, and the
            // cursor lands at min(1, 4) = 1. If the cursor was not past the limit, focus stays
            // here with the cursor clamped to 5. In the last field the overflow is dropped.
            if (aLength > maxLength) {
                suppressChange = true;
                String nextFieldContent = s.toString().substring(maxLength);
                currentField.setText(s.toString().substring(0, maxLength));
                if (nextField != null && ss > maxLength) {
                    nextField.setText(nextFieldContent + nextField.getText());
                    nextField.requestFocus();
                    nextField.setSelection(Math.min(aLength - maxLength, 4));
                } else {
                    if (nextField != null) {
                        nextField.setText(nextFieldContent + nextField.getText());
                    }
                    currentField.setSelection(Math.min(maxLength, ss));
                }
            }
            String nextFieldContent = null;
            if (nextField != null) {
                nextFieldContent = nextField.getText().toString();
            }
            // A field that was full and has just got shorter refills from the start of the next
            // field. Example: ABCDE becomes ABCD while the next field holds FGH, so length is
            // min(3, 5 - 4) = 1, giving ABCDF and GH. The flag is not set here, so these setText
            // calls run the watchers again.
            if (previousText.length() == maxLength && aLength < maxLength && nextFieldContent != null && !TextUtils.isEmpty(nextFieldContent)) {
                String currentText = s.toString();
                int length = Math.min(nextFieldContent.length(), maxLength - currentText.length());
                String finalStr = currentText + nextField.getText().toString().substring(0, length);
                currentField.setText(finalStr);
                nextField.setText(nextFieldContent.substring(length));
                currentField.setSelection(ss);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The first field has no field before it, so its key events are left untouched.
            if (previousField == null) {
                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Backspace at cursor position 0 is acted on at key-up and moves focus to the end
                // of the preceding field. Returning false still lets the key be handled normally.
                if (event.getAction() == KeyEvent.ACTION_UP && currentField.getSelectionStart() == 0) {
                    previousField.requestFocus();
                    int endPoint = previousField.getText().length();
                    if (endPoint > 0) {
                        previousField.setSelection(endPoint);
                    }
                }
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                statusIcon.setVisibility(View.GONE);
                // The preceding field must count as full before this field keeps focus. That means
                // 5 characters when the preceding field is inputFirst and 4 otherwise.
                int previousMaxLength = 4;
                if (previousField == inputFirst) {
                    previousMaxLength = 5;
                }

                if (previousField != null && previousField.getText().toString().length() < previousMaxLength) {
                    // Focus is handed back through post, so the request runs after the current
                    // focus change finishes.
                    previousField.post(new Runnable() {
                        @Override
                        public void run() {
                            previousField.requestFocus();
                        }
                    });
                } else {
                    if (previousField != null && getActivity() != null) {
                        previousField.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.id_input_field_bg));
                    }
                    currentField.setSelection(currentField.getText().toString().length());
                    if (getActivity() != null && getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) instanceof InputMethodManager) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(currentField, 0);
                        }
                    }
                    // This enable is immediately re-decided by updateConfirmState below, so the
                    // length rule governs the button.
                    if (currentField == inputFourth) {
                        confirmButton.setEnabled(true);
                    }
                }
                updateConfirmState();
            } else {
                if (getActivity() != null) {
                    currentField.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.id_input_field_bg));
                }
                // Leaving the last field disables confirm, even when the ID length would allow it.
                if (currentField == inputFourth) {
                    confirmButton.setEnabled(false);
                }
            }
        }

        /**
         * 更新确定按钮是否启用的状态
         */
        public final void updateConfirmState(){
            String id = getInputId();
            if (id.length() == 17 || id.length() >= 19) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onChecking() {
        // The checking phase only removes the loading indicator that onLoading showed.
        dismissLoading();
    }

    @Override
    public void onSuccess() {
        if (getActivity() != null) {
            // Routes on the state stored by submitDevice. When the screen was opened by type and
            // mode is 0, a back tip is shown whose OK button closes the activity with result 1.
            // Otherwise the helper's index picks the smart-lock, charge or restart-by-type path,
            // and unmatched cases get the unsupported-device tip.
            DevAddStateHelper.DeviceStatus DStatus = DevAddStateHelper.getInstance().getState();
            DeviceSetupParams params = new DeviceSetupParams();
            params.setQrCode(DevAddContext.INSTANCE.getQrcode());
            params.setHomeId(ServiceHub.INSTANCE.getDeviceListService().getHomeId());
            // Entry info defaults to 7, and only the index-12 path overrides it with 1.
            params.setEnterInfo(true, "", 7);
            if (byType && DStatus.mode == 0) {
                showTip(getString(R.string.id_input_back_tip));
            } else {
                if (DevAddStateHelper.getInstance().getIndex() == 12) {
                    params.setEnterInfo(true, "", 1);
                    PluginLauncher.openSmartLockFragment(this, params);
                } else if (DevAddStateHelper.getInstance().getIndex() == 26){
                    // The charge plugin opens only for addState 2 and a key holding K at position
                    // 20 followed by 3 or 4 at position 21. These charAt calls need a key of at
                    // least 22 characters.
                    if (DStatus.addState == 2 && DStatus.key.charAt(20) =='K' &&(DStatus.key.charAt(21) =='3'||DStatus.key.charAt(21) =='4')) {
                        PluginLauncher.openChargeFragment(this, params);
                    }else {
                        showToast(getResources().getString(R.string.id_input_add_failed));
                    }
                } else if (DStatus.addState == 2 && DevAddStateHelper.getInstance().getIndex() == 11) {
                    if (DevAddStateHelper.getInstance().isSceneType(DStatus.deviceType)) {
                        if (getActivity() instanceof DeviceAddByIDInputActivity) {
                            ((DeviceAddByIDInputActivity) getActivity()).restartAddByDeviceType(true);
                        }
                    } else if (BaseApplication.instance.hasPendingTask()) {
                        showConfirmTip();
                    } else {
                        showToast(getResources().getString(R.string.id_input_add_failed));
                    }
                } else if (DevAddStateHelper.getInstance().isSceneType(DStatus.deviceType)) {
                    if (getActivity() instanceof DeviceAddByIDInputActivity) {
                        ((DeviceAddByIDInputActivity) getActivity()).restartAddByDeviceType(true);
                    }
                } else {
                    showTip(getString(R.string.id_input_unsupported_device));
                }
            }
        }

    }

    private void onLogoutTipAction(int btnType, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        // Button type 2 is the positive button added in showConfirmTip, and the dialog is
        // dismissed for either button.
        if (btnType == 2 && getActivity() instanceof CommonBaseActivity) {
            BaseApplication.instance.unbindActivity((CommonBaseActivity) getActivity());
        }
    }


    public final void showConfirmTip() {
        TipsDialog.newInstance(getString(R.string.id_input_confirm_tip), "", false, false)
                .addButton(2, getString(R.string.id_input_confirm_positive), R.color.dialog_positive_text)
                .addButton(1, getString(R.string.common_cancel)).setOnClickListener(((btnType, tipsDialog) -> {
            onLogoutTipAction(btnType, tipsDialog);
        })).show(getParentFragmentManager(), TAG);
    }

    public final void showTip(String msg) {
        TipsDialog.newInstance(msg, "", false, false)
                .addButton(2, getString(R.string.common_ok)).setOnClickListener((btnType, tipsDialog) -> {
            onTipConfirmed(msg, btnType, tipsDialog);
        }).show(getParentFragmentManager(), TAG);
    }

    private void onTipConfirmed(String msg, int btnType, TipsDialog tipsDialog) {
        // Only the back tip has a follow-up action, matched by comparing message text; other tips
        // take no action here.
        if (TextUtils.equals(msg, getString(R.string.id_input_back_tip)) && getActivity() != null) {
            getActivity().setResult(1);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onLoading() {
        showLoading(getString(R.string.id_input_loading));
    }


    @Override
    public void onStatusError(int errorReason) {
        // Error 0, with deviceIndex 1 and smart-config state 1, opens the local-tip screen. The
        // three listed codes get the status-error toast, and every other code gets the generic
        // failure toast.
        if (errorReason == 0 && deviceIndex == 1 && DeviceAddRepository.INSTANCE.getSmartConfigState() == 1) {
            DeviceAddNVRLocalTipActivity.launch(getActivity());
        } else if (errorReason == -15 || errorReason == -600106 || errorReason == -600137) {
            showToast(getResources().getString(R.string.id_input_status_error));
        } else {
            showToast(getResources().getString(R.string.id_input_add_failed));
        }
    }

    
    public void initData() {
        // Stays -1 when the host is not DeviceAddByIDInputActivity, and the presenter is then
        // built with -1.
        deviceIndex = -1;
        if (getActivity() instanceof DeviceAddByIDInputActivity) {
            deviceIndex = ((DeviceAddByIDInputActivity) getActivity()).getMode();
            byType = ((DeviceAddByIDInputActivity) getActivity()).getDeviceByType();
        }
        presenter = new DeviceAddPresenter(this, deviceIndex);
    }


    public final void submitDevice(String id) {
        // Any length other than 17 takes the second form. Example: a 17-character ID becomes ME1 +
        // ID + 000 (23 characters), and a 19-character ID becomes ME2 + ID + 00 (24 characters).
        if (id.length() == 17) {
            DevAddContext.INSTANCE.setQrcode("ME1" + id + "000");
        } else {
            DevAddContext.INSTANCE.setQrcode("ME2" + id + "00");
        }
        DeviceAddRepository deviceAddRepository = DeviceAddRepository.INSTANCE;
        // Probe status is read before setState replaces the helper's state, and is used later for
        // the TP1 check.
        int status = deviceAddRepository.getProbeStatus();
        DevAddStateHelper.getInstance().setState(DevAddContext.INSTANCE.getQrcode(), true, deviceIndex);
        DevAddStateHelper.DeviceStatus deviceStatus = DevAddStateHelper.getInstance().getState();

        // Device type 26 is refused unless it is a special sub-device. With deviceIndex 1, smart
        // devices, hubs, type 12 and special sub-devices are refused as well. Each refusal shows a
        // tip and stops.
        boolean bindFilterFlag = (deviceStatus.deviceType == 26 && !deviceStatus.isSpecialSub());
        if (bindFilterFlag) {
            showTip(getResources().getString(R.string.id_input_unsupported_device));
            return;
        }
        boolean nvrBindFilterFlag = (deviceIndex == 1) && (deviceStatus.isSmartDevice() || deviceStatus.isHub() || deviceStatus.deviceType == 12 || deviceStatus.isSpecialSub());
        if (nvrBindFilterFlag) {
            showTip(getResources().getString(R.string.id_input_nvr_unsupported));
            return;
        }
        int state = deviceAddRepository.getSmartConfigState();
        // A TP1 code needs the probe status to pass isOtherType, and a TP2 code needs the
        // smart-config state to pass isSceneType. If either passes, the presenter is stopped.
        // Otherwise a pending task leads to the confirm dialog, and no pending task leads to the
        // failure toast.
        boolean tp1Enable = (deviceStatus.addState == QrCodeType.TP1.getCode()) && DevAddStateHelper.getInstance().isOtherType(status);
        boolean tp2Enable = (deviceStatus.addState == QrCodeType.TP2.getCode()) && DevAddStateHelper.getInstance().isSceneType(state);
        if (tp1Enable || tp2Enable) {
            presenter.onStop();
        } else {
            if (BaseApplication.instance.hasPendingTask()) {
                showConfirmTip();
            } else {
                showToast(getResources().getString(R.string.id_input_add_failed));
            }
        }
    }


    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.id_input_confirm_btn) {
            submitId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before the base class inflates the view, so deviceIndex, byType and
        // presenter are set before any listener can fire.
        initData();

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }


    @Override
    public void onMyResume() {
        super.onMyResume();
        // Tags later stats with this screen's name each time it resumes.
        StatsManager.statusMessage = "IDInput";
    }


}

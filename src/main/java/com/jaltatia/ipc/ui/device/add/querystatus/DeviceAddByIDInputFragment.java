/*
 * Collects a 17-character device ID typed across four upper-cased text fields of 5, 4, 4 and 4
 * characters, and submits it for adding. One InputSegmentWatcher per field moves overflow text
 * forward and pulls text back after deletions. It also steps focus backward on delete and refuses
 * focus until the earlier fields are full, while keeping the confirm button enabled only at 17
 * characters. Submission comes from the button or the fourth field's DONE key. It registers the ID
 * with BaseAddDeviceProducer, checks it through the app context, then opens the local tip screen,
 * asks AddByIdPresenter to add the device, or shows an error toast. The presenter reports back
 * through the Callback methods at the end.
 */
package com.jaltatia.ipc.ui.device.add.querystatus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import app.common.utils.AppUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;
import com.jaltatia.ipc.ui.device.add.DeviceAddBaseFragment;
import com.jaltatia.ipc.ui.device.add.DeviceAddNVRLocalTipActivity;
import com.jaltatia.ipc.ui.device.add.SoftKeyboardWatcher;
import com.jaltatia.ipc.ui.device.add.config.AddDeviceConfig;

public class DeviceAddByIDInputFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceQueryContract.Callback {

    public static final String TAG = DeviceAddByIDInputFragment.class.getSimpleName();

    /**
     * 5 plus three segments of 4 gives the 17 characters that submitId and the watchers test for.
     */
    private static final int FIRST_SEGMENT_LENGTH = 5;
    private static final int SEGMENT_LENGTH = 4;

    private ImageView inputIcon;
    private EditText firstInput;
    private EditText secondInput;
    private EditText thirdInput;
    private EditText fourthInput;
    private Button confirmButton;

    /**
     * Built in initData with this fragment as its callback, and driven by queryDevice once an ID
     * passes the checks.
     */
    private DeviceQueryContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before the view exists, so listType and the presenter are set before
        // any watcher or click can use them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_add_id_input, container, false);
        initView(v);
        return v;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Recorded on every resume, so the add source reads IDInput whenever this screen comes
        // back to the front.
        AddDeviceConfig.addSource = "IDInput";
    }

    @Override
    public void initData() {
        // The cast requires the host to be DeviceAddByIDInputActivity; the list type it read from
        // its intent is reused for the presenter and the producer calls.
        listType = ((DeviceAddByIDInputActivity) (getActivity())).getListType();
        appContext = IPCApplication.instance.getAppContext();
        presenter = new AddByIdPresenter(this, listType);
    }

    @Override
    public void initView(View v) {
        inputIcon = v.findViewById(R.id.device_add_input_id_iv);

        firstInput = v.findViewById(R.id.device_add_id_input_1st_edt);
        secondInput = v.findViewById(R.id.device_add_id_input_2nd_edt);
        thirdInput = v.findViewById(R.id.device_add_id_input_3rd_edt);
        fourthInput = v.findViewById(R.id.device_add_id_input_4th_edt);

        //convert case
        firstInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        secondInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        thirdInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        fourthInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        //consume the IME done action on the first three segments
        setEnterSubmitListener(firstInput);
        setEnterSubmitListener(secondInput);
        setEnterSubmitListener(thirdInput);

        // Only the fourth field submits on DONE; returning true marks the action as handled.
        fourthInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitId();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Each watcher knows its neighbours: the first has no previous field and the fourth no
        // next one, which switches off the backward and forward moves at the ends.
        bindSegmentWatcher(firstInput, new InputSegmentWatcher(firstInput, FIRST_SEGMENT_LENGTH, null, secondInput));
        bindSegmentWatcher(secondInput, new InputSegmentWatcher(secondInput, SEGMENT_LENGTH, firstInput, thirdInput));
        bindSegmentWatcher(thirdInput, new InputSegmentWatcher(thirdInput, SEGMENT_LENGTH, secondInput, fourthInput));
        bindSegmentWatcher(fourthInput, new InputSegmentWatcher(fourthInput, SEGMENT_LENGTH, thirdInput, null));

        confirmButton = v.findViewById(R.id.device_id_input_confirm_btn);
        confirmButton.setOnClickListener(this);

        new SoftKeyboardWatcher(getActivity(), v).setListener(new SoftKeyboardWatcher.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardHidden() {
                inputIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardShown() {
                inputIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void finishAdding() {
        ((DeviceAddByIDInputActivity) getActivity()).finishDeviceAdd();
    }

    private void submitId() {
        AppUtils.hideSoftKeyboard(getActivity());
        inputIcon.setVisibility(View.VISIBLE);

        String inputId = getInputId();
        // The watchers cap the combined text at 17, so in practice this accepts exactly 17
        // characters; a short ID gets a toast and nothing is registered.
        if (inputId.length() < 17) {
            showToast(getResources().getString(R.string.device_add_id_length_error_tips));
            return;
        }
        // The ID is stored with the producer before it is checked, with true passed here where the
        // QR code path passes false.
        BaseAddDeviceProducer.getInstance().setDeviceBeanForAdd(inputId, true, listType);
        queryDevice(inputId);
    }


    /**
     * Returning true for DONE stops the editor's default handling of that action on the first
     * three fields; other actions return false and keep their normal handling.
     */
    private void setEnterSubmitListener(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_id_input_confirm_btn:
                submitId();
                break;
        }
    }

    /**
     * One watcher object serves as text, key and focus listener for its field, so all three
     * handlers share its lastText and ignoreChange state.
     */
    private void bindSegmentWatcher(EditText editText, InputSegmentWatcher watcher) {
        editText.addTextChangedListener(watcher);
        editText.setOnKeyListener(watcher);
        editText.setOnFocusChangeListener(watcher);
    }

    /**
     * Per-field state: lastText holds the field's text from just before each edit, and
     * ignoreChange swallows the single afterTextChanged that the watcher's own setText call
     * triggers.
     */
    private class InputSegmentWatcher implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
        private int maxLength;
        private EditText currentField;
        private EditText previousField;
        private EditText nextField;

        private String lastText;

        private boolean ignoreChange;

        private InputSegmentWatcher(EditText currentField, int maxLength, EditText previousField, EditText nextField) {
            super();

            this.maxLength = maxLength;
            this.currentField = currentField;
            this.previousField = previousField;
            this.nextField = nextField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Called for every change, including the watcher's own setText calls, so lastText is
            // the text from immediately before the latest edit.
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the nested callback caused by the watcher's own setText and clears the flag so
            // the next real edit is handled.
            if (ignoreChange) {
                ignoreChange = false;
                return;
            }

            int currentFieldCursorPos = currentField.getSelectionStart();
            int inputLen = s.length();

            String inputText = getInputId();
            // max ID length is 17 characters. avoid 18th character input
            updateSubmitButton();
            // Example: all four fields are full at 17 and one more letter is typed into the second
            // field. The combined length is 18, so the field is restored to lastText, and an
            // offset of 1 moves the cursor back one place to where it was before the letter.
            if (inputText.length() > 17) {
                ignoreChange = true;
                int lastLen = lastText.length();
                currentField.setText(lastText);
                int offset = s.toString().length() - lastLen;
                currentField.setSelection(currentFieldCursorPos - offset);
                updateSubmitButton();
                return;
            }

            // Overflow past this field's length, such as a paste. Example in an empty first field:
            // pasting ABCDEFG leaves the cursor at 7. The field keeps ABCDE, FG is prefixed to the
            // second field, focus moves there, and its cursor goes to min(7 - 5, 4) = 2.
            if (inputLen > maxLength) {
                ignoreChange = true;

                String redundantText = s.toString().substring(maxLength);
                currentField.setText(s.toString().substring(0, maxLength));

                if (nextField != null && currentFieldCursorPos > maxLength) {
                    nextField.setText(redundantText + nextField.getText().toString());
                    nextField.requestFocus();
                    int pos = inputLen - maxLength < SEGMENT_LENGTH ? inputLen - maxLength : SEGMENT_LENGTH;
                    nextField.setSelection(pos);
                } else {
                    // Overflow with the cursor still inside this field, such as an insert in the
                    // middle. The spill still moves to the next field, but the cursor stays here,
                    // clamped to maxLength; in the fourth field the spill is dropped.
                    if (nextField != null) {
                        nextField.setText(redundantText + nextField.getText().toString());
                    }
                    int pos = Math.min(maxLength, currentFieldCursorPos);
                    currentField.setSelection(pos);
                }
            }

            // pull text from the next segment when this one drops below its full length
            String resetText = nextField != null ? nextField.getText().toString() : null;
            // Runs when a full field becomes shorter and the next field has text. Example with
            // maxLength 4: second holds ABCD, third holds EFGH, and D is deleted. min(4, 4 - 3) =
            // 1 character moves back, giving ABCE and FGH. The nested callback from this setText
            // sees lastText ABC, shorter than 4, so the pull does not repeat.
            if (lastText.length() == maxLength && inputLen < maxLength && !TextUtils.isEmpty(resetText)){
                int nextSegmentResetTextMoveLength = Math.min(resetText.length(), maxLength - s.toString().length());
                currentField.setText(s.toString() + nextField.getText().toString().substring(0, nextSegmentResetTextMoveLength));
                nextField.setText(resetText.substring(nextSegmentResetTextMoveLength));
                currentField.setSelection(currentFieldCursorPos);
            }

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // delete text to move back to previous segment
            if (previousField != null) {
                // A delete key release with the cursor at position 0 moves focus to the end of the
                // previous field. The method returns false either way, leaving the key to the
                // field's normal handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP && currentField.getSelectionStart() == 0) {
                    previousField.requestFocus();
                    int previousSegmentLen = previousField.getText().length();
                    if (previousSegmentLen > 0) {
                        previousField.setSelection(previousSegmentLen);
                    }
                }
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                inputIcon.setVisibility(View.GONE);

                //send focus back while the previous segment is not filled
                if (previousField != null && previousField.getText().toString().length() < (previousField == firstInput ? FIRST_SEGMENT_LENGTH : SEGMENT_LENGTH)) {
                    // The focus request is posted, so it runs after the current focus change
                    // completes instead of inside it. The required length checked above is 5 for
                    // the first field and 4 for the others.
                    previousField.post(new Runnable() {
                        @Override
                        public void run() {
                            previousField.requestFocus();
                        }
                    });
                } else {
                    //change text view color
                    if (previousField != null) {
                        previousField.setBackgroundColor(getResources().getColor(R.color.device_add_gray_background));
                    }
                    currentField.setSelection(currentField.getText().toString().length());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(currentField, 0);

                    if (currentField == fourthInput) {
                        confirmButton.setEnabled(true);
                    }
                }
                // The button ends up enabled only when the combined ID has at least 17 characters,
                // whatever was set just above.
                updateSubmitButton();
            } else {
                //change text view color
                currentField.setBackgroundColor(getResources().getColor(R.color.device_add_gray_background));
                // Losing focus in the fourth field disables the confirm button until a field
                // regains focus or the text changes.
                if (currentField == fourthInput) {
                    confirmButton.setEnabled(false);
                }
            }
        }

        private void updateSubmitButton() {
            String inputText = getInputId();
            // Enabled at 17 or more; the over-length guard in afterTextChanged keeps the combined
            // text from staying above 17.
            confirmButton.setEnabled(inputText.length() >= 17);
        }
    }

    @NonNull
    private String getInputId() {
        // Concatenated in field order, so the length is the count of all typed characters and
        // reaches 17 only when every field is full.
        return firstInput.getText().toString() + secondInput.getText().toString() + thirdInput.getText().toString() + fourthInput.getText().toString();
    }

    private void queryDevice(String deviceId) {
        // onboardSetQRCode is called with true here, where the QR code path passes false; a check
        // code of 0 is the only one that proceeds.
        int checkCode = appContext.onboardSetQRCode(deviceId, true);
        int deviceType = appContext.onboardGetDeviceTypeByQRCode();
        // A device type of 1 on list type 1 opens the local tip screen instead of adding.
        if (checkCode == 0 && deviceType == 1 && listType == 1) {
            DeviceAddNVRLocalTipActivity.start(getActivity());
            return;
        }
        // Otherwise the device type must be one the producer supports; the presenter then runs the
        // add and reports back through the callback methods below.
        if (checkCode == 0 && BaseAddDeviceProducer.getInstance().supportDeviceType(deviceType)) {
            presenter.addDevice();
        } else {
            showToast(getResources().getString(R.string.device_add_id_error));
        }
    }

    @Override
    public void showLoading2() {
        showLoading(getString(R.string.device_add_id_loading));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showQueryError(int errorCode) {
        // -15 gets the weak-network message; every other code gets the generic ID error.
        if (errorCode == -15) {
            showToast(getResources().getString(R.string.scan_qrcode_network_weak));
        } else {
            showToast(getResources().getString(R.string.device_add_id_error));
        }
    }
}

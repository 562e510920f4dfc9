/*
 * Collects a 17-character device ID typed into four uppercase fields of five, four, four and four
 * characters, checks it through the app context, then asks for the device's status and picks the
 * next add-device step from the reply. initData registers eventHandler when the fragment is
 * created, and onDestroy unregisters it. submitId validates the joined text and stores the request
 * id; eventHandler passes only the event with that id to handleDeviceStatus. That method starts
 * the smart-config activity, shows an already-added or NVR failure page, or shows a toast. One
 * IdInputWatcher per field, linked to its neighbours, moves text and focus so the four fields act
 * as one input.
 */
package com.jaltatia.ipc.ui.device.add;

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

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

public class DeviceAddByIDInputFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {
    public static final String TAG = DeviceAddByIDInputFragment.class.getSimpleName();
    /**
     * The field lengths add up to 5 + 4 + 4 + 4 = 17, the total that submitId and
     * updateConfirmState require.
     */
    private static final int FIRST_FIELD_LENGTH = 5, FIELD_LENGTH = 4;

    private EditText firstIdEdit, secondIdEdit, thirdIdEdit, fourthIdEdit;
    private Button confirmButton;
    private ImageView inputImageView;
    private TitleBar titleBar;

    /**
     * Holds the id returned by onboardReqGetDeviceStatus; eventHandler ignores events whose id
     * differs.
     */
    private int requestId;
    private int deviceListType;
    /**
     * deviceBuffer and resultCode start as an empty string and 0 in initData. handleDeviceStatus
     * fills them from the reply, and recordAddStatistics receives them.
     */
    private String deviceBuffer;
    private int resultCode;
    private int ledType;
    private int onboardingType;
    private int[] deviceTypes;
    private IPCAppContext appContext;
    private int port = 80;
    private String idPrefix = "", idCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView, so the event handler is registered and the list
        // type is read before any view exists.
        this.initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_add_id_input, container, false);
        this.initViews(view);
        return view;
    }

    @Override
    protected void onMyResume() {
        // On every resume, marks page 4 in the hosting DeviceAddEntranceActivity and makes this
        // fragment its back listener, so back presses reach onBack. The casts require that
        // activity as host.
        super.onMyResume();
        ((DeviceAddEntranceActivity) getActivity()).setCurrentPage(4);
        ((DeviceAddEntranceActivity) getActivity()).setBackListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventListener in initData so the handler stops receiving events once
        // the fragment is gone.
        appContext.unregisterEventListener(this.eventHandler);
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.device_id_input_confirm_btn:
                submitId();
                break;
        }
    }

    @Override
    public void onBack() {
        // Shows the loading indicator for 500 ms, posted through confirmButton, then records
        // statistics with result 1 and pops the back stack. confirmButton must already have been
        // set by initViews.
        showLoading(null);
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                recordAddStatistics(deviceBuffer, 1, deviceListType);
                getActivity().getFragmentManager().popBackStack();
            }
        }, 500);
    }

    @Override
    public void initData() {
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(this.eventHandler);
        deviceListType = getArguments().getInt("extra_list_type");
        // listType and pageName are inherited fields; listType comes from the activity's mode,
        // unlike deviceListType, which comes from the arguments.
        listType = ((DeviceAddEntranceActivity) getActivity()).getMode();
        pageName = "IDInput";
        this.deviceBuffer = "";
        this.resultCode = 0;
    }

    @Override
    public void initViews(View view) {
        titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
        ((DeviceAddEntranceActivity) getActivity()).setupTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);

        inputImageView = (ImageView) view.findViewById(R.id.device_add_input_id_iv);
        firstIdEdit = (EditText) view.findViewById(R.id.device_add_id_input_1st_edt);
        secondIdEdit = (EditText) view.findViewById(R.id.device_add_id_input_2nd_edt);
        thirdIdEdit = (EditText) view.findViewById(R.id.device_add_id_input_3rd_edt);
        fourthIdEdit = (EditText) view.findViewById(R.id.device_add_id_input_4th_edt);
        // setFilters replaces the whole filter array, so the only filter is AllCaps and no filter
        // caps the length; IdInputWatcher keeps each field within its size instead.
        firstIdEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        secondIdEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        thirdIdEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        fourthIdEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The first three fields swallow the Done action without submitting; only the fourth field
        // submits on Done.
        bindDoneAction(firstIdEdit);
        bindDoneAction(secondIdEdit);
        bindDoneAction(thirdIdEdit);
        fourthIdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean done = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitId();
                    done = true;
                }
                return done;
            }
        });
        // Chains the watchers: the first has no previous field, the last has no next field, and
        // only the first uses the five-character limit.
        bindWatcher(firstIdEdit, new IdInputWatcher(firstIdEdit, FIRST_FIELD_LENGTH, null, secondIdEdit));
        bindWatcher(secondIdEdit, new IdInputWatcher(secondIdEdit, FIELD_LENGTH, firstIdEdit, thirdIdEdit));
        bindWatcher(thirdIdEdit, new IdInputWatcher(thirdIdEdit, FIELD_LENGTH, secondIdEdit, fourthIdEdit));
        bindWatcher(fourthIdEdit, new IdInputWatcher(fourthIdEdit, FIELD_LENGTH, thirdIdEdit, null));
        confirmButton = (Button) view.findViewById(R.id.device_id_input_confirm_btn);
        confirmButton.setOnClickListener(this);
        // Hides the illustration while the soft keyboard is up and shows it again when the
        // keyboard closes.
        new SoftKeyboardHelper(getActivity(), view).setKeyboardStateListener(new SoftKeyboardHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardShown() {
                inputImageView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                inputImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void submitId() {
        // Hides the keyboard and restores the illustration before validating, so an error toast is
        // not covered.
        ScreenUtils.hideSoftInput(getActivity());
        inputImageView.setVisibility(View.VISIBLE);
        idCode = getInputId();
        // Fewer than 17 characters gives a length error. Otherwise the ID goes to
        // onboardSetQRCode, and only a return of 0 starts the status request.
        if (idCode.length() < 17) {
            showToast(getResources().getString(R.string.device_add_id_length_error_tips));
        } else if (appContext.onboardSetQRCode(idCode, true) == 0) {
            requestDeviceStatus();
        } else {
            showToast(getResources().getString(R.string.device_add_id_error));
        }
    }

    /**
     * Receives app events on the main thread. Only the event whose id matches requestId ends the
     * loading indicator and is handled.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.log(TAG, "mGetDeviceStatusID");
            if (requestId == event.id) {
                dismissLoading();
                handleDeviceStatus(event);
            }
        }

    };

    /**
     * Returning true for Done consumes that action in this field; other actions keep their default
     * handling.
     */
    private void bindDoneAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
    }

    /**
     * One watcher object serves as the text, key and focus listener of its field.
     */
    private void bindWatcher(EditText editText, IdInputWatcher watcher) {
        editText.addTextChangedListener(watcher);
        editText.setOnKeyListener(watcher);
        editText.setOnFocusChangeListener(watcher);
    }

    /**
     * Moves characters and focus between the ID fields so the input behaves like one continuous field.
     */
    private class IdInputWatcher implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
        /**
         * previousText is the field's content captured just before each edit. afterTextChanged
         * uses it to roll back an edit and to tell that the field was full before a deletion.
         */
        private String previousText;
        /**
         * skipNextChange is set just before the watcher's own setText on currentEdit, so the
         * afterTextChanged call caused by that setText returns at once.
         */
        private boolean skipNextChange;
        private EditText currentEdit;
        private EditText prevEdit;
        private EditText nextEdit;
        private int maxLength;

        private IdInputWatcher(EditText currentEdit, int maxLength, EditText prevEdit, EditText nextEdit) {
            this.maxLength = maxLength;
            this.currentEdit = currentEdit;
            this.prevEdit = prevEdit;
            this.nextEdit = nextEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }

            // The cursor position is read before any setText below, because setText moves the
            // selection.
            int cursorPosition = currentEdit.getSelectionStart();
            int currentLength = editable.length();
            String editText = getInputId();
            updateConfirmState();

            // An edit that pushes the total past 17 is undone. Example: "AB" with the cursor at 2
            // becomes "ABXYZ" with the cursor at 5, so the text returns to "AB" and the cursor to
            // 5 - (5 - 2) = 2.
            if (editText.length() > 17) {
                skipNextChange = true;
                int previousLength = previousText.length();
                currentEdit.setText(previousText);
                currentEdit.setSelection(cursorPosition - (editable.toString().length() - previousLength));
                updateConfirmState();
                return;
            }

            // Overflow stays at maxLength and the rest goes in front of the next field's text.
            // Example: typing "5" at the end of "1234" gives "12345" with the cursor at 5. The
            // field keeps "1234", the next field gets "5" in front, and the next field takes focus
            // with its cursor at min(1, 4) = 1.
            if (currentLength > maxLength) {
                skipNextChange = true;
                String nextString = editable.toString().substring(maxLength);
                currentEdit.setText(editable.toString().substring(0, maxLength));
                if (nextEdit != null && cursorPosition > maxLength) {
                    nextEdit.setText(nextString + nextEdit.getText().toString());
                    nextEdit.requestFocus();
                    nextEdit.setSelection((currentLength - maxLength < FIELD_LENGTH) ? (currentLength - maxLength) : FIELD_LENGTH);
                } else {
                    // When the cursor is still inside the field, as with an insert in the middle,
                    // the pushed-out characters still move to the next field, but focus stays and
                    // the cursor is clamped to maxLength.
                    if (nextEdit != null) {
                        nextEdit.setText(nextString + nextEdit.getText().toString());
                    }
                    currentEdit.setSelection(Math.min(maxLength, cursorPosition));
                }
            }

            String nextText = null;
            if (nextEdit != null) {
                nextText = nextEdit.getText().toString();
            }

            // A field that was full and is now shorter pulls characters from the start of the next
            // field. Example: "1234" becomes "134" after a delete, with "5678" next. delta =
            // min(4, 1) = 1, giving "1345" and "678". The next field's setText runs its own
            // watcher, which pulls from the field after it in the same way.
            if (previousText.length() == maxLength && currentLength < maxLength && !TextUtils.isEmpty(nextText)) {
                int deltaLength = Math.min(nextText.length(), maxLength - editable.toString().length());
                currentEdit.setText(editable.toString() + nextEdit.getText().toString().substring(0, deltaLength));
                nextEdit.setText(nextText.substring(deltaLength));
                currentEdit.setSelection(cursorPosition);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // A delete key release with the cursor at position 0 moves focus to the end of the
            // previous field. The key is not consumed, so other handling still sees it.
            if (prevEdit != null && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP
                    && currentEdit.getSelectionStart() == 0) {
                prevEdit.requestFocus();
                int textLength = prevEdit.getText().length();
                if (textLength > 0) {
                    prevEdit.setSelection(textLength);
                }
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                inputImageView.setVisibility(View.GONE);
                // If the previous field is not full, focus is sent back to it. The post lets the
                // current focus change finish first, and the request repeats back down the chain
                // until it reaches a field that is not full.
                if (prevEdit != null && prevEdit.getText().toString().length() < (prevEdit == firstIdEdit ? FIRST_FIELD_LENGTH : FIELD_LENGTH)) {
                    prevEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            prevEdit.requestFocus();
                        }
                    });

                } else {
                    if (prevEdit != null) {
                        prevEdit.setBackgroundColor(getResources().getColor(R.color.device_add_gray_background));
                    }
                    // Puts the cursor at the end of the field and opens the keyboard for it. For
                    // the fourth field, updateConfirmState below then sets the button from the
                    // total length.
                    currentEdit.setSelection(currentEdit.getText().toString().length());
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(currentEdit, 0);
                    if (currentEdit == fourthIdEdit) {
                        confirmButton.setEnabled(true);
                    }
                }
                updateConfirmState();
            } else {
                // On focus loss the field gets the gray background, and leaving the fourth field
                // disables the confirm button.
                currentEdit.setBackgroundColor(getResources().getColor(R.color.device_add_gray_background));
                if (currentEdit == fourthIdEdit) {
                    confirmButton.setEnabled(false);
                }
            }
        }

        /**
         * Enables the confirm button only when the four fields hold at least 17 characters
         * together.
         */
        private void updateConfirmState() {
            String editText = getInputId();
            confirmButton.setEnabled(editText.length() >= 17);
        }
    }

    @NonNull
    private String getInputId() {
        // The order of concatenation gives the ID, so the fields must stay in first-to-fourth
        // order.
        return firstIdEdit.getText().toString() + secondIdEdit.getText().toString() + thirdIdEdit.getText().toString() + fourthIdEdit.getText().toString();
    }

    private void handleDeviceStatus(IPCAppEvent.AppEvent event) {
        // Stores the reply buffer as a string and param0 as the result code for
        // recordAddStatistics. A param0 of 0 takes the success branch.
        deviceBuffer = new String(event.buffer);
        resultCode = event.param0;
        if (event.param0 == 0) {
            // All four lookups read values for the ID given to onboardSetQRCode in submitId.
            // deviceStatus holds online, bind and host results at indexes 0, 1 and 2.
            int[] deviceStatus = appContext.onboardOnGetDeviceStatus();
            ledType = appContext.onboardGetLedTypeByQRCode();
            onboardingType = appContext.onboardGetOnboardingTypeByQRCode();
            deviceTypes = appContext.onboardGetDeviceTypeByQRCode();
            // With list type 1, an onboarding type of -1 ends in an error toast.
            if (onboardingType == -1 && deviceListType == 1) {
                showToast(getResources().getString(R.string.device_add_id_error));
            } else {
                int onlineResult = deviceStatus[0];
                int bindResult = deviceStatus[1];
                int hostResult = deviceStatus[2];
                // With list type 1 and onboarding type 6, the activity shows its NVR failure page
                // with code 7 and nothing else happens.
                if (deviceListType == 1 && onboardingType == 6) {
                    ((DeviceAddEntranceActivity) getActivity()).showNvrLocalFail(7);
                } else {
                    // A host result of 1 changes the onboarding type to 7 before the switch, so
                    // every later branch passes 7, except case 0 online, which sets its own value.
                    if (hostResult == 1) {
                        onboardingType = 7;
                    }
                    // Bind -1: an offline device that is not a host goes to smart config;
                    // otherwise the already-added page opens. Bind 0: online picks type 8 for a
                    // host or 6 otherwise. Offline proceeds only if ledType is at least 0. Bind 1:
                    // offline goes to smart config, otherwise the already-added page opens.
                    switch (bindResult) {
                        case -1:
                            recordAddStatistics(deviceBuffer, resultCode, deviceListType);
                            if (onlineResult == 0 && hostResult != 1) {
                                AddDeviceBySmartConfigActivity.start(getActivity(), deviceListType, ledType, onboardingType, deviceTypes, idCode);
                            } else {
                                ((DeviceAddEntranceActivity) getActivity()).showAlreadyAdded(bindResult, onboardingType);
                            }
                            break;
                        case 0:
                            if (onlineResult == 1) {
                                recordAddStatistics(deviceBuffer, resultCode, deviceListType);
                                onboardingType = (hostResult == 1) ? 8 : 6;
                                AddDeviceBySmartConfigActivity.start(getActivity(), deviceListType, ledType, onboardingType, deviceTypes, idCode);
                            } else if (onlineResult == 0) {
                                if (ledType >= 0) {
                                    recordAddStatistics(deviceBuffer, resultCode, deviceListType);
                                    AddDeviceBySmartConfigActivity.start(getActivity(), deviceListType, ledType, onboardingType, deviceTypes, idCode);
                                } else {
                                    showToast(getResources().getString(R.string.device_add_id_error));
                                }
                            } else {
                                showToast(getResources().getString(R.string.device_add_id_error));
                                Logger.log(TAG, "error online status");
                            }
                            break;
                        case 1:
                            recordAddStatistics(deviceBuffer, resultCode, deviceListType);
                            if (onlineResult == 0) {
                                AddDeviceBySmartConfigActivity.start(getActivity(), deviceListType, ledType, onboardingType, deviceTypes, idCode);
                            } else {
                                ((DeviceAddEntranceActivity) getActivity()).showAlreadyAdded(bindResult, onboardingType);
                            }
                            break;
                        default:
                            showToast(getResources().getString(R.string.device_add_id_error));
                            Logger.log(TAG, "error bind status");
                            break;
                    }
                }
            }
        } else if (event.lparam == -20530) {
            showToast(getResources().getString(R.string.device_add_id_error));
        } else if (event.param0 == -2) {
            showToast(getResources().getString(R.string.scan_qrcode_network_weak));
        } else {
            showToast(getResources().getString(R.string.device_add_id_error));
        }
    }

    private void requestDeviceStatus() {
        // A positive id means the request is pending and the loading indicator stays until the
        // matching event arrives. -15 shows the network message, and any other value, including 0,
        // shows getErrorMessage for that code.
        requestId = appContext.onboardReqGetDeviceStatus(deviceListType);
        if (requestId > 0) {
            showLoading(getString(R.string.device_add_id_loading));
        } else if (requestId == -15) {
            showToast(getString(R.string.device_add_id_network_error));
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    /**
     * Creates the fragment with listType stored under "extra_list_type", the key initData reads
     * into deviceListType.
     */
    public static DeviceAddByIDInputFragment newInstance(int listType) {
        Bundle args = new Bundle();
        args.putInt("extra_list_type", listType);
        DeviceAddByIDInputFragment fragment = new DeviceAddByIDInputFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Edits one name: the device alias, a channel alias, or a comment on a followed face, depending on
 * the fragment arguments and the host activity's channel. initFields picks the current name and,
 * for a channel, splits off a fixed prefix that is shown but cannot be edited. The finish button
 * starts disabled and is enabled once the text differs from the current name. Confirming validates
 * the text and then either asks the host activity to change the alias or sends an asynchronous
 * face comment request, whose result the event handler turns into finishing the activity or
 * showing a toast.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.uifoundation.edittext.ClearEditText;
import com.jaltatia.ipc.common.TPEditTextValidator;

public class SettingDeviceNameFragment extends BaseModifyDeviceSettingInfoFragment {

    private int activityChannelId;

    private String channelPrefix;
    private String currentName;
    private ClearEditText nameEditText;
    private TextView charLimitText;
    private TextView prefixText;

    private int requestId;

    private boolean isFaceName;

    private FollowedPersonBean followedPerson;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only the face comment request sets requestId, so this handler only reacts to that
            // request's result. Success closes the activity, and failure shows the error from
            // param1.
            if (event.id == requestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    getActivity().finish();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modify_device_name, null);

        initFields();
        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initFields() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        activityChannelId = settingActivity.getChannelId();
        if (getArguments() != null) {
            // Face mode needs both this flag and a followed person. If either is missing, the
            // channel or device alias branch is used.
            isFaceName = getArguments().getBoolean("setting_is_face_name", false);
            followedPerson = getArguments().getParcelable("extra_face_album_face_info");
        }
        if (followedPerson != null && isFaceName) {
            currentName = followedPerson.getName();
        } else {
            // -1 means no channel is selected, and the device's own alias is edited instead.
            if (activityChannelId != -1) {
                // Splits at the first "-". The prefix keeps the dash, so "NVR-Front" gives prefix
                // "NVR-" and name "Front". With no dash indexOf returns -1, so the prefix is empty
                // and the whole alias is the name.
                int indexOfPrefixBoundary = deviceBean.getChannelBeanByID(activityChannelId).getAlias().indexOf("-");
                channelPrefix = deviceBean.getChannelBeanByID(activityChannelId).getAlias().substring(0, indexOfPrefixBoundary + 1);
                currentName = deviceBean.getChannelBeanByID(activityChannelId).getAlias().substring(indexOfPrefixBoundary + 1);
            } else {
                currentName = deviceBean.getAlias();
            }
        }
        appContext.registerEventListener(appEventHandler);
    }

    private void setupViews(View rootView) {
        setupTitleBar();
        nameEditText = (ClearEditText) rootView.findViewById(R.id.modify_device_name_editText);
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    charLimitText.setText(getString(R.string.setting_modify_name_length_hint_text));
                    charLimitText.setTextColor(getResources().getColor(R.color.text_color_28));
                }
                nameEditText.setClearBtnDrawableVisible(hasFocus && nameEditText.length() >= 1);
            }
        });
        charLimitText = (TextView) rootView.findViewById(R.id.char_number_limit_tv);
        prefixText = (TextView) rootView.findViewById(R.id.channel_name_prefix_tv);
        if (!isFaceName && activityChannelId != -1) {
            prefixText.setVisibility(View.VISIBLE);
            prefixText.setText(channelPrefix);
        }

        nameEditText.setText(currentName);
        nameEditText.setSelection(nameEditText.getText().length());
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sets up the finish button again with the highlight color and a listener that
                // confirms the name. This happens only when the text differs from the name loaded
                // in initFields.
                if (!editable.toString().equals(currentName)) {
                    titleBar.updateRightText(
                            getString(R.string.common_finish),
                            getResources().getColor(R.color.theme_highlight_on_bright_bg),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmName();
                        }
                    });
                }
            }
        });
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done submits only if the finish button is clickable, and otherwise it just hides
                // the keyboard.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if(titleBar.getRightText().isClickable()) {
                            confirmName();
                        } else {
                            ScreenUtils.hideSoftInput(getActivity());
                        }
                        return true;
                    case EditorInfo.IME_NULL:
                        // IME_NULL comes from an Enter key. Only its ACTION_DOWN is handled, so
                        // the key release does not confirm a second time.
                        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if(titleBar.getRightText().isClickable()) {
                                confirmName();
                            } else {
                                ScreenUtils.hideSoftInput(getActivity());
                            }
                            return true;
                        }
                }
                return false;
            }
        });
    }

    private void confirmName() {
        ScreenUtils.hideSoftInput(getActivity());
        // Moving focus to the finish text takes it from the edit field, whose focus listener then
        // hides the clear button.
        titleBar.getRightText().setFocusable(true);
        titleBar.getRightText().requestFocusFromTouch();
        // A negative errorCode means validation failed. On failure the same text is validated
        // again so its message can be shown.
        if (validateName(nameEditText.getText().toString()).errorCode >= 0) {
            if (isFaceName) {
                submitFaceComment();
            } else {
                // The host activity makes the alias change. This fragment does not wait for a
                // request result in this branch.
                settingActivity.modifyAlias(nameEditText.getText().toString());
            }
        } else {
            showCheckResult(validateName(nameEditText.getText().toString()));
        }
    }

    private void submitFaceComment() {
        // Sends the edited text together with the followed person's id and follow flag. A positive
        // id is waited for in appEventHandler, and zero or below is an error code to show.
        requestId = appContext.devReqSetFaceComment(deviceBean.getDeviceID(), channelId, nameEditText.getText().toString(), followedPerson.getID(), followedPerson.isFollow());
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    private TPEditTextValidator.SanityCheckResult validateName(String name) {
        // Device and channel names, and face comments on type-0 devices, use the dev_alias rule.
        // Face comments on other device types use the dev_name rule.
        if (!isFaceName) {
            return appContext.devSanityCheck(name, "dev_alias", "sys", "system");
        } else {
            if (deviceBean.getType() == 0) {
                return appContext.devSanityCheck(name, "dev_alias", "sys", "system");
            } else {
                return appContext.devSanityCheck(name, "dev_name", "basic", "system");
            }
        }
    }

    private void showCheckResult(TPEditTextValidator.SanityCheckResult sanityCheckResult) {
        if (sanityCheckResult.errorCode < 0) {
            charLimitText.setText(sanityCheckResult.errorMsg);
            charLimitText.setTextColor(getResources().getColor(R.color.red));
        } else {
            charLimitText.setText(getString(R.string.setting_modify_name_length_hint_text));
            charLimitText.setTextColor(getResources().getColor(R.color.text_color_28));
        }
    }

    private void setupTitleBar() {
        if (isFaceName) {
            titleBar.updateCenterText(getString(R.string.face_album_set_comment));
        } else {
            // A selected channel always gets the first title, whatever the device type.
            boolean isIPC = deviceBean.getType() == 0 || activityChannelId != -1;

            titleBar.updateCenterText(isIPC ? getString(R.string.setting_modify_name_title_ipc) : getString(R.string.setting_modify_name_title_nvr));
        }
        // Finish starts grey, without a listener and not clickable. The Done key handler checks
        // this clickable state before confirming.
        titleBar.updateRightText(getString(R.string.common_finish), getResources().getColor(R.color.text_black_28), null);
        titleBar.getRightText().setClickable(false);
        titleBar.updateLeftText(getString(R.string.common_cancel), getResources().getColor(R.color.text_black_87), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }
}

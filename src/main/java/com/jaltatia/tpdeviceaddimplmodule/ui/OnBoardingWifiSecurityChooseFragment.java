/*
 * Collects an SSID, plus a password when the chosen security type is not open, then passes them to
 * SoftApAddingActivity as a network marked hidden. onCreateView runs initData, which clears the
 * stored validation results and reads the device index from the host. It then runs initViews,
 * which sets up the host's title bar and both input fields. The title bar's right text is the
 * submit control, and the text watchers enable or disable it depending on whether the required
 * fields are empty. submitWifiConfig relies on the results the field validators last stored.
 * Tapping the security row saves the SSID and opens OnBoardingWifiSecurityFragment, which writes
 * the chosen type back through setSecurityType; onMyResume then restores the SSID.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import binding.FragmentWifiSecurityChooseBinding;
import androidx.core.content.ContextCompat;

import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

import app.track.TrackProxy;

public class OnBoardingWifiSecurityChooseFragment extends BaseDeviceAddFragment<FragmentWifiSecurityChooseBinding> implements View.OnClickListener {
    /**
     * OnBoardingWifiSecurityFragment looks this fragment up by this tag, so it must be added under
     * it or the chosen security type is never written back.
     */
    public static final String TAG = OnBoardingWifiSecurityChooseFragment.class.getSimpleName();

    public TitleBar titleBar;
    /**
     * 0 means open; initViews treats any other value as encrypted. It is set through
     * setSecurityType rather than through the arguments bundle.
     */
    public int securityType;
    public TextView securityTypeText;
    public TPCommonEditTextCombine passwordEdit;
    public TPCommonEditTextCombine ssidEdit;
    /**
     * Each of these two fields holds the last result stored by its field's validator. Null means
     * the validator has not run since initData, and isSsidValid/isPasswordValid count null as
     * invalid.
     */
    public SanityCheckResult ssidResult;
    public SanityCheckResult passwordResult;
    public RelativeLayout nextLayout;
    /**
     * Set in initViews to 0 for open or 4 otherwise. It is passed to TPWifiScanResult and also
     * decides mixMode in submitWifiConfig.
     */
    public int encryptionMode;
    /**
     * Captured when the user leaves for the security choice. While it is non-null, onMyResume
     * writes it back into the SSID field.
     */
    public String savedSsid;

    public static OnBoardingWifiSecurityChooseFragment newInstance() {
        Bundle args = new Bundle();

        OnBoardingWifiSecurityChooseFragment fragment = new OnBoardingWifiSecurityChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getSecurityType() {
        return securityType;
    }

    @Override
    public FragmentWifiSecurityChooseBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentWifiSecurityChooseBinding.inflate(inflater, container, false);
    }

    /**
     * The title bar is configured only when the host is an OnBoardingActivity. Otherwise titleBar
     * stays null, and the listeners below skip enabling the submit text.
     */
    public void initViews(View view) {
        if (getActivity() instanceof OnBoardingActivity) {
            titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
            ((OnBoardingActivity) getActivity()).resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.titlebar_back, this);
            titleBar.updateRightText(getString(R.string.common_next), this);
            ((TextView) titleBar.getRightText()).setTextColor(ContextCompat.getColor(requireContext(), R.color.freamon));
            // The submit text starts disabled; only the text watchers in
            // setupSsidInput/setupPasswordInput turn it on.
            titleBar.getRightText().setEnabled(false);
        }
        securityTypeText = view.findViewById(R.id.on_boarding_wifi_security_text_view);
        nextLayout = view.findViewById(R.id.on_boarding_wifi_security_next_layout);
        nextLayout.setOnClickListener(this);
        ssidEdit = view.findViewById(R.id.on_boarding_wifi_ssid_edit);
        passwordEdit = view.findViewById(R.id.on_boarding_wifi_ssid_password_edit);
        setupSsidInput();
        setupPasswordInput();
        // For open networks the password field is hidden. That hidden state is what
        // submitWifiConfig and the SSID watcher check to ignore the password.
        if (securityType == 0) {
            passwordEdit.setVisibility(View.GONE);
            securityTypeText.setText(getString(R.string.on_boarding_wifi_config_security_mode_open));
            this.encryptionMode = 0;
        } else {
            passwordEdit.setVisibility(View.VISIBLE);
            securityTypeText.setText(getString(R.string.on_boarding_wifi_config_security_mode_encrypted));
            this.encryptionMode = 4;
            // When a password follows, the SSID keyboard action moves to the next field instead of
            // finishing.
            ssidEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        ssidEdit.getClearEditText().setFocusable(true);
        ssidEdit.getClearEditText().requestFocusFromTouch();
        SoftKeyboardUtils.forceOpenSoftKeyboard(requireActivity());
    }

    /**
     * The validator stores its result in passwordResult as a side effect, and isPasswordValid
     * later reads that stored value instead of validating again.
     */
    public final void setupPasswordInput() {
        passwordEdit.registerStyleWithLineLeftHint(getString(R.string.category_password), true, 0);
        passwordEdit.setClearEditTextForDeviceAddWifiPassword(null, R.string.category_password);
        passwordEdit.setShowRealTimeErrorMsg(false);
        passwordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                passwordResult = SanityCheckUtilImpl.INSTANCE.sanityCheckWlanDefaultAp(text);
                return passwordResult;
            }
        });
        passwordEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action submits only when the title bar's submit text is
                // already enabled; otherwise it just closes the keyboard.
                if (titleBar != null && titleBar.getRightText().isEnabled()) {
                    submitWifiConfig();
                } else {
                    if (OnBoardingWifiSecurityChooseFragment.this.getActivity() != null) {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(OnBoardingWifiSecurityChooseFragment.this.getActivity());
                    }
                }
            }
        });
        passwordEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // The submit state only changes while the SSID is non-empty. For example, with
                // SSID "Home", typing "a" enables submit and deleting it disables submit again.
                if (!ssidEdit.getText().isEmpty()) {
                    if (titleBar != null) {
                        titleBar.getRightText().setEnabled(!s.toString().isEmpty());
                    }
                }
            }
        });

    }

    public final void setupSsidInput() {
        ssidEdit.registerStyleWithLineLeftHint(getString(R.string.on_boarding_wifi_config_ssid), true, 0);
        ssidEdit.setTextOfClearEdt(null, R.string.on_boarding_wifi_config_ssid);
        ssidEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (titleBar != null && titleBar.getRightText().isEnabled()) {
                    submitWifiConfig();
                } else {
                    if (OnBoardingWifiSecurityChooseFragment.this.getActivity() != null) {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(OnBoardingWifiSecurityChooseFragment.this.getActivity());
                    }
                }
            }
        });
        ssidEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // With a visible but empty password field, SSID edits leave the submit state
                // unchanged. For an open network, any non-empty SSID enables submit.
                if (passwordEdit.getVisibility() == View.GONE || !passwordEdit.getText().isEmpty()) {
                    if (titleBar != null) {
                        titleBar.getRightText().setEnabled(!s.toString().isEmpty());
                    }
                }
            }
        });
        // Like the password validator, this keeps its result in ssidResult for isSsidValid.
        ssidEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                ssidResult = SanityCheckUtilImpl.INSTANCE.sanityCheckSSidString(text);
                return ssidResult;
            }
        });
    }

    /**
     * Resets the stored results so that a stale validation never counts. deviceIndex is inherited
     * and stays -1 unless the host is an OnBoardingActivity.
     */
    public void initData() {
        this.passwordResult = null;
        this.ssidResult = null;
        this.deviceIndex = -1;
        if (getActivity() instanceof OnBoardingActivity) {
            this.deviceIndex = ((OnBoardingActivity) getActivity()).getMode();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Clicks that arrive after the host is gone or destroyed are ignored, so the calls below
        // never run on a dead activity.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.on_boarding_wifi_security_next_layout) {
            // The SSID is saved before leaving so that onMyResume can put it back after the
            // security choice returns.
            savedSsid = ssidEdit.getText();
            if (getActivity() instanceof OnBoardingActivity) {
                ((OnBoardingActivity) getActivity()).showWifiSecurityFragment();
            }
        } else if (id == R.id.confirm_text_view) {
            if (titleBar != null) {
                // Focus moves to the submit text before submitting, as in submitWifiConfig.
                titleBar.getRightText().setFocusable(true);
                titleBar.getRightText().requestFocusFromTouch();
            }
            submitWifiConfig();
        } else if (id == R.id.title_bar_left_back_iv) {
            SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view. If it returns null, the view setup is skipped and
        // initData still runs.
        View root = super.onCreateView(inflater,container,savedInstanceState);
        initData();
        if (root != null) {
            initViews(root);
        }
        return root;
    }

    public final void submitWifiConfig() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
        if (titleBar != null) {
            titleBar.setFocusable(true);
            titleBar.requestFocusFromTouch();
        }
        // An invalid SSID fails the whole check without looking at the password. A hidden password
        // field leaves passwordValid true, so for open networks only the SSID counts.
        boolean passwordValid = true;
        boolean ssidValid = isSsidValid();
        if (!ssidValid) {
            passwordValid = false;
        } else if (passwordEdit.getVisibility() != View.GONE) {
            passwordValid = isPasswordValid();
        }

        if (ssidValid && passwordValid) {
            // An encryptionMode of 4 gives a mixMode of 3, and an encryptionMode of 0 gives 0.
            int mixMode = encryptionMode == 0 ? 0 : 3;
            TPWifiScanResult wifiInfo = new TPWifiScanResult(ssidEdit.getText(),
                    getString(R.string.on_boarding_wifi_config_bssid_to_connect),
                    0, encryptionMode, mixMode);
            wifiInfo.setPassword(passwordEdit.getText());
            wifiInfo.setHidden(true);
            // These casts are unchecked, so this path requires the host to be an
            // OnBoardingActivity.
            TPWifiScanResult wifi = ((OnBoardingActivity) getActivity()).getWifiToConnect();
            int type = ((OnBoardingActivity) getActivity()).getScanDeviceAddType();
            SoftApAddingActivity.start(getActivity(), deviceIndex, wifiInfo, wifi, type);
        }
    }

    public final boolean isPasswordValid() {
        // A non-negative errorCode counts as a pass, and a null result, meaning no validation yet,
        // counts as a fail.
        return passwordResult != null && passwordResult.errorCode >= 0;
    }

    public final boolean isSsidValid() {
        return ssidResult != null && ssidResult.errorCode >= 0;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // This restores the SSID saved before opening the security screen, puts the cursor at its
        // end and sets its text colour.
        if (savedSsid != null){
            ssidEdit.setText(savedSsid);
            ssidEdit.getClearEditText().setSelection(savedSsid.length());
            ssidEdit.getClearEditText().setTextColor(ContextCompat.getColor(BaseApplication.instance.getBaseContext(), R.color.market));
        }
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }
}

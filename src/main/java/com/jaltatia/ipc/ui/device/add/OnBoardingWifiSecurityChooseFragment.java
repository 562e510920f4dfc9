/*
 * Lets the user enter a network's SSID by hand and, for a secured network, its password, then
 * builds a TPWifiScanResult and passes it to the host activity's add-device step. The security
 * type is pushed in from outside through setSecurityType, and initViews reads it to decide whether
 * the password field is shown and which securityCode to use. The field validators cache their
 * sanity-check results in fields, and submitWifiSettings reads those fields. Text-change listeners
 * keep the title bar's Save text disabled until the required fields hold text. The typed SSID is
 * kept in savedSsid while the user visits the security picker, and onMyResume restores it.
 */
package com.jaltatia.ipc.ui.device.add;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

public class OnBoardingWifiSecurityChooseFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    public static final String TAG = OnBoardingWifiSecurityChooseFragment.class.getSimpleName();
    /**
     * Only SECURITY_NONE is tested directly; initViews treats any other value, not just
     * SECURITY_WPA, as a secured network.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WPA = 1;

    private TPCommonEditTextCombine ssidEdit;
    private TPCommonEditTextCombine passwordEdit;
    private TextView tipsText;
    private RelativeLayout tipsLayout;
    private TitleBar titleBar;

    /**
     * Set in initViews: 0 when the password field is hidden, 4 when it is shown.
     * submitWifiSettings passes it to the result and derives the encryption value from it.
     */
    private int securityCode;
    /**
     * Defaults to 0, which is SECURITY_NONE, until setSecurityType is called. It is read only when
     * initViews runs.
     */
    private int securityType;
    /**
     * Holds the last result returned by the password validator. It stays null until that validator
     * has run, and isPasswordValid treats null as invalid.
     */
    private TPEditTextValidator.SanityCheckResult passwordSanityResult;
    private TPEditTextValidator.SanityCheckResult ssidSanityResult;
    /**
     * Holds the SSID captured when the tips row opens the security picker. Null means there is
     * nothing to restore.
     */
    private String savedSsid;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_security_choose, container, false);
        // initData runs before initViews on every view creation, so sanity results left from an
        // earlier view are cleared and cannot let a submit through.
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void initData() {
        passwordSanityResult = null;
        ssidSanityResult = null;

    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Puts back the SSID typed before the picker was opened, places the cursor after its last
        // character and forces the text colour to black.
        if (savedSsid != null) {
            ssidEdit.setText(savedSsid);
            ssidEdit.getClearEditText().setSelection(savedSsid.length());
            ssidEdit.getClearEditText().setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

    @Override
    public void initViews(View view) {
        // The host must be an OnBoardingActivity; any other host makes this cast throw.
        titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
        ((OnBoardingActivity) getActivity()).setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setRightTextClickListener(getString(R.string.device_add_save), this);
        ((TextView) titleBar.getRightText()).setTextColor(
                getResources().getColorStateList(R.color.selector_common_titlebar_text_color));
        // Save starts disabled; only the two text-change listeners enable it.
        titleBar.getRightText().setEnabled(false);
        tipsText = (TextView) view.findViewById(R.id.security_choose_tips_tv);
        tipsLayout = (RelativeLayout) view.findViewById(R.id.security_choose_tips_layout);
        tipsLayout.setOnClickListener(this);
        ssidEdit = (TPCommonEditTextCombine) view.findViewById(R.id.security_choose_ssid_edt);
        passwordEdit = (TPCommonEditTextCombine) view.findViewById(R.id.security_choose_pwd_edt);
        setupSsidInput();
        setupPasswordInput();
        // For example, securityType 1 shows the password field, sets the WPA tip and gives
        // securityCode 4. securityType 0 hides the field and gives securityCode 0.
        if (securityType == SECURITY_NONE) {
            passwordEdit.setVisibility(View.GONE);
            tipsText.setText(getString(R.string.device_add_wifi_security_choose_security_none));
            securityCode = 0;
        } else {
            passwordEdit.setVisibility(View.VISIBLE);
            tipsText.setText(getString(R.string.device_add_wifi_security_choose_security_WPA));
            securityCode = 4;
            ssidEdit.getClearEditText().setImeOptions(5);
        }
        ssidEdit.getClearEditText().setFocusable(true);
        ssidEdit.getClearEditText().requestFocusFromTouch();
        ScreenUtils.showSoftInput((Context) getActivity());
    }

    private void setupSsidInput() {
        ssidEdit.setTitleWithIcon(getString(R.string.device_add_wifi_security_choose_ssid), true, 0);
        ssidEdit.setTextAndHint(null, R.string.device_add_wifi_security_choose_ssid);
        ssidEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView view, int actionId, KeyEvent event) {
                // The keyboard action key submits only when Save is already enabled; otherwise it
                // just closes the keyboard.
                if (titleBar.getRightText().isEnabled()) {
                    submitWifiSettings();
                } else {
                    ScreenUtils.hideSoftInput(getActivity());
                }
            }
        });
        ssidEdit.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable text) {
                // Save is updated here only when the password field is hidden or already holds
                // text; then it is enabled exactly when the SSID is non-empty. With a visible but
                // empty password field, typing an SSID leaves Save as it was.
                if (passwordEdit.getVisibility() == View.GONE ||
                        !passwordEdit.getText().isEmpty())
                    titleBar.getRightText().setEnabled(!text.toString().equals(""));
            }
        });
        ssidEdit.setValidator(new TPEditTextValidator() {

            @Override
            public TPEditTextValidator.SanityCheckResult validate(TPCommonEditText edit, String text) {
                // The assignment both returns the result to the edit field and caches it for
                // isSsidValid.
                return ssidSanityResult = IPCApplication.instance.getAppContext().devSanityCheck(text, "ssid", "connect", "onboarding");
            }
        });
    }

    private void setupPasswordInput() {
        passwordEdit.setTitleWithIcon(getString(R.string.device_add_wifi_security_choose_password), true, 0);
        passwordEdit.setPasswordShown(null, R.string.device_add_wifi_security_choose_password);
        // Live error messages are turned off for the password field.
        passwordEdit.setShowRealTimeErrorMsg(false);
        passwordEdit.setValidator(new TPEditTextValidator() {

            @Override
            public TPEditTextValidator.SanityCheckResult validate(TPCommonEditText edit, String text) {
                // Caches the result for isPasswordValid in the same way as the SSID validator.
                return passwordSanityResult = IPCApplication.instance.getAppContext().devSanityCheck(text, "key", "default_ap", "wlan");
            }
        });
        passwordEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView view, int actionId, KeyEvent event) {
                if (titleBar.getRightText().isEnabled()) {
                    submitWifiSettings();
                } else {
                    ScreenUtils.hideSoftInput(getActivity());
                }
            }
        });
        passwordEdit.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable text) {
                // Save follows the password's emptiness only once an SSID has been typed; with an
                // empty SSID, password edits leave Save unchanged.
                if (!ssidEdit.getText().isEmpty())
                    titleBar.getRightText().setEnabled(!text.toString().equals(""));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                ScreenUtils.hideSoftInput(getActivity());
                getActivity().getFragmentManager().popBackStack();
                break;
            case R.id.title_bar_right_tv:
                titleBar.getRightText().setFocusable(true);
                titleBar.getRightText().requestFocusFromTouch();
                submitWifiSettings();
                break;
            case R.id.security_choose_tips_layout:
                // Stores the current SSID before leaving, so onMyResume can restore it when this
                // screen resumes.
                savedSsid = ssidEdit.getText();
                ((OnBoardingActivity) getActivity()).showWifiSecurityFragment();
                break;
            default:
                break;
        }
    }

    private void submitWifiSettings() {
        titleBar.setFocusable(true);
        titleBar.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(getActivity());
        // The SSID sanity result must have errorCode >= 0. The password result is checked only
        // when its field is visible. If either check fails, nothing happens beyond closing the
        // keyboard.
        if (isSsidValid() && (passwordEdit.getVisibility() == View.GONE || isPasswordValid())) {
            // Any non-zero securityCode gives encryption 3. A secured network therefore yields the
            // pair (4, 3), and an open network yields (0, 0).
            int encryption = securityCode != 0 ? 3 : 0;
            // The BSSID comes from a string resource, not from a scan.
            TPWifiScanResult result = new TPWifiScanResult(ssidEdit.getText(), getString(R.string.onboarding_wifi_bssid), 0, securityCode, encryption);
            // The password is copied from the field whether or not the field is visible.
            result.setPassword(passwordEdit.getText());
            result.setHidden(true);
            ((OnBoardingActivity) getActivity()).showAddDeviceFragment(result);
        }
    }

    /**
     * The security picker calls this before popping back. The new value takes effect only when
     * initViews next runs.
     */
    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    public int getSecurityType() {
        return securityType;
    }

    private boolean isPasswordValid() {
        // Valid means a cached result exists and its errorCode is zero or positive. A null result,
        // meaning the validator never ran, counts as invalid.
        return passwordSanityResult != null && (passwordSanityResult.errorCode >= 0);
    }

    private boolean isSsidValid() {
        return ssidSanityResult != null && (ssidSanityResult.errorCode >= 0);
    }

    /**
     * The arguments bundle is empty; all configuration arrives through setSecurityType.
     */
    public static OnBoardingWifiSecurityChooseFragment newInstance() {
        Bundle args = new Bundle();
        OnBoardingWifiSecurityChooseFragment fragment = new OnBoardingWifiSecurityChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

}

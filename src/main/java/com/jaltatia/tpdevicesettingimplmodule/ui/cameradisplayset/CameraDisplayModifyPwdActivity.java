/*
 * Changes a device's management password through an old-password field, a new-password field and a
 * confirm button. Both fields are checked with the device-password sanity check, and the latest
 * results are cached in oldPwdResult and newPwdResult. The button is enabled only while both
 * fields contain text. Submitting from the button or the keyboard's done action hides the
 * keyboard, and the request goes out only if both cached results are non-negative. initView
 * resolves the device from the intent extras to get its cloud id, and the reply is turned into a
 * toast.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.FinishCallback;
import app.devicesetting.LoadingCallback;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseSettingActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

import app.utils.AppRecoveryUtils;


import app.binding5.CameraDisplayModifyPwdBinding;

import app.track.TrackProxy;

/**
 * 修改管理密码
 */
public class CameraDisplayModifyPwdActivity
        extends BaseSettingActivity<CameraDisplayModifyPwdBinding>
{
    public static final String TAG = "CameraDisplayModifyPwdActivity";

    public TPCommonEditTextCombine oldPwdEdit;
    public TPCommonEditTextCombine newPwdEdit;

    public TextView confirmButton;

    /**
     * Registered in initViews and passed to cancelJobs in onDestroy, so a pending password request
     * is cancelled with the activity.
     */
    public final String reqTag = CameraDisplayModifyPwdActivity.TAG + "_reqSetPwd";

    public SanityCheckResult oldPwdResult;

    public SanityCheckResult newPwdResult;

    /**
     * Set in onCreate and handed to onDestroy so recovery can decide whether normal teardown runs.
     */
    public boolean isIntercepted = false;


    @Override
    public int getRefreshLayoutId()
    {
        return super.getRefreshLayoutId();
    }

    @Override
    public CameraDisplayModifyPwdBinding createBinding()
    {
        return CameraDisplayModifyPwdBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initViews()
    {

        getStringList().add(reqTag);
    }

    @Override
    public void initView()
    {
        // Reads the long extra extra_device_id and the int extra extra_list_type, each defaulting
        // to -1 when missing.
        mLastRequestTime = getIntent().getLongExtra("extra_device_id", -1);
        mChannelId = getIntent().getIntExtra("extra_list_type", -1);
        // The lookup result must not be null, because its cloud device id is read straight away.
        mCloudDeviceId = DeviceSettingManagerImpl.INSTANCE.getDeviceById(mLastRequestTime, mChannelId).getCloudDeviceID();
    }

    @Override
    public void onClick(View v)
    {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.title_bar_left_iv)
        {
            onBackPressed();
        }
        else if (v.getId() == R.id.modifyPwdConfirmBtn)
        {
            submit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // When recovery handles the activity, onCreate returns before super.onCreate, so none of
        // the init methods run.
        if (isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this))
        {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted))
        {
            return;
        }
        super.onDestroy();
        // Cancels the jobs in getStringList, which holds reqTag, so a pending password change
        // stops with the screen.
        DeviceSettingManagerImpl.INSTANCE.cancelJobs(getStringList());
    }

    @Override
    public void initData()
    {
        initTitleBar();
        initOldPwdEdit();
        initNewPwdEdit();
        initConfirmButton();
    }

    public final void initTitleBar()
    {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.GONE);
    }

    public final void initOldPwdEdit()
    {
        oldPwdEdit = findViewById(R.id.oldPwdEdit);
        oldPwdEdit.setClearEdtForPasswordCommon(null, R.string.oldPwdHint);
        oldPwdEdit.registerStyleWithLineLeftHint(getString(R.string.oldPwdLabel), true, R.drawable.pwd_edit_drawable);
        oldPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener()
        {
            @Override
            public void onEditorActionDone(TextView view, int actionId, KeyEvent event)
            {
                submit();
            }
        });
        oldPwdEdit.setValidator(new TPEditTextValidator()
        {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content)
            {
                // Caches the result for isInputValid. Until the validator runs, the field stays
                // null and submit sends nothing.
                oldPwdResult = SanityCheckUtilImpl.INSTANCE.sanityCheckDevicePassword(content);
                return oldPwdResult;
            }
        });
        oldPwdEdit.setTextChanger(new TPCommonEditText.AfterTextChanger()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Checks only that both fields are non-empty; whether the text is valid is left to
                // isInputValid when submitting.
                confirmButton.setEnabled(!newPwdEdit.getText().isEmpty() && !oldPwdEdit.getText().isEmpty());
            }
        });
        // Errors for the old password are not shown as the user types.
        oldPwdEdit.setShowRealTimeErrorMsg(false);
        oldPwdEdit.requestFocus();
    }

    public final void initNewPwdEdit()
    {
        newPwdEdit = findViewById(R.id.newPwdEdit);
        newPwdEdit.setClearEdtForPasswordCommon(null, R.string.newPwdHint);
        newPwdEdit.registerStyleWithLineLeftHint(getString(R.string.newPwdLabel), true, R.drawable.pwd_edit_drawable);
        newPwdEdit.setClearEdtForPasswordCommon(null, 0);
        newPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener()
        {
            @Override
            public void onEditorActionDone(TextView view, int actionId, KeyEvent event)
            {
                submit();
            }
        });
        // Shows the cached new-password error message whenever that result has a negative error
        // code.
        newPwdEdit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState()
        {
            @Override
            public void apply(SanityCheckResult result)
            {
                if (newPwdResult != null && newPwdResult.errorCode < 0)
                {
                    newPwdEdit.setErrorView(newPwdResult.errorMsg, R.color.textError);
                }
            }
        }, 2);
        newPwdEdit.setValidator(new TPEditTextValidator()
        {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content)
            {
                newPwdResult = SanityCheckUtilImpl.INSTANCE.sanityCheckDevicePassword(content);
                // The security indicator is updated with the error code on every validation.
                newPwdEdit.setPasswordSecurityView(newPwdResult.errorCode);
                return newPwdResult;
            }
        });
        newPwdEdit.setInterceptRules(new TPCommonEditText.TPEditTextIntercept()
        {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result)
            {
                // Only error codes -2 and -4 are intercepted; other negative codes are not.
                if (result != null && (result.errorCode == -2 || result.errorCode == -4))
                {
                    return true;
                }
                return false;
            }
        });
        newPwdEdit.setTextChanger(new TPCommonEditText.AfterTextChanger()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                confirmButton.setEnabled(!newPwdEdit.getText().isEmpty() && !oldPwdEdit.getText().isEmpty());
            }
        });
    }

    public final void initConfirmButton()
    {
        confirmButton = findViewById(R.id.modifyPwdConfirmBtn);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
    }

    public final void submit()
    {
        // The keyboard is hidden even when the input turns out to be invalid and nothing is sent.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(confirmButton, this);
        if (isInputValid())
        {
            requestSetPassword(oldPwdEdit.getText(), newPwdEdit.getText());
        }
    }

    public final boolean isInputValid()
    {
        // Both results must exist and be non-negative. For example, an old result of 0 with a new
        // result of -3 gives false, and no request is made.
        return oldPwdResult != null && oldPwdResult.errorCode >= 0
                && newPwdResult != null && newPwdResult.errorCode >= 0;
    }

    public final void requestSetPassword(String oldPwd, String newPwd)
    {
        // Sends the device's cloud id and channel, both set in initView, along with both
        // passwords. reqTag lets onDestroy cancel the request.
        mRequestProvider.setCloudAccount(mCloudDeviceId, mChannelId, oldPwd, newPwd, new LoadingCallback()
        {
            @Override
            public void onLoading()
            {
                showLoadingText(null);
            }
        }, new FinishCallback()
        {
            @Override
            public void onFinish(int error)
            {
                dismissLoading();
                // 0 closes the screen with a success toast, and -70306 shows the newPwdSameAsOld
                // message. Any other code is shown as the network context's error text.
                if (error == 0)
                {
                    finish();
                    showToast2(getString(R.string.modify_success));
                }
                else if (error == -70306)
                {
                    showToast2(getString(R.string.newPwdSameAsOld));
                }
                else
                {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
            }
        }, reqTag);
    }

}

/*
 * Hosts the three registration steps (account, verify, password) as fragments in one container,
 * switching between them with showStep and tracking the current step. The account fragment is only
 * hidden when left, so its input survives. The verify and password fragments are removed and later
 * recreated from the accountId and password collected through the listener callbacks. A tracking
 * record opened in onCreate is closed once on destroy with the account type, send count and
 * elapsed time that fragments set.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName AccountRegisterActivity
 */
public class AccountRegisterActivity extends BaseAccountActivity implements AccountRegisterAccountFragment.AccountIdListener, AccountRegisterVerifyFragment.OnVerifyCodeListener {

    private static final String TAG = AccountRegisterActivity.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STEP_ACCOUNT, STEP_VERIFY, STEP_PASSWORD})
    public @interface Step {
    }

    public static final int STEP_ACCOUNT = 0;
    public static final int STEP_VERIFY = 1;
    public static final int STEP_PASSWORD = 2;

    public static final long TIMEOUT_SECONDS = 60;

    private static final int MAX_STEP = STEP_PASSWORD + 1;
    /**
     * Starting value of currentStep, so the first showStep(STEP_ACCOUNT) sees a change and adds
     * the fragment.
     */
    private static final int INVALID_STEP = -1;

    private TitleBar titleBar;

    private int currentStep;

    /**
     * Positive while a tracking record is open; recordData sets it to 0 so the record ends only
     * once.
     */
    private int recordId;
    private int verifyCodeCount;
    /**
     * Set by the account fragment from reply events, and to 1 when backing out of the first step;
     * it is narrowed to int and passed as the status to endTrackEvent.
     */
    private long elapsedTime;
    private String accountType;

    private String accountId;
    private String password;
    private String extraText;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before any step fragment exists, so getRecordId is already valid when fragments
        // read it.
        recordId = DataRecordUtils.beginTrackEvent("Kernel.Register", "");
        initData();
        setContentView(R.layout.activity_account_register);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HashMap<String, String> map = new HashMap<>();
        map.put("accountType", accountType);
        map.put("verifyCodeCount", String.valueOf(verifyCodeCount));
        // Closes the tracking record with the collected type and count; the call has no effect if
        // the record is already closed.
        recordData((int) elapsedTime, map);
    }

    /**
     * 变量赋值
     */
    private void initData() {
        elapsedTime = 0L;
        verifyCodeCount = 0;
        accountType = "phone";
        password = "";
        extraText = "";
        // Starts as INVALID_STEP, so showStep treats the first step as a change.
        currentStep = INVALID_STEP;
        context = this;
        accountId = "";
    }

    /**
     * 界面初始化，左标题栏的监听回调
     */
    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.account_register_title_bar);
        showStep(STEP_ACCOUNT);
        titleBar.setLeftBackClickListener(this);
        titleBar.setDividerVisible(View.INVISIBLE);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountRegisterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 根据业务进行界面切换控制
     *
     * @param step
     */
    public void showStep(@Step int step) {
        /*step tag是个唯一标识fragment的变量*/
        String currentStepTag = getStepTag(step);
        // Rejects negative steps and steps without a tag, such as 3, by logging and leaving the
        // current step unchanged.
        if (step < 0 || TextUtils.isEmpty(currentStepTag)) {
            Logger.error(TAG, "Invalid set active tab " + step + " , current mode is " + currentStep);
            return;
        }
        // Asking for the step already shown does nothing.
        if (this.currentStep != step) {
            /*记录上一个step*/
            @Step int lastStep = currentStep;
            currentStep = step;
            FragmentManager ft = getFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();

            Fragment currentFragment = ft.findFragmentByTag(currentStepTag);
            if (currentFragment == null) {/*如果没创建这个fragment*/
                // Built from the current accountId and password, so a verify step created after
                // onAccountIdChanged receives the new id.
                transaction.add(R.id.account_register_entrance_layout, createStepFragment(currentStep), currentStepTag);
            } else {
                transaction.show(currentFragment);
            }

            String lastStepTag = getStepTag(lastStep);
            if (!TextUtils.isEmpty(lastStepTag)) {
                Fragment lastFragment = ft.findFragmentByTag(lastStepTag);
                if (lastFragment != null) {
                    // The account step is only hidden so its state survives going back. Verify and
                    // password are removed, so each later visit creates them anew.
                    if (lastStep != STEP_ACCOUNT) {
                        transaction.remove(lastFragment);
                    } else {
                        transaction.hide(lastFragment);
                    }
                }
            }
            /*提交相关操作，生效*/
            transaction.commit();
        }
    }

    public int getRecordId() {
        return recordId;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setVerifyCodeCount(int verifyCodeCount) {
        this.verifyCodeCount = verifyCodeCount;
    }

    public int getVerifyCodeCount() {
        return verifyCodeCount;
    }

    /** tag是个唯一标识符，fragment的唯一id **/
    @Nullable
    private String getStepTag(@Step int step) {
        switch (step) {
            case STEP_ACCOUNT:
                return AccountRegisterAccountFragment.TAG;
            case STEP_VERIFY:
                return AccountRegisterVerifyFragment.TAG;
            case STEP_PASSWORD:
                return AccountRegisterPwdFragment.TAG;
        }
        return null;
    }

    @Nullable
    private Fragment createStepFragment(@Step int step) {
        BaseFragment f = null;
        switch (step) {
            case STEP_ACCOUNT:
                // Registers this activity as listener so the fragment's success path updates
                // accountId here.
                f = AccountRegisterAccountFragment.newInstance(accountId);
                ((AccountRegisterAccountFragment) f).setAccountIdListener(this);
                break;
            case STEP_VERIFY:
                // Registers this activity so onVerifyCodeReceived stores the value passed on to
                // the password step.
                f = AccountRegisterVerifyFragment.newInstance(accountId);
                ((AccountRegisterVerifyFragment) f).setOnVerifyCodeListener(this);
                break;
            case STEP_PASSWORD:
                f = AccountRegisterPwdFragment.newInstance(accountId, password);
                break;
            default:
                break;
        }
        return f;
    }

    private void exit() {
        finish();
    }

    private void recordData(final int status, Map<String, String> map) {
        // Ends the record only while recordId is positive and then zeroes it, so repeated calls do
        // nothing.
        if (recordId > 0) {
            synchronized (TAG) {
                DataRecordUtils.endTrackEvent(recordId, status, map);
            }
            recordId = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                handleBack();
                break;
        }
    }

    @Override
    public void onAccountIdChanged(String mAccountId) {
        // Stored for the fragments that createStepFragment builds for later steps.
        accountId = mAccountId;
    }

    @Override
    public void onVerifyCodeReceived(String pwd) {
        password = pwd;
    }

    private void handleBack() {
        // From the account step the activity finishes with elapsed time 1 for the report. From
        // verify or password it returns to the account step, which removes the later fragment. Any
        // other step finishes the activity.
        switch (currentStep) {
            case STEP_ACCOUNT:
                elapsedTime = 1;
                exit();
                break;
            case STEP_VERIFY:
            case STEP_PASSWORD:
                showStep(STEP_ACCOUNT);
                break;
            default:
                exit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same step-aware logic as the title bar's back
        // button.
        handleBack();
    }
}

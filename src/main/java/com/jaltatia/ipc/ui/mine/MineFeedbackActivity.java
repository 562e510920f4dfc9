/*
 * Runs the feedback form. Logged-in users see the input area; otherwise an offline layout is shown
 * and the commit text is cleared. Content is capped at maxLength characters with a live counter.
 * The title-bar commit action is re-bound on every text change, so it only works while the content
 * is non-empty. Submitting checks the optional phone number, then sends a cloud request and keeps
 * its id. The result comes back through appEventHandler, which is registered in initData,
 * unregistered in onDestroy and matched to the request by that id.
 */
package com.jaltatia.ipc.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

public class MineFeedbackActivity extends BaseActivity {

    private static final String TAG = MineFeedbackActivity.class.getSimpleName();

    /**
     * The activity itself, kept so the anonymous commit listener can pass it to
     * ScreenUtils.getAppVersion.
     */
    private Context context;

    private TitleBar titleBar;
    //电话咨询控件集合
    private LinearLayout callLayout;
    //电话咨询弹窗
    private CustomLayoutDialog supportDialog;
    //输入框字符长度限制
    private int maxLength = 300;
    private EditText contentInput;
    private EditText phoneInput;
    private TextView contentLengthText;

    /**
     * Id of the last upload request; a negative value means it was not sent, and events are
     * matched against it.
     */
    private int uploadRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so no events reach a destroyed screen.
        appDataManager.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        this.context = this;
        appDataManager.registerEventListener(appEventHandler);
    }

    private void initViews() {

        titleBar = (TitleBar) findViewById(R.id.feedback_title_bar);
        titleBar.setCenterText(getString(R.string.feedback_title));
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after titleBar is assigned, because setCommitButtonEnabled writes to it; the form
        // starts empty, so commit starts disabled.
        setCommitButtonEnabled(false);

        findViewById(R.id.feedback_call_right_now_tv).setOnClickListener(this);

        contentInput = (EditText) findViewById(R.id.feedback_input_edt);
        contentInput.addTextChangedListener(new ContentTextWatcher());
        // The filter stops input beyond maxLength, so the counter never goes over it.
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        contentLengthText = (TextView) findViewById(R.id.feedback_content_length_tv);

        phoneInput = (EditText) findViewById(R.id.feedback_phone_edt);

        callLayout = (LinearLayout) findViewById(R.id.feedback_call_layout);
        callLayout.setOnClickListener(this);

        // Shows the empty counter, for example "0/300".
        updateContentLength(0);

        boolean hasLoggedIn = appDataManager.appIsLogin();
        final View feedbackView = findViewById(R.id.feedback_scrollview);
        final View offlineView = findViewById(R.id.feedback_offline_layout);

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //登录状态
        feedbackView.setVisibility(hasLoggedIn ? View.VISIBLE : View.GONE);
        //离线状态
        offlineView.setVisibility(hasLoggedIn ? View.GONE : View.VISIBLE);
        //退出登录不显示提交
        if (!hasLoggedIn)
            titleBar.setRightText("");
    }

    private void updateContentLength(int len) {
        // For 42 typed characters this shows "42/300".
        contentLengthText.setText(len + "/" + maxLength);
    }

    /**
     * Both branches set the same title text; disabled uses a dimmed colour and passes no listener.
     */
    private void setCommitButtonEnabled(boolean enabled) {
        if (enabled) {
            titleBar.setRightTextColorAndListener(getString(R.string.feedback_commit_button),
                                                         getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TPEditTextValidator.SanityCheckResult result;
                            String phone = phoneInput.getText().toString();
                            // The phone number is optional; when empty, null is sent instead of an
                            // empty string.
                            if (phone != null && !phone.isEmpty()) {
                                result = appDataManager.sanityCheckPhoneNumber(phone);
                                // A non-zero errorCode means the number was rejected, and no
                                // request is sent.
                                if (result.errorCode != 0) {
                                    showToast(result.errorMsg);
                                    return;
                                }
                            } else {
                                phone = null;
                            }

                            // Loading is dismissed right away if the request fails to start,
                            // otherwise when the matching event arrives.
                            showLoading("");
                            String content = contentInput.getText().toString();
                            // Sends the app name, the content, the phone or null, the platform,
                            // the OS release and the app version.
                            uploadRequestId = appDataManager.
                                    cloudReqUploadFeedback(getString(R.string.feedback_app_name), content,
                                                                  phone, "Android", Build.VERSION.RELEASE,
                                                                  ScreenUtils.getAppVersion(context));
                            if (uploadRequestId < 0) {
                                dismissLoading();
                                showToast(getString(R.string.feedback_submit_failure_tips));
                            }
                        }
                    }

            );
        } else {
            titleBar.setRightTextColorAndListener(getString(R.string.feedback_commit_button),
                    getResources().getColor(R.color.black_28), null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the call row and the "call now" text open the same support dialog.
            case R.id.feedback_call_layout:
            case R.id.feedback_call_right_now_tv:
                // Built once on first tap and reused afterwards.
                if (supportDialog == null) {
                    supportDialog = CustomLayoutDialog.newInstance();
                    supportDialog.setLayoutResId(R.layout.dialog_feedback_support);
                    supportDialog.setViewBinder(new DialogViewBinder() {
                        @Override
                        public void bindView(DialogViewHolder holder, final BaseCustomLayoutDialog dialog) {

                            holder.setOnClickListener(R.id.call_linearLayout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the dialog before starting the call to the hotline
                                    // number.
                                    supportDialog.dismiss();
                                    callPhone(getString(R.string.tel_hotline));
                                }
                            });
                        }
                    });
                    supportDialog.setShowBottom(true);
                    // A dim amount of 0.3 lightly darkens the screen behind the bottom dialog.
                    supportDialog.setDimAmount(0.3f);
                }

                supportDialog.showDialog(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }


    private class ContentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field directly; it holds the same text as s.
            int length = contentInput.getText().length();
            updateContentLength(length);
            // An empty field disables commit, so blank feedback cannot be sent.
            setCommitButtonEnabled(length > 0);
        }
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for other requests are ignored.
            if (event.id == uploadRequestId) {
                dismissLoading();
                // param0 of 0 means success; otherwise param1 is turned into an error message.
                if (event.param0 == 0) {
                    showToast(getString(R.string.feedback_submit_success_tips));
                    // Clearing the text also fires the watcher, which resets the counter and
                    // disables commit; the phone field is kept.
                    contentInput.setText("");
                    updateContentLength(contentInput.getText().length());
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            }
        }
    };

    /**
     * Static entry point that starts this screen from another activity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MineFeedbackActivity.class));
    }

}

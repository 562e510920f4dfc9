package com.jaltatia.ipc.ui.cpesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

/**
 * Edits the CPE device name. Save is enabled only while the input is non-empty.
 */
public class CpeModifyDeviceNameActivity extends BaseActivity {
    public static final String TAG = CpeModifyDeviceNameActivity.class.getSimpleName();

    private TitleBar titleBar;
    private TPCommonEditTextCombine nameEditText;

    private String originalName;
    private int modifyTaskId;

    private TPEditTextValidator.SanityCheckResult sanityResult;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == modifyTaskId) {
                dismissLoading();
                onModifyEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_modify_device_name);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        originalName = getIntent().getStringExtra("cpe_device_name");
        appContext.registerEventListener(eventHandler);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.cpe_modify_device_name_title);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCenterText(getString(R.string.cpe_modify_device_name))
                .setRightTextColorAndListener(getString(R.string.cpe_save), ContextCompat.getColor(this, R.color.text_black_28), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAndFinish();
                    }
                });
        // Save starts disabled and is enabled only by the text-change listener.
        titleBar.getRightText().setEnabled(false);
        nameEditText = (TPCommonEditTextCombine) findViewById(R.id.cpe_modify_name_tv);

        setupNameInput();
    }

    private void setupNameInput() {
        nameEditText.setTextAndHint(originalName, 0);
        nameEditText.setUnderHint(false, null, 0);
        nameEditText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView v, int actionId, KeyEvent event) {
                // The keyboard action saves only when save is enabled. Otherwise it just hides the
                // keyboard.
                if (titleBar.getRightText().isEnabled()) {
                    saveAndFinish();
                } else {
                    ScreenUtils.hideSoftInput(titleBar.getRightText(), CpeModifyDeviceNameActivity.this);
                }
            }
        });
        nameEditText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                // Enabled exactly when the text is non-empty. The text colour follows the enabled
                // state.
                titleBar.getRightText().setEnabled(!editable.toString().equals(""));
                ((TextView) titleBar.getRightText()).setTextColor(getResources().getColor(titleBar.getRightText().isEnabled() ? R.color.theme_highlight_on_bright_bg : R.color.text_black_28));
            }
        });

        nameEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String s) {
                // Each validation result is kept in sanityResult as well as returned.
                sanityResult = IPCApplication.INSTANCE.getAppContext().devSanityCheck(s,"dev_alias","sys","system");
                return sanityResult;
            }
        });

        nameEditText.requestFocus();
        ScreenUtils.showSoftInput((Context) this);
    }

    private void saveAndFinish() {
        ScreenUtils.hideSoftInput(titleBar.getRightText(), this);
        // The activity finishes right after the request is issued, without waiting for the modify
        // event.
        requestModifyName();
        finish();
    }

    private void requestModifyName() {
        modifyTaskId = appContext.onboardReqModifyDevName(nameEditText.getText());
        if (modifyTaskId < 0) {
            showToast(appContext.getErrorMessage(modifyTaskId));
        } else {
            showLoading((String) null);
        }
    }

    private void onModifyEvent(IPCAppEvent.AppEvent event) {
        // On success the activity finishes. On failure the error from param1 is shown.
        if (event.param0 == 0) {
            finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * cpeDeviceName may be null. CpeMainStatusActivity passes null before CPE info has loaded.
     */
    public static void start(BaseActivity ucActivity, @ae String cpeDeviceName) {
        Intent intent = new Intent(ucActivity, CpeModifyDeviceNameActivity.class);
        intent.putExtra("cpe_device_name", cpeDeviceName);
        ucActivity.startActivity(intent);
    }
}

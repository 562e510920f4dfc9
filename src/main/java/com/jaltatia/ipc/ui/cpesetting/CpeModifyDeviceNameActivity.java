/*
 * Lets the user rename the CPE device. The current name arrives as an intent extra and fills the
 * input; the title bar's save button or the keyboard's done action sends a rename request through
 * the app context. Save is enabled only while the input is non-empty, and each input is checked by
 * the app context's sanity check. The result of the request returns as an event matched by task
 * id: success closes the screen, and failure shows the error and keeps the input so the user can
 * try again.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeModifyDeviceNameActivity extends BaseActivity {
    public static final String TAG = CpeModifyDeviceNameActivity.class.getSimpleName();

    private TitleBar titleBar;
    private TPCommonEditTextCombine nameEditText;

    /**
     * Name passed in by start; it may be null when the caller had no CPE info yet.
     */
    private String originalName;
    /**
     * Task id of the pending rename; the event handler acts only on events with this id.
     */
    private int modifyTaskId;

    /**
     * Last validator result, stored each time the input is validated.
     */
    private SanityCheckResult sanityResult;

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
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).updateCenterText(getString(R.string.cpe_modify_device_name))
                .updateRightText(getString(R.string.cpe_save), ContextCompat.getColor(this, R.color.text_black_28), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAndFinish();
                    }
                });
        // Save starts disabled; the text watcher enables it once the input is non-empty.
        titleBar.getRightText().setEnabled(false);
        nameEditText = (TPCommonEditTextCombine) findViewById(R.id.cpe_modify_name_tv);

        setupNameInput();
    }

    private void setupNameInput() {
        nameEditText.setTextOfClearEdt(originalName, 0);
        nameEditText.registerStyleWithChooseableUnder(false, null, 0);
        nameEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // Done saves only while the save button is enabled; otherwise it just closes the
                // soft keyboard.
                if (titleBar.getRightText().isEnabled()) {
                    saveAndFinish();
                } else {
                    ScreenUtils.hideSoftInput(titleBar.getRightText(), CpeModifyDeviceNameActivity.this);
                }
            }
        });
        nameEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled state and colour follow the text: empty input disables save and greys
                // it, and any other text enables and highlights it.
                titleBar.getRightText().setEnabled(!editable.toString().equals(""));
                ((TextView) titleBar.getRightText()).setTextColor(getResources().getColor(titleBar.getRightText().isEnabled() ? R.color.theme_highlight_on_bright_bg : R.color.text_black_28));
            }
        });

        nameEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String s) {
                // The check runs on the app-wide context, and its result is both kept in
                // sanityResult and returned to the edit text.
                sanityResult = IPCApplication.instance.getAppContext().devSanityCheck(s,"dev_alias","sys","system");
                return sanityResult;
            }
        });

        // Focus and the soft keyboard are shown at once, so typing can start as soon as the screen
        // opens.
        nameEditText.requestFocus();
        ScreenUtils.showSoftInput((Context) this);
    }

    private void saveAndFinish() {
        ScreenUtils.hideSoftInput(titleBar.getRightText(), this);
        // The activity stays open until the modify event: onModifyEvent finishes it on success
        // and shows the error on failure.
        requestModifyName();
    }

    private void requestModifyName() {
        // A negative id means the request was refused at once, so the error is shown and no
        // loading appears; otherwise loading stays until the event handler dismisses it.
        modifyTaskId = appContext.onboardReqModifyDevName(nameEditText.getText());
        if (modifyTaskId < 0) {
            showToast(appContext.getErrorMessage(modifyTaskId));
        } else {
            showLoading((String) null);
        }
    }

    private void onModifyEvent(IPCAppEvent.AppEvent event) {
        // param0 0 closes the screen; otherwise the error for param1 is shown and the user can
        // edit and save again.
        if (event.param0 == 0) {
            finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    public static void start(BaseActivity ucActivity, @Nullable String cpeDeviceName) {
        // The name goes under the key that initData reads.
        Intent intent = new Intent(ucActivity, CpeModifyDeviceNameActivity.class);
        intent.putExtra("cpe_device_name", cpeDeviceName);
        ucActivity.startActivity(intent);
    }
}

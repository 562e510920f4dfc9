/*
 * Lets the user choose between automatic measurement and a manually entered install distance, then
 * sends that choice through the app context. The launching intent supplies the current mode and
 * distance. setManualMode switches the check icons, the input row and the save button, and keeps
 * autoDetect in step with the selection. Saving stores the id from onboardReqModifyDistance, and
 * the registered handler closes the screen only when the matching reply reports success.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeModifyInstallDistanceActivity extends BaseActivity {
    public static final String TAG = CpeModifyInstallDistanceActivity.class.getSimpleName();

    /**
     * Extra keys shared by start and initData. Missing extras mean auto mode with distance 0.
     */
    public static final String EXTRA_AUTO_DETECT = "auto_detect";
    public static final String EXTRA_DISTANCE = "distance";

    private TitleBar titleBar;
    private ImageView autoMeasureIcon;
    private ImageView manualSetIcon;
    private TPCommonEditTextCombine manualSetEdit;
    private SanityCheckResult sanityCheckResult;
    private boolean autoDetect;
    private int distance;

    private int requestId;

    /**
     * Ignores events whose id differs from requestId, so only the reply to the latest save request
     * dismisses loading and is handled.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                dismissLoading();
                handleModifyResult(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_modify_safe_distance);

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        Intent intent = getIntent();
        autoDetect = intent.getBooleanExtra(EXTRA_AUTO_DETECT, true);
        distance = intent.getIntExtra(EXTRA_DISTANCE, 0);

        appContext.registerEventListener(eventHandler);
    }


    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.cpe_safe_distance_title);
        titleBar.updateLeftImage(0, null);
        // Cancel finishes without saving, and save calls submit. The save text's color is then
        // replaced with a selector color state list, so its look follows the enabled state set by
        // setManualMode and the text changer.
        titleBar.updateLeftText(getString(R.string.common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .updateCenterText(getString(R.string.cpe_modify_safe_distance))
                .updateRightText(getString(R.string.cpe_save), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });

        ((TextView) titleBar.getRightText()).setTextColor(getResources()
                .getColorStateList(R.color.selector_common_titlebar_text_color));

        // Both option rows report clicks to this activity's onClick, which picks the mode from the
        // row id.
        ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.cpe_install_auto_measure_layout),
                findViewById(R.id.cpe_install_manual_set_layout)});

        autoMeasureIcon = (ImageView) findViewById(R.id.cpe_modify_auto_measure_iv);
        manualSetIcon = (ImageView) findViewById(R.id.cpe_modify_manual_set_iv);
        manualSetEdit = (TPCommonEditTextCombine) findViewById(R.id.cpe_modify_manual_set_edt);
        setupManualSetEdit();
        // Runs after setupManualSetEdit because setManualMode reads the field's text to decide
        // whether save is enabled.
        setManualMode(!autoDetect);
    }

    private void submit() {
        requestModifyDistance();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpe_install_auto_measure_layout:
                setManualMode(false);
                break;
            case R.id.cpe_install_manual_set_layout:
                setManualMode(true);
                break;
        }
    }

    private void setupManualSetEdit() {
        // Prefills the field only when the screen starts in manual mode. For example, manual mode
        // with distance 12 shows "12", while auto mode leaves it empty so the hint shows.
        manualSetEdit.setTextOfClearEdt(autoDetect ? null : String.valueOf(distance),
                R.string.cpe_modify_manual_set_install);
        manualSetEdit.registerStyleWithPasswordHintAndChoosableUnder(false, null, 0);
        manualSetEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (titleBar.getRightText().isEnabled()) {
                    submit();
                } else {
                    ScreenUtils.hideSoftInput(titleBar.getRightText(), CpeModifyInstallDistanceActivity.this);
                }
            }
        });

        manualSetEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled whenever the field holds any text, whichever mode is selected.
                titleBar.getRightText().setEnabled(!editable.toString().equals(""));
            }
        });
    }

    /**
     * In auto mode save is always enabled; in manual mode it needs text in the field. Switching
     * modes only hides or shows the row, so the typed text is kept.
     */
    private void setManualMode(boolean isManual) {
        autoDetect = !isManual;
        autoMeasureIcon.setVisibility(isManual ? View.GONE : View.VISIBLE);
        manualSetIcon.setVisibility(isManual ? View.VISIBLE : View.GONE);
        findViewById(R.id.cpe_modify_manual_set_distance_layout)
                .setVisibility(isManual ? View.VISIBLE : View.GONE);
        titleBar.getRightText().setEnabled(!isManual || !manualSetEdit.getText().isEmpty());
    }


    /**
     * An empty field sends 0. Any text is parsed and sent in both modes: auto mode with an empty
     * field sends (true, 0), and manual mode with "15" sends (false, 15).
     */
    private void requestModifyDistance() {
        requestId = appContext.onboardReqModifyDistance(autoDetect, Integer.valueOf(
                !manualSetEdit.getText().equals("") ? manualSetEdit.getText() : "0"));
        if (requestId < 0) {
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    /**
     * Success finishes without setting a result, which matches start using plain startActivity.
     * Failure shows the error for param1 and keeps the screen open.
     */
    private void handleModifyResult(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    public static void start(Activity activity, boolean autoDetect, int distance) {
        Intent intent = new Intent(activity, CpeModifyInstallDistanceActivity.class);
        intent.putExtra(EXTRA_AUTO_DETECT, autoDetect);
        intent.putExtra(EXTRA_DISTANCE, distance);
        activity.startActivity(intent);
    }
}

/*
 * Collects a device group name, either to rename an existing group or as the first step of
 * creating one. The mode comes from the EXTRA_FUNCTION intent extra, and a missing extra means
 * edit. Each typed change enables or disables the title bar's confirm text through
 * setConfirmEnabled, and appContext's validator stores its latest verdict in sanityResult for the
 * tip callbacks and submitName. In edit mode, submitName sends a rename request, and eventHandler
 * finishes with result 60302 when the matching reply reports success. In create mode, the name is
 * passed to the next screen, and its 60503 result is forwarded to this screen's caller as 60301.
 */
package com.jaltatia.ipc.ui.devicegroup;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

public class GroupNameActivity extends BaseActivity {
    final private String tag = getClass().getSimpleName();
    final private static int MAX_NAME_LENGTH = 32;
    final private static int FUNCTION_EDIT = 1;
    final private static int FUNCTION_CREATE = 2;
    final public static String EXTRA_FUNCTION = "function";
    final public static String EXTRA_GROUP_ID = "group_id";
    final public static String EXTRA_GROUP_NAME = "group_name";
    private TitleBar titleBar;
    private TPCommonEditTextCombine editTextCombine;
    private int function;
    private String groupId;
    private String groupName;
    private int requestId;
    /**
     * Latest verdict from the validator, or null before the first validation. A negative errorCode
     * blocks submitName.
     */
    private TPEditTextValidator.SanityCheckResult sanityResult;
    private TPCommonEditText editText;
    private TextView tipsView;
    /**
     * Mirrors whether the confirm text has a click listener. The keyboard action reads it to
     * choose between submitting and just hiding the keyboard.
     */
    private boolean confirmEnabled;


    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        public void onEventMainThread(IPCAppEvent.AppEvent appEvent) {
            // Only the reply to this screen's own rename request is handled. param0 of 0 means
            // success, and param1 otherwise holds the error code.
            if (requestId == appEvent.id) {
                dismissLoading();
                if (appEvent.param0 == 0) {
                    Intent data = new Intent();
                    // The result carries the text in the input box at the time the reply arrives.
                    data.putExtra(EXTRA_GROUP_NAME, editText.getText().toString());
                    setResult(60302, data);
                    finish();
                } else {
                    showToast(appContext.getErrorMessage(appEvent.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicegroup_name);
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 605:
                // Request 605 with result 60503 completes creation. The caller gets that screen's
                // data unchanged under result 60301, and this screen closes as well.
                if (resultCode == 60503) {
                    setResult(60301, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_back_iv:
            case R.id.title_bar_left_tv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                // The keyboard is hidden before submitting, so tips and the loading indicator are
                // not covered.
                ScreenUtils.hideSoftInput(titleBar.getRightText(), this);
                submitName();
                break;
            default:
                break;
        }

    }

    /**
     * The create and edit starters all use request code 603. They differ only in the extras they
     * set.
     */
    public static void startCreate(Activity activity) {
        Intent intent = new Intent(activity, GroupNameActivity.class);
        intent.putExtra(EXTRA_FUNCTION, FUNCTION_CREATE);
        activity.startActivityForResult(intent, 603);
    }

    public static void startCreate(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), GroupNameActivity.class);
        intent.putExtra(EXTRA_FUNCTION, FUNCTION_CREATE);
        fragment.startActivityForResult(intent, 603);
    }

    public static void startEdit(Activity activity, String groupId, String groupName) {
        Intent intent = new Intent(activity, GroupNameActivity.class);
        intent.putExtra(EXTRA_FUNCTION, FUNCTION_EDIT);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        activity.startActivityForResult(intent, 603);
    }

    private void readIntent() {
        // Registered here, so it is in place before initViews and any request. It is removed again
        // in onDestroy.
        appContext.registerEventListener(eventHandler);
        Intent intent = getIntent();
        // A missing extra falls back to edit mode. Group id and name are read only in that mode.
        function = intent.getIntExtra(EXTRA_FUNCTION, FUNCTION_EDIT);
        if (function == FUNCTION_EDIT) {
            groupId = intent.getStringExtra(EXTRA_GROUP_ID);
            groupName = intent.getStringExtra(EXTRA_GROUP_NAME);
        }
        Logger.log(tag, "mFunction: " + function + " groupId: " + groupId + " groupName:" + groupName);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.devicegroup_group_name_title_bar);
        titleBar.setCenterBoldText(getString(R.string.devicegroup_group_name), true, 0, null);
        editTextCombine = (TPCommonEditTextCombine) findViewById(R.id.devicegroup_group_name_input);
        editText = editTextCombine.getClearEditText();
        // Edit mode gets a cancel text and a confirm label. Create mode keeps the back icon, gets
        // a next-step label and starts with an empty field.
        if (function == FUNCTION_EDIT) {
            titleBar.setLeftImage(0, null);
            titleBar.setLeftTextColorAndListener(getString(R.string.common_cancel), getResources().getColor(R.color.text_black_87), this);
            titleBar.setRightTextColor(getString(R.string.common_confirm), getResources().getColor(R.color.text_black_28));
        } else {
            titleBar.setLeftBackClickListener(this);
            titleBar.setRightTextColor(getString(R.string.common_next_step), getResources().getColor(R.color.text_black_28));
            ViewUtils.setText(editText, "");
        }
        editTextCombine.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView editText, int actionId, KeyEvent event) {
                // The keyboard's action key acts like tapping the confirm text, but only while it
                // is enabled.
                if (confirmEnabled) {
                    titleBar.getRightText().performClick();
                } else {
                    ScreenUtils.hideActivitySoftInput(GroupNameActivity.this);
                }
            }
        });
        editTextCombine.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                showTip(getString(R.string.devicegroup_name_length_tip), R.color.text_black_28);
            }
        }, 1);
        editTextCombine.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                // In state 2, non-empty text shows the validator's message in red. An empty field
                // instead shows the plain length tip and disables confirm.
                if (editText.getText().length() != 0) {
                    showTip(sanityResult.errorMsg, R.color.text_red);
                } else {
                    showTip(getString(R.string.devicegroup_name_length_tip), R.color.text_black_28);
                    setConfirmEnabled(false, R.color.text_black_28);
                }
            }
        }, 2);
        editTextCombine.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Each validation overwrites sanityResult, so submitName and the state 2 callback
                // both see the verdict for the latest text.
                sanityResult = appContext.groupSanityCheck(text, "deviceGroupName", "addDeviceGroup");
                return sanityResult;
            }
        });
        editText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                // Confirm stays disabled for an empty field, or in edit mode for a name equal to
                // the original. For example, original "Home" typed back as "Home" stays disabled,
                // while "Home2" enables it.
                if ((function == FUNCTION_EDIT && groupName.equals(editable.toString())) || editable.toString().length() == 0) {
                    showTip(getString(R.string.devicegroup_name_length_tip), R.color.text_black_28);
                    setConfirmEnabled(false, R.color.text_black_28);
                } else {
                    setConfirmEnabled(true, R.color.theme_highlight_on_bright_bg);
                }
            }
        });
        tipsView = (TextView) findViewById(R.id.devicegroup_input_name_tips);
        // Only edit mode has a groupName. The cursor is placed after it, for example at index 4
        // for "Home".
        if (groupName != null) {
            ViewUtils.setText(editText, groupName);
            editText.setSelection(groupName.length());
        }
    }

    private void showTip(String tips, @ColorRes int colorId) {
        ViewUtils.setText(tipsView, tips);
        ViewUtils.setTextColor(tipsView, getResources().getColor(colorId));
    }

    private void setConfirmEnabled(boolean enabled, @ColorRes int colorId) {
        confirmEnabled = enabled;
        // Disabling removes the click listener, not just the color, so taps on the confirm text do
        // nothing.
        ViewUtils.setOnClickListener(enabled ? this : null, new View[]{titleBar.getRightText()});
        ViewUtils.setTextColor((TextView) titleBar.getRightText(), getResources().getColor(colorId));
    }

    private void submitName() {
        // A failed validation only shows its message. The empty and unchanged checks that follow
        // repeat the text listener's rules, in case submitName is reached anyway.
        if (sanityResult != null && sanityResult.errorCode < 0) {
            showTip(sanityResult.errorMsg, R.color.text_red);
        } else {
            String newName = editText.getText().toString();
            if (newName.isEmpty() || (function == FUNCTION_EDIT && groupName.equals(newName))) {
                return;
            }
            // A name already used by another group is rejected here, and confirm is disabled until
            // the text changes again.
            if (appContext.devIsGroupNameExisted(newName)) {
                showTip(getString(R.string.devicegroup_group_name_existence), R.color.red);
                setConfirmEnabled(false, R.color.text_black_28);
            } else if (function == FUNCTION_EDIT) {
                requestId = appContext.cloudReqSetDeviceGroupName(groupId, newName);
                // A loading indicator is shown only for a positive request id. The result then
                // comes back through eventHandler.
                if (requestId > 0) {
                    showLoading((String) null);
                }
            } else {
                //function is create
                GroupSelectCameraActivity.startCreateGroup(this, newName);
            }
        }
    }


}

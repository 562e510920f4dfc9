/*
 * Collects a name and submits it in one of four modes, chosen by the "function" intent extra. Mode
 * 1 calls updateDeviceRemark with the group id, mode 2 passes the name to
 * GroupSelectCameraActivity, mode 3 calls updateDeviceRemark with the family id, and any other
 * value calls fetchDeviceSummary. onCreate runs initData, which reads the extras, and then
 * initViews, which sets up the title bar, validator, editor states and text listener. The
 * validator and text listener share sanityResult and rightEnabled. Those two fields decide whether
 * the right title-bar text is clickable, and that click leads to submitName. The static launchers
 * start this activity for result with request code 603.
 */
package com.jaltatia.devmanager.ui.devicegroup;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.devicelist2.FamilyManageViewModel;
import app.resources2.ResourceIds;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import callbacks.ResponseHandler;
import devicelist.DeviceListManager;
import devicelist.DeviceListManagerKt;
import databinding.GroupNameBinding;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

/**
 * 创建分组、分组重命名、家庭重命名、创建家庭
 */
public class GroupNameActivity extends CommonBaseActivity<GroupNameBinding> {

    /**
     * Tag for the TPLog line written in initData.
     */
    private final String TAG2 = this.getClass().getSimpleName();

    private TitleBar titleBar;
    private TPCommonEditTextCombine editTextCombine;
    private TPCommonEditText nameEditText;

    /**
     * Mode read from the "function" extra; it defaults to 1 when the extra is absent. Modes 2 and
     * 4 read no name extras, so groupName stays null for them.
     */
    private int function;

    private TextView hintTextView;

    private String groupId;
    /**
     * Original name from "group_name" (mode 1) or "family_name" (mode 3). Rename modes compare the
     * input against it to block unchanged submits.
     */
    private String groupName;
    private String familyId;
    private String identity;

    /**
     * Mirrors the last updateRightButton call; the keyboard Done action reads it to choose between
     * submitting and just closing the keyboard.
     */
    private boolean rightEnabled;
    /**
     * Result of the latest validator run, null until the validator first runs. submitName refuses
     * to submit while its errorCode is negative.
     */
    private SanityCheckResult sanityResult;

    private DeviceListManager deviceListManager;
    private FamilyManageViewModel viewModel;

    /**
     * Set when AppRecoveryUtils takes over the launch. onCreate then returns before super.onCreate
     * and any view setup, and onDestroy hands the flag back so recovery can skip super.onDestroy.
     */
    private boolean launchRedirected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        launchRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (launchRedirected) return;
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need the inflated
        // views.
        setContentView(getBinding().getRoot());

        // Must run before initViews, which branches on function and pre-fills the field from
        // groupName.
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, launchRedirected)) return;
        super.onDestroy();
    }

    /**
     * Left empty; view setup happens in initViews, called from onCreate after initData.
     */
    @Override
    public void initView() {}

    private void initData() {
        deviceListManager = DeviceListManagerKt.getDeviceListManager();
        viewModel = new ViewModelProvider(this).get(FamilyManageViewModel.class);
        Intent intent = getIntent();
        function = intent.getIntExtra("function", 1);
        if (function == 1) {
            groupId = intent.getStringExtra("group_id");
            identity = intent.getStringExtra("identity");
            groupName = intent.getStringExtra("group_name");
        }else if (function == 3) {
            identity = intent.getStringExtra("identity");
            familyId = intent.getStringExtra("family_id");
            groupName = intent.getStringExtra("family_name");
        }
        TPLog.d(TAG2, "mFunction: " + function + " groupId: " + groupId + " groupName:" + groupName);
    }
    private void initViews() {
        titleBar = findViewById(R.id.group_name_title_bar);
        editTextCombine = findViewById(R.id.group_name_edit_text);
        nameEditText = editTextCombine.getClearEditText();

        // Every branch except mode 2 uses setTitleTexts and then sets its own centre title. Mode 2
        // chains its own left and right text, with the right text in the disabled colour.
        if (function == 1) {
            setTitleTexts();
            titleBar.updateCenterText(getString(ResourceIds.group_rename_title), true, 0, null);
        }else if (function == 2) {
            titleBar.updateCenterText(getString(ResourceIds.group_create_title), true, 0, null)
                    .updateLeftText(getString(ResourceIds.title_bar_left_text), this)
                    .updateLeftImage(0, null)
                    .updateRightText(getString(ResourceIds.title_bar_right_text_create_group),
                            ContextCompat.getColor(this, R.color.title_bar_right_text_disabled));
            // Mode 2 starts with an empty field.
            TPViewUtils.setText(nameEditText, "");
        }else if (function == 3) {
            setTitleTexts();
            titleBar.updateCenterText(getString(ResourceIds.family_rename_title), true, 0, null);
        }else {
            setTitleTexts();
            titleBar.updateCenterText(getString(ResourceIds.family_create_title), true, 0, null);
        }

        // Keyboard Done submits only when the right text is enabled, by clicking it so the flow
        // goes through onClick; otherwise it only hides the keyboard.
        editTextCombine.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (rightEnabled) GroupNameActivity.this.titleBar.getRightText().performClick();
                else SoftKeyboardUtils.forceCloseSoftKeyboard(GroupNameActivity.this);
            }
        });

        // Editor state registered under key 1 always resets the hint to the normal text and
        // colour.
        editTextCombine.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                showHintText(getString(ResourceIds.group_name_hint), R.color.hint_text_normal);
            }
        }, 1);

        // Editor state under key 2: for non-empty input it shows the last validator error, or the
        // normal hint if there is none. For empty input it shows the normal hint and disables the
        // right text.
        editTextCombine.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if (nameEditText.getText() != null && nameEditText.getText().length() != 0) {
                    if (sanityResult != null) {
                        showHintText(sanityResult.errorMsg, R.color.hint_text_error);
                    } else {
                        showHintText(getString(ResourceIds.group_name_hint), R.color.hint_text_normal);
                    }
                } else {
                    //必填项
                    showHintText(getString(ResourceIds.group_name_hint), R.color.hint_text_normal);
                    updateRightButton(false, R.color.title_bar_right_text_disabled);
                }
            }
        }, 2);

        // Runs sanityCheckGroupName on each validation. A negative errorCode shows the error
        // message and disables submit; otherwise it restores the hint and enables submit.
        editTextCombine.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String s) {
                sanityResult = SanityCheckUtilImpl.INSTANCE.sanityCheckGroupName(s);
                if (sanityResult.errorCode < 0) {
                    showHintText(sanityResult.errorMsg, R.color.hint_text_error);
                    updateRightButton(false, R.color.title_bar_right_text_disabled);
                } else {
                    showHintText(getString(ResourceIds.group_name_hint), R.color.hint_text_normal);
                    updateRightButton(true, R.color.title_bar_right_text_enabled);
                }
                return sanityResult;
            }
        });

        nameEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // && binds tighter than ||, so this reads (rename mode && unchanged) || empty.
                // Example: in rename mode with groupName "Home", input "Home" disables submit and
                // "Home2" enables it. In modes 2 and 4 the mode check short-circuits before
                // groupName is read.
                boolean inEqual = (isNamingModeCheck() && groupName.equals(s.toString()) || s.toString().isEmpty());
                //输入和原名相同或者为空
                if (inEqual){
                    showHintText(getString(ResourceIds.group_name_hint), R.color.hint_text_normal); //隐藏错误提示
                    updateRightButton(false, R.color.title_bar_right_text_disabled);
                }else {
                    updateRightButton(true, R.color.title_bar_right_text_enabled);
                }
            }
        });

        hintTextView = findViewById(R.id.group_name_hint_tv);

        // Pre-fills the original name and puts the cursor at its end, e.g. "Home" puts it at index
        // 4.
        if (groupName != null) {
            TPViewUtils.setText(nameEditText, groupName);
            nameEditText.setSelection(groupName.length());
        }

        // Focus is requested on the field only on API level 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            editTextCombine.getClearEditText().requestFocus();
        }
    }

    /**
     * Hides the left image and sets the left text with this activity as its listener. The right
     * text gets the disabled colour and stays without a click listener until updateRightButton
     * enables it.
     */
    private void setTitleTexts() {
        titleBar.updateLeftImage(0, null);
        titleBar.updateLeftText(getString(ResourceIds.title_bar_left_text), ContextCompat.getColor(this, R.color.title_bar_left_text_color), this);
        titleBar.updateRightText(getString(ResourceIds.title_bar_right_text), ContextCompat.getColor(this, R.color.title_bar_right_text_disabled));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 605/60503 is handled: its data is passed on to this activity's caller with
        // result code 60301, and the screen closes.
        if (requestCode == 605 && resultCode == 60503) {
            setResult(60301, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each click is tracked before it is dispatched by view id.
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.title_bar_left_iv || id == R.id.title_bar_left_tv) {
            finish();
        } else if (id == R.id.title_bar_right_tv) {
            // Hides the keyboard and clears focus before submitting.
            SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.getRightText(), this);
            submitName();
        }
    }

    @Override
    public GroupNameBinding createBinding() {
        return GroupNameBinding.inflate(getLayoutInflater());
    }

    private void updateRightButton(boolean rightEnabled,int color) {
        this.rightEnabled = rightEnabled;
        // Attaches this activity as the click listener only when enabled, so taps on a disabled
        // right text do nothing.
        TPViewUtils.setOnClickListenerTo(rightEnabled ? this : null, titleBar.getRightText());
        TPViewUtils.setTextColor((TextView)titleBar.getRightText(), ContextCompat.getColor(GroupNameActivity.this, color));
    }

    //重命名分组或重命名家庭时为 true
    private boolean isNamingModeCheck(){
        // True for the two rename modes, 1 and 3.
        return (function == 1
                || function == 3);
    }

    private void submitName() {
        String newGroupName = TPTransformUtils.editableToString(nameEditText.getText());
        boolean inEqual = (isNamingModeCheck() && groupName.equals(newGroupName));
        //为空、校验失败或与原名相同时不提交
        if (newGroupName.isEmpty() || (sanityResult != null && sanityResult.errorCode < 0) || inEqual) {
            return;
        }
        // Modes 1 and 2 test the name with isDeviceCloudBound, and the other modes use
        // isDeviceShared. A true result shows the unavailable hint, disables submit and stops
        // here.
        if (function == 1 || function == 2){
            if (deviceListManager.isDeviceCloudBound(newGroupName) ){
                showHintText(getString(ResourceIds.group_name_unavailable), R.color.hint_text_unavailable);
                updateRightButton(false, R.color.title_bar_right_text_disabled);
                return;
            }
        }else {
            if (deviceListManager.isDeviceShared(newGroupName)){
                showHintText(getString(ResourceIds.group_name_unavailable), R.color.hint_text_unavailable);
                updateRightButton(false, R.color.title_bar_right_text_disabled);
                return;
            }
        }

        // Mode 1 passes false as the fourth argument. On errorCode 0 it returns the field's
        // current text as "group_name" with result 60302; otherwise it toasts the server message.
        if (function == 1) {
            deviceListManager.updateDeviceRemark(groupId, identity, newGroupName, false ,new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    showLoadingText(null);
                }

                @Override
                public void onResponse(int errorCode, String json, String message) {
                    dismissLoading();
                    if (errorCode == 0){
                        Intent intent = new Intent();
                        intent.putExtra("group_name", TPTransformUtils.editableToString(nameEditText.getText()));
                        setResult(60302, intent);
                        finish();
                    }else {
                        showToast2(message);
                    }
                }
            });
        } else if (function == 2) {
            // Mode 2 makes no request here; GroupSelectCameraActivity continues the flow, and its
            // result comes back through onActivityResult.
            GroupSelectCameraActivity.launchForNewGroup(this, newGroupName);

        } else if (function == 3) {
            // Mode 3 sends the family id with true. On success it returns "family_name" with
            // result code 1.
            deviceListManager.updateDeviceRemark(familyId, identity, newGroupName, true, new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    showLoadingText("");
                }

                @Override
                public void onResponse(int errorCode, String json, String message) {
                    dismissLoading();
                    if (errorCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("family_name", TPTransformUtils.editableToString(nameEditText.getText()));
                        setResult(1, intent);
                        finish();
                    } else {
                        showToast2(message);
                    }
                }
            });

        } else {
            // Reached for mode 4 and any other unknown mode value. On success it returns the
            // submitted name as "family_name" with result 60301, the same code onActivityResult
            // relays.
            deviceListManager.fetchDeviceSummary(newGroupName, new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    showLoadingText(null);
                }

                @Override
                public void onResponse(int errorCode, String json, String message) {
                    dismissLoading();
                    if (errorCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("family_name", newGroupName);
                        setResult(60301, intent);
                        finish();
                    } else {
                        showToast2(message);
                    }
                }
            });
        }
    }

    /**
     * Sets the hint text and resolves the colour resource to a colour before applying it.
     */
    private void showHintText(String msg, int colorResource) {
        TPViewUtils.setText(hintTextView, msg);
        TPViewUtils.setTextColor(hintTextView, ContextCompat.getColor(this, colorResource));
    }

    /**
     * Each launcher uses request code 603 and the same extra keys that initData reads for its
     * mode.
     */
    public static void startRenameFamily(Activity activity, String familyName, String familyId, String identity) {
        Intent intent = new Intent(activity, GroupNameActivity.class);
        intent.putExtra("function", 3);
        intent.putExtra("family_name", familyName);
        intent.putExtra("family_id", familyId);
        intent.putExtra("identity", identity);
        activity.startActivityForResult(intent, 603);

    }

    public static void startRenameGroup(Activity activity, String groupId, String originalGroupName, String identity) {
        Intent intent = new Intent(activity, GroupNameActivity.class);
        intent.putExtra("function", 1);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", originalGroupName);
        intent.putExtra("identity", identity);
        activity.startActivityForResult(intent, 603);
    }

    /**
     * The result is delivered to the fragment's onActivityResult rather than the hosting
     * activity's.
     */
    public static void startCreateGroup(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), GroupNameActivity.class);
        intent.putExtra("function", 2);
        fragment.startActivityForResult(intent, 603);
    }

    /**
     * Mode 2 opened from an activity (the older group edit screen), which gets the result for 603.
     */
    public static void startCreateGroup(Activity activity) {
        Intent intent = new Intent(activity, GroupNameActivity.class);
        intent.putExtra("function", 2);
        activity.startActivityForResult(intent, 603);
    }

    /**
     * Mode 4 sends no name, so groupName stays null and the rename comparisons are skipped.
     */
    public static void startCreateFamily(Activity activity) {
        Intent intent = new Intent(activity, GroupNameActivity.class);
        intent.putExtra("function", 4);
        activity.startActivityForResult(intent, 603);
    }
}

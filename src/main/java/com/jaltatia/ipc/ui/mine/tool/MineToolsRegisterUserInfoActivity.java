/*
 * Collects a name, company, address and user type for a password-reset registration and submits
 * them with the phone number passed in the launching intent. The three text fields are styled
 * alike by initEditText, and each checks its text through appContext.serviceSanityCheck. Pressing
 * Next on a field moves on only when its validate2 returns false; the last field opens the
 * user-type list instead. The type field takes no typing and is filled only from that list, which
 * toggleUserTypeList shows or hides and dispatchTouchEvent collapses on outside touches. Confirm
 * sends serviceReqFindPasswordRegister and stores its id in requestId, and eventHandler,
 * registered in onCreate and removed in onDestroy, reacts only to the event with that id.
 */
package com.jaltatia.ipc.ui.mine.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.account.AccountAutoCompleteView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设置-密码重置-注册信息
 */
public class MineToolsRegisterUserInfoActivity extends BaseActivity {
    private TPCommonEditTextCombineEx nameEditText;
    private TPCommonEditTextCombineEx companyEditText;
    private TPCommonEditTextCombineEx addressEditText;
    private AccountAutoCompleteView userTypeView;
    private ListView userTypeList;

    /**
     * Id returned by the last registration request. eventHandler compares each incoming event's id
     * with it, so only the reply to this screen's own request dismisses the loading view. A
     * negative value means the request was not started, and its error is shown at once.
     */
    private int requestId;

    /**
     * Flips the list to the opposite of its current visibility. toggleUserTypeList installs this
     * same listener on the type field's pack-up icon each time it runs, changing only the icon
     * between the pressed and normal drawable.
     */
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleUserTypeList(userTypeList.getVisibility() != View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the first field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_mine_tool_register_user_info);
        TitleBar titleBar = (TitleBar) findViewById(R.id.mine_tool_register_user_info_title_bar);
        titleBar.setDividerVisible(View.INVISIBLE);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nameEditText = (TPCommonEditTextCombineEx) findViewById(R.id.mine_account_register_name_tv);
        initEditText(nameEditText, getString(R.string.mine_tool_pwd_reset_register_name_et_hint),
                new TPCommonEditTextCombineEx.SimpleImageETListener(R.drawable.common_name_nor, R.color.underline_edittext_underline_normal, R.drawable.common_name_act, R.color.underline_edittext_underline_focus,
                        R.drawable.common_username_err, R.color.underline_edittext_underline_alert));
        // Checks the name with the key "uName" and "register"; the company and address fields
        // below differ only in their key.
        nameEditText.setSanityChecker(new TPCommonEditTextCombineEx.SanityChecker() {
            @ae
            @Override
            public TPEditTextValidator.SanityCheckResult check(String text) {
                return appContext.serviceSanityCheck(text, "uName", "register");
            }
        });
        nameEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Returning true consumes the Next action in both branches, so the system never moves
        // focus on its own. When validate2 returns true, focus stays on this field, where its
        // error can be seen.
        nameEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (!nameEditText.validate2()) {
                            companyEditText.requestFocus();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        companyEditText = (TPCommonEditTextCombineEx) findViewById(R.id.mine_account_register_company_et);
        initEditText(companyEditText, getString(R.string.mine_tool_pwd_reset_register_company_et_hint),
                new TPCommonEditTextCombineEx.SimpleImageETListener(R.drawable.common_company_nor, R.color.underline_edittext_underline_normal, R.drawable.common_company_act, R.color.underline_edittext_underline_focus,
                        R.drawable.common_company_err, R.color.underline_edittext_underline_alert));
        companyEditText.setSanityChecker(new TPCommonEditTextCombineEx.SanityChecker() {
            @ae
            @Override
            public TPEditTextValidator.SanityCheckResult check(String text) {
                return appContext.serviceSanityCheck(text, "uCompany", "register");
            }
        });
        companyEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        companyEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (!companyEditText.validate2()) {
                            addressEditText.requestFocus();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        addressEditText = (TPCommonEditTextCombineEx) findViewById(R.id.mine_account_register_address_et);
        initEditText(addressEditText, getString(R.string.mine_tool_pwd_reset_register_address_et_hint),
                new TPCommonEditTextCombineEx.SimpleImageETListener(R.drawable.common_address_nor, R.color.underline_edittext_underline_normal, R.drawable.common_address_act, R.color.underline_edittext_underline_focus,
                        R.drawable.common_address_error, R.color.underline_edittext_underline_alert));
        addressEditText.setSanityChecker(new TPCommonEditTextCombineEx.SanityChecker() {
            @ae
            @Override
            public TPEditTextValidator.SanityCheckResult check(String text) {
                return appContext.serviceSanityCheck(text, "uAddress", "register");
            }
        });
        addressEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        addressEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        // The address is the last text field, so a passing Next opens the type
                        // list instead of focusing another field.
                        if (!addressEditText.validate2()) {
                            toggleUserTypeList(true);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        userTypeView = (AccountAutoCompleteView) findViewById(R.id.mine_account_register_user_autocompleteview);
        userTypeView.setUnderLineVisibility(View.VISIBLE);
        userTypeView.setUnderLineColor(ContextCompat.getColor(this, R.color.underline_edittext_underline_normal));
        userTypeView.setLeftHintIconResource(R.drawable.common_user_nor).setLeftHintIvVisibility(View.VISIBLE);
        userTypeView.setLeftHintTvVisibility(View.GONE);
        // Typing is disabled, so the list adapter is the only way the type text changes.
        userTypeView.getAutocompleteView().setEnabled(false);
        userTypeView.getAutocompleteView().setClearButtonEnabled(false);

        userTypeList = (ListView) findViewById(R.id.mine_account_register_user_info_listview);
        String[] userTypeStrs = getResources().getStringArray(R.array.mine_tool_pwd_reset_register_user_type);
        ArrayList<String> typeList = new ArrayList<>(userTypeStrs.length);
        Collections.addAll(typeList, userTypeStrs);
        // Shows the last array entry by default; with four types that is index 3. An empty array
        // would make this index -1 and throw.
        userTypeView.setText(userTypeStrs[userTypeStrs.length - 1]);

        RegisterUserTypeAdapter userTypeAdapter = new RegisterUserTypeAdapter(this, typeList);
        userTypeList.setAdapter(userTypeAdapter);
        // A pick writes the text, moves the cursor to its end and collapses the list.
        userTypeAdapter.setOnUserTypeSelectedListener(new RegisterUserTypeAdapter.OnUserTypeSelectedListener() {
            @Override
            public void onUserTypeSelected(String text) {
                userTypeView.setText(text);
                userTypeView.setSelection(text.length());
                toggleUserTypeList(false);
            }
        });

        findViewById(R.id.mine_account_register_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in the order name, address, company and stop at the first one
                // that returns true. The request is sent only when all three return false.
                if (!nameEditText.validate2() && !addressEditText.validate2() && !companyEditText.validate2()) {
                    // The phone comes from the "mine_phone_st" extra set by
                    // launchRegisterUserInfo. Arguments go in the order name, address, type,
                    // company.
                    requestId = appContext.serviceReqFindPasswordRegister(getIntent().getStringExtra("mine_phone_st"), nameEditText.getText(),
                            addressEditText.getText(), userTypeView.getText(), companyEditText.getText());
                    if (requestId < 0) {
                        showToast(appContext.getErrorMessage(requestId));
                    } else {
                        showLoading("");
                    }
                }
                // The keyboard is hidden whether or not validation passed or the request started.
                ScreenUtils.hideSoftInput(nameEditText, MineToolsRegisterUserInfoActivity.this);
            }
        });
        // Starts collapsed; this call also installs toggleListener with the normal icon, so the
        // arrow works before the list is ever opened.
        toggleUserTypeList(false);
        appContext.registerEventListener(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    /**
     * Shared setup for the three text fields: single line, visible underline and left icon, a
     * hint, and a white under-hint background. The style listener supplies the icon and color
     * resources for each state.
     */
    private void initEditText(TPCommonEditTextCombineEx e, String hint, TPCommonEditTextCombineEx.SimpleImageETListener style) {
        e.getClearEditText().setSingleLine();
        e.getUnderLine().setVisibility(View.VISIBLE);
        e.getLeftHintIv().setVisibility(View.VISIBLE);
        e.getClearEditText().setHint(hint);
        e.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        e.setStatusChangeListener(style);
    }

    /**
     * Any touch event outside the open list and the type field (whose arrow toggles it), not only
     * a press, collapses it. The event is still
     * passed on. The list's drawing rect is moved to its screen position. For example, a rect of
     * (0,0,300,400) at location (20,500) becomes (20,500,320,900).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (userTypeList != null && userTypeList.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            userTypeList.getDrawingRect(rect);
            int[] l = new int[2];
            userTypeList.getLocationOnScreen(l);
            rect.left = l[0];
            rect.top = l[1];
            rect.right += l[0];
            rect.bottom += l[1];
            Rect anchor = new Rect();
            userTypeView.getGlobalVisibleRect(anchor);
            if (!rect.contains((int)ev.getX(), (int)ev.getY()) && !anchor.contains((int)ev.getX(), (int)ev.getY())) {
                toggleUserTypeList(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void toggleUserTypeList(boolean show) {
        if (show) {
            // The keyboard is hidden first so it does not cover the list that is about to show.
            ScreenUtils.hideSoftInputFor(this, userTypeList);
            userTypeView.setPackUpClickListener(R.drawable.preview_pack_up_motor_prs, toggleListener);
            userTypeList.setVisibility(View.VISIBLE);
        } else {
            userTypeView.setPackUpClickListener(R.drawable.preview_pack_up_motor, toggleListener);
            userTypeList.setVisibility(View.GONE);
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                dismissLoading();
                // param0 of 0 is success: the phone number is saved and the guide opens. Any other
                // value is a failure, and the error code in param1 is shown as a toast. This screen
                // stays open in both cases.
                if (event.param0 == 0) {
                    // The phone is recorded through AppConfigUpdateFindPwdPhoneNum before the
                    // guide opens with the same number.
                    appContext.AppConfigUpdateFindPwdPhoneNum(getIntent().getStringExtra("mine_phone_st"));
                    MineToolsPwdResetGuideActivity.start(MineToolsRegisterUserInfoActivity.this, getIntent().getStringExtra("mine_phone_st"));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    /**
     * 启动该Activity
     */
    public static void launchRegisterUserInfo(Activity parent, String phone) {
        // Uses request code 1103; MineToolsResetPwdActivity is launched with its own, 1104.
        Intent intent = new Intent(parent, MineToolsRegisterUserInfoActivity.class);
        intent.putExtra("mine_phone_st", phone);
        parent.startActivityForResult(intent, 1103);
    }

}

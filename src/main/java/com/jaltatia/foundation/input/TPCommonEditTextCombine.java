/*
 * A compound input field that inflates one layout holding a left title and icon, a
 * TPCommonEditText, a right icon, an underline, a password-strength row and a bottom hint, then
 * restyles those views as validation results arrive. Each style method registers StateListener
 * callbacks in a SparseArray, keyed by index: 0 for the normal look, then STATE_FOCUS, STATE_ALERT
 * and STATE_PASSWORD. The edit text reports each sanity check to ValidationCallback, which calls
 * notifyState; notifyState looks up the listener for that index and runs it with the SanityResult.
 * Registering an index again replaces its listener, so for each index the last style method called
 * wins.
 */
package com.jaltatia.foundation.input;

import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.R;
import com.jaltatia.foundation.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.util.Locale;

/**
 * 输入框样式
 */
public class TPCommonEditTextCombine extends LinearLayout {

    /** 输入状态 */
    public static final int STATE_FOCUS = 1;
    /**
     * These are keys into states, not view states. Index 0 is used for the normal look without a
     * named constant, and 1, 2 and 3 select the focus, alert and password-strength listeners.
     */
    public static final int STATE_ALERT = 2;
    public static final int STATE_PASSWORD = 3; // 密码状态

    /** 中等复杂度密码等级 */
    public static final int PWD_LEVEL_MIDDLE = 4;
    /**
     * Together with PWD_LEVEL_MIDDLE (4) and LEVEL_STRONG (3), these are the SanityResult codes
     * that setPasswordSecurityView maps to strength rows and that ErrorMessageFilter recognises.
     */
    public static final int PWD_LEVEL_HIGH = 5;

    /**
     * PORT_MAX_LENGTH is the digit count of PORT_MAX (65535 has five digits). setPortInput uses it
     * as the caret position after it clamps the text.
     */
    public static final int PORT_MAX_LENGTH = 5;
    public static final int PORT_MAX = 65535;

    // 参考Validator.SanityResult code值
    public static final int RESULT_MINUS_2 = -2;
    /**
     * Of these codes, -2 and -4 get special handling here: setDefaultInterceptRules intercepts
     * them, and setPasswordSecurityView returns early on them without hiding anything.
     */
    public static final int RESULT_MINUS_3 = -3;
    public static final int RESULT_MINUS_4 = -4;
    public static final int RESULT_MINUS_5 = -5;
    public static final int RESULT_MINUS_6 = -6;
    public static final int RESULT_MINUS_7 = -7;

    /**
     * Log tag for the missing-state and duplicate-state messages in notifyState and registerState.
     */
    private static final String TAG = TPCommonEditTextCombine.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueMarker {
    }

    /**
     * LEVEL_STRONG has the same value, 3, as STATE_PASSWORD, but the two live in different spaces:
     * one is a SanityResult code and the other a key into states.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_WEAK = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_STRONG = 3;

    /**
     * Kept so the listener callbacks can resolve colors with ContextCompat long after init has
     * returned.
     */
    private Context context;

    private TextView leftHintTv;
    private ImageView leftHintIv;
    private TPCommonEditText clearEditText;
    private ImageView rightHintIv;
    private View underLine;
    private RelativeLayout pwdHintLayout;
    private TextView pwdWeakTv;
    private TextView pwdMiddleTv;
    private TextView pwdStrongTv;
    private TextView underHintTv;
    /**
     * A value of 0 means showAlert leaves the left icon as it is.
     */
    private int leftHintIconRes;//leftIconStyle,在控件错误状态下的左侧icon res值
    /**
     * Decides which transformation the right-icon click applies next. setPasswordTextVisible sets
     * it to true, but setPasswordText does not set it back to false.
     */
    private boolean passwordVisible = false;

    /**
     * Holds one listener per state index. A later registerState on the same index overwrites the
     * earlier listener.
     */
    private SparseArray<StateListener> states;

    /**
     * Records the listener that notifyState ran last. A failed lookup leaves it unchanged.
     */
    private StateListener currentState;

    /**
     * May be null. In that case Done actions are still consumed in init, but no one is told about
     * them.
     */
    private EditorActionListener editorActionListener;

    /**
     * 状态监听者
     */
    public interface StateListener {
        /**
         * The result is whatever notifyState was given, and it may be null. The alert listeners in
         * setDialogStyle, setTitleStyle and setLeftIconStyle ignore this argument and read
         * getSanityResult from the edit text instead.
         */
        void onStateChanged(Validator.SanityResult result);
    }

    public interface EditorActionListener {
        /**
         * Called only when the editor-action filter in init accepts the action. Because the method
         * is void, the listener cannot change whether the action is consumed.
         */
        void onEditorAction2(TextView v, int actionId, KeyEvent event);
    }


    /**
     * Both constructors end in init. The attributes go to super only; this class reads no custom
     * attributes.
     */
    public TPCommonEditTextCombine(Context context) {
        super(context);
        init(context);
    }

    public TPCommonEditTextCombine(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Subclasses may return another layout. It must contain every id that init looks up, with the
     * same view types, because init casts those views and calls methods on them straight away.
     */
    protected int getInflateID() {
        return R.layout.view_common_edit_text;
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated children belong to this LinearLayout before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(getInflateID(), this, true);
        this.context = context;
        leftHintIconRes = 0;

        states = new SparseArray<StateListener>();
        leftHintTv = (TextView) findViewById(R.id.common_edit_text_left_hint_tv);
        leftHintIv = (ImageView) findViewById(R.id.common_edit_text_left_hint_iv);
        clearEditText = (TPCommonEditText) findViewById(R.id.common_edit_text_commonedit);
        rightHintIv = (ImageView) findViewById(R.id.common_edit_text_right_hint_iv);
        underLine = findViewById(R.id.common_edit_text_underline);
        pwdHintLayout = (RelativeLayout) findViewById(R.id.common_edit_text_pwd_progress);
        pwdWeakTv = (TextView) findViewById(R.id.common_edit_text_pwd_weak);
        pwdMiddleTv = (TextView) findViewById(R.id.common_edit_text_pwd_middle);
        pwdStrongTv = (TextView) findViewById(R.id.common_edit_text_pwd_strong);
        underHintTv = (TextView) findViewById(R.id.common_edit_text_bottom_tv);

        // The Done action makes the soft keyboard show a Done key. That key reaches the
        // editor-action listener below.
        clearEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The action is accepted in two cases: a key-down event with IME_NULL or Done, or
                // any Done action, even when event is null. For example, the soft-keyboard Done
                // button gives actionId DONE and a null event, so it is handled. A hardware Enter
                // key-up gives IME_NULL with ACTION_UP, so it is not handled and default
                // processing runs.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (editorActionListener != null) {
                        editorActionListener.onEditorAction2(v, actionId, event);
                    }
                    // Returning true stops TextView's default editor-action handling, which for
                    // Done would otherwise hide the soft keyboard.
                    handled = true;
                }
                return handled;
            }
        });

        rightHintIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles between plain and masked text. After each swap the caret is
                // placed after the last character, and the icon shows the new mode.
                if (!passwordVisible) {
                    clearEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    clearEditText.setSelection(clearEditText.getText().length());
                    rightHintIv.setImageResource(R.drawable.password_show_on);
                    passwordVisible = true;
                } else {
                    clearEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    clearEditText.setSelection(clearEditText.getText().length());
                    rightHintIv.setImageResource(R.drawable.password_show_off);
                    passwordVisible = false;
                }
            }
        });

        // Passing true installs ErrorMessageFilter together with ValidationCallback. That callback
        // is what routes every sanity result into notifyState, so no style listener runs without
        // this step.
        clearEditText.setSingleLine();
        setShowRealTimeErrorMsg(true);
    }

    /**
     * 展示对话框上EditText的样式
     *
     * @param underHintStr 错误提示语
     */
    public void setDialogStyle(final String underHintStr) {
        // Passes a null error-message checker but still installs a new ValidationCallback, so
        // results keep reaching notifyState.
        setShowRealTimeErrorMsg(false);
        underHintTv.setVisibility(VISIBLE);
        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
        underHintTv.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // 正常状态
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setText(underHintStr == null ? "" : underHintStr);
                underHintTv.setTextColor(ContextCompat.getColor(context, R.color.text_black_54));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
            }
        }, 0);

        // On focus, the caret moves to the end of the existing text and the underline switches to
        // the focus color.
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setText(underHintStr == null ? "" : underHintStr);
                clearEditText.setSelection(clearEditText.getText().length());
                underHintTv.setTextColor(ContextCompat.getColor(context, R.color.text_black_54));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
            }
        }, STATE_FOCUS);

        // Reads the edit text's current SanityResult rather than the argument. When that result is
        // null, nothing changes and the previous look stays.
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {

                if (clearEditText.getSanityResult() != null) {
                    underHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_alert));
                    underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.edittext_alert));
                    underHintTv.setText(clearEditText.getSanityResult().message);
                }
            }
        }, STATE_ALERT);
    }

    /**
     * 默认的样式 只有下划线
     */
    public void setDefaultStyle() {
        // Registers only normal, focus and password listeners. Unless an earlier style registered
        // an alert listener, notifyState(STATE_ALERT) logs an error and returns false.
        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                clearEditText.setSelection(clearEditText.getText().toString().length());
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
                // Focus hides the bottom hint, and the normal listener does not show it again.
                underHintTv.setVisibility(View.GONE);
            }
        }, STATE_FOCUS);

        // 正常状态
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
            }
        }, 0);

        // 注册密码强度等级状态
        registerPasswordStateListener();
    }

    /**
     * 添加头部标题
     *
     * @param titleStr
     * @param hintResId
     */
    public void setTitleHintStyle(final String titleStr, final String hintResId) {
        // Sets a static look only and registers no listeners, so earlier state listeners stay in
        // effect. The second parameter is used directly as hint text.
        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        // The input text is right-aligned against the left title.
        clearEditText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        clearEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
        clearEditText.setHint(hintResId);

        leftHintTv.setText(titleStr);
        leftHintTv.setVisibility(View.VISIBLE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.black_80));
        leftHintTv.setTextSize(16f);
        underHintTv.setVisibility(View.GONE);
    }

    /**
     * @param showUnderline
     * @param rightIconRes
     */
    public void setTitleStyle(final String titleStr, boolean showUnderline, @DrawableRes int rightIconRes) {
        // INVISIBLE keeps the underline's space in the layout, unlike the GONE used in
        // setHintStyle.
        underLine.setVisibility(showUnderline ? VISIBLE : INVISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        leftHintTv.setText(titleStr);
        leftHintTv.setVisibility(VISIBLE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        leftHintTv.getLayoutParams().width = ScreenUtils.dpToPx(96, context);

        // A value of 0 keeps the right icon's current image and visibility.
        if (rightIconRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightIconRes);
        }

        // 正常状态
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setVisibility(View.GONE);
                leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_title_normal));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
            }
        }, 0);

        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setVisibility(View.GONE);
                leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_title_focus));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
            }
        }, STATE_FOCUS);

        // The alert goes through showAlert with a white hint background, which also hides the
        // strength row and turns the title alert-colored.
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                if (clearEditText.getSanityResult() != null) {
                    showAlert(clearEditText.getSanityResult().message, R.color.white);
                }
            }
        }, STATE_ALERT);

        // 注册密码强度等级状态
        registerPasswordStateListener();
    }

    /**
     * 左侧带图标
     */
    public void setLeftIconStyle(@DrawableRes final int resId, @DrawableRes final int focusResId,
                                 @DrawableRes int leftHintIconRes, @DrawableRes int rightIconRes) {
        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        // Stored for showAlert, which swaps it in as the left icon. The normal and focus listeners
        // below restore resId or focusResId.
        this.leftHintIconRes = leftHintIconRes;
        leftHintIv.setImageResource(resId);
        leftHintIv.setVisibility(View.VISIBLE);
        if (rightIconRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightIconRes);
        }

        // 正常状态
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                hideUnderHint();
                getUnderLine().setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
                getLeftHintIv().setImageResource(resId);
            }
        }, 0);

        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                hideUnderHint();
                getUnderLine().setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
                getLeftHintIv().setImageResource(focusResId);
            }
        }, STATE_FOCUS);

        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                if (clearEditText.getSanityResult() != null) {
                    showAlert(clearEditText.getSanityResult().message, R.color.white);
                }
            }
        }, STATE_ALERT);

        // 注册密码强度等级状态
        registerPasswordStateListener();
    }

    /**
     * 只带下划线的输入框样式,下划线和错误提示可配置
     * 只有错误提示,左侧没有红色图标
     *
     * @param showUnderLine
     * @param defaultMsg
     * @param rightIconRes
     */
    public void setHintStyle(boolean showUnderLine, final String defaultMsg, @DrawableRes int rightIconRes) {
        // A hidden underline here uses GONE, so it takes no space.
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
        underLine.setVisibility(showUnderLine ? View.VISIBLE : View.GONE);
        // A null defaultMsg leaves the hint's current visibility and text alone at setup. The
        // listeners below then hide it on normal and focus.
        if (defaultMsg != null) {
            underHintTv.setVisibility(View.VISIBLE);
            underHintTv.setText(defaultMsg);
        }
        if (rightIconRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightIconRes);
        }
        // 正常状态
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setVisibility(defaultMsg == null ? View.GONE : View.VISIBLE);
                underHintTv.setText(defaultMsg);
                underHintTv.setTextColor(getResources().getColor(R.color.edittext_under_hint_tv_normal));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
            }
        }, 0);

        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setVisibility(defaultMsg == null ? View.GONE : View.VISIBLE);
                underHintTv.setText(defaultMsg);
                underHintTv.setTextColor(getResources().getColor(R.color.edittext_under_hint_tv_focus));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
            }
        }, STATE_FOCUS);

        // Unlike the other alert listeners, this one uses the result argument. A null result shows
        // empty text, but the alert colors still apply.
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                underHintTv.setVisibility(View.VISIBLE);
                underHintTv.setText(result == null ? "" : result.message);
                underHintTv.setTextColor(getResources().getColor(R.color.edittext_under_hint_tv_alert));
                underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_alert));
            }
        }, STATE_ALERT);
    }

    /**
     * 下划线错误提示(只有错误提示,左侧没有红色图标),并注册密码强度等级状态
     */
    public void setHintStyleAndUpdate(boolean showUnderLine, final String defaultMsg, @DrawableRes int rightIconRes) {
        // Runs setHintStyle first and then adds the STATE_PASSWORD listener. setHintStyle
        // registers nothing at index 3, so the order does not change the result.
        setHintStyle(showUnderLine, defaultMsg, rightIconRes);

        // 注册密码强度等级状态
        registerPasswordStateListener();
    }

    /**
     * 注册密码强度等级状态
     */
    public void registerPasswordStateListener() {
        // The listener reads result.code directly, so notifyState must be given a non-null result
        // for STATE_PASSWORD.
        registerState(new StateListener() {
            @Override
            public void onStateChanged(Validator.SanityResult result) {
                setPasswordSecurityView(result.code);
            }
        }, STATE_PASSWORD);
    }

    /**
     * 设置title和hint
     *
     * @param title
     * @param hintResId
     */
    public void setTextAndHint(@Nullable String title, @StringRes int hintResId) {
        // Unlike setPasswordText, this passes title to the edit text even when it is null. The
        // hint color is set only when a hint id is given.
        clearEditText.setText(title);
        if (hintResId != 0) {
            getClearEditText().setHint(hintResId);
            getClearEditText().setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
        }
    }

    /**
     * 限制最大输入为65535
     *
     * @param title
     * @param hintResId
     */
    public void setPortInput(@Nullable String title, @StringRes int hintResId) {
        if (title != null) {
            clearEditText.setText(title);
        }
        if (hintResId != 0) {
            clearEditText.setHint(hintResId);
        }
        clearEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
        // Numeric input larger than 65535 is replaced by the port_max string, and the caret moves
        // to index 5. For example, "70000" is clamped and "65535" is kept. BigInteger compares any
        // digit count without overflow, so a 20-digit entry is clamped too. The validator always
        // returns null, so it never reports an error result.
        clearEditText.setValidator(new Validator() {
            @Override
            public Validator.SanityResult validate(TPCommonEditText obj,
                                                   String content) {
                // 大于65535则设置成最大的65535
                if (ScreenUtils.isNumeric(content)) {
                    if (new BigInteger(content).compareTo(BigInteger.valueOf(PORT_MAX)) > 0) {
                        clearEditText.setText(getContext().getString(R.string.port_max));
                        // setSelection(5) needs the port_max text to be at least PORT_MAX_LENGTH
                        // characters long.
                        clearEditText.setSelection(PORT_MAX_LENGTH);
                    }
                }

                return null;
            }
        });

    }

    /**
     * 设置密码显示的title与hint
     *
     * @param title
     * @param hintResId
     */
    public void setPasswordTextVisible(@Nullable String title, @StringRes int hintResId) {
        // setPasswordText masks the text first. The lines below then unmask it and show the right
        // icon in its "on" state, so the next click masks again.
        setPasswordText(title, hintResId);
        clearEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        rightHintIv.setVisibility(View.VISIBLE);
        rightHintIv.setImageResource(R.drawable.password_show_on);
        passwordVisible = true;
    }

    /**
     * 设置密码隐藏的title与hint
     *
     * @param title
     * @param hintResId
     */
    public void setPasswordText(@Nullable String title, @StringRes int hintResId) {
        if (title != null) {
            clearEditText.setText(title);
        }
        if (hintResId != 0) {
            clearEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
            clearEditText.setHint(hintResId);
        }
        // Masks the text and sets a password input type. passwordVisible is not changed here.
        clearEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        clearEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * 展现错误状态
     * 更改提示语和下划线的颜色
     * 如果有左侧的icon,也可以设置
     */
    public void showAlert(String alertText, int bgColor) {
        // Hides the strength row so the alert message takes its place. bgColor is a color resource
        // id resolved through ContextCompat, such as R.color.white, not a color value.
        pwdHintLayout.setVisibility(View.GONE);
        underHintTv.setVisibility(View.VISIBLE);
        underHintTv.setBackgroundColor(ContextCompat.getColor(context, bgColor));

        underHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_under_hint_tv_alert));
        underHintTv.setText(alertText);

        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_title_alert));
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_alert));
        if (leftHintIconRes != 0) {
            leftHintIv.setImageResource(leftHintIconRes);
        }
    }

    /**
     * Code 5 shows only pwdWeakTv, 4 shows pwdMiddleTv and 3 shows pwdStrongTv. For -4 and -2 the
     * method returns before any change. Every other code hides the strength row. After that, any
     * non-negative code also hides the bottom hint. For example, code 0 hides both the row and the
     * hint, while -3 hides the row but leaves the hint showing.
     */
    public void setPasswordSecurityView(int code) {
        // 监听密码强度
        if (code == PWD_LEVEL_HIGH) {
            setPwdLevelVisibility(View.VISIBLE, View.GONE, View.GONE);
        } else if (code == PWD_LEVEL_MIDDLE) {
            setPwdLevelVisibility(View.GONE, View.VISIBLE, View.GONE);
        } else if (code == LEVEL_STRONG) {
            setPwdLevelVisibility(View.GONE, View.GONE, View.VISIBLE);
        } else {
            if (code == RESULT_MINUS_4 || code == RESULT_MINUS_2) {
                return;
            }
            pwdHintLayout.setVisibility(View.GONE);
        }
        if (code >= 0) {
            hideUnderHint();
        }
    }

    /**
     * 根据密码等级设置密码不同的等级的显示状态
     *
     * @param weakVisibility
     * @param middleVisibility
     * @param strongVisibility
     */
    private void setPwdLevelVisibility(int weakVisibility, int middleVisibility, int strongVisibility) {
        // The container is made visible on every call because showAlert and other branches set it
        // to GONE.
        pwdHintLayout.setVisibility(View.VISIBLE);

        pwdWeakTv.setVisibility(weakVisibility);
        pwdMiddleTv.setVisibility(middleVisibility);
        pwdStrongTv.setVisibility(strongVisibility);
    }

    /******************************************************
     *
     * getters and setters
     *
     ******************************************************/
    public TextView getLeftHintTv() {
        return leftHintTv;
    }

    public ImageView getLeftHintIv() {
        return leftHintIv;
    }

    public TPCommonEditText getClearEditText() {
        return clearEditText;
    }

    public ImageView getRightHintIv() {
        return rightHintIv;
    }

    public View getUnderLine() {
        return underLine;
    }

    public RelativeLayout getPwdHintLayout() {
        return pwdHintLayout;
    }

    public TextView getUnderHintTv() {
        return underHintTv;
    }

    /******************************************************
     *
     * Helpers
     *
     ******************************************************/
    public void hideUnderHint() {
        underHintTv.setVisibility(View.GONE);
    }

    /**
     * Returns the edit text's current contents as a String, which is the value the validators see.
     */
    public String getText() {
        return clearEditText.getText().toString();
    }

    public void setText(String text) {
        clearEditText.setText(text);
    }

    public void setEditorActionListener(EditorActionListener listener) {
        this.editorActionListener = listener;
    }

    /**
     * 设置输入类型
     *
     * @param type
     */
    public void setInputType(final int type) {
        clearEditText.setInputType(type);
    }

    public void setInterceptRules(@NonNull TPCommonEditText.InterceptRule rule) {
        clearEditText.setInterceptRules(rule);
    }

    /**
     * Matches -2 and -4, the same codes setPasswordSecurityView skips. A null status is never
     * intercepted.
     */
    public void setDefaultInterceptRules() {
        setInterceptRules(new TPCommonEditText.InterceptRule() {
            @Override
            public boolean intercept(Validator.SanityResult status) {
                return status != null && (status.code == RESULT_MINUS_2 || status.code == RESULT_MINUS_4);
            }
        });
    }

    public void setValidator(@NonNull Validator validator) {
        clearEditText.setValidator(validator);
    }

    public void setTextChanger(@NonNull TPCommonEditText.TextChangeCallback changer) {
        clearEditText.setTextChanger(changer);
    }

    public void setFocusChanger(@NonNull TPCommonEditText.FocusChangeCallback changer) {
        clearEditText.setFocusChanger(changer);
    }

    /**
     * Calls checkSanity on the edit text, while the dialog and title alert listeners use
     * getSanityResult.
     */
    public Validator.SanityResult getSanityResult() {
        return clearEditText.checkSanity();
    }

    /**
     * true installs ErrorMessageFilter and false installs null. Both cases install a new
     * ValidationCallback, so state notification continues either way.
     */
    public void setShowRealTimeErrorMsg(boolean result) {
        clearEditText.setErrorHandling(result ? new ErrorMessageFilter() : null,
                new ValidationCallback());
    }

    /**
     * 状态改变
     *
     * @param stateIndex 状态索引
     */
    public boolean notifyState(int stateIndex, Validator.SanityResult result) {
        // An unregistered index logs an error and returns false without running anything or
        // changing currentState.
        StateListener listener = states.get(stateIndex);

        if (listener == null) {
            Logger.e(TAG, String.format(Locale.getDefault(),
                    "State with index : %d does not exists", stateIndex));
            return false;
        }

        currentState = listener;
        listener.onStateChanged(result);
        return true;
    }

    /**
     * 注册状态监听者
     *
     * @param listener   监听回调
     * @param stateIndex 状态索引
     */
    public boolean registerState(StateListener listener, int stateIndex) {
        // A duplicate index is only logged. The new listener still replaces the old one, and the
        // method always returns true.
        if (states.get(stateIndex) != null) {
            Logger.log(TAG,
                    String.format(Locale.getDefault(),
                            "State with index : %d already exists , default replace it",
                            stateIndex));
        }
        states.put(stateIndex, listener);
        return true;
    }

    /**
     * 密码强度等级结果的检查
     */
    private class ErrorMessageFilter implements TPCommonEditText.ErrorMessageChecker {
        @Override
        public boolean isErrorMessage(Validator.SanityResult result) {
            // Only the strength codes 5, 4 and 3 count as matches. A null result never does.
            return result != null && (result.code == PWD_LEVEL_HIGH || result.code == PWD_LEVEL_MIDDLE || result.code == LEVEL_STRONG);
        }
    }

    /**
     * 通用校验
     */
    private class ValidationCallback implements TPCommonEditText.ErrorCallback {

        @Override
        public void onSanityChecked(int stateIndex, Validator.SanityResult result) {
            // Hands every checked result to notifyState, which makes the edit text's sanity checks
            // drive the state listeners.
            notifyState(stateIndex, result);
        }
    }
}

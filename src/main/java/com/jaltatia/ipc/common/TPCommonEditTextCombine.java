/*
 * Builds a composite input row around one TPCommonEditText: a left title or icon, a right icon, an
 * underline, a password-strength row and a hint line below, all inflated from one layout and bound
 * once at construction. Each style method sets the look and also registers StateCallback objects
 * in a SparseArray keyed by the STATE_* integers. The edit text reports each validation outcome to
 * StateIndexListener, which passes it to applyState, and applyState runs the callback stored for
 * that index. Registering again under an index replaces the earlier callback, so the last style
 * method called decides each state's look. The right icon toggles password masking through the
 * shared mPasswordVisible flag.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.support.annotation.an;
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

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * [Description]
 * Common editText combine, such as title tv, right icon, clear icon and password strong etc.
 */
public class TPCommonEditTextCombine extends LinearLayout {

    private View mEditLayout;
    private TextView mLeftHintTv;
    private ImageView mLeftHintIv;
    private TPCommonEditText mClearEditText;
    private ImageView mRightHintIv;
    private View mUnderLine;
    private RelativeLayout mPwdHintLayout;
    private TextView mPwdWeakTv;
    private TextView mPwdMiddleTv;
    private TextView mPwdStrongTv;
    private TextView mUnderHintTv;
    /**
     * Tracks whether the password is drawn in clear text; the right-icon click handler and
     * setPasswordShown both update it so the next click flips the masking the other way.
     */
    private boolean mPasswordVisible = false;
    /**
     * Drawable shown on the left icon by showErrorMessage; 0 means no swap, and only setLeftIcons
     * sets a non-zero value.
     */
    private int mLeftErrorIconRes;
    private Context mContext;
    /**
     * Receives the editor actions that the internal handler in initialize accepts; stays null
     * until setEditorActionListener is called, and then the actions are consumed with no further
     * effect.
     */
    private EditorActionListener mEditorActionListener;

    //use for state switch
    private SparseArray<StateCallback> mStates;
    /**
     * Holds the callback most recently run by applyState; it is replaced only when a lookup
     * succeeds.
     */
    private StateCallback mCurrentState;

    private static final String LOG_TAG = TPCommonEditTextCombine.class.getSimpleName();

    // 可组合的编辑区本身的状态 , 指编辑区的聚焦，非聚焦，错误三种状态及其数量的意思表达。
    // 这些状态的文字描述需要调用方传入，持有这些常量用于管理状态，注册回调与状态转化。
    // 当然，如果是密码输入，那强度也是一种状态，持有这些常量易于管理与扩展。。
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_PASSWORD = 3;

    // 端口号输入限制
    public static final int PORT_MAX_LENGTH = 5;
    /**
     * Upper bound of the TCP/UDP port range; exceedsMaxPort compares parsed input against it.
     */
    public static final int MAX_PORT = 65535;

    /**
     * One callback per state index; the argument is the validation result passed through
     * applyState and may be null unless the registering code relies on it being set.
     */
    public interface StateCallback {
        // 状态响应后会响应一些方相关的骚操作 , 比如下划线颜色变化，下划线可见性变化，标题颜色变化
        void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode);
    }

    // 编辑框动作回调 , 调用方在需要时声明编辑框动作并实现，由该类触发
    public interface EditorActionListener {
        /**
         * Receives the same view, action id and possibly null key event that
         * TextView.OnEditorActionListener received.
         */
        void onEditorAction3(TextView v, int actionId, KeyEvent event);
    }

    public TPCommonEditTextCombine(Context context) {
        super(context);
        initView(context);
    }

    public TPCommonEditTextCombine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Subclasses may return another layout, but it must contain every view id that initialize
     * looks up, because each lookup is cast and used with no null check.
     */
    protected int getInflateID() {
        return R.layout.view_common_edit_text;
    }

    /**
     * The layout is inflated with this view as its attached parent, so the child views exist
     * before initialize runs findViewById on them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(getInflateID(), this, true);
        mContext = context;
        mLeftErrorIconRes = 0;
        // Created before initialize, because initialize's last step wires StateIndexListener,
        // whose results are looked up in this array.
        mStates = new SparseArray<>();
        initialize();
    }

    private void initialize() {
        mEditLayout = findViewById(R.id.common_edit_text_layout);
        mLeftHintTv = (TextView) findViewById(R.id.common_edit_text_left_hint_tv);
        mLeftHintIv = (ImageView) findViewById(R.id.common_edit_text_left_hint_iv);
        mClearEditText = (TPCommonEditText) findViewById(R.id.common_edit_text_commonedit);
        mRightHintIv = (ImageView) findViewById(R.id.common_edit_text_right_hint_iv);
        mUnderLine = findViewById(R.id.common_edit_text_underline);
        mPwdHintLayout = (RelativeLayout) findViewById(R.id.common_edit_text_pwd_progress);
        mPwdWeakTv = (TextView) findViewById(R.id.common_edit_text_pwd_weak);
        mPwdMiddleTv = (TextView) findViewById(R.id.common_edit_text_pwd_middle);
        mPwdStrongTv = (TextView) findViewById(R.id.common_edit_text_pwd_strong);
        mUnderHintTv = (TextView) findViewById(R.id.common_edit_text_bottom_tv);
        // DONE is set here so the soft keyboard shows a done action, which the editor listener
        // below treats as handled; setImeOptions can later change it.
        mClearEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // By Java precedence this reads as (key-down event with IME_NULL or DONE) or DONE,
                // so any DONE action is handled, and IME_NULL only when a non-null ACTION_DOWN
                // event comes with it; for example, a hardware Enter delivered as IME_NULL plus
                // key-down passes, while its key-up does not.
                if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN))
                        && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    isHandled = true;

                    if (mEditorActionListener != null) {
                        mEditorActionListener.onEditorAction3(v, actionId, event);
                    }
                }
                // Returning true for the accepted actions stops the default editor-action
                // handling; other actions return false and keep it.
                return isHandled;
            }
        });
        // Flips between clear and masked text on every click; the drawable tells the user which
        // mode is active.
        mRightHintIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPasswordVisible) {
                    mClearEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end after the transformation swap, so further
                    // typing appends instead of landing at an earlier position.
                    mClearEditText.setSelection(mClearEditText.getText().length());
                    mRightHintIv.setImageResource(R.drawable.device_add_password_show_on);
                    mPasswordVisible = true;
                } else {
                    mClearEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mClearEditText.setSelection(mClearEditText.getText().length());
                    mRightHintIv.setImageResource(R.drawable.device_add_password_show_off);
                    mPasswordVisible = false;
                }
            }
        });
        // Keeps input on one line, which the IME-action handling above relies on for Enter.
        mClearEditText.setSingleLine();
        // Real-time error display starts on; setDialogStyle turns it off by passing a null filter.
        setShowRealTimeErrorMsg(true);
    }

    /**
     * Source-retention annotation with no members; it is dropped at compile time and has no effect
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleHint {
    }

    // 直接声明样式,由于比较特别,样式在逻辑中已经定义好
    public void setDialogStyle(final String title) {
        // Runs first, so the edit text gets no ErrorCodeFilter while the dialog style is active.
        setShowRealTimeErrorMsg(false);
        mUnderHintTv.setVisibility(View.VISIBLE);
        mUnderLine.setVisibility(View.VISIBLE);
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
        mUnderHintTv.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.white));
        // NORMAL and FOCUS both restore the title text as the under-hint, so a cleared error
        // message is replaced when focus changes; a null title shows as empty.
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mUnderHintTv.setText(title == null ? "" : title);
                mUnderHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.text_black_54));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext,
                        R.color.underline_edittext_underline_normal));
            }
        }, STATE_NORMAL);

        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mUnderHintTv.setText(title == null ? "" : title);
                // Moves the cursor to the end whenever this field gains focus.
                mClearEditText.setSelection(mClearEditText.getText().length());
                mUnderHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.text_black_54));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_focus));
            }
        }, STATE_FOCUS);

        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                // Reads the edit text's own stored result rather than the callback argument; if
                // that is null, the error styling is skipped and the previous look stays.
                if (mClearEditText.getSanityResult() != null) {
                    mUnderHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.account_edittext_alert));
                    mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.account_edittext_alert));
                    mUnderHintTv.setText(mClearEditText.getSanityResult().errorMsg);
                }
            }
        }, STATE_ERROR);
    }

    /**
     * Registers only FOCUS, NORMAL and PASSWORD; ERROR keeps whatever callback was registered
     * before, if any.
     */
    public void showEditingStyle() {
        mUnderLine.setVisibility(View.VISIBLE);
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mClearEditText.setSelection(mClearEditText.getText().toString().length());
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_focus));
                mUnderHintTv.setVisibility(View.GONE);
            }
        }, STATE_FOCUS);

        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
            }
        }, STATE_NORMAL);
        // Adds the strength-row callback so password validation results still reach
        // setPasswordSecurityView in this style.
        registerPasswordState();
    }

    /**
     * 设置编辑区标题的同时，为编辑区设置一个提示文字
     *
     * @param title
     * @param hint
     */
    public void setTitleAndHint(String title, String hint) {
        mUnderLine.setVisibility(View.VISIBLE);
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
        // Right-aligns the input so it sits opposite the left title in a form row.
        mClearEditText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mClearEditText.setHintTextColor(android.support.v4.content.c.c(mContext, R.color.text_black_28));
        mClearEditText.setHint(hint);
        mLeftHintTv.setText(title);
        mLeftHintTv.setVisibility(View.VISIBLE);
        mLeftHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.black_80));
        mLeftHintTv.setTextSize(16f);
        mUnderHintTv.setVisibility(View.GONE);
    }

    /**
     * 设置带icon的标题
     *
     * @param title
     * @param needUnderline
     * @param rightHintResId
     */
    public void setTitleWithIcon(String title, boolean needUnderline, @android.support.annotation.p int rightHintResId) {
        // INVISIBLE, not GONE, so the underline keeps its space in the layout when it is not
        // wanted.
        mUnderLine.setVisibility(needUnderline ? View.VISIBLE : View.INVISIBLE);
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
        mLeftHintTv.setText(title);
        mLeftHintTv.setVisibility(View.VISIBLE);
        mLeftHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.black));
        // Fixes the title width at 96 dp, converted for the current screen density, so titles in
        // stacked rows line up; the new width takes effect on the next layout pass.
        mLeftHintTv.getLayoutParams().width = ScreenUtils.dp2px(96, mContext);
        // A resource id of 0 leaves the right icon as it was, hidden or showing an earlier
        // drawable.
        if (rightHintResId != 0) {
            mRightHintIv.setVisibility(VISIBLE);
            mRightHintIv.setImageResource(rightHintResId);
        }
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mUnderHintTv.setVisibility(View.GONE);
                mLeftHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.edittext_title_normal));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
            }
        }, STATE_NORMAL);
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mUnderHintTv.setVisibility(View.GONE);
                mLeftHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.edittext_title_focus));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_focus));
            }
        }, STATE_FOCUS);

        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                if (mClearEditText.getSanityResult() != null) {
                    showErrorMessage(mClearEditText.getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATE_ERROR);
        // PASSWORD is registered last and under its own index, so it does not replace the three
        // visual states above.
        registerPasswordState();
    }

    /**
     * 建议在inflate完成之后且在registerState之前调用，下划线会默认可见，红色态的提示文本会消除，且左侧的提示视图可见并设置icon
     * 调用此方法会默认注册状态机，若要取消，请在之后重新注册。
     * @param normalResId
     * @param focusResId
     * @param errorResId
     * @param rightHintResId
     */
    public void setLeftIcons(@android.support.annotation.p final int normalResId, @android.support.annotation.p final int focusResId,
                             @android.support.annotation.p final int errorResId, @android.support.annotation.p int rightHintResId) {
        mUnderLine.setVisibility(View.VISIBLE);
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
        // Stored so showErrorMessage can swap the left icon when an error is shown later.
        mLeftErrorIconRes = errorResId;
        mLeftHintIv.setImageResource(normalResId);
        mLeftHintIv.setVisibility(View.VISIBLE);
        if (rightHintResId != 0) {
            mRightHintIv.setVisibility(VISIBLE);
            mRightHintIv.setImageResource(rightHintResId);
        }
        // The normalResId and focusResId captured here are reapplied on every NORMAL or FOCUS
        // transition, which undoes the error icon set by showErrorMessage.
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                // Clears any error text left from a previous ERROR state before the normal look is
                // restored.
                hideUnderHint();
                getUnderLine().setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
                getLeftHintIv().setImageResource(normalResId);
            }
        }, STATE_NORMAL);
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                hideUnderHint();
                getUnderLine().setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_focus));
                getLeftHintIv().setImageResource(focusResId);
            }
        }, STATE_FOCUS);
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                if (mClearEditText.getSanityResult() != null) {
                    showErrorMessage(mClearEditText.getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATE_ERROR);
        // As the method's documentation says, these registrations replace any done before; callers
        // who need other callbacks must register them after this call.
        registerPasswordState();
    }

    /**
     * 设置编辑区下的提示文字
     *
     * @param hasUnderline
     * @param hint
     * @param rightHintResId
     */
    public void setUnderHint(boolean hasUnderline, final String hint, @android.support.annotation.p int rightHintResId) {
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
        // GONE removes the underline from the layout completely, unlike the INVISIBLE used in
        // setTitleWithIcon.
        mUnderLine.setVisibility(hasUnderline ? VISIBLE : GONE);
        // With a null hint the under-hint view keeps its current visibility here; the state
        // callbacks below hide it on NORMAL and FOCUS.
        if (hint != null) {
            mUnderHintTv.setVisibility(VISIBLE);
            mUnderHintTv.setText(hint);
        }
        if (rightHintResId != 0) {
            mRightHintIv.setVisibility(VISIBLE);
            mRightHintIv.setImageResource(rightHintResId);
        }
        // The colors are fetched with getResources().getColor in these three callbacks, while the
        // underline uses the same helper as the rest of the class.
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                // The hint captured at setup is restored on every NORMAL or FOCUS transition,
                // replacing any error text that was shown.
                mUnderHintTv.setVisibility(hint == null ? GONE : VISIBLE);
                mUnderHintTv.setText(hint);
                mUnderHintTv.setTextColor(getResources().getColor(R.color.edittext_under_hint_tv_normal));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_normal));
            }
        }, STATE_NORMAL);
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                mUnderHintTv.setVisibility(hint == null ? GONE : VISIBLE);
                mUnderHintTv.setText(hint);
                mUnderHintTv.setTextColor(getResources().getColor(R.color.edittext_under_hint_tv_focus));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_focus));
            }
        }, STATE_FOCUS);
        // Unlike the other ERROR callbacks, this one uses the argument directly and shows an empty
        // message when it is null, rather than reading the edit text's stored result.
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                mUnderHintTv.setVisibility(VISIBLE);
                mUnderHintTv.setText(result == null ? "" : result.errorMsg);
                mUnderHintTv.setTextColor(getResources().getColor(R.color.edittext_under_hint_tv_alert));
                mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_alert));
            }
        }, STATE_ERROR);
    }

    /**
     * 在上述基础上注册密码转态，默认使用密码转态，可根据需要调整。
     * @param hasUnderline
     * @param hint
     * @param rightHintResId
     */
    public void setUnderHintWithPasswordState(boolean hasUnderline, final String hint, @android.support.annotation.p int rightHintResId) {
        // The under-hint states are registered first; the added PASSWORD callback uses a separate
        // index, so neither replaces the other.
        setUnderHint(hasUnderline, hint, rightHintResId);
        registerPasswordState();
    }

    /**
     * 注册密码转态，包括密码强度显示
     */
    public void registerPasswordState() {
        // This callback dereferences the result with no null check, so a PASSWORD transition must
        // carry a non-null result.
        registerState(new StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult errorCode) {
                // The errorCode of the result is used as the strength level; see
                // setPasswordSecurityView for how each value is shown.
                setPasswordSecurityView(errorCode.errorCode);
            }
        }, STATE_PASSWORD);
    }

    /**
     * The text is set whatever its value; the hint and its color change only for a non-zero
     * resource id.
     */
    public void setTextAndHint(@android.support.annotation.ae String text, @an int hintResId) {
        mClearEditText.setText(text);
        if (hintResId != 0) {
            getClearEditText().setHint(hintResId);
            getClearEditText().setHintTextColor(android.support.v4.content.c.c(mContext, R.color.text_black_28));
        }
    }

    /**
     * Unlike setTextAndHint, a null text leaves the current content alone, and the hint color is
     * applied even when no hint id is given.
     */
    public void setPortInput(@android.support.annotation.ae String text, @an int hintResId) {
        if (text != null) {
            mClearEditText.setText(text);
        }

        if (hintResId != 0) {
            mClearEditText.setHint(hintResId);
        }
        mClearEditText.setHintTextColor(android.support.v4.content.c.c(mContext, R.color.text_black_28));
        // Installing this validator replaces any validator set earlier on the edit text.
        mClearEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content) {
                // Only numeric content that passes exceedsMaxPort is rewritten: "8080" stays,
                // while "70000" is above 65535 and is replaced.
                if (ScreenUtils.isNumeric(content) && exceedsMaxPort(content)) {
                    // The text is replaced from inside validation with a string resource, not by
                    // trimming the typed digits.
                    mClearEditText.setText(getContext().getString(R.string.device_add_port_max));
                    // Places the cursor at offset 5, the port length limit, which requires the
                    // replacement text to have at least five characters.
                    mClearEditText.setSelection(PORT_MAX_LENGTH);
                }
                // Always returns null, so this validator never supplies a result of its own to the
                // state machine.
                return null;
            }
        });
    }

    /**
     * Returns true when the value is above 65535, and also when parsing fails; for example
     * "99999999999" overflows int, throws NumberFormatException, and counts as too large.
     */
    private static boolean exceedsMaxPort(String content) {
        try {
            return Integer.parseInt(content) > MAX_PORT;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Calls setPasswordHidden first for text, hint and password input type, then swaps in the
     * clear-text transformation; the reverse order would leave the text masked, because setting a
     * password input type reinstalls masking.
     */
    public void setPasswordShown(@android.support.annotation.ae String text, @an int hintResId) {
        setPasswordHidden(text, hintResId);
        // Uses the same clear-text transformation as the icon toggle, so the flag set below stays
        // consistent with what the user sees.
        mClearEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mRightHintIv.setVisibility(VISIBLE);
        mRightHintIv.setImageResource(R.drawable.device_add_password_show_on);
        mPasswordVisible = true;
    }

    /**
     * The input type is set last so the keyboard treats the field as a password; with a null text
     * the current content is kept.
     */
    public void setPasswordHidden(@android.support.annotation.ae String text, @an int hintResId) {
        if (text != null) {
            mClearEditText.setText(text);
        }

        if (hintResId != 0) {
            mClearEditText.setHintTextColor(android.support.v4.content.c.c(mContext, R.color.text_black_28));
            mClearEditText.setHint(hintResId);
        }
        mClearEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Leaves the right icon and mPasswordVisible as they were, so call setPasswordShown when
        // the eye icon must match the masking.
        mClearEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * colorId is a color resource for the hint's background, not a color value; the other alert
     * colors are fixed.
     */
    public void showErrorMessage(String message, int colorId) {
        // The strength row and the error text share the space below the field, so the row is
        // hidden whenever an error shows.
        mPwdHintLayout.setVisibility(GONE);
        mUnderHintTv.setVisibility(VISIBLE);
        mUnderHintTv.setBackgroundColor(android.support.v4.content.c.c(mContext, colorId));
        mUnderHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.edittext_under_hint_tv_alert));
        mUnderHintTv.setText(message);
        mLeftHintTv.setTextColor(android.support.v4.content.c.c(mContext, R.color.edittext_title_alert));
        mUnderLine.setBackgroundColor(android.support.v4.content.c.c(mContext, R.color.underline_edittext_underline_alert));
        // The left icon changes only when setLeftIcons stored an error drawable; otherwise it
        // keeps its current image.
        if (mLeftErrorIconRes != 0) {
            mLeftHintIv.setImageResource(mLeftErrorIconRes);
        }
    }

    /**
     * Levels map by exact value: 5 shows only the weak label, 4 only the middle label, 3 only the
     * strong label; -4 and -2 leave the row as it is, and every other value hides it.
     */
    public void setPasswordSecurityView(int securityLevelValue) {
        if (securityLevelValue == 5) {
            setPwdStrengthVisibility(VISIBLE, GONE, GONE);
        } else if (securityLevelValue == 4) {
            setPwdStrengthVisibility(GONE, VISIBLE, GONE);
        } else if (securityLevelValue == 3) {
            setPwdStrengthVisibility(GONE, GONE, VISIBLE);
        } else if (securityLevelValue != -4
                && securityLevelValue != -2) {
            // For example, 0 or -1 hide the strength row, while -2 keeps whatever row was showing
            // before.
            mPwdHintLayout.setVisibility(GONE);
        }
        // 密码输入的时候密码强度可见且下方提示文本会隐藏
        if (securityLevelValue >= 0) {
            // Any value of zero or more hides the under-hint, so 0, 1 and 2 hide both the row and
            // the hint, while negative values keep the hint.
            hideUnderHint();
        }
    }

    /**
     * Makes the whole row visible and then shows exactly the labels passed as VISIBLE.
     */
    private void setPwdStrengthVisibility(int weak, int middle, int strong) {
        mPwdHintLayout.setVisibility(VISIBLE);
        mPwdWeakTv.setVisibility(weak);
        mPwdMiddleTv.setVisibility(middle);
        mPwdStrongTv.setVisibility(strong);
    }

    public TextView getLeftHintTv() {
        return mLeftHintTv;
    }

    public ImageView getLeftHintIv() {
        return mLeftHintIv;
    }

    public TPCommonEditText getClearEditText() {
        return mClearEditText;
    }

    public ImageView getRightHintIv() {
        return mRightHintIv;
    }

    public View getUnderLine() {
        return mUnderLine;
    }

    public RelativeLayout getPwdHintLayout() {
        return mPwdHintLayout;
    }

    public TextView getUnderHintTv() {
        return mUnderHintTv;
    }

    /**
     * Replaces the DONE option set in initialize; the internal editor handler still accepts only
     * DONE, or IME_NULL on key-down.
     */
    public void setImeOptions(int options) {
        mClearEditText.setImeOptions(options);
    }

    public void setLeftHintIv(@android.support.annotation.p int resId) {
        mLeftHintIv.setImageResource(resId);
        mLeftHintIv.setVisibility(VISIBLE);
    }

    public void setHintText(@an int hintResId) {
        mClearEditText.setHint(hintResId);
    }

    public void hideUnderHint() {
        mUnderHintTv.setVisibility(View.GONE);
    }

    public String getText() {
        return mClearEditText.getText().toString();
    }

    public void setText(String text) {
        mClearEditText.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setEditorActionListener(EditorActionListener mEditorActionListener) {
        this.mEditorActionListener = mEditorActionListener;
    }

    public void setInputType(int type) {
        mClearEditText.setInputType(type);
    }

    public void setInterceptRules(@android.support.annotation.ad TPCommonEditText.InterceptRule rules) {
        mClearEditText.setInterceptRules(rules);
    }

    /**
     * Makes the edit text intercept results whose errorCode is -2 or -4; these are the same two
     * values that setPasswordSecurityView skips without touching the strength row.
     */
    public void setDefaultInterceptRules() {
        setInterceptRules(new TPCommonEditText.InterceptRule() {
            @Override
            public boolean shouldInterceptResult(TPEditTextValidator.SanityCheckResult userResult) {
                // A null result is never intercepted.
                return null != userResult
                        && (userResult.errorCode == -2
                        || userResult.errorCode == -4);
            }
        });
    }

    public void setValidator(@android.support.annotation.ad TPEditTextValidator validator) {
        mClearEditText.setValidator(validator);
    }

    public void setTextChanger(@android.support.annotation.ad TPCommonEditText.TextChangeListener changer) {
        mClearEditText.setTextChanger(changer);
    }

    public void setFocusChanger(@android.support.annotation.ad TPCommonEditText.FocusChangeListener changer) {
        mClearEditText.setFocusChanger(changer);
    }

    /**
     * Delegates to validateNow, so each call runs validation again instead of reading the result
     * stored on the edit text.
     */
    public TPEditTextValidator.SanityCheckResult getSanityResult() {
        return mClearEditText.validateNow();
    }

    public void setShowRealTimeErrorMsg(boolean showRealTimeErrorMsg) {
        // The state listener is always installed, and only the filter depends on the flag, so
        // state callbacks keep running when real-time error messages are off.
        mClearEditText.setResultListeners(showRealTimeErrorMsg ? new ErrorCodeFilter() : null, new StateIndexListener());
    }

    // mEditText返回State状态index表示
    private class StateIndexListener implements TPCommonEditText.ValidationListener {
        @Override
        public void onValidationResult(int stateIndex, TPEditTextValidator.SanityCheckResult result) {
            // Passes the index and result to applyState unchanged; an index with no registered
            // callback is only logged.
            applyState(stateIndex, result);
        }
    }

    // mEditText返回的错误码中，针对账号密码过滤，其他的不过滤（传递进去）
    private class ErrorCodeFilter implements TPCommonEditText.ResultFilter {

        @Override
        public boolean shouldFilterResult(TPEditTextValidator.SanityCheckResult userResult) {
            // Filters results whose errorCode is 5, 4 or 3, the strength levels that
            // setPasswordSecurityView displays; null and all other codes pass.
            return null != userResult
                    && (userResult.errorCode == 5
                    || userResult.errorCode == 4
                    || userResult.errorCode == 3);
        }
    }

    // 从状态机中获取State ， 并且调用响应。存在则返回true，否则false。
    public boolean applyState(int stateIndex, TPEditTextValidator.SanityCheckResult result) {
        // Stays false when no callback exists for the index, so callers can tell that nothing was
        // applied.
        boolean ret = false;
        // SparseArray.get returns null for an index that was never registered, for example
        // STATE_PASSWORD when no password style was set up.
        StateCallback stateCallback = mStates.get(stateIndex);
        // A missing state is logged as an error and nothing changes on screen; mCurrentState keeps
        // its previous callback.
        if (stateCallback == null) {
            Logger.e(LOG_TAG, String.format(Locale.getDefault(), "State with index : %d does not exists", stateIndex));
        } else {
            ret = true;
            // Recorded before the callback runs, so the field already points at the new state
            // while the callback executes.
            mCurrentState = stateCallback;
            mCurrentState.onStateChanged(result);
        }
        return ret;
    }

    // 注册一个State到状态机。如果已存在一个State，注册过多异常打印一个日志。
    public boolean registerState(StateCallback stateCallback, int stateIndex) {
        // Always true: a duplicate index is logged but never refused.
        boolean ret = true;
        // The warning is only diagnostic; the older callback for that index is replaced just
        // below.
        if (mStates.get(stateIndex) != null) {
            Logger.w(LOG_TAG, String.format(Locale.getDefault(), "State with index : %d already exists , default replace it", stateIndex));
        }
        // put replaces any earlier entry for the index, so the last registration wins, as in
        // setUnderHint followed by setLeftIcons.
        mStates.put(stateIndex, stateCallback);
        return ret;
    }

}

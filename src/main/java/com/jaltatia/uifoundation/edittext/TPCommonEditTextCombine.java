/*
 * Wraps a TPCommonEditText in a LinearLayout with a left title or icon, a right icon or hint, an
 * underline, a password-strength row and a text line below the field, and restyles those views as
 * the field's state changes. Each registerStyle* or setDialogStyle call sets the views' starting
 * look and stores one TPEditTextCombineState per status key in a SparseArray. setState looks a key
 * up and runs its apply with a SanityCheckResult. A ChangeStateListener installed in init passes
 * the edit text's state reports on to setState, so a style must be registered before those reports
 * change anything visible.
 */
package com.jaltatia.uifoundation.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.R;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.lang.annotation.Retention;
import java.math.BigInteger;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class TPCommonEditTextCombine extends LinearLayout {
    private static final String TAG = TPCommonEditTextCombine.class.getSimpleName();
    public static final int NAME_EMAIL = 1;
    public static final int NAME_PHONE = 2;

    public static final int NUMBER_PERCENT_MAX = 100;


    /**
     * Negative error codes carried in SanityCheckResult.errorCode; setPasswordSecurityView and
     * updateEditTextStatus treat any code below zero as an error and codes of zero or more as
     * non-errors.
     */
    public static final int INPUT_EC_INVALID_VALUE = -2;        // 非法输入值
    public static final int INPUT_EC_VALUE_TOO_SHORT = -3;      // 低于最小长度
    public static final int INPUT_EC_VALUE_TOO_LONG = -4;       // 高于最大长度时
    public static final int INPUT_EC_WRONG_TYPE = -5;           //输入类型错误
    public static final int INPUT_EC_INVALID_NAME = -6;        //帐号名输入错误
    public static final int INPUT_EC_STRING_EMPTY = -7;         //不允许空字符串

    /**
     * Port bounds: the port validator rewrites numeric input above PORT_MAX_NUMBER and then puts
     * the caret at PORT_LENGTH, the digit count of 65535.
     */
    public static final int PORT_LENGTH = 5;
    public static final int PORT_MIN_NUMBER = 1;
    public static final int PORT_MAX_NUMBER = 65535;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ET_STATUS {}
    /**
     * STATUS_PASSWORD is a key into the states array, while the three strength values are error
     * codes inside a result; STATUS_PASSWORD and PASSWORD_STRENGTH_STRONG share the value 3 but
     * live in separate numbering spaces and are never compared with each other here.
     */
    public static final int STATUS_PASSWORD = 3;
    public static final int PASSWORD_STRENGTH_STRONG = 3;//强
    public static final int PASSWORD_STRENGTH_NORMAL = 4;//中
    public static final int PASSWORD_STRENGTH_WEAK = 5;//弱

    /**
     * Keys for the normal, focused and error handlers that the style methods register; a later
     * registration under the same key replaces the earlier one.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FOCUS = 1;
    public static final int STATUS_ERROR = 2;



    private Context context;
    private TextView leftHintTv;
    private ImageView leftHintIv;
    private TPCommonEditText clearEdt;
    private ImageView rightHintIv;
    private TextView rightHintTv;
    private View underLine;
    private RelativeLayout pwdProgressLayout;
    private TextView pwdWeakTv;
    private TextView pwdMiddleTv;
    private TextView pwdStrongTv;
    private TextView underHintTv;
    /**
     * Icon shown on the left while in error; 0 means none, and only registerStyleWithLineLeftImage
     * sets it to another value.
     */
    private int leftHintImageRes;
    /**
     * Maps a status key to its handler; SparseArray stores int keys without boxing.
     */
    private SparseArray<TPEditTextCombineState> states;
    /**
     * Handler most recently applied by setState.
     */
    private TPEditTextCombineState currentState;
    /**
     * Whether the password is currently shown as plain text; the right icon's click handler flips
     * it, and setClearEditTextForDeviceAddWifiPassword resets it to false.
     */
    private boolean passwordVisible = false;
    private TPEditorActionListener editorActionListener;

    public TPCommonEditTextCombine(Context context) {
        super(context);
        init(context);
    }

    public TPCommonEditTextCombine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the child views and wires the listeners; both constructors call it.
     */
    private void init(Context context) {
        // Inflates with attachToRoot true so the layout's views become children of this
        // LinearLayout, which the findViewById calls below rely on. getInflateID is overridable
        // and runs during construction, so an override must return a layout with the same ids and
        // cannot depend on subclass fields, which are not yet initialised at that point.
        LayoutInflater.from(context).inflate(getInflateID(), this, true);
        this.context = context;
        leftHintImageRes = 0;
        states = new SparseArray<>();
        leftHintTv = this.findViewById(R.id.common_edit_text_left_hint_tv);
        leftHintIv = this.findViewById(R.id.common_edit_text_left_hint_iv);
        clearEdt = this.findViewById(R.id.common_edit_text_commonedit);
        rightHintIv = this.findViewById(R.id.common_edit_text_right_hint_iv);
        rightHintTv = this.findViewById(R.id.common_edit_text_right_hint_tv); // 右侧灰色的提示
        underLine = this.findViewById(R.id.common_edit_text_underline);
        pwdProgressLayout = this.findViewById(R.id.common_edit_text_pwd_progress);
        pwdWeakTv = this.findViewById(R.id.common_edit_text_pwd_weak);
        pwdMiddleTv = this.findViewById(R.id.common_edit_text_pwd_middle);
        pwdStrongTv = this.findViewById(R.id.common_edit_text_pwd_strong);
        underHintTv = this.findViewById(R.id.common_edit_text_bottom_tv);

        // Gives the keyboard a Done action by default; setImeOptions can change it, and
        // isDoneAction compares a hardware key's actionId against the current value.
        clearEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Returning true consumes the action, so the platform's own handling, such as moving focus
        // on Next, is skipped; other actions return false and keep the default behaviour. Done
        // actions are consumed even when no listener is set.
        clearEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(isDoneAction(actionId, event)) {
                    if (editorActionListener != null) {
                        editorActionListener.onEditorActionDone(v, actionId, event);
                    }
                    return true;
                }
                return false;
            }
        });

        // Eye icon toggle: HideReturnsTransformationMethod shows the plain text and
        // PasswordTransformationMethod masks it. After each switch the caret is put back at the
        // end of the text, and the icon swaps between the on and off drawables to match
        // passwordVisible.
        rightHintIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable editable = clearEdt.getText();
                // getText may return null, in which case the caret goes to 0.
                int position = editable == null ? 0 : editable.length();
                if (!passwordVisible) {
                    clearEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    clearEdt.setSelection(position);
                    rightHintIv.setImageResource(R.drawable.password_show_on);
                    passwordVisible = true;
                } else {
                    clearEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    clearEdt.setSelection(position);
                    rightHintIv.setImageResource(R.drawable.password_show_off);
                    passwordVisible = false;
                }
            }
        });

        clearEdt.setSingleLine();
        // Installs ShowErrorMsgRules plus the state listener, so from construction on the edit
        // text's state reports reach setState.
        setShowRealTimeErrorMsg(true);//默认有字数限制时使用红色字体提示
    }

    public void setEditorActionListener(TPEditorActionListener listener) {
        this.editorActionListener = listener;
    }

    public interface TPEditorActionListener {
        void onEditorActionDone(TextView v, int actionId, KeyEvent event);
    }

    /**
     * Layout inflated by init; a subclass may return another layout that holds the same view ids.
     */
    public int getInflateID() {
        return R.layout.view_common_edit_text;
    }

    /**
     * Shortcut with the left-image flag false and, through the next overload, a 96 dp title width.
     */
    public void registerStyleWithLineLeftHint(String hint, boolean isShowLine, int rightImgRes) {
        registerStyleWithLineLeftHint(hint, isShowLine, false, rightImgRes);
    }

    public void registerStyleWithLineLeftHint(String hint, boolean isShowLine, boolean showLeftHintImage, final int rightImgRes) {
        registerStyleWithLineLeftHint(hint, isShowLine, showLeftHintImage, rightImgRes, 96);
    }

    public void registerStyleWithLineLeftHint(String hint, boolean isShowLine,
                                              final boolean showLeftHintImage, final int rightImgRes, int leftHintTvWidth) {
        // INVISIBLE keeps the line's space so the row height stays the same; only
        // registerStyleWithChooseableUnder uses GONE for the underline.
        underLine.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        leftHintTv.setText(hint);
        leftHintTv.setVisibility(VISIBLE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        // WRAP_CONTENT and MATCH_PARENT are negative layout sentinels and are passed through as
        // they are; any other value is taken as dp and converted, e.g. the default 96 becomes
        // dp2px(96, context) pixels.
        if (leftHintTvWidth ==  LayoutParams.WRAP_CONTENT || leftHintTvWidth == LayoutParams.MATCH_PARENT) {
            leftHintTv.getLayoutParams().width = leftHintTvWidth;
        } else {
            leftHintTv.getLayoutParams().width = TPScreenUtils.dp2px(leftHintTvWidth, context);
        }
        // A 0 resource leaves the right icon as it was, so passing 0 does not hide an icon shown
        // by an earlier call.
        if (rightImgRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightImgRes);
        }

        // These three keys plus STATUS_PASSWORD, via registerPasswordStatus, overwrite whatever an
        // earlier style stored.
        registerState(result -> showNormalStatus(result), STATUS_NORMAL);

        registerState(result -> showFocusStatus(showLeftHintImage, result), STATUS_FOCUS);

        registerState(result -> showSanityError(result), STATUS_ERROR);

        registerPasswordStatus();
    }

    /**
     * Normal look: hides the under text, sets the title to the normal title colour (not the black
     * set at registration) and resets the underline; result is not read.
     */
    private void showNormalStatus(SanityCheckResult result) {
        underHintTv.setVisibility(GONE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_title_normal));

        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
    }

    /**
     * The title turns to the focus colour only when showLeftHintImage is true; otherwise it keeps
     * the colour left by the previous state.
     */
    private void showFocusStatus(boolean showLeftHintImage, SanityCheckResult result) {
        underHintTv.setVisibility(GONE);
        if (showLeftHintImage) {
            leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_title_focus));
        }

        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
    }

    /**
     * Reads the message from the edit text's own stored sanity result rather than the passed
     * result; if that is null nothing changes.
     */
    private void showSanityError(SanityCheckResult result) {
        if (clearEdt.getSanityResult() != null) {
            setErrorView(clearEdt.getSanityResult().errorMsg, R.color.white);
        }
    }

    /**
     * Like registerStyleWithLineLeftHint with a fixed 96 dp title, but the underline geometry also
     * changes with state: thin and flush in normal and focus, thicker and inset in error.
     */
    public void normalEntryRegisterStyleWithLineLeftHint(String hint, boolean isShowLine, int rightImgRes, final boolean showMarginLine) {
        underLine.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        setNormalEntryUnderLineView(true, showMarginLine);
        leftHintTv.setText(hint);
        leftHintTv.setVisibility(VISIBLE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        leftHintTv.getLayoutParams().width = TPScreenUtils.dp2px(96, context);
        if (rightImgRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightImgRes);
        }

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Each non-error handler resets the underline geometry itself, because the error
                // handler leaves the line inset and thick.
                setNormalEntryUnderLineView(true, showMarginLine);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
                getLeftHintTvOf(TPCommonEditTextCombine.this).setTextColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.edittext_title_normal));
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_NORMAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                setNormalEntryUnderLineView(true, showMarginLine);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_focus));
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult() != null) {
                    // Insets and thickens the line before showing the message; showMarginLine
                    // decides whether the left edge is inset as well.
                    setNormalEntryUnderLineView(false, showMarginLine);
                    setErrorView(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATUS_ERROR);

        registerPasswordStatus();
    }

    /**
     * Right-aligned entry style: the field's text sits at the end, opposite a 16 dp title. No
     * STATUS_PASSWORD handler is registered, so a password state keeps whatever an earlier style
     * stored, or setState returns false if none was.
     */
    public void registerStyleWithLineLeftHintRightEnt(String hint, boolean isShowLine) {
        underLine.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        leftHintTv.setText(hint);
        leftHintTv.setVisibility(VISIBLE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.black_80));
        leftHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        clearEdt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_NORMAL);

        // Focus uses the normal underline colour, so gaining focus only hides the under text.
        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult() != null) {
                    // Shows the message without touching the left icon.
                    setErrorViewWithoutLeftHint(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATUS_ERROR);
    }

    /**
     * Icon-led style: the left image swaps between the normal and focus resources given here, and
     * leftHintImageRes is stored so setErrorView can show it in error.
     */
    public void registerStyleWithLineLeftImage(
            final int statusNormalLeftHintIvImgRes,
            final int statusFocusIvImgRes,
            int leftHintImageRes,
            final int rightImgRes) {

        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        this.leftHintImageRes = leftHintImageRes;
        leftHintIv.setImageResource(statusNormalLeftHintIvImgRes);
        leftHintIv.setVisibility(VISIBLE);
        if (rightImgRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightImgRes);
        }

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                dismissTPCommonEditTextHint();
                getUnderLine().setBackgroundColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
                // Restoring the normal icon here undoes the error icon that setErrorView may have
                // set.
                getLeftHintIv().setImageResource(statusNormalLeftHintIvImgRes);
            }
        }, STATUS_NORMAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                dismissTPCommonEditTextHint();
                // Focus colour on the line and the focus icon on the left; the under text is
                // hidden first, as in the normal handler.
                getUnderLine().setBackgroundColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_focus));
                getLeftHintIv().setImageResource(statusFocusIvImgRes);
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult() != null) {
                    setErrorView(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATUS_ERROR);

        registerPasswordStatus();
    }

    /**
     * Strength handler: it reads result.errorCode directly, so setState(STATUS_PASSWORD, null)
     * throws a NullPointerException.
     */
    public void registerPasswordStatus() {
        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                setPasswordSecurityView(result.errorCode);
            }
        }, STATUS_PASSWORD);
    }

    /**
     * Margin-line variant that keeps a light grey line in every non-error state, focus included,
     * with a 16 dp black_80 title 96 dp wide.
     */
    public void registerStyleWithMarginLineLeftHint(String hint, boolean isShowLine, final int rightImgRes, final boolean showMarginLine) {
        underLine.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray_6));

        setNormalEntryUnderLineView(true, showMarginLine);
        leftHintTv.setText(hint);
        leftHintTv.setVisibility(VISIBLE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.black_80));
        leftHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        leftHintTv.getLayoutParams().width = TPScreenUtils.dp2px(96, context);
        if (rightImgRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightImgRes);
        }

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                setNormalEntryUnderLineView(true, showMarginLine);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.light_gray_6));
            }
        }, STATUS_NORMAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                setNormalEntryUnderLineView(true, showMarginLine);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.light_gray_6));
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult() != null) {
                    // Unlike the normal and focus handlers this passes true for showMarginLine
                    // whatever the argument was, so the error line is always inset on both sides.
                    setNormalEntryUnderLineView(false,true);
                    setErrorView(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATUS_ERROR);

        registerPasswordStatus();
    }

    /**
     * Underline geometry: with isShowLine true both margins are 0 and the height is 0.5 dp; with
     * false the right margin is 16 dp, the left margin is 16 dp only when showMarginLine is true,
     * and the height is 1 dp. When showMarginLine is false the left margin is not touched at all.
     * The line's layout params must be MarginLayoutParams or the cast throws.
     */
    public void setNormalEntryUnderLineView(boolean isShowLine, boolean showMarginLine) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) underLine.getLayoutParams();
        if (showMarginLine) {
            params.leftMargin = isShowLine ? 0 : TPScreenUtils.dp2px(16, getContext());
        }
        params.rightMargin = isShowLine ? 0 : TPScreenUtils.dp2px(16, getContext());
        underLine.setLayoutParams(params);

        ViewGroup.LayoutParams lineParams = underLine.getLayoutParams();
        lineParams.height = TPScreenUtils.dp2px(isShowLine? 0.5f : 1, getContext());
        underLine.setLayoutParams(lineParams);
    }

    /**
     * Dialog look: turns off the real-time error rules (the state listener is installed again) and
     * keeps the text under the field visible in all states, grey with the given text normally and
     * in the alert colour with the stored sanity message on error. No password handler is
     * registered.
     */
    public void setDialogStyle(String text) {
        setShowRealTimeErrorMsg(false);
        underHintTv.setVisibility(VISIBLE);
        underLine.setVisibility(VISIBLE);

        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
        underHintTv.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // A null text is shown as an empty string.
                getUnderHintTvOf(TPCommonEditTextCombine.this).setText(text != null ? text : "");
                getUnderHintTvOf(TPCommonEditTextCombine.this).setTextColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.text_black_54));

                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_NORMAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderHintTvOf(TPCommonEditTextCombine.this).setText(text != null ? text : "");
                Editable editText = getClearEditTextOf(TPCommonEditTextCombine.this).getText();
                // On focus the caret moves to the end of the text, or to 0 when getText returns
                // null.
                getClearEditTextOf(TPCommonEditTextCombine.this).setSelection(editText != null ? editText.length() : 0);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setTextColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.text_black_54));
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_focus));
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult() != null) {
                    getUnderHintTvOf(TPCommonEditTextCombine.this).setTextColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.edittext_alert));
                    getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                            ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.edittext_alert));
                    getUnderHintTvOf(TPCommonEditTextCombine.this).setText(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult().errorMsg);
                }
            }
        }, STATUS_ERROR);
    }

    /**
     * Registers focus and normal handlers plus an error handler that uses setErrorView; the focus
     * handler also hides the under text.
     */
    public void registerStyleWithUnderLineAndRightImage(final int rightImgRes) {
        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        if (rightImgRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightImgRes);
        }

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Moves the caret to the end on focus, using the length of the converted text from
                // getText.
                getClearEditTextOf(TPCommonEditTextCombine.this).setSelection(getText().length());
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_focus));
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_NORMAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult() != null) {
                    setErrorView(getClearEditTextOf(TPCommonEditTextCombine.this).getSanityResult().errorMsg, R.color.white);
                }
            }
        }, STATUS_ERROR);

        registerPasswordStatus();
    }

    /**
     * Optional-underline style whose error handler shows the passed result's errorMsg, or an empty
     * string when result is null, instead of the edit text's stored result. A null hint hides the
     * under text in the normal and focus states.
     */
    public void registerStyleWithChooseableUnder(boolean needUnderLine, String hint, final int rightImageRes) {

        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
        // GONE removes the line from the layout entirely when needUnderLine is false.
        underLine.setVisibility(needUnderLine ? VISIBLE : GONE);

        // With a null hint the under text keeps the visibility it had until a state is applied.
        if (hint != null) {
            underHintTv.setVisibility(VISIBLE);
            underHintTv.setText(hint);
        }

        if (rightImageRes != 0) {
            rightHintIv.setVisibility(VISIBLE);
            rightHintIv.setImageResource(rightImageRes);
        }

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(hint == null ? GONE : VISIBLE);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setText(hint);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setTextColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.edittext_under_hint_tv_normal));
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_NORMAL);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(hint == null ? GONE : VISIBLE);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setText(hint);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setTextColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.edittext_under_hint_tv_focus));
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_focus));
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Error always shows the under text, even when no hint was given.
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(VISIBLE);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setText(result == null ? "" :result.errorMsg);
                getUnderHintTvOf(TPCommonEditTextCombine.this).setTextColor(ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.edittext_under_hint_tv_alert));

                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_alert));
            }
        }, STATUS_ERROR);
    }

    /**
     * Same as registerStyleWithChooseableUnder, plus the strength handler under STATUS_PASSWORD.
     */
    public void registerStyleWithPasswordHintAndChoosableUnder(boolean needUnderLine, String hint, int rightImageRes) {
        registerStyleWithChooseableUnder(needUnderLine, hint, rightImageRes);
        registerPasswordStatus();
    }

    /**
     * Registers only focus, normal and password handlers; STATUS_ERROR keeps whatever an earlier
     * style stored, or setState returns false for it if nothing was.
     */
    public void registerStyleWithUnderLine() {
        underLine.setVisibility(VISIBLE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Moves the caret to the end on focus, measured on the converted text.
                getClearEditTextOf(TPCommonEditTextCombine.this).setSelection(TPTransformUtils.editableToString(
                        getClearEditTextOf(TPCommonEditTextCombine.this).getText()).length());
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_focus));
                getUnderHintTvOf(TPCommonEditTextCombine.this).setVisibility(GONE);
            }
        }, STATUS_FOCUS);

        registerState(new TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                getUnderLineOf(TPCommonEditTextCombine.this).setBackgroundColor(
                        ContextCompat.getColor(getContextOf(TPCommonEditTextCombine.this), R.color.underline_edittext_underline_normal));
            }
        }, STATUS_NORMAL);

        registerPasswordStatus();
    }

    /**
     * Sets the text and, when hintRes is non-zero, the hint in a light colour; with 0 the current
     * hint stays.
     */
    public void setTextOfClearEdt(String text, int hintRes) {
        clearEdt.setText(text);
        if (hintRes != 0) {
            getClearEditText().setHint(hintRes);
            getClearEditText().setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
        }
    }

    /**
     * Masks the field, shows the eye icon in its off state and resets passwordVisible, so the next
     * tap on the icon reveals the text.
     */
    public void setClearEditTextForDeviceAddWifiPassword(String text, int hintRes) {
        setClearEdtForPasswordCommon(text, hintRes);
        clearEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rightHintIv.setVisibility(VISIBLE);
        rightHintIv.setImageResource(R.drawable.password_show_off);
        passwordVisible = false;
    }

    /**
     * Moves the caret to the end of the current text, then applies the masked password setup.
     */
    public void setClearEdtForPassword(String text, int hintRes) {
        clearEdt.setSelection(getText().length());
        setClearEditTextForDeviceAddWifiPassword(text, hintRes);
    }

    /**
     * A null text keeps the current contents and a 0 hintRes keeps the current hint. The masking
     * transformation and an input type of text class with the password variation are both applied.
     */
    public void setClearEdtForPasswordCommon(String text, int hintRes) {
        if (text != null) {
            clearEdt.setText(text);
        }
        if (hintRes != 0) {
            clearEdt.setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
            clearEdt.setHint(hintRes);
        }

        clearEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        clearEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT
        );
    }

    /**
     * Port entry: sets text and hint like the password setup, then installs a validator that
     * rewrites numbers above the largest port.
     */
    public void setClearEdtForPort(String text, int hintRes) {
        if (text != null) {
            clearEdt.setText(text);
        }
        if (hintRes != 0) {
            clearEdt.setHint(hintRes);
        }

        clearEdt.setHintTextColor(ContextCompat.getColor(context, R.color.text_black_28));
        clearEdt.setValidator(new TPEditTextValidator() {
            // 超过最大端口号时替换为最大端口号
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                String content = text;
                // BigInteger lets digit strings longer than an int or long be compared without
                // overflow, e.g. 99999999999999999999 compares above 65535 and gets rewritten,
                // while 8080 is left alone.
                if (TPTransformUtils.isNumberString(content)) {
                    if (new BigInteger(content).compareTo(BigInteger.valueOf(PORT_MAX_NUMBER)) > 0) {
                        // Replaces the text with the port_max string resource and puts the caret
                        // at PORT_LENGTH, which must not exceed that string's length or
                        // setSelection throws.
                        getClearEditTextOf(TPCommonEditTextCombine.this).setText(getContext().getString(R.string.port_max));
                        getClearEditTextOf(TPCommonEditTextCombine.this).setSelection(PORT_LENGTH);
                    }
                }
                // Returns null in every case, including after a rewrite.
                return null;
            }
        });
    }


    /**
     * 根据密码强度显示强度区域
     */
    public void setPasswordSecurityView(int sanityStatus) {
        // Codes 5, 4 and 3 make the row visible with just the weak, middle or strong label. Codes
        // -4 and -2 return at once and leave the row and the under text as they were. Any other
        // code hides the row. After that, a code of zero or more hides the under text: 5 shows the
        // weak label and hides the text, while -3 hides the row but keeps the under text.
        if (sanityStatus == PASSWORD_STRENGTH_WEAK) { // 弱
            setPwdStrengthVisibility(VISIBLE, GONE, GONE);

        } else if (sanityStatus == PASSWORD_STRENGTH_NORMAL) { // 中

            setPwdStrengthVisibility(GONE, VISIBLE, GONE);

        } else if (sanityStatus == PASSWORD_STRENGTH_STRONG) { // 强
            setPwdStrengthVisibility(GONE, GONE, VISIBLE);

        } else if (sanityStatus == INPUT_EC_VALUE_TOO_LONG
                || sanityStatus == INPUT_EC_INVALID_VALUE) {
            return;
        } else {
            pwdProgressLayout.setVisibility(GONE);
        }

        if (sanityStatus >= 0) {
            dismissTPCommonEditTextHint();
        }
    }

    public void setInputType(int inputType){
        clearEdt.setInputType(inputType);
    }

    public void setImeOptions(int imeOptions) {
        clearEdt.setImeOptions(imeOptions);
    }

    /**
     * Intercepts results whose code is invalid-value or too-long; null results and all other codes
     * are not intercepted. The rules are handed to the edit text through setInterceptRules.
     */
    public void setPasswordInterceptRules() {
        setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result) {
                if (result != null) {
                    int error = result.errorCode;
                    if (error == INPUT_EC_INVALID_VALUE
                            || error == INPUT_EC_VALUE_TOO_LONG) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setHintText(int hintRes) {
        clearEdt.setHint(hintRes);
    }

    public void setInterceptRules(TPCommonEditText.TPEditTextIntercept intercept) {
        clearEdt.setInterceptRules(intercept);
    }

    public void setTextChanger(TPCommonEditText.AfterTextChanger changer) {
        clearEdt.setTextChanger(changer);
    }

    public void setFocusChanger(TPCommonEditText.FocusChanger changer) {
        clearEdt.setFocusChanger(changer);
    }

    public void setValidator(TPEditTextValidator validator) {
        clearEdt.setValidator(validator);
    }

    /**
     * result must be non-null. A negative code shows the error view; otherwise errorMsg is shown
     * as a grey note under the field, then the underline is set back to the normal colour and the
     * title to black, overriding the focus colour that setNormalHintView applied.
     */
    public void updateEditTextStatus(SanityCheckResult result) {
        if (result.errorCode < 0) {
            setErrorView(result.errorMsg, R.color.white);
        } else {
            setNormalHintView(result.errorMsg);
            underLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.underline_edittext_underline_normal));
            leftHintTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

    }

    /**
     * Common error look: hides the strength row, shows errorMsg in the alert colour on the given
     * background and turns the underline to the alert colour.
     */
    public void setErrorView(String errorMsg, int backgroundColorRes) {
        pwdProgressLayout.setVisibility(GONE);
        underHintTv.setVisibility(VISIBLE);
        underHintTv.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        underHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_under_hint_tv_alert));
        underHintTv.setText(errorMsg);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_alert));
        // leftHintImageRes is non-zero only after registerStyleWithLineLeftImage; in every other
        // style the left icon stays as it is.
        int errorLeftImageRes = leftHintImageRes;
        if (errorLeftImageRes != 0) {
            leftHintIv.setImageResource(errorLeftImageRes);
        }
    }

    /**
     * Same as setErrorView except that the left icon is never changed.
     */
    public void setErrorViewWithoutLeftHint(String errorMsg, int backgroundColorRes) {
        pwdProgressLayout.setVisibility(GONE);
        underHintTv.setVisibility(VISIBLE);
        underHintTv.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        underHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_under_hint_tv_alert));
        underHintTv.setText(errorMsg);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_alert));
    }

    /**
     * Shows a neutral grey note on white under the field with a focus-coloured underline, and
     * hides the strength row.
     */
    public void setNormalHintView(String hint) {
        pwdProgressLayout.setVisibility(GONE);
        underHintTv.setVisibility(VISIBLE);
        underHintTv.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        underHintTv.setTextColor(ContextCompat.getColor(context, R.color.text_black_54));
        underHintTv.setText(hint);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
    }

    /**
     * Same look as the normal handler of registerStyleWithLineLeftHint, applied directly without
     * going through setState.
     */
    public void setNormalStatusView() {
        underHintTv.setVisibility(GONE);
        leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edittext_title_normal));
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
    }

    /**
     * Focus look applied directly: under text hidden and underline in the focus colour.
     */
    public void setStatusFocusView() {
        underHintTv.setVisibility(GONE);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_focus));
    }

    /**
     * 添加提示语
     */
    public void setRightHintText(String hintText) {
        // Shows the grey hint text on the right side of the field.
        rightHintTv.setVisibility(VISIBLE);
        rightHintTv.setText(hintText);
        rightHintTv.setTextColor(ContextCompat.getColor(context, R.color.black_28));
    }


    public TextView getLeftHintTv() {
        return leftHintTv;
    }

    public ImageView getLeftHintIv() {
        return leftHintIv;
    }

    public TPCommonEditText getClearEditText() {
        return clearEdt;
    }

    public ImageView getRightHintIv() {
        return rightHintIv;
    }

    public View getUnderLine() {
        return underLine;
    }

    public TextView getUnderHintTv() {
        return underHintTv;
    }

    public RelativeLayout getPwdHintLayout() {
        return pwdProgressLayout;
    }

    /**
     * Hides only the under text; the strength row keeps its visibility.
     */
    public void dismissTPCommonEditTextHint() {
        underHintTv.setVisibility(GONE);
    }

    public void setText(String text) {
        clearEdt.setText(text);
    }

    /**
     * Text of the field converted through TPTransformUtils; callers here call length() on it
     * directly.
     */
    public String getText() {
        return TPTransformUtils.editableToString(clearEdt.getText());
    }

    /**
     * true shows the title and false removes it from the layout.
     */
    public void setLeftHintTv(boolean visibility) {
        if(visibility) {
            leftHintTv.setVisibility(VISIBLE);
        } else {
            leftHintTv.setVisibility(GONE);
        }
    }

    /**
     * hint must be non-null; an empty string hides the title instead of showing blank text.
     */
    public void setLeftHintTv(String hint) {
        if((!hint.isEmpty())) {
            TPViewUtils.setVisibility(VISIBLE, leftHintTv);
            TPViewUtils.setText(leftHintTv, hint);
        } else {
            TPViewUtils.setVisibility(GONE, leftHintTv);
        }
    }

    /**
     * Sets the left icon and makes it visible; it does not change leftHintImageRes, so the error
     * icon stays as configured.
     */
    public void setLeftHintIv(int resId) {
        leftHintIv.setImageResource(resId);
        leftHintIv.setVisibility(VISIBLE);
    }

    /**
     * One listener is attached to both the left title and the left icon.
     */
    public void setOnClickListenerForLeftHintTvAndIv(View.OnClickListener listener) {
        TPViewUtils.setOnClickListenerTo(listener, leftHintTv, leftHintIv);
    }

    /**
     * Delegates validation to the edit text and returns its result unchanged.
     */
    public SanityCheckResult doValidate() {
        return clearEdt.doValidate();
    }


    // 按键按下或输入法的完成/下一项/上一项动作视为完成输入
    private boolean isDoneAction(int actionId, KeyEvent event) {
        // A key press counts when the event is ACTION_DOWN and actionId is 0 or equals the field's
        // current IME options; Done, Next and Previous count with or without an event. E.g. Enter
        // on a hardware keyboard arriving with actionId 0 matches on ACTION_DOWN but not on
        // ACTION_UP.
        return (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (actionId == 0 || actionId == clearEdt.getImeOptions()))
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_PREVIOUS;
    }

    /**
     * Makes the row visible and sets each label; callers pass VISIBLE for exactly one of the
     * three.
     */
    private void setPwdStrengthVisibility(int weakVisibility, int normalVisibility, int highVisibility) {
        pwdProgressLayout.setVisibility(VISIBLE);
        pwdWeakTv.setVisibility(weakVisibility);
        pwdMiddleTv.setVisibility(normalVisibility);
        pwdStrongTv.setVisibility(highVisibility);
    }

    /**
     * Handler for one status key; result is whatever the caller passed to setState and may be
     * null.
     */
    public interface TPEditTextCombineState {
        void apply(SanityCheckResult result);
    }

    /**
     * Always stores the state and returns true; an existing entry under the same key is logged and
     * replaced.
     */
    public boolean registerState(TPEditTextCombineState state, int index) {
        if(states.get(index) != null) {
            TPLog.d(TAG, String.format(Locale.getDefault(), "State with index : %d already exists , default replace it", index));
        }
        states.put(index, state);
        return true;
    }

    /**
     * Logs and returns false when no handler is stored for index, leaving currentState unchanged;
     * otherwise records the handler, applies result and returns true.
     */
    public boolean setState(int index, SanityCheckResult result) {
        TPEditTextCombineState targetState = states.get(index);
        if(targetState == null) {
            TPLog.e(TAG, String.format(Locale.getDefault(),"State with index : %d does not exists", index));
            return false;
        }
        currentState = targetState;
        targetState.apply(result);
        return true;
    }

    /**
     * Static accessors hand out the private views, context, flags and listener of a given instance
     * to code outside the class.
     */
    public static TextView getUnderHintTvOf(TPCommonEditTextCombine combine) {
        return combine.underHintTv;
    }

    public static View getUnderLineOf(TPCommonEditTextCombine combine) {
        return combine.underLine;
    }

    public static ImageView getRightHintIvOf(TPCommonEditTextCombine combine) {
        return combine.rightHintIv;
    }
    
    public static Context getContextOf(TPCommonEditTextCombine combine) {
        return combine.context;
    }

    public static TextView getLeftHintTvOf(TPCommonEditTextCombine combine) {
        return combine.leftHintTv;
    }

    public static TPCommonEditText getClearEditTextOf(TPCommonEditTextCombine combine) {
        return combine.clearEdt;
    }

    /**
     * Sets the flag without changing the transformation or the icon, and returns the new value.
     */
    public static boolean setPasswordVisible(TPCommonEditTextCombine combine, boolean visible) {
        return combine.passwordVisible = visible;
    }

    public static boolean isPasswordVisible(TPCommonEditTextCombine combine) {
        return combine.passwordVisible;
    }

    /**
     * Exposes isDoneAction for a given instance, using that instance's IME options.
     */
    public static boolean isEditorDoneAction(TPCommonEditTextCombine combine, int actionId, KeyEvent event) {
        return combine.isDoneAction(actionId, event);
    }

    public static TPEditorActionListener getEditorActionListenerOf(TPCommonEditTextCombine combine) {
        return combine.editorActionListener;
    }

    /**
     * true installs ShowErrorMsgRules and false passes null rules; either way a new
     * ChangeStateListener is installed.
     */
    public void setShowRealTimeErrorMsg(boolean needShowErrorMsg) {
        clearEdt.setErrorTextRulesAndState(
                needShowErrorMsg ? new ShowErrorMsgRules() : null,
                new ChangeStateListener());
    }

    // 输入过程中仅在错误码为密码强度（5、4、3）时显示错误信息
    public static class ShowErrorMsgRules implements TPCommonEditText.ShowErrorMsgRulesDuringInput {
        /**
         * Private constructor, so only this class creates these rules, in setShowRealTimeErrorMsg.
         */
        private ShowErrorMsgRules() {}

        @Override
        public boolean showErrorRulesDuringInput(SanityCheckResult result) {
            if (result != null) {
                int errorCode = result.errorCode;
                // Only the three strength codes return true; null results and every other code
                // give false.
                return errorCode == TPCommonEditTextCombine.PASSWORD_STRENGTH_WEAK
                        || errorCode == TPCommonEditTextCombine.PASSWORD_STRENGTH_NORMAL
                        || errorCode == TPCommonEditTextCombine.PASSWORD_STRENGTH_STRONG;
            }
            return false;
        }
    }

    /**
     * Inner class so it calls setState on its enclosing instance; a key with no registered handler
     * only logs an error.
     */
    public class ChangeStateListener implements TPCommonEditText.ChangeEditTextCombineState {
        private ChangeStateListener() {}

        @Override
        public void changeEditTextCombineState(int state, SanityCheckResult result) {
            setState(state, result);
        }

    }
}

/*
 * A configurable single-field input dialog built on PicEditTextDialog. Static factories pack a
 * title, cancel flags, an integer dialog type and type-specific extras into an argument Bundle.
 * createView reads those values back into fields, and updateEditText switches on the type to set
 * the field's initial text, input type, confirm-button state and hint. It then installs a
 * validator and a text-change listener that apply per-type checks and limits. The validator's
 * outcome goes into the inherited mResult, the type-dependent code reads the fields createView
 * fills, and the fragment lifecycle hooks report visibility to TrackProxy.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ids.ResourceIdTable;
import app.track.TrackProxy;

import com.jaltatia.tool.sanitycheck.RobotNameType;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CommonWithPicEditTextDialog extends PicEditTextDialog {
    public static final String TAG = "CommonWithPicEditTextDialog";

    //type
    private int dialogType;
    /**
     * Controls the forgot-password link, which is shown only when this is true and the type is 4
     * or 7; read from bundle_key_show_forgot_pwd, default false.
     */
    private boolean showForgotPwd;
    /**
     * Upper bound for the type-10 value, used in both the range hint and setClampedValue; defaults
     * to 20 when the argument is absent.
     */
    private int powerLimit;
    /**
     * Lower and upper bounds for type 17, passed to sanityCheckNumberRangeLimit and formatted into
     * the hint; both default to 0 when absent.
     */
    private int inputLowerLimit;
    private int inputUpperLimit;
    /**
     * String resource ids for the type-17 range hint (formatted with the two bounds) and its
     * empty-input message; 0 when absent.
     */
    private int inputHintMsgId;
    private int inputEmptyHintMsgId;
    /**
     * Existing tag names for type 18; can be null when the argument is missing, and the validator
     * checks for that before using it.
     */
    private ArrayList<String> tagNameList;
    /**
     * The tag being edited, which passes the duplicate-name check even though it appears in
     * tagNameList.
     */
    private String currentTagName;

    /**
     * Like every factory here, it hands values over only through setArguments, and its keys must
     * match the ones createView reads back.
     */
    public static CommonWithPicEditTextDialog newWithTip(String title, String tip, boolean cancelable, boolean cancelableOnTouchOutside, int type) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putString("bundle_key_tip", tip);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Title-only variant: sets no tip and no edit-content key.
     */
    public static CommonWithPicEditTextDialog newTitleOnly(String title, boolean cancelable, boolean cancelableOnTouchOutside, int type) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Adds initial field text under bundle_key_edit_text_content; types 3, 5, 6, 9, 10 and 15 to
     * 18 place that content into the field in updateEditText.
     */
    public static CommonWithPicEditTextDialog newWithEditContent(String title, boolean cancelable, boolean cancelableOnTouchOutside, int type,String editTextContent) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        args.putString("bundle_key_edit_text_content",editTextContent);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Intended for type 10: limit becomes powerLimit, while factories that omit it leave the
     * default of 20.
     */
    public static CommonWithPicEditTextDialog newWithPowerLimit(String title, boolean cancelable, boolean cancelableOnTouchOutside, int type,String editTextContent,int limit) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        args.putString("bundle_key_edit_text_content",editTextContent);
        args.putInt("bundle_key_poe_single_power_limit", limit);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Intended for type 17. hintMsgId must name a format string that takes two integers, because
     * it is passed to getString with both bounds; emptyHintMsgId is shown for empty input.
     */
    public static CommonWithPicEditTextDialog newWithInputLimits(String title, int emptyHintMsgId, int hintMsgId, int lowerLimit, int upperLimit, boolean cancelable, boolean cancelableOnTouchOutside, int type, String editTextContent) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putInt("bundle_key_input_empty_hint_msg_id", emptyHintMsgId);
        args.putInt("bundle_key_input_hint_msg_id", hintMsgId);
        args.putInt("bundle_key_input_lower_limit", lowerLimit);
        args.putInt("bundle_key_input_upper_limit", upperLimit);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        args.putString("bundle_key_edit_text_content", editTextContent);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Intended for type 18. The list is stored with putSerializable and read back with
     * getStringArrayList, which works because an ArrayList of String is what gets stored.
     */
    public static CommonWithPicEditTextDialog newWithTagList(String title, boolean cancelable, boolean cancelableOnTouchOutside, int dialogType, String editTextContent,String currentTagName,ArrayList<String> tagNameList) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", dialogType);
        args.putString("bundle_key_edit_text_content",editTextContent);
        args.putString("bundle_key_cloud_space_current_tag_name", currentTagName);
        args.putSerializable("bundle_key_cloud_space_tag_name_list", tagNameList);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);

        return dialog;
    }
    /**
     * visible controls the forgot-password link, which createView shows only for types 4 and 7.
     */
    public static CommonWithPicEditTextDialog newWithHelpText(String title, boolean cancelable, boolean cancelableOnTouchOutside, int type,String editTextContent,String helpText,boolean visible) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        args.putString("bundle_key_edit_text_content",editTextContent);
        args.putString("bundle_key_help_text",helpText);
        args.putBoolean("bundle_key_show_forgot_pwd", visible);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Adds an image resource id plus edit-hiding and image-sizing flags, each under its own key.
     */
    public static CommonWithPicEditTextDialog newWithImage(String title, String tip, int imgId, boolean cancelable, boolean cancelableOnTouchOutside, int type, boolean hideEdit, boolean wrapContentImage) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putString("bundle_key_tip", tip);
        args.putInt("bundle_key_image", imgId);
        args.putBoolean("bundle_key_cancelable", cancelable);
        args.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        args.putInt("bundle_key_dailog_type", type);
        args.putBoolean("bundle_hide_edit", hideEdit);
        args.putBoolean("bundle_wrap_content_image", wrapContentImage);
        CommonWithPicEditTextDialog dialog = new CommonWithPicEditTextDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        // Each field is read with a null-safe default before super.createView, so all of them are
        // set before the base class builds the view. With no arguments the type is 0, which falls
        // to the default branches in updateEditText.
        Bundle bundle = getArguments();
        dialogType = bundle != null ? bundle.getInt("bundle_key_dailog_type", 0) : 0;
        showForgotPwd = bundle != null && bundle.getBoolean("bundle_key_show_forgot_pwd", false);
        powerLimit = bundle != null ? bundle.getInt("bundle_key_poe_single_power_limit", 20) : 20;
        inputLowerLimit = bundle != null ? bundle.getInt("bundle_key_input_lower_limit", 0) : 0;
        inputUpperLimit = bundle != null ? bundle.getInt("bundle_key_input_upper_limit", 0) : 0;
        inputHintMsgId = bundle != null ? bundle.getInt("bundle_key_input_hint_msg_id", 0) : 0;
        inputEmptyHintMsgId = bundle != null ? bundle.getInt("bundle_key_input_empty_hint_msg_id", 0) : 0;
        currentTagName = bundle != null ? bundle.getString("bundle_key_cloud_space_current_tag_name", "") : "";
        // A bundle without the list key gives null here, not an empty list; only the no-bundle
        // path gives an empty list.
        tagNameList = bundle != null ? bundle.getStringArrayList("bundle_key_cloud_space_tag_name_list") : new ArrayList<>();

        // The inherited views, such as mJumpableTv and mEditText, are used only after this call.
        View contentView = super.createView(layoutInflater,container);

        // Both conditions must hold: for example, type 4 with showForgotPwd false keeps the link
        // GONE.
        TPViewUtils.setVisibility((showForgotPwd && (dialogType == 4
                || dialogType == 7))
                ? View.VISIBLE : View.GONE, mJumpableTv);
        mJumpableTv.setText(R.string.forgotPassword);

        // getDialog() or its window may be null at this point, so the touch listener is attached
        // only when both exist.
        if (getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // For type 10, a touch-down anywhere on the window clears the field's focus,
                    // which lets the focus-loss clamp set up in updateEditText run.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if (dialogType == 10) {
                            mEditText.clearFocus();
                        }
                    }
                    // Returning false leaves the event unconsumed, so normal touch handling
                    // continues.
                    return false;
                }
            });
        }
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle hook reports visibility to TrackProxy before delegating to the
        // superclass.
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }
    @Override
    public void updateEditText() {
        // The first switch sets the initial text, input type and confirm state per type. Types
        // with no case, such as 0 and 8, clear the field with null content.
        switch (dialogType){
            case 1:
                // Port type: the field starts with the default port and gets it back when focus
                // leaves an empty field; the validator likewise checks the default port for empty
                // input.
                mEditText.setClearEdtForPort(null, R.string.portHint);
                mEditText.getClearEditText().setText(getString(R.string.defaultPort));
                mEditText.setFocusChanger((v, hasFocus) -> {
                    if (!hasFocus && mEditText.getText().isEmpty()) {
                        mEditText.setText(getString(R.string.defaultPort));
                    }
                });
                break;
            case 2:
                // Confirm starts enabled only if the field already has text; afterwards the text
                // changer's non-empty rule keeps it updated.
                mConfirmTv.setEnabled(!mEditText.getText().isEmpty());
                mEditText.setClearEditTextForDeviceAddWifiPassword(null, R.string.wifiPasswordHint);
                break;
            case 3:
            case 6:
            case 18:
                mConfirmTv.setEnabled(!mEditText.getText().isEmpty());
                mEditText.setTextOfClearEdt(mEditTextContent, 0);
                break;
            case 4:
            case 7:
                // Password types: the under-hint shows only while the field is unfocused and the
                // hint has text.
                mConfirmTv.setEnabled(!mEditText.getText().isEmpty());
                mEditText.setClearEdtForPasswordCommon(null, R.string.passwordHint);
                mEditText.getRightHintIv().setVisibility(View.VISIBLE);
                mEditText.getRightHintIv().setImageResource(R.drawable.right_hint_icon);
                mEditText.setFocusChanger((v, hasFocus) -> {
                    boolean isHintEmpty = TextUtils.isEmpty(mEditText.getUnderHintTv().getText());
                    boolean error = (!hasFocus && !isHintEmpty);
                    TPViewUtils.setVisibility(error? View.VISIBLE : View.GONE, mEditText.getUnderHintTv());
                });
                // Type 7 differs from 4 here only in the confirm label.
                if (dialogType == 7) {
                    mConfirmTv.setText(getString(R.string.passwordConfirm));
                }
                break;
            case 5:
                // Type 5 enables confirm unconditionally, and the text changer skips type 5, so
                // confirm stays enabled even for empty text.
                mConfirmTv.setEnabled(true);
                mEditText.setTextOfClearEdt(mEditTextContent, 0);
                break;
            case 9:
                mConfirmTv.setEnabled(!mEditText.getText().isEmpty());
                mEditText.setTextOfClearEdt(mEditTextContent, 0);
                mEditText.getClearEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                // Percent type: a fixed % suffix and digits-only input, with the 1 to 99 range
                // enforced by the validator and the text changer.
                mEditText.getClearEditText().setFixedText("%", 5);
                break;
            case 10:
                // Power type: decimal input with a unit suffix. Confirm is not set here, so it
                // follows the text changer's non-empty rule.
                mEditText.getClearEditText().setFixedText(getString(R.string.powerUnit), 5);
                mEditText.setTextOfClearEdt(mEditTextContent, 0);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
                mEditText.setFocusChanger((v, hasFocus) -> {
                    if (!hasFocus) {
                        // On focus loss the text is normalized and clamped into the range 0.1 to
                        // powerLimit.
                        setClampedValue(mEditText.getText(),powerLimit);
                    }
                });
                break;
            case 12:
                // Types 12 and 13 are single-button dialogs: cancel is hidden, and 13 also shows
                // the tip.
                TPViewUtils.setText(mConfirmTv, getString(R.string.singleConfirm));
                TPViewUtils.setVisibility(View.GONE,mCancelTv);
                break;
            case 13:
                TPViewUtils.setText(mConfirmTv, getString(R.string.tipConfirm));
                TPViewUtils.setVisibility(View.GONE,mCancelTv);
                TPViewUtils.setVisibility(View.VISIBLE,mTipTv);
                break;
            case 14:
                // Wi-Fi password variant with its own confirm label and a visible tip; confirm
                // starts enabled only when text is present.
                TPViewUtils.setEnabled(!mEditText.getText().isEmpty(),mConfirmTv);
                TPViewUtils.setText(mConfirmTv, getString(R.string.wifiPasswordConfirm));
                mEditText.setClearEditTextForDeviceAddWifiPassword(null, R.string.wifiPasswordHint);
                TPViewUtils.setVisibility(View.VISIBLE,mTipTv);
                break;
            case 15:
            case 16:
            case 17:
                // Whole-number types with a unit suffix; their accepted ranges differ only in the
                // validator.
                TPViewUtils.setEnabled(!mEditText.getText().isEmpty(),mConfirmTv);
                mEditText.getClearEditText().setFixedText(getString(R.string.numberUnit), 5);
                mEditText.setTextOfClearEdt(mEditTextContent, 0);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                mEditText.setTextOfClearEdt(null, 0);
                break;
        }
        // The second switch sets the hint under the field. Type 8 gets a name hint here even
        // though it took the default branch above.
        switch (dialogType){
            case 5:
                mEditText.setDialogStyle(getString(R.string.musicPlayerNameHint));
                break;
            case 3:
            case 6:
            case 8:
                mEditText.setDialogStyle(getString(R.string.nameHint));
                break;
            case 9:
                mEditText.setDialogStyle(getString(R.string.percentRangeHint));
                break;
            case 10:
                // The format string must accept a float and then an integer: 0.1 as the minimum
                // and powerLimit as the maximum (20 by default).
                mEditText.setDialogStyle(String.format(getString(R.string.powerRangeHintFormat),0.1f,powerLimit));
                break;
            case 15:
                mEditText.setDialogStyle(getString(R.string.zeroTo300RangeHint));
                break;
            case 16:
                mEditText.setDialogStyle(getString(R.string.oneTo300RangeHint));
                break;
            case 18:
                mEditText.setDialogStyle(getString(R.string.tagNameHint));
                break;
            case 17:
                // Formats the caller-supplied hint resource with the two bounds, matching the text
                // the validator uses as its error.
                mEditText.setDialogStyle(getString(inputHintMsgId, inputLowerLimit, inputUpperLimit));
                break;
            default:
                mEditText.setDialogStyle(null);
                break;
        }
        // Runs with the current text as url, stores the outcome in the inherited mResult and
        // returns it. Types without a branch, such as 10 or 12 to 14, return whatever mResult
        // already held.
        mEditText.getClearEditText().setValidator((editText,url) -> {
            String hintText = "";
            SanityCheckUtil sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
            if(dialogType == 1) {
                // Empty input is checked as the default port, which matches the focus listener
                // putting that value back.
                mResult = sanityCheckUtil.sanityCheckPort(url.isEmpty() ? getString(R.string.defaultPort) : url);
            } else if(dialogType == 2) {
                mResult = sanityCheckUtil.sanityCheckWlanDefaultAp(url);
            } else if (dialogType == 4
                    || dialogType == 7) {
                // Password types always pass here, with code 0 and an empty message.
                mResult = new SanityCheckResult(0, "");
            } else if (dialogType == 3) {
                mResult = sanityCheckUtil.sanityCheckDeviceNameMax32(url);
                hintText = getString(R.string.nameHint);
            } else if (dialogType == 5) {
                mResult = sanityCheckUtil.sanityCheckMusicPlayer(url);
                hintText = getString(R.string.musicPlayerNameHint);
            } else if (dialogType == 6) {
                mResult = sanityCheckUtil.sanityCheckRobotName(url, RobotNameType.MAP);
                hintText = getString(R.string.nameHint);
            } else if (dialogType == 8) {
                mResult = sanityCheckUtil.sanityCheckRobotName(url, RobotNameType.AREA);
                hintText = getString(R.string.nameHint);
            } else if (dialogType == 9) {
                // Percent range 1 to 99, matching the text changer, which cuts values of 100 or
                // more down to 99.
                mResult = sanityCheckUtil.sanityCheckNumberRangeLimit(url, 1, 99);
            } else if (dialogType == 15) {
                // Empty input gets its own message with code -1. A non-empty failure has its
                // message replaced with the range hint, so the user sees the allowed range rather
                // than the check's own text.
                if (url.isEmpty()) {
                    mResult = new SanityCheckResult(-1, getString(R.string.zeroTo300EmptyHint));
                } else {
                    mResult = sanityCheckUtil.sanityCheckNumberRangeLimit(url, 0, 300);
                    if (mResult.errorCode != 0) {
                        mResult.errorMsg = getString(R.string.zeroTo300RangeHint);
                    }
                }
                hintText = getString(R.string.zeroTo300RangeHint);
            } else if (dialogType == 16) {
                if (url.isEmpty()) {
                    mResult = new SanityCheckResult(-1, getString(R.string.oneTo300EmptyHint));
                } else {
                    mResult = sanityCheckUtil.sanityCheckNumberRangeLimit(url, 1, 300);
                    if (mResult.errorCode != 0) {
                        mResult.errorMsg = getString(R.string.oneTo300RangeHint);
                    }
                }
                hintText = getString(R.string.oneTo300RangeHint);
            } else if (dialogType == 17) {
                // The hint is built first because it also serves as the out-of-range error
                // message.
                hintText = getString(inputHintMsgId, inputLowerLimit, inputUpperLimit);
                if (url.isEmpty()) {
                    mResult = new SanityCheckResult(-1, getString(inputEmptyHintMsgId));
                } else {
                    mResult = sanityCheckUtil.sanityCheckNumberRangeLimit(url, inputLowerLimit, inputUpperLimit);
                    if (mResult.errorCode != 0) {
                        mResult.errorMsg = hintText;
                    }
                }
            } else if (dialogType == 18) {
                mResult = sanityCheckUtil.sanityCheckDalraNiaTagName(url);
                // a tag name already in use is rejected unless it is the current one
                if((tagNameList != null && tagNameList.contains(url)) && !url.equals(currentTagName)) {
                    // Overwrites the check's result with code -2 so the error branch below shows
                    // tagNameExists. For example, with list [a, b] and current tag a, entering a
                    // passes and entering b fails.
                    mResult.errorCode = -2;
                    mResult.errorMsg = getString(R.string.tagNameExists);
                }
                hintText = getString(R.string.tagNameHint);
            }
            // Only these naming and ranged types update the field's error or hint view; other
            // types just return mResult.
            if (dialogType == 3
                    || dialogType == 5
                    || dialogType == 6
                    || dialogType == 8
                    || dialogType == 15
                    || dialogType == 16
                    || dialogType == 17
                    || dialogType == 18) {
                // A negative code counts as an error; zero or a positive code shows the normal
                // hint text.
                if (mResult != null && mResult.errorCode < 0 ) {
                    mEditText.setErrorView(mResult.errorMsg, R.color.errorColor);
                } else {
                    mEditText.setNormalHintView(hintText);
                }
            }
            return mResult;
        });
        // Runs on every text change to enforce per-type limits and keep the confirm button in step
        // with the content.
        mEditText.setTextChanger(s -> {
            if (dialogType == 1){
                // Port values above 65535 are replaced with 65535 and the cursor moves to the end:
                // typing 70000 leaves 65535.
                if (TPTransformUtils.isNumberString(s.toString()) && Integer.valueOf(s.toString()) > 65535){
                    mEditText.setText(String.valueOf(65535));
                    mEditText.getClearEditText().setSelection(mEditText.getText().length());
                }
            }else if(dialogType == 9){
                // Type 9 enables confirm for non-empty text. Numbers of 100 or more are replaced
                // with 99 (150 becomes 99), and 0 disables confirm, which keeps accepted input
                // within 1 to 99.
                mConfirmTv.setEnabled(s.length() == 0 ? false : true);
                if (TPTransformUtils.isNumberString(s.toString())) {
                    if (TPTransformUtils.stringToInt(s.toString()) >= 100){
                        mEditText.setText(String.valueOf(99));
                        mEditText.getClearEditText().setSelection(mEditText.getText().length());
                    }else if(TPTransformUtils.stringToInt(s.toString()) == 0){
                        mConfirmTv.setEnabled(false);
                    }
                }
            }else if (dialogType != 5){
                // Every other type except 5 enables confirm exactly when the text is non-empty.
                mConfirmTv.setEnabled(s.length() == 0 ? false : true);
            }
        });
    }

    // Normalizes a decimal input and clamps it to the range [0.1, maxValue]
    private void setClampedValue(String text, int maxValue) {
        // Stray dots are fixed first so the text can parse: "." becomes "0", "5." becomes "5",
        // ".5" becomes "0.5". Only one fix is applied, and other text passes unchanged.
        String newDeviceVlue = null;
        if (text.equals(".")){
            newDeviceVlue = "0";
        }else if(!text.isEmpty() && ".".equals(text.substring(text.length() -1 , text.length()))){
            newDeviceVlue = text.substring(0, text.length()-1);
        }else if (!text.isEmpty() && ".".equals(text.substring(0 , 1))){
            newDeviceVlue = "0" + text;
        }else{
            newDeviceVlue = text;
        }
        // Text that is not a number is left as typed.
        if (TPTransformUtils.isNumber(newDeviceVlue)) {
            float value = TPTransformUtils.stringToFloat(newDeviceVlue);
            // Below 0.1, such as "0", the field is set to "0.1"; above the limit, such as 25 with
            // a limit of 20, it is set to "20".
            if (value < 0.1f) {
                mEditText.setText(String.valueOf(0.1f));
            } else if (value > maxValue) {
                mEditText.setText(String.valueOf(maxValue));
            }else{
                // In range, the value is rounded to one decimal place with Locale.ROOT, so the
                // separator is always a dot: 3.14 gives "3.1" and 5.0 gives "5".
                DecimalFormat df = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
                String applyStrValue = df.format(value);
                mEditText.setText(applyStrValue);
            }
        }
    }
}

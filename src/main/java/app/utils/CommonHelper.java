/*
 * Static helpers shared by the app's screens, holding no instance state. Agreement texts are built
 * as SpannableStrings whose clickable phrases open ReadWebViewActivity. Several PopupWindow
 * variants inflate a layout, dismiss on a tap on their content, and most show through a post on
 * their anchor view. Device type, sub type, status and model codes are mapped to resource ids,
 * strings and boolean tests. Brand is read from string resources on every call, and a family of
 * feature checks follows from isDefaultBrand or isBrandVariant; upload flags, the record uuid and
 * the channel-sort guide flag live in SPUtils, and GIFs are saved and looked up under
 * DATA_APP_ROOT/GIF. The one shared field, typeNames, is filled when the class loads, so
 * BaseApplication.instance must be set before this class is first used.
 */
package app.utils;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.gson.TPGson;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.encrypt.TPEncryptUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.ids.ResIds;
import app.ids.ResourceIdTable;
import app.ids.ResourceIdsG;
import app.common.StoragePaths;
import app.track.TrackProxy;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonHelper {


    /**
     * Tag passed to TPLog for the errors saveGifFile logs while preparing its folder or closing
     * the stream.
     */
    public static final String LOG_TAG = "k";

    /**
     * The full QR code of a device, spliced from the code (or name) the
     * cloud gives for it and its sub type, which follows it.
     */
    public static String buildMeCode(String code, int subType) {
        // Plain concatenation with no separator: code "AB" with sub type 12 gives "AB12", and a
        // null code becomes the text "null".
        return code + subType;
    }
    /**
     * Seven labels read once, when the class is first loaded, from BaseApplication.instance; later
     * resource or locale changes are not picked up. getRepeatDaysText indexes this array by bit
     * position 0 to 6, so its order must match those bits.
     */
    public static String[] typeNames = new String[]{
            BaseApplication.instance.getString(ResourceIdTable.resIdn0),
            BaseApplication.instance.getString(ResourceIdTable.resIdC0),
            BaseApplication.instance.getString(ResourceIdTable.resIdD0),
            BaseApplication.instance.getString(ResourceIdTable.resIdt0),
            BaseApplication.instance.getString(ResourceIdTable.resIdi0),
            BaseApplication.instance.getString(ResourceIdTable.resIdp0),
            BaseApplication.instance.getString(ResourceIdTable.resIdr0)
    };

    /**
     * Marks up to three fixed phrases found in tips. Each phrase is located with indexOf, so only
     * its first occurrence counts and a missing phrase is skipped. The two link phrases get a
     * ClickableSpan in the primary colour that opens ReadWebViewActivity with a URL read from
     * SPUtils under its own key, or a built-in default when nothing is saved. The spans only
     * respond to taps if the TextView showing the text has a movement method that dispatches span
     * clicks.
     */
    public static SpannableString makeUserAgreementText(final Activity activity, String tips) {


        String explicitCancellationSign = activity.getString(ResourceIdTable.resIdl);
        int startIndex = tips.indexOf(explicitCancellationSign);

        String privacyPolicySign = activity.getString(ResourceIdTable.resIdi);
        int privacyStartIndex = tips.indexOf(privacyPolicySign);

        // Resolved once here and captured by both anonymous spans below.
        int textColor = ContextCompat.getColor(activity, R.color.colorPrimary);

        SpannableString spannableString = new SpannableString(tips);
        if (startIndex != -1) {
            ClickableSpan makeUserAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The URL is read when the link is clicked, not when the text is built, so a
                    // value saved to SPUtils afterwards still takes effect.
                    ReadWebViewActivity.start(activity, SPUtils.getString(activity,
                            "agreement_user_protocol_url_wl",
                            "http://static.vendorcloud.example/agreement.html"));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super.updateDrawState is not called, so the paint takes this colour in place
                    // of the theme's link colour.
                    ds.setColor(textColor);
                }
            };
            // SPAN_INCLUSIVE_EXCLUSIVE covers exactly the phrase: text inserted at its start would
            // join the span, text inserted at its end would not.
            spannableString.setSpan(makeUserAgreementSpan, startIndex,
                    startIndex + explicitCancellationSign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (privacyStartIndex != -1) {
            ClickableSpan makeUserAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ReadWebViewActivity.start(activity, SPUtils.getString(activity,
                            "agreement_privacy_policy_url_wl",
                            "http://static.vendorcloud.example/privacyagreement.html"));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(textColor);
                }
            };
            spannableString.setSpan(makeUserAgreementSpan, privacyStartIndex,
                    privacyStartIndex + privacyPolicySign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // A third phrase, not clickable, is only recoloured with the secondary colour.
        String explicitIgnoreText = activity.getString(ResourceIdTable.resIdm);
        int explicitStartIndex = tips.indexOf(explicitIgnoreText);
        if (explicitStartIndex != -1) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorSecondary)),
                    explicitStartIndex, explicitStartIndex + explicitIgnoreText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // When both link phrases are also present, the single character just before the
            // privacy phrase gets the secondary colour too; for example, a privacy phrase starting
            // at index 20 recolours index 19 only.
            if (startIndex != -1 && privacyStartIndex != -1) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorSecondary)),
                        privacyStartIndex - 1, privacyStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * 读取存储服务协议文字展示内容
     *
     * @param activity 点击之后会跳转到activity
     * @param initText 展示的完整文字
     */
    public static SpannableString makeStorageAgreementText(final Activity activity, String initText) {
        // Same scheme as makeUserAgreementText, with a storage-agreement phrase in place of the
        // user-agreement phrase and no secondary-colour phrase.
        String agreementSign = activity.getString(ResourceIdTable.resIdc3);
        int startIndex = initText.indexOf(agreementSign);
        String privacyPolicySign = activity.getString(ResourceIdTable.resIdi);
        int privacyStartIndex = initText.indexOf(privacyPolicySign);

        int textColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        SpannableString spannableString = new SpannableString(initText);
        if (startIndex != -1) {
            ClickableSpan storageAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Unlike the privacy link, this URL is fixed in code and not read from
                    // SPUtils.
                    ReadWebViewActivity.start(activity, "http://static.vendorcloud.example/storageagreement.html ");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(textColor);
                }
            };
            spannableString.setSpan(storageAgreementSpan, startIndex,
                    startIndex + agreementSign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (privacyStartIndex != -1) {
            ClickableSpan privacyAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ReadWebViewActivity.start(activity, SPUtils.getString(activity,
                            "agreement_privacy_policy_url_wl",
                            "http://static.vendorcloud.example/privacyagreement.html"));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(textColor);
                }
            };
            spannableString.setSpan(privacyAgreementSpan, privacyStartIndex,
                    privacyStartIndex + privacyPolicySign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Full-screen, focusable popup centred on the window of view and offset by pivotX and pivotY
     * in pixels; a tap anywhere on its content is tracked and dismisses it, which then runs
     * onDismissListener.
     */
    public static void showCenterPopup(Context context, View view, int pivotX, int pivotY, PopupWindow.OnDismissListener onDismissListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.center_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(onDismissListener);
        // Because the content fills the screen, every tap inside the popup lands here and is
        // reported to TrackProxy before the dismiss.
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Showing is deferred through view.post, so it runs on the UI thread after the current
        // message; by then the anchor must be attached to a window, because showAtLocation needs
        // its window token.
        view.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(view, Gravity.CENTER, pivotX, pivotY);
            }
        });
    }

    /**
     * 设置各开关的可用状态及图标
     */
    public static void updateViewStates(boolean enable, boolean enableSwitchState, int[] disabledRes, int[] openRes, int[] closeRes, View... views) {
        // views, disabledRes, openRes and closeRes are parallel, with index i of each array
        // belonging to views[i], so every array must be at least as long as views. Enabled views
        // are cast to TPSettingCheckBox; disabled ones are cast to ImageView.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            TPViewUtils.setEnabled(enable, view);
            if (enable) {
                // The null check guards only the cast and the checkbox calls below;
                // TPViewUtils.setEnabled above has already received the view as it is.
                if (view != null) {
                    TPSettingCheckBox tpSettingCheckBox = (TPSettingCheckBox) view;
                    tpSettingCheckBox.setSrc(openRes[i], closeRes[i], 0);
                    tpSettingCheckBox.setChecked(enableSwitchState);
                }
            } else {
                TPViewUtils.setImageSource((ImageView) view, disabledRes[i]);
            }
        }
    }

    /**
     * The label over a video: its text with the icon before it (0: none); an empty text hides it.
     */
    public static void updateShadowLabel(TextView label, Context context, String text, int iconRes) {
        if (label == null) {
            return;
        }
        // The icon is applied even when an empty text then hides the label, so a later call with
        // text shows whatever icon it passes.
        label.setText(text);
        label.setCompoundDrawablesWithIntrinsicBounds(iconRes == 0 ? null : androidx.core.content.ContextCompat.getDrawable(context, iconRes), null, null, null);
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Parallel arrays as in updateViewStates. Only the array for the current state is read, so the
     * other one may be null, and resetImageViews relies on this. Null entries in views are
     * skipped, and every other view is cast to ImageView.
     */
    public static void updateImageViews(boolean enable, int[] disabledRes, int[] enabledRes, View... views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null) {
                TPViewUtils.setEnabled(enable, view);
                if (enable) {
                    TPViewUtils.setImageSource((ImageView) view, enabledRes[i]);
                } else {
                    TPViewUtils.setImageSource((ImageView) view, disabledRes[i]);
                }
            }
        }
    }

    public static void resetImageViews(int[] disabledRes, View... views) {
        // Binds to the View overload because views is a View[]; enabledRes is null, which is never
        // read when enable is false.
        updateImageViews(false, disabledRes, null, views);
    }

    /**
     * Shared suffix of the per-device preference keys built by getChannelSortGuideKey.
     */
    private static final String channelSortGuideKeySuffix = "channel_list_item_sort_guide";


    /**
     * Linear scan: an empty array gives false, and a null array throws NullPointerException in the
     * enhanced for loop.
     */
    public static boolean containsInt(int[] arr, int value) {
        for (int i : arr) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * String.matches needs the whole string to match and \d here means ASCII 0 to 9 only, so "123"
     * is true while "" and "12a" are false; a null text throws.
     */
    public static boolean isAllDigits(String text) {
        String pattern = "^\\d+$"; // 正则表达式匹配整个字符串只有数字
        return text.matches(pattern);
    }

    /**
     * Normalises a version to exactly three dot-separated numeric parts: missing or non-numeric
     * parts become 0, and parts past the third are dropped. Examples: "10" gives "10.0.0",
     * "12.1.a.3" gives "12.1.0", "1..2" gives "1.0.2", and null or "" gives "0.0.0".
     */
    public static String formatVersion(String version) {
        String[] parts;
        StringBuilder result = new StringBuilder();

        if (version != null && !version.isEmpty()) {
            // split takes a regex, hence the escaped dot; String.split drops trailing empty parts,
            // and the loop fills those positions with 0.
            parts = version.split("\\.");
        } else {
            return "0.0.0";
        }

        for (int i = 0; i < 3; i++) {
            if (i < parts.length && isAllDigits(parts[i])) {
                result.append(parts[i]);
            } else {
                result.append("0");
            }
            // A dot goes only between parts, so the result always holds exactly two dots.
            if (i < 2) {
                result.append(".");
            }
        }

        return result.toString();
    }

    public static String getSystemVersionText() {
        // Example: on a phone reporting system version "13", the text is "Android 13.0.0".
        return TPSystemUtils.isHarmonyOs() ? "Harmony OS " + formatVersion(TPSystemUtils.getHarmonySystemVersion())
                : "Android " + formatVersion(TPSystemUtils.getSystemVersion());
    }

    /**
     * Brand is decided by comparing a string resource with one fixed brand name, ignoring case.
     * Each brand check reads its own resource (resIdG here, resIdH in isDefaultBrand, resIdF in
     * the type getters further down), so a build's resources pick its brand.
     */
    public static boolean isAlternateBrand() {
        return "mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdG));
    }

    /**
     * Same comparison against resIdH; the shop and paid-share flags further down all return this
     * value.
     */
    public static boolean isDefaultBrand() {
        return "mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdH));
    }

    /**
     * The brand variant of the app (the alternate brand): it shows the brand's own icons, card
     * theme and font. The default app is not a variant.
     */
    public static boolean isBrandVariant() {
        return isAlternateBrand();
    }

    /**
     * Whether the add-by-type list offers every device kind (doorbells, displays, robots, routers,
     * smart-home devices); the brand variant lists cameras and recorders only.
     */
    public static boolean supportsAllDeviceTypes() {
        return !isBrandVariant();
    }

    /** Service cards take the brand variant's own theme. */
    public static boolean isCustomThemeEnabled() {
        return isBrandVariant();
    }

    /** The brand variant keeps its own font weights. */
    public static boolean isCustomFontBrand() {
        return isBrandVariant();
    }

    /** The brand variant's shorter device-add help (items 1 to 4 only). */
    public static boolean isSimplifiedMode() {
        return isBrandVariant();
    }

    /**
     * 显示TipsDialog
     *
     * @param msgStr 文字内容
     */
    public static void showTipsDialog(Context context, FragmentManager fragmentManager, String msgStr) {
        // One button, tagged 2 and labelled from resIdl0; pressing it ends in dismissTipsDialog,
        // which closes the dialog whatever the tag.
        TipsDialog tipsDialog = TipsDialog.newInstance(msgStr, "", false, false)
                .addButton(2, context.getString(ResourceIdTable.resIdl0))
                .setOnClickListener((tag, dialog) -> {
                    dismissTipsDialog(tag, dialog);
                });
        tipsDialog.show(fragmentManager);
    }

    public static void dismissTipsDialog(int tag, TipsDialog dialog) {
        dialog.dismiss();
    }

    /*
     * return file
     * 将上传的gif写入file
     * */
    public static String saveGifFile(String key, ByteArrayOutputStream bao, int width, int height) throws IOException {
        // Writes bao under DATA_APP_ROOT/GIF and returns the path, or "" when the folder cannot be
        // created. The file name is the MD5 of key: a 320x180 size gives "<md5 of key>.gif", and
        // any other size gives "<md5 of key>_detail.gif". An existing file with that name is
        // overwritten.
        String dirname = StoragePaths.DATA_APP_ROOT + "/GIF";
        File file = new File(dirname);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }
        // When the folder has no .nomedia marker, the folder is passed to TPFileUtils.deleteFile.
        // Only if it still exists afterwards is an empty marker created and an
        // ACTION_MEDIA_MOUNTED broadcast sent for the app's files directory. Any exception in this
        // step is logged, and the write goes on.
        File nomediaFile = new File(dirname + "/.nomedia");
        if (!nomediaFile.exists()) {
            try {
                if (file.exists()) {
                    TPFileUtils.INSTANCE.deleteFile(file);
                }
                if (file.exists()) {
                    if (nomediaFile.createNewFile()) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + BaseApplication.instance.getFilesDir().getAbsolutePath()));
                        BaseApplication.instance.sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                TPLog.e(LOG_TAG, e.toString());
            }
        }
        String gifPath = StoragePaths.DATA_APP_ROOT + "/GIF/" + TPEncryptUtils.getMD5Str(key);
        if (width == 320 && height == 180) {
            gifPath = gifPath + ".gif";
        } else {
            gifPath = gifPath + "_detail" + ".gif";
        }
        // try-with-resources closes fos even when writeTo fails; an IOException from opening or
        // writing reaches the caller after the finally block has closed bao.
        try (FileOutputStream fos = new FileOutputStream(gifPath)) {
            bao.writeTo(fos);
            bao.flush();
            fos.flush();
        } finally {
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                    TPLog.e(LOG_TAG, e.toString());
                }
            }
        }
        return gifPath;
    }


    /** The sub types 11 and 188, which the device-add success page titles as special. */
    public static boolean isSpecialSubType(int subType) {
        return subType == 11 || subType == 188;
    }

    /**
     * The device types that the add flow hands to the smart-home plug-ins
     * (BaseDeviceAddActivity.startAddByDeviceType: 12, 14, 15, 19).
     */
    public static boolean isSmartDeviceType(int type) {
        return type == 12 || type == 14 || type == 15 || type == 19;
    }

    /**
     * Whether a type opens a guide instead of smart config (BaseDeviceAddActivity.startConfigFlow).
     * Nothing names such a type, so none is: every type goes to smart config.
     */
    public static boolean isNonSmartConfigType(int type) {
        return false;
    }

    /**
     * The battery (smart) types, for which the onboarding Wi-Fi list shows the wireless tip: the
     * ones the onboarding scan finds under the doorbell keyword. A guess from the name.
     */
    public static boolean isWirelessDeviceType(int type) {
        return isSmartDeviceType(type);
    }

    public static boolean isSubType4(int subType) {
        return subType == 4;
    }

    public static boolean isSubType11(int subType) {
        return subType == 11;
    }

    public static boolean isSubType13(int subType) {
        return subType == 13;
    }

    public static boolean isSubType9Or14Or15(int subType) {
        return subType == 9 || subType == 14 || subType == 15;
    }

    public static boolean isSubType12(int subType) {
        return subType == 12;
    }

    public static boolean isSubType16(int subType) {
        return subType == 16;
    }

    public static boolean isSubType26(int subType) {
        return subType == 26;
    }

    /**
     * The same set as isSubType7Or10Or11, minus 11.
     */
    public static boolean isSubType7Or10(int subType) {
        return subType == 10 || subType == 7;
    }

    public static boolean isSubType7Or10Or11(int subType) {
        return subType == 7 || subType == 10 || subType == 11;
    }

    /**
     * 不属于以下类型的设备：
     * 1.isSubType7Or10Or11(subType)
     * 2.isSubType13(subType)
     * 3.isSubType12(subType)
     * 4.isSubType9Or14Or15(type)
     */
    public static boolean isNotSpecialPair(int type, int subType) {
        // True only when all four checks fail. Example: type 0 with sub type 4 gives true, while
        // type 14 gives false with any sub type.
        return !isSubType7Or10Or11(subType)
                && !isSubType13(subType)
                && !isSubType12(subType)
                && !isSubType9Or14Or15(type);
    }

    /**
     * Sub types 4, 7, 10 and 11.
     */
    public static boolean isSpecialDeviceType(int subType) {
        return isSubType4(subType) || isSubType7Or10Or11(subType);
    }

    /**
     * Membership test over nine type values: 0, 1, 3, 4, 5, 9, 13, 14 and 15.
     */
    public static boolean isSupportedType(int type) {
        return type == 0 || type == 1 || type == 4 || type == 3 || type == 5 || type == 9 || type == 14 || type == 15 || type == 13;
    }

    /**
     * Exact match against three fixed codes; every other value, including 0, gives false.
     */
    public static boolean isErrorCode(int errorCode) {
        return errorCode == -600107 || errorCode == -600103 || errorCode == -20002;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$");
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return pattern.matcher(email).matches();
    }

    /**
     * Types 1 and 12 always qualify; for any other type only the first id decides, and it must be
     * 89. An empty ids gives false, and a null ids throws for the other types.
     */
    public static boolean isStatusTipType(int type, int[] ids) {
        if (type == 1 || type == 12) {
            return true;
        }
        if (ids.length > 0) {
            return ids[0] == 89;
        }
        return false;
    }

    /**
     * Wraps code as "ME1" + code + a four-character suffix chosen by type; types 10 and 11 get no
     * suffix, and unlisted types get "0000". Example: code "AB" with type 3 gives "ME1AB8000".
     */
    public static String buildModelCode(String code, int type) {
        switch (type) {
            case 1:
                return "ME1" + code + "6000";
            case 7:
                return "ME1" + code + "C000";
            case 13:
                return "ME1" + code + "D000";
            case 3:
                return "ME1" + code + "8000";
            case 4:
                return "ME1" + code + "7000";
            case 5:
                return "ME1" + code + "9000";
            case 10:
                return "ME1" + code;
            case 11:
                return "ME1" + code;
            default:
                return "ME1" + code + "0000";
        }
    }

    /**
     * Walks the getBaseContext chain of ContextWrapper layers until it reaches an
     * AppCompatActivity. A ContextThemeWrapper around such an activity yields that activity. A
     * chain that ends without one, such as the application context, yields null.
     */
    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Checked before the ContextWrapper case because every Activity is itself a
        // ContextWrapper; with the order swapped, the code would unwrap straight past the
        // activity.
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        if (context instanceof ContextWrapper) {
            return getAppCompatActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Same as makeAgreementSpans with processV2 false.
     */
    public static SpannableString makeAgreementText(Activity activity, int deviceType) {
        return makeAgreementSpans(activity, deviceType, false);
    }

    /**
     * Picks one or two (title, URL) pairs by deviceType, joins the titles into one sentence
     * through the resIdQ format string, and turns each title into a link. Only types 8 to 13
     * produce two pairs, and only there does processV2 matter, choosing the path of the second
     * page. Types 5 and 16 carry an empty URL, which is still passed to ReadWebViewActivity on
     * click.
     */
    public static SpannableString makeAgreementSpans(Activity activity, int deviceType, boolean processV2) {
        List<Pair<String, String>> names = new ArrayList<>();
        switch (deviceType) {
            case 1:
            case 2:
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdU2), "http://static.vendorcloud.example/vedioshareagreement.html"));
                break;
            case 5:
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdP), ""));
                break;
            case 16:
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdK4), ""));
                break;
            case 7:
            case 14:
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdT), "http://static.vendorcloud.example/cloudspaceagreement.html"));
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                String urlPath = processV2 ? "/pages/flowcard-service-introduce-v2.html" : "/pages/flowcard-service-introduce.html";
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdI1),
                        "http://static.vendorcloud.example/thedisclaimerofinternetcard.html"));
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdH1),
                        "https://shop.vendorshop.example" + urlPath));
                break;

            default:
                names.add(new Pair<>(activity.getString(ResourceIdTable.resIdY), "http://static.vendorcloud.example/storageagreement.html "));
                break;
        }

        // Titles are joined with the connector 和: for types 8 to 13 the text becomes
        // "<first>和<second>", which is then substituted into resIdQ.
        StringBuilder agreementNames = new StringBuilder();
        for (int iterator = 0; iterator < names.size(); iterator++) {
            if (iterator != 0) {
                agreementNames.append("和");
            }
            agreementNames.append(names.get(iterator).first);
        }
        String initString = activity.getString(ResourceIdTable.resIdQ, agreementNames.toString());
        SpannableString spannableString = null;
        // Each StringUtils.setClickString call gets the previous call's result as its last
        // argument, and the result of the last call is returned. Every switch branch adds at least
        // one pair, so this loop always runs at least once.
        for (int iterator = 0; iterator < names.size(); iterator++) {
            String name = names.get(iterator).first;
            String url = names.get(iterator).second;
            spannableString = StringUtils.setClickString(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The click can arrive after the activity has been destroyed, in which case
                    // nothing is started.
                    if (!activity.isDestroyed()) {
                        ReadWebViewActivity.start(activity, url);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Only turns off the underline; the colour resource is passed separately to
                    // setClickString.
                    ds.setUnderlineText(false);
                }
            }, initString, name, activity, R.color.colorAccent, spannableString);
        }
        return spannableString;
    }

    /**
     * 按 TPTimeUtils 的时区获取Calendar对象
     */
    public static Calendar getCalendar() {
        // Uses the time zone from TPTimeUtils rather than the device default, so day boundaries
        // computed with clearTimeOfDay follow that zone.
        return Calendar.getInstance(TPTimeUtils.getTimeZone());
    }

    /**
     * 是否已经上传过term info
     */
    public static boolean isTermInfoUploaded() {
        // A single key for the whole install; setTermInfoUploaded writes the same key, and it
        // reads false until first written.
        return SPUtils.getBoolean(BaseApplication.instance, "post_term_info_upload_uuid", false);
    }

    public static void setTermInfoUploaded(boolean uploaded) {
        SPUtils.putBoolean(BaseApplication.instance, "post_term_info_upload_uuid", uploaded);
    }

    /**
     * 是否上传过账号信息
     * 返回值
     * true - 已经上传过账号信息
     * false - 没有上传过账号信息
     */
    public static boolean isAccountUuidUploaded(String accountId) {
        // Per-account flag: the key is the prefix plus accountId, so a null id gives a key ending
        // in "null". It reads false until written.
        return SPUtils.getBoolean(BaseApplication.instance, "account_upload_uuid_" + accountId, false);
    }

    public static void setAccountUuidUploaded(String accountId, boolean uploaded) {
        SPUtils.putBoolean(BaseApplication.instance, "account_upload_uuid_" + accountId, uploaded);
    }

    /**
     * Moves the calendar to the start of its current day in the calendar's own time zone, keeping
     * the date and changing the argument in place. For example, 14:35:10.250 on a date becomes
     * 00:00:00.000 on that same date.
     */
    public static void clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * capacity fills the resIdJ1 format string, and then the resIdo0 connector and the usage text
     * are appended, giving "<capacity text><connector><usage text>". Both sizes are turned into
     * text by TPTransformUtils.getSizeStringFromBytes.
     */
    public static void setStorageUsageText(TextView text, Context context, double capacity, long usage) {
        String first = TPTransformUtils.getSizeStringFromBytes(capacity);
        String capacityUsage = context.getResources().getString(ResourceIdTable.resIdJ1, first);
        String last = TPTransformUtils.getSizeStringFromBytes(usage);
        String connector = context.getResources().getString(ResourceIdTable.resIdo0);
        TPViewUtils.setText(text, capacityUsage + connector + last);
    }

    /**
     * Returns the value under record_uuid_v2, filling it first when it is empty. If v2 is present,
     * it is returned as is. If neither v2 nor the old record_uuid is present, a new value from
     * TPSystemUtils.getUUID is stored and returned. If only the old one is present, it is copied
     * to v2, except that a newly generated value is stored instead on the newer versions. The old
     * key is only read here, never written or cleared.
     */
    public static String getOrCreateUuid(Context context) {
        String oldEncryptedUuid = getRecordUuid(context);
        String newEncryptedUuid = SPUtils.getString(context, "record_uuid_v2", "");
        if (TextUtils.isEmpty(newEncryptedUuid) && TextUtils.isEmpty(oldEncryptedUuid)) {
            // 新旧 uuid 都为空，生成新的 uuid
            newEncryptedUuid = TPSystemUtils.getUUID(context);
            SPUtils.putString(context, "record_uuid_v2", newEncryptedUuid);
        } else if (TextUtils.isEmpty(newEncryptedUuid) && !TextUtils.isEmpty(oldEncryptedUuid)) {
            // 仅有旧 uuid：存入新 key，Android 10 及以上改用重新生成的 uuid
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                oldEncryptedUuid = TPSystemUtils.getUUID(context);
            }
            SPUtils.putString(context, "record_uuid_v2", oldEncryptedUuid);
            newEncryptedUuid = oldEncryptedUuid;
        }

        return newEncryptedUuid;
    }

    public static String getRecordUuid(Context context) {
        return SPUtils.getString(context, "record_uuid", "");
    }

    public static String toJson(Object object) {
        return TPGson.toJson(object);
    }

    /**
     * Appends one localized name per set bit, each followed by 、, in a fixed order (1, 2, 8, 0x10,
     * 4, 0x40, 0x80, 0x100, 0x400, 0x800) that is not bit order; bit 0x100 adds three names, and
     * other bits add nothing. Example: flags 0x0B (bits 1, 2 and 8) gives name1、name2、name8, and
     * flags 0 gives "".
     */
    public static String joinFlagNames(int flags) {
        StringBuilder builder = new StringBuilder();
        Context context = BaseApplication.instance;
        if ((flags & 1) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdo5));
            builder.append('、');
        }
        if ((flags & 2) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdn5));
            builder.append('、');
        }
        if ((flags & 8) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdp5));
            builder.append('、');
        }
        if ((flags & 0x10) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdg5));
            builder.append('、');
        }
        if ((flags & 4) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdk5));
            builder.append('、');
        }
        if ((flags & 0x40) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdi5));
            builder.append('、');
        }
        if ((flags & 0x80) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdh5));
            builder.append('、');
        }
        if ((flags & 0x100) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdm5));
            builder.append('、');
            builder.append(context.getString(ResourceIdTable.resIdj5));
            builder.append('、');
            builder.append(context.getString(ResourceIdTable.resIdf5));
            builder.append('、');
        }
        if ((flags & 0x400) != 0) {
            builder.append(context.getString(ResourceIdTable.resIde5));
            builder.append('、');
        }
        if ((flags & 0x800) != 0) {
            builder.append(context.getString(ResourceIdTable.resIdl5));
            builder.append('、');
        }
        String result = builder.toString();
        // 去掉末尾的分隔符
        return !result.isEmpty() ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * Three exact values each map to one fixed string: 31 (bits 0 to 4), 96 (bits 5 and 6) and 127
     * (all seven bits). Any other value lists typeNames[i] for each set bit i from 0 to 6,
     * separated by 、, and bits above 6 are ignored. Example: 5 (bits 0 and 2) gives
     * typeNames[0]、typeNames[2], and 0 gives "".
     */
    public static String getRepeatDaysText(int days) {
        StringBuilder builder = new StringBuilder();
        if (days == 31) {
            builder.append(BaseApplication.instance.getString(ResourceIdTable.resIdo1));
        } else if (days == 96) {
            builder.append(BaseApplication.instance.getString(ResourceIdTable.resIdn1));
        } else if (days == 127) {
            builder.append(BaseApplication.instance.getString(ResourceIdTable.resIdm1));
        } else {
            for (int i = 0; i < 7; i++) {
                // Shift binds tighter than &, so this reads as (days >> i) & 1.
                if ((days >> i & 1) != 0) {
                    builder.append(typeNames[i]);
                    builder.append("、");
                }
            }
        }
        // Removes the trailing separator left by the loop; a fixed string for one of the three
        // special values is checked too and would also lose a final 、.
        if (builder.length() > 0 && builder.lastIndexOf("、") == builder.length() - 1) {
            builder.deleteCharAt(builder.lastIndexOf("、"));
        }
        return builder.toString();
    }

    /**
     * Brand checks run in order, default (resIdH), then alternate (resIdG), then resIdF, and the
     * first match wins; when none matches, the list is empty. A new list is built on each call, so
     * callers may modify it.
     */
    public static ArrayList<String> getSupportedDeviceTypes() {
        ArrayList<String> deviceTypes = new ArrayList<>();
        if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdH))) {
            deviceTypes.add("SURVEILLANCECAMERA");
            deviceTypes.add("NETWORKVIDEORECORDER");
            deviceTypes.add("CAMERADISPLAYER");
            deviceTypes.add("DOORBELLCAMERA");
            deviceTypes.add("VIDEO.SOLARPOWER");
            deviceTypes.add("TESTER.IPCAMERA");
            deviceTypes.add("VIDEO.BATTERYDOORBELLRE");
            deviceTypes.add("VIDEO.BATTERYDOORBELL");
            deviceTypes.add("VIDEO.BATTERYDOORBELL.RE");
            deviceTypes.add("WIRELESSROUTER");
            deviceTypes.add("SMARTHOME.SMARTLOCK");
            deviceTypes.add("VIDEO.ROBOTVACUUM");
            deviceTypes.add("SMBROUTER");
            deviceTypes.add("CHARGINGSTATION");
        } else if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdG))) {
            deviceTypes.add("MERCURY.SURVEILLANCECAMERA");
            deviceTypes.add("MERCURY.NETWORKVIDEORECORDER");
            deviceTypes.add("MERCURY.VIDEO.SOLARPOWER");
        } else if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdF))) {
            deviceTypes.add("FAST.SURVEILLANCECAMERA");
            deviceTypes.add("FAST.NETWORKVIDEORECORDER");
        }
        return deviceTypes;
    }

    /**
     * Returns a fresh list holding the seven message type keys on each call.
     */
    public static ArrayList<String> getMessageTypes() {
        ArrayList<String> messageTypes = new ArrayList<>();
        messageTypes.add("newDeviceMsg");
        messageTypes.add("serviceMsg");
        messageTypes.add("ringMsg");
        messageTypes.add("shareDeviceMsg");
        messageTypes.add("eventMsg");
        messageTypes.add("tpdsEvent");
        messageTypes.add("voicemailMsg");
        return messageTypes;
    }

    /**
     * Maps online codes: -1, 3, 4 and 8 share resIdLowerW2, and 2 gives resIdUpperN2. Code 0
     * defers to getDeviceStatusIconRes with device type 2, so its partReason 2, id 5 case lands on
     * resIdUpperA2. Any other code returns 0.
     */
    public static int getStatusTextRes(int online, int partReason, int[] ids) {
        int modeTextId;
        switch (online) {
            case -1:
                modeTextId = ResIds.resIdLowerW2;
                break;
            case 0:
                modeTextId = getDeviceStatusIconRes(partReason, ids, 2);
                break;
            case 2:
                modeTextId = ResIds.resIdUpperN2;
                break;
            case 3:
            case 4:
                modeTextId = ResIds.resIdLowerW2;
                break;
            case 8:
                modeTextId = ResIds.resIdLowerW2;
                break;
            default:
                modeTextId = 0;
                break;
        }
        return modeTextId;
    }

    /**
     * Wrap-content popup dropped below view and shifted left by 200 dp (4 + 36 + 4 + 156), which
     * is 600 px on a 3x screen; tapping it dismisses it.
     */
    public static void showDropDownLeftPopup(Context context, View view, PopupWindow.OnDismissListener onDismissListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.drop_down_left_layout, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        // An empty BitmapDrawable as background; older Android versions do not dismiss a
        // PopupWindow on outside touches unless it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        view.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(view, TPScreenUtils.dp2px(4 + 36 + 4 + 156) * -1, 0);
            }
        });
    }

    /**
     * Chooses a resource from partReason and the ids list; deviceType is only consulted for
     * partReason 2 with id 5, and ids must not be null. It returns 0 at once when ids is empty,
     * except for partReason 12, which handles the empty case itself. Reasons without a branch,
     * partReason 16 with a first id other than 1, and unlisted ids under 13 and 22 also give 0.
     */
    public static int getDeviceStatusIconRes(int partReason, int[] ids, int deviceType) {
        int iconRes = 0;
        if ((ids.length == 0) && (partReason != 12)) {
            return 0;
        }
        // For partReason 1, an id of 20 anywhere in ids wins. Otherwise any list of two or more
        // ids gives resIdUpperB2, and only a single id goes through the switch, where unlisted ids
        // also give resIdUpperB2. Example: {5, 20} gives resIdUpperQ2, {5, 6} gives resIdUpperB2,
        // and {6} gives resIdUpperS3.
        if (partReason == 1) {
            if (containsInt(ids, 20)) {
                iconRes = ResIds.resIdUpperQ2;
            } else if (ids.length > 1) {
                iconRes = ResIds.resIdUpperB2;
            } else {
                switch (ids[0]) {
                    case 2:
                        iconRes = ResIds.resIdUpperU2;
                        break;
                    case 3:
                        iconRes = ResIds.resIdLowerE6;
                        break;
                    case 4:
                        iconRes = ResIds.resIdLowerL2;
                        break;
                    case 5:
                        iconRes = ResIds.resIdUpperU3;
                        break;
                    case 6:
                        iconRes = ResIds.resIdUpperS3;
                        break;
                    case 7:
                        iconRes = ResIds.resIdUpperT3;
                        break;
                    case 8:
                    case 61:
                        iconRes = ResIds.resIdUpperS1;
                        break;
                    case 9:
                        iconRes = ResIds.resIdUpperP1;
                        break;
                    case 10:
                        iconRes = ResIds.resIdUpperV2;
                        break;
                    case 11:
                        iconRes = ResIds.resIdLowerR;
                        break;
                    case 12:
                        iconRes = ResIds.resIdUpperM6;
                        break;
                    case 13:
                        iconRes = ResIds.resIdUpperO6;
                        break;
                    case 14:
                        iconRes = ResIds.resIdLowerK6;
                        break;
                    case 15:
                        iconRes = ResIds.resIdUpperY1;
                        break;
                    case 16:
                        iconRes = ResIds.resIdLowerC4;
                        break;
                    case 17:
                        iconRes = ResIds.resIdUpperF0;
                        break;
                    case 19:
                        iconRes = ResIds.resIdUpperP2;
                        break;
                    case 21:
                        iconRes = ResIds.resIdUpperQ1;
                        break;
                    case 22:
                        iconRes = ResIds.resIdLowerQ;
                        break;
                    case 23:
                        iconRes = ResIds.resIdUpperN6;
                        break;
                    case 24:
                    case 65:
                        iconRes = ResIds.resIdUpperT1;
                        break;
                    case 25:
                        iconRes = ResIds.resIdUpperW;
                        break;
                    case 27:
                        iconRes = ResIds.resIdUpperI2;
                        break;
                    case 29:
                    case 31:
                        iconRes = ResIds.resIdUpperB0;
                        break;
                    case 30:
                        iconRes = ResIds.resIdUpperX1;
                        break;
                    case 32:
                        iconRes = ResIds.resIdUpperM1;
                        break;
                    case 41:
                        iconRes = ResIds.resIdUpperN;
                        break;
                    case 42:
                        iconRes = ResIds.resIdLowerQ2;
                        break;
                    case 43:
                        iconRes = ResIds.resIdLowerN2;
                        break;
                    case 44:
                        iconRes = ResIds.resIdLowerP2;
                        break;
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 51:
                    case 52:
                    case 53:
                    case 60:
                        iconRes = ResIds.resIdLowerO2;
                        break;
                    case 50:
                        iconRes = ResIds.resIdLowerB7;
                        break;
                    case 54:
                        iconRes = ResIds.resIdLowerL0;
                        break;
                    case 55:
                        iconRes = ResIds.resIdLowerK0;
                        break;
                    case 56:
                        iconRes = ResIds.resIdLowerN0;
                        break;
                    case 57:
                        iconRes = ResIds.resIdLowerM0;
                        break;
                    case 58:
                        iconRes = ResIds.resIdUpperI2;
                        break;
                    case 59:
                        iconRes = ResIds.resIdLowerP;
                        break;
                    case 62:
                        iconRes = ResIds.resIdLowerC7;
                        break;
                    case 63:
                        iconRes = ResIds.resIdLowerE3;
                        break;
                    case 64:
                        iconRes = ResIds.resIdLowerF3;
                        break;
                    case 67:
                        iconRes = ResIds.resIdLowerO0;
                        break;
                    case 68:
                        iconRes = ResIds.resIdUpperT1;
                        break;
                    case 69:
                        iconRes = ResIds.resIdUpperP6;
                        break;
                    case 70:
                        iconRes = ResIds.resIdLowerF4;
                        break;
                    case 71:
                        iconRes = ResIds.resIdLowerV2;
                        break;
                    case 72:
                        iconRes = ResIds.resIdUpperT2;
                        break;
                    case 73:
                        iconRes = ResIds.resIdUpperQ2;
                        break;
                    default:
                        iconRes = ResIds.resIdUpperB2;
                        break;
                }
            }
        } else if (partReason == 2) {
            // Only ids[0] counts here and extra ids are ignored; unlisted ids give resIdUpperL2,
            // the same as id 2.
            switch (ids[0]) {
                case 1:
                    iconRes = ResIds.resIdUpperM2;
                    break;
                case 2:
                    iconRes = ResIds.resIdUpperL2;
                    break;
                case 3:
                    iconRes = ResIds.resIdUpperG2;
                    break;
                case 4:
                    iconRes = ResIds.resIdUpperF2;
                    break;
                case 5:
                    // Example: deviceType 4 gives resIdUpperS2 and deviceType 26 gives
                    // resIdUpperD; any other type, such as the 2 passed by getStatusTextRes, gives
                    // resIdUpperA2.
                    iconRes = deviceType == 3 ? ResIds.resIdUpperH2
                            : deviceType == 4 ? ResIds.resIdUpperS2
                            : deviceType == 5 ? ResIds.resIdLowerJ6
                            : deviceType == 26 ? ResIds.resIdUpperD : ResIds.resIdUpperA2;
                    break;
                case 6:
                    iconRes = ResIds.resIdUpperK2;
                    break;
                case 7:
                    iconRes = ResIds.resIdUpperE2;
                    break;
                case 8:
                    iconRes = ResIds.resIdUpperO2;
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                    iconRes = ResIds.resIdUpperJ2;
                    break;
                case 13:
                    iconRes = ResIds.resIdLowerI3;
                    break;
                case 14:
                    iconRes = ResIds.resIdLowerY2;
                    break;
                case 15:
                    iconRes = ResIds.resIdLowerZ2;
                    break;
                case 25:
                    iconRes = ResIds.resIdUpperK2;
                    break;
                case 26:
                case 30:
                case 32:
                case 42:
                    iconRes = ResIds.resIdLowerY2;
                    break;
                case 27:
                    iconRes = ResIds.resIdLowerZ2;
                    break;
                case 28:
                case 31:
                case 33:
                case 43:
                    iconRes = ResIds.resIdLowerX2;
                    break;
                case 29:
                    iconRes = ResIds.resIdLowerL6;
                    break;
                case 41:
                    iconRes = ResIds.resIdUpperC2;
                    break;
                default:
                    iconRes = ResIds.resIdUpperL2;
                    break;
            }
        } else if (partReason == 11) {
            // Only ids[0] counts; unlisted ids give resIdUpperD2.
            switch (ids[0]) {
                case 1:
                case 25:
                case 43:
                    iconRes = ResIds.resIdLowerZ6;
                    break;
                case 2:
                case 74:
                    iconRes = ResIds.resIdLowerX6;
                    break;
                case 3:
                case 4:
                case 27:
                case 34:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 62:
                case 63:
                case 65:
                case 66:
                case 68:
                case 69:
                case 70:
                case 71:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 83:
                case 84:
                case 85:
                case 86:
                    iconRes = ResIds.resIdUpperG6;
                    break;
                case 5:
                    iconRes = ResIds.resIdUpperD6;
                    break;
                case 6:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 35:
                case 36:
                case 37:
                case 39:
                case 40:
                case 41:
                case 44:
                case 61:
                case 72:
                case 73:
                case 75:
                case 82:
                    iconRes = ResIds.resIdUpperC6;
                    break;
                case 7:
                    iconRes = ResIds.resIdLowerY6;
                    break;
                case 8:
                    iconRes = ResIds.resIdLowerX2;
                    break;
                case 9:
                case 26:
                case 64:
                    iconRes = ResIds.resIdLowerY2;
                    break;
                case 22:
                case 23:
                case 28:
                case 38:
                case 67:
                case 76:
                    iconRes = ResIds.resIdUpperA6;
                    break;
                case 24:
                    iconRes = ResIds.resIdUpperE0;
                    break;
                case 42:
                    iconRes = ResIds.resIdUpperB6;
                    break;
                case 45:
                    iconRes = ResIds.resIdLowerU2;
                    break;
                default:
                    iconRes = ResIds.resIdUpperD2;
                    break;
            }
        } else if (partReason == 12) {
            // Example: ids {89} gives resIdUpperR1, while ids {} or {7} give resIdUpperD2.
            iconRes = ids.length == 0 || ids[0] != 89 ? ResIds.resIdUpperD2 : ResIds.resIdUpperR1;
        } else if (partReason == 16 && ids[0] == 1) {
            // Reached only when partReason is 16 and the first id is 1; partReason 16 with another
            // first id fails this test and falls past the remaining branches to 0.
            iconRes = ResIds.resIdLowerK3;
        } else if (partReason == 13) {
            // Under partReason 13, and likewise under 22 below, an unlisted first id leaves
            // iconRes at 0.
            switch (ids[0]) {
                case 1:
                    iconRes = ResIds.resIdLowerT3;
                    break;
                case 4:
                    iconRes = ResIds.resIdUpperV3;
                    break;
                case 5:
                    iconRes = ResIds.resIdLowerS2;
                    break;
                case 6:
                    iconRes = ResIds.resIdUpperK1;
                    break;
                case 7:
                    iconRes = ResIds.resIdUpperC0;
                    break;
                case 8:
                    iconRes = ResIds.resIdLowerS3;
                    break;
                case 9:
                    iconRes = ResIds.resIdLowerC3;
                    break;
                case 10:
                    iconRes = ResIds.resIdLowerT2;
                    break;
                case 11:
                    iconRes = ResIds.resIdLowerB3;
                    break;
                case 12:
                    iconRes = ResIds.resIdLowerD3;
                    break;
                case 13:
                    iconRes = ResIds.resIdLowerJ3;
                    break;
                case 14:
                    iconRes = ResIds.resIdUpperJ1;
                    break;
                case 19:
                    iconRes = ResIds.resIdUpperC;
                    break;
                case 20:
                    iconRes = ResIds.resIdLowerF6;
                    break;
                case 21:
                    iconRes = ResIds.resIdUpperU;
                    break;
                case 22:
                    iconRes = ResIds.resIdUpperT;
                    break;
                case 23:
                    iconRes = ResIds.resIdUpperL1;
                    break;
                case 24:
                    iconRes = ResIds.resIdUpperX;
                    break;
                case 25:
                    iconRes = ResIds.resIdLowerR2;
                    break;
                case 26:
                    iconRes = ResIds.resIdUpperL6;
                    break;
                case 27:
                    iconRes = ResIds.resIdUpperE;
                    break;
                case 28:
                    iconRes = ResIds.resIdUpperB;
                    break;
                default:
                    break;
            }
        } else if (partReason == 22) {
            switch (ids[0]) {
                case 1:
                    iconRes = ResIds.resIdLowerG7;
                    break;
                case 2:
                case 3:
                    iconRes = ResIds.resIdLowerC;
                    break;
                default:
                    break;
            }
        }
        return iconRes;
    }

    public static void showSizedPopup(Context context, View anchorView, int xOff, int yOff, PopupWindow.OnDismissListener onDismissListener) {
        // 1. 加载弹窗布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.sized_popup_layout, null);
        // A child of the inflated layout, so it carries layout params from its parent there and
        // getLayoutParams is not null; they are changed in place.
        View viewGroup = contentView.findViewById(ResourceIdsG.resIdO1);

        // 2. 按屏幕宽度扣除边距后的一半设置宽度
        int screenWidth = TPScreenUtils.getScreenSize(context)[0];
        int padding = TPScreenUtils.dp2px(16) + TPScreenUtils.dp2px(10) * 2;
        int spacing = TPScreenUtils.dp2px(13);
        // Example on a 1080 px screen at density 3: padding is 48 + 60 = 108 px, spacing is 39 px,
        // and the width is (1080 - 108 - 39) / 2 = 466 px.
        int itemWidth = (screenWidth - padding - spacing) / 2;
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.width = itemWidth;
        viewGroup.setLayoutParams(params);

        // 3. 创建 PopupWindow
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, xOff, yOff);
            }
        });
    }

    /**
     * Shows an arrow image, resIdUpperM when isUp and resIdUpperL otherwise, in a wrap-content
     * popup at window coordinates. Unlike the other popups it is shown at once rather than through
     * post. It is shown only if resIdT0 is an ImageView and the drawable loads; otherwise nothing
     * appears and onDismissListener never runs.
     */
    public static void showDirectionalPopup(Context context, View anchorView, boolean isUp, int xOff, int yOff, PopupWindow.OnDismissListener onDismissListener) {
        // 1. 加载弹窗布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.directional_popup_layout, null);

        View viewGroup = contentView.findViewById(ResourceIdsG.resIdT0);

        Drawable drawable = ContextCompat.getDrawable(context,
                isUp ? ResIds.resIdUpperM : ResIds.resIdUpperL);

        // Example at density 3 with xOff 300 and a 60 px wide arrow: up gives 300 - 60 + 318 = 558
        // (106 dp is 318 px), and down gives 300 + 48 = 348.
        if (viewGroup instanceof ImageView && drawable != null) {
            ((ImageView) viewGroup).setImageDrawable(drawable);

            // 计算偏移量
            xOff = isUp ? xOff - drawable.getIntrinsicWidth() + TPScreenUtils.dp2px(76 + 16 + 14, context) : xOff + TPScreenUtils.dp2px(16, context);

            // 2. 创建 PopupWindow
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(onDismissListener);
            popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // With NO_GRAVITY, xOff and yOff are taken as window coordinates from the top-left
            // corner.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOff, yOff);
        }
    }

    /**
     * anchorX and anchorY become the drop-down offsets from parentView, and direction is the
     * gravity passed to showAsDropDown. The dismiss listener is set only when one is given, and
     * tapping the content dismisses without a TrackProxy call, unlike the other popups.
     */
    public static void showImagePopup(Context context, View parentView, int anchorX, int anchorY, int direction, int imageResId, PopupWindow.OnDismissListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.image_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ImageView imageView = contentView.findViewById(ResourceIdsG.resIdS0);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, imageResId));
        contentView.setOnClickListener(v -> dismissPopup(popupWindow, v));
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        if (listener != null) {
            popupWindow.setOnDismissListener(listener);
        }
        parentView.post(() -> showPopupAsDropDown(popupWindow, parentView, anchorX, anchorY, direction));
    }

    public static void dismissPopup(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    /**
     * gravity aligns the popup with an edge of the anchor through the four-argument
     * showAsDropDown, which requires API 19.
     */
    public static void showPopupAsDropDown(PopupWindow popupWindow, View anchor, int xOff, int yOff, int gravity) {
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    /**
     * Same as showCenterPopup, but inflates centered_background_layout and sets an empty
     * background drawable.
     */
    public static void showCenteredBackgroundPopup(Context context, View anchorView, int xOff, int yOff, PopupWindow.OnDismissListener onDismissListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.centered_background_layout, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, xOff, yOff);
            }
        });
    }

    /**
     * Inflates the same image_popup_layout as showImagePopup but sets no image on it, and drops it
     * directly below anchorView with no offset.
     */
    public static void showDropDownAtAnchor(Context context, View anchorView, PopupWindow.OnDismissListener onDismissListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.image_popup_layout, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(anchorView, 0, 0);
            }
        });
    }

    /**
     * Looks up DATA_APP_ROOT/GIF/<key>.gif and returns null, not "", when the file is missing.
     * saveGifFile names its files after the MD5 of its key, so finding such a file needs that hash
     * passed here.
     */
    public static String getGifPath(String key) {
        String gifPath = StoragePaths.DATA_APP_ROOT + "/GIF/" + key + ".gif";
        return new File(gifPath).exists() ? gifPath : null;
    }

    public static String getDetailGifPath(String key) {
        // Key "ab" looks up "ab_detail.gif", the naming saveGifFile uses for sizes other than
        // 320x180.
        return getGifPath(key + "_detail");
    }

    /**
     * Five model codes each have an on and an off picture, and the on picture is used only when
     * the relay is on and the device is online. Codes 1101 to 1103 ignore both flags, and any
     * other code is treated as 1001. A null code throws, as a switch on a String does.
     */
    public static int getModelIconRes(String deviceModelDes, boolean isRelayOn, boolean isOnline) {
        int deviceModelImage;
        switch (deviceModelDes) {
            case "1001":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerI2 : ResIds.resIdLowerF2;
                break;
            case "1002":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdUpperF1 : ResIds.resIdUpperG1;
                break;
            case "1003":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerW : ResIds.resIdLowerX;
                break;
            case "1004":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerQ6 : ResIds.resIdLowerR6;
                break;
            case "1005":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerD2 : ResIds.resIdLowerE2;
                break;
            case "1101":
                deviceModelImage = ResIds.resIdLowerL;
                break;
            case "1102":
                deviceModelImage = ResIds.resIdLowerT;
                break;
            case "1103":
                deviceModelImage = ResIds.resIdLowerB;
                break;
            default:
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerI2 : ResIds.resIdLowerF2;
                break;
        }
        return deviceModelImage;
    }

    /**
     * Same codes and rules as getModelIconRes, with a second set of resources.
     */
    public static int getModelImageRes(String deviceModelDes, boolean isRelayOn, boolean isOnline) {
        int deviceModelImage;
        switch (deviceModelDes) {
            case "1001":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdUpperZ1 : ResIds.resIdLowerA2;
                break;
            case "1002":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdUpperD1 : ResIds.resIdUpperE1;
                break;
            case "1003":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerU : ResIds.resIdLowerV;
                break;
            case "1004":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerO6 : ResIds.resIdLowerP6;
                break;
            case "1005":
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdLowerB2 : ResIds.resIdLowerC2;
                break;
            case "1101":
                deviceModelImage = ResIds.resIdLowerK;
                break;
            case "1102":
                deviceModelImage = ResIds.resIdLowerS;
                break;
            case "1103":
                deviceModelImage = ResIds.resIdLowerA;
                break;
            default:
                deviceModelImage = (isRelayOn && isOnline) ? ResIds.resIdUpperZ1 : ResIds.resIdLowerA2;
                break;
        }
        return deviceModelImage;
    }

    /**
     * Checks only that the package is installed, through TPAppsUtils.
     */
    public static boolean isWeChatInstalled() {
        return TPAppsUtils.checkApkExist(BaseApplication.instance, "com.tencent.mm");
    }

    /**
     * Builds a new API object on each call, fills the request with originalId, path and type, and
     * sends it; the result of sendReq is not returned to the caller.
     */
    public static void launchMiniProgram(Context context, String originalId, String path, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;               // 填入小程序ID
        req.path = path;                         // 拉起小程序时要跳转的指定页面的路径
        req.miniprogramType = type;              // 拉起小程序的类型
        api.sendReq(req);                        // 执行拉起
    }

    /**
     * The no-SD-card guide (buy a card in the shop, or enable cloud storage) shows only where the
     * shop exists, which is the default brand (see jumpToShopIfDefaultBrand).
     */
    public static boolean isSdcardGuideEnabled() {
        return isDefaultBrand();
    }

    /**
     * The plan introduction's common/smart tabs and the shop's batch plan list are pages of the
     * default brand's shop (as the SD-card guide above); other brands show the single page.
     */
    public static boolean isBatchTabSupported() {
        return isDefaultBrand();
    }

    public static boolean useBatchMenuList() {
        return isDefaultBrand();
    }

    /**
     * The order filter's broadband, payment deposit and other product types are the default
     * brand's shop products (as the batch plan list above).
     */
    public static boolean isExtraProductTypeEnabled() {
        return isDefaultBrand();
    }

    /**
     * The default brand's paid-share pages: a preset device's channel count, the service-type
     * label of locked channels, the lapsed-share alert, sharing with up to 100 friends; other
     * brands hide the share upgrade action and the system share sheet's "more".
     */
    public static boolean isPresetCountVisible() {
        return isDefaultBrand();
    }

    public static boolean isServiceTypeLabelEnabled() {
        return isDefaultBrand();
    }

    public static boolean isSuspendedAlertEnabled() {
        return isDefaultBrand();
    }

    public static boolean isExtendedShareLimit() {
        return isDefaultBrand();
    }

    /**
     * Both this and isShareMoreSupported follow isBrandVariant, so each is always the negation of
     * the other.
     */
    public static boolean shouldHideShareAction() {
        return isBrandVariant();
    }

    public static boolean isShareMoreSupported() {
        return !isBrandVariant();
    }

    /**
     * A null url, or any brand other than the default, makes this a no-op.
     */
    public static void jumpToShopIfDefaultBrand(Context context, String url) {
        if (isDefaultBrand() && url != null) {
            TPAppsUtils.jumpToThirdPartyShop(context, url);
        }
    }

    public static void showWifiSettingTips(Activity activity, String tag, String wifiName) {
        // Only a CommonBaseActivity supplies the fragment manager used below; any other activity
        // gets no dialog. Both buttons dismiss the dialog, button 2 then opens the system Wi-Fi
        // settings, wifiName fills the resIdy2 message, and tag is handed to
        // DialogManagerKt.showByManager.
        if (!(activity instanceof CommonBaseActivity)) {
            return;
        }
        TipsDialog dialog = TipsDialog.newInstance(
                activity.getString(ResourceIdTable.resIdz2),
                activity.getString(ResourceIdTable.resIdy2, wifiName), false, false)
                .addButton(1, activity.getString(ResourceIdTable.resIdb0))
                .addButton(2, activity.getString(ResourceIdTable.resIdx2))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (which == 2) {
                            TPNetworkUtils.gotoWiFiSetting(activity);
                        }
                    }
                });
        DialogManagerKt.showByManager(dialog, activity,
                ((CommonBaseActivity) activity).getSupportFragmentManager(),
                tag, false);
    }

    /**
     * 蓝牙是否就绪
     */
    public static boolean isBluetoothReady(BluetoothAdapter mBluetoothAdapter) {
        // On Android 12 (API 31) and later, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are needed,
        // and below that both location permissions; a missing permission returns false before the
        // adapter is asked whether Bluetooth is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionsUtilsKt.hasPermissions(BaseApplication.instance,
                    android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                return false;
            }
        } else {
            if (!PermissionsUtilsKt.hasPermissions(BaseApplication.instance,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return false;
            }
        }
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Maps six English colour names, matched exactly and case-sensitively, to their Chinese names;
     * null, empty or any other name gives "".
     */
    public static String colorNameToChinese(String colorName) {
        if (TextUtils.isEmpty(colorName)) return "";
        String colorCn = "";
        switch (colorName) {
            case "white":
                colorCn = "白色";
                break;
            case "black":
                colorCn = "黑色";
                break;
            case "yellow":
                colorCn = "黄色";
                break;
            case "blue":
                colorCn = "蓝色";
                break;
            case "green":
                colorCn = "绿色";
                break;
            case "red":
                colorCn = "红色";
                break;
            default:
                break;
        }
        return colorCn;
    }

    /**
     * The inverse of colorNameToChinese for the same six names; there is no empty check here, and
     * a null argument throws in the String switch.
     */
    public static String colorNameToEnglish(String colorName) {
        String colorEn = "";
        switch (colorName) {
            case "白色":
                colorEn = "white";
                break;
            case "黑色":
                colorEn = "black";
                break;
            case "黄色":
                colorEn = "yellow";
                break;
            case "蓝色":
                colorEn = "blue";
                break;
            case "绿色":
                colorEn = "green";
                break;
            case "红色":
                colorEn = "red";
                break;
            default:
                break;
        }
        return colorEn;
    }

    public static String getSolarPowerType() {
        // The alternate brand gets the prefixed type; every other brand, including the one matched
        // by resIdF, gets the plain type.
        if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdG))) {
            return "MERCURY.VIDEO.SOLARPOWER";
        }
        return "VIDEO.SOLARPOWER";
    }

    public static String getSurveillanceCameraType() {
        // Checked in the same order as the later branches of getSupportedDeviceTypes: the
        // alternate brand first, then resIdF, and otherwise the unprefixed type.
        if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdG))) {
            return "MERCURY.SURVEILLANCECAMERA";
        }
        if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdF))) {
            return "FAST.SURVEILLANCECAMERA";
        }
        return "SURVEILLANCECAMERA";
    }

    public static String getNvrType() {
        if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdG))) {
            return "MERCURY.NETWORKVIDEORECORDER";
        }
        if ("mercury".equalsIgnoreCase(BaseApplication.instance.getString(ResourceIdTable.resIdF))) {
            return "FAST.NETWORKVIDEORECORDER";
        }
        return "NETWORKVIDEORECORDER";
    }

    /**
     * 按手机品牌匹配推送厂商
     */
    public static IPCAppBaseConstants.PushVendor getBrandType() {
        // Compares each PushVendor's name with Build.BRAND lowercased under Locale.ROOT, so the
        // phone's locale cannot change the letters compared. The first match in enum order wins,
        // and null means no vendor matches.
        for (IPCAppBaseConstants.PushVendor pushVendor : IPCAppBaseConstants.PushVendor.values()) {
            if (pushVendor.getVendorName().equals(Build.BRAND.toLowerCase(Locale.ROOT))) {
                return pushVendor;
            }
        }
        return null;
    }

    public static <T> T fromJson(String result, Class<T> type) {
        return TPGson.fromJson(result, type);
    }

    /**
     * Codes 0, 1 and 3 keep their value for types 0, 1 and 3, while type 2 maps 1 to 0, 3 to 2 and
     * 0 to 1. Any other type or code gives -1. Example: (2, 3) gives 2, and (1, 2) gives -1.
     */
    public static int mapCodeValue(int type, int code) {
        switch (type) {
            case 0:
                if (code == 1) {
                    return 1;
                } else if (code == 3) {
                    return 3;
                } else if (code == 0) {
                    return 0;
                }
                break;
            case 1:
                if (code == 1) {
                    return 1;
                } else if (code == 3) {
                    return 3;
                } else if (code == 0) {
                    return 0;
                }
                break;
            case 2:
                if (code == 1) {
                    return 0;
                } else if (code == 3) {
                    return 2;
                } else if (code == 0) {
                    return 1;
                }
                break;
            case 3:
                if (code == 1) {
                    return 1;
                } else if (code == 3) {
                    return 3;
                } else if (code == 0) {
                    return 0;
                }
                break;
        }
        return -1;
    }

    public static String getChannelSortGuideKey(String uuid, int deviceType) {
        // Example: uuid "abc" with type 3 gives "abc-3-channel_list_item_sort_guide", so each
        // device and type pair keeps its own flag.
        return uuid + "-" + deviceType + "-" + channelSortGuideKeySuffix;
    }

    public static boolean isChannelSortGuideShown(String uuid, int deviceType) {
        return SPUtils.getBoolean(BaseApplication.instance, getChannelSortGuideKey(uuid, deviceType), false);
    }

    public static void setChannelSortGuideShown(String uuid, int deviceType, boolean shown) {
        SPUtils.putBoolean(BaseApplication.instance, getChannelSortGuideKey(uuid, deviceType), shown);
    }

    /**
     * Chooses by the cover's sub type. Unlisted sub types, including 25 and 26 which
     * getCoverNameRes does list, fall back to the sub type 0 icon. Sub types 18 and 20 depend on
     * the light status alone, 21 on whether the panel has more than one switch, and 22 on the
     * user-chosen model code through getModelImageRes.
     */
    public static int getCoverIconRes(DeviceForCover device) {
        switch (device.getSubType()) {
            case 0:
                return ResIds.resIdLowerC0;
            case 1:
            case 3:
                return ResIds.resIdLowerE0;
            case 5:
                return ResIds.resIdLowerI6;
            case 9:
            case 16:
                return ResIds.resIdLowerA4;
            case 12:
                return ResIds.resIdLowerM2;
            case 13:
                return ResIds.resIdUpperE6;
            case 14:
            case 15:
                return ResIds.resIdLowerQ3;
            case 18:
                return device.getLightStatus() ? ResIds.resIdUpperZ1 : ResIds.resIdLowerA2;
            case 19:
                return ResIds.resIdLowerY;
            case 20:
                return device.getLightStatus() ? ResIds.resIdLowerJ2 : ResIds.resIdLowerK2;
            case 21:
                if (device.getPanelSwitchNum() > 1) {
                    return ResIds.resIdUpperH6;
                }
                return ResIds.resIdUpperJ6;
            case 22:
                return getModelImageRes(device.getDeviceUserIcon(), device.getRelayStatus(), device.isOnline());
            case 23:
                return ResIds.resIdUpperO5;
            default:
                return ResIds.resIdLowerC0;
        }
    }

    /**
     * Same sub types as getCoverIconRes plus 25 and 26; here 18 and 20 need the device online as
     * well as lit, and 22 goes through getModelIconRes.
     */
    public static int getCoverNameRes(DeviceForCover cover) {
        switch (cover.getSubType()) {
            case 0:
                return ResIds.resIdUpperW1;
            case 1:
            case 3:
                return ResIds.resIdUpperX2;
            case 5:
                return ResIds.resIdLowerH6;
            case 9:
            case 16:
                return ResIds.resIdLowerB4;
            case 25:
                return ResIds.resIdUpperI1;
            case 26:
                return ResIds.resIdUpperA;
            case 12:
                return ResIds.resIdLowerW0;
            case 13:
                return ResIds.resIdUpperF6;
            case 14:
            case 15:
                return ResIds.resIdLowerR3;
            case 18:
                return (cover.isOnline() && cover.getLightStatus()) ? ResIds.resIdLowerI2 : ResIds.resIdLowerF2;
            case 19:
                return ResIds.resIdLowerZ;
            case 20:
                return (cover.isOnline() && cover.getLightStatus()) ? ResIds.resIdLowerH2 : ResIds.resIdLowerG2;
            case 21:
                if (cover.getPanelSwitchNum() > 1) {
                    return ResIds.resIdUpperI6;
                }
                return ResIds.resIdUpperK6;
            case 22:
                return getModelIconRes(cover.getDeviceUserIcon(), cover.getRelayStatus(), cover.isOnline());
            case 23:
                return ResIds.resIdUpperP5;
            default:
                return ResIds.resIdUpperW1;
        }
    }

    /**
     * All three titles are formatted up front and one is chosen. With editCount 0 it is the add
     * title, even when addCount is also 0. With edits only, it is the edit title plus a message,
     * and with both counts it is the combined title. Example: add 2, edit 1 gives the combined
     * title formatted with 2 and 1 and no message.
     */
    public static void showCountTipsDialog(int addCount, int editCount, boolean isNvr, Context context, FragmentManager fragmentManager, String tag) {
        String title = isNvr ? context.getString(ResourceIdTable.resIdN1, addCount)
                : context.getString(ResourceIdTable.resIdt4, addCount);
        String editTitle = isNvr ? context.getString(ResourceIdTable.resIdL1, editCount)
                : context.getString(ResourceIdTable.resIdr4, editCount);
        String bothTitle = isNvr ? context.getString(ResourceIdTable.resIdO1, addCount, editCount)
                : context.getString(ResourceIdTable.resIdu4, addCount, editCount);
        String message = null;
        if (editCount != 0) {
            if (addCount == 0) {
                message = isNvr ? context.getString(ResourceIdTable.resIdM1) : context.getString(ResourceIdTable.resIds4);
                title = editTitle;
            } else {
                title = bothTitle;
            }
        }
        TipsDialog dialog = TipsDialog.newInstance(title, message, false, false)
                .addButton(2, context.getString(ResourceIdTable.resIdl0))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                });
        dialog.show(fragmentManager, tag);
    }

    /**
     * Stops at the first invalid char; "" gives false, and a null source throws.
     */
    public static boolean hasInvalidXmlChar(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            if (isInvalidXmlChar(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the control characters 0x01 to 0x08, 0x0B, 0x0C and 0x0E to 0x1F, for the surrogate
     * range 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF. A char is one UTF-16 unit, so each half
     * of a supplementary character such as an emoji falls in the surrogate range, and
     * hasInvalidXmlChar reports true for any string containing one.
     */
    public static boolean isInvalidXmlChar(char c) {
        return c != 0
                && c != '\t'
                && c != '\n'
                && c != '\r'
                && (c < 0x20 || c > 0xD7FF)
                && (c < 0xE000 || c > 0xFFFD)
                && !Character.isSupplementaryCodePoint(c);
    }


    /**
     * The reason shown before asking for a permission: one text per permission group, and a
     * general text for any other or a null permission.
     */
    public static String getPermissionTips(Context context, String permission) {
        int resId = R.string.permission_tips_default;
        if (android.Manifest.permission.CAMERA.equals(permission)) {
            resId = R.string.permission_tips_camera;
        } else if (android.Manifest.permission.RECORD_AUDIO.equals(permission)) {
            resId = R.string.permission_tips_microphone;
        } else if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            resId = R.string.permission_tips_location;
        } else if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            resId = R.string.permission_tips_storage;
        }
        return context.getString(resId);
    }

    /**
     * The Android version of this phone as its settings show it (for example "13"), matched
     * against the server's sample lists and sent with cloud rule requests.
     */
    public static String getOsVersionText() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * The icon of an in-app push popup: a call, a custody (deposit) change, another device
     * message, or a message of the app itself.
     */
    public static int getPushIconRes(int pushType, int deviceMsgType, int[] messageSubType) {
        // The checks run in order: pushType 5 comes first, so a call with a deposit sub type still
        // gets the call icon; then a first sub type from 35 to 37; then any nonzero deviceMsgType.
        // Example: (1, 0, {36}) gives the deposit icon, and (1, 0, null) gives the app icon.
        if (pushType == 5) {
            return R.drawable.libcomm_push_icon_call;
        }
        if (messageSubType != null && messageSubType.length > 0
                && messageSubType[0] >= 35 && messageSubType[0] <= 37) {
            return R.drawable.libcomm_push_icon_deposit;
        }
        return deviceMsgType != 0 ? R.drawable.libcomm_push_icon_device : R.drawable.libcomm_push_icon_app;
    }

    /**
     * Enables or disables the image views and shows on the i-th view the i-th picture of the
     * enabled or the disabled set (the last one for views past its end); null views are skipped.
     */
    public static void updateImageViews(boolean enabled, int[] enabledResIds, int[] disabledResIds, ImageView... views) {
        // Mind the argument order: this overload takes the enabled array before the disabled one,
        // the reverse of updateImageViews(boolean, int[], int[], View...). Java binds a call whose
        // varargs are ImageViews here, as the more specific overload, and a call with View or
        // View[] arguments to the other one.
        int[] resIds = enabled ? enabledResIds : disabledResIds;
        for (int i = 0; i < views.length; i++) {
            ImageView view = views[i];
            if (view == null) {
                continue;
            }
            view.setEnabled(enabled);
            if (resIds != null && resIds.length > 0) {
                // Example: a resIds array of length 2 with four views gives pictures 0, 1, 1, 1;
                // an empty or null array changes only the enabled state.
                view.setImageResource(resIds[Math.min(i, resIds.length - 1)]);
            }
        }
    }
}

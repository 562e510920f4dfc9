/*
 * Shows device password dialogs on an AppCompatActivity and passes the entered password to
 * devReqAuthenticatePwd, which the implementing class supplies. showInputPwdDialog picks the hint
 * text and decides whether to offer a link to change the password by verification code. Confirming
 * closes the dialog and forwards the text. showPasswordErrorDialog offers cancel or retry. Retry
 * calls showInputPwdDialog again with the same four arguments, so the two dialogs can alternate
 * until the user cancels. Both dialogs go through the activity's support fragment manager under
 * the same tag.
 */
package app.devicesetting.pwd;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import com.melsaro.ipc.R;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Dialog helper for device password authentication flows.
 * The implementing class sends the entered password to the device.
 */
public interface DevicePwdDialogHelper {

    /**
     * Called from the input dialog's confirm button with the raw edit-text content; no check for
     * empty text happens before this call.
     */
    void devReqAuthenticatePwd(String pwd);

    default void showInputPwdDialog(final Context context, final DeviceForSetting deviceForSetting,
                                    int channelID, int streamType) {
        // The fragment manager and the verify-code flow both need an AppCompatActivity, so for any
        // other context the method returns and shows nothing.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        String tip;
        boolean sd;
        // Example: if the device supports media encryption, streamType 1 gives pwdInputHint and
        // any other value gives mediaEncryptPwdInputHint. Without media encryption, streamType has
        // no effect.
        if (deviceForSetting.isDeviceSupportMediaEncrypt()) {
            tip = streamType == 1 ? context.getString(R.string.pwdInputHint)
                    : context.getString(R.string.mediaEncryptPwdInputHint);
        } else {
            tip = context.getString(R.string.pwdInputHint);
        }

        // The play-side device info service is only queried for multi-sensor devices
        if ((deviceForSetting.isSupportMultiSensor() ? ((DeviceInfoServiceForPlay) ARouter.getInstance()
                .build("/DevInfoManager/DevInfoForPlay").navigation())
                .getPtzMoveStatus(deviceForSetting.getDevID(), -1, channelID).isSupportVerificationChangePwd()
                : deviceForSetting.isSupportVerificationChangePwd()) && !deviceForSetting.isOthers()
                && ((AccountService) ARouter.getInstance().build("/Account/AccountService").navigation()).isAccountBound()
                && channelID == 0) {
            // sd is true only when four checks all pass: the verification-change check (asked of
            // the play-side service with -1 and channelID), the device not reporting isOthers, the
            // account being bound, and channelID being 0. The && chain short-circuits, so the
            // account service is looked up only after the earlier checks pass.
            sd = true;
        } else {
            sd = false;
        }

        // The same title string fills both title arguments. sd is passed last and the other values
        // go to the factory unchanged.
        final CommonWithPicEditTextDialog dialog = CommonWithPicEditTextDialog.newWithHelpText(
                context.getString(R.string.pwdInputTitle), true, false, 0x4,
                context.getString(R.string.pwdInputTitle),
                tip,
                sd);

        dialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog tpEditTextDialog) {
                // The text is read while the dialog is still open, then the dialog is dismissed
                // before the implementation starts authenticating.
                String input = dialog.getEditText().getText();
                dialog.dismiss();
                devReqAuthenticatePwd(input);
            }
        });

        // The help link opens password change by verification code for the device's cloud ID. It
        // uses deviceForSetting.getChannelID() rather than the channelID parameter, with 0 as the
        // last argument. The cast holds because of the entry check.
        dialog.setOnJumpClickListener(new PicEditTextDialog.OnJumpClickListener() {
            @Override
            public void onJumpClick(PicEditTextDialog tpEditTextDialog) {
                ((DeviceSettingService) ARouter.getInstance().build("/DeviceSetting/DeviceSettingService")
                        .navigation()).startModifyDevPwdByVerifyCode((AppCompatActivity) context,
                        deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(), 0);
            }
        });

        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "media_encrypt_dialog");
    }

    default void showPasswordErrorDialog(final Context context, final DeviceForSetting deviceForSetting,
                                         final int channelID, final int streamType) {
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        // Button ids 1 (cancel) and 2 (retry) are the values the listener later receives as which.
        TipsDialog tipsDialog = TipsDialog.newInstance(
                        context.getString(R.string.pwdErrorTip), null, true, false)
                .addButton(1, context.getString(R.string.cancelButton))
                .addButton(2, context.getString(R.string.retryButton));

        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dlg) {
                // Every button dismisses the dialog first. Only retry (2) reopens the input
                // dialog, with the original arguments, so cancel ends the flow.
                dlg.dismiss();
                if (which == 2) {
                    showInputPwdDialog(context, deviceForSetting, channelID, streamType);
                }
            }
        });

        // The tag matches the one used by the input dialog.
        tipsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "media_encrypt_dialog");
    }
}

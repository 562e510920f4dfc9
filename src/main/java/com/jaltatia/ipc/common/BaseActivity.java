package com.jaltatia.ipc.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.LoadingDialog;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.toast.ToastManager;

/**
 * The base of the older app's screens, with the members they use. It holds the application's
 * IPCAppContext as appContext; toasts and the loading dialog hand on to the live ToastManager and
 * LoadingDialog, as CommonBaseActivity does. Screens take their own clicks in onClick, as the live
 * base lets them.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOADING_TAG = "LoadingDialog";
    private static final int TOAST_DURATION = 2000;

    protected IPCAppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = IPCApplication.instance.getAppContext();
        if (!useDefaultBackground()) {
            getWindow().setBackgroundDrawableResource(getBackgroundColorRes());
        }
    }

    /**
     * The window background of a screen that turns the theme's default background off.
     */
    protected int getBackgroundColorRes() {
        return com.melsaro.ipc.R.color.backgroundColor;
    }

    /**
     * False lets the window take getBackgroundColorRes instead of the theme's background.
     */
    protected boolean useDefaultBackground() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String text) {
        showToast(text, TOAST_DURATION);
    }

    public void showToast(String text, int duration) {
        ToastManager.INSTANCE.showToast(text, duration, this, getSupportFragmentManager(), null, 0L);
    }

    /**
     * A toast in the caller's own layout.
     */
    public void showToast(String text, int duration, View layout) {
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setDuration(duration > TOAST_DURATION ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        showLoading(text, 0);
    }

    /**
     * One loading dialog per screen: a second call changes the showing dialog's text and icon.
     */
    public void showLoading(String text, int position) {
        SafeStateDialogFragment dialog = DialogManagerKt.findDialog(this, getSupportFragmentManager(), LOADING_TAG);
        if (dialog instanceof LoadingDialog && dialog.isShowing()) {
            ((LoadingDialog) dialog).setMessage(text);
            ((LoadingDialog) dialog).setIcon(position);
            return;
        }
        LoadingDialog loadingDialog = LoadingDialog.newInstance(text, position);
        DialogManagerKt.showDialogByManager(loadingDialog, this, getSupportFragmentManager(), LOADING_TAG, dialog != null);
    }

    public void dismissLoading() {
        DialogManagerKt.dismissDialog(this, getSupportFragmentManager(), LOADING_TAG);
    }

    /**
     * Opens the dialer with the number (a "tel:" URI or a plain number); the user places the call.
     */
    protected void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number.startsWith("tel:") ? number : "tel:" + number));
        startActivity(intent);
    }
}

/*
 * A base fragment that turns both lifecycle events and hide/show changes into one pair of hooks,
 * onMyResume and onMyPause, and records a page-view statistic on each visible resume. It forwards
 * toast and loading calls to the hosting activity, which must be a BaseActivity or the cast throws
 * ClassCastException. It also offers a phone-call helper: it checks CALL_PHONE, requests the
 * permission if missing, and on denial shows a dialog that leads to the system permission
 * settings.
 */
package com.jaltatia.ipc.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQRCodeFragment;
import com.jaltatia.superapp.ui.main.MainActivity;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.phone.permission.PermissionsUtils;
import com.jaltatia.phone.permission.PermissionsUtilsKt;

import java.util.HashMap;
import java.util.List;

public class BaseFragment extends Fragment {

    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * A fragment hidden with a FragmentTransaction still resumes with its activity, so the hook is
     * skipped while hidden. onHiddenChanged fires it later when the fragment is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onMyResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onMyPause();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Together with onResume and onPause, this keeps onMyResume and onMyPause firing only when the
     * fragment is both resumed and visible, paired in show/hide order.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isResumed()) {
                onMyPause();
            }
        } else {
            if (isResumed()) {
                onMyResume();
            }
        }
    }

    /**
     * Subclasses that override this should call super, or their page-view statistics stop.
     */
    protected void onMyResume() {
        recordFragmentShowEvent();
    }

    /**
     * Nothing is recorded when logged out. The two checks are independent: a MainActivity or
     * PlaybackCloudStorageActivity host records with a null page name, and the QR-code add-device
     * fragment records under the add_device string.
     */
    protected void recordFragmentShowEvent() {
        if (IPCApplication.instance.getAppContext().appIsLogin()){
            if (getActivity() instanceof MainActivity
                    || getActivity() instanceof PlaybackCloudStorageActivity){
                DataRecordUtils.instance.trackActivityPage(getActivity(), new HashMap<String, String>(), null);
            }
            if ((Fragment) this instanceof DeviceAddByQRCodeFragment){
                DataRecordUtils.instance.trackActivityPage(getActivity(), new HashMap<String, String>(), getString(R.string.add_device));
            }
        }
    }

    protected void onMyPause() {

    }

    /**
     * Button id 1 is cancel and id 2 opens settings. The dialog is dismissed after any button, and
     * other ids do nothing else.
     */
    protected void showSettingPermissionDialog(String content) {
        TipsDialog.newInstance(getString(R.string.permission_title),
                content, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.permission_go_setting))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        switch (which) {
                            case 2:
                                onJumpToSystemSettingClicked();
                                break;

                            case 1:
                                onIgnoreSettingPermission();
                                break;

                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    /**
     * Empty hook that subclasses override to react when the user declines to open settings.
     */
    protected void onIgnoreSettingPermission() {}

    protected void onJumpToSystemSettingClicked() {
        PermissionsUtilsKt.startPermissionActivity(getActivity());
    }

    /**
     * Like every forwarding helper below, this needs getActivity() to be a non-null BaseActivity,
     * so calls made after detach fail.
     */
    protected void showToast(String text) {
        ((BaseActivity) getActivity()).showToast(text);
    }

    public void showToast(String text, int duration) {
        ((BaseActivity) getActivity()).showToast(text, duration);
    }

    public void showToast(String text, int duration, View layout) {
        ((BaseActivity) getActivity()).showToast(text, duration, layout);
    }

    public void showLoading(@androidx.annotation.Nullable String text) {
        ((BaseActivity) getActivity()).showLoading(text);
    }

    public void showLoading(@androidx.annotation.Nullable String text, int position) {
        ((BaseActivity) getActivity()).showLoading(text, position);
    }

    public void dismissLoading() {
        ((BaseActivity) getActivity()).dismissLoading();
    }

    /**
     * If the permission is already held, the call is placed at once. Otherwise, after a grant, the
     * permission is checked again and the call is placed only if it is actually held. Any denial
     * shows the settings dialog, whatever isNeedToSetting says.
     */
    protected void makeCall(final String number) {
        if (PermissionsUtils.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            callWithPermission(number);
        } else {
            PermissionsUtils.requestPermission(this, new PermissionsUtils.PermissionListener() {
                @Override
                public void onPermissionGranted(List<String> permissions) {
                    if (PermissionsUtils.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                        callWithPermission(number);
                    }
                }

                @Override
                public void onPermissionDenied(List<String> permissions, boolean isNeedToSetting) {
                    showSettingPermissionDialog(getString(R.string.permission_go_setting_content_call));
                }
            }, Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * Lint cannot see the check made in makeCall, so callers should go through makeCall. number is
     * parsed as a whole URI and must already carry its scheme, such as tel:.
     */
    @SuppressLint("MissingPermission")
    protected void callWithPermission(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(number));
        startActivity(intent);
    }
}

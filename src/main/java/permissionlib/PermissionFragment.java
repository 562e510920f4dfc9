/*
 * A headless fragment carries one permission job: either a request answered through a LoadCallback
 * or a settings page answered through a PermissionPageListener, both set by the static starters
 * before it is added. On its first resume it launches the job; denied special permissions go to
 * their settings page first, and on return the still-denied ordinary ones go to the system dialog.
 * Results arrive in onActivityResult or onRequestPermissionsResult, which recheck what is held,
 * capture the callback, remove the fragment and then answer.
 */
package permissionlib;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A hidden fragment that asks for permissions, or sends the user to the settings page, on behalf
 * of its screen and removes itself when the answer is in.
 */
public final class PermissionFragment extends Fragment {
    private static final String TAG = "permissionlib.PermissionFragment";
    /**
     * The two codes tell the flows apart on return; REQUEST_PERMISSIONS serves both the system
     * dialog and the special-permission settings page of a request.
     */
    private static final int REQUEST_PERMISSIONS = 0x3a1;
    private static final int REQUEST_SETTINGS = 0x3a2;

    private String[] permissions = new String[0];
    private LoadCallback loadCallback;
    private PermissionPageListener pageListener;
    /**
     * Set on the first resume so that coming back from the dialog or settings page, which resumes
     * the fragment again, does not launch the job twice.
     */
    private boolean started;

    static void request(FragmentManager manager, String[] permissions, LoadCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.loadCallback = callback;
        // The job lives in fields, not arguments, so a fragment recreated by the system arrives
        // empty, and onCreate then removes it.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    static void openSettings(FragmentManager manager, String[] permissions, PermissionPageListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions == null ? new String[0] : permissions;
        fragment.pageListener = listener;
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadCallback == null && pageListener == null) {
            // recreated by the system without its caller: nothing to answer
            remove();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onResume() {
        super.onResume();
        if (started || (loadCallback == null && pageListener == null)) {
            return;
        }
        started = true;
        if (pageListener != null) {
            startActivityForResult(PermissionHelper.settingsIntent(requireContext(), Arrays.asList(permissions)),
                    REQUEST_SETTINGS);
            return;
        }
        // Example: denied [CAMERA, SYSTEM_ALERT_WINDOW] gives special [SYSTEM_ALERT_WINDOW], so
        // the overlay page opens first and CAMERA is asked for after it returns; with two special
        // ones the app's details page opens instead.
        List<String> denied = PermissionHelper.getDenied(requireContext(), permissions);
        List<String> special = new ArrayList<>();
        for (String permission : denied) {
            if (PermissionHelper.isSpecial(permission)) {
                special.add(permission);
            }
        }
        if (!special.isEmpty()) {
            startActivityForResult(PermissionHelper.settingsIntent(requireContext(), special), REQUEST_PERMISSIONS);
        } else {
            requestPermissions(denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            answer();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            boolean allGranted = PermissionHelper.getDenied(requireContext(), permissions).isEmpty();
            // Captured before remove, which nulls the field.
            PermissionPageListener listener = pageListener;
            remove();
            if (allGranted) {
                listener.onGranted();
            } else {
                listener.onDenied();
            }
        } else if (requestCode == REQUEST_PERMISSIONS) {
            // Special permissions still refused after their page are not asked again; they reach
            // the callback as denied.
            List<String> ordinary = new ArrayList<>();
            for (String permission : PermissionHelper.getDenied(requireContext(), permissions)) {
                if (!PermissionHelper.isSpecial(permission)) {
                    ordinary.add(permission);
                }
            }
            if (ordinary.isEmpty()) {
                answer();
            } else {
                requestPermissions(ordinary.toArray(new String[0]), REQUEST_PERMISSIONS);
            }
        }
    }

    private void answer() {
        List<String> denied = PermissionHelper.getDenied(requireContext(), permissions);
        // Granted is the asked list minus what is denied now, so both callbacks may run, granted
        // first; asked [CAMERA, RECORD_AUDIO] with only CAMERA held gives onGranted([CAMERA],
        // false) then onDenied([RECORD_AUDIO], ...).
        List<String> granted = new ArrayList<>(Arrays.asList(permissions));
        granted.removeAll(denied);
        boolean alwaysDenied = false;
        for (String permission : denied) {
            // alwaysDenied is set by the first ordinary denied permission for which the system
            // would show no rationale; special ones never set it.
            if (!PermissionHelper.isSpecial(permission) && !shouldShowRequestPermissionRationale(permission)) {
                alwaysDenied = true;
                break;
            }
        }
        LoadCallback callback = loadCallback;
        remove();
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, alwaysDenied);
        }
    }

    private void remove() {
        // Clearing both listeners makes any later onResume return early.
        loadCallback = null;
        pageListener = null;
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

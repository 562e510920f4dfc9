package permissionlib;

import java.util.List;

/**
 * The answer to a runtime permission request: the permissions granted (allGranted when that is
 * every one asked for) and, separately, those denied (alwaysDenied when the user chose not to be
 * asked again for at least one of them).
 */
public interface LoadCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions, boolean alwaysDenied);
}

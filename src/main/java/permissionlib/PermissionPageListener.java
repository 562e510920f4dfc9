package permissionlib;

/**
 * Told, on return from the permission settings page, whether every permission asked for is held.
 */
public interface PermissionPageListener {
    void onGranted();

    void onDenied();
}

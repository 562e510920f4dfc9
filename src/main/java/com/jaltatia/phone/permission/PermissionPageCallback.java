package com.jaltatia.phone.permission;

/**
 * Result of a trip to the system's permission settings page: whether the permissions asked for
 * are held on return.
 */
public interface PermissionPageCallback {
    void onPermissionPageGranted();

    void onPermissionPageDenied();
}

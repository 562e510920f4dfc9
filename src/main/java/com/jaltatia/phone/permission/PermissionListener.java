package com.jaltatia.phone.permission;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {
    void onPermissionGranted(List<String> permissions);

    /**
     * @param alwaysDenied true when the user chose never to be asked again
     */
    void onPermissionDenied(List<String> permissions, boolean alwaysDenied);
}

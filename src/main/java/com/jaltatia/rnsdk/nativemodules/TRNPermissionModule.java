/*
 * Lets JavaScript check and request Android runtime permissions for the current activity,
 * answering every call through a Promise with a boolean. The check methods resolve at once with
 * the result of PermissionsUtilsKt.hasPermissions. The request methods hand a PermissionListener
 * to PermissionsUtilsKt.requestPermission and resolve when it calls back. The array variants first
 * copy the JS ReadableArray into a String array, so the same helpers can take several permissions
 * at once.
 */
package com.jaltatia.rnsdk.nativemodules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.jaltatia.phone.permission.PermissionListener;
import com.jaltatia.phone.permission.PermissionsUtilsKt;

import java.util.List;

public class TRNPermissionModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public TRNPermissionModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "TRNPermissionModule";
    }

    @ReactMethod
    public void hasPermission(String permission, Promise promise) {
        promise.resolve(PermissionsUtilsKt.hasPermissions(getCurrentActivity(), permission));
    }

    @ReactMethod
    public void hasPermissions(ReadableArray permissions, Promise promise) {
        // The array is sized from the JS list, so an empty list passes an empty array to the
        // helper; each element is read with getString.
        String[] arr = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            arr[i] = permissions.getString(i);
        }
        promise.resolve(PermissionsUtilsKt.hasPermissions(getCurrentActivity(), arr));
    }

    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        PermissionsUtilsKt.requestPermission(getCurrentActivity(), new PermissionListener() {
            @Override
            public void onPermissionDenied(List<String> deniedList, boolean isAllDeniedPermissionForbidden) {
                promise.resolve(false);
            }

            @Override
            public void onPermissionGranted(List<String> grantedList) {
                promise.resolve(true);
            }
        }, permission);
    }

    @ReactMethod
    public void requestPermissions(ReadableArray permissions, Promise promise) {
        String[] arr = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            arr[i] = permissions.getString(i);
        }
        PermissionsUtilsKt.requestPermission(getCurrentActivity(), new PermissionListener() {
            @Override
            public void onPermissionDenied(List<String> deniedList, boolean isAllDeniedPermissionForbidden) {
                promise.resolve(false);
            }

            @Override
            public void onPermissionGranted(List<String> grantedList) {
                promise.resolve(true);
            }
        }, arr);
    }
}

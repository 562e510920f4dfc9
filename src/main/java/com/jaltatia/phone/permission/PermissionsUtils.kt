/*
 * Top-level helpers wrap permissionlib's PermissionHelper for requesting permissions, checking
 * them and opening settings pages, with overloads for Fragment, Activity and Context. Request
 * results are turned into PermissionListener calls. A reported denial is checked again with
 * hasPermissions, which also requires any app op tied to a permission to be allowed. The Fragment
 * checks delegate to the Context versions through fragment.context, so a fragment without a
 * context has no granted and no denied permissions.
 */
package com.jaltatia.phone.permission

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import androidx.fragment.app.Fragment
import permissionlib.LoadCallback
import permissionlib.PermissionHelper
import permissionlib.PermissionPageListener

/**
 * 权限申请
 */
fun requestPermission(fragment: Fragment, callback: PermissionListener, vararg permissions: String) {
    PermissionHelper.withFragment(fragment)
        .permission(permissions)
        .request(object : LoadCallback {
            // A partial grant makes no call from this branch, and only a full grant is forwarded.
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) {
                    callback.onPermissionGranted(permissions)
                }
            }

            override fun onDenied(permissions: MutableList<String>, alwaysDenied: Boolean) {
                // The denied list is checked again, so permissions that hasPermissions now reports
                // as granted are delivered as granted instead of denied.
                if (hasPermissions(fragment, *permissions.toTypedArray())) {
                    callback.onPermissionGranted(permissions)
                } else {
                    callback.onPermissionDenied(permissions, alwaysDenied)
                }
            }
        })
}

fun getDenied(fragment: Fragment, vararg permissions: String): List<String> {
    // A null context gives an empty list, not the requested permissions.
    return fragment.context?.let { getDenied(it, *permissions) } ?: arrayListOf()
}

fun hasPermissions(fragment: Fragment, vararg permissions: String): Boolean {
    // A null context counts as not granted.
    return fragment.context?.let { hasPermissions(it, *permissions) } ?: false
}

fun startPermissionActivity(
    fragment: Fragment,
    callback: PermissionPageCallback,
    vararg permissions: String
) {
    // Maps the settings-page listener's two outcomes onto the matching PermissionPageCallback
    // methods.
    PermissionHelper.openSettingsFromFragmentForResult(fragment, permissions, object : PermissionPageListener {
        override fun onDenied() {
            callback.onPermissionPageDenied()
        }

        override fun onGranted() {
            callback.onPermissionPageGranted()
        }
    })
}

fun startPermissionActivity(fragment: Fragment, vararg permissions: String) {
    PermissionHelper.openSettingsFromFragment(fragment, permissions)
}

fun startPermissionActivity(
    activity: Activity,
    callback: PermissionPageCallback,
    vararg permissions: String
) {
    PermissionHelper.openSettingsForResult(activity, permissions, object : PermissionPageListener {
        override fun onDenied() {
            callback.onPermissionPageDenied()
        }

        override fun onGranted() {
            callback.onPermissionPageGranted()
        }
    })
}

fun startPermissionActivity(activity: Activity, vararg permissions: String) {
    PermissionHelper.openSettingsFromActivity(activity, *permissions)
}

fun isAlwaysDeniedPermissions(activity: Activity, vararg permissions: String): Boolean {
    return PermissionHelper.isAlwaysDenied(activity, *permissions)
}

fun requestPermission(context: Context, callback: PermissionListener, vararg permissions: String) {
    PermissionHelper.withContext(context)
        .permission(permissions)
        .request(object : LoadCallback {
            // Unlike the Fragment version, this one copies the library's list into a new ArrayList
            // before passing it on.
            override fun onDenied(permissions: MutableList<String>, alwaysDenied: Boolean) {
                if (hasPermissions(context, *permissions.toTypedArray())) {
                    callback.onPermissionGranted(ArrayList(permissions))
                } else {
                    callback.onPermissionDenied(ArrayList(permissions), alwaysDenied)
                }
            }

            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // As in the Fragment version, a partial grant produces no callback here.
                if (allGranted) {
                    callback.onPermissionGranted(ArrayList(permissions))
                }
            }

        })
}

fun getDenied(context: Context, vararg permissions: String): List<String> {
    return PermissionHelper.getDenied(context, permissions)
}

fun startPermissionActivity(context: Context, vararg permissions: String) {
    PermissionHelper.openSettings(context, *permissions)
}

/**
 * The flag starts true and is ANDed with each permission's runtime grant. Where the permission
 * maps to an app op, it is also ANDed with that op being MODE_ALLOWED for this uid and package.
 * The loop stops at the first failure, and an empty permission list returns true.
 */
fun hasPermissions(context: Context, vararg permissions: String): Boolean {
    var permissionFlag = true
    val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
    for (permission in permissions) {
        permissionFlag = permissionFlag && PermissionHelper.isGranted(context, permission)
        if (!permissionFlag)
            break
        // Permissions backed by an app op must also be allowed there
        val op = AppOpsManager.permissionToOp(permission)
        // Permissions with no app op depend on the runtime grant alone.
        if (op.isNullOrEmpty()) {
            continue
        }
        // If the AppOpsManager service is unavailable, mode is null. Null never equals
        // MODE_ALLOWED, so the result becomes false.
        val mode = appOpsManager?.checkOpNoThrow(
            op,
            Process.myUid(),
            context.packageName
        )
        // For example, a granted permission whose op mode is MODE_IGNORED still makes the whole
        // check return false.
        permissionFlag = permissionFlag && mode == AppOpsManager.MODE_ALLOWED
        if (!permissionFlag)
            break
    }
    return permissionFlag
}

fun isSpecial(permission: String): Boolean {
    return PermissionHelper.isSpecial(permission)
}

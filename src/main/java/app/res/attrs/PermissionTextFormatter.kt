/*
 * Turns a permission bit mask into display text by checking bits 1, 2, 4 and 8 in that order and
 * looking up one string resource for each set bit; other bits are ignored.
 */
package app.res.attrs

import android.content.Context
import com.jaltatia.tplibcomm.app.BaseApplication

object PermissionTextFormatter {
    /**
     * Each name is wrapped in double quotes, and the list's toString adds the square brackets and
     * comma separators. Mask 5 gives the bit 1 and bit 4 names in brackets, and mask 0 gives [].
     */
    fun buildQuotedNames(permission: Int): String {
        val context: Context = BaseApplication.getInstance()
        val temp = java.util.ArrayList<String>()
        if (1 and permission != 0) {
            temp.add(context.getString(R.string.string_permission_device_status))
        }
        if (2 and permission != 0) {
            temp.add(context.getString(R.string.string_permission_using_history))
        }
        if (4 and permission != 0) {
            temp.add(context.getString(R.string.string_permission_remote_control))
        }
        if (8 and permission != 0) {
            temp.add(context.getString(R.string.string_permission_push_message))
        }
        val list = temp.map { permissionName -> "\"$permissionName\"" }
        return list.toString()
    }

    /**
     * Uses the permission_name resources, not the string_permission ones, and joins the names with
     * '、'.
     */
    fun buildPermissionText(permissions: Int): String {
        val permissionBuilder = StringBuilder()

        val application: Context = BaseApplication.getInstance()
        if (1 and permissions != 0) {
            permissionBuilder.append(application.getString(R.string.permission_name_device_status))
            permissionBuilder.append('、')
        }
        if (2 and permissions != 0) {
            permissionBuilder.append(application.getString(R.string.permission_name_using_history))
            permissionBuilder.append('、')
        }
        if (4 and permissions != 0) {
            permissionBuilder.append(application.getString(R.string.permission_name_remote_control))
            permissionBuilder.append('、')
        }
        if (8 and permissions != 0) {
            permissionBuilder.append(application.getString(R.string.permission_name_push_message))
            permissionBuilder.append('、')
        }

        var result = permissionBuilder.toString()
        // Drops the trailing separator: mask 3 gives two names joined by one '、', and mask 0 stays
        // empty.
        if (result.isNotEmpty()) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }
}

/*
 * Wraps the current favorite group id string in its own type.
 */
package com.jaltatia.devicelistmanagerexport.bean

class CurrentFavoriteGroupIdWrapper(
    val currentFavoriteGroupId: String
)

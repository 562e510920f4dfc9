/*
 * Wraps the current home group id string in its own type.
 */
package com.jaltatia.devicelistmanagerexport.bean

class CurrentHomeGroupIdWrapper(
    val currentHomeGroupId: String
)

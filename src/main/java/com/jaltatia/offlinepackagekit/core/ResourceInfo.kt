/*
 * Pairs a resource's local file path with its MIME type, as the native lookup returns them.
 */
package com.jaltatia.offlinepackagekit.core

data class ResourceInfo(
    val urlLocalPath: String,
    val mimeType: String
) {
}

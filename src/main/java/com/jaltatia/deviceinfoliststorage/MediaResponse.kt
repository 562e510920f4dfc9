/*
 * Response envelope that Gson fills from the JSON object under the media key.
 */
package com.jaltatia.deviceinfoliststorage

data class MediaResponse(
    val media: MediaListResponse
)

/*
 * Passes "set" to Method and carries an optional VideoMessage map under the video_message key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoMessageSet(
    @SerializedName("video_message")
    val videoMessage: Map<String, VideoMessage>? = null
): Method("set")

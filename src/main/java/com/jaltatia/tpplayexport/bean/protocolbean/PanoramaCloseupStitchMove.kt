/*
 * Data class that Gson maps to and from JSON holding a move's start and end x/y positions and
 * optional master and slave channel ids, all as strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The four positions are required; both channel ids default to null, so callers may omit them.
 */
data class PanoramaCloseupStitchMove(@SerializedName("start_position_x")
                                     val startPosX: String,
                                     @SerializedName("start_position_y")
                                     val startPosY: String,
                                     @SerializedName("end_position_x")
                                     val endPosX: String,
                                     @SerializedName("end_position_y")
                                     val endPosY: String,
                                     @SerializedName("master_chn_id")
                                     val masterChannelId: String? = null,
                                     @SerializedName("slave_chn_id")
                                     val slaveChannelId: String? = null)

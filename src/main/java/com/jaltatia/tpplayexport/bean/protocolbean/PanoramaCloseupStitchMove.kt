package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Positions are held as strings, not numbers. Both channel ids default to null, so a move can be
 * built from the four positions alone.
 */
data class PanoramaCloseupStitchMove(@c_2("start_position_x")
                                     val startPosX: String,
                                     @c_2("start_position_y")
                                     val startPosY: String,
                                     @c_2("end_position_x")
                                     val endPosX: String,
                                     @c_2("end_position_y")
                                     val endPosY: String,
                                     @c_2("master_chn_id")
                                     val masterChannelId: String? = null,
                                     @c_2("slave_chn_id")
                                     val slaveChannelId: String? = null)

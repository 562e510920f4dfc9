/*
 * Maps the key audio_lib_dev_pre to a nullable list in which each element maps string keys to a
 * DevRingtoneBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioLibListDevPreBean(@SerializedName("audio_lib_dev_pre")
                                  val audioLibDevPre: List<Map<String, DevRingtoneBean>>?)

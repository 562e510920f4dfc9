package com.jaltatia.devmanager.ui.bean

import json.JsonName

/**
 * Channel ids are plain strings; the list names every channel to audition together.
 */
class ReqStartNetworkSpeakerAuditionBean(
    @field:JsonName("spk_chn_group") val chnGroup: List<String>? = null
)

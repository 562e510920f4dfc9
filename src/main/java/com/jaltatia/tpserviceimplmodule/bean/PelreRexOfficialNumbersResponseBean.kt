/*
 * Wraps an optional list of OfficialNumberBean entries, defaulting to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

data class PelreRexOfficialNumbersResponseBean(
    val officialVoiceNumbers: ArrayList<OfficialNumberBean>? = null
)

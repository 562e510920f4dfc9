package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Unlike the get response, the config here is non-null and required.
 */
data class CurrentMutexConfigSet(
    @c_2("detection")
    val curMutexConfig: MutexConfigBean
) : Method("set")

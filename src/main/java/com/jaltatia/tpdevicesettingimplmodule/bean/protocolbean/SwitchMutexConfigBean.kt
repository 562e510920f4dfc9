/*
 * Holds a mutex identifier string together with a mutable list of integers.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SwitchMutexConfigBean(val supportMutexId: String, val curSupportList: ArrayList<Int>)

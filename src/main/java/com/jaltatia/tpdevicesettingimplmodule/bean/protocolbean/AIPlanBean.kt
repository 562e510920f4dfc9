/*
 * Single plan entry carrying a nullable time string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AIPlanBean(val time: String?)

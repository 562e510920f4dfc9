/*
 * Wraps one nullable enabled value, typed as a String rather than a Boolean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AudioCommandInfoBean(val enabled: String?)

/*
 * Ringtone entry: dir, id and name are nullable but have no defaults.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DevRingtoneBean(val dir: String?, val id: String?, val name: String?)

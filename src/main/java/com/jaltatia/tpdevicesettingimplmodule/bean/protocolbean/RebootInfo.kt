/*
 * Wraps one non-null RebootBean as the reboot field.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RebootInfo (
        val reboot:RebootBean
        )

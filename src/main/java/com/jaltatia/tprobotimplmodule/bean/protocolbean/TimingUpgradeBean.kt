/*
 * Mutable pair of an enabled flag and a plan, both held as nullable strings.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class TimingUpgradeBean(
    var enabled: String? = null,
    var plan: String? = null
)

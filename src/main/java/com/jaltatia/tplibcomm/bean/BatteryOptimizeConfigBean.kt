/*
 * Groups optional background message and P2P settings; both start as null.
 */
package com.jaltatia.tplibcomm.bean

data class BatteryOptimizeConfigBean(
    var messageInBackground: MessageInBackgroundBean? = null,
    var p2pInBackground: P2pInBackgroundBean? = null,
)

/*
 * Two required flags, terminalBound and bindFeatureEnabled, with no defaults.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class TerminalBindFeatureStatusResponseBean(
    val terminalBound: Boolean,
    val bindFeatureEnabled: Boolean
)

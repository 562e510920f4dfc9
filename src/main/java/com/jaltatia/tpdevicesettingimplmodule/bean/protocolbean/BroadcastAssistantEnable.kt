/*
 * Turns a raw enable string into a boolean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BroadcastAssistantEnable(private var enable: String?) {
    /**
     * Exactly "on" is true, and null or any other text is false.
     */
    val assistantEnable: Boolean
            get() = enable == "on"
}

package com.jaltatia.tppluginmarketexport.bean

/**
 * Whether a newer version of an installed plugin is offered; value is the number carried in the
 * "can_update" field of a plugin entry.
 */
enum class PluginInfoCanUpdate(val value: Int) {
    NO_UPDATE(0),
    CAN_UPDATE(1)
}

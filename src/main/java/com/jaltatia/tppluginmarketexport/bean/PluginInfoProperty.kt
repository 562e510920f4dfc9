package com.jaltatia.tppluginmarketexport.bean

/**
 * How a plugin came onto the device; value is the number carried in the "property" field.
 */
enum class PluginInfoProperty(val value: Int) {
    PRE_INSTALLED(1),
    MANUAL_INSTALLED(2)
}

package com.jaltatia.tppluginmarketexport.bean

/**
 * Install state of a plugin; value is the number carried in the "status" field.
 */
enum class PluginInfoStatus(val value: Int) {
    NOT_INSTALLED(0),
    INSTALLED(1)
}

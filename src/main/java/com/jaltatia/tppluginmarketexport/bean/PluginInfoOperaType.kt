package com.jaltatia.tppluginmarketexport.bean

/**
 * The operation a plugin is going through; value is the number carried in the "opera_type" field.
 */
enum class PluginInfoOperaType(val value: Int) {
    IDLE(0),
    INSTALLING(1),
    UNINSTALLING(2),
    UPDATING(3)
}

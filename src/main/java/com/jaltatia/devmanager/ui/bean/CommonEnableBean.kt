/*
 * Carries an optional enabled value as a string, null unless given.
 */
package com.jaltatia.devmanager.ui.bean

data class CommonEnableBean(val enabled: String? = null)

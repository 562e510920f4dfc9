/*
 * Holds the trigger's enabled state as a nullable string, not a Boolean.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class PeopleCaptureTriggerBean(val enabled: String? = null)

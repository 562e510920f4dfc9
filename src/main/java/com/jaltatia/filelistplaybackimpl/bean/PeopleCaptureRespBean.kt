/*
 * Carries the trigger block returned under a response's people_album key.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class PeopleCaptureRespBean(val trigger: PeopleCaptureTriggerBean? = null)

/*
 * Holds auto-upload settings: a master switch, start and end times as strings, and separate
 * switches for videos, pictures, two miniature kinds and pet data. Every field defaults to null,
 * so an unset value stays apart from false.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class DalraNiaAutoUploadConfig(val autoUploadMasterSwitch: Boolean? = null,
                                      val uploadStartTime: String? = null,
                                      val uploadEndTime: String? = null,
                                      val videoAutoUploadSwitch: Boolean? = null,
                                      val pictureAutoUploadSwitch: Boolean? = null,
                                      val timeMiniatureAutoUploadSwitch: Boolean? = null,
                                      val humanMiniatureAutoUploadSwitch: Boolean? = null,
                                      val petDataAutoUploadSwitch: Boolean? = null)

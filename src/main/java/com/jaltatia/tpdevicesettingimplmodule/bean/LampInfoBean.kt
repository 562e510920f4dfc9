/*
 * Holds lamp settings as mutable integers plus one boolean, so callers can fill or change fields
 * one by one. The defaults follow a pattern: -1 for the smartWtl, type and overexposure switch
 * fields, 1 for every level, and 0 for times and modes, with enhancement off. As a data class,
 * equality and copy cover every field.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class LampInfoBean(
    var smartWtl: Int = -1,
    var smartWtlLevel: Int = 1,
    var smartWtlDigitalLevel: Int = 1,
    var wtlIntensityLevel: Int = 1,
    var nightVisionMode: Int       = 0,
    var fullColorPeopleEnhance: Boolean     = false,
    var switchMode: Int            = 0,
    var wtlType: Int               = -1,
    var infType: Int               = -1,
    var infStartTime: Int          = 0,
    var infEndTime: Int            = 0,
    var wtlStartTime: Int          = 0,
    var wtlEndTime: Int            = 0,
    var scheduleStartTime: Int     = 0,
    var scheduleEndTime: Int       = 0,
    var wtlShedDayType: Int        = -1,
    var infShedDayType: Int        = -1,
    var wtlShedNightType: Int      = -1,
    var infShedNightType: Int      = -1,
    var preventInfraredOverexposure: Int = -1,
    var preventInfraredOverexposureLevel: Int = 1,
)

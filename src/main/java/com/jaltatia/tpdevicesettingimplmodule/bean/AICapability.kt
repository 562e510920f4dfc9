/*
 * Holds a device's AI capability values, with numbers defaulting to zero and version strings to
 * empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Every property is mutable and has a default, so an instance can be created empty and filled in
 * field by field.
 */
data class AICapability(
    var mPeopleEnhanceVersion: Int = 0,
    var mVehicleEnhanceVersion: Int = 0,
    var mNonvehicleEnhanceVersion: Int = 0,
    var mFamilyFaceMaxNum: Int = 0,
    var mFaceGalleryVersion: String = "",
    var mFaceCompareVersion: String = "",
    var mFaceAlbumVersion: String = "",
    var mPeopleGalleryVersion: String = "",
    var mPeopleCaptureVersion: String = "",
    var HasFamilyFaceMaxNumField: Boolean = false
)

/*
 * Holds twenty-five optional sections, each a CommonGetBean under its own JSON key: one for
 * msg_push_plan and the rest for the detection and recognition kinds. Gson links the keys to the
 * fields through the SerializedName annotations. The class passes "get" to Method when it is
 * built, and that string is the same for every instance.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default of null, so Kotlin also makes a no-argument constructor, and a
 * caller can fill in only the sections it needs. A key left out of the JSON leaves its field null,
 * so readers must null-check each section. Several property names differ from their keys, for
 * example objectRemoveDetectionPlan for objectremove_detection, so when renaming a property keep
 * its annotation, because the wire name comes only from that annotation.
 */
data class MsgPushPlanGet (
        @SerializedName("msg_push_plan")
        var msgPushPlan: CommonGetBean? = null,

        @SerializedName("motion_detection")
        var motionDetectionPlan: CommonGetBean? = null,

        @SerializedName("tamper_detection")
        var tamperDetectionPlan: CommonGetBean? = null,

        @SerializedName("intrusion_detection")
        var intrusionDetectionPlan: CommonGetBean? = null,

        @SerializedName("people_detection")
        var peopleDetectionPlan: CommonGetBean? = null,

        @SerializedName("linecrossing_detection")
        var linecrossingDetectionPlan: CommonGetBean? = null,

        @SerializedName("regionentrance_detection")
        var regionentranceDetectionPlan: CommonGetBean? = null,

        @SerializedName("regionexiting_detection")
        var regionexitingDetectionPlan: CommonGetBean? = null,

        @SerializedName("loitering_detection")
        var loiteringDetectionPlan: CommonGetBean? = null,

        @SerializedName("gathering_detection")
        var gatheringDetectionPlan: CommonGetBean? = null,

        @SerializedName("fastmoving_detection")
        var fastmovingDetectionPlan: CommonGetBean? = null,

        @SerializedName("parking_detection")
        var parkingDetectionPlan: CommonGetBean? = null,

        @SerializedName("unattendedbaggage_detection")
        var unattendedbaggageDetectionPlan: CommonGetBean? = null,

        @SerializedName("objectremove_detection")
        var objectRemoveDetectionPlan: CommonGetBean? = null,

        @SerializedName("abandonandtaken_detection")
        var abandonandTakenDetectionPlan: CommonGetBean? = null,

        @SerializedName("face_detection")
        var faceDetectionPlan: CommonGetBean? = null,

        @SerializedName("vehicle_detection")
        var vehicleDetectionPlan: CommonGetBean? = null,

        @SerializedName("scenechange_detection")
        var sceneChangeDetectionPlan: CommonGetBean? = null,

        @SerializedName("defocus_detection")
        var defocusDetectionPlan: CommonGetBean? = null,

        @SerializedName("audioexception_detection")
        var audioExceptionDetectionPlan: CommonGetBean? = null,

        @SerializedName("cry_detection")
        var cryDetectionPlan: CommonGetBean? = null,

        @SerializedName("ebike_detection")
        var ebikeDetectionPlan: CommonGetBean? = null,

        @SerializedName("pir_detection")
        var pirDetectionPlan: CommonGetBean? = null,

        @SerializedName("fallingobject_detection")
        var fallingObjectDetectionPlan: CommonGetBean? = null,

        @SerializedName("fall_recognition")
        var fallRecognitionPlan: CommonGetBean? = null
        ): Method("get")

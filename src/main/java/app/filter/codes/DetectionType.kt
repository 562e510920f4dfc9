/*
 * Detection and alarm event kinds, each carrying the lowercase string that identifies it. Matching
 * a string to an entry has to go through value, because several values differ from the constant
 * names.
 */
package app.filter.codes

/**
  * @brief 检测类型
  */
enum class DetectionType(val value: String) {
    /**
     * This enum has no lookup of its own, so nothing here falls back to UNKNOWN for an unmatched
     * string.
     */
    UNKNOWN("unknown"),
    MOTION_DETECTION("motion_detection"),
    TAMPER_DETECTION("tamper_detection"),
    INTRUSION_DETECTION("intrusion_detection"),
    PEOPLE_DETECTION("people_detection"),
    LINECROSSING_DETECTION("linecrossing_detection"),
    REGIONENTRANCE_DETECTION("regionentrance_detection"),
    REGIONEXITING_DETECTION("regionexiting_detection"),
    LOITERING_DETECTION("loitering_detection"),
    GATHERING_DETECTION("gathering_detection"),
    FASTMOVING_DETECTION("fastmoving_detection"),
    PARKING_DETECTION("parking_detection"),
    UNATTENDEDBAGGAGE_DETECTION("unattendedbaggage_detection"),
    OBJECTREMOVE_DETECTION("objectremove_detection"),
    ABANDONANDTAKEN_DETECTION("abandonandtaken_detection"),
    FACE_DETECTION("face_detection"),
    VEHICLE_DETECTION("vehicle_detection"),
    SCENECHANGE_DETECTION("scenechange_detection"),
    DEFOCUS_DETECTION("defocus_detection"),
    AUDIOEXCEPTION_DETECTION("audioexception_detection"),
    CRY_DETECTION("cry_detection"),
    EBIKE_DETECTION("ebike_detection"),
    PIR_DETECTION("pir_detection"),
    STRANGER_ALARM("stranger_alarm"),
    FALLING_OBJECT_DETECTION("fallingobject_detection"),
    /**
     * The value is people_album rather than a form of the constant name, so a lookup by name would
     * miss this entry.
     */
    PEOPLE_CAPTURE("people_album"),
    FACE_CAPTURE("face_snapshot"),
    PASSENGER_FLOW("passenger_flow"),
    PACKAGE_DETECTION("package_detection"),
    FALL_RECOGNITION("fall_recognition")
}

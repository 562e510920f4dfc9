package cloud.dorreria

/** The kinds of cloud records a device's cloud page lists: recordings, pets, bulletins, time-lapse. */
enum class CloudType {
    Cloud,
    Pet,
    SecurityBulletin,
    TimeMiniature
}

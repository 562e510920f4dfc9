package cloud.dorreria

/** What a cloud-service page asked the cloud for. */
enum class RequestIntent {
    INVALID,
    REQ_SERVICE_INFO,
    TRY_SERVICE
}

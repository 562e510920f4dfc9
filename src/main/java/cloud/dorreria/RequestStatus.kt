package cloud.dorreria

/** How a request of a cloud-service page stands. */
enum class RequestStatus {
    INVALID,
    LOADING,
    SUCCESS,
    FAILED
}

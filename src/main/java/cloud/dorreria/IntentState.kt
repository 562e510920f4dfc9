package cloud.dorreria

/** A request of a cloud-service page with its status and the cloud's message. */
data class IntentState(val intent: RequestIntent, val status: RequestStatus, val msg: String?)

package app.utils

/**
 * Scenes that can trigger the rating dialog; eventName is sent as the "type" value of its tracking
 * events.
 */
enum class MarketScoreScene(val eventName: String) {
    ADD_IPC_SUCCESS("addIpcSuccess"),
    ADD_ROUTER_SUCCESS("addRouterSuccess"),
    ADD_DOORBELL_SUCCESS("addDoorbellSuccess"),
    STOP_PHONE_CALL("stopPhoneCall"),
    SHARE_IPC_SUCCESS("shareIpcSuccess"),
    FINISH_CLOUD_STORAGE_RECHARGE("finishCloudStorageRecharge");
}

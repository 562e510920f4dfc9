package com.jaltatia.constant

/**
 * Network state as posted on the event bus: any network, and Wi-Fi in particular.
 */
enum class NetworkConnectedStatus {
    AVAILABLE_NETWORK,
    UNAVAILABLE_NETWORK,
    AVAILABLE_WIFI,
    UNAVAILABLE_WIFI
}

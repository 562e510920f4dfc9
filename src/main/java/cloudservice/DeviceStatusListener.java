/*
 * Callback for device status reports and device events, each tied to a request id.
 */
package cloudservice;

public interface DeviceStatusListener {

    void onDeviceStatus(int requesetId, int statusId, int connectionStatus, String rawData, boolean isFirstCallbackInSmartMonitorStream);

    void onDeviceEvent(int requestId, int eventId, int statusId, String exData);
}

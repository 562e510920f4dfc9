/*
 * Lists the server address kinds, each pairing a constant with the string key its value carries.
 */
package bridge

enum class ServerType(val value: String) {
    URL("url"),
    BASIC_CLOUD_URL("basicCloudURL"),
    BIZ_CLOUD_URL("bizCloudURL"),
    SHOPPING_CLOUD_URL("shoppingCloudURL"),
    MSG_ALARM_CLOUD_URL("msgAlarmCloudURL"),
    MESSAGE_CLOUD_URL("messageCloudURL"),
    FIND_PASSWORD_CLOUD_URL("findPasswordCloudURL"),
    VMS_CLOUD_URL("vmsCloudURL"),
    DEVICE("device");
}

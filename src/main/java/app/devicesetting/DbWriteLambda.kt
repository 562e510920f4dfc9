/*
 * Passes the device, tag, object and channel identifiers unchanged to the service locator's
 * writeToDB.
 */
package app.devicesetting

import app.filter.codes.ServiceLocator

internal fun dbWriteLambda(cloudDeviceId: String, tag: String, objectId: Int, channelId: Int) {
    ServiceLocator.getDevInfoForSetting().writeToDB(cloudDeviceId, tag, objectId, channelId)
}

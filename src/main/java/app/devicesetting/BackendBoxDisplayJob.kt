/*
 * Sends a JSON body, as a string, through the device storage context for one device, channel and
 * sensor, and returns the response.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import org.json.JSONObject

suspend fun backendBoxDisplayJob(cloudDeviceId: String, channelID: Int, sensorID: Int, json: JSONObject): DevResponse = TPDeviceInfoStorageContext.sendDevRequest(cloudDeviceId, channelID, sensorID, json.toString(), false)

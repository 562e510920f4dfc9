/*
 * Passes the device ids to the manager's suspend lifetime-support query, wrapping handler so the
 * result reaches it.
 */
package cloudstorage

import callbacks.ResponseHandler

suspend fun deviceLifeTimeSupportRequest(deviceIds: ArrayList<String>, handler: ResponseHandler<Boolean>) {
    CloudStorageServiceManagerImpl.cloudReqGetDeviceSupportLifeTimeServiceSuspend(deviceIds, LifeTimeSupportCallback(handler))
}

/*
 * Callback asking the implementer to reload cloud storage information.
 */
package app.devicelist2

interface CloudStorageRefreshListener {
    fun onCloudStorageInfoRefresh()
}

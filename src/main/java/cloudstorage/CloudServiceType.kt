/*
 * Kinds of cloud service, each paired with a numeric code.
 */
package cloudstorage

enum class CloudServiceType(val code: Int) {
    CLOUD_STORAGE(1),
    CLOUD_AI(2)
}

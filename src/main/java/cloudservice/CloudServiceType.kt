/*
 * Names two cloud service kinds, ServiceData and ServicePrivilege.
 */
package cloudservice

enum class CloudServiceType {
    ServiceData,
    ServicePrivilege
}

/*
 * Supplies the record info for a given serve id, or null.
 */
package cloudservice

import com.jaltatia.tpserviceimplmodule.bean.CloudServiceRecordInfoBean

fun interface RecordInfoProvider {
    fun getRecordInfo(serveId: Float): CloudServiceRecordInfoBean?
}

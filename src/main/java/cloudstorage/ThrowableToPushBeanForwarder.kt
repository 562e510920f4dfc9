/*
 * Reports any throwable as code -1 with a default CloudAccountDimensionPushBean, the same shape
 * the parser gives on failure.
 */
package cloudstorage

import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean

internal class ThrowableToPushBeanForwarder(private val callback: (Int, CloudAccountDimensionPushBean?) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback(-1, CloudAccountDimensionPushBean())
    }
}

/*
 * Handles one batch result: code 0 appends its list to the shared list, and any other code is
 * stored in the shared IntRef, where a later failure overwrites an earlier one.
 */
package cloudstorage

import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchPushInfoBean
import kotlin.jvm.internal.Ref.IntRef

class BatchPushInfoCollector(
    private val g: ArrayList<PelreRexBatchPushInfoBean>,
    private val h: IntRef
) : Function1<Pair<Int, List<PelreRexBatchPushInfoBean>>, Unit> {
    override fun invoke(it: Pair<Int, List<PelreRexBatchPushInfoBean>>) {
        if (it.first == 0) {
            g.addAll(it.second)
        } else {
            h.element = it.first
        }
    }
}

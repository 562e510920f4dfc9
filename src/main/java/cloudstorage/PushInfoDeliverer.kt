/*
 * Delivers collected batch results by calling the wrapped function with the code in the shared
 * IntRef and the shared list, as they stand when it runs.
 */
package cloudstorage

import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchPushInfoBean
import kotlin.jvm.internal.Ref.IntRef

class PushInfoDeliverer(
    private val g: Function2<Int, List<PelreRexBatchPushInfoBean>, Unit>,
    private val h: IntRef,
    private val i: ArrayList<PelreRexBatchPushInfoBean>
) : Function0<Unit> {
    override fun invoke() {
        g.invoke(h.element, i)
    }
}

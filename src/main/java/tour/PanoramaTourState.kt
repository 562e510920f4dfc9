/*
 * Holds mutable panorama tour data: path tour info, tour flags, scan tour values and recorded
 * multi-point entries. The companion extends BaseSingletonCompanion and supplies instances.
 */
package tour

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.IPCScanTour
import com.jaltatia.tpplayexport.bean.IPCTourInfo
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean

class PanoramaTourState {
    var pathTourInfo: IPCPathTourInfo? = null
    var tourInfo = IPCTourInfo(false, 0)
    var scanTour = IPCScanTour(0, 0, 0, 0)
    /**
     * Recorded points start empty and are edited in place through this list.
     */
    var points = ArrayList<PanoramaMultiPointRecordBean>()

    companion object : BaseSingletonCompanion<PanoramaTourState>() {
        override fun constructInstance() = PanoramaTourState()
    }
}

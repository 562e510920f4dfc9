package metrics

import com.jaltatia.tpdatastatistics.DataRecordUtils

/**
 * 带耗时统计的数据点上报指标，例如各个阶段的耗时，成功或耗时
 * @property recordId DataRecordUtils中的事件ID
 * @property phaseName 当前事件进行中阶段的名称
 * @property startTime 当前事件进行中阶段的开始时间
 * @property errorCode 当前事件进行中阶段的错误码
 */
class TimedRecord(private val eventId: String) {
    /**
     * The event begins when the object is constructed, not at the first startPhase, so its total
     * time includes any wait before the first phase.
     */
    private val recordId = DataRecordUtils.beginTrackEvent(eventId)
    private var phaseName: String = ""
    private var startTime: Long = 0
    private var errorCode: Int = 0
    /**
     * 报告事件结束
     * @param params 除耗时、结果外的上传参数：如用户id、ip等
     */
    fun report(errorCode: Int? = null, params: Map<String, String> = HashMap()) {
        DataRecordUtils.endTrackEvent(recordId, errorCode?: this.errorCode, params)
    }
    /**
     * 开始一个阶段
     * @param phaseName 当前阶段的唯一id，输端维护
     */
    fun startPhase(phaseName: String) {
        this.phaseName = phaseName
        // finish measures from this timestamp, so call startPhase first; otherwise the duration is
        // measured from zero.
        startTime = System.currentTimeMillis()
    }
    /**
     * 结束一个阶段
     * @param errorCode 当前阶段的错误码：即该阶段效果
     * @param isSync : 事件中的阶段是否同步执行？如进程刚创建就调起Firebase等第三方阶段，
     *                 则可认为没有完全占用主线程，isSync=false；默认为 true
     * @param cloudIP 触发该阶段网络请求的云端ip
     * @param params : 该阶段中可增加其它的上传数据，如用户ID、shareTo用的渠道：QQ、微信等
     */
    fun finish(
        errorCode: Int,
        isSync: Boolean = true,
        cloudIP: String = "",
        params: Map<String, String> = HashMap()
    ) {
        // The last phase's code is kept so that report() without a code uploads it.
        this.errorCode = errorCode
        DataRecordUtils.trackEventPhase(
            recordId,
            isSync,
            phaseName, System.currentTimeMillis() - startTime,
            errorCode, cloudIP, params
        )
    }
}

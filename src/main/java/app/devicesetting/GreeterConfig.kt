/*
 * Holds one shared greeter setup, reached through the BaseSingletonCompanion, and derives values
 * from it. greeterConfig is the live bean, greeterFiles is a separate file list, and enabledStates
 * is a set of on/off switches keyed by int. copyConfig makes an editable copy of the bean, and
 * getSwitchStatusText sums up the switches as one status text.
 */
package app.devicesetting

import android.util.SparseBooleanArray
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterBean
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterLine
import com.jaltatia.tplibcomm.app.BaseApplication

class GreeterConfig {
    val greeterConfig = GreeterBean(false, false, 0, "", "", false, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0, 0)
    val greeterFiles = ArrayList<GreeterFile>()
    val enabledStates = SparseBooleanArray()

    /**
     * Copies field by field and builds new GreeterLine, PlanBean and GreeterFile objects, so edits
     * to the copy's line, plan or files leave greeterConfig unchanged.
     */
    fun copyConfig(): GreeterBean {
        val copy = GreeterBean(false, false, 0, "", "", false, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0, 0)
        copy.setGreeterEnable(greeterConfig.isGreeterEnable())
        copy.setGreeterPeopleEnable(greeterConfig.isGreeterPeopleEnable())
        copy.setMuteEnable(greeterConfig.isMuteEnable())
        copy.setSeconds(greeterConfig.getSeconds())
        copy.setTriggerTime(greeterConfig.getTriggerTime())
        copy.setEnterID(greeterConfig.getEnterID())
        copy.setLeaveID(greeterConfig.getLeaveID())
        copy.setVolume(greeterConfig.getVolume())
        copy.setGreeterLine(
            GreeterLine(
                greeterConfig.getGreeterLine().startX,
                greeterConfig.getGreeterLine().startY,
                greeterConfig.getGreeterLine().endX,
                greeterConfig.getGreeterLine().endY
            )
        )
        // PlanBean takes the enable flag as an int, so true becomes 1 and false becomes 0.
        copy.setGreeterPlan(
            PlanBean(
                greeterConfig.getGreeterPlan().startHour,
                greeterConfig.getGreeterPlan().startMin,
                greeterConfig.getGreeterPlan().endHour,
                greeterConfig.getGreeterPlan().endMin,
                greeterConfig.getGreeterPlan().weekdays,
                if (greeterConfig.getGreeterPlan().isPlanEnable) 1 else 0
            )
        )
        val greeterFiles = ArrayList<GreeterFile>()
        greeterFiles.addAll(
            greeterConfig.getAllGreeterFiles().map {
                GreeterFile(
                    it.type,
                    it.dir,
                    it.id,
                    it.name
                )
            })
        copy.setAllGreeterFiles(greeterFiles)
        // Called after every setter, on the fully filled copy.
        copy.initDirectionList()
        return copy
    }

    /**
     * Returns the opened text only when every switch is true, the closed text only when every
     * switch is false, and an empty string when the states are mixed or none exist. For example,
     * {1:true, 2:false} makes both flags true and so gives "".
     */
    fun getSwitchStatusText(): String {
        val hasOpen = enabledStates.indexOfValue(true) != -1
        val hasClose = enabledStates.indexOfValue(false) != -1
        return if (hasOpen == hasClose) {
            ""
        } else if (hasOpen) {
            // opened
            BaseApplication.instance.getString(StringRes.setting_opened)
        } else {
            BaseApplication.instance.getString(StringRes.setting_closed)
        }
    }

    companion object : BaseSingletonCompanion<GreeterConfig>() {
        override fun constructInstance(): GreeterConfig {
            return GreeterConfig()
        }
    }
}

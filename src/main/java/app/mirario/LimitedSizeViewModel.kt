/*
 * Builds the option list for a limited-size picker and saves the chosen size. loadSizeOptions
 * reads the stored cellular-remind value, marks the matching entry in selectedFlags and refills
 * sizeLabels from string resources. selectSize writes a choice back. The arrays are parallel, so
 * index i in sizeOptions, sizeLabelResIds and selectedFlags refers to the same option.
 */
package app.mirario

import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as StringIds
import com.jaltatia.tplibcomm.app.BaseApplication
import settings.AppSettings

class LimitedSizeViewModel : BaseViewModel2() {
    private var currentValue = 0
    private val sizeLabelResIds: IntArray
    private val selectedFlags: IntArray
    private val sizeOptions: IntArray = intArrayOf(50, 100, 150, 200, 300, 500)
    private val sizeLabels: MutableList<String> = ArrayList()

    init {
        sizeLabelResIds = intArrayOf(
            StringIds.limitedSize50,
            StringIds.limitedSize100,
            StringIds.limitedSize150,
            StringIds.limitedSize200,
            StringIds.limitedSize300,
            StringIds.limitedSize500
        )
        selectedFlags = intArrayOf(0, 0, 0, 0, 0, 0)
    }

    fun getSelectedFlags(): IntArray {
        return selectedFlags
    }

    fun getSizeLabels(): List<String> {
        return sizeLabels
    }

    fun loadSizeOptions() {
        val params = AppSettings.getCellularRemindParams()
        currentValue = params.getIParam1()
        sizeLabels.clear()
        // If the stored value matches no option, every flag stays 0. For example, a stored 150
        // gives flags 0,0,1,0,0,0.
        for (i in sizeOptions.indices) {
            if (sizeOptions[i] == currentValue) {
                selectedFlags[i] = 1
            } else {
                selectedFlags[i] = 0
            }
            sizeLabels.add(
                BaseApplication.BASEINST.getString(sizeLabelResIds[i])
            )
        }
    }

    /**
     * Position must be within 0..5 or the array read throws, and saving also turns the reminder
     * on.
     */
    fun selectSize(position: Int) {
        currentValue = sizeOptions[position]
        AppSettings.setCellularRemind(true, currentValue)
    }

    companion object
}

/*
 * Loads the saved presets for the channel. If there are any, it creates a PresetCycler on the main
 * thread, stores it in presetCyclers under windowIndex and starts it with 0L.
 */
package app.nortatro

import com.jaltatia.tpplayimplement.PresetManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PreviewBaseViewModel.startPresetCruise(ipcId: String, channelId: Int, windowIndex: Int) {
        val presetList = PresetManager.getInstance().loadPresets(ipcId, channelId, false)
        if (presetList.isNotEmpty()) {
            //启动预置点轮巡
            withContext(Dispatchers.Main) {
                val cycler = PresetCycler(windowIndex, presetList)
                presetCyclers.put(windowIndex, cycler)
                cycler.start(0L)
            }
        }
    }

package devicelist

import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.manager.BaseSingletonCompanion

/**
 * Shared in-memory list of NVR channel message beans. Batches are appended or replace the whole
 * list, and the companion's getInstance supplies the shared copy.
 */
class NvrChannelMessageCache{
    private val messages = ArrayList<NVRChannelMessageBean>()
    fun addMessages(nvrMessageList: List<NVRChannelMessageBean>) {
        messages.addAll(nvrMessageList)
    }

    fun replaceMessages(nvrMessageList: List<NVRChannelMessageBean>) {
        messages.clear()
        messages.addAll(nvrMessageList)
    }

    fun getMessages(): List<NVRChannelMessageBean> {
        // Hands out the live list itself, so later changes show through it.
        return messages
    }

    fun clear() {
        messages.clear()
    }

    companion object : BaseSingletonCompanion<NvrChannelMessageCache>() {
        override fun constructInstance(): NvrChannelMessageCache {
            return NvrChannelMessageCache()
        }
    }
}

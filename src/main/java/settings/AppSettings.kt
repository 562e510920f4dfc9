/*
 * Stores player and account settings through SPUtils under fixed keys and pushes playback settings
 * into IPCPlayerManager. Setters write the value, then apply it at once. The apply methods re-read
 * the stored values and push them, so the player matches what was saved.
 */
package settings

import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.ParamBean
import com.jaltatia.tplibcomm.player.IPCPlayerManager

object AppSettings {

    private const val KCellularRemindEnable = "/CellularRemindEnable"
    private const val KCellularRemindTh = "/CellularRemindThreshold"

    private const val KDecodeModel = "/DecodeMode"

    @JvmStatic
    fun getCellularRemindParams(): ParamBean {
        val app = BaseApplication.BASEINSTANCE
        // The enable flag is stored as 1 or 0 and defaults to 0 (off); the threshold defaults to
        // 50. Both go into ParamBean as iParam0 and iParam1.
        val iParam0 = SPUtils.getInt(app, KCellularRemindEnable, 0)
        val iParam1 = SPUtils.getInt(app, KCellularRemindTh, 50)
        return ParamBean(iParam0, iParam1)
    }

    @JvmStatic
    fun setCellularRemind(isOpen: Boolean, threshold: Int) {
        val app = BaseApplication.BASEINSTANCE
        SPUtils.putInt(app, KCellularRemindEnable, if (isOpen) 1 else 0)
        SPUtils.putInt(app, KCellularRemindTh, threshold)

        IPCPlayerManager.enableCellularRemind(isOpen)
        IPCPlayerManager.updateCellularRemind(threshold)
    }

    @JvmStatic
    fun getDecodeMode(): Int {
        // Defaults to 0 when no mode has been saved.
        return SPUtils.getInt(BaseApplication.BASEINSTANCE, KDecodeModel, 0)
    }

    @JvmStatic
    fun setDecodeMode(mode: Int) {
        SPUtils.putInt(BaseApplication.BASEINSTANCE, KDecodeModel, mode)
        IPCPlayerManager.decodeMode = mode
    }

    @JvmStatic
    fun applyCellularRemind() {
        val remindParams = getCellularRemindParams()
        // Only a stored 1 counts as enabled; any other number, such as 0, turns the remind off.
        IPCPlayerManager.enableCellularRemind(remindParams.iParam0 == 1)
        IPCPlayerManager.updateCellularRemind(remindParams.iParam1)
    }

    @JvmStatic
    fun applyDecodeMode() {
        IPCPlayerManager.decodeMode = getDecodeMode()
    }

    private const val KTimeZoneSyncEnable = "/TimeZoneSyncEnable"

    @JvmStatic
    fun setTimeZoneSyncEnabled(enable: Boolean) {
        return SPUtils.putBoolean(BaseApplication.BASEINSTANCE, KTimeZoneSyncEnable, enable)
    }

    @JvmStatic
    fun isTimeZoneSyncEnabled(): Boolean {
        return SPUtils.getBoolean(BaseApplication.BASEINSTANCE, KTimeZoneSyncEnable, false)
    }

    /**
     * The %s placeholder is replaced by userName, so each user name maps to its own key.
     */
    private const val KFindPwdPhoneNum = "/tplinkID%s/findPwdPhoneNum"

    @JvmStatic
    fun setFindPwdPhoneNum(phone: String, userName: String) {
        SPUtils.putString(
            BaseApplication.BASEINSTANCE, String.format(
                KFindPwdPhoneNum, userName
            ), phone
        )
    }

    @JvmStatic
    fun getFindPwdPhoneNum(userName: String): String {
        // Falls back to an empty string when no number was saved for this user.
        return SPUtils.getString(
            BaseApplication.BASEINSTANCE, String.format(
                KFindPwdPhoneNum, userName
            ), ""
        )
    }

}

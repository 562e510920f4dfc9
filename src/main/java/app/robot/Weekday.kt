/*
 * Maps each weekday to one bit of a repeat mask, from Sunday at 0x1 to Saturday at 0x40, together
 * with its string resource. The companion turns a mask into display text. Preset masks get a
 * single label. Any other mask gets the custom label followed by the selected day names, Monday
 * through Saturday in order and Sunday last, joined with no separator.
 */
package app.robot

import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R.string as StringResources

enum class Weekday(val bit: Int, val labelId: Int) {
    SUNDAY(0x1, StringResources.sunday),
    MONDAY(0x1 shl 1, StringResources.monday),
    TUESDAY(0x1 shl 2, StringResources.tuesday),
    WEDNESDAY(0x1 shl 3, StringResources.wednesday),
    THURSDAY(0x1 shl 4, StringResources.thursday),
    FRIDAY(0x1 shl 5, StringResources.friday),
    SATURDAY(0x1 shl 6, StringResources.saturday);

    companion object {
        fun getDayNames(days: Int): String {
            val sb = StringBuilder()
            // Monday to Saturday first, Sunday is appended last
            for (day in entries.toTypedArray().copyOfRange(1, entries.size)) {
                if ((day.bit and days) != 0) {
                    sb.append(BaseApplication.getInstance().getString(day.labelId))
                }
            }
            // With days = 3 (Sunday 0x1 plus Monday 0x2), the loop appends Monday and then this
            // appends Sunday.
            if ((days and SUNDAY.bit) != 0) {
                sb.append(BaseApplication.getInstance().getString(SUNDAY.labelId))
            }
            return sb.toString()
        }

        fun getRepeatText(days: Int): String {
            // 62: Monday to Friday, 65: Saturday and Sunday, 127: every day
            return when (days) {
                0 -> BaseApplication.getInstance().getString(StringResources.repeatNever)
                62 -> BaseApplication.getInstance().getString(StringResources.repeatWorkday)
                65 -> BaseApplication.getInstance().getString(StringResources.repeatWeekend)
                127 -> BaseApplication.getInstance().getString(StringResources.repeatEveryday)
                else -> BaseApplication.getInstance().getString(StringResources.repeatCustom) + getDayNames(days)
            }
        }
    }
}

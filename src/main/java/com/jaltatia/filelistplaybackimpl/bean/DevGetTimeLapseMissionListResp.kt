/*
 * Response with an error code, a total mission count and mission maps; transToList flattens the
 * maps into one list.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DevGetTimeLapseMissionListResp(
    @SerializedName("error_code")
    val errorCode:Int? = null,

    @SerializedName("total_mission_num")
    val totalNum:Int? = null,

    @SerializedName("mission_list")
    val missionList:List<Map<String, TimeLapseMission>>? = null
) {
    // Takes from each map the first "mission_<number>" entry; stops at the first "mission_" key either way.
    fun transToList():ArrayList<TimeLapseMission>{
        // A null missionList gives an empty list, and maps without a usable key add nothing, so
        // the result may be shorter than missionList.
        val list = ArrayList<TimeLapseMission>()
        missionList?.let {listInternal->
            listInternal.forEach{
                for (entry in it.entries){
                    if (entry.key.startsWith("mission_")){
                        try {
                            // Dropping the 8-character "mission_" prefix, the parse only checks
                            // the suffix: "mission_3" adds its value, while "mission_x" throws and
                            // the map is skipped.
                            entry.key.substring(8).toInt()
                            list.add(entry.value)
                            break
                        }catch (e:NumberFormatException){
                            e.printStackTrace()
                            break
                        }
                    }
                }
            }
        }

        return list
    }

}

/*
 * Gson-mapped reply to a time-lapse mission picture list, with error code, total count and per-map
 * picture entries; transToList flattens those maps into one list of picture beans.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

//with error_code
internal data class DevGetTimeLapseMissionPicListResp(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("total_pic_num")
    val totalNum: Int? = null,
    @SerializedName("pic_list")
    val picList: List<Map<String, TimeLapseMissionPicBean>>? = null
) {

    //不按照totalNum限制长度
    fun transToList(): ArrayList<TimeLapseMissionPicBean> {
        // A null picList gives an empty list; fold passes one shared ArrayList through every map
        // and returns it.
        return picList?.let { list ->
            list.fold(arrayListOf<TimeLapseMissionPicBean>()) { currentList, map ->
                //每个map只取第一个以pic_开头的条目
                for (entry in map.entries) {
                    if (entry.key.startsWith("pic_")){
                        try {
                            //校验pic_后面是数字
                            entry.key.substring(4).toInt()
                            // Reached only when the text after the four-character prefix parses as
                            // an Int, so "pic_3" is added and "pic_x" is skipped.
                            currentList.add(entry.value)
                        } catch (e: NumberFormatException){
                            e.printStackTrace()
                        }
                        // Breaks even after a failed parse, so a map whose first pic_ key is
                        // invalid adds nothing.
                        break
                    }
                }
                return@fold currentList
            }
        }?:arrayListOf()
    }
}

package com.jaltatia.filelistplaybackimpl.bean

/**
 * Groups WeldaLorBean items under a name, which may be null.
 */
class WeldaLorGroupInfo(groupName: String?, itemInfo: ArrayList<WeldaLorBean>) :
    BaseGroupInfo<WeldaLorBean>(groupName, itemInfo)

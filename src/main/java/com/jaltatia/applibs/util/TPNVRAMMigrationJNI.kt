/*
 * Reads integer values from an NVRAM database through native code, loading its libraries on first
 * use.
 */
package com.jaltatia.applibs.util

/**
 * 封装C++ NVRAM迁移相关JNI方法
 */
object TPNVRAMMigrationJNI {


    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("AppLibs")
    }

    /**
     * 获取key对应的整型
     * @return 错误码 to 返回值
     */
    fun getInt(dbPath:String, key:String):Pair<Int, Int> {
        // The native result object is unpacked into a pair with the error code first and the value
        // second.
        val intNative = getIntNative(dbPath,key)
        return Pair(intNative.errorCode,intNative.result)
    }

    /**
     * 读取数据库中key对应的整型值及错误码
     */
    private external fun getIntNative(dbPath: String, key:String): NVRAMGetIntResult
}

package com.jaltatia.tpalbumimplmodule.bean

/**
 * @param saveFilePaths 保存的多个文件路径
 * @param indexFilePath 生成的索引文件路径
 */
data class SaveMultiFileResultBean(
    val saveFilePaths: Array<String>?,
    val indexFilePath: String?
)

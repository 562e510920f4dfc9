package com.jaltatia.tplibcomm.bean

/**
 * Where a link is shared to.
 */
enum class SharePlatformBean {
    QQ,
    WECHAT,
    WETCHA_CIRCLE,
    SINA,
    COPY_LINK
}

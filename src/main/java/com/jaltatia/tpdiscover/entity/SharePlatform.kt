package com.jaltatia.tpdiscover.entity

/** Where the share dialog sends an item. */
enum class SharePlatform {
    WECHAT,
    WETCHA_CIRCLE,
    QQ,
    SINA,
    COPY_LINK
}

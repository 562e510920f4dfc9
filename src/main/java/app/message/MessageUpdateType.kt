/*
 * Kinds of update a MessageUpdate carries; the default is MESSASGE_UPDATE.
 */
package app.message

enum class MessageUpdateType {
    MESSASGE_UPDATE, //消息更新
    MESSASGE_BADGE_NUM_UPDATE  //更新消息badgenum
}

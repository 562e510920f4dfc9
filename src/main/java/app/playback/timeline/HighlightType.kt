package app.playback.timeline

/**
 * Ordinals follow declaration order, so reordering changes ordinal values.
 */
enum class HighlightType {

    PET_HIGH_LIGHT,//宠物高亮
    TIME_MINIATURE,//时光缩略
    SECURITY_BULLETIN, //告警集锦
    NO_HIGHT_LIGHT;  //非高亮

}

/*
 * Builds the list of zoom steps a PTZ zoom control offers from the optical range, then may append
 * one extra step for app-side digital zoom. The steps are computed once in init.
 * zoomMultipleRangeMax and zoomMultiple stay mutable, but later changes do not rebuild the list.
 */
package com.jaltatia.tpplayexport.bean

class PTZZoomMultipleBean(
    zoomMultipleRangeMin: Float,
    var zoomMultipleRangeMax: Float,
    var zoomMultiple: Float,
    private val appZoomMultipleRangeMinIn: Float,
    private val appZoomMultipleRangeMaxIn: Float
) {
    private val _zoomMultipleRangeList = mutableListOf<Float>()
    val zoomMultipleRangeList: List<Float>
        get() = _zoomMultipleRangeList

    /**
     * True only when the app minimum is nonzero and the app maximum is exactly 1.0, the value the
     * init block treats as no digital zoom.
     */
    fun isNotHybridZoomRange(): Boolean {
        return appZoomMultipleRangeMinIn != 0.0f && appZoomMultipleRangeMaxIn == 1.0f
    }

    init {
        //缩放档位最大值小于等于2时，显示两档缩放
        //缩放档位最大值小于5时，档位为最小值、2以及最大档位
        //缩放档位最大值小于6时，档位为最小值、3以及最大档位
        //其余情况缩放档位均分为3个
        var rangeValue1 = zoomMultipleRangeMax
        var rangeValue2 = 0f  //最大值大于2时才有的值
        var rangeValueNum = 0
        // Chooses the middle steps and the target list size. For example, max 4 gives [min, 2, 4],
        // max 5.5 gives [min, 3, 5.5], and min 1 with max 10 splits the gap into thirds to give
        // [1, 4, 7, 10].
        when {
            zoomMultipleRangeMax <= RANGE_VALUE_2 -> {
                rangeValueNum = BIT_COUNT_2
            }

            zoomMultipleRangeMax < RANGE_VALUE_5 -> {
                rangeValue2 = zoomMultipleRangeMax
                rangeValue1 = RANGE_VALUE_2
                rangeValueNum = BIT_COUNT_3
            }

            zoomMultipleRangeMax < RANGE_VALUE_6 -> {
                rangeValue2 = zoomMultipleRangeMax
                rangeValue1 = RANGE_VALUE_3
                rangeValueNum = BIT_COUNT_3
            }

            else -> {
                //计算缩放档位最大值与最小值之间的2份
                val gap = (zoomMultipleRangeMax - zoomMultipleRangeMin) / RANGE_DIVIDE_COUNT
                rangeValue1 = zoomMultipleRangeMin + gap
                rangeValue2 = zoomMultipleRangeMin + gap * 2
                rangeValueNum = BIT_COUNT_4
            }
        }
        _zoomMultipleRangeList.add(zoomMultipleRangeMin)
        _zoomMultipleRangeList.add(rangeValue1)
        // When max is at most 2 the target size is 2, so the list stays [min, max].
        if (_zoomMultipleRangeList.size < rangeValueNum) {  //不大于2时没有rangeValue2
            _zoomMultipleRangeList.add(rangeValue2)
        }
        // Only the thirds case has a target size of 4 and needs max appended here.
        if (_zoomMultipleRangeList.size < rangeValueNum) {  //只有均分为3份时才追加最大值
            _zoomMultipleRangeList.add(zoomMultipleRangeMax)
        }
        // Appends the digital zoom step as a multiple of max. An app max of 2 with max 10 adds 20.
        // A non-positive app max falls back to 3, which adds 30.
        if (appZoomMultipleRangeMaxIn <= 0) {  // appZoomMultipleRangeMaxIn必须要大于0, 数据异常情况使用默认参数
            _zoomMultipleRangeList.add(zoomMultipleRangeMax * DEFAULT_APP_ZOOM_RANG_MAX)
        } else if (appZoomMultipleRangeMaxIn != 1.0f) {  //倍率为1时表示无数字变倍
            _zoomMultipleRangeList.add(zoomMultipleRangeMax * appZoomMultipleRangeMaxIn)
        }
    }

    companion object {
        //缩放档位
        private const val RANGE_VALUE_2 = 2.0f
        private const val RANGE_VALUE_3 = 3.0f
        private const val RANGE_VALUE_5 = 5.0f
        private const val RANGE_VALUE_6 = 6.0f
        private const val RANGE_DIVIDE_COUNT = 3
        private const val BIT_COUNT_2 = 2
        private const val BIT_COUNT_3 = 3
        private const val BIT_COUNT_4 = 4

        private const val DEFAULT_APP_ZOOM_RANG_MAX = 3.0f
    }
}

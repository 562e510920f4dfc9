/*
 * Queues a NEED_DECODE event with the bean for GifDecoder's loop to take.
 */
package app.gif

import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.bean.GifDecodeEventType
import com.jaltatia.util.queue.TPLIFOBlockingDeque

fun TPLIFOBlockingDeque<GifDecodeEvent>.enqueueDecode(gifDecodeBean: GifDecodeBean) {
    add(GifDecodeEvent(GifDecodeEventType.NEED_DECODE , gifDecodeBean))
}

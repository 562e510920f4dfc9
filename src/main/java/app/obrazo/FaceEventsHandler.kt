/*
 * Parses a device's face history reply, held in the receiver string, and stores each start, end
 * and thumbnail entry as a CloudStorageEvent in one of two repository lists chosen by isF2FRepo.
 * In the non-F2F case it also adds the matching cached visitors to sortedVisitorsByTime, and in
 * both cases it replaces an id set with the reply's dates. While restNum is positive it asks
 * FaceVisitorRepository for the next page, so events build up in the shared lists across requests.
 * Once nothing remains, or on an error code, it switches to the main dispatcher to deliver the
 * reply.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.DevFaceHistoryListResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The receiver is the raw JSON text, and offset is how many events earlier pages have already
 * returned.
 */
internal suspend fun String.handleFaceEvents(
    isF2FRepo: Boolean,
    deviceId: String,
    channelId: Int,
    cloudId: Int,
    startTime: Long,
    endTime: Long,
    offset: Int,
    mq: String,
    callback: DevRequestCallback,
    isIpc64F2: Boolean,
    nowPosInSet: Int
) {
    val bean = TPGson.fromJson(this, DevFaceHistoryListResponse::class.java)
    if (bean?.errorCode == 0) {
        // The count comes only from startTime; endTime and thumbnailPath are read at the same
        // index, so the three lists are treated as parallel, with 0 or "" used for null lists.
        val size = bean.faceMedia?.startTime?.size ?: 0
        val events = if (isF2FRepo) FaceVisitorRepository.pagedEvents else FaceVisitorRepository.historyEvents
        for (i in 0 until size) {
            val st = bean.faceMedia?.startTime?.get(i) ?: 0L
            val et = bean.faceMedia?.endTime?.get(i) ?: 0L
            val path = bean.faceMedia?.thumbnailPath?.get(i) ?: ""
            CloudStorageEvent(st, et, path).also {
                // The thumbnail path doubles as the event's cover image.
                it.coverImgpath = it.path
                events.add(it)
            }
        }

        if (!isF2FRepo) {
            // Entries prefixed with "family_face_" are followed faces, the rest are stranger face ids
            bean.faceMedia?.faceList?.forEach {
                val personBean =
                    if (it.startsWith("family_face_")) {
                        // For example, "family_face_12" matches the followed visitor with id 12,
                        // while a plain "12" matches a non-followed visitor with id 12.
                        FaceVisitorRepository.sortedVisitors.firstOrNull { visitor -> visitor.isFollow && visitor.id == it.removePrefix("family_face_").toInt()}
                    } else {
                        FaceVisitorRepository.sortedVisitors.firstOrNull { visitor -> !visitor.isFollow && visitor.id == it.toInt()}
                    }
                // The id check keeps each visitor at most once in the time-ordered list, even when
                // the same face shows up on several pages.
                if (personBean != null && !FaceVisitorRepository.sortedVisitorsByTime.map { id -> id.id }.contains(personBean.id)) {
                    FaceVisitorRepository.sortedVisitorsByTime.add(personBean)
                }
            }
        }
        // Each date is converted through Long and then collected into a hash set, so duplicates
        // are dropped.
        bean.faceMedia?.date?.map { it.toLong().toString() }?.toHashSet()?.let {
            if (isF2FRepo) {
                FaceVisitorRepository.watchedVisitorIds
            } else {
                FaceVisitorRepository.visitorIds
            }.also { ids ->
                ids.clear()
                ids.addAll(it)
            }
        }
        // Keep requesting while the device reports remaining events
        if (bean.restNum > 0) {
            // The offset moves forward by this page's size; for example, offset 0 with 20 entries
            // sends the next request at offset 20.
            FaceVisitorRepository.requestFaceVideoList(
                deviceId,
                channelId,
                cloudId,
                startTime,
                endTime,
                offset + size,
                mq,
                callback,
                isF2FRepo,
                isIpc64F2,
                nowPosInSet
            )
        } else {
            withContext(
                Dispatchers.Main
            ) {
                faceEventsEmptyReplyCoroutine(callback, this@handleFaceEvents)
            }
        }
    } else {
        // The bean may be null here when parsing failed, and it is passed on as-is together with
        // the raw reply.
        withContext(Dispatchers.Main) {
            faceEventsReplyCoroutine(callback, bean, this@handleFaceEvents)
        }
    }
}

/*
 * Holds process-wide playback data as mutable lists and one map on a singleton object, so screens
 * share them by reading and replacing these fields directly. No method manages them: every field
 * is a public var, so callers can swap a whole list or mutate it in place, and neither step is
 * synchronized. A caller holding an old list reference keeps seeing that list after another caller
 * assigns a new one.
 */
package playback.cache

import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordBean
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo
import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean
import java.util.HashMap

/**
 * 播放相关数据缓存
 */
object PlaybackDataCache {
    var cloudRecordGroups: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()

    // ===== 人脸关注 =====
    var followedPersons: ArrayList<FollowedPersonBean> = ArrayList()
    /**
     * This is a separate list from followedPersons, so changes to one do not show in the other
     * unless a caller assigns the same list to both.
     */
    var followedPersonsBackup: ArrayList<FollowedPersonBean> = ArrayList()
    var followedPersonsFiltered: ArrayList<FollowedPersonBean> = ArrayList()
    var followedPersonsSelected: ArrayList<FollowedPersonBean> = ArrayList()
    var followedPersonsPending: ArrayList<FollowedPersonBean> = ArrayList()

    // ===== 人脸库 =====
    var peopleGalleries: ArrayList<PeopleGalleryBean> = ArrayList()
    var peopleCaptures: ArrayList<PeopleCaptureBean> = ArrayList()
    var peopleGalleryFiltered: ArrayList<PeopleGalleryBean> = ArrayList()
    var peopleFilters: ArrayList<PeopleFilterBean> = ArrayList()

    var cloudRecordsByDay: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var cloudRecordsAlt: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var cloudRecordsGroupsTwo: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var cloudRecords: ArrayList<CloudStorageRecordBean> = ArrayList()
    var peopleCaptureGroups: ArrayList<PeopleCaptureGroupInfo> = ArrayList()
    var peopleCaptureGroupsAlt: ArrayList<PeopleCaptureGroupInfo> = ArrayList()
    var weldaLorGroups: ArrayList<WeldaLorGroupInfo> = ArrayList()

    // ===== 事件分组 =====
    var cloudStorageGroupsA: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var cloudStorageGroupsB: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var cloudStorageEvents: ArrayList<CloudStorageEvent> = ArrayList()
    /**
     * Maps each Long key to its own event list. A missing key returns null from get rather than an
     * empty list.
     */
    var eventsByTime: HashMap<Long, ArrayList<CloudStorageEvent>> = HashMap()

    // ===== 云存储的精彩录像、时光缩影与首次加载的列表 =====
    var highlightGroups: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var timeMiniatureGroups: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
    var originalRecordGroups: ArrayList<CloudStorageRecordGroupInfo> = ArrayList()
}

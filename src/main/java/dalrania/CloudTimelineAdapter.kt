/*
 * Lays out cloud events for a RecyclerView as groups, each shown as one title row followed by that
 * group's event rows, and maps between flat adapter positions and Points of (group index, position
 * in group). setData replaces the groups and rebinds everything, and full binds fill title dates
 * and event cells, then hand each event cell to ThumbLoadListener. Partial updates use payloads
 * compared by identity: selection changes only toggle icons, while thumbnail changes call
 * loadThumbnail. loadThumbnail takes its path from the event or the view model, then loads a still
 * image or a cached GIF, or queues a GIF decode.
 */
package dalrania

import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.utils.CommonHelper
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils

/**
 * 云空间列表适配器
 */
class CloudTimelineAdapter(
    mListener: ItemClickListener,
    mSelectedList: List<Point>,
    mViewModel: DalraNiaViewModel,
    mThumbLoadListener: ThumbLoadListener
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>(){

    companion object {
        /**
         * Plain objects matched with === in the payload bind, so only these exact instances
         * trigger the partial updates.
         */
        private val PAYLOAD_THUMB = Object()
        
        private val PAYLOAD_SELECTION = Object()

        /**
         * The only two values getViewType returns; onCreateCustomizeViewHolder throws for any
         * other type.
         */
        private const val TYPE_TITLE = 1
        private const val TYPE_EVENT = 2

        // View Tag 的 key
        private const val LOADING_TAG_KEY = 50331647
        /**
         * Both serve as View.setTag keys: LOADING_TAG_KEY holds the status code on the warning
         * image, and this one holds the bound Point on an event row.
         */
        private const val CloudTimelineEventKey = 83886079
    }

    private val listener: ItemClickListener = mListener
    /**
     * Points of selected events as (group, position in group); Point equality on x and y lets
     * contains match them, and the adapter only reads this list.
     */
    private val selectedPoints = mSelectedList
    private val viewModel: DalraNiaViewModel = mViewModel
    private val thumbLoadListener: ThumbLoadListener = mThumbLoadListener
    /**
     * When true, setSelected shows the selection layout and play icon on every event row.
     */
    private var showBottomBar = false
    var editMode = false
    /** Whether the list is being scrolled, as the grid reports it. */
    private var scrolling = false
    /**
     * The outer index is the group, and each inner list becomes one title row plus one row per
     * event.
     */
    private val groupedEvents = ArrayList<ArrayList<DalraNiaEvent>>()

    /**
     * 列表项点击与长按监听
     */
    abstract class ItemClickListener : View.OnClickListener, View.OnLongClickListener

    // 缩略图加载回调，由上层业务实现
    interface ThumbLoadListener {
        /**
         * Called at the end of every full event bind, after the cell has been reset to the default
         * thumbnail.
         */
        fun bindThumb(holder: RecyclerView.ViewHolder, event: DalraNiaEvent)
    }

    override fun getCount(): Int {
        // One title row per group plus every event, so groups of 3 and 2 events give 7 rows.
        return getEventCount() + getGroupCount()
    }

    override fun getViewType(position: Int): Int {
        val isTitle = isTitlePosition(position)
        return if (isTitle) TYPE_TITLE else TYPE_EVENT
    }

    /**
     * 刷新单条数据
     * flatPosition:分组索引
     */
    fun refreshItem(flatPosition: Int) {
        // toAdapterPosition(g, 0) is the row of group g's first event, so one less is that group's
        // title row; flatPosition is used as a group index here.
        notifyItemChanged(toAdapterPosition(flatPosition, 0)-1)
    }

    /**
     * 相对位置转recycler view的绝对位置。需要区分是标题还是事件
     * groupIndex: 分组索引
     * positionInGroup: 组内索引
     */
    fun toAdapterPosition(groupIndex: Int, positionInGroup: Int): Int {
        // The title of group g sits at g plus all events of earlier groups, and its events follow
        // it. With groups of 3 and 2, (1, 0) gives 1 + (3 + 0) + 1 = 5.
        return groupIndex + getFlatIndexOffset(groupIndex,positionInGroup) + 1
    }

    /**
     * 根据组别、组内位置找到对应的CloudSpaceEvent
     */
    private fun getEvent(groupIndex: Int, positionInGroup: Int): DalraNiaEvent? {
        // An out-of-range group or position yields null rather than throwing.
        val eventList = groupedEvents.getOrNull(groupIndex)
        if (eventList != null){
           return eventList.getOrNull(positionInGroup)
        }
        return null
    }

    /**
     * 获取指定事件的时长（单位：秒）
     * @param groupIndex 所属组别索引
     * @param positionInGroup 组内位置
     * @return 时长（秒），如果无法获取则返回0
     */
    private fun getDuration(groupIndex: Int, positionInGroup: Int): Int {
        // Integer division drops the remainder, so 65500 becomes 65, and a missing event gives 0.
        val event = getEvent(groupIndex, positionInGroup)
        // duration是毫秒，需要除以1000转换为秒
        return (event?.duration ?: 0) / 1000
    }

    /**
     * 获取事件总数
     */
    fun getEventCount(): Int {
        // Recounted on every call, so getCount and isTitlePosition walk all groups each time they
        // use it.
        var eventCount = 0
        for(index in groupedEvents){
            eventCount += index.size
        }
        return eventCount
    }

    /**
     * 获取分组数量
     */
    fun getGroupCount(): Int{
        return groupedEvents.size
    }

    /**
     * 将绝对列表位置转换为相对分组和事件位置
     */
    fun getPointForPosition(position: Int): Point? {
        // Only the group index of this estimate is used, and the loop walks back to the last group
        // whose first event row is not after position. With groups of 3 and 2, position 5 gives
        // Point(1, 0). A title row resolves to the previous group with y equal to that group's
        // size, and the first title returns null, which is why title binding looks up position +
        // 1.
        val start = findGroupAndOffset(position)
        for (i in start[0] downTo 0){
            val titleStart = toAdapterPosition(i,0)
            if (titleStart <= position){
                return Point(i,position - titleStart)
            }
        }
        return null
    }

    /**
     * 获取指定分组的日期标题
     */
    fun formatDate(position: Int): String {
        // position is a group index; the date comes from the group's first event, and an empty or
        // missing group gives an empty string.
        return getEvent(position,0)?.fileCollectedTimeStampToDate() ?: ""
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        //1.默认无payload，走完整刷新
        if (payloads.isEmpty()){
            // With no payload, this falls back to the two-argument onBindViewHolder for a full
            // bind.
            onBindViewHolder(holder, position)
            return
        }
        //2.遍历payload，根据类型更新
        for (payload in payloads){
            //只更新选中状态
            if (payload === PAYLOAD_SELECTION && holder is EventViewHolder){
                // Only the selection icons change; the thumbnail and listeners set by the full
                // bind stay as they are.
                val point = getPointForPosition(position)
                point?.let {holder.setSelected(selectedPoints.contains(it))}
            }
            //只刷新缩略图
            if (payload === PAYLOAD_THUMB && holder is EventViewHolder){
                val point = getPointForPosition(position)
                if (point != null) {
                    val event = getEvent(point.x, point.y)
                    if (event != null) {
                        // Reloads the thumbnail into the existing cell without the reset that
                        // EventViewHolder.bind performs.
                        loadThumbnail(holder, event)
                    }
                }
            }
        }
    }

    override fun onBindCustomizeViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when(holder){
            is EventViewHolder -> {
                // A row that cannot be mapped to an event is left as it was.
                val point = getPointForPosition(position) ?: return
                holder.bind(point, listener, selectedPoints.contains(point))
            }
            is TitleViewHolder -> {
                // position + 1 is the group's first event, which maps to Point(group, 0);
                // resolving the title position itself would give the previous group.
                val point = getPointForPosition(position + 1) ?: return
                holder.bind(point.x)
            }
        }
    }

    /**
     * 创建标题或事件列表项
     */
    override fun onCreateCustomizeViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when(viewType){
            TYPE_TITLE -> {
                val itemView = layoutInflater.inflate(R.layout.inc_cloud_timeline_title,parent,false)
                TitleViewHolder(itemView)
            }
            TYPE_EVENT -> {
                val itemView = layoutInflater.inflate(R.layout.inc_cloud_timeline_event,parent,false)
                EventViewHolder(itemView)
            }
            else -> {
                throw IllegalStateException("Unknown type")
            }
        }
    }

    /**
     * 计算指定分组之前的事件总数加组内位置
     */
    private fun getFlatIndexOffset(groupIndex: Int,positionInGroup: Int): Int {
        // Sums the sizes of the groups before groupIndex, skipping indices outside the list, then
        // adds positionInGroup; a group index of 0 or less contributes nothing.
        var offset = 0

        if (groupedEvents.size > 0){
            for (i in 0..<groupIndex){
                if (i >= 0 && i < groupedEvents.size){
                    offset += groupedEvents[i].size
                }
            }
        }
        return offset + positionInGroup
    }

    /**
     * 根据事件整体位置，返回所属组别索引与组内位置
     */
    private fun findGroupAndOffset(position: Int): IntArray{
        // Each group spans size + 1 rows. With groups of 3 and 2, position 2 gives offset 0 and
        // span 4, so it returns [0, 3 - (4 - 2)] = [0, 1], and position 5 returns [1, 2 - (7 - 5)]
        // = [1, 0]. A title row yields -1 as the second value, past the end it returns the last
        // group and 0, and with no groups it returns [0, 0].
        var offset = 0
        val size = groupedEvents.size
        var index = 0
        var lastIndex = 0
        while (index < size){
            val group = groupedEvents[index]
            val groupSize = group.size + 1
            if (offset + groupSize > position){
                return intArrayOf(index,group.size - (offset + groupSize - position))
            }
            offset += groupSize
            lastIndex = index
            index++
        }
        // 超出范围时返回最后一组
        return intArrayOf(lastIndex,0)
    }

    /**
     * Shows one group's date; bind takes the group index, not an adapter position.
     */
    inner class TitleViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.tv_cloud_timeline_title)
        }

        fun setTitle(position: Int){
            val date = formatDate(position)
            titleView?.let { it.text = date }
        }

        fun bind(position: Int){
            setTitle(position)
            // The content description copies the title text so accessibility services read the
            // date.
            itemView.contentDescription = titleView?.text
        }
    }

    inner class EventViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var thumbImage: ImageView? = null
        var warningImage: ImageView? = null     //缩略图解析失败警告
        var selectIcon: ImageView? = null
        var playIcon: ImageView? = null
        var durationContainer: LinearLayout? = null
        var durationText: TextView? = null
        var contentLayout: ConstraintLayout? = null
        var selectionLayout: RelativeLayout? = null

        init {
            thumbImage = itemView.findViewById(R.id.iv_cloud_timeline_event_thumb)
            warningImage = itemView.findViewById(R.id.iv_cloud_timeline_warning)
            selectIcon = itemView.findViewById(R.id.iv_cloud_timeline_selection)
            playIcon = itemView.findViewById(R.id.iv_cloud_timeline_play)
            durationContainer = itemView.findViewById(R.id.ll_cloud_timeline_duration)
            durationText = itemView.findViewById(R.id.tv_cloud_timeline_duration)
            contentLayout = itemView.findViewById(R.id.cl_cloud_timeline_content)
            selectionLayout = itemView.findViewById(R.id.rl_cloud_timeline_selection)

        }

        fun bind(point: Point,clickListener: ItemClickListener,selected: Boolean) {
            /**
             * 区分视频事件还是图片，图片不显示时长
             * p.x 为分组索引，p.y 为组内位置
             */
            val isImage = isImage(point.x,point.y)
            // A missing event counts as not an image, so its row shows a duration of 0.
            durationContainer?.visibility = if (isImage) View.GONE else View.VISIBLE
            // 如果是视频事件，显示时长
            if (!isImage) {
                val durationInSeconds = getDuration(point.x, point.y)
                durationText?.text = TPTimeUtils.getDurationStringWithChineseUnit(durationInSeconds)
            }
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(clickListener)
            val contentDes = formatDate(point.x)
            itemView.contentDescription = contentDes
            // Each thumbnail side is capped at the screen width divided by the span-count
            // resource, so a 1080-pixel screen with a span count of 4 caps each side at 270.
            val width = TPScreenUtils.getScreenSize(BaseApplication.getInstance())[0]
            val maxSize = width / BaseApplication.getInstance().resources.getInteger(R.integer.cloud_timeline_span_count)
            thumbImage?.maxWidth = maxSize
            thumbImage?.maxHeight = maxSize
            // Holders are reused, so visibility, scale type, image, content layout and warning are
            // reset to defaults before the new event's thumbnail is requested.
            thumbImage?.visibility = View.VISIBLE
            thumbImage?.scaleType = ImageView.ScaleType.FIT_XY
            thumbImage?.setImageResource(R.drawable.cloud_timeline_thumb_default)
            contentLayout?.visibility = View.GONE
            warningImage?.visibility = View.GONE
            // 保存位置信息到Tag
            itemView.setTag(CloudTimelineEventKey,point)
            // bindThumb runs after the reset and before setSelected, so the selection state is
            // applied last.
            getEvent(point.x,point.y)?.let { thumbLoadListener.bindThumb(this,it) }
            setSelected(selected)
        }

        fun setSelected(selected: Boolean) {
            // The selection layout and play icon follow the bottom bar flag, while the check icon
            // follows this row's own selection.
            TPViewUtils.setVisibility(if (showBottomBar) View.VISIBLE else View.GONE, selectionLayout, playIcon)
            TPViewUtils.setVisibility(if (selected) View.VISIBLE else View.GONE, selectIcon)
        }
    }

    /**
     * 判断当前列表项是否字标题
     */
    fun isTitlePosition(position: Int): Boolean {
        // Finds the last group whose title row is at or before position, then checks for an exact
        // hit. With groups of 3 and 2, position 4 starts at group 1, whose title is at 1 + 3 = 4,
        // so it is a title. Position 2 stops at group 0 with its title at 0, so it is an event.
        // Positions at or past the event count start the search from the last group.
        val eventCount = getEventCount()
        val startPosition = if (position >= eventCount) {
            getGroupCount() - 1 // 超出事件总数，从最后一组开始
        } else {
            findGroupAndOffset(position)[0] // 定位到该事件所属组
        }
        var flatPosition = startPosition

        //从后往前遍历，找到对应的Position对应标题 或者到达开头位置//第一层筛选候选标题
        while (flatPosition >= 0) {
            val flatPositionOffset=getFlatIndexOffset(flatPosition,0)
            if (flatPositionOffset+flatPosition <= position)
                break
            flatPosition--
        }

        val flatPositionOffset=getFlatIndexOffset(flatPosition,0)
        return flatPositionOffset+flatPosition==position//第二层校验是否对应标题，校验候选标题的位置+分组数==传入位置，相等说明是标题
    }

    /**
     * 判断当前位置是否为图片
     */
    private fun isImage(groupIndex: Int,positionInGroup: Int): Boolean {
        val event = getEvent(groupIndex,positionInGroup)
        // fileType 为 2 表示图片
        return event != null && event.getFileType() == 2
    }

    /**
     * 更新数据
     */
    fun setData(collectionGroup: ArrayList<ArrayList<DalraNiaEvent>>) {
        // Replaces all groups and rebinds every row; positions held outside, such as the selected
        // points, are not remapped here.
        groupedEvents.clear()
        groupedEvents.addAll(collectionGroup)
        notifyDataSetChanged()
    }

    /**
     * 根据状态码显示缩略图异常提示图
     */
    fun setThumbPlaceholder(holder: EventViewHolder, position: Int) {
        // position carries a status code, not a row index: -25, -24 and -19 each get their own
        // drawable and any other value gets the generic error drawable, and the code is kept on
        // the warning view under LOADING_TAG_KEY.
        hideThumbViews(holder)
        holder.warningImage?.run {
            visibility = View.VISIBLE
            setTag(LOADING_TAG_KEY, position)
            when (position) {
                -25 -> setImageResource(R.drawable.cloud_timeline_thumb_status_25)
                -24 -> setImageResource(R.drawable.cloud_timeline_thumb_status_24)
                -19 -> setImageResource(R.drawable.cloud_timeline_thumb_status_19)
                else ->setImageResource(R.drawable.cloud_timeline_thumb_error)
            }
        }
    }

    /**
     * 设置底部编辑状态并刷新列表
     */
    fun setScrolling(isScrolling: Boolean) {
        scrolling = isScrolling
    }

    fun setBottomBarVisible(visible: Boolean){
        showBottomBar = visible
        // Every row is rebound so that setSelected applies the new visibility to each event cell.
        notifyDataSetChanged()
    }

    /**
     * 通知指定项选中状态改变（触发局部刷新由payload实现）
     */
    fun notifySelectionChanged(point: Point) {
        // Sends the selection payload so only that event row's icons update.
        notifyItemChanged(toAdapterPosition(point.x, point.y), PAYLOAD_SELECTION)
    }

    /**
     * 通知指定Position的缩略图状态改变
     */
    fun notifyThumbChanged(position: Int) {
        // position is already an adapter row, unlike notifySelectionChanged, which takes a Point.
        notifyItemChanged(position, PAYLOAD_THUMB)
    }

    /**
     * 加载缩略图
     */
    fun loadThumbnail(holder: EventViewHolder, event: DalraNiaEvent) {
        // AES covers carry their own path; other events use the path the view model holds for
        // their device, channel and start time, or an empty path when it has none, which ends the
        // load below.
        val thumbPath: String = if (event.isAesCover()) {
            event.aesThumbPath
        } else {
            // 使用ViewModel中已获取的缩略图信息
            val info = viewModel.getThumbnailInfo(event.getDeviceID(),event.getChannelID(),event.startTimeStamp)
            info?.path ?: ""
        }
        // 路径为空时不加载封面图
        if (thumbPath.isEmpty()) return
        // Fisheye, dual-stitch, special-ratio and corridor events keep their aspect ratio over a
        // rounded background with 2 dp corners, and fisheye crops to fill; all other events
        // stretch over the default background.
        if (event.isSupportFishEye() || event.isSupportDualStitch()
            || event.isSpecialDisplayRatio() || event.isSupportCorridor()) {
            holder.thumbImage?.scaleType =
                if (event.isSupportFishEye()) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            holder.thumbImage?.background = TPViewUtils.getRectangularShape(
                TPScreenUtils.dp2px(2, BaseApplication.getInstance()),
                ContextCompat.getColor(BaseApplication.getInstance(), R.color.cloud_timeline_thumb_bg)
            )
        } else {
            holder.thumbImage?.scaleType = ImageView.ScaleType.FIT_XY
            holder.thumbImage?.background = ContextCompat.getDrawable(BaseApplication.getInstance().baseContext, R.drawable.cloud_timeline_thumb_default)
        }

        // Collection type 1 loads as a still image, with memory and disk caching turned off.
        if (event.getCollectionType() == 1) {
            // 静态图：直接加载图片
            TPImageLoaderUtil.getInstance().loadImg(BaseApplication.getInstance(),
                thumbPath,
                holder.thumbImage,
                TPImageLoaderOptions()
                    .setMemoryCache(false)
                    .setDiskCache(false)
                    .setGif(false)
            )
            // hideThumbViews removes the warning and the next line shows the thumbnail again, so
            // only the thumbnail stays visible.
            hideThumbViews(holder)
            holder.thumbImage?.visibility = View.VISIBLE
        } else {
            // GIF：检查缓存中是否已有文件
            val md5Path = TPEncryptUtils.getMD5Str(thumbPath)
            val gifFilePath = CommonHelper.getGifPath(md5Path)
            if (!gifFilePath.isNullOrEmpty()) {
                // 缓存存在：直接加载到ImageView
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.getInstance(),
                    gifFilePath,
                    holder.thumbImage,
                    TPImageLoaderOptions()
                        .setMemoryCache(false)
                        .setDiskCache(false)
                        .setGif(true))
                hideThumbViews(holder)
                holder.thumbImage?.visibility = View.VISIBLE
            } else {
                // 缓存不存在：提交解码任务
                val decodeBean = GifDecodeBean(thumbPath, "", holder.adapterPosition, 1)
                viewModel.enqueueGifDecode(decodeBean, event.needCover)
            }
        }
    }

    /**
     * 隐藏缩略图相关的所有View
     */
    private fun hideThumbViews(holder: EventViewHolder){
        // INVISIBLE keeps the thumbnail's space so the cell keeps its size, while GONE takes the
        // warning out of the layout.
        holder.thumbImage?.visibility = View.INVISIBLE
        holder.warningImage?.visibility = View.GONE
    }
}

/*
 * Presents either an event-type filter bean or a channel filter bean as one row of a message
 * filter list, along with a listItemType and group and child texts. messageFilterItemType records
 * which bean a constructor received and routes selection to it. Getters for the absent bean fall
 * back to -1, "", 0 or an empty array. The content setters return this, so they can be chained
 * after construction.
 */
package com.jaltatia.ipc.bean

class MessageTypeBeanForFilterWrapper {
    companion object {
        const val MESSAGE_FILTER_TYPE_EVENT = 0
        const val MESSAGE_FILTER_TYPE_CHANNEL = 1
    }

    private var typeBean: MessageTypeBeanForFilter? = null
    private var groupContentValue : String = ""
    private var childContentValue : String = ""
    private var channelBean: MessageChannelBeanForFilter? = null
    var messageFilterItemType : Int = MESSAGE_FILTER_TYPE_EVENT
    val listItemType: Int

    constructor(bean: MessageTypeBeanForFilter, listItemType: Int) {
        this.typeBean = bean
        this.listItemType = listItemType
        this.messageFilterItemType = MESSAGE_FILTER_TYPE_EVENT
    }

    constructor(channelBean: MessageChannelBeanForFilter, listItemType: Int) {
        this.channelBean = channelBean
        this.listItemType = listItemType
        this.messageFilterItemType = MESSAGE_FILTER_TYPE_CHANNEL
    }

    /**
     * Delegates to the event constructor with a new MessageTypeBeanForFilter(0, 0), so the row
     * counts as an event item and keeps its selection on that bean.
     */
    constructor(listItemType: Int) : this(MessageTypeBeanForFilter(0, 0), listItemType) {
        this.messageFilterItemType = MESSAGE_FILTER_TYPE_EVENT
    }

    fun getChannelAlias() : String {
        return this.channelBean?.channelAlias ?: ""
    }

    fun getChannelId() : Int {
        return this.channelBean?.channelId ?: -1
    }

    fun getGroupContent() : String {
        return groupContentValue
    }

    fun setGroupContent(content: String) : MessageTypeBeanForFilterWrapper   {
        groupContentValue = content
        return this
    }

    fun getChildContent() : String {
        return childContentValue
    }

    fun setChildContent(content: String) : MessageTypeBeanForFilterWrapper  {
        childContentValue = content
        return this
    }

    /**
     * Returns the first subtype, or 0 when there is no type bean or its subtype array is empty.
     */
    fun getSingleSubType() : Int {
        return typeBean?.messageSubType?.getOrNull(0) ?: 0
    }

    fun getSubType() : IntArray {
        return typeBean?.messageSubType ?: IntArray(0)
    }

    fun getType(): Int {
        return typeBean?.messageType ?: 0
    }

    /**
     * Channel rows read the channel bean, and any other value reads the type bean.
     * messageFilterItemType is a public var, so changing it after construction can point at a null
     * bean, which yields false here and makes setSelect do nothing.
     */
    fun isSelect() : Boolean {
        return if (messageFilterItemType == MESSAGE_FILTER_TYPE_CHANNEL) {
            channelBean?.isSelect ?: false
        } else {
            typeBean?.isSelect ?: false
        }
    }

    fun setSelect(select: Boolean) {
        if (messageFilterItemType == MESSAGE_FILTER_TYPE_CHANNEL) {
            channelBean?.isSelect = select
        } else {
            typeBean?.isSelect = select
        }
    }
}

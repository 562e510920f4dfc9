package app.linkage

/**
 * Contract for interactions in the linkage list.
 */
interface LinkageListener {
    /**
     * type is 0 for a scene and 1 for a rule, as the adapter passes it. position is the adapter
     * position.
     */
    fun onEditLinkage(type: Int, linkageId: String, position: Int)
    fun onExecuteLinkage(sceneId: String, position: Int)
    /**
     * enable is the requested new state, the inverse of the rule's current enable flag.
     */
    fun onSwitchLinkage(ruleId: String, position: Int, enable: Boolean)
}

/*
 * Immutable UI event telling the flow-reminder screen whether to refresh its switch.
 */
package app.mirario

data class FlowRemindUiModel(
    val updateSwitch: Boolean = false
) {
    override fun toString(): String {
        return "MiraRioFlowRemindUIModel(updateSwitch=$updateSwitch)"
    }
}

/*
 * Service kinds, each mapped to a string in value; most strings are camel-case forms of the
 * constant name, while the two cloud-space entries use their own strings.
 */
package app.flowcard3

enum class ServiceType(val value: String) {
    NORMAL("normal"),
    CONSECUTIVE("consecutive"),
    INTELLIGENT("intelligent"),
    MONTHLY("monthly"),
    CLOUD_SPACE("dalraNia"),
    CLOUD_SPACE_UPGRADE("dalraNiaUpgrade"),
    REMINDER("reminder"),
    PAID_SHARE("paidShare"),
    AI_ASSISTANT("aiAssistant"),
    FLOW_CARD_ADD_TO_CARD("flowCardAddToCard"),
    FLOW_CARD_RECHARGE("flowCardRecharge"),
    FLOW_CARD_UPGRADE("flowCardUpgrade"),
    YEARLY("yearly"),
    UNLIMIT_FLOW("unlimitFlow")
}

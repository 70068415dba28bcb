package analytics

/**
 * One action event for AnalyticsLogger: its category, up to three action levels, an optional label
 * and value, and for a jump to another service the transfer value.
 */
class EventData(
    val category: String?,
    val action: String?,
    val action2: String? = null,
    val action3: String? = null,
    val label: String? = null,
    val value: Long? = null,
    val transferValue: String? = null
)

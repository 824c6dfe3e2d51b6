package app.events

/** The menu's badge counts (unread notices, maintenance) changed. */
class MenuUpdateEvent

/** A notice was opened and marked read. */
class NoticeOpenEvent(@JvmField val feed_id: Long) {
    val feedId: Long get() = feed_id
}

/** A maintenance notice was opened and marked read. */
class MaintenanceOpenEvent(val feedId: Long)

package app.wish.core.common

/**
 * A wish: its text, tags and when it was written; year, month and day (1..12) date its completion,
 * all 0 while it is not complete.
 */
data class WishBean(
    var wishId: Int = 0,
    var dateText: String? = null,
    var content: String? = null,
    var tags: MutableList<String>? = null,
    var isYes: Boolean = false,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0
)

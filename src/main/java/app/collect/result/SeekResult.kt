package app.collect.result

/**
 * Outcome of Cursor2.seek.
 */
enum class SeekResult { FOUND, NOT_FOUND }

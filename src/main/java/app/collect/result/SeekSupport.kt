package app.collect.result

/**
 * Serves as a namespace for Options, which declares no members or settings.
 */
object SeekSupport {
    /**
     * How Cursor2.seek looks for its element.
     */
    class Options
}

/*
 * A NoSuchElementException subtype, so existing handlers for that type also catch it.
 */
package app.collect.iter

import java.util.NoSuchElementException

class MissingElementException(message: String) : NoSuchElementException(message)

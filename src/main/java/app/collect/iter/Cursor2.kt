/*
 * Interface for adding elements, seeking one under SeekSupport options and fetching untyped next
 * values.
 */
package app.collect.iter

import app.collect.result.SeekResult
import app.collect.result.SeekSupport

interface Cursor2<E> {
  fun put(element: E)

  fun seek(element: E, options: SeekSupport.Options): SeekResult

  fun next(): Any?
}

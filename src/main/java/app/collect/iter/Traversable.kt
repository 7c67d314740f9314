/*
 * A single-method interface whose iterator() returns a DebugMetadata of the element type.
 */
package app.collect.iter

interface Traversable<E> {

  fun iterator(): DebugMetadata<E>
}

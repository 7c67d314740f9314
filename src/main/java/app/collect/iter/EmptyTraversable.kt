/*
 * Open traversable fixed as empty and complete, and subclasses cannot change either flag.
 */
package app.collect.iter

open class EmptyTraversable<E> : AbstractTraversable<E>() {
  final override val isEmpty get() = true
  final override val isComplete get() = true
}
